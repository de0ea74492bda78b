/*
 * Checks both directions of the C7S message format without a socket. Each CmdHelper or C7SHelper
 * call is read back as the last MessageBean queued for the watch, which last() flattens into
 * cmd|order|switch|str|value. Each watch message is fed to a C7SParse and checked through the
 * broadcasts it sends, the bound BleDevice and stored settings. setUp binds a device with the
 * watch's MAC and type 3 before creating the parser, so state updates have a bound device to land
 * on. The first test covers outgoing commands, including files and music; the other two cover
 * state updates and watch requests, and which malformed inputs are dropped.
 */
package com.solriza.wear.c7s;

import static com.solriza.wear.bluetooth.classic.BluetoothCMD.*;
import static com.solriza.wear.c7s.Watch.app;
import static com.solriza.wear.c7s.Watch.bean;
import static com.solriza.wear.c7s.Watch.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.bluetooth.classic.C7SHelper;
import com.solriza.wear.bluetooth.classic.C7SParse;
import com.solriza.wear.bluetoothutil.MessageBean;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

/** J31: the C7S messages the phone builds (C7SHelper, through CmdHelper) and those it decodes (C7SParse). */
@RunWith(RobolectricTestRunner.class)
public class C7SProtocolTest {
    /**
     * Recreated in each setUp after the bind, so no parser state carries from one test to the
     * next.
     */
    private C7SParse parse;

    @Before
    public void setUp() {
        Watch.reset();
        DeviceSP.bind(app(), Watch.MAC, 3, 1);
        parse = new C7SParse(app());
    }

    /** cmd|order|switch|str|value of the last message for the watch. */
    private static String last() {
        // Each helper call queues one message, so reading the last one right after a call checks
        // exactly that call.
        MessageBean b = Watch.lastMessage();
        // A null str prints as "null" and the switch as true or false, which is why the expected
        // strings contain them.
        return b.getCmd() + "|" + b.getOrder() + "|" + b.getTrue_false() + "|" + b.getStr() + "|" + b.getCurrentValue();
    }

    private void parse(String cmd, int order, int value, String str, boolean on) {
        // The raw bytes are always null here; tests that need bytes build the bean and call
        // parse.parse directly.
        parse.parse(bean(cmd, order, value, str, null, on));
    }

