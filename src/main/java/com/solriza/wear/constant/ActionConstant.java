/*
 * Gathers String action values named for app events such as login, Bluetooth connection state,
 * data sync, camera and music control, and outdoor sport progress. Each value must differ from
 * every other, since two equal strings could not be told apart. Most suffixes are upper case, but
 * READ_CONTACT, ACCPET_CALL, END_CALL, SPORT_NOW and HEART_RATE_NOW use mixed or lower-case dotted
 * suffixes, so a value cannot be rebuilt from its field name. Every field is a compile-time
 * constant, so the compiler copies its value into each class that reads it, and a changed value
 * only takes effect where those classes are recompiled.
 */
package com.solriza.wear.constant;

/**
 * SPORT_NOW, BATTERY, TAKE_A_PICTURE and HEART_RATE_NOW also exist in BleTypeConstant as int
 * codes, and DEVICE_IS_ALREADY_BOUND exists in ErrorCode as an int. Statically importing two of
 * these classes on demand makes those simple names ambiguous, so refer to them through the class
 * name.
 */
public class ActionConstant {

    /**
     * Its value begins with com.weitetech.wear., not the com.solriza.wear. prefix the other
     * constants share, so a prefix test on com.solriza.wear. does not match it.
     */
    public static final String CHANGE_UNIT = "com.weitetech.wear.CHANGE_UNIT";

    //app退出登录
    public static final String LOGOUT = "com.solriza.wear.LOGOUT";
    //app自动登录
    public static final String SIGNIN = "com.solriza.wear.SIGNIN";

    //启动后台服务自动连接蓝牙
    public static final String CONNECT_BLUETOOTH = "com.solriza.wear.CONNECT_BLUETOOTH";

    //断开蓝牙连接
    public static final String DISCONNECT_BLUETOOTH = "com.solriza.wear.DISCONNECT_BLUETOOTH";

    //发送蓝牙数据
    public static final String SEND_BLUETOOTH_DATA = "com.solriza.wear.SEND_BLUETOOTH_DATA";

    //蓝牙未打开
    public static final String DEVICE_STATUS_BLUETOOTH_NOT_OPEN = "com.solriza.wear.DEVICE_STATUS_BLUETOOTH_NOT_OPEN";

    //蓝牙不可用
    public static final String DEVICE_STATUS_BLUETOOTH_DISABLE = "com.solriza.wear.DEVICE_STATUS_BLUETOOTH_DISABLE";

    //没有连接上设备
    public static final String DEVICE_STATUS_NOT_CONNECTED = "com.solriza.wear.DEVICE_STATUS_NOT_CONNECTED";

    //设备连接成功
    public static final String DEVICE_STATUS_SUCCESS = "com.solriza.wear.DEVICE_STATUS_SUCCESS";

    //设备连接失败
    public static final String DEVICE_STATUS_FAIL = "com.solriza.wear.DEVICE_STATUS_FAIL";

    //设备连接中
    public static final String DEVICE_STATUS_CONNECTING = "com.solriza.wear.DEVICE_STATUS_CONNECTING";

    //刷新设备连接状态
    public static final String REFRESH_DEVICE_STATUS = "com.solriza.wear.REFRESH_DEVICE_STATUS";

    //刷新同步数据状态
    public static final String REFRESH_SYNC_DATA_STATUS = "com.solriza.wear.REFRESH_SYNC_DATA_STATUS";

    //开始同步数据
    public static final String START_SYNC_DATA = "com.solriza.wear.START_SYNC_DATA";

    //同步数据失败
    public static final String SYNC_DATA_FAIL = "com.solriza.wear.SYNC_DATA_FAIL";

    //更新设备信息成功
    public static final String UPDATE_DEVICE_INFO_SUCCESS = "com.solriza.wear.UPDATE_DEVICE_INFO_SUCCESS";

    //清除手表id
    public static final String CLEAR_DEVICE_ID = "com.solriza.wear.CLEAR_DEVICE_ID";

    //解绑设备
    public static final String UNBIND_BLE_DEVICE = "com.solriza.wear.UNBIND_BLE_DEVICE";

    //设备绑定成功
    public static final String DEVICE_BIND_SUCCESS = "com.solriza.wear.DEVICE_BIND_SUCCESS";

    //同步表盘数据状态
    public static final String DASHBOARD_SYNC_STATUS = "com.solriza.wear.DASHBOARD_SYNC_STATUS";

