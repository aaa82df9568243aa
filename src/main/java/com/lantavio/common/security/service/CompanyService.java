/*
 * Imports companies from a CSV file, saving one Company per row with the first column as its name,
 * all within one transaction.
 */
package com.lantavio.common.security.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.security.dao.ICompanyDAO;
import com.lantavio.common.security.entity.Company;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 公司: 导入 company.csv (name)
 */
public class CompanyService implements ICompanyService {
    @Autowired
    private ICompanyDAO companyDAO;

    /**
     * An unchecked exception from any row undoes every company saved before it; the annotation
     * applies only when called through the Spring proxy.
     */
    @Transactional
    public void importCompanyInfo(String path) throws Exception {
        for (String[] row : CSVRows.read(new File(path))) {
            Company company = new Company();
            // Only the name is set; companies are imported without a parent organisation.
            company.setOrgName(row[0]);
            companyDAO.save(company);
        }
    }
}
