/*
 * Checks three scheduled jobs as they run in the program's own Quartz scheduler: raising overdue
 * requests, turning mail from known senders into requests, and creating periodic requests. The
 * static block shortens the job intervals and points mail at a local GreenMail SMTP and POP3
 * server. `start` brings up GreenMail, imports configuration and starts the scheduler once for the
 * whole class. Because the jobs run on scheduler threads, the tests poll the database through
 * `titled` until the effect appears or 20 s pass.
 */
package com.lantavio.itsm.request.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lantavio.common.config.util.AppliactionScheduledListener;
import com.lantavio.common.scheduledTask.dto.ScheduledTaskRequestDTO;
import com.lantavio.common.security.entity.User;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dao.IRequestDAO;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.entity.Request;

import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** The scheduled jobs, run by the program's own Quartz scheduler as the web application starts it. */
public class ScheduledJobsTest extends AbstractContextTest {
    static {
        // Short intervals let both jobs fire several times within the 20 s polling windows.
        System.setProperty("schedule.autoUpdateRequest.interval", "1000");
        System.setProperty("schedule.autoConvertEmail.interval", "1000");
        System.setProperty("email.emailType", "pop3");
        System.setProperty("email.smtpServerAddress", "127.0.0.1");
        System.setProperty("email.smtpServerPort", "3025");
        System.setProperty("email.pop3ServerAddress", "127.0.0.1");
        System.setProperty("email.pop3ServerPort", "3110");
        System.setProperty("email.userName", "user");
        System.setProperty("email.password", "pass");
    }
    /**
     * Static, because JUnit makes a new instance per test, but the server must live across all
     * tests until `stop`.
     */
    private static GreenMail greenMail;

    @Autowired
    private IRequestService requestService;
    @Autowired
    private IRequestDAO requestDAO;
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Before
    public void start() throws Exception {
        // The null check turns this per-test hook into a one-time setup, so the scheduler starts
        // only once.
        if (greenMail == null) {
            greenMail = new GreenMail(ServerSetupTest.SMTP_POP3);
            greenMail.start();
            // The mailbox credentials match `email.userName` and `email.password`, so the mail job
            // can log in over POP3.
            greenMail.setUser("user@localhost", "user", "pass");
            importConfigData();
            // The listener needs the context before `startScheduler` runs.
            AppliactionScheduledListener.ctx = ctx;
            AppliactionScheduledListener.startScheduler();
        }
    }

    @AfterClass
    public static void stop() {
        greenMail.stop();
    }

    /**
     * Reloads the saved entity by title and takes the first match, so titles in this class are
     * kept distinct.
     */
    private Request newRequest(String title) {
        RequestDTO dto = new RequestDTO();
        dto.setEtitle(title);
        dto.setEdesc(title);
        dto.setCreatedByName("user1");
        requestService.saveRequest(dto);
        return titled(title).get(0);
    }

    private List<Request> titled(String title) {
        return requestDAO.findRequestAutoComplete("etitle", title);
    }

    /** Waits up to 20 s for a request with this title. */
    private Request awaitRequest(String title) throws Exception {
        // Up to 100 tries at 200 ms, which is 20 s; returns null if the request never appears.
        for (int i = 0; i < 100 && titled(title).isEmpty(); i++) {
            Thread.sleep(200);
        }
        return titled(title).isEmpty() ? null : titled(title).get(0);
    }

    @Test
    public void autoUpdateRequestJobUpgradesDueRequests() throws Exception {
        Request due = newRequest("Server room too hot");
        Request fresh = newRequest("Mouse wheel sticks");
        // The due request's completion deadline is set three days in the past and the fresh one's
        // three days ahead; `merge` writes both so the job sees them.
        due.setMaxCompleteTime(new Date().getTime() - 3 * 24 * 3600000L);
        requestDAO.merge(due);
        fresh.setMaxCompleteTime(new Date().getTime() + 3 * 24 * 3600000L);
        requestDAO.merge(fresh);
        // Polls until the job sets an owner, giving up after 20 s; the assertions below then
        // report any failure.
        for (int i = 0; i < 100 && titled("Server room too hot").get(0).getOwner() == null; i++) {
            Thread.sleep(200);
        }
        Request upgraded = titled("Server room too hot").get(0);
        assertEquals("approver", upgraded.getOwner().getLoginName());
        // After the upgrade, the owner is `approver` and `upgradeApplySign` is 2, while the
        // request that is not yet due stays without an owner.
        assertEquals(2L, hibernateTemplate.find("select r.upgradeApplySign from Request r where r.eno = ?", upgraded.getEno()).get(0));
        assertEquals(null, titled("Mouse wheel sticks").get(0).getOwner());
        boolean noticed = false;
        // Looks through all mail for one sent to the creator whose subject carries the upgraded
        // request's code.
        for (MimeMessage m : greenMail.getReceivedMessagesForDomain("localhost")) {
            noticed |= m.getAllRecipients()[0].toString().equals("user1@localhost")
                    && m.getSubject().contains(upgraded.getRequestCode());
        }
        assertTrue("the creator is told of the upgrade", noticed);
    }

