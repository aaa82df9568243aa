package com.lantavio.common.security.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.security.entity.Company;

/**
 * 公司数据访问
 */
public interface ICompanyDAO extends IEntityDAO<Company> {
}
