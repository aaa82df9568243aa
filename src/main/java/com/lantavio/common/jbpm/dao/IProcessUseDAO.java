package com.lantavio.common.jbpm.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.jbpm.entity.ProcessUse;

/**
 * 流程使用数据访问
 */
public interface IProcessUseDAO extends IEntityDAO<ProcessUse> {
}
