/*
 * Checks the config import against a private copy of configData/, named by the config.data.path
 * property set at class load. The copy leaves out function.csv and gains one appended organization
 * row, so the first import must report failure. After function.csv is copied in, a second import
 * must succeed, sample rows are counted by HQL, and a third import reports configed. All steps
 * share one directory and one database, so they must run in this order.
 */
package com.lantavio.itsm.request.action;

import static org.junit.Assert.assertEquals;

import com.lantavio.itsm.request.AbstractContextTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ConfigDataLoaderTest extends AbstractContextTest {
    /** a copy of configData/ */
    private static final File DIR = new File("target/test-config/" + System.nanoTime());
    static {
        System.setProperty("config.data.path", DIR.getPath());
    }
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Test
    public void importsOnceAndFailsWithoutAFile() throws Exception {
        DIR.mkdirs();
        for (File f : new File("configData").listFiles()) {
            if (f.isFile() && !f.getName().equals("function.csv")) {
                // Files.copy refuses an existing target; the nanoTime-named directory starts
                // empty.
                Files.copy(f.toPath(), new File(DIR, f.getName()).toPath());
            }
        }
        // The appended organization has hours 09:00 to 18:00 and an empty last column, which the
        // Field Service check below expects as zero holidays.
        Files.write(new File(DIR, "organizations.csv").toPath(), "Field Service,Lantavio,services,Mon,09:00,18:00,\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
        assertEquals("failure", effect());
        Files.copy(new File("configData/function.csv").toPath(), new File(DIR, "function.csv").toPath());
        assertEquals("success", effect());
        assertEquals(1, rows("from Company where orgName=?", "Lantavio"));
        assertEquals(1, rows("from User u where u.loginName=? and u.email=? and u.orgnization.orgName=?", "tech2", "tech2@localhost", "Second Line"));
        // Helpdesk comes from the copied files and is expected with an end hour of 18 and two
        // holidays.
        assertEquals(1, rows("from OrganizationServices o where o.orgName=? and o.serviceTime.endHour=18 and size(o.holidays)=2", "Helpdesk"));
        assertEquals(1, rows("from OrganizationServices o where o.orgName=? and size(o.holidays)=0", "Field Service"));
        assertEquals(1, rows("from DataDictionaryItems where dno=? and remark=?", "workload_busy", "5-1000"));
        assertEquals(1, rows("from EventCategory c where c.eventName=? and c.parent.categoryCodeRule=?", "Printer", "HW"));
        assertEquals(1, rows("from SLARule where ruleName=? and respondTime=900 and finishTime=7200", "Urgent"));
        assertEquals(1, rows("from ProcessUse where useName=? and requestProcessKey=?", "processUse", "Request"));
        // Run again on data already imported, the loader reports configed instead of success.
        assertEquals("configed", effect());
    }

    /**
     * Fetches the loader bean, runs one import and returns the effect string the loader leaves
     * behind.
     */
    private String effect() {
        ConfigDataLoader loader = ctx.getBean(ConfigDataLoader.class);
        loader.importConfigData();
        return loader.getEffect();
    }

    private int rows(String hql, Object... values) {
        return hibernateTemplate.find(hql, values).size();
    }
}
