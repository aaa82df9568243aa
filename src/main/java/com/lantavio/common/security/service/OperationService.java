/*
 * Imports Operation entities from a CSV file, saving one per row named from its first column, with
 * the whole file in one transaction.
 */
package com.lantavio.common.security.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.security.entity.Operation;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 操作: 导入 operation.csv (name)
 */
public class OperationService implements IOperationService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * An unchecked exception on any row rolls back every Operation saved earlier in the same call.
     */
    @Transactional
    public void importOperation(String path) throws Exception {
        for (String[] row : CSVRows.read(new File(path))) {
            Operation entity = new Operation();
            // Columns after the first are ignored.
            entity.setName(row[0]);
            hibernateTemplate.save(entity);
        }
    }
}
