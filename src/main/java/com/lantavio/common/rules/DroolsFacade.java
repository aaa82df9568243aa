package com.lantavio.common.rules;

import org.drools.KnowledgeBase;

/**
 * Drools 规则入口
 */
public class DroolsFacade {

    public DroolsFacade() {
    }

    public KnowledgeBase getKnowledgeBase() {
        throw new UnsupportedOperationException();
    }
}
