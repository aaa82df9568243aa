package com.lantavio.itsm.cim.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.itsm.cim.entity.CI;

/**
 * 配置项数据访问
 */
public class CIDAO extends BaseDAOImplHibernate<CI> implements ICIDAO {
}
