// Replacement for the watch maker's BLE library: the service that holds the GATT link to the bound
// watch, writes the frames BleUtil hands it and broadcasts the cn.wiite.ble.ACTION_* events.
package com.solriza.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.solriza.ble.utils.BleUtil;
import com.solriza.ble.utils.LogUtil;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Not bindable: every request arrives as an app-local broadcast, and every GATT callback is
 * reposted to the main thread, so the fields need no locking. A connect runs connectGatt, then an
 * MTU request, service discovery and the notify descriptor write. Only after all that does ready()
 * mark the link connected and start draining the write queue.
 */
public class BleService extends Service {

    /**
     * Read through BleUtil.getConnectStatus(); 3 means the last connect failed.
     */
    public static int connectStatus = BluetoothProfile.STATE_DISCONNECTED;

    private static final String TAG = "BleService";
    private static final int STATE_FAIL = 3;
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it makes the watch send notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // How long a frame sent with needResult waits for finishResult
    private static final long RESULT_TIMEOUT = 5000;

    // GATT callbacks come on a binder thread; all state is touched on the main thread only.
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Frames waiting to be written, kept as the ACTION_WRITE intents themselves. close() empties
     * it, so frames queued before a disconnect or reconnect are lost.
     */
    private final LinkedList<Intent> queue = new LinkedList<>();
    /**
     * The frame being written or awaiting its answer. While it is non-null, next() sends nothing,
     * which keeps one frame on the air at a time.
     */
    private Intent pending;
    /**
     * True only between the write callback of a needResult frame and either finishResult or the
     * timeout; ACTION_FINISH_RESULT is ignored at other times.
     */
    private boolean awaitingResult;

