/*
 * Exercises the request service's record keeping on the imported default configuration: saving and
 * numbering, SLA deadlines, history, attributes and attachments, the creator's mail notice,
 * search, paging and custom filters, updates, delete and restore, task counts, workload
 * statistics, template variables, visit records and CSV import. `setUp` imports configuration and
 * signs in `user1` before each test. The small helpers run HQL through `HibernateTemplate` to find
 * ids and count rows. `dto`, `save` and `assign` build up requests step by step. A GreenMail SMTP
 * rule catches the mail the service sends.
 */
package com.lantavio.itsm.request.service;

import static org.junit.Assert.*;

import com.lantavio.common.compass.dto.CompassQueryDTO;
import com.lantavio.common.config.customfilter.entity.CustomFilter;
import com.lantavio.common.config.dictionary.dao.IDataDictionaryItemsDAO;
import com.lantavio.common.exception.ApplicationException;
import com.lantavio.common.noticeRule.dto.TemplateVariableDTO;
import com.lantavio.common.tools.dto.StatResultDTO;
import com.lantavio.itsm.itsop.itsopuser.dto.CustomerDataCountDTO;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.dto.RequestDetailDTO;
import com.lantavio.itsm.request.dto.RequestQueryDTO;
import com.lantavio.itsm.request.entity.Request;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** The record jobs of the request service on the imported default configuration. */
public class RequestRecordsTest extends AbstractContextTest {
    static {
        // Set when the class loads, before any context is built, so outgoing mail goes to local
        // port 3025, where GreenMail's `ServerSetupTest.SMTP` listens.
        System.setProperty("email.emailType", "pop3");
        System.setProperty("email.smtpServerAddress", "127.0.0.1");
        System.setProperty("email.smtpServerPort", "3025");
        System.setProperty("email.userName", "user");
    }
    /**
     * A JUnit rule, so a fresh SMTP server runs around each test and mailboxes do not carry over
     * between tests.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);
    @Autowired IRequestService requestService;
    @Autowired HibernateTemplate ht;
    @Autowired IDataDictionaryItemsDAO itemsDAO;

    @Before
    public void setUp() {
        importConfigData();
        signIn("user1");
    }

    /**
     * Takes the first row of the result; an empty result throws `IndexOutOfBoundsException`.
     */
    Object one(String hql, Object... args) { return ht.find(hql, args).get(0); }
    /**
     * Uses whichever company row the query returns first.
     */
    Long company() { return (Long) one("select orgNo from Company"); }
    Long user(String login) { return (Long) one("select userId from User where loginName=?", login); }
    Long item(String dno) { return itemsDAO.findUniqueBy("dno", dno).getDcode(); }
    /**
     * Splices the entity name into HQL, so it works only for entities with an `eno` property;
     * `count(*)` comes back as a `Long`.
     */
    long count(String entity, Long eno) { return (Long) one("select count(*) from " + entity + " where eno=?", eno); }

    /**
     * The category is looked up by name, and one extra attribute, floor 3, is attached so an
     * attribute row is written.
     */
    RequestDTO dto(String title, String category) {
        RequestDTO d = new RequestDTO();
        d.setEtitle(title);
        d.setCreatedByName("user1");
        d.setCompanyNo(company());
        d.setRequestCategoryNo((Long) one("select eventId from EventCategory where eventName=?", category));
        d.setAttrVals(Collections.singletonMap("floor", "3"));
        return d;
    }

    RequestDetailDTO save(String title, String category) {
        return requestService.findRequestById(requestService.saveRequest(dto(title, category)));
    }

    /**
     * Moves a new Software request to status `request_one`, assigns it, changes the floor
     * attribute to 4, then reloads it so callers see the stored values.
     */
    RequestDetailDTO assign(String title, String login) {
        RequestDetailDTO r = save(title, "Software");
        r.setStatusNo(item("request_one"));
        r.setAssigneeNo(user(login));
        r.setAttrVals(Collections.singletonMap("floor", "4"));
        requestService.updateRequest(r);
        return requestService.findRequestById(r.getEno());
    }

    /**
     * Every element must be a `RequestDTO`, or the cast throws.
     */
    List<String> titles(List<?> dtos) {
        List<String> t = new ArrayList<String>();
        for (Object d : dtos) t.add(((RequestDTO) d).getEtitle());
        return t;
    }

