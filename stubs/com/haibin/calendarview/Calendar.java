// Stand-in for haibin CalendarView's Calendar: one day (month 1-12) with the schemes marked on it;
// written from this app's calls.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Calendar {
    private static final String DIGITS = "一二三四五六七八九十";
    private static final String MONTHS = "正二三四五六七八九十冬腊";

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    private final List<Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    public void addScheme(int color, String text) {
        schemes.add(new Scheme(color, text));
    }

    public boolean hasScheme() {
        return (scheme != null && !scheme.isEmpty()) || !schemes.isEmpty();
    }

    /** Local midnight at the start of this day. */
    public long getTimeInMillis() {
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    /** The day in the Chinese lunar calendar, e.g. 初八; the first of a lunar month shows the month, e.g. 正月. */
    public String getLunar() {
        ChineseCalendar c = new ChineseCalendar(new Date(getTimeInMillis()));
        int d = c.get(ChineseCalendar.DAY_OF_MONTH);
        if (d == 1) {
            String leap = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
            return leap + MONTHS.charAt(c.get(ChineseCalendar.MONTH)) + "月";
        }
        if (d <= 10) {
            return "初" + DIGITS.charAt(d - 1);
        }
        if (d < 20) {
            return "十" + DIGITS.charAt(d - 11);
        }
        if (d == 20 || d == 30) {
            return DIGITS.charAt(d / 10 - 1) + "十";
        }
        return "廿" + DIGITS.charAt(d - 21);
    }

    /** yyyyMMdd: the key under which a day's schemes are given to CalendarView.setSchemeDate. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    /** One mark on a day: a colour and a short text (kept; the view marks a day with its scheme colour). */
    public static class Scheme {
        private int color;
        private String text;

        public Scheme() {
        }

        public Scheme(int color, String text) {
            this.color = color;
            this.text = text;
        }
    }
}