    /**
     * The current connection. close() sets it to null, so callbacks from an older connection fail
     * the g == gatt checks and are dropped.
     */
    private BluetoothGatt gatt;
    private String mac;
    /**
     * Kept with the mac so that a lost link can reconnect with the same service and notify
     * characteristic.
     */
    private String serviceUuid;
    private String notifyUuid;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; requests come only through the receiver registered in onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleUtil.ACTION_CONNECT);
        filter.addAction(BleUtil.ACTION_DISCONNECT);
        filter.addAction(BleUtil.ACTION_WRITE);
        filter.addAction(BleUtil.ACTION_FINISH_RESULT);
        // Not exported, so only broadcasts from inside the app reach it; BleUtil also sets the
        // package on each request.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it; the start intent carries
        // nothing used here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // close() drops the queued frames and the GATT connection; no disconnect event is
        // broadcast on this path.
        close();
        connectStatus = BluetoothProfile.STATE_DISCONNECTED;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleUtil.ACTION_CONNECT.equals(action)) {
                connect(intent.getStringExtra("mac"), intent.getStringExtra("service"),
                        intent.getStringExtra("notify"), false);
            } else if (BleUtil.ACTION_DISCONNECT.equals(action)) {
                // Clearing mac before close() means nothing reconnects. Later callbacks of the
                // closed connection are ignored because gatt is null.
                mac = null;
                boolean had = gatt != null;
                close();
                connectStatus = BluetoothProfile.STATE_DISCONNECTED;
                // Broadcast only when a connection existed, so a repeated disconnect request
                // reports nothing.
                if (had) {
                    broadcast("cn.wiite.ble.ACTION_DISCONNECT_DEVICE");
                }
            } else if (BleUtil.ACTION_WRITE.equals(action)) {
                // Frames are accepted only once ready() has run. During connecting or discovery,
                // or after a failure, they are discarded rather than kept for later.
                if (connectStatus != BluetoothProfile.STATE_CONNECTED) {
                    LogUtil.d(TAG, "not connected, frame dropped");
                    return;
                }
                // A priority frame goes to the head, so priority frames run newest first: queue
                // [A, B] plus P gives [P, A, B], then Q gives [Q, P, A, B].
                if (intent.getBooleanExtra("priority", false)) {
                    queue.addFirst(intent);
                } else {
                    queue.add(intent);
                }
                next();
            } else if (BleUtil.ACTION_FINISH_RESULT.equals(action) && awaitingResult) {
                // The timeout is cancelled before the early release, so the same Runnable cannot
                // also release a later frame.
                handler.removeCallbacks(releaseResult);
                releaseResult.run();
            }
        }
    };

    private void connect(String mac, String serviceUuid, String notifyUuid, boolean autoConnect) {
        // Drops any older connection and its queue before starting the new one.
        close();
        this.mac = mac;
        this.serviceUuid = serviceUuid;
        this.notifyUuid = notifyUuid;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter, Bluetooth off or a malformed address fails at once, without a connecting
        // broadcast.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            fail();
            return;
        }
        LogUtil.d(TAG, "connect " + mac);
        connectStatus = BluetoothProfile.STATE_CONNECTING;
        broadcast("cn.wiite.ble.ACTION_CONNECT_STATUS_CONNECTING");
        try {
            // autoConnect is false for requests and true only for the reconnect after a lost link.
            gatt = adapter.getRemoteDevice(mac).connectGatt(this, autoConnect, callback);
        } catch (SecurityException e) {
            LogUtil.d(TAG, "" + e.getMessage());
        }
        // Also reached after a SecurityException, since close() left gatt null.
        if (gatt == null) {
            fail();
        }
    }

    private void fail() {
        close();
        // Set after close() because close() does not touch connectStatus; each caller sets the
        // status itself.
        connectStatus = STATE_FAIL;
        broadcast("cn.wiite.ble.ACTION_CONNECT_FAIL");
    }

    private void close() {
        // Resets the whole write pipeline, including any pending result timeout, before the GATT
        // connection is released.
        queue.clear();
        pending = null;
        awaitingResult = false;
        handler.removeCallbacks(releaseResult);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Each callback is reposted to the main thread, where the handlers compare g with
            // gatt.
            handler.post(() -> onStateChange(g, status, newState));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // Whether or not the larger MTU was granted, go on to the services.
            handler.post(() -> {
                if (g == gatt) g.discoverServices();
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> enableNotify(g));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                // Any descriptor write completion ends setup; ready() ignores repeats.
                if (g == gatt) ready();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> {
                if (g == gatt) written();
            });
        }

        // Android 13+ calls both forms of onCharacteristicChanged; each frame is taken once.
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (Build.VERSION.SDK_INT < 33) {
                // The value is copied now, because the posted work runs later and the
                // characteristic's value can change in between.
                byte[] value = c.getValue() == null ? null : c.getValue().clone();
                handler.post(() -> received(g, c, value));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            handler.post(() -> received(g, c, value));
        }
    };

    private void onStateChange(BluetoothGatt g, int status, int newState) {
        if (g != gatt) {
            return;
        }
        // A connected state with a non-success status falls through: it is neither reported nor
        // failed.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.d(TAG, "connected " + mac);
            broadcast("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
            // Long frames (contacts, history) need more than the default 23-byte MTU.
            if (!g.requestMtu(247)) {
                // requestMtu returns false when the request cannot start; discovery then begins
                // directly instead of waiting for onMtuChanged.
                g.discoverServices();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // connectStatus becomes CONNECTED only in ready(), so a drop during connecting, the
            // MTU exchange or discovery counts as a failed connect.
            if (connectStatus == BluetoothProfile.STATE_CONNECTED) {
                // Link lost: report it and wait for the watch to come back in range.
                close();
                connectStatus = BluetoothProfile.STATE_DISCONNECTED;
                broadcast("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
                // Reconnects with autoConnect true, which lets the system wait for the watch
                // instead of timing out; the app sees CONNECTING again.
                connect(mac, serviceUuid, notifyUuid, true);
            } else {
                fail();
            }
        }
    }

    private void enableNotify(BluetoothGatt g) {
        if (g != gatt) {
            return;
        }
        // UUID.fromString throws IllegalArgumentException if the connect request carried a
        // malformed UUID string.
        BluetoothGattService service = g.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(UUID.fromString(notifyUuid));
        if (c == null) {
            LogUtil.d(TAG, "notify characteristic not found");
            fail();
            return;
        }
        g.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (g.writeDescriptor(descriptor)) {
                return; // ready() on onDescriptorWrite
            }
        }
        // Reached when the descriptor is missing or its write cannot start; setup then finishes
        // without waiting for a callback.
        ready();
    }

    private void ready() {
        // Guards against a second call, such as another descriptor write callback, so
        // SERVICES_DISCOVERED_DONE is sent once per connect.
        if (connectStatus == BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        connectStatus = BluetoothProfile.STATE_CONNECTED;
        broadcast("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
        next();
    }

    private void received(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        if (g != gatt || value == null) {
            return;
        }
        // Each notification is rebroadcast with its characteristic UUID and the address last asked
        // for.
        Intent intent = new Intent(BleUtil.ACTION_DATA_AVAILABLE);
        intent.putExtra("data", value);
        intent.putExtra("uuid", c.getUuid().toString());
        intent.putExtra("mac", mac);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Writes the next queued frame unless one is still in flight or waiting for its answer.
     */
    private void next() {
        // Any one of these stops the drain: a frame in flight, no connection, a link not yet
        // ready, or an empty queue.
        if (pending != null || gatt == null || connectStatus != BluetoothProfile.STATE_CONNECTED || queue.isEmpty()) {
            return;
        }
        pending = queue.poll();
        // Each frame names its own service and write characteristic, and they are looked up on
        // every write.
        BluetoothGattService service = gatt.getService(UUID.fromString(pending.getStringExtra("service")));
        BluetoothGattCharacteristic c = service == null ? null
                : service.getCharacteristic(UUID.fromString(pending.getStringExtra("write")));
        boolean sent = false;
        if (c != null) {
            c.setWriteType(pending.getBooleanExtra("noResponse", false)
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            c.setValue(pending.getByteArrayExtra("data"));
            sent = gatt.writeCharacteristic(c);
        }
        if (!sent) {
            LogUtil.d(TAG, "write failed, frame dropped");
            pending = null;
            // Posted rather than called, so a run of failing frames is worked through one per
            // main-loop turn instead of by nested calls.
            handler.post(this::next);
        }
    }

    private void written() {
        // A write callback with nothing pending, for example after close(), is ignored.
        if (pending == null) {
            return;
        }
        // A needResult frame stays pending until finishResult or RESULT_TIMEOUT. Written at t and
        // answered at t+1 s, the next frame goes at t+1 s; if unanswered, it goes at t+5 s.
        if (pending.getBooleanExtra("needResult", false)) {
            awaitingResult = true;
            handler.postDelayed(releaseResult, RESULT_TIMEOUT);
        } else {
            pending = null;
            next();
        }
    }

    /**
     * Shared by the timeout and ACTION_FINISH_RESULT; clearing the pending frame lets next() send
     * the following one.
     */
    private final Runnable releaseResult = () -> {
        awaitingResult = false;
        pending = null;
        next();
    };

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        // Limited to this app's package, like every event the service sends.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
