/*
 * Saves requests straight through the DAOs, with fresh users, organizations and dictionary items,
 * and checks the query methods by the titles they return. Each test uses its own company numbers
 * or title prefixes, since all tests share one in-memory database. Tests whose queries are not
 * filtered by company use has, which only checks that one title is present and another absent.
 * Requests are built by req and not stored until save, which returns the same instance so its
 * generated eno can be read.
 */
package com.lantavio.itsm.request.dao;

import static org.junit.Assert.*;

import com.lantavio.common.config.dictionary.dao.IDataDictionaryItemsDAO;
import com.lantavio.common.config.dictionary.entity.DataDictionaryItems;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.security.dao.IOrganizationDAO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.Organization;
import com.lantavio.common.security.entity.User;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dto.RequestCountResultDTO;
import com.lantavio.itsm.request.dto.RequestQueryDTO;
import com.lantavio.itsm.request.entity.EventCount;
import com.lantavio.itsm.request.entity.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RequestDAOTest extends AbstractContextTest {
    @Autowired IRequestDAO requestDAO;
    @Autowired IEventCountDAO eventCountDAO;
    @Autowired IUserDAO userDAO;
    @Autowired IOrganizationDAO organizationDAO;
    @Autowired IDataDictionaryItemsDAO itemsDAO;
    @Autowired HibernateTemplate ht;
    static final long DAY = 86400000L;

    /**
     * Saves a new item on every call, so two requests given the same status string get two items
     * sharing one dno.
     */
    DataDictionaryItems item(String dno) {
        DataDictionaryItems i = new DataDictionaryItems();
        i.setDno(dno);
        itemsDAO.save(i);
        return i;
    }

    User user(String login, Organization org) {
        User u = new User();
        u.setLoginName(login);
        u.setFullName("Full " + login);
        u.setOrgnization(org);
        userDAO.save(u);
        return u;
    }

    /**
     * A null status leaves the status unset; createdOn is the current time, which the date-range
     * and daily-count checks rely on.
     */
    Request req(long company, String title, String status, User cby, User asg) {
        Request r = new Request();
        r.setCompanyNo(company);
        r.setEtitle(title);
        r.setStatus(status == null ? null : item(status));
        r.setCreatedBy(cby);
        r.setAssignee(asg);
        r.setCreatedOn(new Date());
        return r;
    }

    Request req(long company, String title) {
        return req(company, title, null, null, null);
    }

    Request save(Request r) {
        requestDAO.saveRequest(r);
        return r;
    }

    /**
     * Casts each element to Request and prints the titles in list order, for example "[printer
     * jam, mail down]".
     */
    String titles(List<?> list) {
        List<String> t = new ArrayList<String>();
        for (Object r : list) t.add(((Request) r).getEtitle());
        return t.toString();
    }

    /**
     * Sorts by eno ascending, so titles come back in the order the requests were saved.
     */
    String pager(RequestQueryDTO q) {
        return titles(requestDAO.findPager(q, "eno", "asc").getData());
    }

    @Test
    public void findPager() {
        User u1 = user("fp1", null), u2 = user("fp2", null);
        Organization group = new Organization();
        organizationDAO.save(group);
        Request r1 = req(101, "printer jam", "request_one", u1, u2);
        r1.setPriority(item("priority_high"));
        r1.setOwner(u1);
        r1.setAssigneeGroup(group);
        save(r1);
        Request r2 = req(101, "mail down", "request_new", u2, u2);
        r2.setCreatedOn(new Date(System.currentTimeMillis() - 10 * DAY));
        save(r2);
        save(req(102, "printer x", "request_one", u1, u1));
        RequestQueryDTO q = new RequestQueryDTO();
        q.setCompanyNos(new Long[] {101L});
        // Company 101 keeps r1 and r2 and drops the request saved under 102.
        assertEquals("[printer jam, mail down]", pager(q));
        q.setEtitle("printer");
        // The title filter adds to the company filter still set on q, so "printer x" in company
        // 102 stays out.
        assertEquals("[printer jam]", pager(q));
        q = new RequestQueryDTO();
        q.setPriorityNo(r1.getPriority().getDcode());
        assertEquals("[printer jam]", pager(q));
        q = new RequestQueryDTO();
        q.setCreatedByName("fp1");
        assertEquals("[printer jam, printer x]", pager(q));
        q = new RequestQueryDTO();
        q.setCreatedByFullName("Full fp2");
        assertEquals("[mail down]", pager(q));
        q = new RequestQueryDTO();
        q.setAssigneeName("fp2");
        assertEquals("[printer jam, mail down]", pager(q));
        q.setCountQueryType("handle");
        q.setCurrentUser("fp2");
        // With the handle count type for fp2 only r1 stays: both are assigned to fp2, but r1 has
        // status request_one and r2 request_new.
        assertEquals("[printer jam]", pager(q));
        // a filter and a count type on the same association share one alias
        q = new RequestQueryDTO();
        q.setOwnerFullName("Full fp1");
        q.setCountQueryType("myOwnerRequest");
        q.setCurrentUser("fp1");
        assertEquals("[printer jam]", pager(q));
        q = new RequestQueryDTO();
        q.setAssigneeGroupNo(group.getOrgNo());
        q.setCountQueryType("assigneeGroupRequest");
        q.setOrgNo(group.getOrgNo());
        assertEquals("[printer jam]", pager(q));
        q = new RequestQueryDTO();
        q.setCompanyNo(101L);
        q.setStartTime(new Date(System.currentTimeMillis() - 2 * DAY));
        q.setEndTime(new Date());
        // r2 was created ten days back, outside the two-day window from startTime to now.
        assertEquals("[printer jam]", pager(q));
        q = new RequestQueryDTO();
        q.setCompanyNos(new Long[] {101L, 102L});
        q.setLimit(2);
        PageDTO page = requestDAO.findPager(q, "etitle", "desc");
        assertEquals("[printer x, printer jam]", titles(page.getData()));
        // Sorted by title descending, the three titles are printer x, printer jam, mail down;
        // limit 2 keeps the first two while the total still counts all three.
        assertEquals(3, page.getTotalSize());
    }

    @Test
    public void countRequest() {
        Organization org = new Organization();
        organizationDAO.save(org);
        User c1 = user("cr1", org), c2 = user("cr2", null);
        Request a = req(201, "a", "request_one", c1, c2);
        a.setOwner(c1);
        a.setAssigneeGroup(org);
        save(a);
        save(req(201, "b", "request_new", c1, c1));
        save(req(201, "c", "request_complete", c2, c1));
        save(req(201, "d", "request_notComprehensiveNotSubmitted", c1, null));
        save(req(202, "e", "request_new", c1, c1));
        RequestQueryDTO q = new RequestQueryDTO();
        q.setCompanyNos(new Long[] {201L});
        q.setLoginName("cr1");
        q.setOrgNo(org.getOrgNo());
        RequestCountResultDTO r = requestDAO.countRequest(q);
        // Only a to d are in company 201, giving 4. cr1 created a, b and d, giving 3, and is
        // assignee of b and c, giving 2. Only a has an owner and a group, and only d has the
        // not-submitted status. b is cr1's only new request and c cr1's only completed one.
        assertArrayEquals(new Integer[] {4, 3, 2, 1, 1, 3, 1, 1, 0, 1, 0}, new Integer[] {r.getCountAllRquest(), r.getCountMyRquest(),
            r.getCountMyPeRquest(), r.getCountMyOwRquest(), r.getMyNotComprehensiveNotSubmittedRequest(), r.getCountMyGroupProposedRequest(),
            r.getCountMyGrRquest(), r.getCountMyNoHandleRequest(), r.getCountMyIngHandleRequest(),
            r.getCountMyCompleteHandleRequest(), r.getCountMyCloseHandleRequest()});
    }

    @Test
    public void dayRequestCount() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String code = requestDAO.dayRequestCount(null);
        // A null prefix gives Ref; the code is the prefix, a dash, today's yyyyMMdd and a counter.
        assertTrue(code.startsWith("Ref-" + today));
        // "Ref-" is four characters and the date eight, so the counter starts at index 12.
        int n = Integer.parseInt(code.substring(12));
        EventCount ec = new EventCount();
        ec.setType("itsm.request");
        eventCountDAO.save(ec);
        // After one more itsm.request EventCount row the counter is expected to grow by one,
        // zero-padded to five digits under the HW prefix: n = 41 gives HW-<today>00042.
        assertEquals(String.format("HW-%s%05d", today, n + 1), requestDAO.dayRequestCount("HW"));
    }

    @Test
    public void findRequestPortal() {
        User o1 = user("po1", null), o2 = user("po2", null);
        save(req(401, "a", "request_one", o1, o2));
        save(req(401, "b", "request_new", o1, null));
        save(req(401, "c", "request_complete", o1, null));
        Request d = req(401, "d", "request_new", o2, null);
        d.setCloseTime(new Date());
        save(d);
        RequestQueryDTO q = new RequestQueryDTO();
        q.setLoginName("po1");
        // po1 created a, b and c; c is complete, so a and b remain, listed b before a.
        assertEquals("[b, a]", titles(requestDAO.findRequestPortal(q)));
        q = new RequestQueryDTO();
        q.setTechnicianName("po2");
        assertEquals("[a]", titles(requestDAO.findRequestPortal(q)));
        q = new RequestQueryDTO();
        q.setQueryTag("unAssign");
        q.setCompanyNos(new Long[] {401L});
        // Of the company 401 requests only b is new, unassigned and not closed: a has an assignee,
        // c is complete and d has a close time.
        assertEquals("[b]", titles(requestDAO.findRequestPortal(q)));
    }

    void has(List<?> list, String in, String out) {
        String t = titles(list);
        // The title list is the failure message; out is matched as a substring, so "au x" rules
        // out both au x1 and au x2.
        assertTrue(t, t.contains(in) && !t.contains(out));
    }

    @Test
    public void findAutoupdateRequest() {
        save(req(501, "au open"));
        Request b = req(501, "au x1"), c = req(501, "au x2");
        b.setRequestResolvedTime(new Date());
        save(b);
        save(c);
        // bulkUpdate writes dataFlag in the database directly, without loading the entity.
        ht.bulkUpdate("update Request set dataFlag=? where eno=?", 99, c.getEno());
        has(requestDAO.findAutoupdateRequest(), "au open", "au x");
    }

    @Test
    public void findUnresolved() {
        long late = System.currentTimeMillis() - 7200000L;
        Request a = req(801, "un late"), b = req(801, "un x1"), c = req(801, "un x2");
        a.setMaxCompleteTime(late);
        b.setMaxCompleteTime(late);
        b.setRequestResolvedTime(new Date());
        c.setMaxCompleteTime(late + 7200000L);
        save(a);
        save(b);
        save(c);
        // a's deadline passed two hours ago and it is still unresolved; b is resolved and c's
        // deadline is about now, and both are expected to be left out.
        has(requestDAO.findUnresolved(3600000L), "un late", "un x");
    }

    @Test
    public void findSLAStatusRequest() {
        Request b = req(901, "sla closed"), c = req(901, "sla x");
        b.setCloseTime(new Date());
        c.setCloseTime(new Date());
        c.setSlaState(item("sla_x"));
        save(req(901, "sla open"));
        save(b);
        save(c);
        List<Request> list = requestDAO.findSLAStatusRequest();
        has(list, "sla open", "sla x");
        // b and c are both closed and differ only in SLA state, so the sla_x state is what keeps c
        // out of the list.
        has(list, "sla closed", "sla x");
    }

    @Test
    public void findByIds() {
        Request a = save(req(1001, "id a")), b = save(req(1001, "id b"));
        save(req(1001, "id c"));
        assertEquals("[id a, id b]", titles(requestDAO.findByIds(new Long[] {a.getEno(), b.getEno()})));
        // A null id array gives null rather than an empty list.
        assertNull(requestDAO.findByIds(null));
    }
}
