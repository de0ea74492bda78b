/*
 * Hosts the app's five bottom-navigation tabs and runs the start-up checks that tie the phone to
 * the bound watch. onCreate builds the tab fragments, registers a receiver for camera and call-end
 * broadcasts, and requests runtime permissions. It then offers to resume an unfinished outdoor
 * sport, reconciles the bound-device cache with the cached device list, and schedules a reconnect
 * and a cache cleanup. Tab taps set tabPosition and call changeSelectTab, which hands the matching
 * fragment to switchContent; after each switch mFragmentContent holds the fragment on screen. The
 * permission callbacks decide whether the privacy dialog and the location task run, and onResume
 * restarts MainService when it is not running.
 */
package com.solriza.wear.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ServiceUtils;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.location.LocationMessageUtil;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.service.MainService;
import com.solriza.wear.service.NotifyService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.dialog.PrivacyPolicyDialog;
import com.solriza.wear.ui.fragment.BaseFragment;
import com.solriza.wear.ui.fragment.TabHealthFragment;
import com.solriza.wear.ui.fragment.TabHomeFragment;
import com.solriza.wear.ui.fragment.TabMineFragment;
import com.solriza.wear.ui.fragment.TabSportFragment;
import com.solriza.wear.ui.fragment.TabStoreFragment;
import com.solriza.wear.utils.AppUtil;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class MainActivity extends BaseActivity implements PermissionListener {

    /**
     * Tab indexes shared by tabPosition and setSelected; setSelected maps the same numbers back to
     * menu ids, e.g. 1 to navigation_sport and 2 to navigation_health.
     */
    private final int FRAGMENT_POSITION_HOME = 0;
    private final int FRAGMENT_POSITION_HEALTH = 2;
    private final int FRAGMENT_POSITION_SPORT = 1;
    private final int FRAGMENT_POSITION_STORE = 3;
    private final int FRAGMENT_POSITION_MINE = 4;

    /**
     * Id of the notification channel created in initView; the rate alert sound is attached to this
     * id.
     */
    public static final String RATECHANNEL = "1001";

    /**
     * Starts at the health tab, matching the fragment initFragment adds first.
     */
    private int tabPosition = FRAGMENT_POSITION_HEALTH;

    private BottomNavigationView navigation;

    private TabHealthFragment tabHealthFragment;
    private TabHomeFragment tabHomeFragment;
    private TabSportFragment tabSportFragment;
    private TabStoreFragment tabStoreFragment;
    private TabMineFragment tabMineFragment;
    private BaseFragment mFragmentContent;

    private Dialog notDisturbDialog;
    private MainBroadcastReceiver mainBroadcastReceiver;

    /**
     * Each known menu id sets tabPosition and swaps fragments; returning true lets the view mark
     * the item selected, while an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_find:
                tabPosition = FRAGMENT_POSITION_HOME;
                changeSelectTab();
                return true;
            case R.id.navigation_sport:
                tabPosition = FRAGMENT_POSITION_SPORT;
                changeSelectTab();
                return true;
            case R.id.navigation_health:
                tabPosition = FRAGMENT_POSITION_HEALTH;
                changeSelectTab();
                return true;
            case R.id.navigation_store:
                tabPosition = FRAGMENT_POSITION_STORE;
                changeSelectTab();
                return true;
            case R.id.navigation_mine:
                tabPosition = FRAGMENT_POSITION_MINE;
                changeSelectTab();
                return true;
        }
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("MainActivity onCreate");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main2);

        setWhiteBar();

        // Must run before the navigation is wired: the health fragment is added here and becomes
        // mFragmentContent, so tab switches from this point have a current fragment to hide.
        initFragment();
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setItemIconTintList(null);

        // Any listener call this triggers finds tabPosition and mFragmentContent already set to
        // health, so switchContent makes no change.
        navigation.setSelectedItemId(R.id.navigation_health);

        // Outside China the discover tab is hidden and the menu item at index 2 is checked
        // directly; tabPosition stays health.
        if (!AppUtil.inChina()) {
            navigation.getMenu().findItem(R.id.navigation_find).setVisible(false);
            navigation.getMenu().getItem(2).setChecked(true);
        }
        // Repeats the switch for the current tabPosition; with health already shown it changes
        // nothing.
        changeSelectTab();

        // The receiver stays registered until onDestroy; RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering these actions to it.
        mainBroadcastReceiver = new MainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.OPEN_CAMERA");
        intentFilter.addAction("com.solriza.wear.TAKE_A_PICTURE");
        intentFilter.addAction("com.solriza.wear.end.call");
        intentFilter.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
        intentFilter.addAction("showRequestDonotdisturbmodeDilog");
        ContextCompat.registerReceiver(this, mainBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        //判断权限
        PermissionsUtil.requestPermission(this, this,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        //运动中返回未结束
        SportScene sportScene = DBHelper.getSportScene();
        // A saved SportScene marks an outdoor session that never finished; it is handled only when
        // WatchApplication.user is set.
        if (WatchApplication.user != null && sportScene != null) {
            LogUtil.d("有未完成的运动，现在继续运动");
            int type = sportScene.getType();
            // Types 2, 11 and 4 are dropped without asking; any other type shows a keep-or-abandon
            // prompt.
            if (type != 2 && type != 11 && type != 4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.dialog_message_keep_sport);
                builder.setPositiveButton(R.string.dialog_keep, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switches to the sport tab before opening the sport screen, then marks
                        // the app as in sport.
                        setSelected(FRAGMENT_POSITION_SPORT);
                        WatchApplication.isSport = true;
                        Intent intent = null;
                        // Types 1, 3 and 10 open the running, cycling and walking screens; inChina
                        // picks the Amap or the Google map version of each.
                        switch (type) {
                            case 1:
                                if (AppUtil.inChina()) {
                                    intent = new Intent(MainActivity.this, SportOutdoorRunningAmapActivity.class);
                                } else {
                                    intent = new Intent(MainActivity.this, SportOutdoorRunningGoogleActivity.class);
                                }
                                break;
                            case 3:
                                if (AppUtil.inChina()) {
                                    intent = new Intent(MainActivity.this, SportOutdoorCyclingAmapActivity.class);
                                } else {
                                    intent = new Intent(MainActivity.this, SportOutdoorCyclingGoogleActivity.class);
                                }
                                break;
                            case 10:
                                if (AppUtil.inChina()) {
                                    intent = new Intent(MainActivity.this, SportOutdoorWalkingAmapActivity.class);
                                } else {
                                    intent = new Intent(MainActivity.this, SportOutdoorWalkingGoogleActivity.class);
                                }
                                break;
                        }
                        // The sport screen receives the type and the saved scene id, e.g. type 3
                        // with its scene id reopens that cycling record.
                        intent.putExtra("type", type);
                        intent.putExtra("id", sportScene.getId());
                        startActivity(intent);
                    }
                });
                // Abandoning deletes the saved scene, so the prompt does not come back on the next
                // start.
                builder.setNegativeButton(R.string.dialog_abandon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DBHelper.deleteSportScene();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                setDialogWindow(dialog);
            } else {
                // Scenes of the types that cannot be resumed are deleted at once.
                DBHelper.deleteSportScene();
            }
        }
        // Runs right after the dialog is shown, before any click, so isSport is false until the
        // keep button sets it true.
        WatchApplication.isSport = false;
        //绑定NotificationLis
        toggleNotificationListenerService();
        PhoneUtil.isNotificationListenersEnabled(this);

        //校验绑定设备缓存
        String deviceListStr = SPUtil.getString(this, "CACHE_DEVICE_LIST", null);
        // The bound device is kept only when the cached device list agrees with it; three cases
        // follow.
        BleDevice bleDevice = DeviceSP.getBindDevice(this);
        // A missing or empty list next to a bound device clears the binding.
        if (TextUtils.isEmpty(deviceListStr) && bleDevice != null) {
            DeviceSP.clear(getApplicationContext());
            LogUtil.d("绑定设备列表为空，清除绑定缓存");
        } else if (bleDevice != null && !TextUtils.isEmpty(deviceListStr)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<DeviceViewModel>>() {
            }.getType();
            List<DeviceViewModel> list = null;
            // A parse error is logged and leaves list null, which the next check treats like an
            // empty list.
            try {
                list = gson.fromJson(deviceListStr, listType);
            } catch (JsonParseException e) {
                LogUtil.e("解析设备列表出错 " + e.getMessage());
            }
            if (list == null || list.isEmpty()) {
                DeviceSP.clear(getApplicationContext());
                LogUtil.d("解析设备列表出错，清除绑定缓存");
            } else {
                DeviceViewModel deviceViewModel = null;
                // Takes the first enabled entry in list order.
                for (DeviceViewModel d : list) {
                    if (d.isEnable()) {
                        deviceViewModel = d;
                        break;
                    }
                }
                // e.g. with [A disabled, B enabled] and bound mac B the binding stays; bound mac
                // A, or no enabled entry, clears it.
                if (deviceViewModel == null || !deviceViewModel.getAddress().equals(bleDevice.getMac())) {
                    DeviceSP.clear(getApplicationContext());
                }
            }
        }

        //重连
        if (bleDevice != null) {
            // After 2000 ms, a watch that is disconnected or disconnecting is reconnected by its
            // type and mac.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int status = CmdHelper.getConnectStatus(bleDevice.getType());
                    LogUtil.d("status:" + status);
                    if (status == BluetoothProfile.STATE_DISCONNECTED || status == BluetoothProfile.STATE_DISCONNECTING) {
                        // Location services being off only adds a toast; the connect call below
                        // still runs.
                        if (!PhoneUtil.isLocServiceEnable(MainActivity.this)) {
                            ToastUtil.shortToast(MainActivity.this, R.string.toast_please_trun_on_location);
                        }
                        LogUtil.d("MainActivity onCreate connectDevice");
                        CmdHelper.connectDevice(MainActivity.this, bleDevice.getType(), bleDevice.getMac());
                    }
                }
            }, 2000);
        }

        //清除旧缓存
        new Handler().postDelayed(() -> {
            // Runs 5000 ms after start, later than the reconnect check.
            DBHelper.delOldBleSrcCache();
        }, 5 * 1000);

        //已连接的C7S设备开始同步数据
        if (bleDevice != null && CmdHelper.getConnectStatus(bleDevice.getType()) == BluetoothProfile.STATE_CONNECTED) {
            // The connection state is read now, not after the delayed reconnect, so only a C7S
            // watch already connected at creation gets the sync broadcast.
            if (CmdHelper.isC7S(bleDevice.getType())) {
                sendBroadcast(new Intent("com.solriza.wear.START_SYNC_DATA"));
            }
        }

        initView();
    }

    /**
     * Widens the dialog to 95% of the display width and centres it, e.g. a 1080 px wide display
     * gives 1026 px.
     */
    private void setDialogWindow(final AlertDialog dialog) {
        Window dialogWindow = dialog.getWindow();
        Display dp = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (dp.getWidth() * 0.95);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Agree stores false under the " FIRST_ENTRY" key that the permission callbacks read with a
     * default of true, so the dialog stops appearing; disagree closes the activity.
     */
    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = PrivacyPolicyDialog.newInstance();
        dialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener() {

            @Override
            public void agree() {
                SPUtil.setBoolean(MainActivity.this, " FIRST_ENTRY", false);
                dialog.dismiss();

            }

            @Override
            public void disagree() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "privacyPolicy");
    }

    /**
     * The sound uri points at the rate_alert raw resource in this package; channels exist only
     * from Android 8.0, so older versions skip the channel.
     */
    private void initView() {
        //通知声音
        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.rate_alert);
        //创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(RATECHANNEL, getString(R.string.rate_top_alert), NotificationManager.IMPORTANCE_HIGH, sound);

        }
    }

    /**
     * 切换：禁用或启用Notification Listener Service组件
     */
    private void toggleNotificationListenerService() {
        // Disabling and then re-enabling the NotifyService component makes the system rebind the
        // notification listener; DONT_KILL_APP keeps the running process alive across both
        // changes.
        ComponentName thisComponent = new ComponentName(this, NotifyService.class);

        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }

    /**
     * Not calling super keeps the fragment manager's state out of the bundle, so a recreated
     * activity starts from the fresh fragments of initFragment instead of restored copies beside
     * them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * All five fragments are created up front but only health is added; each other fragment is
     * added on its first switchContent.
     */
    private void initFragment() {
        tabHomeFragment = new TabHomeFragment();
        tabHealthFragment = new TabHealthFragment();
        tabSportFragment = new TabSportFragment();
        tabStoreFragment = new TabStoreFragment();
        tabMineFragment = new TabMineFragment();

        mFragmentContent = tabHealthFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, mFragmentContent).commit();
    }

    /**
     * Selects a tab by index through the navigation view, so the listener updates tabPosition and
     * the fragment; values outside 0 to 4 are ignored.
     */
    public void setSelected(int position) {
        switch (position) {
            case 0:
                navigation.setSelectedItemId(R.id.navigation_find);
                break;
            case 1:
                navigation.setSelectedItemId(R.id.navigation_sport);
                break;
            case 2:
                navigation.setSelectedItemId(R.id.navigation_health);
                break;
            case 3:
                navigation.setSelectedItemId(R.id.navigation_store);
                break;
            case 4:
                navigation.setSelectedItemId(R.id.navigation_mine);
                break;
        }
    }

    /**
     * 切换页面选项
     */
    private void changeSelectTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        // Maps tabPosition to its fragment; switchContent commits its own transaction.
        switch (tabPosition) {
            case FRAGMENT_POSITION_HOME: // 发现
                switchContent(mFragmentContent, tabHomeFragment);
                break;
            case FRAGMENT_POSITION_SPORT: // 运动
                switchContent(mFragmentContent, tabSportFragment);
                break;
            case FRAGMENT_POSITION_HEALTH: // 健康
                switchContent(mFragmentContent, tabHealthFragment);
                break;
            case FRAGMENT_POSITION_STORE: // 商城
                switchContent(mFragmentContent, tabStoreFragment);
                break;
            case FRAGMENT_POSITION_MINE: // 我的
                switchContent(mFragmentContent, tabMineFragment);
                break;
        }


        transaction.commit();
    }

    /**
     * 跳转
     *
     * @param to 要跳转的页面
     */
    private void switchContent(Fragment from, BaseFragment to) {
        // Does nothing when the target is already showing. mFragmentContent is updated first while
        // from still holds the old fragment to hide; a fragment added once is later shown rather
        // than added again, so it keeps its state.
        if (mFragmentContent != to) {
            mFragmentContent = to;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fragment_content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Checked on every return to the foreground; a failing startService, such as a background
        // start refused on Android 8.0 and later, is logged instead of crashing the activity.
        boolean running = ServiceUtils.isServiceRunning(MainService.class);
        if (!running) {
            LogUtil.i("MainService未启动，正在启动");
            try {
                startService(new Intent(this, MainService.class));
            } catch (Exception e) {
                LogUtil.e("MainService启动失败 " + e.getMessage());
            }
        }

        // While IS_SHOW_SETTING_PERMISSION is set, the permission jump type goes back to 0 on
        // every resume.
        if (SPUtil.getBoolean(this, "IS_SHOW_SETTING_PERMISSION", false)) {
            WatchApplication.permissionJumpType = 0;
        }
    }

    @Override
    public void permissionGranted(String[] permissions) {
        // The privacy dialog appears only in China and until the user agrees, since the key
        // defaults to true; it opens 1000 ms later.
        if (AppUtil.inChina() && SPUtil.getBoolean(this, " FIRST_ENTRY", true)) {
            new Handler().postDelayed(() -> showPrivacyPolicyDialog(), 1000);
        }
        // Location starts only when both fine and coarse location are among the granted
        // permissions.
        if (Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION) && Arrays.asList(permissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LogUtil.d("开始定位！");
            LocationMessageUtil.locationTask(this);
        }
    }

    @Override
    public void permissionDenied(String[] permissions) {
        // Denial shows the privacy dialog under the same rule, so the dialog does not depend on
        // the permission outcome.
        if (AppUtil.inChina() && SPUtil.getBoolean(this, " FIRST_ENTRY", true)) {
            new Handler().postDelayed(() -> showPrivacyPolicyDialog(), 1000);
        }
    }

    /**
     * 创建一个Channel对象
     *
     * @param channelId   渠道id
     * @param channelName 渠道名字
     * @param importance  渠道重要性
     * @param sound       渠道铃声
     */
    private void createNotificationChannel(String channelId, String channelName, int importance, Uri sound) {
        // Once a channel with this id exists, creating it again leaves its sound and vibration as
        // first set; only name and description can change.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        channel.setDescription(channelId);//设置通道描述
        channel.enableLights(true);//设置通道是否显示指示灯
        channel.setLightColor(Color.RED);//设置通道指示灯颜色
        channel.setImportance(importance);//设置通道的重要性级别
        // A null or empty uri leaves the channel on the default sound.
        if (sound != null && !sound.toString().isEmpty()) {//设置通道铃声
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        channel.enableVibration(true);//设置通道是否由振动
        // Delay first, then alternating on and off in ms: wait 100, vibrate 200, pause 300,
        // vibrate 400, pause 200.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 200});//设置通道振动模式
        notificationManager.createNotificationChannel(channel);//在notificationmanager中创建该通知渠道
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate; the null check skips this when that registration
        // never ran.
        if (mainBroadcastReceiver != null) {
            unregisterReceiver(mainBroadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes full screen and portrait brings the status bar back; other orientations
        // leave the flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * Opens the camera screen or ends the current call, depending on the action.
     */
    class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solriza.wear.OPEN_CAMERA".equals(action)) {
                Intent intent1 = new Intent(MainActivity.this, CameraActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                return;
            }
            if ("com.solriza.wear.end.call".equals(action)) {
                PhoneUtil.endCall(MainActivity.this);
            }
        }
    }
}