    @Test
    public void saveRequestAndSearch() throws Exception {
        RequestDTO d = dto("Printer jams", "Hardware");
        // Two file names joined by `-s-`; the count check below expects two attachment rows.
        d.setAttachmentStr("a.txt-s-b.txt");
        Long eno = requestService.saveRequest(d);
        RequestDetailDTO r = requestService.findRequestById(eno);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The code is the category prefix, today's date as yyyyMMdd and five more digits.
        assertTrue(r.getRequestCode(), r.getRequestCode().matches("HW-" + today + "\\d{5}"));
        assertEquals("request_new", r.getStatusCode());
        assertEquals("Uma User", r.getCreatedByName());
        Request e = ht.get(Request.class, eno);
        assertEquals("Standard", e.getSlaRule().getRuleName());
        // The response deadline must fall after creation, and the completion deadline after the
        // response deadline.
        assertTrue(e.getMaxResponseTime() > e.getCreatedOn().getTime() && e.getMaxCompleteTime() > e.getMaxResponseTime());
        assertNotNull(e.getPid());
        // One history row, one attribute row for floor, two attachments and one count row per
        // saved request.
        assertEquals(1, count("HistoryRecord", eno));
        assertEquals(1, count("EventEav", eno));
        assertEquals(2, count("EventAttachment", eno));
        assertEquals(1, count("EventCount", eno));
        // Waits up to 10 s for one message before checking the creator's notice.
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage m = greenMail.getReceivedMessagesForDomain("user1@localhost")[0];
        assertEquals("the creator is told", "Request " + r.getRequestCode() + " received: Printer jams", m.getSubject());
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(e.getCreatedOn());
        // The body must open with the code and the creation time formatted as yyyy-MM-dd HH:mm:ss.
        assertTrue(GreenMailUtil.getBody(m), GreenMailUtil.getBody(m).startsWith("Your request " + r.getRequestCode() + " was created on " + created + "."));

        CompassQueryDTO q = new CompassQueryDTO();
        q.setQueryString("jams");
        q.setCompanyNos(new Long[] {company()});
        assertEquals(1, requestService.fullSearch(q, 1, 10).getTotalSize());
        // Restricting the search to a company number that matches nothing hides the hit.
        q.setCompanyNos(new Long[] {-1L});
        assertEquals(0, requestService.fullSearch(q, 1, 10).getTotalSize());

        d = dto("Nobody's", "Network");
        // A creator login that matches no user makes the save fail with an `ApplicationException`
        // whose message starts with `ERROR_CREATE_BY_NULL`.
        d.setCreatedByName("nobody");
        try {
            requestService.saveRequest(d);
            fail();
        } catch (ApplicationException ex) {
            assertTrue(ex.getMessage().startsWith("ERROR_CREATE_BY_NULL"));
        }
    }

    @Test
    public void saveRequestTest() {
        RequestDTO d = dto("Test entry", "Network");
        d.setAttachmentStr("c.txt");
        // `saveRequestTest` produces the same starting status, with one attachment row and one
        // history row.
        Long eno = requestService.saveRequestTest(d);
        assertEquals("request_new", requestService.findRequestById(eno).getStatusCode());
        assertEquals(1, count("EventAttachment", eno));
        assertEquals(1, count("HistoryRecord", eno));
    }

    @Test
    public void findRequestByPageAndFilter() {
        save("Paged hw", "Hardware");
        save("Paged printer", "Printer");
        save("Paged net", "Network");
        RequestQueryDTO q = new RequestQueryDTO();
        // The expected result shows the Printer request also matches the Hardware category number,
        // while the Network one does not.
        q.setEcategoryNo((Long) one("select eventId from EventCategory where eventName='Hardware'"));
        q.setEtitle("Paged");
        q.setLimit(10);
        assertEquals("[Paged hw, Paged printer]", titles(requestService.findRequestByPage(q, "eno", "asc").getData()).toString());

        // Title, status and company conditions all hold for the three saved requests; a limit of 2
        // in descending order keeps only the two newest.
        CustomFilter f = new CustomFilter();
        f.getConditions().add(condition("etitle", "like", "Paged"));
        f.getConditions().add(condition("status.dno", "eq", "request_new"));
        f.getConditions().add(condition("companyNo", "eq", company().toString()));
        ht.save(f);
        q = new RequestQueryDTO();
        q.setFilterId(f.getFilterId());
        q.setLimit(2);
        assertEquals("[Paged net, Paged printer]", titles(requestService.findRequestPagerByCustomtFilter(q, "eno", "desc").getData()).toString());
    }

    @Test
    public void updateRequestAndSolutions() {
        RequestDetailDTO r = assign("Before edit", "tech1");
        assertEquals("request_one", r.getStatusCode());
        assertEquals("Tom Tech", r.getAssigneeName());
        // A single value of 4 shows the update replaced the attribute instead of adding a second
        // row.
        assertEquals(Collections.singletonList("4"), ht.find("select attrValue from EventEav where eno=?", r.getEno()));
        RequestDTO d = new RequestDTO();
        d.setEno(r.getEno());
        d.setSolutions("Reboot");
        // Only the number and the solutions text are set, and the stored solutions change to
        // match.
        requestService.saveSolutions(d);
        assertEquals("Reboot", requestService.findRequestById(r.getEno()).getSolutions());
    }

