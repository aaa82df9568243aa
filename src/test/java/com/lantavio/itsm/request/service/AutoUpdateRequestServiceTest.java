package com.lantavio.itsm.request.service;

import static org.junit.Assert.assertEquals;

import com.lantavio.common.security.entity.Holiday;
import com.lantavio.common.security.entity.ServiceTime;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.sla.entity.PromoteRule;
import com.lantavio.itsm.config.updatelevel.entity.UpdateLevel;
import com.lantavio.itsm.request.entity.Request;

import java.text.SimpleDateFormat;
import java.util.Collections;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** A promote rule that fires an hour before the completion deadline, counted in service hours. */
public class AutoUpdateRequestServiceTest {

    @Test
    public void beforeDeadlineRuleUpgradesOnceItsTimeIsReached() throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ServiceTime week = new ServiceTime();
        week.setStartHour(9);
        week.setEndHour(18);
        week.setMonday(true);
        week.setTuesday(true);
        week.setWednesday(true);
        week.setThursday(true);
        week.setFriday(true);
        User approver = new User();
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
        assertEquals(Long.valueOf(0L), service.calcBeforeUpdate(rq, 3600000L, early, Collections.<Holiday>emptyList(), week, rule, 8 * 3600000L));
        assertEquals(Long.valueOf(7L), service.calcBeforeUpdate(rq, 3600000L, due, Collections.<Holiday>emptyList(), week, rule, 8 * 3600000L));
    }
}
