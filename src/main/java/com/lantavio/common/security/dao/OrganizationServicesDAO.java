package com.lantavio.common.security.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.security.entity.OrganizationServices;

/**
 * 服务机构数据访问
 */
public class OrganizationServicesDAO extends BaseDAOImplHibernate<OrganizationServices> implements IOrganizationServicesDAO {
}
