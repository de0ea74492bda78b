/*
 * Every event arrives as a broadcast on one receiver that is registered in onCreate, and that
 * receiver sends each event to a connect, frame-parsing, sync, binding, media-key or heart-rate
 * handler. The bound device is reread from DeviceSP on each event, so its type picks the N02, C16
 * or C7S helper, or a BLE parser, for that call alone. Binding runs as a chain: onConnected sets
 * the binding flag and asks the watch for its id, the READ_DEVICE_OR_USER_ID_SUCCESS broadcast
 * leads to bindOnServer, and a successful bind calls writeIds. A sync starts in startSync, is
 * polled once a second by syncCheck against the shared WatchApplication counters, and ends in
 * endSync.
 */
package com.solriza.wear.service;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solriza.ble.service.BleService;
import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.base.BaseResult;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.bluetooth.ble.BaseBleParse;
import com.solriza.wear.bluetooth.ble.C15Parse;
import com.solriza.wear.bluetooth.ble.C16Helper;
import com.solriza.wear.bluetooth.ble.C16Parse;
import com.solriza.wear.bluetooth.ble.N02Helper;
import com.solriza.wear.bluetooth.ble.N02Parse;
import com.solriza.wear.bluetooth.classic.BluetoothCMD;
import com.solriza.wear.bluetooth.classic.C7SHelper;
import com.solriza.wear.bluetoothutil.BluetoothTool;
import com.solriza.wear.bluetoothutil.MessageBean;
import com.solriza.wear.constant.ActionConstant;
import com.solriza.wear.constant.BleTypeConstant;
import com.solriza.wear.constant.Constants;
import com.solriza.wear.constant.ErrorCode;
import com.solriza.wear.constant.UrlConstant;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.result.DeviceDetailResult;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.SPUtil;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 后台服务：持有手表连接（BLE 经 BleService，C7S 经 BluetoothTool），把手表数据交给解析类，
 * 同步历史数据、绑定设备、转发音乐控制与心率上限提醒。Started by MainActivity.onResume.
 */
public class MainService extends Service {
    /**
     * Service and notify UUIDs passed to BleUtil.connect only for C15 watches; the other BLE types
     * pass empty strings.
     */
    private static final String C15_SERVICE_UUID = "00001214-bda5-4672-84ff-ab1f98e349b6";
    private static final String C15_NOTIFY_UUID = "00001215-bda5-4672-84ff-ab1f98e349b6";
    // A sync ends once history frames stopped for SYNC_QUIET ms and all were uploaded, and fails
    // when nothing arrives or the uploads do not finish within SYNC_TIMEOUT ms.
    private static final long SYNC_QUIET = 3000;
    private static final long SYNC_TIMEOUT = 20000;
    /**
     * Fixed id, so a newer heart-rate alert replaces the notification already shown instead of
     * adding another.
     */
    private static final int RATE_NOTIFY_ID = 1001;

