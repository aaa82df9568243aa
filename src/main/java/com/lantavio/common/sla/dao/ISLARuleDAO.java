package com.lantavio.common.sla.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.sla.entity.SLARule;

/**
 * SLA 规则数据访问
 */
public interface ISLARuleDAO extends IEntityDAO<SLARule> {
}
