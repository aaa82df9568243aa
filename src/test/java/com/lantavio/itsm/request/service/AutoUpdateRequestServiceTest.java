/*
 * Tests the upgrade of a request's owner by a promote rule set to fire before the completion
 * deadline. The first test runs end to end. It imports the config data and an SLA contract from a
 * CSV written under data.path, then saves a request and moves its creation back to a Monday in
 * 2020. It then runs the job, which must leave tech1 as owner. The second test builds the service
 * with new, outside Spring, and calls its calculation methods with hand-made service hours, rule
 * and approver, so it needs no database rows.
 */
package com.lantavio.itsm.request.service;

import static org.junit.Assert.assertEquals;

import com.lantavio.common.security.entity.Holiday;
import com.lantavio.common.security.entity.OrganizationServices;
import com.lantavio.common.security.entity.ServiceTime;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.sla.entity.PromoteRule;
import com.lantavio.common.sla.entity.SLAContract;
import com.lantavio.common.sla.entity.SLARule;
import com.lantavio.common.sla.service.ISLAContractService;
import com.lantavio.itsm.config.updatelevel.entity.UpdateLevel;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.entity.Request;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/** A promote rule that fires an hour before the completion deadline, counted in service hours. */
public class AutoUpdateRequestServiceTest extends AbstractContextTest {
    @Autowired
    private ISLAContractService slaContractService;
    @Autowired
    private IRequestService requestService;
    @Autowired
    private AutoUpdateRequestService autoUpdateRequestService;
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Test
    public void importedBeforeRuleUpgradesBeforeTheDeadline() throws Exception {
        importConfigData();
        File csv = new File(System.getProperty("data.path"), "sla.csv");
        // One contract for the Helpdesk organization, whose Complete soon rule fires 3600 before
        // completion with tech1 as approver.
        Files.write(csv.toPath(), ("contract,serviceOrg,requesterOrg,rulePackage,promoteRule,referType,beforeAfter,time,includeHoliday,approver\n"
                + "Helpdesk SLA,Helpdesk,,com.drools.drl.sla,Complete soon,complete,before,3600,true,tech1\n").getBytes("UTF-8"));
        slaContractService.importSLA(csv.getPath());
        RequestDTO dto = new RequestDTO();
        dto.setEtitle("Badge reader dead");
        dto.setCreatedByName("user1");
        // saveRequest returns the new eno, which loads the stored entity for editing.
        Request rq = hibernateTemplate.get(Request.class, requestService.saveRequest(dto));
        // 8 service hours to complete from a Monday 09:00 long past: an hour before is that day's 16:00
        rq.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-12-14 09:00"));
        rq.setMaxCompleteTimeBack(8 * 3600000L);
        // The stored deadline is a day in the future, yet the upgrade is still expected. The
        // creation time and the 8-hour budget are what put the due point in the past.
        rq.setMaxCompleteTime(new Date().getTime() + 24 * 3600000L);
        hibernateTemplate.update(rq);
        autoUpdateRequestService.autoUpdateRequest();
        assertEquals("tech1", hibernateTemplate.get(Request.class, rq.getEno()).getOwner().getLoginName());
    }

    @Test
    public void beforeDeadlineRuleUpgradesOnceItsTimeIsReached() throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Monday to Friday, 09:00 to 18:00: from 09:00 on the Monday, 8 service hours end at
        // 17:00, and one hour earlier is 16:00.
        ServiceTime week = new ServiceTime();
        week.setStartHour(9);
        week.setEndHour(18);
        week.setMonday(true);
        week.setTuesday(true);
        week.setWednesday(true);
        week.setThursday(true);
        week.setFriday(true);
        User approver = new User();
        // The id 7 is what calcBeforeUpdate is expected to return once the rule is due.
        ReflectionTestUtils.setField(approver, "userId", 7L);
        UpdateLevel level = new UpdateLevel();
        level.setApproval(approver);
        PromoteRule rule = new PromoteRule();
        rule.setUpdateLevel(level);
        Request rq = new Request();
        rq.setCreatedOn(fmt.parse("2020-12-14 09:00"));
        AutoUpdateRequestService service = new AutoUpdateRequestService();
        // 8 service hours to complete, upgrade 1 hour before: due at 16:00 the same day
        long early = fmt.parse("2020-12-14 15:00").getTime(), due = fmt.parse("2020-12-14 16:00").getTime();
        // At 15:00 only six service hours have passed, one short of the seven that reach 16:00, so
        // 0 comes back; at 16:00 the approver's id does.
        assertEquals(Long.valueOf(0L), service.calcBeforeUpdate(rq, 3600000L, early, Collections.<Holiday>emptyList(), week, rule, 8 * 3600000L));
        assertEquals(Long.valueOf(7L), service.calcBeforeUpdate(rq, 3600000L, due, Collections.<Holiday>emptyList(), week, rule, 8 * 3600000L));
        // a due rule with no update level, or a contract with no promote rules: nobody, and the run goes on
        rule.setUpdateLevel(null);
        // Even at the due time, a rule with no update level yields no approver and 0.
        assertEquals(Long.valueOf(0L), service.calcTime(rq, 0L, due, rule, 0L));
        SLARule sla = new SLARule();
        sla.setSlaContract(new SLAContract());
        rq.setSlaRule(sla);
        rq.setServicesOrg(new OrganizationServices());
        rq.setMaxCompleteTime(due);
        // The SLA rule's contract has no promote rules, so nobody is chosen and the call returns 0
        // instead of failing.
        assertEquals(Long.valueOf(0L), service.autoUpdatefitOwner(rq));
    }
}
