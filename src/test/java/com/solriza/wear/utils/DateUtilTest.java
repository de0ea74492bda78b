/*
 * Checks DateUtil's calendar paging and formats with plain JUnit: dash-format weeks and months,
 * day, month and year steps, slash-format windows that end on a given day, and the patterns and
 * lists that keys are built from. The day and str helpers read and write every dash-format date,
 * so each case is set and checked as text.
 */
package com.solriza.wear.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Ranges and steps the history screens page through, and the formats keys are built from.
 */
public class DateUtilTest {

    /**
     * Both helpers use one dash pattern, so a date read by day comes back unchanged from str.
     */
    private static Date day(String yyyyMMdd) {
        return DateUtil.parse(yyyyMMdd, "yyyy-MM-dd");
    }

    private static String str(Date date) {
        return DateUtil.format(date, "yyyy-MM-dd");
    }

    @Test
    public void weekRunsMondayToSundayAcrossMonthEnd() {
        List<String> week = Arrays.asList("2024-02-26", "2024-02-27", "2024-02-28", "2024-02-29",
                "2024-03-01", "2024-03-02", "2024-03-03");
        // A midweek day and the Sunday both yield the same seven days, which run from a Monday in
        // February across the leap day into March.
        assertEquals(week, DateUtil.getWeekDate(day("2024-02-28")));
        // A Sunday belongs to the week of the Monday before it.
        assertEquals(week, DateUtil.getWeekDate(day("2024-03-03")));
        // The next week's Monday is the day after the Sunday given.
        assertEquals("2024-03-04", str(DateUtil.getNextWeekMonday(day("2024-03-03"))));
        // getLastWeek of a Monday gives a day whose week starts exactly seven days earlier.
        assertEquals("2024-02-19", DateUtil.getWeekDate(DateUtil.getLastWeek(day("2024-02-26"))).get(0));
    }

    @Test
    public void monthHoldsEveryDayAndStepsByMonth() {
        // Every day of the month is listed: 29 in the leap-year February, 28 the year before.
        List<String> feb = DateUtil.getMonthDate(day("2024-02-10"));
        assertEquals(29, feb.size());
        assertEquals("2024-02-01", feb.get(0));
        assertEquals("2024-02-29", feb.get(28));
        assertEquals(28, DateUtil.getMonthDate(day("2023-02-10")).size());
        // The day is clamped, so a month is never skipped.
        assertEquals("2024-02-29", str(DateUtil.getNextMonday(day("2024-01-31"))));
        // getNextMonday and getLastMonday here step one month, landing on the 29th; getLastYear
        // from a leap day lands on the 28th.
        assertEquals("2024-02-29", str(DateUtil.getLastMonday(day("2024-03-31"))));
        assertEquals("2023-02-28", str(DateUtil.getLastYear(day("2024-02-29"))));
    }

    @Test
    public void dayStepsCrossMonthAndYearEnds() {
        assertEquals("2024-02-29", str(DateUtil.nextDay(day("2024-02-28"), 1)));
        // Day steps roll over month and year ends, and a step of 8 crosses the leap day as well.
        assertEquals("2024-03-01", str(DateUtil.nextDay(day("2024-02-29"), 1)));
        assertEquals("2023-12-31", str(DateUtil.lastDay(day("2024-01-01"), 1)));
        assertEquals("2024-02-22", str(DateUtil.lastDay(day("2024-03-01"), 8)));
    }

    @Test
    public void localChartsUseWindowsEndingOnTheDay() {
        // The slash overloads return windows that end on the given day instead of calendar weeks,
        // so the seven days start six days before it.
        List<String> week = DateUtil.getWeekDate("2024/03/02");
        assertEquals(Arrays.asList("2024/02/25", "2024/02/26", "2024/02/27", "2024/02/28", "2024/02/29",
                "2024/03/01", "2024/03/02"), week);
        // The month window holds 30 days and so starts 29 days before the given day.
        List<String> month = DateUtil.getMonthDate("2024/03/02");
        assertEquals(30, month.size());
        assertEquals("2024/02/02", month.get(0));
        // The screens page by 7 and 30 days, so the windows join without gaps.
        assertEquals("2024/02/24", DateUtil.getWeekDate(TimeUtils.getOldDate(-7,
                TimeUtils.string2Date("2024/03/02", "yyyy/MM/dd"))).get(6));
    }

    @Test
    public void keysAndFrameTimeFormats() {
        // An empty pattern gives the year-to-minute digits with no separators, as the expected
        // string shows.
        Date d = DateUtil.parseDateTime("2024-02-28 07:05:09");
        assertEquals("20240228", DateUtil.format(d, "yyyyMMdd"));
        assertEquals("202402280705", DateUtil.format(d, ""));
        // Month keys are twelve two-digit strings, while getYearToMonth holds unpadded numbers, so
        // "3" sits at index 2.
        assertEquals(12, DateUtil.getYearToMonthKey().size());
        assertEquals("01", DateUtil.getYearToMonthKey().get(0));
        assertEquals(2, DateUtil.getYearToMonth().indexOf("3"));
        // 288 entries are five-minute slots, 24 × 12, and the last is 23:55.
        assertEquals(288, DateUtil.getTimeList().size());
        assertEquals("23:55", DateUtil.getTimeList().get(287));
        // 3 723 000 ms is 3600 + 120 + 3 seconds, so 01:02:03.
        assertEquals("01:02:03", DateUtil.formatMillisecond(3723000));
    }
}
