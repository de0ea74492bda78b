/*
 * Drives the home health tab: it shows the bound wearable's connection and battery state plus the
 * day's steps, sleep, heart rate, blood oxygen and weight, and asks for data syncs while the
 * device is connected. Data arrives from presenter callbacks and from two broadcast receivers, and
 * most updates end in loadView or setDeviceShow, which reread the bound device from DeviceSP each
 * time. A Timer started in onViewCreated sends START_SYNC_DATA broadcasts whose timing is gated by
 * sync timestamps kept as static fields on WatchApplication. A pull-to-refresh is either finished
 * at once or left open until a sync status broadcast makes loadView find a result in
 * WatchApplication.dataSyncStatus. Receivers live from onViewCreated to onDestroyView, while the
 * timer lives until onDestroy or logout.
 */
package com.solriza.wear.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.HealthCallback;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.HeartRate;
import com.solriza.wear.model.AppVersionModel;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.model.FirmwareViewModel;
import com.solriza.wear.model.SportDetailModel;
import com.solriza.wear.model.UserHealthModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.HeathPresenter;
import com.solriza.wear.presenter.HeathPresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.DeviceActivity;
import com.solriza.wear.ui.activity.DeviceBloodOxygenActivity;
import com.solriza.wear.ui.activity.DeviceDetailActivity;
import com.solriza.wear.ui.activity.DeviceHRActivity;
import com.solriza.wear.ui.activity.DeviceSleepActivity;
import com.solriza.wear.ui.activity.DeviceSportActivity;
import com.solriza.wear.ui.activity.FirmwareUpdateActivity;
import com.solriza.wear.ui.activity.MessageAlertActivity;
import com.solriza.wear.ui.activity.RateChartActivity;
import com.solriza.wear.ui.activity.SignInActivity;
import com.solriza.wear.ui.activity.StepChartActivity;
import com.solriza.wear.ui.activity.WeightActivity;
import com.solriza.wear.ui.dialog.UpdateVersionDialog;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.DensityUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.TextViewUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.utils.ViewUtil;
import com.solriza.wear.view.BatteryView;
import com.solriza.wear.view.shadow.ShadowConfig;
import com.solriza.wear.view.shadow.ShadowHelper;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout and views come from the xUtils ContentView and ViewInject annotations, and clicks reach
 * the private Event-annotated methods below; bleDevice and mActivity are not declared here, so
 * they come from TabBaseDeviceFragment.
 */
@ContentView(R.layout.fragment_tab_health)
public class TabHealthFragment extends TabBaseDeviceFragment implements HealthCallback, OnRefreshListener {

