package com.lantavio.common.jbpm.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.jbpm.entity.ProcessUse;

/**
 * 流程使用数据访问
 */
public class ProcessUseDAO extends BaseDAOImplHibernate<ProcessUse> implements IProcessUseDAO {
}
