package com.lantavio.itsm.request.service;

import static org.junit.Assert.*;

import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.rule.AgendaFilter;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.lantavio.common.config.dictionary.dao.IDataDictionaryItemsDAO;
import com.lantavio.common.rules.DroolsFacade;
import com.lantavio.common.security.dao.IOrganizationServicesDAO;
import com.lantavio.common.tools.dto.MailToRequestDTO;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dto.RequestDTO;

/** The imported and printed rule packages fire on their facts, each only through its own filter. */
public class DroolsFacadeTest extends AbstractContextTest {
    @Autowired
    private IDataDictionaryItemsDAO items;
    @Autowired
    private IOrganizationServicesDAO services;

    @Test
    public void packagesFireOnTheirFacts() {
        importConfigData();
        RequestDTO dto = new RequestDTO();
        dto.setSeriousnessNo(id("seriousness_high"));
        dto.setEffectRangeNo(id("effect_all"));
        fire(dto, new RequestService.RequestRuleFilter("com.drools.drl.prioritymatrix"));
        assertEquals(id("priority_urgent"), dto.getPriorityNo());
        assertEquals(0L, (long) dto.getServicesNo());
        fire(dto, new RequestService.RequestRulesFilter("com.drools.drl.requestfitservices", "com.drools.drl.prioritymatrix"));
        assertEquals(services.findBy("orgName", "Helpdesk").get(0).getOrgNo(), dto.getServicesNo());
        assertNull(dto.getMatchRuleName());
        fire(dto, new RequestService.RequestRuleFilter("com.drools.drl.sla"));
        assertEquals("Urgent", dto.getMatchRuleName());
        RequestDTO plain = new RequestDTO();
        fire(plain, new RequestService.RequestRuleFilter("com.drools.drl.sla"));
        assertEquals("Standard", plain.getMatchRuleName());

        MailToRequestDTO mail = new MailToRequestDTO(), reply = new MailToRequestDTO();
        mail.setEtitle("Printer jammed");
        reply.setEtitle("RE: Printer jammed");
        fire(mail, new RequestService.RequestRuleFilter("com.drools.drl.mailtorequest"));
        fire(reply, new RequestService.RequestRuleFilter("com.drools.drl.mailtorequest"));
        assertTrue(mail.getConvert());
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
