package com.solriza.wear.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings of the local charts, "yyyy/MM/dd" unless a pattern is given.
 */
public class TimeUtils {
    private static final String DAY_PATTERN = "yyyy/MM/dd";

    public static DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /**
     * Today as "yyyy/MM/dd".
     */
    public static String getNowString() {
        return date2String(new Date());
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    public static String date2String(Date date) {
        return date2String(date, DAY_PATTERN);
    }

    public static String date2String(Date date, String pattern) {
        return getDateFormat(pattern).format(date);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date string2Date(String text, String pattern) {
        try {
            return getDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The day {@code days} days after the date (before it when negative), as "yyyy/MM/dd".
     */
    public static String getOldDate(int days, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return date2String(c.getTime());
    }

    /**
     * Whether a "yyyy/MM/dd" day is today.
     */
    public static boolean isToday(String day) {
        return getNowString().equals(day);
    }

    /**
     * (millis - now) in the given unit, e.g. 86400000 for days; positive in the future.
     */
    public static long getTimeSpanByNow(long millis, int unit) {
        return (millis - System.currentTimeMillis()) / unit;
    }
}
