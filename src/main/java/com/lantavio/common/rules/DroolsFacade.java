/*
 * Keeps one Drools knowledge base shared by all instances. It is built on first request from the
 * .drl files in the rules directory and rebuilt after reset() clears it. reset and the build take
 * the same class lock, so a reset never lands in the middle of a build.
 */
package com.lantavio.common.rules;

import java.io.File;

import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;

import com.lantavio.common.config.util.AppConfigUtils;

/**
 * Drools 规则入口: 由规则目录中打印的 .drl 文件构建, 重新打印后重建
 */
public class DroolsFacade {
    private static KnowledgeBase kbase;

    public DroolsFacade() {
    }

    /** Called after the rule files were printed again. */
    public static synchronized void reset() {
        kbase = null;
    }

    public KnowledgeBase getKnowledgeBase() {
        synchronized (DroolsFacade.class) {
            if (kbase == null) {
                KnowledgeBuilder kb = KnowledgeBuilderFactory.newKnowledgeBuilder();
                // A missing directory makes listFiles return null, which gives an empty knowledge
                // base.
                File[] files = new File(AppConfigUtils.getInstance().getRulesPath()).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].getName().endsWith(".drl")) {
                        kb.add(ResourceFactory.newFileResource(files[i]), ResourceType.DRL);
                    }
                }
                // On compile errors nothing is stored, so the next call retries the build.
                if (kb.hasErrors()) {
                    throw new IllegalStateException(kb.getErrors().toString());
                }
                KnowledgeBase k = KnowledgeBaseFactory.newKnowledgeBase();
                k.addKnowledgePackages(kb.getKnowledgePackages());
                kbase = k;
            }
            return kbase;
        }
    }
}
