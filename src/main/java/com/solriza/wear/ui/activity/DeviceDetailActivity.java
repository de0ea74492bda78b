/*
 * Shows the bound watch's details and settings, and sends the user's changes to the watch.
 * loadView reads the bound device from DeviceSP into the bleDevice field and fills every row; a
 * LiveData observer reruns it whenever DeviceSP reports a change. Each setting handler usually
 * checks connected() first, updates bleDevice, stores the value through DeviceSP or SPUtil, and
 * sends a command through CmdHelper. Unbinding goes through the presenter, whose DeviceCallback
 * result (unbindSuccess or unbindFailed) finishes the job. The find-device switch hands off to a
 * 30-second Timer, which turns the switch back off through the main-thread handler.
 */
package com.solriza.wear.ui.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.bluetooth.classic.C7SHelper;
import com.solriza.wear.bluetoothutil.BluetoothTool;
import com.solriza.wear.callback.DeviceCallback;
import com.solriza.wear.callback.DialogListenerInterface;
import com.solriza.wear.callback.UnitDialogListener;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.BindDeviceModel;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.DevicePresenter;
import com.solriza.wear.presenter.DevicePresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.dialog.AuxiliaryInputDialog;
import com.solriza.wear.ui.dialog.ChooseBoTimeDialog;
import com.solriza.wear.ui.dialog.ChooseRateTimeDialog;
import com.solriza.wear.ui.dialog.ChooseTargetStepsDialog;
import com.solriza.wear.ui.dialog.InputDialog;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.utils.ViewUtil;
import com.solriza.wear.view.UnitSwitchDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设备详情
 */
