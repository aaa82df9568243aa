/*
 * Declares data access for Organization entities, adding a lookup of the direct children of one
 * parent organisation.
 */
package com.lantavio.common.security.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.security.entity.Organization;

import java.util.List;

/**
 * 机构数据访问
 */
public interface IOrganizationDAO extends IEntityDAO<Organization> {

    public List<Organization> findByParent(Long parentOrgNo);
}
