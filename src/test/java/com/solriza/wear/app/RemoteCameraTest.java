/*
 * Drives CameraActivity from watch frames with command 0x16, parsed by the MainService created
 * here: payload 0 opens the camera, 1 reaches the shutter and 2 closes it. The screen is built
 * from the captured start request, because Robolectric only records the request.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.service.MainService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.CameraActivity;
import com.solriza.wear.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24: the watch opens the phone's camera, and closes it again. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCameraTest {
    @Test
    public void watchOpensAndClosesTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        DeviceSP.bind(app, AppSupport.MAC, 1);
        Robolectric.buildService(MainService.class).create();

        AppSupport.watchSends(0x16, 0);
        Intent open = AppSupport.started(CameraActivity.class);
        // The start request must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        TestSupport.click(camera.findViewById(R.id.ibFacing));
        // One tap on the facing button leaves the camera facing front.
        assertEquals(Facing.FRONT, ((CameraView) camera.findViewById(R.id.cameraView)).getFacing());

        // The shutter reaches CameraView, which has no camera to take a picture with here
        AppSupport.watchSends(0x16, 1);
        // A shutter frame alone leaves the screen open.
        assertFalse(camera.isFinishing());
        AppSupport.watchSends(0x16, 2);
        // Payload 2 finishes the screen.
        assertTrue(camera.isFinishing());
    }
}
