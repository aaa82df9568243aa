/*
 * Imports service directory entries from a CSV file in one transaction. Each row is saved as one
 * entry named by its first column. Further columns are ignored, and repeated names become separate
 * entries.
 */
package com.lantavio.common.config.serviceDirectory.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.config.serviceDirectory.entity.ServiceDirectory;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务目录: 导入 service_directory.csv (name)
 */
public class ServiceDirectoryService implements IServiceDirectoryService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void importServiceDirectory(File file) throws Exception {
        for (String[] row : CSVRows.read(file)) {
            ServiceDirectory entity = new ServiceDirectory();
            entity.setName(row[0]);
            hibernateTemplate.save(entity);
        }
    }
}
