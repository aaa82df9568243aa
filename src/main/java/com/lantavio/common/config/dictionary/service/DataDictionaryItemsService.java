/*
 * Imports dictionary items from a CSV file in one transaction, one item per row. The columns are
 * group code, dno, dname, color and remark, in that order.
 */
package com.lantavio.common.config.dictionary.service;

import com.lantavio.common.config.dictionary.dao.IDataDictionaryItemsDAO;
import com.lantavio.common.config.dictionary.entity.DataDictionaryItems;
import com.lantavio.common.file.csv.CSVRows;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据字典项: 导入 dictionary_items.csv (groupCode,dno,dname,color,remark)
 */
public class DataDictionaryItemsService implements IDataDictionaryItemsService {
    @Autowired
    private IDataDictionaryItemsDAO dataDictionaryItemsDAO;

    @Transactional
    public void importDataDictionaryItems(File file) throws Exception {
        // Each row needs five columns; a shorter row throws an index error that rolls back the
        // items already saved. Repeated rows are saved as separate items.
        for (String[] row : CSVRows.read(file)) {
            DataDictionaryItems item = new DataDictionaryItems();
            item.setGroupCode(row[0]);
            item.setDno(row[1]);
            item.setDname(row[2]);
            item.setColor(row[3]);
            item.setRemark(row[4]);
            dataDictionaryItemsDAO.save(item);
        }
    }
}
