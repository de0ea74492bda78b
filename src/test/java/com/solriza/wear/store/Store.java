package com.solriza.wear.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solriza.ble.service.BleService;
import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.service.MainService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** What the store and discover tests share: the tab a user opens, a connected watch, its frames. */
public final class Store {
    static final String MAC = "C1:5C:15:00:00:01";

    /** Watches bound on the server so far; each gets its own MAC, as one MAC binds to one user. */
    private static int bound = (int) (System.nanoTime() & 0xffff);

    private Store() {
    }

    /** A fresh signed-in user, no watch connected, no sync recorded: what the tests start from. */
    static void reset() {
        TestSupport.signIn();
        BleService.connectStatus = BluetoothProfile.STATE_DISCONNECTED;
        WatchApplication.innerMap.clear();
        WatchApplication.isSynData = false;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Binds a watch of the type to the signed-in user on the server, as a scan of its QR code does. */
    static void bindOnServer(int type) {
        String mac = String.format("C1:5C:15:%02X:%02X:%02X", (bound >> 16) & 0xff, (bound >> 8) & 0xff, bound++ & 0xff);
        TestSupport.call("http://api.vendor.example/api/v2/device/bind?token=" + WatchApplication.user.getToken()
                + "&address=" + mac + "&type=" + type);
    }

    /** Starts the app, waits for the bound watch (if any) to reach the phone, and opens a tab. */
    public static ActivityController<MainActivity> openTab(int item, boolean bound) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> !bound || DeviceSP.getBindDevice(main.get()) != null);
        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(item);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The first added fragment of a class, searched through child fragment managers too. */
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Bluetooth on and the BLE link up, as the BLE library reports it. */
    static void connect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService.connectStatus = BluetoothProfile.STATE_CONNECTED;
    }

    /** The last frame handed to the BLE library for writing. */
    static byte[] lastWritten() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BleUtil.ACTION_WRITE.equals(sent.get(i).getAction())) {
                return sent.get(i).getByteArrayExtra("data");
            }
        }
        return null;
    }

    /** Starts MainService, which takes the watch's frames from the BLE library. */
    static void startMainService() {
        Robolectric.buildService(MainService.class).create();
    }

    /** A status broadcast as the parsers send it for a file the watch syncs. */
    static void syncStatus(String action, int id, int status) {
        app().sendBroadcast(new Intent(action).putExtra("id", id).putExtra("status", status));
        ShadowLooper.idleMainLooper();
    }

    /** A frame from the watch, as the BLE library broadcasts it. */
    static void fromWatch(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        app().sendBroadcast(new Intent(BleUtil.ACTION_DATA_AVAILABLE).putExtra("data", frame).putExtra("mac", MAC)
                .setPackage(app().getPackageName()));
        ShadowLooper.idleMainLooper();
    }
}
