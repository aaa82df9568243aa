/*
 * Adds to the generic entity access a lookup of dictionary items by group code, as an exact match
 * on the groupCode property.
 */
package com.lantavio.common.config.dictionary.dao;

import com.lantavio.common.config.dictionary.entity.DataDictionaryItems;
import com.lantavio.common.dao.BaseDAOImplHibernate;

import java.util.List;

/**
 * 数据字典项数据访问
 */
public class DataDictionaryItemsDAO extends BaseDAOImplHibernate<DataDictionaryItems> implements IDataDictionaryItemsDAO {

    public List<DataDictionaryItems> findItemByGroupCode(String groupCode) {
        return findBy("groupCode", groupCode);
    }
}
