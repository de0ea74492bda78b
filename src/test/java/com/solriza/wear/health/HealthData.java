package com.solriza.wear.health;

import static com.solriza.wear.TestSupport.enc;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.JsonObject;
import com.solriza.ble.service.BleService;
import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.ble.BaseHelper;
import com.solriza.wear.bluetooth.ble.C16Parse;
import com.solriza.wear.db.BleSrc;
import com.solriza.wear.db.CacheEntity;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.SyncPresenterImpl;
import com.solriza.wear.service.MainService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;

import org.robolectric.Robolectric;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** The health tests' account and watch: history frames as the watch sends them, uploaded as the app does. */
final class HealthData {
    private static int watches;

    private HealthData() {
    }

    /** A fresh signed-in user with a watch of the type bound on the backend and on the phone. */
    static User signInWithWatch(int type) {
        // a phone with no earlier account's data (the xUtils database outlives each test)
        WatchApplication.isSynData = false;
        DeviceSP.clear(WatchApplication.sApp);
        DBHelper.deleteAll();
        try {
            x.getDb(DBHelper.getDBConfig()).delete(CacheEntity.class);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
        User user = TestSupport.signIn();
        String mac = String.format("C1:6A:00:00:%02X:%02X", ++watches, System.nanoTime() & 0xff);
        JsonObject d = TestSupport.call("http://api.vendor.example/api/v2/device/bind?token=" + user.getToken()
                + "&address=" + enc(mac) + "&type=" + type).getAsJsonObject("data");
        DeviceSP.bind(WatchApplication.sApp, mac, type, d.get("id").getAsInt(), d.get("name").getAsString(),
                d.get("imgUrl").getAsString());
        // as the Health tab's device check of an earlier run left it
        SPUtil.setString(WatchApplication.sApp, "CACHE_DEVICE_LIST", TestSupport.call(
                "http://watch.api.example/api/v2/device/getDevices?token=" + user.getToken()).get("data").toString());
        return user;
    }

    /** Uploads a frame through the app's SyncPresenterImpl and waits for the backend's answer. */
    static void upload(byte[] frame) {
        BleSrc src = DBHelper.addBleSrc(NumberUtil.bytesToHex(frame));
        new SyncPresenterImpl(WatchApplication.sApp, null).uploadBle(src);
        TestSupport.await(src::isUploaded);
    }

    /** A history answer (command 0x28) of a kind: length, command, kind, payload, CRC. */
    static byte[] frame(int kind, ByteBuffer payload) {
        int n = payload.position();
        ByteBuffer f = ByteBuffer.allocate(n + 6).putShort((short) (n + 2)).put((byte) 0x28).put((byte) kind);
        f.put(payload.array(), 0, n);
        BaseHelper.CRC(f.array());
        return f.array();
    }

    private static ByteBuffer date(ByteBuffer b, LocalDate day) {
        return b.put((byte) (day.getYear() - 2000)).put((byte) day.getMonthValue()).put((byte) day.getDayOfMonth());
    }

    /** The watch's summaries of consecutive days (kind 1, 8 slots): 0.5 km and 40 kcal per 1000 steps, target 8000. */
    static void days(LocalDate first, int... steps) {
        ByteBuffer b = ByteBuffer.allocate(8 * 19);
        for (int i = 0; i < steps.length; i++) {
            date(b, first.plusDays(i)).putInt(steps[i]).putInt(8000).putFloat(steps[i] / 2000f).putFloat(steps[i] / 25f);
        }
        upload(frame(1, b.position(8 * 19)));
    }

    /** The watch's hours of a half day (kind 2): 12 hours from 0:00 (am) or 12:00. */
    static void hours(LocalDate day, boolean am, int... steps) {
        ByteBuffer b = date(ByteBuffer.allocate(8 + 12 * 12).put((byte) (am ? 1 : 2)), day).putInt(0);
        for (int i = 0; i < 12; i++) {
            int step = i < steps.length ? steps[i] : 0;
            b.putInt(step).putFloat(step / 2000f).putFloat(step / 25f);
        }
        upload(frame(2, b));
    }

    /** Readings of a day, {hour, minute, value} each: kind 4 heart rate, 5 SpO2, 3 sleep states. */
    static void readings(int kind, LocalDate day, int[]... hmv) {
        ByteBuffer b = date(ByteBuffer.allocate(3 + 3 * hmv.length), day);
        for (int[] r : hmv) {
            b.put((byte) r[0]).put((byte) r[1]).put((byte) r[2]);
        }
        upload(frame(kind, b));
    }

    /** A live frame from the bound watch (command, payload), handed to the app's parser. */
    static void watch(int cmd, ByteBuffer payload) {
        int n = payload.position();
        ByteBuffer f = ByteBuffer.allocate(n + 5).putShort((short) (n + 1)).put((byte) cmd).put(payload.array(), 0, n);
        BaseHelper.CRC(f.array());
        ArrayList<Integer> list = new ArrayList<>();
        for (byte b : f.array()) {
            list.add(b & 0xff);
        }
        new C16Parse(WatchApplication.sApp).parse(DeviceSP.getBindDevice(WatchApplication.sApp).getMac(), list, f.array());
        ShadowLooper.idleMainLooper();
    }

    /** Today's live steps (command 17); calorie and distance in thousandths. */
    static void live(int step, int calorie, int meters) {
        watch(17, ByteBuffer.allocate(12).putInt(step).putInt(calorie).putInt(meters));
    }

    /** Bluetooth on, and the app's watch services started (MainActivity asks Android to start them). */
    static void services() {
        // Nothing in the app asks for it at run time (see the report); granted as in the phone's settings
        shadowOf(WatchApplication.sApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BleService.class).create();
        Robolectric.buildService(MainService.class).create();
    }

    /** Once the app asked to connect the bound watch, Robolectric's GATT answers as the watch: connected, its service found. */
    static BluetoothGatt connect() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DeviceSP.getBindDevice(WatchApplication.sApp).getMac());
        TestSupport.await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleUtil.SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleUtil.WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(BleUtil.NOTIFY_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        TestSupport.await(() -> BleUtil.getConnectStatus() == BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** A frame the connected watch sends on its notify characteristic (command, payload, CRC). */
    static void notify(BluetoothGatt gatt, int cmd, byte[] payload) {
        ByteBuffer f = ByteBuffer.allocate(payload.length + 5).putShort((short) (payload.length + 1)).put((byte) cmd).put(payload);
        BaseHelper.CRC(f.array());
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(BleUtil.SERVICE_UUID)).getCharacteristic(UUID.fromString(BleUtil.NOTIFY_UUID));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, f.array());
        ShadowLooper.idleMainLooper();
    }

    /** Picks a day in the screen's date picker (opened from its date text). */
    static void pick(View dateText, LocalDate day) {
        TestSupport.click(dateText);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Draws a chart as a phone 1080 px wide would. */
    static void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** The phone's network up or down, as NetworkUtils.isConnected sees it. */
    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) WatchApplication.sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
