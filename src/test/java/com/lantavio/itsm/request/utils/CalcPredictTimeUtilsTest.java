/*
 * Checks CalcPredictTimeUtils.calcPredictTime against a ServiceTime open Monday to Friday, 09:00
 * to 18:00. Each case parses a creation time, adds an SLA (two service hours unless given) and
 * compares the due time, formatted back to minutes. Hours outside the window, weekend days and
 * listed holidays are expected not to count toward the SLA.
 */
package com.lantavio.itsm.request.utils;

import static org.junit.Assert.assertEquals;

import com.lantavio.common.security.entity.Holiday;
import com.lantavio.common.security.entity.ServiceTime;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The SLA deadline job on a Monday-to-Friday 09:00-18:00 service time. */
public class CalcPredictTimeUtilsTest {

    private static final long HOURS_2 = 2 * 3600000L;
    /**
     * Parsing the creation time and formatting the result both use the default time zone, so the
     * zone cancels out and the expected strings hold anywhere.
     */
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private ServiceTime workWeek() {
        ServiceTime st = new ServiceTime();
        st.setStartHour(9);
        st.setEndHour(18);
        st.setMonday(true);
        st.setTuesday(true);
        st.setWednesday(true);
        st.setThursday(true);
        st.setFriday(true);
        return st;
    }

    private String deadline(String created, List<Holiday> holidays) throws Exception {
        return deadline(HOURS_2, created, holidays);
    }

    private String deadline(long sla, String created, List<Holiday> holidays) throws Exception {
        // A fresh ServiceTime and CalcPredictTimeUtils are built for every call, so the cases
        // share no state.
        long due = new CalcPredictTimeUtils().calcPredictTime(sla, fmt.parse(created).getTime(), holidays, workWeek());
        return fmt.format(due);
    }

    @Test
    public void deadlinesFollowTheServiceWindow() throws Exception {
        List<Holiday> none = Collections.emptyList();
        assertEquals("inside the window", "2020-12-16 12:00", deadline("2020-12-16 10:00", none));
        // 07:30 is before opening, so counting starts at 09:00, and 09:00 plus two hours gives
        // 11:00.
        assertEquals("before the window", "2020-12-16 11:00", deadline("2020-12-16 07:30", none));
        // 19:00 is after closing, so the two hours start at Thursday 09:00, giving 11:00.
        assertEquals("after the window", "2020-12-17 11:00", deadline("2020-12-16 19:00", none));
    }

    @Test
    public void holidayAndWeekendOfTheCreationWeekArePassedOver() throws Exception {
        Holiday christmas = new Holiday();
        christmas.setHdate(fmt.parse("2020-12-25 00:00"));
        // Thursday 17:00: one hour on Thursday, then Friday (holiday), Saturday and Sunday are off.
        assertEquals("2020-12-28 10:00", deadline("2020-12-24 17:00", Collections.singletonList(christmas)));
        // Thursday 10:00, 27 service hours: 8 on Thursday, Friday and Monday whole, then one on Tuesday.
        assertEquals("2020-12-22 10:00", deadline(27 * 3600000L, "2020-12-17 10:00", Collections.<Holiday>emptyList()));
    }
}
