/*
 * Feeds single frames from a bound, connected Watch and checks what the app does with each: the
 * values kept for the bound device in DeviceSP, database rows, SPUtil settings, notifications,
 * vibration, music volume and broadcasts. sharedCommands() runs the same sequence for type 1 and
 * type 8, so both parsers must give the same results. The C15 test covers the sync frame and shows
 * that frames are dropped once no user is signed in.
 */
package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.bytes;
import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.SPUtil;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28 and J32: what each frame from the watch does to DeviceSP, the DB and the app's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class FrameParseTest {
    private Watch w;

    /** The last broadcast of the action since the previous call, or null. */
    private Intent broadcast(String action) {
        // Scans every broadcast recorded for the application and keeps the last whose action is
        // the given name with the com.solriza.wear. prefix, so a repeated action returns its
        // newest intent.
        List<Intent> sent = shadowOf(w.app).getBroadcastIntents();
        Intent found = null;
        for (Intent i : sent) if (("com.solriza.wear." + action).equals(i.getAction())) found = i;
        return found;
    }

    private BleDevice device() {
        return DeviceSP.getBindDevice(w.app);
    }

    /** The frames both N02 and C16 send, with the same codes but each through its own parser. */
    private void sharedCommands(int type) {
        w = Watch.bound(type).connect();
        // Emptying the tables first makes the newest heart_rate row the one written by the frame
        // below.
        DBHelper.deleteAll();
        w.send(frame(0x12, bytes(80)));
        assertEquals(80, device().getBattery());
        assertEquals(80, broadcast("battery").getIntExtra("battery", 0));
        // A battery frame of 0 is not stored: the value stays 80.
        w.send(frame(0x12, bytes(0)));
        assertEquals(80, device().getBattery());

        // live heart rate over the stored limit: DeviceSP, the DB and the alert on channel 1001
        SPUtil.set_rate_alert_state(w.app, true);
        // The limit is stored as the string "100"; with alerts enabled, the frame's 120 is above
        // it, so the notification with id 1001 is expected.
        SPUtil.set_RateLimit(w.app, "100");
        w.send(frame(0x13, bytes(120)));
        assertEquals(120, device().getHr());
        assertEquals(120, Watch.stored("select hr from heart_rate order by id desc"));
        assertEquals(120, broadcast("heart.rate.now").getIntExtra("hr", 0));
        NotificationManager nm = (NotificationManager) w.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1001));

        w.send(frame(0x14, bytes(1)));
        assertTrue(SPUtil.get_heartRate_open_state(w.app));
        assertTrue(broadcast("CMD_HEART_RATE").getBooleanExtra("true_false", false));

        Vibrator vibrator = (Vibrator) w.app.getSystemService(Context.VIBRATOR_SERVICE);
        w.send(frame(0x15, bytes(1)));
        assertTrue(shadowOf(vibrator).isVibrating());
        w.send(frame(0x15, bytes(0)));
        assertFalse(shadowOf(vibrator).isVibrating());

        w.send(frame(0x16, bytes(0)));
        assertNotNull(broadcast("OPEN_CAMERA"));
        w.send(frame(0x16, bytes(2)));
        assertNotNull(broadcast("CLOSE_CAMERA"));

        AudioManager audio = (AudioManager) w.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        w.send(frame(0x17, bytes(1, 0xfe)));
        // Starting from volume 3, the frame 1, 0xfe raises the music stream to 4, and 5, 0xff
        // leads to a MUSIC_NEXT broadcast.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        w.send(frame(0x17, bytes(5, 0xff)));
        assertNotNull(broadcast("MUSIC_NEXT"));

        // Only the text after "|" is kept as the version.
        w.send(frame(0x18, "N02|N02_V1.05".getBytes()));
        assertEquals("N02_V1.05", device().getVersion());
        w.send(frame(0x2f, bytes(0)));
        assertFalse(device().isBrightScreen());
        w.send(frame(0x1c, bytes(1)));
        assertTrue(SPUtil.get_watch_remind_way(w.app));
        assertTrue(broadcast("ALERT_WAY").getBooleanExtra("state", false));
        // The goal arrives big-endian, 00 00 2E E0 for 12000, the opposite byte order to the one
        // the detail screen uses when sending it.
        w.send(frame(0x1d, ByteBuffer.allocate(4).putInt(12000).array()));
        assertEquals(12000, device().getSportTarget());
        assertNotNull(broadcast("REFRESH_SPORT_TARGET"));
        // Height 180 and sex 1 come from the first and third bytes; the second byte is not
        // checked.
        w.send(frame(0x22, bytes(180, 75, 1)));
        assertEquals(180f, device().getHeight(), 0);
        assertEquals(1, device().getSex());
        assertNotNull(broadcast("REFRESH_PROFILE"));
        w.send(frame(0x25, bytes(1, 1, 15)));
        assertEquals(15, device().getAutoMeasuringHeartRateTime());
        w.send(frame(0x25, bytes(3, 0, 4)));
        assertFalse(device().isAutoMeasuringHeartBo());
        w.send(frame(0x27, bytes(0)));
        assertNotNull(broadcast("end.call"));

        // the watch asks for the time and language again
        w.written.clear();
        // The written log was cleared just above, so each of these request frames must be answered
        // by exactly one frame with the same code.
        w.send(frame(0x10, bytes(1)));
        w.send(frame(0x24, bytes(1)));
        assertEquals(1, w.sent(0x10).size());
        assertEquals(1, w.sent(0x24).size());
    }

    @Test
    public void n02Frames() {
        sharedCommands(1);
    }

    @Test
    public void c16Frames() {
        sharedCommands(8);
    }

    @Test
    public void c15FileSyncAndSignedOutUser() {
        w = Watch.bound(7).connect();
        // With first byte 2, the last four bytes, 0 0 0 9, become the parameter key "9" and the
        // second byte its value 4, which is also broadcast as the sync status.
        w.send(frame(0x2b, bytes(2, 4, 0, 0, 0, 9)));
        assertEquals("4", WatchApplication.getParam("9"));
        assertEquals(4, broadcast("APP_SYNC_STATUS").getIntExtra("status", 0));
        // With first byte 1, the value of the same last four bytes, here 5, is broadcast as the
        // dashboard id.
        w.send(frame(0x2b, bytes(1, 3, 0, 0, 0, 5)));
        assertEquals(5, broadcast("DASHBOARD_SYNC_STATUS").getIntExtra("id", 0));
        // frames are ignored while no one is signed in
        WatchApplication.user = null;
        // With WatchApplication.user cleared, the battery frame is ignored and the value stays 0
        // rather than 55.
        w.send(frame(0x12, bytes(55)));
        assertEquals(0, device().getBattery());
    }
}
