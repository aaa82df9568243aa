package com.lantavio.common.security.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.security.entity.User;

/**
 * 用户数据访问
 */
public class UserDAO extends BaseDAOImplHibernate<User> implements IUserDAO {
}
