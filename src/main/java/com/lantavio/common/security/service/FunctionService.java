/*
 * Lists and imports Function entities through a shared HibernateTemplate; the import saves one
 * Function per CSV row, named from its first column.
 */
package com.lantavio.common.security.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.security.entity.Function;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 功能: 导入 function.csv (name)
 */
public class FunctionService implements IFunctionService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * Returns every stored Function; unlike the import, it carries no transactional annotation.
     */
    public List<?> findAllFunction() {
        return hibernateTemplate.loadAll(Function.class);
    }

    /**
     * One transaction covers the whole file, so an unchecked exception on any row rolls back the
     * rows saved before it.
     */
    @Transactional
    public void importFunction(String path) throws Exception {
        for (String[] row : CSVRows.read(new File(path))) {
            Function entity = new Function();
            entity.setName(row[0]);
            hibernateTemplate.save(entity);
        }
    }
}
