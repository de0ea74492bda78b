/*
 * Feeds notifications, phone-call states and media metadata into NotifyService and checks what
 * reaches the watch. For an N02 over BLE, the bytes written to the GATT connection are inspected.
 * For a bound C7S, each forwarded item is a broadcast on Watch.SEND, whose last message string
 * lastAlert() splits on U+2656. The tests cover the per-app switches stored in SPUtil, which setUp
 * clears so each test starts from the defaults, and the byte limits on title and content. They
 * also cover call alerts named from a test contacts provider and how a repeated playing title is
 * handled.
 */
package com.solriza.wear.c7s;

import static com.solriza.wear.c7s.Watch.app;
import static com.solriza.wear.c7s.Watch.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothGatt;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RemoteController;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.service.NotifyService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.MessageAlertActivity;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** J21: notifications, calls and the playing title forwarded to the watch by NotifyService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationForwardTest {
    /**
     * Kept so tests can call listener methods on the same instance service() built.
     */
    private NotifyService service;

    @Before
    public void setUp() {
        Watch.reset();
        SPUtil.clear(app());
    }

    private NotifyService service() {
        // Builds a new service each call; create() runs its setup, which in the call test already
        // sends the idle call alert.
        return service = Robolectric.buildService(NotifyService.class).create().get();
    }

    private static StatusBarNotification sbn(String pkg, int id, String title, String text) {
        Notification n = new Notification.Builder(app(), "c").setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setContentText(text).build();
        // The tag passed here is null, so the tag field of every alert built from it reads "null".
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, n, Process.myUserHandle(), null, 0);
    }

    /** Title, content, package, id, flag and tag of the last alert for the C7S. */
    private static String lastAlert() {
        // Fields 0, 1 and 3 to 6 are title, content, package, id, flag and tag; index 2 is left
        // out of the comparison.
        String[] f = Watch.lastMessage().getStr().split("\u2656");
        return String.join(",", f[0], f[1], f[3], f[4], f[5], f[6]);
    }

    private static int alerts() {
        // Counts every broadcast on Watch.SEND, so tests compare against a count taken before the
        // step.
        return sent(Watch.SEND).size();
    }

    @Test
    public void switchedOnWeChatNotificationReachesTheN02() {
        MessageAlertActivity activity = Robolectric.buildActivity(MessageAlertActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // The switch in the list row at index 2 maps to the stored key checked below and to the
        // package posted next; it starts off.
        Switch weChat = TestSupport.find(TestSupport.item(list, 2), Switch.class);
        assertFalse(weChat.isChecked());
        weChat.performClick();
        assertTrue(SPUtil.getBoolean(app(), "MESSAGE_ALERT_WECHAT", false));

        // Sets up an N02 BLE connection and returns its GATT object so written bytes can be read
        // back.
        BluetoothGatt gatt = Watch.ble(1);
        service().onNotificationPosted(sbn("com.tencent.mm", 12, "Alice", "See you at 8"));
        // The BLE write is posted to the main looper, so it is drained before the last write is
        // read.
        ShadowLooper.idleMainLooper();
        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        // Bytes 2 to 7 of the written frame must match this fixed header for this notification.
        assertEquals("1E0000000C00", NumberUtil.bytesToHex(Arrays.copyOfRange(frame, 2, 8)).toUpperCase());
        String text = "com.tencent.mm\0Alice\0See you at 8";
        // From byte 20 the frame carries package, title and text separated by NUL bytes.
        assertEquals(text, new String(frame, 20, text.length(), StandardCharsets.UTF_8));

        // The N02 has no "removed" alert
        int writes = sent(BleUtil.ACTION_WRITE).size();
        service.onNotificationRemoved(sbn("com.tencent.mm", 12, "Alice", "See you at 8"));
        // A removal adds no BLE write, so the write count is unchanged.
        assertEquals(writes, sent(BleUtil.ACTION_WRITE).size());
    }

    @Test
    public void filtersByPackageAndSwitchAndTrims() {
        DeviceSP.bind(app(), Watch.MAC, 3, 1);
        // Makes "com.sms" the default SMS app, so its notifications fall under the SMS switch.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        String own = app().getPackageName();
        service();
        int before = alerts();
        service.onNotificationPosted(sbn("com.tencent.mm", 1, "A", "WeChat is off by default"));
        service.onNotificationPosted(sbn("com.tencent.mobileqq", 1, "A", "QQ too"));
        service.onNotificationPosted(sbn("com.other", 2, "B", "and other apps"));
        service.onNotificationPosted(sbn("android", 3, "C", "system never"));
        // Even from the SMS app, an alert with empty title and text is dropped, keeping the count
        // at its earlier value.
        service.onNotificationPosted(sbn("com.sms", 4, "", ""));
        assertEquals(before, alerts());

        service.onNotificationPosted(sbn("com.sms", 5, "Bob", "SMS is on by default"));
        // Flag 1 marks a posted notification.
        assertEquals("Bob,SMS is on by default,com.sms,5,1,null", lastAlert());
        // the alert stays inside the app
        assertEquals(own, sent(Watch.SEND).get(alerts() - 1).getPackage());
        SPUtil.setBoolean(app(), "MESSAGE_ALERT_SMS", false);
        service.onNotificationPosted(sbn("com.sms", 6, "Bob", "now off"));
        // With SMS off, the count stays at one more than before.
        assertEquals(before + 1, alerts());
        // This app's own notifications pass with "else" off; a removal goes with flag 2
        service.onNotificationRemoved(sbn(own, 7, "Own", "removed"));
        // Flag 2 marks a removal; this app's own notification passes although the catch-all switch
        // is off.
        assertEquals("Own,removed,".concat(own).concat(",7,2,null"), lastAlert());
        SPUtil.setBoolean(app(), "MESSAGE_ALERT_ELSE", true);
        service.onNotificationPosted(sbn("com.other", 8, "Other", "now on"));
        assertEquals("Other,now on,com.other,8,1,null", lastAlert());

        // Title at most 30 bytes and content at most 120, cut at a character with "..."
        service.onNotificationPosted(sbn(own, 9, "T".repeat(40), "c".repeat(200)));
        // 157 characters are 30 T's, "...", the comma, 120 c's and "...".
        assertEquals("T".repeat(30) + "...," + "c".repeat(120) + "...", lastAlert().substring(0, 157));
        service.onNotificationPosted(sbn(own, 9, "标".repeat(12), "c".repeat(120)));
        // Each 标 takes 3 UTF-8 bytes, so 12 of them are 36 bytes; the title is cut to 10
        // characters (30 bytes) plus "...", and content of exactly 120 bytes stays whole: 13 + 1 +
        // 120 + 1 = 135.
        assertEquals("标".repeat(10) + "...," + "c".repeat(120) + ",", lastAlert().substring(0, 135));
        service.onNotificationPosted(sbn(own, 9, "T".repeat(30), "x"));
        // A title of exactly 30 bytes goes out uncut.
        assertTrue(lastAlert().startsWith("T".repeat(30) + ",x,"));
    }

    /** The contacts the call alert looks the number up in. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the number 5550100 returns a row, named Alice; any other number gets an empty
            // cursor and the alert falls back to the number itself, as the outgoing case checks.
            if ("5550100".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Alice"});
            }
            return cursor;
        }

        // Not used
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void callsGoOutWithTheContactName() {
        DeviceSP.bind(app(), Watch.MAC, 3, 1);
        // Registered under the contacts authority so the service's name lookup reaches this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        service();
        // Registering the listener reports "idle" with no number: sent with an empty name
        assertEquals(",,com.apple.mobilephone,9999,1,3", lastAlert());
        // The listener the service registered with the telephony manager, called directly below.
        PhoneStateListener calls = shadowOf(app().getSystemService(TelephonyManager.class)).getListener();
        // Incoming: ringing 1, answered 2, ended 3
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE};
        for (int i = 0; i < 3; i++) {
            calls.onCallStateChanged(states[i], "5550100");
            // Name and content both hold the contact's name, and the last field steps 1, 2, 3.
            assertEquals("Alice,Alice,com.apple.mobilephone,9999,1," + (i + 1), lastAlert());
        }
        // Outgoing, to a number not in the contacts: only its end
        int before = alerts();
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "5550199");
        // Off-hook without a ring first is an outgoing call, and it sends nothing.
        assertEquals(before, alerts());
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "5550199");
        // The unknown number stands in for both name and content.
        assertEquals("5550199,5550199,com.apple.mobilephone,9999,1,3", lastAlert());
        // Call alerts switched off
        SPUtil.setBoolean(app(), "MESSAGE_ALERT_CALL", false);
        calls.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // With the call switch off, a new ring sends nothing.
        assertEquals(before + 1, alerts());
    }

    @Test
    public void playingTitleGoesToTheC7SOnce() {
        DeviceSP.bind(app(), Watch.MAC, 3, 1);
        service();
        int before = alerts();
        // The service's controller is fetched reflectively, so an editor can be constructed around
        // it with this metadata.
        RemoteController controller = ReflectionHelpers.getField(service, "mRemoteController");
        Bundle metadata = new Bundle();
        metadata.putString("7", "Song A"); // MediaMetadataRetriever.METADATA_KEY_TITLE
        RemoteController.MetadataEditor editor = ReflectionHelpers.callConstructor(RemoteController.MetadataEditor.class,
                ClassParameter.from(RemoteController.class, controller), ClassParameter.from(Bundle.class, metadata),
                ClassParameter.from(long.class, 0L));
        service.onClientMetadataUpdate(editor);
        service.onClientMetadataUpdate(editor);
        // Two updates with the same title produce a single message.
        assertEquals(before + 1, alerts());
        assertEquals("Remote music", Watch.lastMessage().getCmd());
        assertEquals("Song A", Watch.lastMessage().getStr());
    }
}
