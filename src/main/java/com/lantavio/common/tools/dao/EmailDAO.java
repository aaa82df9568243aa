package com.lantavio.common.tools.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.tools.entity.EmailMessage;

/**
 * 邮件数据访问
 */
public class EmailDAO extends BaseDAOImplHibernate<EmailMessage> implements IEmailDAO {
}
