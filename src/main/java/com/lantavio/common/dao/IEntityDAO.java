/*
 * Declares the generic operations of each entity DAO: lookup by id, by one property's equality or
 * of all rows, plus save, merge and delete by ids.
 */
package com.lantavio.common.dao;

import java.util.List;

/**
 * 通用实体数据访问接口
 */
public interface IEntityDAO<T> {

    public T findById(Long id);

    /**
     * The second argument is not used.
     */
    public T findById(Long id, Object ignored);

    public void save(T entity);

    public T merge(T entity);

    public void deleteByIds(Long[] ids);

    public T findUniqueBy(String propertyName, Object value);

    public List<T> findBy(String propertyName, Object value);

    public List<T> findAll();
}
