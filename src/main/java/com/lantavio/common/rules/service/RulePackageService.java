/*
 * Prints each stored rule package that has text to NAME.drl in the rules directory. Before
 * writing, each @{Entity.property=value} is replaced with the id of the first matching row. It
 * then resets DroolsFacade so the next knowledge-base request reads the new files.
 */
package com.lantavio.common.rules.service;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

import com.lantavio.common.config.util.AppConfigUtils;
import com.lantavio.common.rules.DroolsFacade;
import com.lantavio.common.rules.entity.RulePackage;

/**
 * 规则包: 每个包写一个 PACKAGE.drl 到规则目录. 规则文本中的 @{Entity.property=value} 写为该记录的 id
 * (生成的 id 规则无法预知; 没有该记录: -1)
 */
public class RulePackageService implements IRulePackageService {
    private static final Pattern REF = Pattern.compile("@\\{(\\w+)\\.(\\w+)=([^}]*)\\}");
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional(readOnly = true)
    public void printAllRuleFiles() throws Exception {
        File dir = new File(AppConfigUtils.getInstance().getRulesPath());
        dir.mkdirs();
        for (Object o : hibernateTemplate.find("from RulePackage")) {
            RulePackage p = (RulePackage) o;
            if (p.getRuleText() == null) {
                continue;
            }
            Matcher m = REF.matcher(p.getRuleText());
            StringBuffer drl = new StringBuffer();
            while (m.find()) {
                // E.g. @{X.code=A} runs select e.id from X e where e.code = ? with A bound to the
                // parameter; when nothing matches, -1 is written.
                List<?> ids = hibernateTemplate.find("select e.id from " + m.group(1) + " e where e." + m.group(2) + " = ?", m.group(3));
                m.appendReplacement(drl, ids.isEmpty() ? "-1" : ids.get(0).toString());
            }
            m.appendTail(drl);
            // Overwrites any existing file of that name and writes it in UTF-8.
            Files.write(new File(dir, p.getPackageName() + ".drl").toPath(), drl.toString().getBytes("UTF-8"));
        }
        DroolsFacade.reset();
    }
}
