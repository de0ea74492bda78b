/*
 * Signs in, binds the watch and creates MainService so that watch frames are parsed, then drives
 * RateMonitorActivity's button. Each start or stop queues a frame with command 0x14, and the
 * heart-rate-open flag follows the button. Watch frames with 0x13 and 0x14 change the shown rate
 * and the button label.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.service.MainService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.RateMonitorActivity;
import com.solriza.wear.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J16: live heart rate measured on the watch. */
@RunWith(RobolectricTestRunner.class)
public class RateMonitorTest {
    private static long measureFrames() {
        // Byte 2 holds the command in the frame layout that watchSends builds. The count rises by
        // one for each start, stop and close of the screen.
        return AppSupport.framesSent().stream().filter(f -> f[2] == 0x14).count();
    }

    @Test
    public void startsShowsTheWatchReadingAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        DeviceSP.bind(app, AppSupport.MAC, 1);
        // MainService must exist before watchSends, since it parses the broadcast frames for the
        // screen.
        Robolectric.buildService(MainService.class).create();
        ActivityController<RateMonitorActivity> screen = Robolectric.buildActivity(RateMonitorActivity.class).setup();
        TextView button = screen.get().findViewById(R.id.tv_ok);
        TextView rate = screen.get().findViewById(R.id.tv_rate);

        button.performClick();
        assertEquals(1, measureFrames());
        assertEquals(app.getString(R.string.sporst_stop_hert), button.getText().toString());
        // Until the watch answers, the rate shows the "--" placeholder.
        assertEquals("--", rate.getText().toString());
        assertTrue(SPUtil.get_heartRate_open_state(app));
        AppSupport.watchSends(0x13, 72);
        assertEquals("72", rate.getText().toString());

        button.performClick();
        assertEquals(2, measureFrames());
        assertEquals(app.getString(R.string.start_monitoring), button.getText().toString());
        assertFalse(SPUtil.get_heartRate_open_state(app));
        // The watch reports that measuring was switched on there
        AppSupport.watchSends(0x14, 1);
        assertEquals(app.getString(R.string.sporst_stop_hert), button.getText().toString());
        // Leaving the screen switches the measuring off on the watch
        screen.destroy();
        // Destroying the screen queues the third frame.
        assertEquals(3, measureFrames());
    }
}
