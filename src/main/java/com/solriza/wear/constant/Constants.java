/*
 * Collects compile-time int, double, boolean and String constants shared across the app: default
 * profile values, enumerated codes for device, sport, sleep, file-sync, camera and location types,
 * upload limits and account keys. Each group is its own set of small integers, and many sets reuse
 * the same numbers, such as 0 for SEX_FEMALE, CAMERA_OPEN and FILE_SYNC_STATUS_NETWORK_ERROR. A
 * bare int therefore has meaning only together with the field it came from. Because every field is
 * static final with a constant initializer, the compiler copies its value into each class that
 * reads it, so a change needs those classes recompiled.
 */
package com.solriza.wear.constant;

public class Constants {
    public static final boolean IS_DEBUG = true;
    public static final int ENVIRONMENT_DEMO = 1;
    public static final int ENVIRONMENT_PRO = 2;
    public static final String CHANNEL_ID = "2";
    public static final String TOKEN_KEY = "TOKEN_KEY_PLACEHOLDER";
    public static final String DIR_LOG = "/WiiWear/log";

    //默认目标步数
    public static final int DEFAULT_SPORT_TARGET = 8000;

    //默认用户身高
    public static final int DEFAULT_HEIGHT = 170;

    //默认用户体重
    public static final int DEFAULT_WEIGHT = 60;

    //女
    public static final int SEX_FEMALE = 0;

    //男
    public static final int SEX_MALE = 1;

    //默认性别
    public static final int DEFAULT_SEX = SEX_FEMALE;

    //banner查询类型
    public static final int BANNER_OPTION_TYPE = 1;

    //体型偏瘦或瘦削
    public static final int SOMATOTYPE_UNDER_WEIGHT = 0;

    //体型标准
    public static final int SOMATOTYPE_STANDARD = 1;

    //体型偏胖
    public static final int SOMATOTYPE_PARTIAL = 2;

    //体型偏胖
    public static final int SOMATOTYPE_OVERWEIGHT = 3;

    //体型肥胖
    public static final int SOMATOTYPE_PONDEROSITY = 4;

    //手机系统类型
    public static final int BLE_SYSTEM_IOS = 1;
    public static final int BLE_SYSTEM_CLEAR_DATA = 2;
    public static final int BLE_SYSTEM_OTA = 3;
    /**
     * With BLE_SYSTEM_IOS at 1, the four BLE_SYSTEM_ values cover 0 to 3 without repeats, but 0 is
     * declared last, so read the whole group before adding one.
     */
    public static final int BLE_SYSTEM_OTA_ANDROID = 0;

    //读取手表id或者用户id
    public static final int BLE_TYPE_READ_DEVICE_ID_OR_USER_ID = 0x01;

    //设置手表id
    public static final int BLE_TYPE_SET_DEVICE_ID = 0x02;

    //设置手表用户id
    public static final int BLE_TYPE_SET_USER_ID = 0x03;

    //置空手表id和设备id
    public static final int BLE_TYPE_CLEAR_DEVICE_ID_AND_USER_ID = 0x04;

    //手表数据清零
    public static final int BLE_TYPE_CLEAR_DATA = 0x05;

    // 文件同步类型1-表盘 2-app,3-game
    public static final int BLE_SYNC_FILE_TYPE_DASHBOARD = 1;
    public static final int BLE_SYNC_FILE_TYPE_APP = 2;
    /**
     * The file sync types run 1 to 3; compare the APP_TYPE_ values below, where an app is 1 and a
     * game is 2.
     */
    public static final int BLE_SYNC_FILE_TYPE_GAME = 3;

    //同步数据类型
    public static final int BLE_SRC_TYPE_HISTORY_SPORT = 0x01;
    public static final int BLE_SRC_TYPE_HISTORY_SPORT_DETAIL = 0x02;
    public static final int BLE_SRC_TYPE_HISTORY_SLEEP = 0x03;
    public static final int BLE_SRC_TYPE_HEART_RATE = 0x04;
    /**
     * Source type 0x05 is not defined, so these codes run 0x01 to 0x04 and then 0x06, and they
     * can't serve as a dense array index.
     */
    public static final int BLE_SRC_TYPE_HEART_RATE_HOUR = 0x06;
    //运动场景
    public static final double SPORT_SCENE_INDOORS_RUNNING_DETAIL_DISTANCE = 0.1; //千米
    /**
     * Scene codes jump from 0x04 to 0x0A, leaving 0x05 to 0x09 undefined here. The detail distance
     * above, 0.1 kilometres, equals 100 metres.
     */
    public static final int SPORT_SCENE_OUTDOORS_RUNNING = 0x01;
    public static final int SPORT_SCENE_INDOORS_RUNNING = 0x02;
    public static final int SPORT_SCENE_OUTDOORS_CYCLING = 0x03;//骑行
    public static final int SPORT_SCENE_HIIT = 0x04; //室内课程
    public static final int SPORT_SCENE_OUTDOORS_WALKING = 0x0A;//徒步
    public static final int SPORT_SCENE_PLANK = 0x0B;//平板支撑



