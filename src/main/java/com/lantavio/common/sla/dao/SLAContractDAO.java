/*
 * Hibernate-backed access to SLA contracts with two queries that each return the first match or
 * null.
 */
package com.lantavio.common.sla.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.sla.entity.SLAContract;

import java.util.List;

/**
 * SLA 协议数据访问
 */
public class SLAContractDAO extends BaseDAOImplHibernate<SLAContract> implements ISLAContractDAO {

    /**
     * 服务机构对请求方机构的协议; 没有则取该服务机构不限请求方的协议; 都没有返回 null
     */
    public SLAContract findByServicesNo(Long servicesNo, Long requesterOrgNo) {
        // Contracts for this requester sort before those with a null requester: with contracts for
        // requester 7 and for any requester, asking for 7 gives the first and asking for 9 the
        // second. A null requesterOrgNo argument never equals, so only an open contract can match.
        List<?> list = getHibernateTemplate().find("from SLAContract c where c.serviceOrg.orgNo = ? and (c.requesterOrgNo = ? or c.requesterOrgNo is null)"
                + " order by case when c.requesterOrgNo is null then 1 else 0 end", servicesNo, requesterOrgNo);
        return list.isEmpty() ? null : (SLAContract) list.get(0);
    }

    public SLAContract findByServiceOrgName(String orgName) {
        // With several contracts for the name, the lowest contractNo wins.
        List<?> list = getHibernateTemplate().find("from SLAContract c where c.serviceOrg.orgName = ? order by c.contractNo", orgName);
        return list.isEmpty() ? null : (SLAContract) list.get(0);
    }
}
