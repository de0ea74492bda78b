/*
 * Reads and writes app settings in one private SharedPreferences file, which every method opens by
 * the same name constant. Generic typed getters and setters take any key. The named helpers fix
 * the keys for the heart-rate switch, the heart-rate alert, the heart-rate limit, the unit system
 * and the watch reminder mode, and each pairs a setter with a getter that supplies its own
 * default. Setters that use apply update memory at once and write to disk in the background, while
 * those that use commit block until the write ends. getObj reads a stored JSON string and turns it
 * into an object with Gson.
 */
package com.solriza.wear.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.xutils.common.util.LogUtil;

public class SPUtil {

    /**
     * Every method opens the file by this name, so renaming it leaves all earlier saved values
     * unreachable.
     */
    private static final String SHARED_PREFERENCES_NAME = "WiiWear";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A missing key yields defValue. A key stored under another type makes SharedPreferences
        // throw ClassCastException, so each key must be read and written with one type.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        // apply returns at once, and a getter called right after still sees the new value from
        // memory before the disk write ends.
        sp.apply();
    }

    /**
     * @param context context
     * @param heartRate_open_state 实时心率开关状态
     */
    public static void set_heartRate_open_state(Context context, boolean heartRate_open_state) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("heartRate_open_state", heartRate_open_state);
        // Unlike the generic setters, commit writes synchronously on the calling thread, and its
        // boolean result is not used.
        sp.commit();
    }

    public static boolean get_heartRate_open_state(Context context) {
        // Defaults to false, so the switch reads as off until it is first saved.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("heartRate_open_state", false);
    }

    /**
     * @param context context
     * @param rate_alert_state 心率上限提醒状态
     */
    public static void set_rate_alert_state(Context context, boolean rate_alert_state) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("rate_alert_state", rate_alert_state);
        sp.commit();
    }

    public static boolean get_rate_alert_state(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("rate_alert_state", false);
    }

    /**
     * 心率上限值
     * @param context context
     * @param rate_limit 心率上限值
     */
    public static void set_RateLimit(Context context, String rate_limit) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        LogUtil.d("心率上限：" + rate_limit);
        sp.putString("rate_limit", rate_limit);
        sp.commit();
    }

    public static String get_RateLimit(Context context) {
        // The limit is kept as a String and reads as "120" when it was never saved, so callers
        // that need a number must parse it.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString("rate_limit", "120");
    }

    /**
     * 公制单位--默认true，
     * 英制单位--false
     *
     * @param context context
     * @param state 是否是公制单位
     */
    public static void unitIsMetric(Context context, boolean state){
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("unit", state);
        sp.apply();
    }

    public static boolean unitIsMetric(Context context){
        // The default true means a setting that was never saved is treated as metric.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("unit", true);
    }

    /**
     *
     * @param context context
     * @param way 手表提醒方式
     */
    public static void set_watch_remind_way(Context context, boolean way) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("watch_remind_way", way);
        sp.commit();
    }

    public static boolean get_watch_remind_way(Context context) {
        // Defaults to false when no reminder mode has been saved.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("watch_remind_way", false);
    }

    /**
     * set boolean
     */
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.apply();
    }

    /**
     * set Float
     */
    public static void setFloat(Context context, String key, float value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putFloat(key, value);
        sp.apply();
    }

    /**
     * get float
     */
    public static float getFloat(Context context, String key, float defValue) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    /**
     * set int
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        sp.apply();
    }

    /**
     * 清空sharedPreferences
     */
    public static void clear(Context context) {
        // Removes every key in the file, including those of the named helpers, so their getters
        // fall back to their defaults afterwards.
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * remove key of sharedPreferences
     */
    public static void remove(Context context, String key) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static <T> T getObj(Context context, String key, Class<T> clazz) {
        // Reads with a null default so that an absent key can be told apart.
        String json = getString(context, key, null);
        // An absent key and an empty string both give null without calling Gson. Any other text is
        // parsed into clazz, and malformed JSON makes Gson throw JsonSyntaxException.
        if (json == null || json.isEmpty()) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putLong(key, value);
        sp.apply();
    }
}
