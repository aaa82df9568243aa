package com.lantavio.common.security.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.security.entity.OrganizationServices;

/**
 * 服务机构数据访问
 */
public interface IOrganizationServicesDAO extends IEntityDAO<OrganizationServices> {
}
