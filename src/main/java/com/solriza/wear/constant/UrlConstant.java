/*
 * Collects the fixed addresses the app talks to: web pages for news, help, feedback, the forum and
 * the privacy policy, plus the backend REST endpoints. Every endpoint is ROOT joined to a path, so
 * changing ROOT moves them all together. Because these are compile-time constant strings, Java
 * copies them into each class that uses them, so callers must be recompiled after an edit. Pages
 * on other hosts are written out in full and must be changed one by one. The api/v1 or api/v2
 * version is part of each path, not of ROOT.
 */
package com.solriza.wear.constant;

public class UrlConstant {

    /**
     * News pages share one base path; the recommend and video pages fix sys=android in their
     * query.
     */
    public static final String NEW_RECOMMEND = "http://static.example/newsWeb/ReadBook/newslist.html?sys=android";
    /**
     * Ends at "newstype=", so the caller appends the news type value to get the page for that
     * type.
     */
    public static final String NEW_BASE_URL = "http://static.example/newsWeb/ReadBook/newslist.html?newstype=";
    public static final String NEW_NOVEL = "http://static.example/newsWeb/ReadBook/booklist.html";
    public static final String NEW_VIDEO = "http://static.example/newsWeb/ReadBook/videoview.html?sys=android";
    /**
     * Static help pages that take no parameters and are opened as they stand.
     */
    public static final String WEB_OPERATING_INSTRUCTIONS = "http://service.example/mobile/androidOperatingInstructionsView";

    public static final String WEB_FUNCTIONAL_DESCRIPTION = "http://service.example/mobile/functionalDescriptionView";

    /**
     * channelId is fixed at 2. The string ends at "token=", so the caller must append the user's
     * token before opening it.
     */
    public static final String WEB_FEEDBACK = "http://service.example/mobile/feedback/feedbackView?channelId=2&token=";


    /**
     * api根地址
     */
    public static final String ROOT = "https://service.example/";

    //=================================================================
    //账户相关
    public static final String SIGN_IN_BY_PHONE = ROOT + "api/v1/user/signInByPhone";//手机号
    /**
     * Email sign-in sits beside phone sign-in; third-party login has its own path.
     */
    public static final String SIGN_IN_BY_EMAIL = ROOT + "api/v1/user/signInByEmail";//邮箱
    public static final String SIGN_IN_BY_THIRD_PARTY = ROOT + "api/v1/user/thirdPartySignIn";//第三方登录

    /**
     * Sign-up is split by channel in the same way as sign-in.
     */
    public static final String SIGN_UP_BY_PHONE = ROOT + "api/v1/user/signUpByPhone";//注册通过手机号
    public static final String SIGN_UP_BY_EMAIL = ROOT + "api/v1/user/signUpByEmail";//注册通过邮箱

    /**
     * Password reset, by phone or email, goes with the verification codes sent by the matching
     * send-code endpoints below.
     */
    public static final String RESET_PASSWORD_BY_PHONE = ROOT + "api/v1/user/resetPasswordByPhone";
    public static final String RESET_PASSWORD_BY_EMAIL = ROOT + "api/v1/user/resetPasswordByEmail";

    /**
     * Verification-code senders are split by channel (email under api/v1/email, SMS under
     * api/v1/sms) and by purpose. Only SMS has a bind-phone variant.
     */
    public static final String EMAIL_SEND_SIGN_UP_CODE = ROOT + "api/v1/email/sendSignUpCode";
    public static final String SEND_EMAIL_CODE_FOR_RESET_PASSWORD = ROOT + "api/v1/email/sendResetPasswordCode";
    public static final String SEND_SIGN_UP_SMS_CODE = ROOT + "api/v1/sms/sendSignUpCode";
    public static final String SEND_RESET_PASSWORD_SMS_CODE = ROOT + "api/v1/sms/sendResetPasswordCode";
    public static final String SEND_BIND_PHONE_SMS_CODE = ROOT + "api/v1/sms/sendBindPhoneCode";

    //业务相关
    public static final String ENABLE_DEVICE = ROOT + "api/v2/device/enable";
    /**
     * Home data and logout stay on api/v1, while device enable, bind and upload use api/v2.
     */
    public static final String GET_HOME_DATA = ROOT + "api/v1/getHome";
    public static final String USER_LOG_OUT = ROOT + "api/v1/user/logout";
    public static final String BIND_DEVICE = ROOT + "api/v2/device/bind";
    public static final String BLE_UPLOAD = ROOT + "api/v2/device/bleUpload";

    public static final String UPLOAD_SPORT = ROOT + "api/v1/sport/upload";
    /**
     * Returns sport statistics for a date type. The GET_SPORT_DETAIL path below is separate.
     */
    public static final String GET_SPORT_DETAIL_BY_DATE_TYPE = ROOT + "api/v1/sport/getApiSportDetailByDateType";//按日期类型获取运动统计

    public static final String GET_SPORT_DETAIL = ROOT + "api/v1/sport/getSportDetail";


    //事件与运动场景
    public static final String GET_SPORT_SCENE = ROOT + "api/v1/sport/getSportScene";
    /**
     * Scene uploads are split into a summary endpoint and a detail endpoint.
     */
    public static final String UPLOAD_SPORT_SCENE = ROOT + "api/v1/sport/uploadSportScene";
    public static final String UPLOAD_SPORT_SCENE_DETAIL = ROOT + "api/v1/sport/uploadSportSceneDetail";

