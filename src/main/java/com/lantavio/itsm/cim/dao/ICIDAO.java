package com.lantavio.itsm.cim.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.itsm.cim.entity.CI;

/**
 * 配置项数据访问
 */
public interface ICIDAO extends IEntityDAO<CI> {
}
