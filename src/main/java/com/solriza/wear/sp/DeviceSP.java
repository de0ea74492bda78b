/*
 * Persists the bound watch's details and its latest readings in the private SharedPreferences file
 * "Device2", and signals changes through one LiveData counter. Each writer opens the file, puts
 * values through an editor and calls apply, then posts an incremented change count to currentName
 * so observers can reload; clear wipes the whole file. getBindDevice rebuilds a BleDevice from the
 * stored values and returns one only once a mac has been stored, which the bind overloads do. Each
 * key must keep the value type its reader expects, since SharedPreferences throws
 * ClassCastException when a key holds another type.
 */
package com.solriza.wear.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.utils.DateUtil;

import java.util.Date;

import org.xutils.common.util.LogUtil;

/**
 * @Description: 缓存已经连接手表的信息
 */

public class DeviceSP {
    private static final String TAG = DeviceSP.class.getSimpleName();
    /**
     * All reads and writes in this class go to this single file, so clear also removes the bind
     * state and the history timestamps.
     */
    private static final String SHARED_PREFERENCES_NAME = "Device2";
    public static final String KEY_NAME = "name";
    public static final String KEY_MODEL_NAME="KEY_MODEL_NAME";
    public static final String KEY_IMG_URL= "KEY_IMG_URL";
    /**
     * These public keys are read back by getBindDevice with fixed types (sport target, sex and HR
     * as int, height and weight as float, version as string); writing one through a generic setter
     * of another type makes getBindDevice throw ClassCastException.
     */
    public static final String KEY_SPORT_TARGET = "SPORT_TARGET";
    public static final String KEY_HEIGHT = "HEIGHT";
    public static final String KEY_WEIGHT = "WEIGHT";
    public static final String KEY_SEX = "SEX";
    public static final String KEY_VERSION = "VERSION";
    public static final String KEY_HR = "HR";
    public static final String TOTAL_HR="TOTAL_HR";
    public static final String HR_COUNT="HR_COUNT";
    public static final String KEY_UPDATE_DATE = "KEY_UPDATE_DATE";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    /**
     * Despite its name it holds no name: every write posts the new changeCount, so observers learn
     * that something changed but not which key.
     */
    private static MutableLiveData<Integer> currentName = new MutableLiveData<>();
    /**
     * Incremented before each post, so the first write in a process posts 1.
     */
    private static int changeCount = 0;
    public static MutableLiveData<Integer> getCurrentName(){
        return currentName;
    }

    /**
     * The generic getters read straight from the file with no null check, so context must not be
     * null; a missing key yields the given default.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue){
        SharedPreferences sp=context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key,defaultValue);
    }

    public static long getLong(Context context, String key, long defValue){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * The count is posted right after apply, before the asynchronous disk write may have finished,
     * but apply has already updated the in-memory values that readers see.
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.apply();
        // postValue works from any thread; when several posts land before the main thread runs,
        // observers receive only the latest count.
        currentName.postValue(++changeCount);
        Log.i(TAG, "setString: ");
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void setInt(Context context, String key, int value){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, value);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(key, value);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void clear(Context context) {
        LogUtil.d("DeviceSP clear");
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Removes every key including mac, so getBindDevice returns null afterwards and the device
        // reads as unbound.
        ed.clear().apply();
        currentName.postValue(++changeCount);
    }

    /**
     * These keys have no public constant and are written with fixed types by the dedicated methods
     * below.
     */
    private static final String KEY_MAC = "mac";
    private static final String KEY_TYPE = "type";
    private static final String KEY_STEP = "step";
    private static final String KEY_CALORIE = "calorie";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_BATTERY = "battery";
    private static final String KEY_BRIGHT_SCREEN = "brightScreen";
    private static final String KEY_ALERT = "alertWay";
    private static final String KEY_AUTO_MEASURING_HEART_RATE = "autoMeasuringHeartRate";
    private static final String KEY_AUTO_MEASURING_HEART_RATE_TIME = "autoMeasuringHeartRateTime";
    private static final String KEY_AUTO_MEASURING_HEART_BO = "autoMeasuringHeartBo";
    private static final String KEY_AUTO_MEASURING_HEART_BO_TIME = "autoMeasuringHeartBoTime";
    public static final String KEY_LAST_READ_HISTORY_HEART_RATE_TIME = "LAST_READ_HISTORY_HEART_RATE_TIME";
    public static final String KEY_LAST_READ_HISTORY_SPORT_TIME = "LAST_READ_HISTORY_SPORT_TIME";
    public static final String KEY_LAST_READ_HISTORY_SLEEP_TIME = "LAST_READ_HISTORY_SLEEP_TIME";

