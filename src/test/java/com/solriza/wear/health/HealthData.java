package com.solriza.wear.health;

import static com.solriza.wear.TestSupport.enc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.ble.BaseHelper;
import com.solriza.wear.bluetooth.ble.C16Parse;
import com.solriza.wear.db.BleSrc;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.SyncPresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The health tests' account and watch history: history frames as the watch sends them, uploaded as the app does. */
final class HealthData {
    private static int watches;

    private HealthData() {
    }

    /** A fresh signed-in user with a watch of the type bound on the backend and on the phone. */
    static User signInWithWatch(int type) {
        WatchApplication.isSynData = false;
        DeviceSP.clear(WatchApplication.sApp);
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

    /** The watch's summary of a day (kind 1; the other 7 slots empty). */
    static void day(LocalDate day, int step, int target, float km, float kcal) {
        ByteBuffer b = date(ByteBuffer.allocate(8 * 19), day).putInt(step).putInt(target).putFloat(km).putFloat(kcal);
        upload(frame(1, b.position(8 * 19)));
    }

    /** Readings of a day, {hour, minute, value} each: kind 4 heart rate, 5 SpO2, 3 sleep states. */
    static void readings(int kind, LocalDate day, int[]... hmv) {
        ByteBuffer b = date(ByteBuffer.allocate(3 + 3 * hmv.length), day);
        for (int[] r : hmv) {
            b.put((byte) r[0]).put((byte) r[1]).put((byte) r[2]);
        }
        upload(frame(kind, b));
    }

    /** The watch's live figures of today (command 17), handed to the app's parser: calorie and distance in thousandths. */
    static void live(int step, int calorie, int meters) {
        byte[] f = ByteBuffer.allocate(17).putShort((short) 13).put((byte) 17).putInt(step).putInt(calorie).putInt(meters).array();
        BaseHelper.CRC(f);
        ArrayList<Integer> list = new ArrayList<>();
        for (byte b : f) {
            list.add(b & 0xff);
        }
        new C16Parse(WatchApplication.sApp).parse(DeviceSP.getBindDevice(WatchApplication.sApp).getMac(), list, f);
    }

    /** A tap: xUtils drops an @Event click that follows the last one within 300 ms. */
    static void click(View view) {
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The phone's network up or down, as NetworkUtils.isConnected sees it. */
    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) WatchApplication.sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
