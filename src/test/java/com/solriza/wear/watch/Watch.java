package com.solriza.wear.watch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.solriza.ble.service.BleService;
import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.User;
import com.solriza.wear.service.MainService;
import com.solriza.wear.sp.DeviceSP;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The watch of these tests: Robolectric's Bluetooth shadows behind BleService, which MainService
 * (as MainActivity starts it) drives. It records the frames the app writes and sends frames back
 * through the GATT callback, as a watch would.
 */
final class Watch {
    private static final String C15_SERVICE = "00001214-bda5-4672-84ff-ab1f98e349b6";
    private static final String C15_NOTIFY = "00001215-bda5-4672-84ff-ab1f98e349b6";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static int macs = new Random().nextInt();
    final Application app = RuntimeEnvironment.getApplication();
    final int type;
    final String mac;
    /** Frames the app wrote, in order. */
    final List<byte[]> written = new ArrayList<>();
    BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    /** Bluetooth on, the app's services running and a watch of the type in reach, at a new MAC. */
    Watch(int type) {
        this.type = type;
        // the backend keeps its devices for the whole run: each watch has its own address
        this.mac = String.format("C0:%02X:%02X:%02X:%02X:%02X", type, macs >> 24 & 0xff, macs >> 16 & 0xff,
                macs >> 8 & 0xff, macs++ & 0xff);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BleService.connectStatus = 0;
        WatchApplication.dataSyncStatus = 0;
        WatchApplication.deviceConnected = false;
        WatchApplication.bleUploadedNumber = WatchApplication.bleUploadTaskNumber = 0;
        Robolectric.buildService(MainService.class).create();
        Robolectric.buildService(BleService.class).create();
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(this::attach);
    }

    /** A signed-in user whose watch (this one) is bound on the backend and in DeviceSP. */
    static Watch bound(int type) {
        Watch watch = new Watch(type);
        DeviceSP.clear(watch.app);
        User user = TestSupport.signIn();
        int id = TestSupport.call("http://service.example/api/v2/device/bind?token=" + user.getToken()
                + "&address=" + watch.mac + "&type=" + type).getAsJsonObject("data").get("id").getAsInt();
        DeviceSP.bind(watch.app, watch.mac, type, id);
        return watch;
    }

    /** The watch offers its service when the app opens GATT. */
    private void attach(BluetoothGatt g) {
        gatt = g;
        boolean c15 = type == 7;
        UUID service = UUID.fromString(c15 ? C15_SERVICE : BleUtil.SERVICE_UUID);
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(c15 ? service : UUID.fromString(BleUtil.WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(value.clone());
                return super.setValue(value);
            }
        });
        notify = new BluetoothGattCharacteristic(UUID.fromString(c15 ? C15_NOTIFY : BleUtil.NOTIFY_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(notify);
        shadowOf(g).addDiscoverableService(s);
    }

    /** The watch accepts the connection the app asked for. */
    void accept() {
        idle();
        shadowOf(gatt).notifyConnection(mac);
        idle();
    }

    /** The watch does not answer: the connect attempt ends in a GATT error. */
    void refuse() {
        idle();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    /** Connects through CmdHelper, as the screens do, and forgets what was written on connecting. */
    Watch connect() {
        CmdHelper.connectDevice(app, type, mac);
        accept();
        written.clear();
        return this;
    }

    /** A frame from the watch. */
    void send(byte[] frame) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
        idle();
    }

    /** The written frames with this command, in order. */
    List<byte[]> sent(int cmd) {
        idle();
        List<byte[]> list = new ArrayList<>();
        for (byte[] f : written) {
            if ((f[2] & 0xff) == cmd) list.add(f);
        }
        return list;
    }

    /** The last written frame with this command, or null. */
    byte[] last(int cmd) {
        List<byte[]> list = sent(cmd);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The first column of the first row the query finds in the app's DB, or -1. */
    static int stored(String sql, Object... args) {
        try {
            SqlInfo info = new SqlInfo(sql);
            for (Object a : args) info.addBindArg(new KeyValue("", a));
            DbModel row = x.getDb(DBHelper.getDBConfig()).findDbModelFirst(info);
            return row == null ? -1 : row.getInt(row.getDataMap().keySet().iterator().next());
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** [length hi][length lo][cmd][payload][CRC hi][CRC lo], length = 1 + payload. */
    static byte[] frame(int cmd, byte... payload) {
        ByteBuffer b = ByteBuffer.allocate(payload.length + 5);
        b.putShort((short) (payload.length + 1)).put((byte) cmd).put(payload);
        byte[] f = b.array();
        int crc = crc(f, f.length - 2);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        return f;
    }

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** CRC-16/CCITT-FALSE of the first n bytes. */
    static int crc(byte[] data, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        return crc;
    }
}