@ContentView(R.layout.activity_device_detail)
public class DeviceDetailActivity extends BaseSwipeBackActivity implements DeviceCallback {

    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.imgvDevice)
    ImageView imgvDevice;
    /**
     * Mirrors the watch remind-way flag stored in SPUtil; BleBraceletReceiver also updates it from
     * broadcasts.
     */
    @ViewInject(R.id.sb_me_raise_mute)
    Switch mSbMeRaiseMute;
    /**
     * Hidden when the battery level is 0 or less, or when connected() fails, but forced visible
     * for every non-N02 device type in loadView.
     */
    @ViewInject(R.id.battery_tv)
    TextView batteryTv;
    @ViewInject(R.id.firmware_version_tv)
    TextView firmwareVersionTv;
    /**
     * While checked, the watch is being asked to signal its location; a 30 s timer unchecks it
     * through the handler.
     */
    @ViewInject(R.id.switchFindDevice)
    Switch switchFindDevice;
    @ViewInject(R.id.switchBrightScreen)
    Switch switchBrightScreen;
    /**
     * Shows the auto heart-rate interval in minutes, or the "close" text when off or zero.
     */
    @ViewInject(R.id.tvAutoMeasuringHeartRateTime)
    TextView tvAutoMeasuringHeartRateTime;
    /**
     * Shows the auto blood-oxygen interval in hours, or the "close" text when off or zero.
     */
    @ViewInject(R.id.tvAutoMeasuringHeartPoTime)
    TextView tvAutoMeasuringHeartPoTime;
    @ViewInject(R.id.tvSportTarget)
    TextView tvSportTarget;
    @ViewInject(R.id.tvDeviceId)
    TextView tvDeviceId;
    @ViewInject(R.id.messageAlertIv)
    ImageView messageAlertIv;
    /**
     * The seven arrow images from here to unbindIv are swapped for the left-pointing icon when the
     * layout is inverted.
     */
    @ViewInject(R.id.ivSportTarget)
    ImageView ivSportTarget;
    @ViewInject(R.id.ivContact)
    ImageView ivContact;
    @ViewInject(R.id.ivHeartRateTime)
    ImageView ivHeartRateTime;
    @ViewInject(R.id.updateIv)
    ImageView updateIv;
    @ViewInject(R.id.inputIv)
    ImageView inputIv;
    @ViewInject(R.id.unbindIv)
    ImageView unbindIv;

    @ViewInject(R.id.tv_unit)
    TextView tvUnit;
    @ViewInject(R.id.rl_unit)
    RelativeLayout rlUnit;
    @ViewInject(R.id.viewContact)
    View viewContact;
    @ViewInject(R.id.viewAutoMeasuringHeartRate)
    View viewAutoMeasuringHeartRate;
    /**
     * Visible only for C16 devices, like the heart-rate row.
     */
    @ViewInject(R.id.viewAutoMeasuringHeartBo)
    RelativeLayout viewAutoMeasuringHeartBo;
    /**
     * Hidden for every device type except N02.
     */
    @ViewInject(R.id.viewFirmware)
    View viewFirmware;
    @ViewInject(R.id.bt_call_rl)
    RelativeLayout btCallRl;
    @ViewInject(R.id.rl_input)
    RelativeLayout rlInput;

    @ViewInject(R.id.sync_time_tv)
    TextView syncTimeTv;

    /**
     * Snapshot of the bound device that each loadView reloads from DeviceSP; it is null while
     * nothing is bound. Handlers change it in memory and store the same value separately, so the
     * two stay in step only through those explicit writes.
     */
    private BleDevice bleDevice;

    /**
     * Built once in onCreate and reused; its commit listener reads bleDevice when the user
     * confirms, not when the dialog is built.
     */
    private InputDialog inputDialog;
    private UnitSwitchDialog unitSwitchDialog;
    /**
     * Message code that the find-device timer posts to handler to uncheck the switch.
     */
    private final int HANDLER_CLOSE_FIND_DEVICE = 1;
    /**
     * Non-null only while a find-device run is waiting to time out; cancelFindDeviceTimer cancels
     * it and clears it.
     */
    private Timer findDeviceTimer;

    /**
     * Built with this activity as both context and DeviceCallback, so server results come back
     * through the callback methods near the end of the class.
     */
    private DevicePresenter presenter;
    private final String TAG = DeviceDetailActivity.class.getSimpleName();
    /**
     * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
     */
    BleBraceletReceiver bleBraceletReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getString(R.string.title_device));
        presenter = new DevicePresenterImpl(this, this);
        // Reruns loadView each time DeviceSP.getCurrentName() emits; because it is observed with
        // this activity as owner, it is called only while the screen is started and is removed on
        // destroy.
        Observer<Integer> observer =
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer key) {
                        // 更新UI.
                        LogUtil.i("onChanged: 设备状态或信息发生变化");
                        loadView();
                    }
                };

        // Each row arrow points right by default; an inverted layout swaps all seven for the left
        // arrow.
        if (ViewUtil.isUIInversion()) {
            messageAlertIv.setImageResource(R.mipmap.ic_arrow_left);
            ivSportTarget.setImageResource(R.mipmap.ic_arrow_left);
            ivContact.setImageResource(R.mipmap.ic_arrow_left);
            ivHeartRateTime.setImageResource(R.mipmap.ic_arrow_left);
            updateIv.setImageResource(R.mipmap.ic_arrow_left);
            inputIv.setImageResource(R.mipmap.ic_arrow_left);
            unbindIv.setImageResource(R.mipmap.ic_arrow_left);
        }

        IntentFilter intentFilter = new IntentFilter();
        // Lets the mute switch follow remind-way changes made outside this screen while it is
        // open.
        intentFilter.addAction("com.solriza.wear.ALERT_WAY");
        bleBraceletReceiver = new BleBraceletReceiver();
        registerReceiver(bleBraceletReceiver, intentFilter);

        // Unit label comes from the stored preference, not from the device.
        if (SPUtil.unitIsMetric(this)) {
            tvUnit.setText(R.string.setting_metric);
        }else{
            tvUnit.setText(R.string.setting_imperial);
        }
        // Sets the switch from the stored flag. If the change listener fires here, it sends
        // nothing, because the incoming state equals the stored flag.
        if (SPUtil.get_watch_remind_way(this)) {
            mSbMeRaiseMute.setChecked(true);
        }else {
            mSbMeRaiseMute.setChecked(false);
        }
        // Dialogs are built before the first loadView; their listeners look up bleDevice only when
        // they run.
        initInputDialog();
        initUnitSwitchDialog();
        DeviceSP.getCurrentName().observe(this, observer);
        // Direct call so the rows are filled at once instead of waiting for the observer.
        loadView();
    }

    /**
     * Keeps mSbMeRaiseMute in line with the alert-way broadcast.
     */
    class BleBraceletReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as false. setChecked runs only on a real difference,
            // so a matching broadcast does not fire the switch listener at all.
            if ("com.solriza.wear.ALERT_WAY".equals(intent.getAction())) {
                boolean state = intent.getBooleanExtra("state",false);
                if (mSbMeRaiseMute.isChecked() != state) {
                    mSbMeRaiseMute.setChecked(state);
                }
            }
        }
    }


    /**
     * The device counts as reachable if either the BLE GATT link is connected or
     * WatchApplication.deviceConnected is set. Otherwise it shows a toast, hides the battery row
     * with a "--" text and returns false, so callers only need to return.
     */
    private boolean connected(){
        if (BleUtil.getConnectStatus() != BluetoothGatt.STATE_CONNECTED && !WatchApplication.deviceConnected) {
            ToastUtil.shortToast(DeviceDetailActivity.this, R.string.toast_device_not_connected);
            String battery = getString(R.string.battery_remain) + "--";
            batteryTv.setVisibility(View.GONE);
            batteryTv.setText(battery);
            return false;
        }

        return true;
    }


    /**
     * Returns early and leaves every view as it was when no device is bound. The type checks
     * further down decide which rows exist for this device.
     */
    private void loadView() {
        bleDevice = DeviceSP.getBindDevice(DeviceDetailActivity.this);
        if (bleDevice == null) {
            return;
        }
        String syncTime = SPUtil.getString(this, " DEVICE_SYNC_TIME", null);
        // The sync-time row is hidden when no sync time has been stored.
        syncTimeTv.setVisibility(syncTime == null? View.GONE: View.VISIBLE);
        syncTime = SPUtil.getString(this, " DEVICE_SYNC_TIME", null) + getString(R.string.synchronize);
        syncTimeTv.setText(syncTime);

        // Uses the default watch icon when there is no image URL. Otherwise Glide loads the URL
        // and falls back to the same icon on error.
        if (TextUtils.isEmpty(bleDevice.getImgUrl())) {
            imgvDevice.setImageResource(R.mipmap.ic_device_watch_enable);
        } else {
            Glide.with(this).load(bleDevice.getImgUrl())
                    .error(R.mipmap.ic_device_watch_enable)
                    .into(imgvDevice);
        }
        // Example: a battery of 85 gives the "remaining" text plus "85%"; a battery of 0 hides the
        // row and would give "--".
        batteryTv.setVisibility(bleDevice.getBattery()<=0? View.GONE: View.VISIBLE);
            String batteryText = getString(R.string.battery_remain) + (bleDevice.getBattery() == 0 ? "--" : bleDevice.getBattery() + "%");
            batteryTv.setText(batteryText);
        LogUtil.d("设备类型：" + bleDevice.getType());
        // Only one branch ever runs, since the second test is the negation of the first. Non-N02
        // devices lose the contact, firmware and BT-call rows and always show the battery, and
        // only C16 keeps the heart-rate and oxygen rows. N02 devices lose the input, unit and
        // battery rows.
        if (!CmdHelper.isN02(bleDevice.getType()) ) {

            viewContact.setVisibility(View.GONE);
            batteryTv.setVisibility(View.VISIBLE);
            if (CmdHelper.isC16(bleDevice.getType())) {
                viewAutoMeasuringHeartRate.setVisibility(View.VISIBLE);
                viewAutoMeasuringHeartBo.setVisibility(View.VISIBLE);
            }else {
                viewAutoMeasuringHeartRate.setVisibility(View.GONE);
                viewAutoMeasuringHeartBo.setVisibility(View.GONE);
            }
            viewFirmware.setVisibility(View.GONE);
            btCallRl.setVisibility(View.GONE);
        }else if ( CmdHelper.isN02(bleDevice.getType())){
            rlInput.setVisibility(View.GONE);
            rlUnit.setVisibility(View.GONE);
            batteryTv.setVisibility(View.GONE);
        }
        // Falls back to the app name when the device has no name.
        if (TextUtils.isEmpty(bleDevice.getName())) {
            tvName.setText(R.string.app_name);
        }else {
            tvName.setText(bleDevice.getName());
        }
        String mac = getString(R.string.mac_address) + bleDevice.getMac();
        tvDeviceId.setText(mac);
        // The MAC row is hidden when the device reports no MAC.
        tvDeviceId.setVisibility(bleDevice.getMac() == null ? View.GONE:View.VISIBLE);

        String deviceVersion;
        // Only the part after the last underscore is shown; for example "AB_C_V1.2" displays as
        // "V1.2", and a version with no underscore is shown whole.
        if (bleDevice.getVersion().contains("_")) {
            deviceVersion = getString(R.string.title_firmware_version) + bleDevice.getVersion().substring(bleDevice.getVersion().lastIndexOf("_") + 1);
            firmwareVersionTv.setText(bleDevice.getVersion().substring(bleDevice.getVersion().lastIndexOf("_") + 1));
        }else {
            deviceVersion = getString(R.string.title_firmware_version) + bleDevice.getVersion();
        }
        firmwareVersionTv.setText(deviceVersion);
        // The firmware row is hidden when the version string is empty.
        firmwareVersionTv.setVisibility(TextUtils.isEmpty(bleDevice.getVersion())? View.GONE: View.VISIBLE);

        switchBrightScreen.setChecked(bleDevice.isBrightScreen());

        // Example: enabled with 30 shows "30" plus the minute text. Disabled, or enabled with 0,
        // shows "close".
        if (bleDevice.isAutoMeasuringHeartRate() && bleDevice.getAutoMeasuringHeartRateTime() != 0) {
            tvAutoMeasuringHeartRateTime.setText(bleDevice.getAutoMeasuringHeartRateTime() + getString(R.string.minute));
        }else {
            tvAutoMeasuringHeartRateTime.setText(R.string.close);
        }
        if (bleDevice.isAutoMeasuringHeartBo() && bleDevice.getAutoMeasuringHeartBoTime() != 0) {
            tvAutoMeasuringHeartPoTime.setText(bleDevice.getAutoMeasuringHeartBoTime() + getString(R.string.hour));
        }else {
            tvAutoMeasuringHeartPoTime.setText(R.string.close);
        }

        // The step target comes from the logged-in user rather than from bleDevice, and stays
        // unchanged when there is no user.
        if (WatchApplication.user != null) {
            tvSportTarget.setText(String.valueOf(WatchApplication.user.getTarget()));
        }
    }

    @Event(R.id.ibBack)
    private void ibBackClick(View view) {
        finish();
    }


    /**
     * Message-alert settings open only while connected.
     */
    @Event(R.id.view_message_alert)
    private void viewMessageAlertClick(View view) {
        if (!connected()) {
            return;
        }
        Intent intent = new Intent(DeviceDetailActivity.this, MessageAlertActivity.class);
        startActivity(intent);
    }

    @Event(R.id.rl_unit)
    private void rlUnitClick(View view) {
        if (!connected())return;
        // Opens the unit dialog only when it exists and is not already on screen, so repeated taps
        // do not stack it.
        if (unitSwitchDialog != null && !unitSwitchDialog.isShowing()) {
            unitSwitchDialog.show();
        }

    }

    @Event(R.id.rl_input)
    private void rlInputClick(View view) {
        // Unlike most rows, the input dialog opens without a connection check.
        if (inputDialog != null && !inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    @Event(R.id.bt_call_rl)
    private void btCallRlClick(View view) {
        // Opens the Bluetooth-call help page in WebActivity under the bt_call title.
        startWeb("http://watch.vendor.example/mobile/braceletBTCallAndroidView", getString(R.string.bt_call));

    }

    /**
     * Passes the page address and title to WebActivity as the "url" and "title" extras.
     */
    private void startWeb(String url, String title) {
        Intent intent = new Intent(DeviceDetailActivity.this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void initInputDialog() {

        inputDialog = new InputDialog(this);
        if (inputDialog.isShowing()) return;

        inputDialog.setCustomListener(new DialogListenerInterface() {
            @Override
            public void cancel() {
                inputDialog.dismiss();
            }

            @Override
            public void commit() {
                // C16 devices get the text through CmdHelper.inputText; every other type goes
                // through C7SHelper.sendAuxiliaryInput.
                String text = inputDialog.getEditText();

                if (CmdHelper.isC16(bleDevice.getType())){
                    LogUtil.d("辅助输入" + text);
                    CmdHelper.inputText(getBaseContext(),bleDevice.getType(),text);
                }else {
                    C7SHelper.sendAuxiliaryInput(DeviceDetailActivity.this, text);
                }

                // Clearing before dismiss means the next open starts with an empty field.
                inputDialog.clearText();
                inputDialog.dismiss();

            }
        });

    }

    private void initUnitSwitchDialog(){
        unitSwitchDialog = new UnitSwitchDialog(this);

        if (unitSwitchDialog.isShowing()) {
            return;
        }
        unitSwitchDialog.setCustomListener(new UnitDialogListener() {
            @Override
            public void metric() {
                // Sends only when the stored unit really changes, so picking the current unit
                // sends nothing. The preference is written before the command, with 0 for metric
                // and 1 for imperial.
                if (!SPUtil.unitIsMetric(DeviceDetailActivity.this)) {
                    SPUtil.unitIsMetric(DeviceDetailActivity.this, true);
                    tvUnit.setText(R.string.setting_metric);
                    CmdHelper.sendDataUnit(DeviceDetailActivity.this, bleDevice.getType(), 0);
                }
            }

            @Override
            public void impetric() {
                if (SPUtil.unitIsMetric(DeviceDetailActivity.this)) {
                    SPUtil.unitIsMetric(DeviceDetailActivity.this, false);
                    tvUnit.setText(R.string.setting_imperial);
                    CmdHelper.sendDataUnit(DeviceDetailActivity.this, bleDevice.getType(), 1);
                }
            }

            @Override
            public void cancel() {
                // Dismisses only a showing dialog.
                if (unitSwitchDialog.isShowing()) {
                    unitSwitchDialog.dismiss();
                }
            }
        });

    }

    @Event(R.id.view_contact)
    private void viewContactClick(View view) {
        // The contact list opens only while connected.
        if (!connected()) {
            return;
        }
        Intent intent = new Intent(DeviceDetailActivity.this, DeviceContactActivity.class);
        startActivity(intent);
    }

    @Event(R.id.view_unbind)
    private void viewUnbindClick(View view) {
        // Unbinding always asks for confirmation first; cancel does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message_unbind_device);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With no device, or a device id of 0 or less, nothing is known to the server, so
                // the unbind happens only locally: delete the database, clear DeviceSP, disconnect
                // and close, with no presenter call.
                if (bleDevice == null || bleDevice.getDeviceId() <= 0) {
                    DBHelper.deleteAll();
                    DeviceSP.clear(DeviceDetailActivity.this);
                    LogUtil.d( "viewUnbindClick");
                    CmdHelper.disconnect(getBaseContext());
                    finish();
                    return;
                }
                // The reset goes out once the server confirms the unbind. unbindSuccess() or
                // unbindFailed() later dismisses the progress dialog.
                presenter.unbind(bleDevice.getDeviceId());
                ProgressDialogUtil.show(DeviceDetailActivity.this, R.string.unbundling);

            }
        });
        builder.show();
    }

    /**
     * Widens the dialog to 95% of the display width and centres it. For example, a 1080 px wide
     * display gives 1026 px. It is called after show(), once the dialog window exists.
     */
    private void setDialogWindow(AlertDialog dialog){
        Window window = dialog.getWindow();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.95);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Event(value = R.id.switchBrightScreen, type = CompoundButton.OnCheckedChangeListener.class)
    private void switchBrightScreenOnCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Returns when the switch already matches the model, as it does when loadView sets it.
        // This keeps a programmatic refresh from sending a command.
        if (bleDevice != null && bleDevice.isBrightScreen() == isChecked) return;
        if (!connected()) {
            // Puts the switch back when offline. A setChecked made from inside this listener does
            // not call the listener again, so nothing is sent.
            switchBrightScreen.setChecked(!isChecked);
            return;
        }
        // Model, watch and stored flag all get the same new value.
        bleDevice.setBrightScreen(isChecked);
        CmdHelper.setBrightScreen(this,bleDevice.getType(), bleDevice.isBrightScreen());
        DeviceSP.setBrightScreen(this, bleDevice.isBrightScreen());
    }

    @Event(value = R.id.sb_me_raise_mute,type = CompoundButton.OnCheckedChangeListener.class)
    private void sbMeRaiseMuteOnCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Offline, the switch is put back only if it differs from the stored flag; the stored flag
        // is the reference for this setting.
        if (!connected()){
            if (SPUtil.get_watch_remind_way(DeviceDetailActivity.this) != isChecked) {
                mSbMeRaiseMute.setChecked(!isChecked);
            }
            return;
        }
        // Stores the flag first, then tells the watch; nothing is sent when the flag is unchanged.
        if (SPUtil.get_watch_remind_way(DeviceDetailActivity.this) != isChecked) {
            SPUtil.set_watch_remind_way(DeviceDetailActivity.this,isChecked);
            CmdHelper.setWatchRemindWay(DeviceDetailActivity.this, bleDevice.getType(), isChecked);
        }
    }

    @Event(value = R.id.viewAutoMeasuringHeartRate)
    private void viewAutoMeasuringHeartRateClick(View view) {
        if (!connected()) {
            return;
        }
        // The heart-rate picker opens only while connected.
        selectAutoMeasuringHeartRateTime();
    }

    @Event(value = R.id.viewAutoMeasuringHeartBo)
    private void viewAutoMeasuringHeartBoClick(View view) {
        if (!connected()) {
            return;
        }
        // The oxygen picker opens only while connected.
        selectAutoMeasuringHeartBoTime();
    }

    /**
     * Turning the switch on sends the start command and arms a 30,000 ms timer. Turning it off, by
     * hand or by the timer, sends the stop command and cancels any pending timer.
     */
    @Event(value = R.id.switchFindDevice, type = CompoundButton.OnCheckedChangeListener.class)
    private void switchFindDeviceOnCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!connected()) {
            switchFindDevice.setChecked(!isChecked);
            return;
        }
        CmdHelper.findDevice(this,bleDevice.getType(), isChecked);
        if (isChecked) {
            findDeviceTimer = new Timer();
            // TimerTask runs on the Timer's own thread, so it only posts a message; handler then
            // changes the switch on the main thread.
            findDeviceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(HANDLER_CLOSE_FIND_DEVICE);
                }
            }, 30 * 1000);
        } else {
            cancelFindDeviceTimer();
        }
    }

    /**
     * Does nothing when no timer is pending; used both when the switch is turned off and in
     * onDestroy.
     */
    private void cancelFindDeviceTimer() {
        if (findDeviceTimer != null) {
            findDeviceTimer.cancel();
            findDeviceTimer = null;
        }
    }

    private void selectAutoMeasuringHeartRateTime() {
        if (bleDevice == null) {
            return;
        }
        // Preselects the current minutes only when auto-measure is on and above 0; null means
        // "off" to the dialog and in its result.
        ChooseRateTimeDialog chooseRateTimeDialog = ChooseRateTimeDialog.newInstance(bleDevice.isAutoMeasuringHeartRate() && bleDevice.getAutoMeasuringHeartRateTime() > 0? String.valueOf(bleDevice.getAutoMeasuringHeartRateTime()): null);
        chooseRateTimeDialog.setOnClickListener(new ChooseRateTimeDialog.OnClickListener() {
            @Override
            public void confirm(String minute) {
                boolean enable = true;
                // A null result turns auto-measure off and resets the interval to 5 minutes.
                // Otherwise, for example "15" turns it on with 15.
                if (minute == null) {
                    enable = false;
                    bleDevice.setAutoMeasuringHeartRateTime(5);
                    DeviceSP.setAutoMeasuringHeartRate(getBaseContext(), false, bleDevice.getAutoMeasuringHeartRateTime());
                }else {
                    bleDevice.setAutoMeasuringHeartRateTime(Integer.parseInt(minute));
                }
                // Model, stored value and device command all get the same state, then loadView
                // redraws the label from the stored device.
                bleDevice.setAutoMeasuringHeartRate(enable);
                DeviceSP.setAutoMeasuringHeartRate(getBaseContext(), enable, bleDevice.getAutoMeasuringHeartRateTime());
                CmdHelper.setAutoMeasuringHeartRate(getBaseContext(),
                        bleDevice.getType(), false, enable, bleDevice.getAutoMeasuringHeartRateTime());

                loadView();
            }
        });
        chooseRateTimeDialog.show(getSupportFragmentManager(), "chooseRateTime");
    }

    private void selectAutoMeasuringHeartBoTime() {
        if (bleDevice == null) {
            return;
        }
        // Same pattern as the heart-rate picker, but in hours; null preselects "off".
        ChooseBoTimeDialog chooseBoTimeDialog = ChooseBoTimeDialog.newInstance(bleDevice.isAutoMeasuringHeartBo() && bleDevice.getAutoMeasuringHeartBoTime() > 0? String.valueOf(bleDevice.getAutoMeasuringHeartBoTime()): null);
        chooseBoTimeDialog.setOnClickListener(new ChooseBoTimeDialog.OnClickListener() {
            @Override
            public void confirm(String hour) {
                boolean enable = true;
                // A null result turns auto-measure off and resets the interval to 1 hour;
                // otherwise the chosen hours are used.
                if (hour == null) {
                    enable = false;
                    bleDevice.setAutoMeasuringHeartBoTime(1);
                } else {
                    bleDevice.setAutoMeasuringHeartBoTime(Integer.parseInt(hour));
                }

                bleDevice.setAutoMeasuringHeartBo(enable);
                DeviceSP.setAutoMeasuringHeartBo(getBaseContext(), enable, bleDevice.getAutoMeasuringHeartBoTime());
                CmdHelper.setAutoMeasuringHeartBo(getBaseContext(), enable, bleDevice.getAutoMeasuringHeartBoTime());

                loadView();
            }
        });
        chooseBoTimeDialog.show(getSupportFragmentManager(), "chooseBoTime");
    }

    @Event(value = R.id.view_input)
    private void viewInputClick(View view) {
        if (!connected()) {
            return;
        }
        // This dialog always sends through CmdHelper.inputText whatever the device type, unlike
        // the rl_input dialog.
        AuxiliaryInputDialog auxiliaryInputDialog = new AuxiliaryInputDialog();
        auxiliaryInputDialog.setOnClickListener(new AuxiliaryInputDialog.OnClickListener() {
            @Override
            public void confirm(String value) {
                LogUtil.d("辅助输入" + value);
                CmdHelper.inputText(getBaseContext(),bleDevice.getType(),value);
            }
        });
        auxiliaryInputDialog.show(getSupportFragmentManager(), "input");
    }

    @Event(value = R.id.view_firmware)
    private void viewFirmwareClick(View view) {
        // Firmware update opens without a connection check.
        Intent intent = new Intent(DeviceDetailActivity.this, FirmwareUpdateActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d( "onResume");
        // Starts the analytics page session; onPause ends it, so the two calls stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels any find-device timer so no message reaches the handler after destroy, and
        // closes a progress dialog left by an unbind still in flight.
        unregisterReceiver(bleBraceletReceiver);
        cancelFindDeviceTimer();
        ProgressDialogUtil.fastDismiss();
    }

    /**
     * Empty; this screen takes the device from DeviceSP, not from a list.
     */
    @Override
    public void getDeviceSuccess(List<DeviceViewModel> list) {

    }

    @Override
    public void unbindSuccess(BindDeviceModel bindDeviceModel) {

        // Type and name are copied now because DeviceSP is cleared before they are needed. The
        // reset goes out at once and the database is emptied.
        final int type = bleDevice.getType();
        final String name = bleDevice.getName();
        CmdHelper.reset(this,bleDevice.getType());

        DBHelper.deleteAll();
        // Waits 2 s before unpairing, clearing and disconnecting, so the link stays up for that
        // time after the reset is issued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d( "unbindSuccess");

                // Only C16 devices also lose their system Bluetooth pairing, and only when a MAC
                // and an adapter exist.
                if (CmdHelper.isC16(bleDevice.getType())) {
                    if (bleDevice.getMac() != null && BluetoothAdapter.getDefaultAdapter() != null) {
                        BluetoothTool.unPair(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleDevice.getMac()));
                    }
                }
                DeviceSP.clear(DeviceDetailActivity.this);
                CmdHelper.disconnect(DeviceDetailActivity.this);
                ProgressDialogUtil.fastDismiss();
                ToastUtil.longToast(DeviceDetailActivity.this, R.string.toast_unind_success);
                // Example: type 0, or a type that is neither N02 nor C16, just closes the screen.
                // N02 and C16 get a follow-up dialog.
                if (type == 0 || !(CmdHelper.isN02(type) || CmdHelper.isC16(type))) {
                    finish();
                }else {
                    LogUtil.d( "解绑设备类型：" + type);
                    showDisconnectDialog(type, name);
                }

            }
        },2*1000);

    }

    /**
     * Waits 1 s more, then shows a dialog that cannot be cancelled. For C16 it names the device
     * when a name exists. Confirm closes the screen and opens the Bluetooth settings; cancel only
     * closes it.
     */
    private void showDisconnectDialog(final int type, final String name) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left during the wait; a dialog needs a live window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceDetailActivity.this);
                builder.setCancelable(false);
                String message = getString(R.string.dialog_message_unbind_bracelet);
                if (CmdHelper.isC16(type)) {
                    if (name != null && !TextUtils.isEmpty(name)) {
                        message = String.format(getString(R.string.dialog_message_unbind_bracelet_c16), name);
                    }else {
                        message = getString(R.string.dialog_message_unbind_bracelet_c16_no_name);
                    }
                }
                builder.setMessage(message);
                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        PhoneUtil.openBluetoothSetting(DeviceDetailActivity.this);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                setDialogWindow(alertDialog);
            }
        }, 1*1000);
    }

    @Override
    public void unbindFailed() {
        // Only the progress dialog goes away; the device stays bound and the screen stays open.
        ProgressDialogUtil.dismiss();
    }

    @Event(value = R.id.view_sport_target)
    private void tvSportTargetClick(View view) {
        if (!connected()) {
            return;
        }
        if (bleDevice == null) {
            return;
        }
        // Opens only while connected and with a bound device, starting from the device's current
        // target.
        ChooseTargetStepsDialog dialog = ChooseTargetStepsDialog.newInstance(bleDevice.getSportTarget());
        dialog.setOnClickListener(new ChooseTargetStepsDialog.OnClickListener() {
            @Override
            public void confirm(String s) {
                // Nothing changes without a logged-in user, because the target is saved through
                // the user profile.
                if (WatchApplication.user == null) {
                    return;
                }
                // Example: "8000" sets the label, bleDevice, and the user's target to 8000, sends
                // the full profile to the server, stores SPORT_TARGET and sends 8000 to the watch.
                int value = Integer.parseInt(s);
                tvSportTarget.setText(String.valueOf(value));
                bleDevice.setSportTarget(value);
                WatchApplication.user.setTarget(value);
                presenter.updateUserInfo(WatchApplication.user.getNickname(),
                        WatchApplication.user.getSex(),WatchApplication.user.getBirthday(),
                        WatchApplication.user.getWeight(), WatchApplication.user.getHeight(),
                        WatchApplication.user.getTarget(), WatchApplication.user.getUnit(),
                        null, null);
                DeviceSP.setInt(getBaseContext(),"SPORT_TARGET",value);
                CmdHelper.setSportTarget(getBaseContext(), bleDevice.getType(), value);
            }
        });
        dialog.show(getSupportFragmentManager(), "chooseTargetSteps");
    }

    @Override
    public void enabledDeviceSuccess(int type) {
    }

    /**
     * Redraws the unit label from the stored preference when it receives the change-unit action.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.weitetech.wear.CHANGE_UNIT".equals(intent.getAction())){
                if ( SPUtil.unitIsMetric(DeviceDetailActivity.this)) {
                    tvUnit.setText(R.string.setting_metric);
                }else{
                    tvUnit.setText(R.string.setting_imperial);
                }
            }


        }
    };


    /**
     * Created with the main thread's looper, because the field is set while the activity is built,
     * so handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_CLOSE_FIND_DEVICE) {
                // Unchecking here fires the switch listener, which sends the stop command and
                // clears the timer.
                switchFindDevice.setChecked(false);
            }
        }
    };


}