    @ViewInject(R.id.viewBattery)
    BatteryView viewBattery;
    @ViewInject(R.id.battery_tv)
    TextView batteryTv;
    @ViewInject(R.id.bgView)
    ImageView bgView;
    @ViewInject(R.id.viewSignIn)
    RelativeLayout viewSignIn;
    @ViewInject(R.id.tvStepComplete)
    TextView tvStepComplete;
    @ViewInject(R.id.tvStepTargetStep)
    TextView tvStepTargetStep;
    @ViewInject(R.id.tvStepPercent)
    TextView tvStepPercent;
    @ViewInject(R.id.tvSleepQuality)
    TextView tvSleepQuality;
    @ViewInject(R.id.tvSleepDuration)
    TextView tvSleepDuration;
    @ViewInject(R.id.tvMaxHR)
    TextView tvMaxHR;
    @ViewInject(R.id.tvMinHR)
    TextView tvMinHR;
    @ViewInject(R.id.tvLastHR)
    TextView tvLastHR;
    @ViewInject(R.id.tvRecordDateLabel)
    TextView tvRecordDateLabel;
    @ViewInject(R.id.tvWeight)
    TextView tvWeight;
    @ViewInject(R.id.viewAddDevice)
    View viewAddDevice;
    @ViewInject(R.id.viewDevice)
    View viewDevice;
    @ViewInject(R.id.viewSleep)
    View viewSleep;
    @ViewInject(R.id.name_tv)
    TextView nameTv;
    @ViewInject(R.id.imgvDevice)
    ImageView imgvDevice;
    @ViewInject(R.id.tvDeviceName)
    TextView tvDeviceName;
    @ViewInject(R.id.tvDeviceDes)
    TextView tvDeviceDes;
    @ViewInject(R.id.tvDeviceStatus)
    TextView tvDeviceStatus;
    @ViewInject(R.id.connectIv)
    ImageView connectIv;
    @ViewInject(R.id.blood_oxygen_cv)
    CardView bloodOxygenCv;
    @ViewInject(R.id.cardSleep)
    CardView cardSleep;
    @ViewInject(R.id.step_iv)
    ImageView stepIv;
    @ViewInject(R.id.hr_rate_iv)
    ImageView hrRateIv;
    @ViewInject(R.id.sleep_iv)
    ImageView sleepIv;
    @ViewInject(R.id.weight_iv)
    ImageView weightIv;
    @ViewInject(R.id.swipeRefresh)
    SmartRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.classics_header)
    ClassicsHeader classicsHeader;
    @ViewInject(R.id.age_bo_tv)
    TextView ageBoTv;
    @ViewInject(R.id.bo_value_tv)
    TextView boValueTv;
    @ViewInject(R.id.RlDevice)
    RelativeLayout RlDevice;
    @ViewInject(R.id.statusBar)
    View statusBar;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Built in onViewCreated with this fragment as its HealthCallback, so its results come back
     * through loadHealthSuccess, hasNewVersion, hasDefaultDevice and hasFirmwareNewVersion.
     */
    private HeathPresenter presenter; // 首页健康数据 Presenter
    /**
     * Last presenter record accepted for the displayed date; loadView creates an empty one when
     * this is null and then overwrites fields with live device or database values before
     * rendering.
     */
    private UserHealthModel userHealth;
    /**
     * Copied from the bound device in loadView, and only when the device's update date is today;
     * the timer compares currentStep with step.
     */
    private int currentStep = 0, currentRate = 0; // 当前步数心率
    /**
     * Example: after a request at 3200 steps this holds 3200, so a later currentStep of 3500 can
     * trigger a new step sync while 3200 cannot.
     */
    private int step = 0; // 上次触发同步时的步数, 用于判断步数是否变化
    /**
     * Created lazily in startSynTask and dropped by cancelSyncTimer.
     */
    private Timer syncTimer; // 定时同步
    /**
     * isUpData starts true so no firmware check runs until hasNewVersion reports no app update;
     * isConnect is set only for a connected N02 device in setDeviceShow; isFirst is armed in
     * onViewCreated and cleared by the first firmware check.
     */
    private boolean isUpData = true, isConnect, isFirst = false;
    /**
     * Kept so hasNewVersion and hasFirmwareNewVersion can return early instead of stacking a
     * second dialog while one is still showing.
     */
    private UpdateVersionDialog updateDialog, updateVersionDialog;
    /**
     * Day whose data is shown; presenter queries and the isToday checks use it, and onViewCreated,
     * onResume and onRefresh reset it to the current time.
     */
    private Date date;
    /**
     * The same instance that is registered here must be passed to unregisterReceiver in
     * onDestroyView.
     */
    private BleBraceletReceiver bleBraceletReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("TabHealthFragment onViewCreated");
        // Created before anything below can call it, since the delayed version check and later
        // callbacks all go through it.
        presenter = new HeathPresenterImpl(mActivity, this);
        // Placeholder weight date until loadView or initNoLogin writes the real label.
        tvRecordDateLabel.setText(WatchApplication.sApp.getString(R.string.record_date_label) + "--");
        date = new Date();
        // 下拉刷新头部不显示上次刷新时间
        classicsHeader.setEnableLastTime(false);
        swipeRefreshLayout.setNoMoreData(false);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(this);

        // 初始化状态栏
        initView();

        // Each action added below is dispatched by BleBraceletReceiver.onReceive; an action
        // missing from this filter never reaches that handler.
        bleBraceletReceiver = new BleBraceletReceiver();
        IntentFilter filter2 = new IntentFilter();
        // 动态注册广播 用于接收设备状态与数据同步的广播
        filter2.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
        filter2.addAction("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
        filter2.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
        filter2.addAction("cn.wiite.ble.ACTION_CONNECT_FAIL");
        filter2.addAction("com.solriza.wear.sport.now");
        filter2.addAction("com.solriza.wear.heart.rate.now");
        filter2.addAction("com.solriza.wear.REFRESH_SYNC_DATA_STATUS");
        filter2.addAction("com.solriza.wear.REFRESH_HEALTH_VIEW");
        filter2.addAction("com.solriza.wear.DEVICE_STATUS_CONNECTING");
        filter2.addAction("com.solriza.wear.DEVICE_STATUS_FAIL");
        filter2.addAction("com.solriza.wear.DEVICE_STATUS_SUCCESS");
        filter2.addAction("com.solriza.wear.DEVICE_STATUS_NOT_CONNECTED");
        filter2.addAction("com.solriza.wear.DEVICE_STATUS_BLUETOOTH_DISABLE");
        filter2.addAction("com.solriza.wear.DEVICE_STATUS_BLUETOOTH_NOT_OPEN");
        filter2.addAction("com.solriza.wear.LOGOUT");
        filter2.addAction("com.solriza.wear.SIGNIN");
        filter2.addAction("cn.wiite.ble.ACTION_DISCONNECT_DEVICE");
        filter2.addAction("com.solriza.wear.battery");
        filter2.addAction("com.solriza.wear.REFRESH_SPORT_TARGET");
        filter2.addAction("com.solriza.wear.REFRESH_PROFILE");
        filter2.addAction("com.solriza.wear.UPDATE_DEVICE_INFO_SUCCESS");

        // System Bluetooth on/off changes go to a separate receiver, bleStatusBroadcastReceiver.
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 添加蓝牙状态改变 打开蓝牙与关闭蓝牙
        mActivity.registerReceiver(bleStatusBroadcastReceiver, filter1);
        mActivity.registerReceiver(bleBraceletReceiver, filter2);
        // When nobody is logged in this only clears the timestamps; a later SIGNIN broadcast calls
        // startSynTask again.
        startSynTask();
        // Armed here, so at most one firmware check runs per view creation.
        isFirst = true;
        // Handler() binds to the calling thread's looper, the main thread here, so checkVersion
        // runs on it two seconds later and its answer arrives in hasNewVersion.
        new Handler().postDelayed(() -> {
            // 首次开启app 检测版本更新
            presenter.checkVersion();
        }, 2000);
    }

    private void initView() {
        // 状态栏高度
        int statusBarHeight = DensityUtil.getStatusBarHeightCompat(mActivity);
        // The cast requires statusBar to sit in a RelativeLayout; any other parent would throw
        // ClassCastException.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)statusBar.getLayoutParams();
        // Sizes the spacer view to the status bar height so content starts below it.
        linearParams.height = statusBarHeight;
        statusBar.setLayoutParams(linearParams);
        // 执行倒置开关
        setImageViewArrow();
        // 设置阴影效果
        initShadowView(ViewUtil.isUIInversion() ? -10 : 10);
    }

    /**
     * offsetX is in dp and is converted with the other 10 dp values; initView passes -10 when
     * ViewUtil.isUIInversion is true so the shadow falls on the other side.
     */
    private void initShadowView(int offsetX){
        ShadowConfig.Builder builder = new ShadowConfig.Builder()
                .setShadowColor(Color.parseColor("#cccccc"))
                .setColor(Color.parseColor("#40ffffff"))
                .setOffsetX(ViewUtil.dip2px(WatchApplication.sApp, offsetX))
                .setOffsetY(ViewUtil.dip2px(WatchApplication.sApp, 10.0F))
                .setRadius(ViewUtil.dip2px(WatchApplication.sApp, 10.0F))
                .setShadowRadius(ViewUtil.dip2px(WatchApplication.sApp, 10.0F));
        ShadowHelper.setShadowBgForView(RlDevice, builder);
    }
    // 开始步数，心率，血氧，睡眠数据同步轮询
    private void startSynTask() {
        // Scheduling only happens with a logged-in user; otherwise the else branch stops polling.
        if (WatchApplication.user != null) {
            if (syncTimer == null) syncTimer = new Timer();
            LogUtil.d("TabHealthFragment----开启定时");
            // First run after 60000 ms, then every 310000 ms; run executes on the Timer's
            // background thread, so it only reads fields and sends broadcasts and never touches
            // views.
            syncTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtil.d("同步定时" + System.currentTimeMillis());
                    LogUtil.d("计步同步时间：" + WatchApplication.stepSynTime);
                    // Captured once, so after the 15 second pauses below the later checks still
                    // measure elapsed time from the start of this run.
                    long currentTime = System.currentTimeMillis();
                    // 连接成功 同步数据
                    if (bleDevice != null && (CmdHelper.isN02(bleDevice.getType()) || CmdHelper.isC16(bleDevice.getType()))) {
                        // Status 2 is the value setDeviceShow renders as connected; in any other
                        // status this run sends nothing.
                        if (CmdHelper.getConnectStatus(bleDevice.getType()) == 2) {
                            // Lifts every per-type timestamp to at least allSynTime first, so the
                            // thresholds below count from whichever sync was later.
                            setSynTime();
                            // 同步步数，当前步数与保存的步数相同，不发送广播，相反保存当前步数为最后保存的步数
                            if (currentStep != 0 && currentStep != step && WatchApplication.stepSynTime != 0 && (currentTime - WatchApplication.stepSynTime) > 300000) {
                                // Example: stepSynTime is 310000 ms in the past, which exceeds
                                // 300000, and currentStep changed from step, so step takes the new
                                // count and a cmd 1 request is sent.
                                step = currentStep;
                                // Skipped when the fragment is no longer attached, because the
                                // broadcast goes through mActivity.
                                if (isAdded()) {
                                    Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                                    intent.putExtra("cmd", 1);
                                    mActivity.sendBroadcast(intent);
                                    // 预留时间同步
                                    try {
                                        // Blocks this timer thread so the next request goes out at
                                        // least 15 seconds after this one, leaving the previous
                                        // sync time to run.
                                        Thread.sleep(15000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 同步心率
                            if (WatchApplication.heartRateSynTime != 0 && (currentTime - WatchApplication.heartRateSynTime) > 60000 * 15) {
                                if (isAdded()) {
                                    Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                                    intent.putExtra("cmd", 2);
                                    mActivity.sendBroadcast(intent);
                                    try {
                                        Thread.sleep(15000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 同步血氧
                            if (WatchApplication.bloodOxygenSynTime != 0 && (currentTime - WatchApplication.bloodOxygenSynTime) > 60000 * 30) {
                                if (isAdded()) {
                                    Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                                    intent.putExtra("cmd", 4);
                                    mActivity.sendBroadcast(intent);
                                    try {
                                        Thread.sleep(15000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 同步睡眠 睡眠间隔24小时更新一次
                            if (WatchApplication.sleepSynTime != 0 &&
                                    (currentTime - WatchApplication.sleepSynTime) > (60000 * 60 * 24) && isAdded()) {
                                // 同步睡眠
                                Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                                // 60000 * 60 * 24 = 86400000 ms, one day; no pause follows because
                                // this is the last check of the run.
                                intent.putExtra("cmd", 3);
                                mActivity.sendBroadcast(intent);
                            }
                        }
                    }
                }
            }, 60000, 310000);
        } else {
            // Logged out: stop polling and zero every timestamp so the next session starts from no
            // recorded syncs.
            cancelSyncTimer();
            setInitSynTime();
        }
    }

    /**
     * 取消数据同步定时器
     */
    private void cancelSyncTimer() {
        LogUtil.d("TabHealthFragment----取消定时");
        // A cancelled Timer cannot take new tasks, so the field is nulled to make startSynTask
        // build a fresh one.
        if (syncTimer != null) {
            // 取消同步
            syncTimer.cancel();
            syncTimer = null;
        }
    }

    /**
     * 设置同步时间，各项同步时间不小于 allSynTime
     */
    private void setSynTime() {
        // Example: allSynTime 1000 and stepSynTime 500 gives stepSynTime 1000; a stepSynTime of
        // 1500 is left alone.
        if (WatchApplication.allSynTime > WatchApplication.stepSynTime)
            WatchApplication.stepSynTime = WatchApplication.allSynTime;
        if (WatchApplication.allSynTime > WatchApplication.heartRateSynTime)
            WatchApplication.heartRateSynTime = WatchApplication.allSynTime;
        if (WatchApplication.allSynTime > WatchApplication.sleepSynTime)
            WatchApplication.sleepSynTime = WatchApplication.allSynTime;
        if (WatchApplication.allSynTime > WatchApplication.bloodOxygenSynTime)
            WatchApplication.bloodOxygenSynTime = WatchApplication.allSynTime;
    }

    /**
     * 初始化同步时间
     */
    private void setInitSynTime() {
        // Zero is what the timer's checks read as never synced, so no periodic request of a type
        // goes out while its timestamp stays zero.
        WatchApplication.allSynTime = 0;
        WatchApplication.stepSynTime = 0;
        WatchApplication.heartRateSynTime = 0;
        WatchApplication.sleepSynTime = 0;
        WatchApplication.bloodOxygenSynTime = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        date = new Date();
        // isSynData is a static flag, so the default-device fetch and forced refresh happen once
        // while it stays true rather than on every resume.
        if (WatchApplication.user != null && !WatchApplication.isSynData) {
            presenter.getDefaultDevice();
            // 模拟下拉刷新
            swipeRefreshLayout.autoRefresh();
            WatchApplication.isSynData = true;
        } else {
            // Otherwise just reload the displayed date; the answer arrives in loadHealthSuccess.
            presenter.loadHeath(date);
        }
        // Runs on every resume so binding, connection and greeting reflect any changes made on
        // other screens.
        setDeviceShow();
    }

    /**
     * 执行倒置时切换图片
     */
    private void setImageViewArrow(){
        // Each arrow points right normally and left when ViewUtil.isUIInversion is true; the
        // heart-rate line writes the condition the other way round but maps the same way.
        stepIv.setImageResource(!ViewUtil.isUIInversion() ? R.mipmap.ic_arrow_right : R.mipmap.ic_arrow_left);
        sleepIv.setImageResource(!ViewUtil.isUIInversion() ? R.mipmap.ic_arrow_right : R.mipmap.ic_arrow_left);
        weightIv.setImageResource(!ViewUtil.isUIInversion() ? R.mipmap.ic_arrow_right : R.mipmap.ic_arrow_left);
        hrRateIv.setImageResource(ViewUtil.isUIInversion() ? R.mipmap.ic_arrow_left : R.mipmap.ic_arrow_right);
    }

    @Override
    public void loadHealthSuccess(final UserHealthModel userHealth) {
        if(userHealth != null) {
            // 查询出来的日期与当前选中的日期一致时刷新
            String dateString = DateUtil.format(date, "yyyy-MM-dd");
            // Results for a day other than the displayed one are dropped, so a query that finishes
            // after date changes cannot overwrite the current cards.
            if (dateString.equals(userHealth.getDate())) {
                this.userHealth = userHealth;
                loadView();
            }
        }
    }

    /**
     * No action is needed here; the refresh spinner is closed in onRefresh or loadView instead.
     */
    @Override
    public void loadHealthFinish() {

    }

    /**
     * app 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Renders current device data first so the cards update before any sync or query returns.
        date = new Date();
        loadView();
        if (bleDevice != null && (CmdHelper.isN02(bleDevice.getType()) || CmdHelper.isC16(bleDevice.getType()))) {
            // When connected the spinner stays open after the sync broadcast; loadView closes it
            // once REFRESH_SYNC_DATA_STATUS arrives and dataSyncStatus holds 2 or 3.
            if (CmdHelper.getConnectStatus(bleDevice.getType()) == 2) {
                presenter.loadHeath(date);
                Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                mActivity.sendBroadcast(intent);
            } else {
                // No sync result will come for a device in any other status, so the spinner is
                // closed at once.
                presenter.loadHeath(date);
                if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.finishRefresh();
            }
        } else {
            // Devices without the N02 or C16 check, or no bound device, get only the local query.
            presenter.loadHeath(date);
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.finishRefresh();
        }
    }

    /**
     * 加载视图，界面刷新
     */
    private void loadView() {
        // 根据是否登录设置背景
        bgView.setImageResource(WatchApplication.user == null ? R.mipmap.health_no_login_bg : R.mipmap.home_bg_green);
        // 加载设备信息
        bleDevice = DeviceSP.getBindDevice(WatchApplication.sApp);
        // 非C7S显示 CV
        if (bleDevice != null && WatchApplication.user != null && !CmdHelper.isC7S(bleDevice.getType())) {
            // The sleep card needs a bound device, a logged-in user and a type other than C7S.
            cardSleep.setVisibility(View.VISIBLE);
        } else {
            cardSleep.setVisibility(View.GONE);
        }
        if(bleDevice != null && WatchApplication.user != null && CmdHelper.isC16(bleDevice.getType())){
            // The blood-oxygen card is shown only for C16 devices with a logged-in user.
            bloodOxygenCv.setVisibility(View.VISIBLE);
        } else {
            bloodOxygenCv.setVisibility(View.GONE);
        }
        // 下拉刷新 同步状态处理
        if(bleDevice != null && (CmdHelper.isN02(bleDevice.getType()) || CmdHelper.isC16(this.bleDevice.getType()))){
            // 2 is logged as success and 3 as failure; resetting to 0 makes each outcome close the
            // spinner once.
            if(WatchApplication.dataSyncStatus == 2){
                WatchApplication.dataSyncStatus = 0;
                LogUtil.d("同步状态：成功");
                if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.finishRefresh();
            } else if(WatchApplication.dataSyncStatus == 3) {
                LogUtil.d("同步状态：失败");
                WatchApplication.dataSyncStatus = 0;
                // The failure toast appears only when a refresh was open, so background syncs fail
                // silently.
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.finishRefresh();
                    ToastUtil.shortToast(WatchApplication.sApp, WatchApplication.sApp.getString(R.string.network_instability));
                }
            }
        } else {
            // Other device types have no sync result to wait for.
            if (swipeRefreshLayout.isRefreshing())swipeRefreshLayout.finishRefresh();
        }
        // 合并手环数据
        if (userHealth == null) userHealth = new UserHealthModel();
        // Taken from the clock, not from date, because the device's update date string is always
        // compared with the real today.
        String today = DateUtil.format(new Date(), "yyyy-MM-dd");
        // 只有在今天的时候才赋值
        if(bleDevice != null && DateUtil.isToday(date)){
            // 当天
            if (today.equals(bleDevice.getUpdateDate()) ) {
                // 复制当前步数
                currentStep = bleDevice.getStep();
                // 复制当前心率
                currentRate = bleDevice.getHr();
                //截止到当前的步数和热量
                if(userHealth.getStep() < bleDevice.getStep()) {
                    // The step count is only raised: presenter 5000 and device 5200 gives 5200,
                    // while presenter 5300 and device 5200 keeps 5300.
                    userHealth.setStep(bleDevice.getStep());
                }
                // Calorie and distance are taken from the device without comparison.
                userHealth.setCalorie(bleDevice.getCalorie());
                userHealth.setDistance(bleDevice.getDistance());
                //截止到当前的心率
                if(bleDevice.getHr() > 0 && !CmdHelper.isC16(bleDevice.getType())) {
                    // C16 devices keep the presenter's last heart rate; others use the device
                    // reading when it is positive.
                    userHealth.setLastHR(bleDevice.getHr());
                }
            } else {
                // 设备数据不是当天的，清零
                userHealth.setStep(0);
                // Device data from an earlier day is discarded; a zero target is replaced by the
                // account or default target further down.
                userHealth.setTarget(0);
                userHealth.setCalorie(0f);
                userHealth.setLastHR(0);
            }
        }
        // 处理C7S数据
        if (bleDevice != null && CmdHelper.isC7S(bleDevice.getType())) {
            // C7S 取当前天数的最后一个心率
            int lastHr = 0;
            // C7S values come from the local database for the displayed date rather than from the
            // bound device.
            List<HeartRate> heartRateList = DBHelper.getHeartRate(date);
            SportDetailModel sportDetailModel = DBHelper.getTimeHeartStep(date);
            if (heartRateList != null && heartRateList.size() > 0) {
                heartRateList.get(heartRateList.size() - 1).getTime();
                // The last list entry is taken as the latest reading.
                lastHr = heartRateList.get(heartRateList.size() - 1).getHr();
                LogUtil.e("当前心率:" + lastHr);
                // Example for readings 70, 0, 80: count 2, sum 150, average 75, minimum 70 and
                // maximum 80; zero readings neither count nor set the minimum.
                int avgHr = 0;
                int count = 0;
                int maxHr = 0;
                int minHr = 0;
                for (HeartRate heartRate : heartRateList) {
                    if (heartRate.getHr() > 0) count++;
                    avgHr += heartRate.getHr();
                    if (heartRate.getHr() > 0 && (minHr == 0 || heartRate.getHr() < minHr)) {
                        minHr = heartRate.getHr();
                    }
                    if (maxHr == 0 || heartRate.getHr() > maxHr) {
                        maxHr = heartRate.getHr();
                    }
                }
                LogUtil.d("当前心率个数：" + count + "当前心率:" + avgHr);
                // Float division before rounding, so 151 over 2 gives 75.5, which rounds to 76.
                avgHr = Math.round((float) avgHr / count);
                userHealth.setAvgHR(avgHr);
                userHealth.setMinHR(minHr);
                userHealth.setMaxHR(maxHr);
            }

            // 有步数时使用数据库中的运动数据
            if (sportDetailModel.getStep() > 0) {
                // A database sport record with steps replaces all four values, including the
                // target, overriding anything merged above.
                userHealth.setStep(sportDetailModel.getStep());
                userHealth.setCalorie(sportDetailModel.getCalorie());
                userHealth.setDistance(sportDetailModel.getDistance());
                userHealth.setTarget(sportDetailModel.getTarget());
            }
            // Set even when no readings exist, so lastHr 0 clears any earlier value and shows as
            // "--".
            userHealth.setLastHR(lastHr);
        }

        String avgHRStr, lastHRStr;
        String qualityStr, durationStr;
        String weightUpdateTime = "--", weightStr = "--";

        // Integer percentage worked out before the fallback target is applied: 6000 steps of 8000
        // gives 6000 * 100 / 8000 = 75, and a zero target gives 0.
        int percent = (userHealth.getStep() > 0 && userHealth.getTarget() > 0) ? (userHealth.getStep() * 100 / userHealth.getTarget()) : 0;
        // 设置睡眠数据的初始值
        durationStr = "--";
        qualityStr = "--";
        // Empty duration or non-positive quality leaves the "--" placeholders.
        if (!TextUtils.isEmpty(userHealth.getSleepDuration()))
            durationStr = userHealth.getSleepDuration();
        if (userHealth.getSleepQuality() > 0)
            qualityStr = userHealth.getSleepQuality() + WatchApplication.sApp.getString(R.string.scored);

        // 如果体重被设置，将他的数据更新到测量体重的时间，和体重值
        if (userHealth.getWeight() > 0) {
            // Metric shows kilograms to one decimal; otherwise the same weight is converted to
            // pounds first.
            if (SPUtil.unitIsMetric(WatchApplication.sApp)) {
                weightStr = NumberUtil.floatToString(userHealth.getWeight(), 1) + "Kg";
            } else {
                weightStr = NumberUtil.floatToString(NumberUtil.kg2lb(userHealth.getWeight()), 1) + "lb";
            }
            // The record date label uses the weight's own update time, not the displayed date.
            weightUpdateTime = userHealth.getWeightUpdateTime();
        }

        // 未设置目标步数时，使用账号目标或默认目标
        boolean isSet = userHealth.getTarget() == 0;
        // A zero target means none came from the record, device or database.
        if (isSet) {
            if (WatchApplication.user != null) {
                LogUtil.d("目标步数02：" + WatchApplication.user.getTarget());
                // Logged-in users fall back to their account target; logged-out users get 8000,
                // though initNoLogin later resets the labels anyway.
                userHealth.setTarget(WatchApplication.user.getTarget());
            } else {
                userHealth.setTarget(8000);
            }
        }
        NumberUtil.setScale(userHealth.getCalorie(), 1, true);
        if (userHealth.getDistance() > 0) {
            NumberUtil.setScale(userHealth.getDistance(), 1, true);
        }

        String tvStepTargetStepText;
        LogUtil.d("目标步数：" + userHealth.getTarget());
        // The target label shows "--" only if the fallback target is also zero.
        if (userHealth.getTarget() > 0) {
            tvStepTargetStepText = WatchApplication.sApp.getString(R.string.target_step_label) + userHealth.getTarget();
        } else {
            tvStepTargetStepText = WatchApplication.sApp.getString(R.string.target_step_label) + "--";
        }
        // 设置 step 数据
        tvStepComplete.setText(userHealth.getStep() == 0 ? "--" : String.valueOf(userHealth.getStep()));
        // Zero steps show as "--" instead of 0.
        tvStepTargetStep.setText(tvStepTargetStepText);
        tvStepPercent.setText(WatchApplication.sApp.getString(R.string.target_done) + ": " + percent + "%");
        tvSleepDuration.setText(durationStr);
        tvSleepQuality.setText(qualityStr);
        tvRecordDateLabel.setText(WatchApplication.sApp.getString(R.string.record_date_label) + weightUpdateTime);
        tvWeight.setText(weightStr);
        // 是C7S
        if (bleDevice != null && CmdHelper.isC7S(bleDevice.getType())) {
            //下面的为C7S 心率的平均值，最新值
            String tvHrAvgValue, tvHrMaxValue;
            // C7S shows its average in tvMaxHR and its latest reading in tvLastHR; blood-oxygen
            // labels are left unchanged for this type.
            if (userHealth.getAvgHR() > 0) {
                tvHrAvgValue = WatchApplication.sApp.getString(R.string.avg_hr_label) + ": " + userHealth.getAvgHR();
            } else {
                tvHrAvgValue = WatchApplication.sApp.getString(R.string.avg_hr_label) + ":--";
            }
            tvMaxHR.setText(tvHrAvgValue);
            if (userHealth.getLastHR() > 0) {
                tvHrMaxValue = String.valueOf(userHealth.getLastHR());
            } else {
                tvHrMaxValue = "--";
            }
            tvLastHR.setText(tvHrMaxValue);
        } else {
            // The same labels for other types, also filling the blood-oxygen values.
            if (userHealth.getAvgHR() > 0) {
                LogUtil.d("最高心率：" + userHealth.getMaxHR() + "，最低心率：" + userHealth.getMinHR());
                avgHRStr = WatchApplication.sApp.getString(R.string.avg_hr_label) + ": " + userHealth.getAvgHR();
            } else {
                avgHRStr = WatchApplication.sApp.getString(R.string.avg_hr_label) + "：--";
            }
            tvMaxHR.setText(avgHRStr);

            lastHRStr = (userHealth.getLastHR() > 0 ? String.valueOf(userHealth.getLastHR()) : "--");
            tvLastHR.setText(lastHRStr);
            // 血氧
            ageBoTv.setText(userHealth.getAvgBloodOxygen() == 0 ? "--" : String.valueOf(userHealth.getAvgBloodOxygen()) + "%");
            // A zero reading counts as no measurement and shows "--".
            boValueTv.setText(userHealth.getNewBooldOxygen() != 0 ? String.valueOf(userHealth.getNewBooldOxygen()) + "%" : "--");
        }
        // 未登录，数据初始化
        if (WatchApplication.user == null) initNoLogin();
    }

    /**
     * 设备状态
     */
    private void setDeviceShow() {
        // Reset on each call so only the current connection counts toward the firmware check.
        isConnect = false;
        // Rereads the binding because it may have changed since the last call.
        bleDevice = DeviceSP.getBindDevice(WatchApplication.sApp);
        if (bleDevice != null) {
            viewDevice.setVisibility(View.VISIBLE);
            viewAddDevice.setVisibility(View.GONE);
            LogUtil.d("设备名称：" + bleDevice.getName());
            tvDeviceName.setText(bleDevice.getName());
            tvDeviceDes.setText(bleDevice.getMac());
            LogUtil.d("设备蓝牙地址：" + bleDevice.getMac());
            // Without an image URL the previous image stays in place.
            if (!TextUtils.isEmpty(bleDevice.getImgUrl()))
                Glide.with(WatchApplication.sApp)
                        .load(bleDevice.getImgUrl())
                        .into(imgvDevice);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on hardware without Bluetooth, which takes the same
            // path as a disabled adapter.
            if (adapter != null && adapter.isEnabled()) {
                // 获取到当前设备连接状态
                int status = CmdHelper.getConnectStatus(bleDevice.getType());
                LogUtil.d("连接状态：" + status);
                // Every status except 2 hides the battery view; status 2 also shows the connected
                // icon and battery level.
                switch (status) {
                    case 4:
                        // 蓝牙状态不可用[手机蓝牙未开启]
                        viewBattery.setVisibility(View.GONE);
                        batteryTv.setVisibility(View.GONE);
                        connectIv.setVisibility(View.GONE);
                        tvDeviceStatus.setVisibility(View.VISIBLE);
                        tvDeviceStatus.setText(R.string.device_connect_status_bluetooth_not_open);
                        break;
                    case 1:
                        // 正在连接
                        viewBattery.setVisibility(View.GONE);
                        batteryTv.setVisibility(View.GONE);
                        connectIv.setVisibility(View.GONE);
                        tvDeviceStatus.setVisibility(View.VISIBLE);
                        tvDeviceStatus.setText(R.string.device_connect_status_connecting);
                        break;
                    case 0:
                        // 未连接
                        viewBattery.setVisibility(View.GONE);
                        batteryTv.setVisibility(View.GONE);
                        connectIv.setVisibility(View.GONE);
                        tvDeviceStatus.setText(R.string.device_connect_status_not_connected);
                        tvDeviceStatus.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // 连接失败
                        viewBattery.setVisibility(View.GONE);
                        batteryTv.setVisibility(View.GONE);
                        connectIv.setVisibility(View.VISIBLE);
                        connectIv.setImageResource(R.mipmap.home_bt_disconnect); // 设置为未连接
                        tvDeviceStatus.setVisibility(View.GONE);
                        tvDeviceStatus.setText(R.string.device_connect_status_fail);
                        break;
                    // For N02 the percentage text is hidden and this connected state may start the
                    // one firmware check.
                    case 2:
                        // 连接成功
                        batteryTv.setVisibility(View.VISIBLE);
                        if (CmdHelper.isN02(bleDevice.getType())) {
                            isConnect = true;
                            batteryTv.setVisibility(View.GONE);
                            setFirmwareUpdate();
                        }
                        viewBattery.setVisibility(View.VISIBLE);
                        connectIv.setVisibility(View.VISIBLE);
                        // 连接状态
                        tvDeviceStatus.setVisibility(View.GONE);
                        tvDeviceStatus.setText(R.string.bracelet_status_connected);
                        // 设置已连接标记
                        connectIv.setImageResource(R.mipmap.home_bt_connect);
                        viewBattery.setProgress(bleDevice.getBattery());
                        // A battery of 0 leaves the percentage text empty.
                        batteryTv.setText(bleDevice.getBattery() == 0 ? "" : bleDevice.getBattery() + "%");

                        // getResources needs the fragment attached, so colouring is skipped
                        // otherwise.
                        if(isAdded()) {
                            // 根据电量设置电池颜色
                            if (bleDevice.getBattery() <= 0) {
                                // Bands: 0 or less uses the unknown colour with a full bar, 50 and
                                // up the full colour, 15 to 49 the middle colour, below 15 the low
                                // colour; a battery of 30 gets the middle colour.
                                viewBattery.setBorderColor(getResources().getColor(R.color.battery_unknown));
                                viewBattery.setProgressColor(getResources().getColor(R.color.battery_unknown));
                                viewBattery.setProgress(100);
                            } else if (bleDevice.getBattery() >= 50) {
                                viewBattery.setBorderColor(getResources().getColor(R.color.battery_fill));
                                viewBattery.setProgressColor(getResources().getColor(R.color.battery_fill));
                            } else if (bleDevice.getBattery() >= 15) {
                                viewBattery.setBorderColor(getResources().getColor(R.color.battery_middle));
                                viewBattery.setProgressColor(getResources().getColor(R.color.battery_middle));
                            } else {
                                viewBattery.setBorderColor(getResources().getColor(R.color.battery_low));
                                viewBattery.setProgressColor(getResources().getColor(R.color.battery_low));
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // 蓝牙状态不可用
                viewBattery.setVisibility(View.GONE);
                batteryTv.setVisibility(View.GONE);
                tvDeviceStatus.setText(R.string.device_connect_status_bluetooth_not_open);
            }
        } else {
            // Without a bound device the add-device entry replaces the device card.
            viewDevice.setVisibility(View.GONE);
            viewAddDevice.setVisibility(View.VISIBLE);
        }
        // Logged out: the sign-in entry replaces both the add-device entry and the greeting.
        if (WatchApplication.user == null) {
            viewSignIn.setVisibility(View.VISIBLE);
            initNoLogin();
            viewAddDevice.setVisibility(View.GONE);
            nameTv.setVisibility(View.GONE);
        } else {
            viewSignIn.setVisibility(View.GONE);
            // 设置名称
            String name = null;
            nameTv.setVisibility(View.VISIBLE);
            // The greeting is chosen by DateUtil.isTimeAm and gets the nickname appended when one
            // exists.
            if (TextUtils.isEmpty(WatchApplication.user.getNickname())) {
                if (DateUtil.isTimeAm()) {
                    name = WatchApplication.sApp.getString(R.string.good_morning);
                } else {
                    name = WatchApplication.sApp.getString(R.string.good_afternoon);
                }
            } else {
                if (DateUtil.isTimeAm()) {
                    name = WatchApplication.sApp.getString(R.string.good_morning) + WatchApplication.user.getNickname();
                } else {
                    name = WatchApplication.sApp.getString(R.string.good_afternoon) + WatchApplication.user.getNickname();
                }
            }
            if(isAdded()) {
                int width = ScreenCaptureUtil.getScreenWidth(mActivity);
                // 重新设置 Size
                int resizeWidth = width - ViewUtil.dip2px(WatchApplication.sApp, 15.0F) * 2;
                TextViewUtil.reSizeTextView(nameTv, name, resizeWidth);
            }
            nameTv.setText(name);
        }
        // 未登录，数据初始化
        if (WatchApplication.user == null) initNoLogin();
    }

    /**
     * 未登录数据初始化
     */
    private void initNoLogin() {
        // Resets step, sleep quality, heart rate and weight labels to placeholders; sleep duration
        // and blood oxygen labels are left as they are.
        String strStepTargetStep, strHrAvgValue;
        strStepTargetStep = WatchApplication.sApp.getString(R.string.target_step_label) + "--";
        strHrAvgValue = WatchApplication.sApp.getString(R.string.avg_hr_label) + "：--";
        tvStepTargetStep.setText(strStepTargetStep);
        tvStepPercent.setText(WatchApplication.sApp.getString(R.string.target_done) + ": --");
        tvStepComplete.setText("--");
        tvSleepQuality.setText("--");
        tvLastHR.setText("--");
        tvMaxHR.setText(strHrAvgValue);
        tvWeight.setText("--");
        tvRecordDateLabel.setText(WatchApplication.sApp.getString(R.string.record_date_label) + "--");
    }

    /**
     * 固件是否需要更新
     */
    private void setFirmwareUpdate() {
        // Needs all three: no app update pending, a connected N02 device, and no check yet since
        // view creation; whichever of hasNewVersion or setDeviceShow runs later triggers it.
        if (!isUpData && isConnect && isFirst) {
            isFirst = false;
            presenter.checkFirmwareVersion();
        }
    }

    /******************M 进入页面 监听蓝牙状态 处理广播状态信息M*******************/

    private BroadcastReceiver bleStatusBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 监听蓝牙开关状态
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra reads as 0, which matches none of the cases, so the broadcast is
                // ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        viewBattery.setVisibility(View.GONE);
                        connectIv.setVisibility(View.GONE);
                        tvDeviceStatus.setVisibility(View.VISIBLE);
                        tvDeviceStatus.setText(R.string.device_connect_status_bluetooth_not_open);
                        if (isAdded() && bleDevice != null && CmdHelper.isC7S(bleDevice.getType())) {
                            // The re-sent disconnect reaches BleBraceletReceiver, whose
                            // connection-change branch redraws the device card and health cards.
                            mActivity.sendBroadcast(new Intent("cn.wiite.ble.ACTION_GATT_DISCONNECTED"));
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (bleDevice != null) {
                            LogUtil.d("bleStatusBroadcastReceiver BluetoothAdapter.STATE_ON");
                            if (isAdded() && CmdHelper.isC7S(bleDevice.getType())) {
                                // Only C7S devices are reconnected from here when Bluetooth comes
                                // back on.
                                CmdHelper.connectDevice(WatchApplication.sApp, bleDevice.getType(), bleDevice.getMac());
                            }
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };

    // 广播
    class BleBraceletReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read on every broadcast so the comparisons use the stored device values.
            BleDevice device = DeviceSP.getBindDevice(WatchApplication.sApp);
            //更新数据
            if (device != null && "com.solriza.wear.REFRESH_SPORT_TARGET".equals(intent.getAction())) {
                // 设备目标与账号目标不同时，更新账号目标
                if (WatchApplication.user != null && device.getSportTarget() != WatchApplication.user.getTarget()) {
                    LogUtil.d("设备的运动目标与账号不同，开始更新账号目标");
                    LogUtil.d("设备目标步数：" + device.getSportTarget());
                    // The device's target wins over the account target when they differ.
                    WatchApplication.user.setTarget(device.getSportTarget());
                }
            } else if (device != null && "com.solriza.wear.REFRESH_PROFILE".equals(intent.getAction())) {
                // If any of sex, weight or height differs, all three are copied from the device to
                // the account.
                if (WatchApplication.user != null && (device.getSex() != WatchApplication.user.getSex() || device.getWeight() != WatchApplication.user.getWeight() || device.getHeight() != WatchApplication.user.getHeight())) {
                    LogUtil.d("设备的个人信息与账号不同，开始更新账号用户信息");
                    WatchApplication.user.setHeight(device.getHeight());
                    WatchApplication.user.setWeight(device.getWeight());
                    WatchApplication.user.setSex(device.getSex());
                }
            }
            final String action = intent.getAction();
            //接收到手环关机断开的提示
            if ("cn.wiite.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
                LogUtil.d("手环关机断开:" + action);
            }
            LogUtil.d("Action:" + action);
            // 连接状态改变
            if ("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE".equals(action) || "cn.wiite.ble.ACTION_GATT_DISCONNECTED".equals(action)
                    || "com.solriza.wear.DEVICE_STATUS_CONNECTING".equals(action) || "com.solriza.wear.DEVICE_STATUS_SUCCESS".equals(action)
                    || "com.solriza.wear.DEVICE_STATUS_NOT_CONNECTED".equals(action) || "com.solriza.wear.DEVICE_STATUS_BLUETOOTH_DISABLE".equals(action)
                    // 手机蓝牙未开启
                    || "com.solriza.wear.DEVICE_STATUS_BLUETOOTH_NOT_OPEN".equals(action) || "cn.wiite.ble.ACTION_CONNECT_FAIL".equals(action)
                    || "com.solriza.wear.LOGOUT".equals(action)) {
                // 更新ui
                if ("com.solriza.wear.LOGOUT".equals(action)) {
                    // Logout stops polling and zeroes the timestamps before the cards are redrawn
                    // in logged-out form.
                    cancelSyncTimer();
                    setInitSynTime();
                }
                // setDeviceShow runs before loadView so the device card and the health cards use
                // the same reread binding.
                setDeviceShow();
                loadView();
            } else if ("com.solriza.wear.sport.now".equals(action)) {
                // 步行数据更新 刷新界面
                if (DateUtil.isToday(date)) loadView();
            } else if ("com.solriza.wear.heart.rate.now".equals(action)) {
                // Live heart-rate and step updates are rendered only while today is displayed.
                if (DateUtil.isToday(date)) loadView();
            } else if ("com.solriza.wear.REFRESH_SYNC_DATA_STATUS".equals(action)) {
                // 指令同步完成后 刷新界面
                loadView();
                // Redraws with device values at once, then reloads stored data, which comes back
                // through loadHealthSuccess.
                presenter.loadHeath(date);
            } else if ("com.solriza.wear.REFRESH_HEALTH_VIEW".equals(action)) {
                // Reload only; the cards update when the presenter answers.
                presenter.loadHeath(date);
            } else if ("com.solriza.wear.battery".equals(action)) {
                // 接收到电量，刷新页面
                setDeviceShow();
            } else if ("com.solriza.wear.SIGNIN".equals(action) && WatchApplication.user != null) {
                // 登录成功启动定时
                startSynTask();
            }
        }
    }
    /******************M 进入页面 监听蓝牙状态 处理广播状态信息M*******************/

    // 步数
    @Event(R.id.viewStep)
    private void viewStepClick(View view) {
        // N02 and C16 devices go to the detail screen with the current record; other types go to
        // the step chart.
        if (isLoginAndShowToast() && bleDevice != null) {
            if(CmdHelper.isN02(bleDevice.getType()) || CmdHelper.isC16(bleDevice.getType())) {
                // Requests a step sync only when connected, showing today, more than 180000 ms
                // (three minutes) since the last one, and attached.
                if (CmdHelper.getConnectStatus(this.bleDevice.getType()) == 2 && DateUtil.isToday(date) &&
                        System.currentTimeMillis() - WatchApplication.recentSynStepTime > (60000 * 3) && isAdded()) {
                    Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                    intent.putExtra("cmd", 1);
                    mActivity.sendBroadcast(intent);
                }
                if (isAdded()) {
                    // 跳转到详情界面
                    Intent intent = new Intent(mActivity, DeviceSportActivity.class);
                    intent.putExtra("date", date);
                    // Passes the merged values from loadView so the detail screen opens with the
                    // same numbers as the card.
                    intent.putExtra("step", userHealth.getStep());
                    intent.putExtra("target", userHealth.getTarget());
                    startActivity(intent);
                }
            } else {
                if(isAdded()) {
                    startActivity(new Intent(mActivity, StepChartActivity.class));
                }
            }
        }
    }

    // 睡眠
    @Event(R.id.viewSleep)
    private void viewSleepClick(View view) {
        // The sleep sync request uses the same three-minute rule with cmd 3 before opening the
        // sleep screen.
        if (isLoginAndShowToast()) {
            if (CmdHelper.getConnectStatus(this.bleDevice.getType()) == 2 && DateUtil.isToday(date) &&
                    System.currentTimeMillis() - WatchApplication.recentSynSleepTime > (60000 * 3)) {
                Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                intent.putExtra("cmd", 3);
                mActivity.sendBroadcast(intent);
            }
            // 跳转到详情界面
            Intent intent = new Intent(mActivity, DeviceSleepActivity.class);
            intent.putExtra("date", date);
            startActivity(intent);
        }
    }

    // 血氧
    @Event(R.id.blood_oxygen_cv)
    private void bloodOxygenRlClick(View view) {
        // Blood oxygen follows the same pattern with cmd 4 and its own recent sync time.
        if (isLoginAndShowToast()) {
            if (CmdHelper.getConnectStatus(this.bleDevice.getType()) == 2 && DateUtil.isToday(date) &&
                    System.currentTimeMillis() - WatchApplication.recentSynBloodOxygenTime > (60000 * 3)) {
                Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                intent.putExtra("cmd", 4);
                mActivity.sendBroadcast(intent);
            }
            startActivity(new Intent(mActivity, DeviceBloodOxygenActivity.class));
        }
    }

    // 心率
    @Event(R.id.viewHR)
    private void viewHRClick(View view) {
        if (isLoginAndShowToast() && bleDevice != null) {
            if(isAdded()) {
                // Heart rate: N02 and C16 request a cmd 2 sync under the three-minute rule and
                // open the detail screen; other types open the rate chart.
                if (CmdHelper.isN02(bleDevice.getType()) || CmdHelper.isC16(bleDevice.getType())) {
                    if (CmdHelper.getConnectStatus(this.bleDevice.getType()) == 2 && DateUtil.isToday(date) &&
                            System.currentTimeMillis() - WatchApplication.recentSynHeartRateTime > (60000 * 3)) {
                        Intent intent = new Intent("com.solriza.wear.START_SYNC_DATA");
                        intent.putExtra("cmd", 2);
                        mActivity.sendBroadcast(intent);
                    }
                    Intent intent = new Intent(mActivity, DeviceHRActivity.class);
                    intent.putExtra("date", date);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mActivity, RateChartActivity.class));
                }
            }
        }
    }

    // 体重
    @Event(R.id.viewWeight)
    private void viewWeightClick(View view) {
        // Weight needs a login but no device.
        if (isLoginAndShowToast() && isAdded()) {
            startActivity(new Intent(mActivity, WeightActivity.class));
        }
    }

    @Event(R.id.viewDevice)
    private void viewDeviceClick(View view) {
        // The preference is written on the first tap, so the message alert screen opens once and
        // later taps open device details.
        if(!SPUtil.getBoolean(WatchApplication.sApp, "IS_SHOW_NOTIFY_ALERT", false)) {
            SPUtil.setBoolean(WatchApplication.sApp, "IS_SHOW_NOTIFY_ALERT", true);
            WatchApplication.permissionJumpType = 2;
            startActivity(new Intent(mActivity, MessageAlertActivity.class));
        } else {
            startActivity(new Intent(mActivity, DeviceDetailActivity.class));
        }
    }

    @Event(R.id.viewAddDevice)
    private void viewAddDeviceClick(View view) {
        // Logged out: prompt and open sign-in instead of adding a device.
        if (WatchApplication.user == null) {
            ToastUtil.longToast(mActivity, R.string.toast_please_sign_in);
            startActivity(new Intent(mActivity, SignInActivity.class));
        } else {
            if(!SPUtil.getBoolean(WatchApplication.sApp, "IS_SHOW_NOTIFY_ALERT", false)) {
                SPUtil.setBoolean(WatchApplication.sApp, "IS_SHOW_NOTIFY_ALERT", true);
                // The first tap records jump type 1 before the alert screen; later taps open the
                // device list directly.
                WatchApplication.permissionJumpType = 1;
                startActivity(new Intent(mActivity, MessageAlertActivity.class));
            } else {
                startActivity(new Intent(mActivity, DeviceActivity.class));
            }
        }
    }

    @Event(R.id.viewSignIn)
    private void viewSignInClick(View view) {
        startActivity(new Intent(mActivity, SignInActivity.class));
    }

    @Event(R.id.ibDevice)
    private void ibDeviceClick(View view) {
        // Same flow as the add-device entry, sharing the same one-time preference.
        if(!SPUtil.getBoolean(WatchApplication.sApp, "IS_SHOW_NOTIFY_ALERT", false)) {
            SPUtil.setBoolean(WatchApplication.sApp, "IS_SHOW_NOTIFY_ALERT", true);
            WatchApplication.permissionJumpType = 1;
            startActivity(new Intent(mActivity, MessageAlertActivity.class));
        } else {
            startActivity(new Intent(mActivity, DeviceActivity.class));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 是否登录，没有登录提示
     */
    private boolean isLoginAndShowToast() {
        // Logged out: toast, open sign-in and return false so the caller does nothing else.
        if (WatchApplication.user == null) {
            ToastUtil.longToast(mActivity, R.string.toast_please_sign_in);
            startActivity(new Intent(mActivity, SignInActivity.class));
            return false;
        }
        return true;
    }


    /**
     * APP有新版本时提示更新，没有新版本时检测固件更新
     */
    @Override
    public void hasNewVersion(AppVersionModel appVersion) {
        // A non-null model means an app update exists; isUpData true blocks the firmware check.
        if (appVersion != null) {
            isUpData = true;
            // Returns early while an update dialog is already showing.
            if (updateDialog != null && updateDialog.getDialog() != null && updateDialog.getDialog().isShowing())
                return;
            updateDialog = UpdateVersionDialog.newInstance(appVersion.getRemark(), WatchApplication.sApp.getString(R.string.upgrade_now));
            updateDialog.setOnClickListener(new UpdateVersionDialog.OnClickListener() {
                @Override
                public void confirm() {
                    //apk 下载地址
                    Uri uri = Uri.parse(appVersion.getFilePath());
                    // Hands the file path to any app that can view the URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            updateDialog.show(mActivity.getSupportFragmentManager(), "updateVersion");
        } else {
            // No app update, so the firmware check may run now if the device is already connected.
            isUpData = false;
            setFirmwareUpdate();
        }
    }

    /**
     * Saves the account's default device as the local binding and asks CmdHelper to connect; the
     * outcome arrives later as status broadcasts.
     */
    @Override
    public void hasDefaultDevice(DeviceViewModel deviceViewModel) {
        // 保存默认绑定的手环信息到本地
        DeviceSP.bind(WatchApplication.sApp, deviceViewModel.getAddress(), deviceViewModel.getType(), deviceViewModel.getId(), deviceViewModel.getName(), deviceViewModel.getImgUrl());
        // 连接手环
        CmdHelper.connectDevice(WatchApplication.sApp, deviceViewModel.getType(), deviceViewModel.getAddress());
    }

    /**
     * Shows one firmware update dialog at a time; confirming opens the firmware update screen.
     */
    @Override
    public void hasFirmwareNewVersion(FirmwareViewModel firmwareViewModel) {
        // 提示固件更新
        if (updateVersionDialog != null && updateVersionDialog.getDialog() != null && updateVersionDialog.getDialog().isShowing())
            return;
        updateVersionDialog = UpdateVersionDialog.newInstance(WatchApplication.sApp.getString(R.string.new_version_firmware_text) + firmwareViewModel.getVersion(), WatchApplication.sApp.getString(R.string.to_upgrade));
        updateVersionDialog.setOnClickListener(new UpdateVersionDialog.OnClickListener() {
            @Override
            public void confirm() {
                // 打开固件更新页面
                startActivity(new Intent(WatchApplication.sApp, FirmwareUpdateActivity.class));
            }
        });
        updateVersionDialog.show(mActivity.getSupportFragmentManager(), "updateFirmwareVersion");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // bind comes from the base fragment; loadView then redraws with the binding it may have
        // changed.
        bind(requestCode, resultCode, data);
        // 刷新数据
        loadView();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registrations in onViewCreated; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        mActivity.unregisterReceiver(bleStatusBroadcastReceiver);
        mActivity.unregisterReceiver(bleBraceletReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The sync timer is cancelled only when the fragment itself is destroyed, not when its
        // view is.
        super.onDestroy();
        //销毁定时器
        cancelSyncTimer();
    }
}
