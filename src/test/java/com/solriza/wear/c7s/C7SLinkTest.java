/*
 * Exercises the classic Bluetooth link to a C7S through the Watch helper, which plays the watch's
 * side of the socket. next(cmd) reads the phone's next message for a command, and send(bean,
 * condition) delivers a watch message together with a condition the test expects to hold once it
 * is handled. The first test follows the binding handshake, a history sync and a battery report in
 * the order the phone must send and answer them. The second test walks the connection states:
 * adapter off, discovery of an unpaired watch, then disconnect. Each state is checked through
 * CmdHelper.getConnectStatus, the broadcasts recorded by Watch.sent and
 * WatchApplication.deviceConnected.
 */
package com.solriza.wear.c7s;

import static com.solriza.wear.bluetooth.classic.BluetoothCMD.*;
import static com.solriza.wear.c7s.Watch.app;
import static com.solriza.wear.c7s.Watch.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.User;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.NumberUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

/** J31: the classic Bluetooth (SPP) link to a C7S, owned by MainService. */
@RunWith(RobolectricTestRunner.class)
public class C7SLinkTest {
    @Before
    public void setUp() {
        // Clears the Watch helper's state, so messages and broadcasts counted by sent(...).size()
        // start from none in each test.
        Watch.reset();
    }

    @Test
    public void bindsSyncsAndUploadsOverTheSocket() throws Exception {
        User user = TestSupport.signIn();
        // True marks the watch as paired; the link opens right away, on the channel checked next.
        Watch.C7S watch = new Watch.C7S(0, true).connect();
        assertEquals(29, watch.channel);
        // On connect the phone sets the clock and reads the ids of the watch being bound
        assertTrue(watch.next(CMD_SYNCHRONIZE_TIME).getStr().endsWith("|" + TimeZone.getDefault().getID()));
        assertEquals(ORDER_READ_USER_ID_DEVICE_ID, watch.next(CMD_SYNC_USER_ID_DEVICE_ID).getOrder());
        // The watch answers the id read with nine zero bytes, and the phone then stores a bound
        // device with a positive id, which is the condition this send waits for.
        watch.send(bean(CMD_SYNC_USER_ID_DEVICE_ID, ORDER_READ_USER_ID_DEVICE_ID, 0, null, new byte[9], false),
                () -> DeviceSP.getBindDevice(app()).getDeviceId() > 0);
        // After that answer the phone writes the stored device id first and the signed-in user's
        // id second; next() consumes messages in order, so these two checks must stay in this
        // order.
        assertEquals(DeviceSP.getBindDevice(app()).getDeviceId(), watch.next(CMD_SYNC_USER_ID_DEVICE_ID).getCurrentValue());
        assertEquals(user.getId(), watch.next(CMD_SYNC_USER_ID_DEVICE_ID).getCurrentValue());

        // A sync asks the watch for its history; what it sends is stored and uploaded
        app().sendBroadcast(new Intent("com.solriza.wear.START_SYNC_DATA"));
        // The sync broadcast turns into one health-data message asking for the watch's history.
        assertEquals(ORDER_HEALTH_DATA_SYNC, watch.next(CMD_HEALTH_DATA).getOrder());
        byte[] history = {0, 7, 0x28, 4, 24, 5, 1, 8, 30, 72, 0, 0};
        String hex = NumberUtil.bytesToHex(history);
        // The condition looks the record up through the hex string of the same bytes and holds
        // once that record is marked uploaded.
        watch.send(bean(CMD_SYNC_HIS_DATA, 0, 0, null, history, false), () -> DBHelper.addBleSrc(hex).isUploaded());

        // A battery message carries its level as the value, 64 here, and the level ends up on the
        // bound device.
        watch.send(bean(CMD_BATTERY, 0, 64, null, null, false), () -> DeviceSP.getBindDevice(app()).getBattery() == 64);
    }

    @Test
    public void findsAnUnpairedWatchAndReportsTheLinkState() throws Exception {
        // Bluetooth off: no link, the screens are told
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // False means not paired; nothing connects until accept() plays the watch taking the
        // incoming connection.
        Watch.C7S watch = new Watch.C7S(1, false);
        CmdHelper.connectDevice(app(), 3, Watch.MAC);
        // Connection work is posted to the main looper, so the looper is drained before the status
        // is read.
        ShadowLooper.idleMainLooper();
        // In this test the status is 4 with the adapter off, 1 while searching and 0 after the
        // disconnect.
        assertEquals(4, CmdHelper.getConnectStatus(3));
        assertEquals(1, Watch.sent("com.solriza.wear.DEVICE_STATUS_BLUETOOTH_NOT_OPEN").size());

        // Not paired: it searches and connects to the watch it finds
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CmdHelper.connectDevice(app(), 3, Watch.MAC);
        ShadowLooper.idleMainLooper();
        assertEquals(1, CmdHelper.getConnectStatus(3));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Watch.MAC);
        // Simulates the system reporting the watch during discovery; once its MAC is found the
        // phone stops discovering and connects.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        watch.accept();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(1, Watch.sent("com.solriza.wear.DEVICE_STATUS_SUCCESS").size());
        CmdHelper.findDevice(app(), 3, true);
        // The find command travels as a switch, true to start.
        assertTrue(watch.next(CMD_FIND_THE_TARGET).getTrue_false());

        // Disconnect: not connected, nothing more reaches the watch
        CmdHelper.disconnect(app());
        ShadowLooper.idleMainLooper();
        // After a disconnect the status, the shared connected flag and one not-connected broadcast
        // all agree.
        assertEquals(0, CmdHelper.getConnectStatus(3));
        assertFalse(WatchApplication.deviceConnected);
        assertEquals(1, Watch.sent("com.solriza.wear.DEVICE_STATUS_NOT_CONNECTED").size());
    }
}
