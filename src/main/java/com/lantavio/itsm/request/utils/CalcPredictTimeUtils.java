/*
 * Estimates when a request is due by moving its creation time forward through a daily service
 * window and skipping non-working days. calcPredictTime first normalises the window on the given
 * ServiceTime, then asks mergeHoliday for a sorted list of off dates: closed weekdays, the
 * creation day if it starts after closing, and holidays. It then shifts the start onto working
 * time and adds whole windows as days and the remainder as milliseconds. dateContains and
 * timeEqual compare days by year, month and day in the default time zone. The setters change the
 * caller's ServiceTime in place, so the caller sees the normalised hours afterwards.
 */
package com.lantavio.itsm.request.utils;

import com.lantavio.common.security.entity.Holiday;
import com.lantavio.common.security.entity.ServiceTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 计算预计完成时间
 *
 */
public class CalcPredictTimeUtils {

    /**
     * 根据日期获取时分的毫秒数
     *
     * @param theDate
     * @return
     */
    public Long getTimeOfDay(Date theDate) {
        Calendar theDateCl = new GregorianCalendar();
        theDateCl.setTime(theDate);
        // Seconds and milliseconds are dropped, so 09:30:45 gives 9*3600000 + 30*60000 =
        // 34,200,000.
        return Long.valueOf(theDateCl.get(Calendar.HOUR_OF_DAY) * 3600000L + theDateCl.get(Calendar.MINUTE) * 60000L);
    }