    @Test
    public void autoConvertEmailJobTurnsMailOfKnownSendersIntoRequests() throws Exception {
        // a known sender in no organisation: the save of that request fails, and the scan goes on
        User visitor = new User();
        // A user with a mail address but no organisation, so the sender is known but that
        // request's save fails.
        visitor.setLoginName("visitor");
        visitor.setEmail("visitor@localhost");
        hibernateTemplate.save(visitor);
        // Three mails: an unknown sender, the user with no organisation, and a known user; only
        // the last should become a request.
        GreenMailUtil.sendTextEmail("user@localhost", "stranger@example.com", "Scanner is offline", "Floor 3", ServerSetupTest.SMTP);
        GreenMailUtil.sendTextEmail("user@localhost", "visitor@localhost", "Keyboard is broken", "Room 5", ServerSetupTest.SMTP);
        GreenMailUtil.sendTextEmail("user@localhost", "user2@localhost", "Projector has no signal", "Room 4", ServerSetupTest.SMTP);
        // Waiting for the last mail's request also gives the job time to reach the two earlier
        // ones.
        Request request = awaitRequest("Projector has no signal");
        assertNotNull(request);
        assertEquals("user2", request.getCreatedBy().getLoginName());
        // The converted mail is marked `toRequest` and keeps the new request's code as its
        // keyword; the other two stay unconverted, and the unknown sender gets no request.
        assertEquals(Boolean.TRUE, hibernateTemplate.find("select m.toRequest from EmailMessage m where m.subject = ?", "Projector has no signal").get(0));
        assertEquals(request.getRequestCode(), hibernateTemplate.find("select m.keyword from EmailMessage m where m.subject = ?", "Projector has no signal").get(0));
        assertEquals(Boolean.FALSE, hibernateTemplate.find("select m.toRequest from EmailMessage m where m.subject = ?", "Scanner is offline").get(0));
        assertEquals(Boolean.FALSE, hibernateTemplate.find("select m.toRequest from EmailMessage m where m.subject = ?", "Keyboard is broken").get(0));
        assertTrue(titled("Scanner is offline").isEmpty());
    }

    /**
     * Schedules a one-shot `CreateRequestJob` at the given time, passing the periodic request DTO
     * in the job data map under `parameter`.
     */
    private void schedulePeriodic(String title, Date at) throws Exception {
        ScheduledTaskRequestDTO periodic = new ScheduledTaskRequestDTO();
        periodic.setEtitle(title);
        periodic.setEdesc("Monthly check");
        periodic.setCreatedByName("admin");
        JobDetail job = JobBuilder.newJob(CreateRequestJob.class).build();
        job.getJobDataMap().put("parameter", periodic);
        ((Scheduler) ctx.getBean("scheduler")).scheduleJob(job, TriggerBuilder.newTrigger().startAt(at).build());
    }

    @Test
    public void createRequestJobCreatesThePeriodicRequest() throws Exception {
        // Both jobs fire at the same moment, one second ahead, to check that requests created
        // together still get distinct codes.
        Date at = new Date(new Date().getTime() + 1000);
        schedulePeriodic("Check the backups", at);
        schedulePeriodic("Check the UPS", at);
        Request request = awaitRequest("Check the backups");
        Request other = awaitRequest("Check the UPS");
        assertNotNull(request);
        assertEquals("admin", request.getCreatedBy().getLoginName());
        // The history row records `SYSTEM` as the operator, while the creator is the DTO's
        // `admin`.
        assertEquals("SYSTEM", hibernateTemplate.find("select h.operator from HistoryRecord h where h.eno = ?", request.getEno()).get(0));
        assertNotEquals("requests fired together get their own codes", request.getRequestCode(), other.getRequestCode());
    }
}
