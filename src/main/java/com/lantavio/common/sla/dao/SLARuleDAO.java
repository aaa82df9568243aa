package com.lantavio.common.sla.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.sla.entity.SLARule;

/**
 * SLA 规则数据访问
 */
public class SLARuleDAO extends BaseDAOImplHibernate<SLARule> implements ISLARuleDAO {
}