    //睡眠类型
    public static final int SLEEP_TYPE_DEEP = 1;
    public static final int SLEEP_TYPE_LIGHT = 2;
    /**
     * Sleep types run 1 to 3, so 0 matches none of them.
     */
    public static final int SLEEP_TYPE_WAKE = 3;

    /**
     * The seven file sync statuses run 0 to 6 without gaps, so any value outside that range
     * matches none of them.
     */
    public static final int FILE_SYNC_STATUS_NETWORK_ERROR = 0;//网络错误
    public static final int FILE_SYNC_STATUS_DOWNLOAD_FAIL = 1;//下载失败
    public static final int FILE_SYNC_STATUS_DOWNLOAD_START = 2;//开始下载
    public static final int FILE_SYNC_STATUS_DOWNLOAD_SUCCESS = 3;//下载成功,开始安装
    public static final int FILE_SYNC_STATUS_APK_INSTALL = 4;//安装
    public static final int FILE_SYNC_STATUS_APK_INSTALL_FAILED = 5;//安装失败
    public static final int FILE_SYNC_STATUS_APK_INSTALL_SUCCESS = 6;//安装成功

    /**
     * Device types run 1 to 8 without gaps.
     */
    public static final int DEVICE_TYPE_N02 = 1;//N02
    public static final int DEVICE_TYPE_ZHAN_XUN = 2;//展讯
    public static final int DEVICE_TYPE_C7S_WiiWatch = 3;//C7S_WiiWatch
    public static final int DEVICE_TYPE_C1S = 4;//C1S
    public static final int DEVICE_TYPE_C8 = 5;//C8
    public static final int DEVICE_TYPE_C7S_WiiWear = 6;//C7S_WiiWear
    public static final int DEVICE_TYPE_C15 = 7;//C15
    public static final int DEVICE_TYPE_C16 = 8;//C16

    public static final int UPLOAD_BLE_MAC_COUNT = 10;//上传IMEI  MAC该表数据大小

    public static final int UPLOAD_HEART_RATE_MAX_COUNT = 30;//上传30个
    public static final int UPLOAD_SPORT_DETAIL_MAX_COUNT = 30;//上传30个
    public static final int UPLOAD_SLEEP_MAX_COUNT = 30;//上传30个
    public static final int UPLOAD_SPORT_MAX_COUNT = 30;//上传30个
    public static final int UPLOAD_SCENE_SPORT_MAX_DETAIL = 20;//上传20个

    //第三方账号：facebook
    public static final int THIRD_PARTY_ACCOUNT_TYPE_FACEBOOK = 100;

    //第三方账号：微信
    public static final int THIRD_PARTY_ACCOUNT_TYPE_WEI_XIN = 10;

    public static final String WEI_XIN_APP_ID = "WEI_XIN_APP_ID_PLACEHOLDER";
    public static final String WEI_XIN_SECRET = "WEI_XIN_SECRET_PLACEHOLDER";

    //相机控制
    public static final int CAMERA_OPEN = 0x00;
    public static final int CAMERA_TAKE = 0x01;
    public static final int CAMERA_CLOSE = 0x02;

    //定位,sportLocType  0 amap 1 GoogleMap
    public static final int SPORT_LOC_TYPE_AMAP = 0;
    public static final int SPORT_LOC_TYPE_GOOGLE = 1;

    //睡眠质量
    public static final int SLEEP_QUALITY_VERY_GOOD = 1;
    /**
     * Values rise from VERY_GOOD at 1 to VERY_BAD at 5, so a larger number names a worse rating in
     * this set.
     */
    public static final int SLEEP_QUALITY_GOOD = 2;
    public static final int SLEEP_QUALITY_GENERAL = 3;
    public static final int SLEEP_QUALITY_BAD = 4;
    public static final int SLEEP_QUALITY_VERY_BAD = 5;

    /**
     * An app is 1 and a game is 2 here, but BLE_SYNC_FILE_TYPE_ uses 2 and 3 for the same words.
     * Passing a value from one set where the other is expected would therefore pick the wrong
     * type.
     */
    public static final int APP_TYPE_APP = 1;
    public static final int APP_TYPE_GAME = 2;


    //资讯类型 1 资讯 2 健身 3 心脏健康
    public static final int ARTICLE_TYPE_INFORMATION = 1;
    public static final int ARTICLE_TYPE_FITNESS = 2;
    public static final int ARTICLE_TYPE_HEART_HEALTH = 3;
}
