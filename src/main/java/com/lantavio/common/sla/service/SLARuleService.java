/*
 * Imports SLA rules from CSV in one transaction, attaching each to the contract named in column 4
 * and to that contract's rule package, and hands rule text files to IRuleService.
 */
package com.lantavio.common.sla.service;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.rules.service.IRuleService;
import com.lantavio.common.sla.entity.SLAContract;
import com.lantavio.common.sla.entity.SLARule;

/**
 * SLA 规则: 导入 sla_rule.csv (ruleName,respondSeconds,finishSeconds,includeHoliday,contract), 规则归入协议的规则包;
 * SLA 规则包的 DRL 存为包的文本
 */
public class SLARuleService implements ISLARuleService {
    @Autowired
    private HibernateTemplate hibernateTemplate;
    @Autowired
    private IRuleService ruleService;

    @Transactional
    public void importSLARule(String path) throws Exception {
        for (String[] r : CSVRows.read(new File(path))) {
            // The contract must already exist, e.g. from SLAContractService; an unknown name
            // leaves the list empty and get(0) throws IndexOutOfBoundsException, rolling the
            // import back.
            SLAContract c = (SLAContract) hibernateTemplate.find("from SLAContract where contractName = ?", r[4]).get(0);
            SLARule rule = new SLARule();
            rule.setRuleName(r[0]);
            // Columns 1 and 2 are whole seconds parsed with Long.valueOf, so "3600" means one
            // hour.
            rule.setRespondTime(Long.valueOf(r[1]));
            rule.setFinishTime(Long.valueOf(r[2]));
            rule.setIncludeHoliday(Boolean.valueOf(r[3]));
            rule.setSlaContract(c);
            // The package is copied from the contract now, so this rule keeps it even if the
            // contract's package changes later.
            rule.setRulePackage(c.getRulePackage());
            hibernateTemplate.save(rule);
        }
    }

    @Transactional
    public void importSLARule_drl(String path, Long companyNo) throws Exception {
        // Hands the whole file to IRuleService.importRules, passing null as its second argument.
        ruleService.importRules(path, null);
    }
}