    //同步APP数据状态
    public static final String APP_SYNC_STATUS = "com.solriza.wear.APP_SYNC_STATUS";

    //打开相机
    public static final String OPEN_CAMERA = "com.solriza.wear.OPEN_CAMERA";

    //拍照
    public static final String TAKE_A_PICTURE = "com.solriza.wear.TAKE_A_PICTURE";

    //关闭相机
    public static final String CLOSE_CAMERA = "com.solriza.wear.CLOSE_CAMERA";

    //读取联系人
    public static final String READ_CONTACT = "com.solriza.wear.Read.contact";

    //读取联系人完成
    public static final String READ_CONTACT_DONE = "com.solriza.wear.READ_CONTACT_DONE";

    //接听电话
    public static final String ACCPET_CALL = "com.solriza.wear.accpet.call";

    //挂断电话
    public static final String END_CALL = "com.solriza.wear.end.call";

    //运动中
    public static final String SPORT_NOW = "com.solriza.wear.sport.now";

    //测量心率
    public static final String HEART_RATE_NOW = "com.solriza.wear.heart.rate.now";


    //上一曲
    public static final String MUSIC_PREVIOUS = "com.solriza.wear.MUSIC_PREVIOUS";

    //播放
    public static final String MUSIC_PLAY = "com.solriza.wear.MUSIC_PLAY";

    //暂停
    public static final String MUSIC_PAUSE = "com.solriza.wear.MUSIC_PAUSE";

    //下一曲
    public static final String MUSIC_NEXT = "com.solriza.wear.MUSIC_NEXT";

    //设备已被绑定
    public static final String DEVICE_IS_ALREADY_BOUND = "com.solriza.wear.DEVICE_IS_ALREADY_BOUND";

    //读取到设备信息
    public static final String DEVICE_INFO_SUCCESS = "com.solriza.wear.DEVICE_INFO_SUCCESS";

    //刷新目标步数
    public static final String REFRESH_SPORT_TARGET = "com.solriza.wear.REFRESH_SPORT_TARGET";

    //刷新个人信息
    public static final String REFRESH_PROFILE = "com.solriza.wear.REFRESH_PROFILE";

    /**
     * ALERT_WAY shares the com.solriza.wear. prefix and must stay distinct from every other action
     * here.
     */
    public static final String ALERT_WAY = "com.solriza.wear.ALERT_WAY";

    //读取到设备id或者用户id
    public static final String READ_DEVICE_OR_USER_ID_SUCCESS = "com.solriza.wear.READ_DEVICE_OR_USER_ID_SUCCESS";


    //发送睡眠token id or userId
    public static final String SEND_SLEEP_AUTH_TOKEN = "com.solriza.wear.SEND_SLEEP_AUTH_TOKEN";


    /**
     * The suffix is lowercase, and matching is case-sensitive, so com.solriza.wear.BATTERY would
     * not match it.
     */
    public static final String BATTERY = "com.solriza.wear.battery";

    public static final String REFRESH_HEALTH_VIEW = "com.solriza.wear.REFRESH_HEALTH_VIEW";

    /**
     * The five OUTDOOR_SPORT_ values share the prefix com.solriza.wear.OUTDOOR_SPORT_ and differ
     * only after it, for example REFRESH_TIME versus REFRESH_DETAIL, so a test on that prefix
     * matches all five.
     */
    public static final String OUTDOOR_SPORT_START = "com.solriza.wear.OUTDOOR_SPORT_START";
    public static final String OUTDOOR_SPORT_PAUSE = "com.solriza.wear.OUTDOOR_SPORT_PAUSE";
    public static final String OUTDOOR_SPORT_REFRESH_TIME = "com.solriza.wear.OUTDOOR_SPORT_REFRESH_TIME";
    public static final String OUTDOOR_SPORT_REFRESH_DETAIL = "com.solriza.wear.OUTDOOR_SPORT_REFRESH_DETAIL";
    public static final String OUTDOOR_SPORT_LOAD_FIRST_LOCATION = "com.solriza.wear.OUTDOOR_SPORT_LOAD_FIRST_LOCATION";

    /**
     * This is a different string from HEART_RATE_NOW, whose value is
     * com.solriza.wear.heart.rate.now, so the two actions never match each other.
     */
    public static final String CMD_HEART_RATE = "com.solriza.wear.CMD_HEART_RATE";
}
