/*
 * Drives requests through the workflow with requestService.requestAction, on the imported config
 * data, signed in as tech1 before each test. Each step builds a DTO holding the request's current
 * process id, read back from the database, so it sees what the previous step stored. After each
 * step the test reads status and SLA dictionary codes, the jBPM task's activity and assignee, the
 * outcomes offered and the history titles.
 */
package com.lantavio.itsm.request.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.lantavio.common.exception.ApplicationException;
import com.lantavio.common.security.dao.IOrganizationDAO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.sla.dao.ISLARuleDAO;
import com.lantavio.common.tools.dto.CostDTO;
import com.lantavio.common.tools.dto.HistoryRecordDTO;
import com.lantavio.common.tools.service.ICostService;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dao.IRequestDAO;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.entity.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RequestActionTest extends AbstractContextTest {
    @Autowired
    private IRequestService requestService;
    @Autowired
    private IRequestDAO requestDAO;
    @Autowired
    private IUserDAO userDAO;
    @Autowired
    private IOrganizationDAO organizationDAO;
    @Autowired
    private ISLARuleDAO slaRuleDAO;
    @Autowired
    private ICostService costService;
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Before
    public void setUp() {
        importConfigData();
        signIn("tech1");
    }

    /**
     * An approvalNo of 0 gives a request that starts as request_new; the approver's user id sends
     * it to request_approval first.
     */
    private Long save(String title, Long approvalNo) {
        RequestDTO dto = new RequestDTO();
        dto.setEtitle(title);
        dto.setEdesc(title);
        dto.setCreatedByName("user1");
        dto.setCreator("tech1");
        dto.setApprovalNo(approvalNo);
        return requestService.saveRequest(dto);
    }

    /**
     * Reads the pid at call time, since reopen starts a new process and a cached pid would then be
     * stale.
     */
    private RequestDTO dto(Long eno, String optType, String next) {
        RequestDTO dto = new RequestDTO();
        dto.setEno(eno);
        dto.setPid(r(eno).getPid());
        dto.setOptType(optType);
        dto.setProcessNextStep(next);
        dto.setCurrentUser("tech1");
        return dto;
    }

    /**
     * The history title is the optType, which is why the history list in dailyPath repeats the
     * action names.
     */
    private void act(RequestDTO dto) {
        HistoryRecordDTO his = new HistoryRecordDTO();
        his.setLogTitle(dto.getOptType());
        his.setOperator(dto.getCurrentUser());
        requestService.requestAction(dto, his);
    }

    /**
     * The assignee group is always Helpdesk; next names the outcome the process takes.
     */
    private void assign(Long eno, String login, String next) {
        RequestDTO d = dto(eno, "requestAssgin", next);
        d.setAssigneeNo(user(login));
        d.setAssigneeGroupNo(organizationDAO.findUniqueBy("orgName", "Helpdesk").getOrgNo());
        act(d);
    }

    private Request r(Long eno) { return requestDAO.findById(eno); }
    private String status(Long eno) { return r(eno).getStatus().getDno(); }
    private String sla(Long eno) { return r(eno).getSlaState().getDno(); }
    private Long user(String login) { return userDAO.findUniqueBy("loginName", login).getUserId(); }
    private List<String> outcomes(Long eno) { return new ArrayList<String>(requestService.getOutcomes(r(eno).getPid())); }
    private String task(Long eno) {
        // Prints activity/assignee, with "null" for an unassigned task; each half looks the task
        // up separately.
        return requestService.findJBPMTaskByPid(r(eno).getPid()).getActivityName() + "/" + requestService.findJBPMTaskByPid(r(eno).getPid()).getAssignee();
    }
    private List<?> hql(String what, Long eno, String... order) {
        // what must hold the selected column and from clause, for example "logTitle from
        // HistoryRecord"; order is an optional order by clause.
        return hibernateTemplate.find("select " + what + " where eno=? " + (order.length > 0 ? order[0] : ""), eno);
    }

    @Test
    public void dailyPath() {
        Long eno = save("Printer jammed", 0L);
        assertEquals("request_new", status(eno));
        // Saved through the service, the request gets the Standard SLA rule and waits for its
        // first response.
        assertEquals("ToBeResponded", sla(eno));
        assertEquals("Standard", r(eno).getSlaRule().getRuleName());
        assertEquals(asList("一线处理", "二线处理", "三线处理", "四线处理"), outcomes(eno));
        act(dto(eno, "requestDeal", null));
        assertEquals("request_one", status(eno));
        // requestDeal records the response and moves the status to request_one in one step.
        assertEquals("RespondedOnTime&ToBeSettled", sla(eno));
        assign(eno, "tech1", "一线处理");
        assertEquals("tech1", r(eno).getAssignee().getLoginName());
        assertEquals("Helpdesk", r(eno).getAssigneeGroup().getOrgName());
        assertEquals("一线处理/tech1", task(eno));
        assertEquals(asList("处理完成", "二线处理"), outcomes(eno));
        RequestDTO d = dto(eno, "requestGet", null);
        d.setCurrentUser("tech2");
        // tech2 takes the request with requestGet, and both the request's assignee and the task
        // follow.
        act(d);
        assertEquals("tech2", r(eno).getAssignee().getLoginName());
        assertEquals("一线处理/tech2", task(eno));
        d = dto(eno, "requestDealComplete", "处理完成");
        d.setRequestResolvedUserNo(user("tech2"));
        act(d);
        assertEquals("request_complete", status(eno));
        // fcr is read by HQL; with tech2 resolving in the first-line step, the test expects true.
        assertEquals(asList(true), hibernateTemplate.find("select r.fcr from Request r where r.eno=?", eno));
        assertNotNull(r(eno).getRequestResolvedTime());
        assertEquals(asList("审核", "关闭", "重新打开"), outcomes(eno));
        act(dto(eno, "requestClose", "关闭"));
        assertEquals("request_close", status(eno));
        assertNotNull(r(eno).getCloseTime());
        assertEquals("RespondedOnTime&SettledOnTime", sla(eno));
        // A closed request offers no outcomes.
        assertTrue(outcomes(eno).isEmpty());
        String pid = r(eno).getPid();
        act(dto(eno, "reopen", null));
        assertEquals("request_one", status(eno));
        assertNull(r(eno).getCloseTime());
        // reopen starts a new process instance, so the pid changes, the close time is cleared and
        // the task returns to an unassigned activity.
        assertNotEquals(pid, r(eno).getPid());
        assertEquals("分配/null", task(eno));
        // "New Add" is logged at save, then each act adds its optType, read back in hisId order.
        assertEquals(asList("New Add", "requestDeal", "requestAssgin", "requestGet", "requestDealComplete", "requestClose", "reopen"),
                hql("logTitle from HistoryRecord", eno, "order by hisId"));
    }

    @Test
    public void approval() {
        Long eno = save("New laptop", user("approver")), rej = save("Second laptop", user("approver"));
        assertEquals("request_approval", status(eno));
        assertEquals("审批/approver", task(eno));
        // Both requests wait on the same approver; the approved one returns to request_new with
        // its approval state set.
        assertEquals(asList("同意", "Reject", "审批结果"), outcomes(eno));
        RequestDTO d = dto(eno, "requestApproval", null);
        d.setApprovalResult("同意");
        act(d);
        assertEquals("request_new", status(eno));
        assertEquals(asList("已审批"), hql("approvalState from Request", eno));
        assertEquals("分配/null", task(eno));
        // The rejected request is closed at once, with a close time and no outcomes left.
        d = dto(rej, "requestApproval", null);
        d.setApprovalResult("Reject");
        act(d);
        assertEquals("request_close", status(rej));
        assertNotNull(r(rej).getCloseTime());
        assertTrue(outcomes(rej).isEmpty());
    }

    @Test
    public void directClose() {
        Long eno = save("Mouse broken", 0L);
        assign(eno, "tech1", "一线处理");
        RequestDTO d = dto(eno, "requestDirectClose", null);
        // requestDirectClose stores the solution and sets the response and resolved times
        // together, leaving the request complete with an unassigned task.
        d.setSolutions("Replaced");
        act(d);
        assertEquals("request_complete", status(eno));
        assertEquals("Replaced", r(eno).getSolutions());
        assertNotNull(r(eno).getResponsesTime());
        assertNotNull(r(eno).getRequestResolvedTime());
        assertEquals("RespondedOnTime&ToBeSettled", sla(eno));
        assertEquals("关闭审核/null", task(eno));
    }

    @Test
    public void hangAndRemove() {
        Long eno = save("Waiting for user", 0L);
        RequestDTO d = dto(eno, "requestHangRemove", null);
        d.setHang(true);
        act(d);
        assertEquals("request_awaiting", status(eno));
        // Hanging keeps the previous status in remarkStatus, and removing the hang restores it and
        // clears hangTime.
        assertEquals("request_new", r(eno).getRemarkStatus().getDno());
        assertNotNull(r(eno).getHangTime());
        d.setHang(false);
        act(d);
        assertEquals("request_new", status(eno));
        assertNull(r(eno).getHangTime());
        CostDTO q = new CostDTO();
        q.setEno(eno);
        q.setEventType("itsm.request");
        // The hang also writes a cost row for the request, of type HANG, booked to tech1.
        CostDTO cost = (CostDTO) costService.findPagerCost(q, 0, 10, null, null).getData().get(0);
        assertEquals("HANG", cost.getType());
        assertEquals("AWAITING CUSTOMER RESPONSE", cost.getStage());
        assertEquals(user("tech1"), cost.getUserId());
    }

    @Test
    public void upgrade() {
        Long eno = save("Server slow", 0L);
        act(dto(eno, "requestUpgradeApply", null));
        // upgradeApplySign goes from 1 after the application to 2 after the upgrade, which also
        // sets the new owner.
        assertEquals(asList(1L), hql("upgradeApplySign from Request", eno));
        RequestDTO d = dto(eno, "requestUpgrade", null);
        d.setOwnerNo(user("approver"));
        act(d);
        assertEquals(asList(2L), hql("upgradeApplySign from Request", eno));
        assertEquals("approver", r(eno).getOwner().getLoginName());
    }

    @Test
    public void visit() {
        Long eno = save("Visit me", 0L);
        RequestDTO d = dto(eno, "requestVisit", null);
        d.setCreatedByName("user1");
        d.setVisitPath("visit.jsp?eno=" + eno);
        act(d);
        // visitRecord holds the UserReturnVisit row's id as a string; a repeated visit keeps the
        // same id.
        String visitId = r(eno).getVisitRecord();
        assertEquals(asList(Long.valueOf(visitId)), hql("visitId from UserReturnVisit", eno));
        assertEquals(asList("user1"), hql("returnVisitUser from UserReturnVisit", eno));
        act(dto(eno, "requestVisit_re", null));
        assertEquals(visitId, r(eno).getVisitRecord());
    }

    @Test
    public void slaStatusAndReFit() {
        Long eno = save("Urgent: network down", 0L);
        assertEquals("Urgent", r(eno).getSlaRule().getRuleName());
        assertEquals("ToBeResponded", requestService.getSlaStatus(r(eno)));
        RequestDTO d = dto(eno, "editRequestSlaTime", null);
        long now = System.currentTimeMillis();
        d.setRequestResponseTime(new Date(now + 600000));
        d.setRequestCompleteTime(new Date(now + 3600000));
        act(d);
        // editRequestSlaTime stores the given times unchanged as the deadlines, in milliseconds.
        assertEquals(now + 600000, (long) r(eno).getMaxResponseTime());
        assertEquals(now + 3600000, (long) r(eno).getMaxCompleteTime());
        assertEquals("ToBeResponded", sla(eno));
        // The bulk update moves only the response deadline a second into the past, so the next
        // status run marks the request overdue.
        hibernateTemplate.bulkUpdate("update Request set maxResponseTime=? where eno=?", now - 1000, eno);
        requestService.updateRequestSLAStatus();
        assertEquals("ToBeRespondedOverdue", sla(eno));
        HistoryRecordDTO his = new HistoryRecordDTO();
        // The same his DTO goes to both refits and its details grow each time: "SLA " plus
        // Standard, then plus Urgent, as the last assertion shows.
        his.setLogDetails("SLA ");
        requestService.reFitSLA("0", eno, slaRuleDAO.findUniqueBy("ruleName", "Standard").getRuleNo(), his);
        assertEquals("Standard", r(eno).getSlaRule().getRuleName());
        assertEquals(3600000L, (long) r(eno).getMaxResponseTimeBack());
        assertTrue(r(eno).getMaxResponseTime() >= r(eno).getCreateTime().getTime() + 3600000L);
        // Mode "1" with no rule number fits the rule again and returns Urgent, whose completion
        // budget is 7200000 ms, its finishTime of 7200 times 1000.
        requestService.reFitSLA("1", eno, null, his);
        assertEquals("Urgent", r(eno).getSlaRule().getRuleName());
        assertEquals(7200000L, (long) r(eno).getMaxCompleteTimeBack());
        assertEquals(asList("SLA Standard", "SLA StandardUrgent"),
                hibernateTemplate.find("select logDetails from HistoryRecord where eno=? and logDetails like ? order by hisId", eno, "SLA %"));
    }

    @Test
    public void actionWithoutTransition() {
        Long eno = save("Keyboard", 0L);
        try {
            // requestDealComplete before any assignment has no matching transition, so the service
            // throws ApplicationException and leaves status and task as they were.
            act(dto(eno, "requestDealComplete", "处理完成"));
            fail();
        } catch (ApplicationException e) {
            assertTrue(e.getMessage().startsWith("ERROR_REQUEST_PROCESS_JUMP_ERROR"));
        }
        assertEquals("request_new", status(eno));
        assertEquals("分配/null", task(eno));
    }
}
