/*
 * Exercises the request service's CSV export and full-text search against a running Spring
 * context, checking both against rows the tests create themselves. `save` creates a request from
 * `dto`, and `cost` attaches work-time and fee records to a request number. `csv` reads an export
 * back into one `Title|Status|SLA Status|Work Time|Cost` string per row, header included. Each
 * test then compares the whole export, or one row of it, with an expected string. The query test
 * also runs four exports at once and checks that they agree.
 */
package com.lantavio.itsm.request.service;

import static org.junit.Assert.*;

import com.lantavio.common.compass.dto.CompassQueryDTO;
import com.lantavio.common.config.customfilter.entity.CustomFilter;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.file.csv.CSVReader;
import com.lantavio.common.security.dao.ICompanyDAO;
import com.lantavio.common.tools.dto.CostDTO;
import com.lantavio.common.tools.service.ICostService;
import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.dto.RequestGridDTO;
import com.lantavio.itsm.request.dto.RequestQueryDTO;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RequestExportTest extends AbstractContextTest {
    @Autowired IRequestService requestService;
    @Autowired ICostService costService;
    @Autowired ICompanyDAO companyDAO;
    @Autowired HibernateTemplate hibernateTemplate;

    /**
     * Returns the request number that `saveRequest` gives back, so callers can attach costs or
     * reload the request.
     */
    Long save(String title) {
        return requestService.saveRequest(dto(title));
    }

    /**
     * Calls `importConfigData` on every build, then looks up the company by organisation name;
     * `findUniqueBy` implies exactly one company must carry that name.
     */
    RequestDTO dto(String title) {
        importConfigData();
        RequestDTO dto = new RequestDTO();
        dto.setEtitle(title);
        dto.setCompanyNo(companyDAO.findUniqueBy("orgName", "Lantavio").getOrgNo());
        dto.setCreatedByName("user1");
        return dto;
    }

    /**
     * Each call saves one cost against `eno` under event type `itsm.request`; the exports below
     * show that an entry with a null type counts toward Work Time and Cost, while the `HANG` entry
     * does not.
     */
    void cost(Long eno, String type, long minutes, double fees) {
        CostDTO c = new CostDTO();
        c.setEno(eno);
        c.setEventType("itsm.request");
        c.setType(type);
        c.setActualTime(minutes);
        c.setTotalFees(fees);
        costService.saveCost(c);
    }

    /**
     * Takes columns 1, 3, 20, 21 and 22 of every row, so each exported row must have at least 23
     * columns or indexing throws.
     */
    List<String> csv(InputStream in) throws Exception {
        CSVReader r = new CSVReader(new InputStreamReader(in));
        List<String> rows = new ArrayList<String>();
        for (String[] row; (row = r.readNext()) != null;)
            rows.add(row[1] + "|" + row[3] + "|" + row[20] + "|" + row[21] + "|" + row[22]);
        return rows;
    }

    @Test
    public void exportByQuery() throws Exception {
        Long eno = save("Toner empty");
        save("Toner low");
        save("Mouse broken");
        cost(eno, null, 1590, 30);
        cost(eno, "HANG", 600, 100);
        // Worked through: the title filter keeps both Toner requests and drops `Mouse broken`; the
        // first carries 1590 minutes, which is 26.5 hours and prints as 1 day 2 hours 30 minutes,
        // plus a fee of 30, while its `HANG` entry of 600 minutes and 100 is left out of both
        // totals.
        RequestQueryDTO q = new RequestQueryDTO();
        q.setEtitle("Toner");
        q.setLastUpdater("admin");
        assertEquals("[Title|Status|SLA Status|Work Time|Cost, Toner empty|New|To Be Responded|1天2小时30分|30.0, "
            + "Toner low|New|To Be Responded|0天0小时0分|0.0]", csv(requestService.exportRequestItems(q, "eno", "asc")).toString());
        // exports made at the same time each sum their own rows' work time and cost
        for (int i = 0; i < 20; i++) {
            // Batch i gets 60*i minutes and fee i, so batch 19 totals 1140 minutes, that is 19
            // hours, and 19.0.
            cost(save("Ink batch " + i), null, 60 * i, i);
        }
        // Four threads append to this list, so it is synchronized.
        final List<String> exports = Collections.synchronizedList(new ArrayList<String>());
        List<Thread> users = new ArrayList<Thread>();
        for (int i = 0; i < 4; i++) {
            // Each thread builds its own query object, and an exception is stored as text so the
            // assertion message shows it instead of the thread dying silently.
            users.add(new Thread() {
                public void run() {
                    RequestQueryDTO ink = new RequestQueryDTO();
                    ink.setEtitle("Ink");
                    ink.setLastUpdater("admin");
                    try {
                        exports.add(csv(requestService.exportRequestItems(ink, "eno", "asc")).toString());
                    } catch (Exception e) {
                        exports.add(e.toString());
                    }
                }
            });
        }
        // All threads start before any join, so the four exports overlap in time.
        for (Thread t : users) {
            t.start();
        }
        for (Thread t : users) {
            t.join();
        }
        // Four entries means each thread added exactly one result, whether an export or an error.
        assertEquals(4, exports.size());
        for (String export : exports) {
            assertTrue(export, export.contains("Ink batch 19|New|To Be Responded|0天19小时0分|19.0"));
            // Every export must equal the first, so no concurrent export may see another's totals.
            assertEquals(exports.get(0), export);
        }
    }

    @Test
    public void exportByFilter() throws Exception {
        save("Monitor flickers");
        save("Cable cut");
        CustomFilter f = new CustomFilter();
        // A saved custom filter with one `like` condition on the title; the export is then driven
        // by its id rather than by a query object.
        f.getConditions().add(condition("etitle", "like", "Monitor"));
        hibernateTemplate.save(f);
        assertEquals("[Title|Status|SLA Status|Work Time|Cost, Monitor flickers|New|To Be Responded|0天0小时0分|0.0]",
            csv(requestService.exportRequestItems(f.getFilterId(), "eno", "asc")).toString());
    }

    @Test
    public void fullSearch() throws Exception {
        Long eno = save("Scanner offline");
        save("Scanner slow");
        save("Scanner jammed");
        // A request with an unknown process key must fail to save, and the empty catch accepts any
        // `RuntimeException`; the later search for `missing` finding nothing shows the request was
        // not kept or indexed.
        RequestDTO refused = dto("Scanner missing");
        refused.setProcessKey("NoSuchProcess");
        try {
            requestService.saveRequest(refused);
            fail();
        } catch (RuntimeException rolledBack) {
        }
        CompassQueryDTO q = new CompassQueryDTO();
        q.setLastUpdater("admin");
        q.setQueryString("Scanner");
        // Three `Scanner` hits in all; with pages of two, the second page holds the single
        // remaining row.
        PageDTO p = requestService.fullSearch(q, 2, 2);
        assertEquals(3, p.getTotalSize());
        assertEquals(1, p.getData().size());
        q.setQueryString("missing");
        assertEquals(0, requestService.fullSearch(q, 1, 10).getTotalSize());
        // An export with no hits still yields its header row.
        assertEquals("only the header", 1, csv(requestService.exportRequestItems(q)).size());
        RequestDTO dto = requestService.findRequestById(eno);
        // Retitling the request and searching for the new word checks that the search index
        // follows `updateRequest`, and that the export reflects the new title.
        dto.setEtitle("Plotter offline");
        requestService.updateRequest(dto);
        q.setQueryString("Plotter");
        p = requestService.fullSearch(q, 1, 10);
        assertEquals(eno, ((RequestGridDTO) p.getData().get(0)).getEno());
        assertEquals(1, p.getTotalSize());
        assertEquals("Plotter offline|New|To Be Responded|0天0小时0分|0.0", csv(requestService.exportRequestItems(q)).get(1));
    }
}
