package com.lantavio.common.tools.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.tools.entity.EmailMessage;

/**
 * 邮件数据访问
 */
public interface IEmailDAO extends IEntityDAO<EmailMessage> {
}
