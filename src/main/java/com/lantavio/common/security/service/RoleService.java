/*
 * Imports roles from a CSV File in one transaction, saving a Role named from the first column of
 * each row.
 */
package com.lantavio.common.security.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.security.entity.Role;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色: 导入 roles.csv (name)
 */
public class RoleService implements IRoleService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void importRoleItems(File file) throws Exception {
        // Takes a File from the caller rather than building one from a path string.
        for (String[] row : CSVRows.read(file)) {
            Role entity = new Role();
            entity.setName(row[0]);
            // An unchecked exception on a later row rolls back the roles saved before it.
            hibernateTemplate.save(entity);
        }
    }
}
