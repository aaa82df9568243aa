package com.lantavio.common.config.category.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.config.category.entity.EventCategory;

/**
 * 事件分类数据访问
 */
public class EventCategoryDAO extends BaseDAOImplHibernate<EventCategory> implements IEventCategoryDAO {
}
