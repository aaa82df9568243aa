/*
 * Imports event categories from a CSV file in one transaction, saving one category per row and
 * linking it to a parent named earlier in the same file.
 */
package com.lantavio.common.config.category.service;

import com.lantavio.common.config.category.dao.IEventCategoryDAO;
import com.lantavio.common.config.category.entity.EventCategory;
import com.lantavio.common.file.csv.CSVRows;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 事件分类: 导入 category.csv (name,parent name,code rule; 父分类在前)
 */
public class EventCategoryService implements IEventCategoryService {
    @Autowired
    private IEventCategoryDAO eventCategoryDAO;

    @Transactional
    public void importEventCategory(File file) throws Exception {
        // Maps the names already imported to their entities. A parent that comes later in the
        // file, or not at all, is looked up as null and saved as no parent. A repeated name makes
        // later rows link to its last occurrence.
        Map<String, EventCategory> byName = new HashMap<String, EventCategory>();
        for (String[] row : CSVRows.read(file)) {
            EventCategory category = new EventCategory();
            category.setEventName(row[0]);
            category.setParent(byName.get(row[1]));
            category.setCategoryCodeRule(row[2]);
            eventCategoryDAO.save(category);
            byName.put(row[0], category);
        }
    }
}