    /**
     * Reads for scene detail, summary and level each have their own path.
     */
    public static final String GET_SPORT_SCENE_DETAIL = ROOT + "api/v1/sport/getSportSceneDetail";
    public static final String GET_SPORT_SCENE_SUMMARY = ROOT + "api/v1/sport/getSportSceneSummary";
    public static final String GET_SPORT_SCENE_LEVEL = ROOT + "api/v1/sport/getSportSceneLevel";



    /**
     * Detail records have an upload path separate from UPLOAD_SPORT.
     */
    public static final String UPLOAD_SPORT_DETAIL = ROOT + "api/v1/sport/uploadDetail";
    //心率
    public static final String UPLOAD_HEART_RATE = ROOT + "api/v1/heartRate/upload";
    /**
     * Heart rate is uploaded through api/v1 but read back through two api/v2 paths, one of them by
     * date.
     */
    public static final String GET_HEART_RATE_DETAIL = ROOT + "api/v2/heartRate/getHeartRateDetail";
    public static final String GET_HEART_RATE_DETAIL_BY_DATE = ROOT + "api/v2/heartRate/getHeartRateDetailByDate";


    /**
     * Sleep upload, detail read and sleepAuth all sit under api/v1/sleep.
     */
    public static final String UPLOAD_SLEEP = ROOT + "api/v1/sleep/upload";
    public static final String GET_SLEEP_DETAIL = ROOT + "api/v1/sleep/getSleepDetail";
    public static final String SLEEP_AUTH = ROOT + "api/v1/sleep/sleepAuth";

    /**
     * Weight records have add, delete and list endpoints.
     */
    public static final String ADD_WEIGHT = ROOT + "api/v1/weight/addWeight";
    public static final String DELETE_WEIGHT = ROOT + "api/v1/weight/deleteWeight";
    public static final String GET_WEIGHTS=ROOT+"api/v1/weight/getWeights";


    public static final String GET_ARTICLES = ROOT + "api/v1/article/getArticles";//获取文章列表

    /**
     * Target weight is updated through the user path, not through the weight endpoints above.
     */
    public static final String USER_UPDATE_TARGET_WEIGHT = ROOT + "api/v1/user/updateTargetWeight";//修改目标体重


    public static final String USER_UPDATE_AVATAR = ROOT + "api/v1/user/updateAvatar";//更新用户头像
    public static final String USER_UPDATE_USER_INFO = ROOT + "api/v1/user/updateUserInfo";//更新用户信息

    /**
     * Device info updates use api/v2, like the other device paths.
     */
    public static final String UPDATE_DEVICE_INFO = ROOT + "api/v2/device/updateDeviceInfo";//更新设备信息

    //设备相关
    public static final String GET_DEVICES = ROOT + "api/v2/device/getDevices";//获取设备列表
    /**
     * Firmware update files come from an api/v1 dfu path, while listing and unbinding devices use
     * api/v2.
     */
    public static final String DEVICE_FIRMWARE_DFU = ROOT + "api/v1/dfu/bracelet";//获取dfu网络升级文件
    public static final String DEVICE_UNBIND = ROOT + "api/v2/device/unbind";//解绑

    //数据
    public static final String GET_DASHBOARD_DETAIL = ROOT + "api/v2/dashboard/getDashboardDetail";//时间数据
    /**
     * Dashboards come in two forms: one for time-level detail and one for week, month and year
     * summaries.
     */
    public static final String GET_DASHBOARDS = ROOT + "api/v2/dashboard/getDashboards";//周 月 年 数据
    public static final String GET_APP_LIST = ROOT + "api/v1/app/getApp";
    public static final String GET_APP_DETAIL = ROOT + "api/v1/app/getAppDetail";//app详情
    public static final String GET_API_SLEEP_DETAIL_BY_DATE = ROOT + "api/v1/sleep/getApiSleepDetailByDate";//按日期获取睡眠数据

    //其他
    public static final String BLOOD_OXYGEN = ROOT + "api/v2/blood/getBloodOxygenByDate";//血氧


    /**
     * Health data is fetched through the user path under api/v1.
     */
    public static final String USER_GET_HEALTH = ROOT + "api/v1/user/getHealth";







    //====================================================================
    //发现
    public static final String WEB_NES_TYPE = "http://feeds.example/newstype/getNewsTypeByLang";

    //帮助
    public static final String WATCH_HELP = "http://portal.example/mobile/getOperatingInstructions?deviceType=watch&sysType=android";//手表
    /**
     * The watch and bracelet help pages differ only in the deviceType query value.
     */
    public static final String BRACELET_HELP = "http://portal.example/mobile/getOperatingInstructions?deviceType=bracelet&sysType=android";//手环

    //手环蓝牙帮助
    public static final String BRACELET_BT_CALL_GUIDE = "http://portal.example/mobile/braceletBTCallAndroidView";


    //搜索
    public static final String WEB_NES_SEARCH = "http://static.example/newsWeb/ReadBook/siteserach.html?sys=android&lang=zh_CN&keyWord=";
    /**
     * Both search addresses end at the query parameter (keyWord= or word=), so the caller appends
     * the search text. The site search also fixes lang=zh_CN.
     */
    public static final String WEB_NES_INTERNET_SEARCH = "https://m.baidu.com/s?word=";


    /**
     * Only the host is given, with no path, so callers add the request path themselves.
     */
    public static final String BAIDU_URL = "https://api.map.baidu.com";


    //版本检测
    public static final String APP_CHECK_VERSION = "http://updates.example/api/app/checkVersion";


    //论坛
    public static final String FORUM = "http://portal.example/mobile/forumView";






    /**
     * Plain http page address, like the other page links in this class.
     */
    public static final String PRIVACY_POLICY_URL = "http://static.example/privacy/app_privacy.html";

}
