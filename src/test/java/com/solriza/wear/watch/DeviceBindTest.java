/*
 * Drives the device list screen through binding a watch from a scanned QR code, the refusals and
 * failures of that binding, and unbinding or enabling entries by swipe and tap. Each test builds a
 * Watch, signs in and opens the screen through open(). It then alternates between feeding the
 * watch's replies and waiting with TestSupport.await until the app, the server's device list and
 * DeviceSP reach the expected state. The QR text handed back by scan() is the watch type digit
 * followed by its MAC. confirm() presses the positive button of whichever dialog was shown last,
 * so it must follow the action that opened that dialog.
 */
package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.bytes;
import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.model.User;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.DeviceActivity;
import com.xuexiang.xqrcode.ui.CaptureActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19: bind a watch by its QR code, and the binding's outcomes; enable and unbind in the list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest {
    /**
     * Runs the activity through create, start and resume, then waits until the list has been given
     * an adapter, so that later shown() calls and item lookups have rows to read.
     */
    private DeviceActivity open() {
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        TestSupport.await(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static SwipeRecyclerView list(DeviceActivity activity) {
        return activity.findViewById(R.id.rvContent);
    }

    /**
     * Counts the rows of the adapter set on the SwipeRecyclerView rather than the wrapper it
     * installs, so only device rows are counted.
     */
    private static int shown(DeviceActivity activity) {
        return list(activity).getOriginAdapter().getItemCount();
    }

    /** The user taps "+", and the scan screen hands back the QR code. */
    private static void scan(DeviceActivity activity, String code) {
        TestSupport.click(activity.findViewById(R.id.ibPlus));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result carries result_type 1 and the scanned text in result_data; the tests pass the
        // type digit and the MAC, "1" for an N02 and "8" for a C16.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_data", code));
    }

    /**
     * Presses the positive button of the most recent dialog; that dialog must be an androidx
     * AlertDialog or the cast throws ClassCastException.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Fetches the signed-in account's device list from the server and returns its data array,
     * which the tests compare with what the app shows.
     */
    private static JsonArray devices(User user) {
        return TestSupport.call("http://service.example/api/v2/device/getDevices?token=" + user.getToken()).getAsJsonArray("data");
    }

    @Test
    public void scannedN02IsBoundOnServerAndWatch() {
        Watch w = new Watch(1);
        // Clearing DeviceSP first means the later wait for a nonzero device id can only end
        // because of this binding.
        DeviceSP.clear(w.app);
        User user = TestSupport.signIn();
        DeviceActivity activity = open();
        scan(activity, "1" + w.mac);
        w.accept();
        // the app reads the watch's ids; the watch has none yet
        assertArrayEquals(frame(0x2a, bytes(1)), w.last(0x2a));
        // The watch answers the read with marker 1 and eight 0xff bytes, the reply of a watch
        // holding no ids, after which the app registers it and writes ids back.
        w.send(frame(0x2a, bytes(1, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff)));
        TestSupport.await(() -> DeviceSP.getBindDevice(w.app).getDeviceId() != 0);

        int id = DeviceSP.getBindDevice(w.app).getDeviceId();
        assertEquals(id, devices(user).get(0).getAsJsonObject().get("id").getAsInt());
        // The second 0x2a frame is marker 2 followed by the server's device id in big-endian
        // order, and the last is marker 3 followed by the user id; for an id of 300 the payload is
        // 02 00 00 01 2C. So the app reads, then writes the device id, then the user id.
        assertArrayEquals(frame(0x2a, ByteBuffer.allocate(5).put((byte) 2).putInt(id).array()), w.sent(0x2a).get(1));
        assertArrayEquals(frame(0x2a, ByteBuffer.allocate(5).put((byte) 3).putInt(user.getId()).array()), w.last(0x2a));
        // the list shows the watch connected, and an N02 is then paired in the Bluetooth settings
        TestSupport.await(() -> shown(activity) == 1);
        TextView state = TestSupport.item(list(activity), 0).findViewById(R.id.btnEnable);
        assertEquals(activity.getString(R.string.device_connect_status_success), state.getText().toString());
        // CaptureActivity was already taken from the started-activity queue in scan(), so the
        // Bluetooth settings screen must be the next activity the app starts.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void watchOfAnotherAccountIsRefused() {
        Watch w = new Watch(8);
        DeviceSP.clear(w.app);
        User other = TestSupport.signIn();
        // Registers this watch's MAC as a type 8 device under the first account directly on the
        // server, before the account used for the rest of the test signs in.
        TestSupport.call("http://service.example/api/v2/device/bind?type=8&address=" + w.mac + "&token=" + other.getToken());
        TestSupport.signIn();
        DeviceActivity activity = open();
        scan(activity, "8" + w.mac);
        w.accept();
        // Here the watch reports two ids, each four bytes holding 9, instead of the 0xff bytes of
        // an unbound watch, and the test expects the refusal dialog.
        w.send(frame(0x2a, bytes(1, 0, 0, 0, 9, 0, 0, 0, 9)));
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The expected text is the dialog string formatted with the server's message, so both the
        // resource and the server's wording must match; no binding may be stored afterwards.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_message_device_is_already_bound, "device is already bound"),
                message.getText().toString());
        assertNull(DeviceSP.getBindDevice(w.app));
    }

    @Test
    public void bindFailsOutOfReachOrRefusedByServer() {
        Watch w = new Watch(1);
        User user = TestSupport.signIn();
        DeviceActivity activity = open();
        scan(activity, "1" + w.mac);
        // The assert has no wait, so the connect-failure toast must already be shown when refuse()
        // returns.
        w.refuse();
        assertEquals(activity.getString(R.string.device_connect_status_fail), ShadowToast.getTextOfLatestToast());

        // in reach now, but the session has ended on the server
        ShadowToast.reset();
        // Logging the token out on the server makes the next bind request fail; the toast was
        // reset just above so the await waits for a new toast, not the first one.
        TestSupport.call("http://service.example/api/v1/user/logout?token=" + user.getToken());
        scan(activity, "1" + w.mac);
        w.accept();
        w.send(frame(0x2a, bytes(1, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff)));
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.device_connect_status_fail), ShadowToast.getTextOfLatestToast());
        // A local binding is still stored after the server rejects it, but its device id stays 0,
        // the value the first test waits to leave.
        assertEquals(0, DeviceSP.getBindDevice(w.app).getDeviceId());
    }

    @Test
    public void unbindsConnectedWatchAndEnablesTheOther() {
        Watch w = new Watch(1);
        User user = TestSupport.signIn();
        // Builds a second MAC sharing all but the first two octets: substring(5) drops "AA:BB", so
        // "AA:BB:CC:DD:EE:FF" gives "C0:08:CC:DD:EE:FF".
        String c16 = "C0:08" + w.mac.substring(5);
        int other = TestSupport.call("http://service.example/api/v2/device/bind?type=8&address=" + c16 + "&token="
                + user.getToken()).getAsJsonObject("data").get("id").getAsInt();
        int id = TestSupport.call("http://service.example/api/v2/device/bind?type=1&address=" + w.mac + "&token="
                + user.getToken()).getAsJsonObject("data").get("id").getAsInt();
        // Only the N02 is stored as bound in DeviceSP, with the id the server returned, so the C16
        // is listed as the other, disabled device.
        DeviceSP.bind(w.app, w.mac, 1, id);
        w.connect();
        DeviceActivity activity = open();
        TestSupport.await(() -> shown(activity) == 2);

        // swipe "unbind" on the connected watch: the watch is reset, the server and the app forget it
        ViewGroup menu = TestSupport.item(list(activity), 1).findViewById(R.id.swipe_right);
        // Row 1 is the connected N02 here, and the first child of its right swipe menu is the
        // unbind action.
        menu.getChildAt(0).performClick();
        confirm();
        TestSupport.await(() -> devices(user).size() == 1 && shown(activity) == 1);
        assertArrayEquals(frame(0x2c, bytes(0)), w.last(0x2c));
        // DeviceSP is checked only after the main looper has been advanced 3 s, the delay this
        // test allows for the app to drop the local binding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(DeviceSP.getBindDevice(w.app));

        // tap the disabled C16 and confirm: it is enabled and becomes the bound watch
        ShadowDialog.getLatestDialog().dismiss();
        // The first child of the remaining row's content view takes the tap; confirming the dialog
        // it opens enables the C16.
        ViewGroup row = TestSupport.item(list(activity), 0).findViewById(R.id.swipe_content);
        row.getChildAt(0).performClick();
        confirm();
        TestSupport.await(() -> DeviceSP.getBindDevice(w.app) != null);
        // The newly bound device is the C16, with its MAC and the server id saved at the start,
        // and the server marks its only entry enabled.
        assertEquals(c16, DeviceSP.getBindDevice(w.app).getMac());
        assertEquals(other, DeviceSP.getBindDevice(w.app).getDeviceId());
        assertTrue(devices(user).get(0).getAsJsonObject().get("enable").getAsBoolean());
    }

    @Test
    public void leavingRightAfterAnUnbindOpensNoDialog() {
        Watch.bound(1).connect();
        DeviceActivity activity = open();
        TestSupport.await(() -> shown(activity) == 1);
        ((ViewGroup) TestSupport.item(list(activity), 0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        confirm();
        TestSupport.await(() -> shown(activity) == 0);
        // Keeps the dialog that is latest once the row is gone; after finish() and 3 s of
        // main-looper time the same object must still be latest, so no delayed work opened a
        // dialog after the screen closed.
        Dialog last = ShadowDialog.getLatestDialog();
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
