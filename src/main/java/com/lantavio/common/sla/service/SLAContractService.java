/*
 * Imports SLA contracts from CSV in one transaction, creating a contract the first time its name
 * appears and adding a PromoteRule with its own UpdateLevel for each row that names one.
 * Organisations and approvers are resolved by name through one, which fails the import when a name
 * is missing.
 */
package com.lantavio.common.sla.service;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.rules.service.RuleService;
import com.lantavio.common.security.entity.Organization;
import com.lantavio.common.security.entity.OrganizationServices;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.sla.entity.PromoteRule;
import com.lantavio.common.sla.entity.SLAContract;
import com.lantavio.itsm.config.updatelevel.entity.UpdateLevel;

/**
 * SLA 协议: 导入 sla.csv (contract,serviceOrg,requesterOrg,rulePackage,promoteRule,referType,beforeAfter,time,includeHoliday,approver),
 * 每行一条升级规则 (promoteRule 为空: 无); 同名协议的后续行只加升级规则. requesterOrg 为空: 任何请求方
 */
public class SLAContractService implements ISLAContractService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void importSLA(String path) throws Exception {
        for (String[] r : CSVRows.read(new File(path))) {
            // The lookup by name also sees contracts saved by earlier rows of the same file, which
            // is how repeated names reuse one contract.
            List<?> found = hibernateTemplate.find("from SLAContract where contractName = ?", r[0]);
            SLAContract c = found.isEmpty() ? new SLAContract() : (SLAContract) found.get(0);
            // Columns 1 to 3 are read only when the contract is new; later rows with the same name
            // ignore them even if they differ.
            if (found.isEmpty()) {
                c.setContractName(r[0]);
                c.setServiceOrg((OrganizationServices) one("from OrganizationServices where orgName = ?", r[1]));
                // An empty column 2 leaves requesterOrgNo null, the value SLAContractDAO treats as
                // any requester; otherwise only the found organisation's number is stored.
                if (r[2].length() > 0) {
                    c.setRequesterOrgNo(((Organization) one("from Organization where orgName = ?", r[2])).getOrgNo());
                }
                c.setRulePackage(RuleService.findOrCreate(hibernateTemplate, r[3]));
                // Saved before any PromoteRule refers to it.
                hibernateTemplate.save(c);
            }
            // For a row with no rule name, columns 5 to 9 are not read.
            if (r[4].length() > 0) {
                // Each rule gets its own UpdateLevel, saved first because the rule references it.
                UpdateLevel ul = new UpdateLevel();
                ul.setApproval((User) one("from User where loginName = ?", r[9]));
                hibernateTemplate.save(ul);
                PromoteRule p = new PromoteRule();
                p.setRuleName(r[4]);
                p.setReferType(r[5]);
                // Case-sensitive: "after" gives true, while "After" or "before" give false.
                p.setBeforeOrAfter("after".equals(r[6]));
                // Long.valueOf throws NumberFormatException on an empty or non-numeric time, an
                // unchecked exception that rolls back the whole import.
                p.setTime(Long.valueOf(r[7]));
                // True only for "true" in any case; anything else, including empty, gives false.
                p.setIsIncludeHoliday(Boolean.valueOf(r[8]));
                p.setUpdateLevel(ul);
                p.setSlaContract(c);
                hibernateTemplate.save(p);
            }
        }
    }

    /**
     * Returns the first match of a one-parameter query, or throws IllegalArgumentException naming
     * the missing value; being unchecked, it rolls back the import under Spring's default rule.
     */
    private Object one(String hql, String name) {
        List<?> list = hibernateTemplate.find(hql, name);
        if (list.isEmpty()) {
            throw new IllegalArgumentException("not found: " + name);
        }
        return list.get(0);
    }
}