    @Test
    public void eachCommandBecomesItsMessage() throws Exception {
        Context c = app();
        CmdHelper.syncTime(c, 3);
        // The time message is "seconds|zone id"; the seconds are checked against the clock with a
        // five-second margin instead of an exact value.
        String[] time = Watch.lastMessage().getStr().split("\\|");
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time[0])) < 5);
        assertEquals(TimeZone.getDefault().getID(), time[1]);
        CmdHelper.findDevice(c, 3, true);
        assertEquals("Find the target|0|true|null|0", last());
        CmdHelper.setBrightScreen(c, 6, true);
        assertEquals("TURN_THE_WRIST|0|true|null|0", last());
        C7SHelper.setRaiseToWakeState(c, true);
        assertEquals("Raise to wake|0|true|null|0", last());
        CmdHelper.setSportTarget(c, 3, 9000);
        assertEquals("Moving target|0|false|9000|0", last());
        CmdHelper.setProfile(c, 3, 170.5f, 65f, 1, 30);
        // Height and weight go out as floats, so 65f reads 65.0, followed by the 1 passed third.
        assertEquals("Personal info|0|false|170.5|65.0|1|0", last());
        CmdHelper.messageAlert(c, 3, 7, 0, "com.x", "Hi", "Text", "tag", 2);
        // Alert fields are joined with U+2656; index 2 is left unchecked, and indexes 3 to 6 carry
        // the package, the id 7, the trailing 2 and the tag.
        String[] n = Watch.lastMessage().getStr().split("\u2656");
        assertEquals("Hi,Text,com.x,7,2,tag", String.join(",", n[0], n[1], n[3], n[4], n[5], n[6]));
        CmdHelper.sendDataUnit(c, 3, ORDER_DATA_UNIT_BRITISH);
        // The British unit becomes order 1.
        assertEquals("Sync data unit|1|false|null|0", last());
        CmdHelper.heartRateMonitoring(c, 3, true);
        assertEquals("Heart-rate|0|true|null|0", last());
        CmdHelper.setWatchRemindWay(c, 3, true);
        assertEquals("Watch remind way|0|true|null|0", last());
        C7SHelper.sendCallState(c, ORDER_CALL_REJECT);
        // Rejecting a call is order 2.
        assertEquals("Watch Call State|2|false|null|0", last());
        CmdHelper.inputText(c, 3, "13800138000");
        assertEquals("Auxiliary input|0|false|13800138000|0", last());
        CmdHelper.syncFile(c, 3, ORDER_FILE_THEME, 2, 42);
        // A theme file sync becomes order 1, with the id 42 as the string and 2 as the value.
        assertEquals("Sync file|1|false|42|2", last());
        C7SHelper.syncData(c);
        assertEquals("Health data|0|false|null|0", last());
        C7SHelper.userIdOrDeviceId(c, ORDER_SET_USER_ID, 77);
        // Setting the user id is order 3 with the id carried as the value.
        assertEquals("Sync userID deviceID|3|false|null|77", last());
        CmdHelper.reset(c, 3);
        assertEquals("Send reset|0|false|null|0", last());
        // Files: a watch face with its path and id, any other file with its name
        C7SHelper.sendDialFile(c, new byte[]{1, 2}, "/faces/f1.bin", "md5");
        assertEquals("File|1|false|/faces/f1.bin|0", last());
        // The face's identifier sits on a field of the bean with no getter used here, so it is
        // read reflectively.
        assertEquals("md5", ReflectionHelpers.getField(Watch.lastMessage(), "identifier"));
        File file = new File(c.getCacheDir(), "song.mp3");
        Files.write(file.toPath(), new byte[]{5, 6, 7});
        C7SHelper.sendFiles(c, file.getPath());
        // Only the file name, not its path, goes in the string, and the file's contents become the
        // bytes.
        assertEquals("File|2|false|song.mp3|0", last());
        assertArrayEquals(new byte[]{5, 6, 7}, Watch.lastMessage().getBytes());
        // Music: the title with the phone's volume and its range, also when the watch asks
        AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        CmdHelper.setMusicInfo(c, 3, "Song");
        // The current volume travels as the value and the stream's maximum in maxValue.
        assertEquals("Remote music|1|false|Song|6", last());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                (int) ReflectionHelpers.getField(Watch.lastMessage(), "maxValue"));
        // When the watch reports music ready, the phone answers with the same command and volume
        // but no title, since none is passed.
        parse(CMD_REMOTE_MUSIC, ORDER_MUSIC_READY, 0, null, false);
        assertEquals("Remote music|1|false|null|6", last());
    }

    @Test
    public void watchStateMessagesUpdateTheApp() {
        parse(CMD_BATTERY, 0, 85, null, false);
        // The battery level from the value is broadcast under the battery extra.
        assertEquals(85, sent("com.solriza.wear.battery").get(0).getIntExtra("battery", 0));
        // Health data is steps|distance|calories|heart rate; the character trailing the heart rate
        // is tolerated, while the two-field message below changes none of the stored values.
        parse(CMD_HEALTH_DATA, 0, 0, "1200|0.8|45.5|76完", false);
        parse(CMD_HEALTH_DATA, 0, 0, "1300|0.9", false);
        BleDevice d = DeviceSP.getBindDevice(app());
        assertEquals("85 1200 0.8 45.5 76", d.getBattery() + " " + d.getStep() + " " + d.getDistance() + " " + d.getCalorie() + " " + d.getHr());
        assertEquals(76, DBHelper.getLastHR());
        // Only the full message produces a live sport broadcast, carrying its heart rate.
        assertEquals(1, sent("com.solriza.wear.sport.now").size());
        assertEquals(76, sent("com.solriza.wear.sport.now").get(0).getIntExtra("hr", 0));
        // Turn-wrist and raise-to-wake write the same bright-screen flag, first off, then on.
        parse(CMD_TURN_THE_WRIST, 0, 0, null, false);
        assertFalse(DeviceSP.getBindDevice(app()).isBrightScreen());
        parse(CMD_RAISE_TO_WAKE, 0, 0, null, true);
        assertTrue(DeviceSP.getBindDevice(app()).isBrightScreen());

        // Switches are stored, and screens told, only when they change
        SPUtil.set_heartRate_open_state(app(), false);
        SPUtil.set_watch_remind_way(app(), false);
        // Each message is sent twice; the second identical switch must neither store nor broadcast
        // again.
        for (int i = 0; i < 2; i++) {
            parse(CMD_HEART_RATE, 0, 0, null, true);
            parse(CMD_WATCH_REMIND_WAY, 0, 0, null, true);
        }
        assertTrue(SPUtil.get_heartRate_open_state(app()) && SPUtil.get_watch_remind_way(app()));
        assertEquals(1, sent("com.solriza.wear.CMD_HEART_RATE").size());
        assertTrue(sent("com.solriza.wear.CMD_HEART_RATE").get(0).getBooleanExtra("true_false", false));
        assertEquals(1, sent("com.solriza.wear.ALERT_WAY").size());

        // The third |-separated field becomes the model name, stored and broadcast.
        parse(CMD_DEVICE_STATISTICS, 0, 0, "sn|1.2|C7S Pro", false);
        assertEquals("C7S Pro", DeviceSP.getString(app(), DeviceSP.KEY_MODEL_NAME, null));
        assertEquals("C7S Pro", sent("com.solriza.wear.DEVICE_INFO_SUCCESS").get(0).getStringExtra("modelName"));
    }

    @Test
    public void watchRequestsBecomeBroadcasts() {
        // Each camera order maps to its own broadcast.
        for (int order : new int[]{ORDER_CAMERA_OPEN, ORDER_CAMERA_TAKE, ORDER_CAMERA_CLOSE}) {
            parse(CMD_REMOTE_CAMERA, order, 0, null, false);
        }
        // The product is 1 only if each of the three broadcasts was sent exactly once.
        assertEquals(1, sent("com.solriza.wear.OPEN_CAMERA").size() * sent("com.solriza.wear.TAKE_A_PICTURE").size()
                * sent("com.solriza.wear.CLOSE_CAMERA").size());
        // ids: bytes 1-4 the watch's device id; a short answer is dropped
        parse.parse(bean(CMD_SYNC_USER_ID_DEVICE_ID, 1, 0, null, new byte[]{1, 0, 0, 1, 2, 0, 0, 0, 9}, false));
        // Two bytes are too short to hold the id, so no second success broadcast follows.
        parse.parse(bean(CMD_SYNC_USER_ID_DEVICE_ID, 1, 0, null, new byte[]{1, 0}, false));
        assertEquals(1, sent("com.solriza.wear.READ_DEVICE_OR_USER_ID_SUCCESS").size());
        // Bytes 1 to 4 are 0, 0, 1, 2, read high byte first: 1 × 256 + 2 = 258.
        assertEquals(258, sent("com.solriza.wear.READ_DEVICE_OR_USER_ID_SUCCESS").get(0).getIntExtra("deviceId", -1));
        // file sync progress: 1 watch face, 2 app (remembered by id); a bad id is dropped
        parse(CMD_SYNC_FILE, 1, 2, "42", false);
        parse(CMD_SYNC_FILE, 2, 3, "43", false);
        // "x" is not a number, so this message is dropped and only one dashboard broadcast exists.
        parse(CMD_SYNC_FILE, 1, 3, "x", false);
        Intent face = sent("com.solriza.wear.DASHBOARD_SYNC_STATUS").get(0);
        assertEquals("42 2", face.getIntExtra("id", 0) + " " + face.getIntExtra("status", 0));
        assertEquals(1, sent("com.solriza.wear.DASHBOARD_SYNC_STATUS").size());
        assertEquals(43, sent("com.solriza.wear.APP_SYNC_STATUS").get(0).getIntExtra("id", 0));
        // The app's status is kept as a string parameter under its id, here "3" for 43.
        assertEquals("3", WatchApplication.getParam("43"));
    }
}
