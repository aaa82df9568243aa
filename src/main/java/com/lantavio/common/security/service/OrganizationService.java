/*
 * Imports organisations from a CSV file in one transaction, each row becoming an Organization or,
 * when column 2 is "services", an OrganizationServices with a ServiceTime built by serviceTime and
 * Holiday rows for the listed dates. Each row's parent is looked up by orgName before the row is
 * saved, so a parent must come from an earlier row or existing data. The organisation is saved
 * before its holidays, which reference it.
 */
package com.lantavio.common.security.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.security.dao.HolidayDAO;
import com.lantavio.common.security.dao.IOrganizationDAO;
import com.lantavio.common.security.entity.Holiday;
import com.lantavio.common.security.entity.Organization;
import com.lantavio.common.security.entity.OrganizationServices;
import com.lantavio.common.security.entity.ServiceTime;

import java.io.File;
import java.text.SimpleDateFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 机构: 导入 organizations.csv; type "services" 为服务机构, 带服务时间和节假日
 */
public class OrganizationService implements IOrganizationService {
    @Autowired
    private IOrganizationDAO organizationDAO;
    @Autowired
    private HolidayDAO holidayDAO;

    @Transactional
    public void importOrganization(String path) throws Exception {
        for (String[] row : CSVRows.read(new File(path))) {
            // The match is exact and case-sensitive; any other value, including an empty one,
            // gives a plain Organization.
            boolean services = "services".equals(row[2]);
            Organization org = services ? new OrganizationServices() : new Organization();
            org.setOrgName(row[0]);
            org.setParentOrg(organizationDAO.findUniqueBy("orgName", row[1]));
            // Columns 3 to 6 are read only for service rows, so a plain row needs just three
            // columns.
            if (services) {
                ((OrganizationServices) org).setServiceTime(serviceTime(row[3], row[4], row[5]));
            }
            // Saving cascades to the ServiceTime and makes the organisation persistent before the
            // holidays below point to it.
            organizationDAO.save(org);
            // An empty column 6 gives no holidays; dates are split on single spaces, so two
            // adjacent spaces produce an empty string that parse rejects.
            for (String day : services && row[6].length() > 0 ? row[6].split(" ") : new String[0]) {
                Holiday holiday = new Holiday();
                holiday.setHdate(new SimpleDateFormat("yyyy-MM-dd").parse(day));
                holiday.setOrganizationServices((OrganizationServices) org);
                holidayDAO.save(holiday);
            }
        }
    }

    /**
     * Builds a schedule from column texts with start and end as HH:mm: "08:30" gives hour 8 from
     * substring(0, 2) and minute 30 from substring(3), while "8:30" makes substring(0, 2) "8:" and
     * parseInt throws NumberFormatException.
     */
    private ServiceTime serviceTime(String days, String start, String end) {
        ServiceTime st = new ServiceTime();
        st.setStartHour(Integer.parseInt(start.substring(0, 2)));
        st.setStartMinute(Integer.parseInt(start.substring(3)));
        st.setEndHour(Integer.parseInt(end.substring(0, 2)));
        st.setEndMinute(Integer.parseInt(end.substring(3)));
        // Day flags come from case-sensitive substring checks in any order or separator, so
        // "Mon,Wed,Fri" sets exactly those three; allday is left false.
        st.setMonday(days.contains("Mon"));
        st.setTuesday(days.contains("Tue"));
        st.setWednesday(days.contains("Wed"));
        st.setThursday(days.contains("Thu"));
        st.setFriday(days.contains("Fri"));
        st.setSaturday(days.contains("Sat"));
        st.setSunday(days.contains("Sun"));
        return st;
    }
}
