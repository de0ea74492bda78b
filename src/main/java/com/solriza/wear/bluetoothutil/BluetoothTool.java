/*
 * Drives the classic Bluetooth connection to one device chosen by MAC address, and keeps the
 * shared connection state in WatchApplication's static fields. connect looks for a bonded device
 * with that address and starts a BluetoothClientThread; if none is bonded it starts discovery, and
 * BlueBroadcastReceiver starts the thread when the device is found. Results come back to BlueHand:
 * success hands the socket to a BluetoothThread and opens a one-thread executor for sends, while
 * errors and a repeating 30-second timer call connect again until the retry limit, then broadcast
 * failure. Received MessageBean objects go to C7SParse.
 */
package com.solriza.wear.bluetoothutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.classic.C7SParse;
import com.solriza.wear.sp.DeviceSP;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.LogUtil;

public class BluetoothTool {

    /**
     * bluetooth adapter
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Receives every MessageBean read from the device, on the handler's thread.
     */
    private C7SParse bluetoothParse;
    /**
     * context
     */
    private Context context;

    /**
     * Created anew on each successful connect; sendDataToDevice drops messages while it is null or
     * shut down.
     */
    private ThreadPoolExecutor threadPoolExecutor;

    /**
     * Message.what values passed from the worker threads to BlueHand.
     */
    public final static int MESSAGE_CONNECT_SUCCESS = 2;
    public final static int MESSAGE_CONNECT_ERROR = 3;
    public final static int MESSAGE_READ_OBJECT = 4;

    private BlueBroadcastReceiver blueBroadcastReceiver;

    /**
     * Built in the constructor with no Looper argument, so it binds to the constructing thread's
     * Looper and all retry logic runs there.
     */
    private Handler handler;
    private BluetoothThread bluetoothThread;
    private BluetoothClientThread bluetoothClientConnThread;

    private String macAddress;

    private final int reconnectMaxNumber = 5;

    /**
     * Attempts since startConnect or the last success. Both the timer and connection errors raise
     * it, and a retry runs while it is at most reconnectMaxNumber.
     */
    public int reconnectNumber;

    /**
     * First fires 30 seconds after start and then every 30 seconds; its task posts to handler so
     * the retry check runs on the handler thread, not the Timer thread.
     */
    private Timer connectTimeOutTimer;

    public BluetoothTool(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        blueBroadcastReceiver = new BlueBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(blueBroadcastReceiver, intentFilter);
        handler = new BlueHand();
        bluetoothParse = new C7SParse(context);
        reconnectNumber = 0;
    }

    /**
     * 连接设备
     *
     * @param macAddress
     */
    public void startConnect(String macAddress) {
        LogUtil.d("startConnect");
        // Resets the count and restarts the timeout before the first attempt; the retry paths call
        // connect directly, which keeps the count.
        reconnectNumber = 0;
        startConnectTimer();
        connect(macAddress);
    }

