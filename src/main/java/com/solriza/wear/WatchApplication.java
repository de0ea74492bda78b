package com.solriza.wear;

import android.app.Application;

import com.solriza.wear.constant.Constants;
import com.solriza.wear.model.User;
import com.solriza.wear.utils.AppUtil;
import com.solriza.wear.utils.SPUtil;
import com.facebook.FacebookSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * The application: initialises the libraries and holds the app-wide state that screens, parsers
 * and services share.
 */
public class WatchApplication extends Application {

    // Placeholder, no real analytics key
    private static final String UMENG_APP_KEY = "UMENG_APP_KEY_PLACEHOLDER";
    private static final String UMENG_CHANNEL = "official";

    public static WatchApplication sApp;
    // Signed-in user, null when signed out
    public static User user;
    public static IWXAPI mWxApi;

    // Watch history sync: 0 idle, 1 syncing, 2 done, 3 failed
    public static int dataSyncStatus;
    // Classic-Bluetooth link state (BluetoothTool)
    public static int deviceConnectStatus;
    public static boolean deviceConnected;
    // Last sync time (ms) of all data and of each item
    public static long allSynTime;
    public static long stepSynTime;
    public static long heartRateSynTime;
    public static long sleepSynTime;
    public static long bloodOxygenSynTime;
    // Last sync request (ms) per item, throttles the card taps
    public static long recentSynStepTime;
    public static long recentSynHeartRateTime;
    public static long recentSynSleepTime;
    public static long recentSynBloodOxygenTime;
    // Where SportPermissionSettingActivity goes back to: 1 DeviceActivity, 2 DeviceDetailActivity
    public static int permissionJumpType;
    public static boolean isSport;
    public static boolean inOTA;
    public static boolean isSynData;
    // Raw watch data upload counters and times
    public static int bleUploadedNumber;
    public static int bleUploadTaskNumber;
    public static long bleSrcResultRefreshTime;
    public static long syncResultTime;
    // File sync status per app or watch-face id
    public static Map<String, String> innerMap = new HashMap<>();

    public static void addParam(String key, String value) {
        innerMap.put(key, value);
    }

    public static String getParam(String key) {
        return innerMap.get(key);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        x.Ext.init(this);
        x.Ext.setDebug(Constants.IS_DEBUG);
        // The presenters save the signed-in user here
        user = SPUtil.getObj(this, "USER_INFO", User.class);

        // SignInActivity's LoginManager needs the Facebook SDK ready
        FacebookSdk.sdkInitialize(this);
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.WEI_XIN_APP_ID, true);
        mWxApi.registerApp(Constants.WEI_XIN_APP_ID);

        UMConfigure.preInit(this, UMENG_APP_KEY, UMENG_CHANNEL);
        // In China analytics start only once the privacy policy is agreed (MainActivity)
        if (!AppUtil.inChina() || !SPUtil.getBoolean(this, " FIRST_ENTRY", true)) {
            UMConfigure.init(this, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }
}
