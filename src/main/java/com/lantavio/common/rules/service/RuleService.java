/*
 * Imports a DRL file into rule packages. The text is cut at each line that starts with package,
 * and each piece is stored as the text of the package it names, which is created when new.
 */
package com.lantavio.common.rules.service;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

import com.lantavio.common.rules.entity.RulePackage;

/**
 * 规则: DRL 文件中每个 package 段存为一个规则包 (已有同名包则替换其文本)
 */
public class RuleService implements IRuleService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void importRules(String path, String second) throws Exception {
        String drl = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        // The lookahead keeps the word package at the start of each piece, and text before the
        // first package line is dropped.
        for (String part : drl.split("(?m)^(?=\\s*package\\s)")) {
            // E.g. a piece starting package a.b; splits into package, a.b and the rest.
            String[] words = part.trim().split("\\s+|;", 3);
            if (words[0].equals("package")) {
                // findOrCreate returns a managed entity, so the text is written at commit; a
                // package named twice in the file keeps its last piece.
                findOrCreate(hibernateTemplate, words[1]).setRuleText(part.trim() + "\n");
            }
        }
    }

    /** The rule package of that name, saved new if there is none. */
    public static RulePackage findOrCreate(HibernateTemplate ht, String packageName) {
        List<?> list = ht.find("from RulePackage where packageName = ?", packageName);
        if (!list.isEmpty()) {
            return (RulePackage) list.get(0);
        }
        RulePackage p = new RulePackage();
        p.setPackageName(packageName);
        ht.save(p);
        return p;
    }
}