    public void connect(String macAddress) {
        // Returns early when already connected to this address or while status is 1; a connection
        // to a different address is torn down first.
        if (WatchApplication.deviceConnected && macAddress.equals(this.macAddress)) {
            LogUtil.d("设备已连接，无需要重复连接");
            return;
        }
        if (WatchApplication.deviceConnectStatus == 1) {
            LogUtil.d("设备正在连接，无需要重复连接");
            return;
        }
        if (WatchApplication.deviceConnected) {
            disconnect();
            WatchApplication.deviceConnected = false;
        }
        // Status 1 stays set until a retry path resets it to 0, success sets 2, exhausted retries
        // set 3, or the adapter-off branch below sets 4.
        WatchApplication.deviceConnectStatus = 1;
        sendBroadcast("cn.wiite.ble.ACTION_CONNECT_STATUS_CONNECTING");
        this.macAddress = macAddress;
        LogUtil.d("开始连接经典蓝牙：" + macAddress);
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            BluetoothDevice targetDevice = null;
            // Matched by exact string equality, so the address must have the same case and format
            // that getAddress returns.
            Set<BluetoothDevice> deivces = bluetoothAdapter.getBondedDevices();
            if (deivces != null && deivces.size() > 0) {
                for (BluetoothDevice device : deivces) {
                    if (device.getAddress().equals(macAddress)) {
                        targetDevice = device;
                        break;
                    }
                }
            }
            if (targetDevice != null) {
                LogUtil.d("设备已经配对，开始连接 " + targetDevice.getName());
                DeviceSP.setString(context,"name",targetDevice.getName());
                bluetoothClientConnThread = new BluetoothClientThread(handler, targetDevice, bluetoothAdapter);
                bluetoothClientConnThread.start();
            } else {
                // Any running scan is cancelled and a fresh one started; ACTION_FOUND in
                // BlueBroadcastReceiver starts the client thread once the address appears.
                if (bluetoothAdapter.isDiscovering())
                    bluetoothAdapter.cancelDiscovery();
                LogUtil.d("设备未配对，开始搜索");
                bluetoothAdapter.startDiscovery();
            }
        } else {
            LogUtil.w("蓝牙未开启");
            // No thread or scan starts here. On its next tick the timer sees a status other than
            // 2, resets it to 0 and tries again.
            WatchApplication.deviceConnectStatus = 4;
            context.sendBroadcast(new Intent("com.solriza.wear.DEVICE_STATUS_BLUETOOTH_NOT_OPEN"));
        }
    }

    private void startConnectTimer() {
        LogUtil.d("startConnectTimer");
        cancelConnectTimer();
        connectTimeOutTimer = new Timer();
        connectTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reconnectNumber++;
                        LogUtil.d("开始重连，reconnectNumber：" + reconnectNumber + " reconnectMaxNumber:" + reconnectMaxNumber);
                        // Any status other than 2 on a tick counts as a timeout. Example: the
                        // first tick at 30 s makes the count 1 and retries; if only ticks raise
                        // the count, the sixth tick (about 3 minutes after start) makes it 6,
                        // broadcasts failure and stops the timer.
                        if (WatchApplication.deviceConnectStatus != 2) {
                            LogUtil.d("连接超时");
                            if (reconnectNumber <= reconnectMaxNumber) {
                                WatchApplication.deviceConnectStatus = 0;
                                connect(macAddress);
                            } else {
                                WatchApplication.deviceConnected = false;
                                WatchApplication.deviceConnectStatus = 3;
                                sendBroadcast("com.solriza.wear.DEVICE_STATUS_FAIL");
                                cancelConnectTimer();
                            }
                        }
                    }
                });

            }
        }, 1000 * 30, 1000 * 30);
    }

    private void cancelConnectTimer() {
        LogUtil.d("cancelConnectTimer");
        if (connectTimeOutTimer != null) {
            connectTimeOutTimer.cancel();
            connectTimeOutTimer = null;
        }
    }

    private void sendBroadcast(String action) {
        context.sendBroadcast(new Intent(action));
    }

    /**
     * Handles the messages posted by BluetoothClientThread and BluetoothThread on the Looper
     * thread that built this tool.
     */
    class BlueHand extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CONNECT_SUCCESS:
                    LogUtil.d("连接成功");
                    // The timer stops as soon as the socket arrives. The connected flag and the
                    // success broadcast follow 3 seconds later, so sends queued in that gap are
                    // skipped by SendMessageRunnable while deviceConnected is false.
                    cancelConnectTimer();
                    BluetoothSocket socket = (BluetoothSocket) msg.obj;
                    communicate(socket);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectNumber = 0;
                            WatchApplication.deviceConnected = true;
                            WatchApplication.deviceConnectStatus = 2;
                            sendBroadcast("com.solriza.wear.DEVICE_STATUS_SUCCESS");
                        }
                    }, 3000);
                    break;
                case MESSAGE_CONNECT_ERROR:
                    LogUtil.d("连接失败");
                    // Every error tears down first. The count is checked before it is raised, so
                    // with errors alone the values 0 through 5 each pass and six reconnects run
                    // before failure is broadcast. With no address, as after reset, only the timer
                    // is stopped.
                    disconnect();
                    //连接中断
                    if (!TextUtils.isEmpty(macAddress)) {
                        if (reconnectNumber <= reconnectMaxNumber) {
                            reconnectNumber++;
                            WatchApplication.deviceConnectStatus = 0;
                            WatchApplication.deviceConnected = false;
                            connect(macAddress);
                        } else {
                            WatchApplication.deviceConnected = false;
                            WatchApplication.deviceConnectStatus = 3;
                            sendBroadcast("com.solriza.wear.DEVICE_STATUS_FAIL");
                            cancelConnectTimer();
                        }
                    } else {
                        cancelConnectTimer();
                    }
                    break;
                case MESSAGE_READ_OBJECT:
                    LogUtil.i("handleMessage: 读取到对象");
                    MessageBean bean = null;
                    // Only an object whose class is exactly MessageBean is parsed; any other
                    // object is dropped.
                    if (msg.obj.getClass() == MessageBean.class) {
                        bean = (MessageBean) msg.obj;
                    }
                    if (bean != null) {
                        bluetoothParse.parse(bean);
                    }
                    break;
            }
        }
    }

    /**
     * 接受蓝牙回调广播
     */
    class BlueBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Compares the found device's address with the current target; while macAddress is
            // null, as after reset, no device matches.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceName = device.getName();
                String address = device.getAddress();
                LogUtil.d(address + " " + deviceName);
                if (address.equals(macAddress)) {
                    LogUtil.d("搜索到需要连接的设备");
                    DeviceSP.setString(context,"name",deviceName);
                    // Discovery stops before the client thread starts, and that thread also
                    // cancels it if it is still running.
                    bluetoothAdapter.cancelDiscovery();
                    bluetoothClientConnThread = new BluetoothClientThread(handler, device, bluetoothAdapter);
                    bluetoothClientConnThread.start();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                LogUtil.i("onReceive: 开始搜索");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                LogUtil.i("onReceive:  搜索结束");
            }
        }
    }

    /**
     * 断开当前连接
     */
    public void disconnect() {
        LogUtil.d("disconnect()");
        // Stops discovery, shuts down the send executor (which discards queued sends), clears the
        // read loop's flags, and then closes the client socket if it is connected. That socket is
        // the one BluetoothThread reads, so closing it ends a waiting readObject, and with isRun
        // false no error is posted.
        if (bluetoothAdapter.isDiscovering()) {// 取消搜索
            bluetoothAdapter.cancelDiscovery();
        }
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdownNow();
            threadPoolExecutor = null;
        }
        if (bluetoothThread != null) {
            bluetoothThread.isRead = false;
            bluetoothThread.isRun = false;
        }
        if (bluetoothClientConnThread != null && bluetoothClientConnThread.socket != null && bluetoothClientConnThread.socket.isConnected()) {
            try {
                bluetoothClientConnThread.socket.close();
            } catch (IOException e) {
                LogUtil.d(e.getMessage());
            }
        }
    }

    /**
     * 解除配对
     *
     * @param btDev
     */
    public static void unPair(BluetoothDevice btDev) {
        LogUtil.d("unPair removeBond");
        try {
            // removeBond is looked up by reflection; any failure, including a missing method, is
            // only printed.
            Method removeBond = BluetoothDevice.class.getMethod("removeBond");
            removeBond.invoke(btDev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // With the address cleared, later connection errors only stop the timer and found devices
        // no longer match.
        macAddress = null;
        disconnect();
        WatchApplication.deviceConnected = false;
        WatchApplication.deviceConnectStatus = 0;
        context.sendBroadcast(new Intent("com.solriza.wear.DEVICE_STATUS_NOT_CONNECTED"));
        reconnectNumber = 0;
    }

    private void communicate(BluetoothSocket socket) {
        bluetoothThread = new BluetoothThread(handler, socket);
        bluetoothThread.start();
        // One worker thread, with room for 1000 queued sends, so messages go out one at a time in
        // submission order; execute throws RejectedExecutionException once the queue is full.
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(1000));
    }

    public void sendDataToDevice(MessageBean msg) {
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            return;
        }
        threadPoolExecutor.execute(new SendMessageRunnable(msg));
    }

    //发送数据线程
    private class SendMessageRunnable implements Runnable {
        private MessageBean msg;

        public SendMessageRunnable(MessageBean msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            // Checked when the task runs rather than when it is queued.
            if (bluetoothThread != null && WatchApplication.deviceConnected) {
                bluetoothThread.writeObject(msg);
            } else {
                LogUtil.i("设备未连接");
            }
        }
    }
}