    /**
     * 计算预计完成时间, 根据响应时间、服务时间及节假日进行计算；
     *
     * @param slaResponse
     * @param createdTime
     * @param holidays
     * @param serviceTime
     * @return
     */
    public Long calcPredictTime(Long slaResponse, Long createdTime, List<Holiday> holidays, ServiceTime serviceTime) {
        // An end of 00:00 is read as the end of the day and becomes 23:59.
        if (serviceTime.getEndHour() == 0L && serviceTime.getEndMinute() == 0L) {
            serviceTime.setEndHour(23);
            serviceTime.setEndMinute(59);
        }
        // All-day service overrides any configured hours with 00:00 to 24:00, so one working day
        // is a full 24-hour window.
        if (serviceTime.getAllday()) {
            serviceTime.setStartHour(0);
            serviceTime.setStartMinute(0);
            serviceTime.setEndHour(24);
            serviceTime.setEndMinute(0);
        }
        // 合并假期
        List<Date> offdays = mergeHoliday(createdTime, serviceTime, holidays);
        // 如果创建时间不在休息日中，并且服务时间未开始
        if (!dateContains(offdays, new Date(createdTime)) && getTimeOfDay(new Date(createdTime)) < serviceTime.getStartTime()) {
            // On a working day before opening, the start moves to that day's opening time; for
            // example, 07:00 with a 09:00 start gains 2 hours.
            createdTime = createdTime + (serviceTime.getStartTime() - getTimeOfDay(new Date(createdTime)));
        }

        // If the start lies strictly inside the window and the SLA outlasts the rest of today,
        // that remainder is spent now. Today is then put first in the off list, so the next loop
        // moves the start to tomorrow's opening. Example: 16:00 with an 18:00 end and a 5h SLA
        // leaves 3h.
        if (!dateContains(offdays, new Date(createdTime)) && (getTimeOfDay(new Date(createdTime)) > serviceTime.getStartTime() && getTimeOfDay(new Date(createdTime)) < serviceTime.getEndTime())
                && slaResponse > (serviceTime.getEndTime() - getTimeOfDay(new Date(createdTime)))) {
            offdays.add(0, new Date(createdTime));
            slaResponse = slaResponse - (serviceTime.getEndTime() - getTimeOfDay(new Date(createdTime)));
        }

        // With the list sorted and today at its front, each match moves the start one day on. A
        // run of consecutive off days, such as a weekend, is therefore passed in a single pass.
        for (Date date : offdays) {
            if (timeEqual(date, createdTime)) {
                Calendar cl = new GregorianCalendar();
                cl.setTimeInMillis(createdTime);
                cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) + 1);
                cl.set(Calendar.HOUR_OF_DAY, serviceTime.getStartHour());
                cl.set(Calendar.MINUTE, serviceTime.getStartMinute());
                // Milliseconds keep their old value; only the hour, minute and second are reset.
                cl.set(Calendar.SECOND, 0);
                createdTime = cl.getTimeInMillis();
            }
        }

        Long realServiceTime = createdTime;
        Long workTimes = serviceTime.getEndTime() - serviceTime.getStartTime();
        // Each whole service window counts as one working day. Example: a 9h window and a 20h
        // SLA give 2 working days plus 2h.
        Long workDays = slaResponse / workTimes;
        Long lastTimes = slaResponse % workTimes;

        if (workDays > 0) {
            // 加上整工作日的天数, passing over the off days inside the span
            for (long i = 0; i < workDays; i++) {
                realServiceTime += 24 * 3600 * 1000;
                // Only the landing date is checked, so a run of off days such as Saturday and
                // Sunday is stepped over before the next whole day is counted.
                while (dateContains(offdays, new Date(realServiceTime))) {
                    realServiceTime += 24 * 3600 * 1000;
                }
            }
        }
        if (lastTimes > 0) {
            // 加上零散的时间
            realServiceTime += lastTimes;
        }

        // A due date that lands on an off day is pushed forward one day at a time, and the sorted
        // list lets consecutive off days chain.
        for (Date date : offdays) {
            if (timeEqual(date, realServiceTime)) {
                realServiceTime += 24 * 3600 * 1000;
            }
        }
        return realServiceTime;
    }

    /**
     * 判断日期是否包含其中
     *
     * @param dateList
     * @param theDate
     * @return
     */
    private Boolean dateContains(List<Date> dateList, Date theDate) {
        // A null or empty list contains nothing. Any time within a listed day matches.
        if (dateList != null && dateList.size() > 0) {
            Calendar theDateCl = new GregorianCalendar();
            theDateCl.setTime(theDate);
            for (Date date : dateList) {
                Calendar dateCl = new GregorianCalendar();
                dateCl.setTime(date);
                if (theDateCl.get(Calendar.YEAR) == dateCl.get(Calendar.YEAR)
                        && theDateCl.get(Calendar.MONTH) == dateCl.get(Calendar.MONTH)
                        && theDateCl.get(Calendar.DAY_OF_MONTH) == dateCl.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 合并服务假日和法定假日
     */
    private List<Date> mergeHoliday(Long createdTime, ServiceTime serviceTime, List<Holiday> holidays) {
        // Stays null when serviceTime is null, which skips the weekday step below.
        List<Integer> offDays = null;
        if (serviceTime != null) {
            offDays = new ArrayList<>();
            if (!serviceTime.getMonday()) {
                offDays.add(Calendar.MONDAY);
            }
            if (!serviceTime.getTuesday()) {
                offDays.add(Calendar.TUESDAY);
            }
            if (!serviceTime.getWednesday()) {
                offDays.add(Calendar.WEDNESDAY);
            }
            if (!serviceTime.getThursday()) {
                offDays.add(Calendar.THURSDAY);
            }
            if (!serviceTime.getFriday()) {
                offDays.add(Calendar.FRIDAY);
            }
            if (!serviceTime.getSaturday()) {
                offDays.add(Calendar.SATURDAY);
            }
            if (!serviceTime.getSunday()) {
                offDays.add(Calendar.SUNDAY);
            }
        }

        List<Date> offDates = new ArrayList<>();

        // 如果创建时间在工作结束之后，则创建当天排除工作
        Long createdTimeOfDay = getTimeOfDay(new Date(createdTime));

        // If the request is created at or after closing time, the creation day itself counts as
        // off and is stored at midnight.
        if (createdTimeOfDay >= serviceTime.getEndTime()) {
            Calendar c = new GregorianCalendar();
            c.setTimeInMillis(createdTime);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            offDates.add(c.getTime());

        }

        if (offDays != null) {
            for (Integer offday : offDays) {
                Calendar c = new GregorianCalendar();
                // Weekday off days are listed for three weeks, counted from createdTime.
                for (int i = 0; i < 3; i++) {
                    Long nextWeek = i * (7 * 24 * 3600 * 1000L);
                    c.setTime(new Date(createdTime + nextWeek));
                    // Setting DAY_OF_WEEK picks that weekday within the week containing
                    // createdTime plus i weeks, so the date may fall before createdTime. Week
                    // boundaries follow the default locale's first day of the week.
                    c.set(Calendar.DAY_OF_WEEK, offday);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    if (!dateContains(offDates, c.getTime())) {
                        offDates.add(c.getTime());
                    }
                }
            }
        }

        if (holidays != null && holidays.size() > 0) {
            for (Holiday hd : holidays) {
                // Each holiday is added as stored, unless a date on the same calendar day is
                // already listed.
                if (!dateContains(offDates, hd.getHdate())) {
                    offDates.add(hd.getHdate());
                }
            }
        }
        // The chaining loops in calcPredictTime rely on this ascending order.
        Collections.sort(offDates);
        return offDates;
    }

    /**
     * 两个日期是否在同一天
     *
     * @param date1
     * @param dateLong
     * @return
     */
    private Boolean timeEqual(Date date1, Long dateLong) {
        Calendar date1Cl = new GregorianCalendar();
        date1Cl.setTime(date1);
        Calendar dateLongCl = new GregorianCalendar();
        dateLongCl.setTimeInMillis(dateLong);

        // The second date arrives as epoch milliseconds and is compared on the same year, month
        // and day fields.
        if (date1Cl.get(Calendar.YEAR) == dateLongCl.get(Calendar.YEAR)
                && date1Cl.get(Calendar.MONTH) == dateLongCl.get(Calendar.MONTH)
                && date1Cl.get(Calendar.DAY_OF_MONTH) == dateLongCl.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }
}
