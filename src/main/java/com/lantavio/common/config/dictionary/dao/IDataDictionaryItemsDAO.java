/*
 * Declares generic data access for dictionary items, plus listing the items that carry one group
 * code.
 */
package com.lantavio.common.config.dictionary.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.config.dictionary.entity.DataDictionaryItems;

import java.util.List;

/**
 * 数据字典项数据访问
 */
public interface IDataDictionaryItemsDAO extends IEntityDAO<DataDictionaryItems> {

    public List<DataDictionaryItems> findItemByGroupCode(String groupCode);
}
