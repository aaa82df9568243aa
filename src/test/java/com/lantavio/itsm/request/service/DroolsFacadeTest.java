/*
 * Fires one rule package at a time against a single fact. Each call builds a new stateful session
 * from a DroolsFacade knowledge base made with new, and inserts the fact. It then fires only the
 * rules RequestService.RequestRuleFilter lets through for the named package, and disposes the
 * session. Dictionary ids come from the imported config data, looked up by dno.
 */
package com.lantavio.itsm.request.service;

import static org.junit.Assert.*;

import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.rule.AgendaFilter;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.lantavio.common.config.dictionary.dao.IDataDictionaryItemsDAO;
import com.lantavio.common.rules.DroolsFacade;
import com.lantavio.common.tools.dto.MailToRequestDTO;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dto.RequestDTO;

/** Rules no job test reaches: the priority matrix, and a reply that stays a mail. */
public class DroolsFacadeTest extends AbstractContextTest {
    @Autowired
    private IDataDictionaryItemsDAO items;

    @Test
    public void priorityMatrixAndRepliesStayMail() {
        importConfigData();
        RequestDTO dto = new RequestDTO();
        dto.setSeriousnessNo(id("seriousness_high"));
        dto.setEffectRangeNo(id("effect_all"));
        fire(dto, new RequestService.RequestRuleFilter("com.drools.drl.prioritymatrix"));
        // High seriousness with the all effect range is expected to yield the dcode of the urgent
        // priority item.
        assertEquals(id("priority_urgent"), dto.getPriorityNo());

        MailToRequestDTO reply = new MailToRequestDTO();
        reply.setEtitle("RE: Printer jammed");
        fire(reply, new RequestService.RequestRuleFilter("com.drools.drl.mailtorequest"));
        // With an "RE:" title, the mailtorequest rules leave convert false.
        assertFalse(reply.getConvert());
    }

    private Long id(String dno) {
        return items.findUniqueBy("dno", dno).getDcode();
    }

    private void fire(Object fact, AgendaFilter filter) {
        StatefulKnowledgeSession s = new DroolsFacade().getKnowledgeBase().newStatefulKnowledgeSession();
        s.insert(fact);
        s.fireAllRules(filter);
        s.dispose();
    }
}
