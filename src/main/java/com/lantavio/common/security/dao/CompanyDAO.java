package com.lantavio.common.security.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.security.entity.Company;

/**
 * 公司数据访问
 */
public class CompanyDAO extends BaseDAOImplHibernate<Company> implements ICompanyDAO {
}