    /**
     * Bound to the main looper, so syncCheck runs on the main thread, where a receiver registered
     * without a handler also runs onReceive, and the sync fields are touched from that one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private BluetoothTool bluetoothTool;
    /**
     * Built lazily in onFrame and rebuilt when the bound device's type differs from bleParseType,
     * the type it was built for.
     */
    private BaseBleParse bleParse;
    private int bleParseType;
    /**
     * Set by onConnected only when the bound device has deviceId 0 and a user is signed in. The
     * id-read broadcast binds on the server only while this is true, and both bindOnServer and
     * DISCONNECT_BLUETOOTH clear it, so one connection leads to at most one server bind.
     */
    private boolean binding;
    /**
     * True from the startSync that opens a sync window until endSync. Later startSync calls still
     * send their command and stamp their times, but they start no second syncCheck loop.
     */
    private boolean syncing;
    // On the monotonic clock (elapsedRealtime): the sync's start and when the parsers' last history
    // frame time (bleSrcResultRefreshTime, BLE or C7S) was seen to change
    private long syncStartTime;
    private long lastHistoryTime;
    /**
     * The last bleSrcResultRefreshTime value that syncCheck saw; a different value means a new
     * history frame arrived since the last check.
     */
    private long seenHistoryStamp;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so returning null lets no client bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("MainService onCreate");
        // Handles the C7S classic link; it is created before BleService starts, and onDestroy
        // disconnects it.
        bluetoothTool = new BluetoothTool(this);
        // Starts BleService alongside this service; onDestroy stops it, so the BLE link lives only
        // as long as this service.
        startService(new Intent(this, BleService.class));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstant.CONNECT_BLUETOOTH);
        filter.addAction(ActionConstant.DISCONNECT_BLUETOOTH);
        filter.addAction(BleUtil.ACTION_DATA_AVAILABLE);
        filter.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
        filter.addAction("cn.wiite.ble.ACTION_CONNECT_STATUS_CONNECTING");
        filter.addAction(ActionConstant.DEVICE_STATUS_SUCCESS);
        filter.addAction(ActionConstant.READ_DEVICE_OR_USER_ID_SUCCESS);
        filter.addAction(ActionConstant.START_SYNC_DATA);
        filter.addAction(ActionConstant.SEND_BLUETOOTH_DATA);
        filter.addAction(ActionConstant.SEND_SLEEP_AUTH_TOKEN);
        filter.addAction(ActionConstant.MUSIC_PREVIOUS);
        filter.addAction(ActionConstant.MUSIC_PLAY);
        filter.addAction(ActionConstant.MUSIC_PAUSE);
        filter.addAction(ActionConstant.MUSIC_NEXT);
        filter.addAction(ActionConstant.DEVICE_INFO_SUCCESS);
        filter.addAction(ActionConstant.HEART_RATE_NOW);
        filter.addAction(ActionConstant.SPORT_NOW);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps, while the system's Bluetooth
        // state broadcast still arrives.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service, START_STICKY has it recreated and onStartCommand
        // called with a null intent. That is harmless here because the intent is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new events from arriving during teardown, and removing the
        // handler callbacks cancels any pending syncCheck.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        bluetoothTool.disconnect();
        stopService(new Intent(this, BleService.class));
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a null String throws a NullPointerException, so an intent without an
            // action is dropped here.
            if (action == null) {
                return;
            }
            switch (action) {
                case ActionConstant.CONNECT_BLUETOOTH:
                    // When the extras are missing, type is 0 and mac is null; connect still runs
                    // with these values.
                    connect(intent.getIntExtra("type", 0), intent.getStringExtra("mac"));
                    break;
                case ActionConstant.DISCONNECT_BLUETOOTH:
                    // Cleared before disconnecting, so a late id-read broadcast cannot start a
                    // server bind for a device that was just released.
                    binding = false;
                    BleUtil.disConnect(MainService.this);
                    bluetoothTool.reset();
                    break;
                case BleUtil.ACTION_DATA_AVAILABLE:
                    // onFrame drops frames that are null or shorter than 3 bytes, and drops all
                    // frames when no device is bound.
                    onFrame(intent.getByteArrayExtra("data"), intent.getStringExtra("uuid"), intent.getStringExtra("mac"));
                    break;
                // Both of these actions mean the link is ready, so both run the same setup.
                case "cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE":
                case ActionConstant.DEVICE_STATUS_SUCCESS:
                    onConnected();
                    break;
                case "cn.wiite.ble.ACTION_CONNECT_STATUS_CONNECTING":
                    // Passes the BLE library's connecting state on as the app's own action, for
                    // any screen that listens.
                    sendBroadcast(new Intent(ActionConstant.DEVICE_STATUS_CONNECTING));
                    break;
                case ActionConstant.READ_DEVICE_OR_USER_ID_SUCCESS:
                    if (binding) {
                        bindOnServer();
                    }
                    break;
                case ActionConstant.START_SYNC_DATA:
                    // A missing "cmd" extra reads 0, which startSync treats as a full sync.
                    startSync(intent.getIntExtra("cmd", 0));
                    break;
                case ActionConstant.SEND_BLUETOOTH_DATA:
                    // If the extra is missing, null is passed on to BluetoothTool.
                    bluetoothTool.sendDataToDevice((MessageBean) intent.getSerializableExtra("data"));
                    break;
                case ActionConstant.SEND_SLEEP_AUTH_TOKEN:
                    setSleepAuth(intent.getStringExtra("token"));
                    break;
                case ActionConstant.MUSIC_PREVIOUS:
                    mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    break;
                case ActionConstant.MUSIC_PLAY:
                    mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
                    break;
                case ActionConstant.MUSIC_PAUSE:
                    mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    break;
                case ActionConstant.MUSIC_NEXT:
                    mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                    break;
                case ActionConstant.DEVICE_INFO_SUCCESS:
                    updateDeviceInfo(intent.getStringExtra("modelName"));
                    break;
                case ActionConstant.HEART_RATE_NOW:
                case ActionConstant.SPORT_NOW:
                    // Both actions carry the current heart rate as "hr"; a missing extra reads 0,
                    // which rateAlert ignores.
                    rateAlert(intent.getIntExtra("hr", 0));
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The default of 0 matches neither STATE_OFF nor STATE_ON, so a broadcast
                    // without the extra does nothing.
                    onBluetoothState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
                    break;
            }
        }
    };

    private void connect(int type, String mac) {
        // C7S uses the classic link through BluetoothTool; C15 needs its own service and notify
        // UUIDs, and every other type connects through BleUtil with empty UUIDs.
        if (CmdHelper.isC7S(type)) {
            bluetoothTool.startConnect(mac);
        } else if (type == Constants.DEVICE_TYPE_C15) {
            BleUtil.connect(this, mac, C15_SERVICE_UUID, C15_NOTIFY_UUID);
        } else {
            BleUtil.connect(this, mac, "", "");
        }
    }

    /**
     * 蓝牙关闭时通知界面；重新打开后重连 BLE 手表（C7S 由首页重连）
     */
    private void onBluetoothState(int state) {
        BleDevice device = DeviceSP.getBindDevice(this);
        // With no bound device there is nothing to reconnect or report.
        if (device == null || CmdHelper.isC7S(device.getType())) {
            return;
        }
        if (state == BluetoothAdapter.STATE_OFF) {
            sendBroadcast(new Intent(ActionConstant.DEVICE_STATUS_BLUETOOTH_DISABLE));
        } else if (state == BluetoothAdapter.STATE_ON && BleUtil.getConnectStatus() != 2) {
            connect(device.getType(), device.getMac());
        }
    }

    /**
     * 手表连接成功：同步时间、语言、个人信息，读取电量、设备信息、实时运动和睡眠授权；正在绑定时读取手表 id
     */
    private void onConnected() {
        BleDevice device = DeviceSP.getBindDevice(this);
        if (device == null) {
            return;
        }
        int type = device.getType();
        // Time, language and profile go to every type, C7S and C15 included; the battery, info,
        // live-sport and sleep-auth reads below go only to N02 and C16.
        CmdHelper.syncTime(this, type);
        CmdHelper.syncLang(this, type);
        if (WatchApplication.user != null) {
            // Age comes from User.age, not from the birthday, and any sex value other than 1 is
            // sent as 0.
            CmdHelper.setProfile(this, type, WatchApplication.user.getHeight(), WatchApplication.user.getWeight(),
                    WatchApplication.user.getSex() == 1 ? 1 : 0, WatchApplication.user.getAge());
        }
        if (CmdHelper.isN02(type)) {
            N02Helper.readBattery(this);
            N02Helper.syncInfo(this);
            N02Helper.readSportNow(this);
            N02Helper.readSleepAuth(this);
        } else if (CmdHelper.isC16(type)) {
            C16Helper.readBattery(this);
            C16Helper.syncInfo(this);
            C16Helper.readSportNow(this);
            C16Helper.readSleepAuth(this);
        }

        // DeviceSP.bind(mac, type, 0) marks a device that is being bound.
        binding = device.getDeviceId() == 0 && WatchApplication.user != null;
        // A device that already has a server id, or a session with no signed-in user, ends setup
        // here and leaves binding false.
        if (!binding) {
            return;
        }
        if (CmdHelper.isN02(type)) {
            // The server bind is not done here; it waits for the READ_DEVICE_OR_USER_ID_SUCCESS
            // broadcast, which the receiver turns into bindOnServer while binding is true.
            N02Helper.deviceIdOrUserId(this, Constants.BLE_TYPE_READ_DEVICE_ID_OR_USER_ID, 0);
        } else if (CmdHelper.isC16(type)) {
            C16Helper.deviceIdOrUserId(this, Constants.BLE_TYPE_READ_DEVICE_ID_OR_USER_ID, 0);
        } else if (CmdHelper.isC7S(type)) {
            C7SHelper.userIdOrDeviceId(this, BluetoothCMD.ORDER_READ_USER_ID_DEVICE_ID, 0);
        } else {
            // C15 has no id command
            bindOnServer();
        }
    }

    /**
     * 服务器绑定设备，成功后把设备 id 和用户 id 写入手表
     */
    private void bindOnServer() {
        // Cleared first, on every path including the early return, so a repeated id-read broadcast
        // cannot send a second bind request.
        binding = false;
        BleDevice device = DeviceSP.getBindDevice(this);
        if (device == null || WatchApplication.user == null) {
            return;
        }
        RequestParams params = new RequestParams(UrlConstant.BIND_DEVICE);
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("address", device.getMac());
        params.addBodyParameter("type", String.valueOf(device.getType()));
        params.addBodyParameter("name", deviceName(device));
        // Adds the common parameters after this request's own parameters.
        NetUtil.addBaseParams(params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("绑定设备：" + s);
                DeviceDetailResult result = gson.fromJson(s, DeviceDetailResult.class);
                if (result.isSuccess() && result.getData() != null) {
                    DeviceViewModel model = result.getData();
                    int id = model.getId();
                    // Storing the server id makes deviceId non-zero, so the next onConnected skips
                    // binding for this device.
                    DeviceSP.bind(MainService.this, device.getMac(), device.getType(), id, model.getName(), model.getImgUrl());
                    // Writes the device id first and then the user id; the device object here is
                    // the one read before the request was sent.
                    writeIds(device.getType(), id, WatchApplication.user.getId());
                    sendBroadcast(new Intent(ActionConstant.DEVICE_BIND_SUCCESS));
                } else if (result.getCode() == ErrorCode.DEVICE_IS_ALREADY_BOUND) {
                    // "msg" names the account that holds the device
                    JsonElement msg = gson.fromJson(s, JsonObject.class).get("msg");
                    Intent intent = new Intent(ActionConstant.DEVICE_IS_ALREADY_BOUND);
                    // A missing or JSON-null "msg" becomes "", so listeners always receive a
                    // string.
                    intent.putExtra("msg", msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                    sendBroadcast(intent);
                } else {
                    // Any other code is reported as a plain failure, without its message.
                    sendBroadcast(new Intent(ActionConstant.DEVICE_STATUS_FAIL));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                // A network error gives the same DEVICE_STATUS_FAIL as a server refusal, so
                // listeners cannot tell the two apart.
                sendBroadcast(new Intent(ActionConstant.DEVICE_STATUS_FAIL));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns the stored name first, then the adapter's name for this mac, and otherwise "", so
     * the "name" parameter is never null.
     */
    private String deviceName(BleDevice device) {
        if (!TextUtils.isEmpty(device.getName())) {
            return device.getName();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name = adapter == null ? null : adapter.getRemoteDevice(device.getMac()).getName();
        return name == null ? "" : name;
    }

    /**
     * Only N02, C16 and C7S receive the ids; C15 and other types get nothing because they have no
     * id command.
     */
    private void writeIds(int type, int deviceId, int userId) {
        if (CmdHelper.isN02(type)) {
            N02Helper.deviceIdOrUserId(this, Constants.BLE_TYPE_SET_DEVICE_ID, deviceId);
            N02Helper.deviceIdOrUserId(this, Constants.BLE_TYPE_SET_USER_ID, userId);
        } else if (CmdHelper.isC16(type)) {
            C16Helper.deviceIdOrUserId(this, Constants.BLE_TYPE_SET_DEVICE_ID, deviceId);
            C16Helper.deviceIdOrUserId(this, Constants.BLE_TYPE_SET_USER_ID, userId);
        } else if (CmdHelper.isC7S(type)) {
            C7SHelper.userIdOrDeviceId(this, BluetoothCMD.ORDER_SET_DEVICE_ID, deviceId);
            C7SHelper.userIdOrDeviceId(this, BluetoothCMD.ORDER_SET_USER_ID, userId);
        }
    }

    /**
     * 手表型号上传到服务器 (C7S)
     */
    private void updateDeviceInfo(String modelName) {
        BleDevice device = DeviceSP.getBindDevice(this);
        // Runs only for a device with a server id above 0, a signed-in user and a model name; a
        // DEVICE_INFO_SUCCESS without "modelName" does nothing.
        if (device == null || device.getDeviceId() <= 0 || WatchApplication.user == null || modelName == null) {
            return;
        }
        RequestParams params = new RequestParams(UrlConstant.UPDATE_DEVICE_INFO);
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("deviceId", String.valueOf(device.getDeviceId()));
        params.addBodyParameter("name", modelName);
        NetUtil.addBaseParams(params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success only sends a broadcast, and failure is only logged; nothing retries.
                if (gson.fromJson(s, BaseResult.class).isSuccess()) {
                    sendBroadcast(new Intent(ActionConstant.UPDATE_DEVICE_INFO_SUCCESS));
                } else {
                    LogUtil.e(s);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * BLE 手表数据：历史数据（命令 0x28，sendCMDSync 的应答）交给 parseSrc（id 为 ""），其余为实时数据
     */
    private void onFrame(byte[] data, String uuid, String mac) {
        BleDevice device = DeviceSP.getBindDevice(this);
        // At least 3 bytes are needed, because byte index 2 holds the command that is checked
        // below.
        if (device == null || data == null || data.length < 3) {
            return;
        }
        int type = device.getType();
        if (bleParse == null || bleParseType != type) {
            bleParseType = type;
            // N02, C16 and C15 each get their own parser; C7S and unknown types get null, so the
            // check below drops their frames.
            bleParse = CmdHelper.isN02(type) ? new N02Parse(this)
                    : CmdHelper.isC16(type) ? new C16Parse(this)
                    : type == Constants.DEVICE_TYPE_C15 ? new C15Parse(this) : null;
        }
        if (bleParse == null) {
            return;
        }
        // Converts signed bytes to 0–255 so that command values compare correctly; for example,
        // the byte -1 becomes 255 and 0x28 stays 40.
        ArrayList<Integer> list = new ArrayList<>();
        for (byte b : data) {
            list.add(b & 0xff);
        }
        // Index 2 is the command byte. History frames are parsed with an empty id, while other
        // frames are parsed with the uuid for N02 and with the mac for C16 and C15.
        if (list.get(2) == BleTypeConstant.SYNC_DATA) {
            BleUtil.finishResult(this);
            bleParse.parse("", list, data);
        } else {
            bleParse.parse(CmdHelper.isN02(type) ? uuid : mac, list, data);
        }
    }

    /**
     * 同步历史数据
     *
     * @param cmd 1 步数 2 心率 3 睡眠 4 血氧，0 全部
     */
    private void startSync(int cmd) {
        BleDevice device = DeviceSP.getBindDevice(this);
        if (device == null) {
            return;
        }
        int type = device.getType();
        // C7S ignores cmd and always runs its single sync, but the time stamps below still follow
        // cmd.
        if (CmdHelper.isC7S(type)) {
            C7SHelper.syncData(this);
        } else if (CmdHelper.isN02(type)) {
            switch (cmd) {
                case 1: N02Helper.synStepHis(this); break;
                case 2: N02Helper.synHrHis(this); break;
                case 3: N02Helper.synSleepHis(this); break;
                // N02 returns before any time is stamped and before a check loop could start.
                case 4: return; // N02 has no SpO2
                default: N02Helper.uploadData(this);
            }
        } else if (CmdHelper.isC16(type)) {
            switch (cmd) {
                case 1: C16Helper.synStepHis(this); break;
                case 2: C16Helper.synHrHis(this); break;
                case 3: C16Helper.synSleepHis(this); break;
                case 4: C16Helper.synBoHis(this); break;
                default: C16Helper.uploadData(this);
            }
        } else {
            // Types without sync commands, such as C15, return before anything is stamped.
            return;
        }
        // The shown sync times use wall-clock time, while sync progress below uses the monotonic
        // clock, so a change to the clock cannot end a sync early.
        long now = System.currentTimeMillis();
        switch (cmd) {
            case 1: WatchApplication.stepSynTime = WatchApplication.recentSynStepTime = now; break;
            case 2: WatchApplication.heartRateSynTime = WatchApplication.recentSynHeartRateTime = now; break;
            case 3: WatchApplication.sleepSynTime = WatchApplication.recentSynSleepTime = now; break;
            case 4: WatchApplication.bloodOxygenSynTime = WatchApplication.recentSynBloodOxygenTime = now; break;
            // Any cmd outside 1–4, for example 0 or 5, counts as a full sync and stamps all four
            // recent times.
            default:
                WatchApplication.allSynTime = WatchApplication.recentSynStepTime = WatchApplication.recentSynHeartRateTime
                        = WatchApplication.recentSynSleepTime = WatchApplication.recentSynBloodOxygenTime = now;
        }
        // A sync already in progress keeps its start time and its counters, so the new command's
        // frames only extend the current window.
        if (syncing) {
            return;
        }
        syncing = true;
        syncStartTime = SystemClock.elapsedRealtime();
        // -1 lies before any syncStartTime, so received stays false until the first change in the
        // history stamp.
        lastHistoryTime = -1;
        // Taking the current stamp as the baseline keeps a frame from before this sync from
        // counting as received.
        seenHistoryStamp = WatchApplication.bleSrcResultRefreshTime;
        // Both counters are reset for this window; syncCheck waits until the uploaded count
        // reaches the task count.
        WatchApplication.bleUploadTaskNumber = 0;
        WatchApplication.bleUploadedNumber = 0;
        // The first check runs one second after the sync starts.
        handler.postDelayed(syncCheck, 1000);
    }

    private final Runnable syncCheck = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            // A changed stamp means a new history frame, and the time of this check is taken as
            // its arrival, which can be up to one second late.
            if (WatchApplication.bleSrcResultRefreshTime != seenHistoryStamp) {
                seenHistoryStamp = WatchApplication.bleSrcResultRefreshTime;
                lastHistoryTime = now;
            }
            // Quiet time is measured from the later of the start and the last frame. For example,
            // with the start at 0 and the last frame at 5000, a check at 9000 gives a quiet time
            // of 4000; with no frame at all, a check at 21000 gives 21000.
            long quiet = now - Math.max(syncStartTime, lastHistoryTime);
            boolean received = lastHistoryTime >= syncStartTime;
            // If frames arrived but uploads are still pending, the loop keeps waiting; once the
            // quiet time passes SYNC_TIMEOUT, the sync fails with 3 instead.
            if (received && quiet > SYNC_QUIET && WatchApplication.bleUploadedNumber >= WatchApplication.bleUploadTaskNumber) {
                endSync(2);
            } else if (quiet > SYNC_TIMEOUT) {
                endSync(3);
            } else {
                // Reschedules itself every second until one of the two ends is reached.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Stores the status (2 when the sync ended, 3 when it failed) in
     * WatchApplication.dataSyncStatus for screens that react to REFRESH_SYNC_DATA_STATUS. Clearing
     * syncing lets the next startSync open a new window.
     */
    private void endSync(int status) {
        LogUtil.d("同步结束：" + status);
        syncing = false;
        WatchApplication.dataSyncStatus = status;
        sendBroadcast(new Intent(ActionConstant.REFRESH_SYNC_DATA_STATUS));
    }

    private void setSleepAuth(String token) {
        BleDevice device = DeviceSP.getBindDevice(this);
        // A null or empty token is ignored, and only N02 and C16 receive a token.
        if (device == null || TextUtils.isEmpty(token)) {
            return;
        }
        if (CmdHelper.isN02(device.getType())) {
            N02Helper.setSleepAuth(this, token);
        } else if (CmdHelper.isC16(device.getType())) {
            C16Helper.setSleepAuth(this, token);
        }
    }

    private void mediaKey(int keyCode) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A down event followed by an up event forms one complete key press for the media session
        // that is currently active.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * 心率超过上限时提醒（MainActivity 创建的通知渠道）
     */
    private void rateAlert(int hr) {
        // A reading of 0, including one from a missing extra, or a switched-off alert setting ends
        // the method here.
        if (hr <= 0 || !SPUtil.get_rate_alert_state(this)) {
            return;
        }
        int limit;
        try {
            // The limit is stored as a string; Integer.parseInt throws NumberFormatException for
            // null or non-numeric text, so such a limit silently turns the alert off.
            limit = Integer.parseInt(SPUtil.get_RateLimit(this));
        } catch (NumberFormatException e) {
            return;
        }
        if (hr <= limit) {
            // With a limit of "120", a reading of 120 gives no alert and a reading of 121 does.
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id and setOnlyAlertOnce mean that repeated high readings update the shown bpm
        // without sounding again until the notification is dismissed.
        manager.notify(RATE_NOTIFY_ID, new NotificationCompat.Builder(this, MainActivity.RATECHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.rate_top_alert))
                .setContentText(hr + " bpm")
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build());
    }
}
