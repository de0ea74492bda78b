package com.solriza.wear.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.bluetooth.ble.BaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the app-shell tests share: the screens the app asked for, and frames from an N02 watch. */
final class AppSupport {
    static final String MAC = "AA:BB:CC:DD:EE:01";

    private AppSupport() {
    }

    /** The last request to start the given screen since the previous call, or null. */
    static Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** The frames the app has queued for the watch so far. */
    static List<byte[]> framesSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> BleUtil.ACTION_WRITE.equals(i.getAction()))
                .map(i -> i.getByteArrayExtra("data")).collect(Collectors.toList());
    }

    /** Hands a frame to the app as the BLE library reports one from the watch (MainService parses it). */
    static void watchSends(int cmd, int... payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[1] = (byte) (payload.length + 1);
        frame[2] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
        }
        BaseHelper.CRC(frame);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BleUtil.ACTION_DATA_AVAILABLE).setPackage(app.getPackageName())
                .putExtra("data", frame).putExtra("uuid", BleUtil.NOTIFY_UUID).putExtra("mac", MAC));
        ShadowLooper.idleMainLooper();
    }
}
