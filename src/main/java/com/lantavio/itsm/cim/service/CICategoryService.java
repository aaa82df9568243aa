/*
 * Imports categories: every row from CSVRows becomes one new CICategory, named by its first
 * column. Existing names are not checked, so importing the same file twice creates duplicates.
 */
package com.lantavio.itsm.cim.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.itsm.cim.entity.CICategory;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 配置项分类: 导入 cicategory.csv (name)
 */
public class CICategoryService implements ICICategoryService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void importCiCategory(File file) throws Exception {
        for (String[] row : CSVRows.read(file)) {
            CICategory entity = new CICategory();
            // Further columns are ignored, and nothing trims or checks this value.
            entity.setName(row[0]);
            hibernateTemplate.save(entity);
        }
    }
}
