/*
 * Declares SLA contract lookups: by service organisation number with a requester fallback, and by
 * service organisation name.
 */
package com.lantavio.common.sla.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.sla.entity.SLAContract;

/**
 * SLA 协议数据访问
 */
public interface ISLAContractDAO extends IEntityDAO<SLAContract> {

    public SLAContract findByServicesNo(Long servicesNo, Long requesterOrgNo);

    public SLAContract findByServiceOrgName(String orgName);
}
