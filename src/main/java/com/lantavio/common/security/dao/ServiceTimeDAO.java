/*
 * Reads the ServiceTime attached to a service organisation by going through OrganizationServices
 * rather than querying ServiceTime directly.
 */
package com.lantavio.common.security.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.security.entity.ServiceTime;

import java.util.List;

/**
 * 服务时间数据访问
 */
public class ServiceTimeDAO extends BaseDAOImplHibernate<ServiceTime> {

    /**
     * 服务机构的服务时间, 没有则返回 null
     */
    public ServiceTime findByOrgNo(Long servicesOrgNo) {
        // orgNo is the generated id, so at most one OrganizationServices matches; an unknown orgNo
        // gives an empty list.
        List<?> list = getHibernateTemplate().find("select o.serviceTime from OrganizationServices o where o.orgNo = ?", servicesOrgNo);
        return list.isEmpty() ? null : (ServiceTime) list.get(0);
    }
}
