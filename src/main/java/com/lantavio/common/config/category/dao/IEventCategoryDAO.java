package com.lantavio.common.config.category.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.config.category.entity.EventCategory;

/**
 * 事件分类数据访问
 */
public interface IEventCategoryDAO extends IEntityDAO<EventCategory> {
}
