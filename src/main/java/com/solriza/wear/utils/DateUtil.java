package com.solriza.wear.utils;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.core.os.ConfigurationCompat;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the charts, caches and watch frames. Machine patterns (cache keys, server
 * parameters, "yyyy-MM-dd" lists) always use ASCII digits, so they parse back in any locale.
 * Weeks run from Monday to Sunday.
 */
public class DateUtil {

    /**
     * 12 characters, the time field of the watches' message-alert frame.
     */
    private static final String FRAME_TIME_PATTERN = "yyyyMMddHHmm";

    /**
     * Formats with the pattern; an empty pattern gives the 12-character frame time.
     */
    public static String format(Date date, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = FRAME_TIME_PATTERN;
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses a server time "yyyy-MM-dd HH:mm:ss".
     */
    public static Date parseDateTime(String text) {
        return parse(text, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Seconds since the epoch of a "yyyy-MM-dd" day, 0 when it does not parse.
     */
    public static long dateToSecondTime(String date) {
        Date d = parse(date, "yyyy-MM-dd");
        return d == null ? 0 : d.getTime() / 1000;
    }

    /**
     * Full years from the birthday to today; 0 without a birthday.
     */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One less until this year's birthday has come.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * Duration in milliseconds as "HH:mm:ss"; hours are not wrapped at 24.
     */
    public static String formatMillisecond(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Sport duration in milliseconds, same form as formatMillisecond.
     */
    public static String formatTime(long millis) {
        return formatMillisecond(millis);
    }

    public static boolean isToday(Date date) {
        return format(date, "yyyy-MM-dd").equals(format(new Date(), "yyyy-MM-dd"));
    }

    /**
     * Whether the date lies in the current Monday-to-Sunday week.
     */
    public static boolean isThisWeek(Date date) {
        return getWeekDate(new Date()).contains(format(date, "yyyy-MM-dd"));
    }

    public static boolean isTimeAm() {
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;
    }

    public static boolean getIs12HourFormat(Context context) {
        return !DateFormat.is24HourFormat(context);
    }

    /**
     * The current offset from UTC in hours, e.g. "8.0" or "-3.5".
     */
    public static String getCurrentTimeZone() {
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
    }

    public static Date lastDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, -days);
    }

    public static Date nextDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * The same weekday one week earlier.
     */
    public static Date getLastWeek(Date date) {
        return add(date, Calendar.DAY_OF_MONTH, -7);
    }

    /**
     * The Monday of the following week.
     */
    public static Date getNextWeekMonday(Date date) {
        return add(weekStart(date).getTime(), Calendar.DAY_OF_MONTH, 7);
    }

    /**
     * One month earlier (the day is kept, or clamped to the month's last day).
     */
    public static Date getLastMonday(Date date) {
        return add(date, Calendar.MONTH, -1);
    }

    /**
     * One month later (the day is kept, or clamped to the month's last day).
     */
    public static Date getNextMonday(Date date) {
        return add(date, Calendar.MONTH, 1);
    }

    public static Date getLastYear(Date date) {
        return add(date, Calendar.YEAR, -1);
    }

    public static Date getNextYear(Date date) {
        return add(date, Calendar.YEAR, 1);
    }

    /**
     * The 7 days of the date's week, Monday first, as "yyyy-MM-dd".
     */
    public static List<String> getWeekDate(Date date) {
        Calendar c = weekStart(date);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(format(c.getTime(), "yyyy-MM-dd"));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * The 7 days ending on a "yyyy/MM/dd" date, oldest first, as "yyyy/MM/dd" (the local charts
     * page by 7 days).
     */
    public static List<String> getWeekDate(String date) {
        return daysUntil(date, 7);
    }

    /**
     * Every day of the date's month as "yyyy-MM-dd".
     */
    public static List<String> getMonthDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            list.add(format(c.getTime(), "yyyy-MM-dd"));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * The 30 days ending on a "yyyy/MM/dd" date, oldest first, as "yyyy/MM/dd" (the local charts
     * page by 30 days).
     */
    public static List<String> getMonthDate(String date) {
        return daysUntil(date, 30);
    }

    /**
     * Weekday names Monday to Sunday in the context's language.
     */
    public static List<String> getWeekText(Context context) {
        String[] names = new DateFormatSymbols(locale(context)).getShortWeekdays();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // The names are indexed by Calendar.SUNDAY (1) .. SATURDAY (7).
            list.add(names[(i + 1) % 7 + Calendar.SUNDAY]);
        }
        return list;
    }

    /**
     * The 12 month names in the context's language.
     */
    public static List<String> getMonthText(Context context) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(numberToMonthText(context, i));
        }
        return list;
    }

    /**
     * Month 1..12 as its short name in the context's language.
     */
    public static String numberToMonthText(Context context, int month) {
        return new DateFormatSymbols(locale(context)).getShortMonths()[month - 1];
    }

    /**
     * Each "yyyy-MM-dd" date as a localised month-and-day text, e.g. "Mar 5".
     */
    public static List<String> getMonthAndDayText(List<String> dates, Context context) {
        Locale locale = locale(context);
        SimpleDateFormat out = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMd"), locale);
        List<String> list = new ArrayList<>();
        for (String d : dates) {
            list.add(out.format(parse(d, "yyyy-MM-dd")));
        }
        return list;
    }

    /**
     * Bottom labels of a day chart.
     */
    public static List<String> getDayTime() {
        List<String> list = new ArrayList<>();
        for (int h = 0; h <= 24; h += 6) {
            list.add(String.format(Locale.US, "%02d:00", h));
        }
        return list;
    }

    /**
     * Month numbers "1".."12" (labels of a year chart).
     */
    public static List<String> getYearToMonth() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Month keys "01".."12" of the server's year maps.
     */
    public static List<String> getYearToMonthKey() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /**
     * The day's heart-rate slots "00:00".."23:55", every 5 minutes (the watch's shortest
     * measuring interval); the server keys a day's readings by these.
     */
    public static List<String> getTimeList() {
        List<String> list = new ArrayList<>();
        for (int m = 0; m < 24 * 60; m += 5) {
            list.add(String.format(Locale.US, "%02d:%02d", m / 60, m % 60));
        }
        return list;
    }

    /**
     * Hours "00".."23", matched after "yyyy-MM-dd " against stored heart-rate times.
     */
    public static List<String> getHourTimes() {
        List<String> list = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            list.add(String.format(Locale.US, "%02d", h));
        }
        return list;
    }

    /**
     * Hour labels "00:00".."23:00".
     */
    public static List<String> getHourStr() {
        List<String> list = new ArrayList<>();
        for (String h : getHourTimes()) {
            list.add(h + ":00");
        }
        return list;
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    private static Calendar weekStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Days back to Monday: Monday 0 ... Sunday 6.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c;
    }

    private static List<String> daysUntil(String date, int count) {
        Date end = TimeUtils.string2Date(date, "yyyy/MM/dd");
        List<String> list = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) {
            list.add(TimeUtils.getOldDate(-i, end));
        }
        return list;
    }

    private static Locale locale(Context context) {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }
}
