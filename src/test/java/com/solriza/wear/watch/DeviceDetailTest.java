/*
 * Exercises the device detail screen against a bound Watch: each switch, picker and dialog is
 * changed and the test checks the command frame the watch receives and, where the setting is kept,
 * the value in DeviceSP, SPUtil or on the server. A change while the watch is not connected is
 * refused with a toast and undone, so the first test changes a switch both before and after
 * connecting. The second test unbinds and checks the order: the server forgets the watch, one
 * reset frame is sent, and the local binding is dropped after a delay.
 */
package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.bytes;
import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.DeviceDetailActivity;
import com.solriza.wear.utils.SPUtil;
import com.zyyoona7.wheel.WheelView;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** J20: each watch setting on the device screen sends its command (a C16 here); unbind. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    /**
     * Assigned at the start of each test; picker() reads views from it.
     */
    private DeviceDetailActivity a;

    /** The open picker's view after the row was tapped. */
    private View picker(int row, String tag) {
        // Tapping the row shows a dialog fragment under the given tag, and its content view is
        // returned so the test can set the wheel or text and press confirm.
        TestSupport.click(a.findViewById(row));
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void c16SettingsReachTheWatch() {
        Watch w = Watch.bound(8);
        a = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        // not connected yet: the switch shows the stored state, nothing is sent and a change goes back
        CompoundButton bright = a.findViewById(R.id.switchBrightScreen);
        // The switch starts checked from the stored bound device even though the watch is not
        // connected yet.
        assertTrue(bright.isChecked());
        ShadowToast.reset();
        bright.setChecked(false);
        assertEquals(a.getString(R.string.toast_device_not_connected), ShadowToast.getTextOfLatestToast());
        // Unchecking while disconnected shows the not-connected toast and puts the switch back to
        // checked, so the change is not kept.
        assertTrue(bright.isChecked());

        // connected, the watch reports its battery and the screen redraws from DeviceSP
        w.connect();
        w.send(frame(0x12, bytes(90)));
        // The battery frame is awaited through the label, which ends with the reported 90%, and
        // the bright switch is still checked afterwards.
        TestSupport.await(() -> ((TextView) a.findViewById(R.id.battery_tv)).getText().toString().endsWith("90%"));
        assertTrue(bright.isChecked());
        bright.setChecked(false);
        // Once connected, the same uncheck sends 0x2f with 0 and stores the new state in DeviceSP.
        assertArrayEquals(frame(0x2f, bytes(0)), w.last(0x2f));
        assertFalse(DeviceSP.getBindDevice(a).isBrightScreen());
        ((CompoundButton) a.findViewById(R.id.switchFindDevice)).setChecked(true);
        assertArrayEquals(frame(0x15, bytes(1)), w.last(0x15));
        ((CompoundButton) a.findViewById(R.id.sb_me_raise_mute)).setChecked(true);
        assertArrayEquals(frame(0x1c, bytes(1)), w.last(0x1c));
        assertTrue(SPUtil.get_watch_remind_way(a));

        View rate = picker(R.id.viewAutoMeasuringHeartRate, "chooseRateTime");
        ((WheelView<?>) rate.findViewById(R.id.wvString)).setSelectedItemPosition(3);
        rate.findViewById(R.id.btnConfirm).performClick();
        // Wheel position 3 is the 15-minute entry: the frame carries 1, 1, 15 and the label shows
        // 15 followed by the minute string.
        assertArrayEquals(frame(0x25, bytes(1, 1, 15)), w.last(0x25));
        assertEquals("15" + a.getString(R.string.minute), ((TextView) a.findViewById(R.id.tvAutoMeasuringHeartRateTime)).getText().toString());
        View bo = picker(R.id.viewAutoMeasuringHeartBo, "chooseBoTime");
        ((WheelView<?>) bo.findViewById(R.id.wvString)).setSelectedItemPosition(0);
        bo.findViewById(R.id.btnConfirm).performClick();
        // Position 0 on the Bo wheel sends 3, 0, 1; FrameParseTest shows a second byte of 0 for
        // type 3 is read as automatic measuring off.
        assertArrayEquals(frame(0x25, bytes(3, 0, 1)), w.last(0x25));

        // the step goal goes to the server, DeviceSP and the watch
        View steps = picker(R.id.view_sport_target, "chooseTargetSteps");
        ((WheelView<?>) steps.findViewById(R.id.wvSteps)).setSelectedItemPosition(11);
        steps.findViewById(R.id.btnConfirm).performClick();
        // Position 11 gives 12000 steps, sent low byte first: reverseBytes then putInt yields E0
        // 2E 00 00, the opposite order to the goal the watch sends in FrameParseTest.
        assertArrayEquals(frame(0x1d, ByteBuffer.allocate(4).putInt(Integer.reverseBytes(12000)).array()), w.last(0x1d));
        assertEquals(12000, DeviceSP.getBindDevice(a).getSportTarget());
        // The server is updated asynchronously, so the test polls the user's health data until its
        // target reads 12000.
        TestSupport.await(() -> TestSupport.call("http://service.example/api/v1/user/getHealth?date=2024-01-01&token="
                + WatchApplication.user.getToken()).getAsJsonObject("data").get("target").getAsInt() == 12000);

        View input = picker(R.id.view_input, "input");
        ((EditText) input.findViewById(R.id.etContent)).setText("on my way");
        input.findViewById(R.id.btnConfirm).performClick();
        // The entered text goes out as the string's raw bytes under 0x1f, with no length byte or
        // terminator.
        assertArrayEquals(frame(0x1f, "on my way".getBytes()), w.last(0x1f));

        TestSupport.click(a.findViewById(R.id.rl_unit));
        // The unit dialog's imperial option switches SPUtil to non-metric and the unit label to
        // the imperial string.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_impetric).performClick();
        assertFalse(SPUtil.unitIsMetric(a));
        assertEquals(a.getString(R.string.setting_imperial), ((TextView) a.findViewById(R.id.tv_unit)).getText().toString());
    }

    @Test
    public void unbindForgetsTheWatch() {
        Watch w = Watch.bound(1).connect();
        a = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        // The confirm dialog here is cast to the platform android.app.AlertDialog, unlike the
        // androidx dialog in the other tests, so the cast fails if the dialog type changes.
        TestSupport.click(a.findViewById(R.id.view_unbind));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the app resets the watch once, after the server has unbound it
        TestSupport.await(() -> w.sent(0x2c).size() == 1);
        // The server list is already empty once the reset frame is seen, in line with the server
        // unbinding before the watch is reset.
        assertArrayEquals(frame(0x2c, bytes(0)), w.last(0x2c));
        assertEquals(0, TestSupport.call("http://service.example/api/v2/device/getDevices?token="
                + WatchApplication.user.getToken()).getAsJsonArray("data").size());
        // After 2 s of main-looper time the local binding is gone and still only one reset frame
        // was sent, so the delayed clean-up does not reset the watch again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(DeviceSP.getBindDevice(a));
        assertEquals(1, w.sent(0x2c).size());
    }
}