    @Test
    public void deleteThenRestore() {
        RequestDetailDTO r = save("Deleted one", "Printer");
        requestService.deleteRequests(new Long[] {r.getEno()});
        // After deletion, `findRequestById` still returns a DTO, but with a null number.
        assertNull(requestService.findRequestById(r.getEno()).getEno());
        Long hid = (Long) one("select historyDataId from HistoryData where entityId=?", r.getEno());
        // Restoring from the history data id brings back the same code, category and status, and
        // removes the history data rows.
        requestService.restoreData(new Long[] {hid});
        Request back = (Request) one("from Request where etitle='Deleted one'");
        assertEquals(r.getRequestCode(), back.getRequestCode());
        assertEquals("Printer", back.getRequestCategory().getEventName());
        assertEquals("request_new", back.getStatus().getDno());
        assertTrue(ht.find("from HistoryData").isEmpty());
    }

    @Test
    public void countsPortalAndAutoComplete() {
        RequestQueryDTO q = new RequestQueryDTO();
        q.setLoginName("approver");
        // The task count is taken before the save, so the test holds whatever tasks already exist.
        int tasks = requestService.countRequestFlowTask(q).getCountMyRequestTask();
        RequestDTO d = dto("Portal zebra", "Software");
        d.setCreatedByName("approver");
        d.setApprovalNo(user("approver"));
        RequestDetailDTO r = requestService.findRequestById(requestService.saveRequest(d));
        // Setting an approver puts the new request into `request_approval` with a `Ref-` code and
        // adds one task to the approver's count.
        assertEquals("request_approval", r.getStatusCode());
        assertTrue(r.getRequestCode().startsWith("Ref-"));
        assertEquals(tasks + 1, (int) requestService.countRequestFlowTask(q).getCountMyRequestTask());
        assertEquals("Portal zebra", requestService.findRequestAutoComplete("etitle", "zebra").get(0).getLabel());
    }

    @Test
    public void requestStat() {
        assign("Stat a", "admin");
        assign("Stat b", "admin");
        assign("Stat c", "admin");
        assign("Stat d", "tech2");
        List<StatResultDTO> stat = requestService.requestStat(new RequestQueryDTO());
        // The statistics must come back sorted by quantity, highest first.
        for (int i = 1; i < stat.size(); i++) assertTrue(stat.get(i - 1).getQuantity() >= stat.get(i).getQuantity());
        Map<String, String> byName = new HashMap<String, String>();
        for (StatResultDTO s : stat) byName.put(s.getName(), s.getQuantity() + " " + s.getBgColor() + " " + s.getBusy());
        // Each value reads quantity, colour and busy label; three assignments give `Normal`, one
        // gives `Idle`.
        assertEquals("3 #FFFF00 Normal", byName.get("admin"));
        assertEquals("1 #00FF00 Idle", byName.get("tech2"));
    }

    @Test
    public void templateVariablesCompanyCountsAndVisitByEmail() {
        RequestDetailDTO r = save("Template", "Hardware");
        TemplateVariableDTO t = requestService.request2TemplateVariableDTO(r.getEno());
        assertEquals(r.getRequestCode(), t.getEcode());
        assertEquals("Template", t.getEtitle());
        assertEquals("user1@localhost", t.getCreatedByEmail());
        assertEquals("New", t.getStatusName());
        assertEquals("Hardware", t.getEcategoryName());

        List<CustomerDataCountDTO> counts = requestService.requestDataCountByCompanyNo("user1");
        assertEquals("Lantavio", counts.get(0).getOrgName());
        // The service's total for the company must equal a direct count of its requests.
        assertEquals(one("select count(*) from Request where companyNo=?", company()), (long) counts.get(0).getTotal());

        assertTrue(requestService.requestVisitByEmail(r.getEno(), "Good"));
        // The first visit record is accepted; a second is refused and the first text is kept.
        assertFalse(requestService.requestVisitByEmail(r.getEno(), "Again"));
        assertEquals("Good", ht.get(Request.class, r.getEno()).getVisitRecord());
    }

    @Test
    public void importRequest() throws Exception {
        File f = File.createTempFile("requests", ".csv");
        FileWriter w = new FileWriter(f);
        // Two rows with code, category, title, status and priority in fixed columns; the import
        // summary expects both to be inserted.
        w.write("1,IMP-1,Printer,1700000000,,Uma,,Imported,,,New,,,,,Low\n2,IMP-2,Network,1700000000,,Tom,,Imported 2,,,Closed,,,,,High\n");
        w.close();
        assertEquals("Total:2,Insert:2,Update:0,Failure:0", requestService.importRequest(f));
        Request r = (Request) one("from Request where requestCode='IMP-1'");
        assertEquals("Imported", r.getEtitle());
        // The stored creator is `user1`, the signed-in user, and not the name in the row; `Low`
        // maps to `priority_low`.
        assertEquals("user1", r.getCreatedBy().getLoginName());
        assertEquals("priority_low", r.getPriority().getDno());
        assertEquals("Printer", r.getEventCategory().getEventName());
    }
}
