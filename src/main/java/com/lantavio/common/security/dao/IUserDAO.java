package com.lantavio.common.security.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.security.entity.User;

/**
 * 用户数据访问
 */
public interface IUserDAO extends IEntityDAO<User> {
}
