/*
 * Imports dictionary groups from a CSV file in one transaction. Each row is saved as one group,
 * with the code from the first column and the name from the second.
 */
package com.lantavio.common.config.dictionary.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.config.dictionary.entity.DataDictionaryGroup;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据字典分组: 导入 dictionary_group.csv (code,name)
 */
public class DataDictionaryGroupService implements IDataDictionaryGroupService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void importDataDictionaryGroup(File file) throws Exception {
        // A row with fewer than two columns throws an index error, which rolls back the groups
        // saved before it. Duplicate rows become separate groups.
        for (String[] row : CSVRows.read(file)) {
            DataDictionaryGroup entity = new DataDictionaryGroup();
            entity.setCode(row[0]);
            entity.setName(row[1]);
            hibernateTemplate.save(entity);
        }
    }
}
