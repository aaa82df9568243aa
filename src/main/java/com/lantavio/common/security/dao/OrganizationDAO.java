/*
 * Hibernate-backed Organization access whose one added query returns the organisations one level
 * below a parent, matched on the parent's orgNo.
 */
package com.lantavio.common.security.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.security.entity.Organization;

import java.util.List;

/**
 * 机构数据访问
 */
public class OrganizationDAO extends BaseDAOImplHibernate<Organization> implements IOrganizationDAO {

    /**
     * 下级机构
     */
    @SuppressWarnings("unchecked")
    public List<Organization> findByParent(Long parentOrgNo) {
        // The HQL is polymorphic, so Company and OrganizationServices rows under the parent come
        // back too. A null parentOrgNo equals nothing in SQL, so root organisations are never
        // returned.
        return getHibernateTemplate().find("from Organization o where o.parentOrg.orgNo = ?", parentOrgNo);
    }
}