    /**
     * 读取已绑定的设备信息，未绑定时返回 null。
     *
     * @param context context
     * @return BleDevice
     */
    public static BleDevice getBindDevice(Context context) {
        // A null context yields null, the same result as no binding, instead of throwing.
        if(context==null) return null;
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String mac = sp.getString(KEY_MAC, null);
        LogUtil.d("Mac:" + (mac == null ? "为空" : mac));
        BleDevice device = null;
        // The stored mac alone decides whether a device is bound; every other field falls back to
        // its default. After only bind(ctx, mac, 3), the result has name "", step 0,
        // auto-measuring heart-rate time 60, KEY_AUTO_MEASURING_HEART_BO_TIME 1, sport target
        // 8000, height 170.0, weight 60.0 and null imgUrl and modelName.
        if (mac != null) {
            device = new BleDevice();
            device.setMac(mac);
            // KEY_NAME holds the modelName argument of the six-argument bind, while KEY_MODEL_NAME
            // is written by no method here except the generic setString.
            device.setName(sp.getString(KEY_NAME, ""));
            device.setType(sp.getInt(KEY_TYPE, 0));
            device.setStep(sp.getInt(KEY_STEP, 0));
            device.setCalorie(sp.getFloat(KEY_CALORIE, 0));
            device.setDistance(sp.getFloat(KEY_DISTANCE, 0));
            device.setBattery(sp.getInt(KEY_BATTERY, 0));
            // Unlike the numeric fields, the three switches default to true when never stored.
            device.setBrightScreen(sp.getBoolean(KEY_BRIGHT_SCREEN, true));
            device.setAutoMeasuringHeartRate(sp.getBoolean(KEY_AUTO_MEASURING_HEART_RATE, true));
            device.setAutoMeasuringHeartRateTime(sp.getInt(KEY_AUTO_MEASURING_HEART_RATE_TIME, 60));
            device.setAutoMeasuringHeartBo(sp.getBoolean(KEY_AUTO_MEASURING_HEART_BO, true));
            device.setAutoMeasuringHeartBoTime(sp.getInt(KEY_AUTO_MEASURING_HEART_BO_TIME, 1));
            device.setSportTarget(sp.getInt(KEY_SPORT_TARGET, 8000));
            device.setHeight(sp.getFloat(KEY_HEIGHT, 170.0f));
            device.setWeight(sp.getFloat(KEY_WEIGHT, 60.0f));
            device.setSex(sp.getInt(KEY_SEX, 0));
            device.setVersion(sp.getString(KEY_VERSION, ""));
            device.setHr(sp.getInt(KEY_HR, 0));
            device.setUpdateDate(sp.getString(KEY_UPDATE_DATE, ""));
            device.setDeviceId(sp.getInt(KEY_DEVICE_ID, 0));
            device.setImgUrl(sp.getString(KEY_IMG_URL, null));
            device.setModelName(sp.getString(KEY_MODEL_NAME,null));
        }
        return device;
    }

    /**
     * 绑定设备
     * @param context context
     * @param mac mac
     * @param type 哪个手表
     */
    public static void bind(Context context, String mac, int type){
        // Stores only mac and type; deviceId, name, image URL and all readings keep whatever an
        // earlier binding left until clear is called.
        LogUtil.d("DeviceSP bind 3");
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_MAC, mac);
        ed.putInt(KEY_TYPE, type);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void bind(Context context, String mac, int type, int deviceId){
        LogUtil.d("DeviceSP bind 4");
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_MAC, mac);
        ed.putInt(KEY_TYPE, type);
        ed.putInt(KEY_DEVICE_ID, deviceId);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void bind(Context context, String mac, int type, int deviceId, String modelName, String imgUrl){
        LogUtil.d("DeviceSP bind 6");
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_MAC, mac);
        ed.putInt(KEY_TYPE, type);
        ed.putInt(KEY_DEVICE_ID, deviceId);
        LogUtil.d("KEY_NAME:" + modelName);
        // The model name goes under KEY_NAME, not KEY_MODEL_NAME, so getBindDevice exposes it
        // through getName.
        ed.putString(KEY_NAME, modelName);
        ed.putString(KEY_IMG_URL,imgUrl);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void updateSport(Context context, int step, float calorie, float distance) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // All three readings and the date go through one editor, so a reader never sees steps from
        // one update paired with a date from another.
        ed.putInt(KEY_STEP, step);
        ed.putFloat(KEY_CALORIE, calorie);
        ed.putFloat(KEY_DISTANCE, distance);
        // The current local day as a yyyy-MM-dd string; getBindDevice returns "" when no update
        // has been stored.
        ed.putString(KEY_UPDATE_DATE, DateUtil.format(new Date(), "yyyy-MM-dd"));
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void setBattery(Context context, int battery){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(KEY_BATTERY, battery);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void setBrightScreen(Context context, boolean brightScreen){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(KEY_BRIGHT_SCREEN, brightScreen);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void setAutoMeasuringHeartRate(Context context, boolean b, int time){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(KEY_AUTO_MEASURING_HEART_RATE, b);
        ed.putInt(KEY_AUTO_MEASURING_HEART_RATE_TIME, time);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void setAutoMeasuringHeartBo(Context context, boolean b, int time) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(KEY_AUTO_MEASURING_HEART_BO, b);
        ed.putInt(KEY_AUTO_MEASURING_HEART_BO_TIME, time);
        ed.apply();
        currentName.postValue(++changeCount);
    }

    public static void setUserInfo(Context context, float height, float weight, int sex) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Height and weight are stored as floats and sex as an int, matching the types
        // getBindDevice reads.
        ed.putFloat(KEY_HEIGHT, height);
        ed.putFloat(KEY_WEIGHT, weight);
        ed.putInt(KEY_SEX, sex);
        ed.apply();
        currentName.postValue(++changeCount);
    }

}
