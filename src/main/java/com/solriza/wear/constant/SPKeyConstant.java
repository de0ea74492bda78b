/*
 * Defines the string keys under which the app keeps local settings, cached data and dialog flags.
 * Most values repeat their field name exactly, but DEVICE_SYNC_TIME and FIRST_ENTRY start with a
 * space. Code reading those two entries must therefore use the constants rather than retyping the
 * names.
 */
package com.solriza.wear.constant;

/**
 * Only constants are declared here, so the class is used through its static fields alone.
 */
public class SPKeyConstant {
    public static final String CACHE_HOME_DATA = "CACHE_HOME_DATA";
    public static final String SPORT_PERMISSION_SETTING = "SPORT_PERMISSION_SETTING";

    /**
     * 本地缓存设备列表
     */
    public static final String CACHE_DEVICE_LIST = "CACHE_DEVICE_LIST";

     /**
     * 本地缓存用户信息
     */
    public static final String USER_INFO = "USER_INFO";


    /**
     * 是否载入默认设备
     */
    public static final String IS_LOAD_DEFAULT_DEVICE = "IS_LOAD_DEFAULT_DEVICE";

    /**
     * 权限可被提示弹窗
     */
    public static final String IS_SHOW_SETTING_PERMISSION = "IS_SHOW_SETTING_PERMISSION";


    /**
     * 当前位置
     */
    public static final String CURRENT_LOCATION = "CURRENT_LOCATION";

    /**
     * 通知提示弹窗
     */
    public static final String IS_SHOW_NOTIFY_ALERT = "IS_SHOW_NOTIFY_ALERT";

    /**
     * 记录同步时间
     */
    public static final String DEVICE_SYNC_TIME=" DEVICE_SYNC_TIME";

    /**
     * Message alert switches, one key per source: SMS, incoming calls, WeChat, QQ and all other
     * apps. Each key is stored on its own so the sources can be turned on or off separately.
     */
    public static final String MESSAGE_ALERT_SMS="MESSAGE_ALERT_SMS";//短信
    public static final String MESSAGE_ALERT_CALL="MESSAGE_ALERT_CALL";//来电
    public static final String MESSAGE_ALERT_WECHAT="MESSAGE_ALERT_WECHAT";//微信
    public static final String MESSAGE_ALERT_QQ="MESSAGE_ALERT_QQ";//QQ
    public static final String MESSAGE_ALERT_ELSE="MESSAGE_ALERT_ELSE";//其他
    public static final String IS_SHOW_PHONE_STATE_PERMISSION_ALERT = "IS_SHOW_PHONE_STATE_PERMISSION_ALERT";//权限

    /**
     * 是否第一次启动
     */
    public static final String FIRST_ENTRY=" FIRST_ENTRY";
}
