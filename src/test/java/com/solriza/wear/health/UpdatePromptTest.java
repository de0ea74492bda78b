/*
 * Tests the update prompts on the main screen. An older installed app version gets an
 * "updateVersion" dialog whose confirm button opens the download link. When the app is current and
 * a watch is connected and reports its firmware over Bluetooth, an "updateFirmwareVersion" dialog
 * opens the firmware update screen. Each test assigns main, which tearDown then destroys.
 */
package com.solriza.wear.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.FirmwareUpdateActivity;
import com.solriza.wear.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** J10: the Health tab offers a newer app, else newer firmware for a connected N02. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Assumes every test assigned main; a test that fails before that point gets a
        // NullPointerException here as well.
        main.pause().stop().destroy();
    }

    private static void installedVersion(String name) {
        // Changes the version name the package manager reports for this app, which the screen
        // compares with the backend's newest version.
        shadowOf(WatchApplication.sApp.getPackageManager()).getInternalMutablePackageInfo(WatchApplication.sApp.getPackageName()).versionName = name;
    }

    /** The prompt with the tag once the backend answered, confirmed. */
    private DialogFragment confirm(String tag) {
        TestSupport.await(() -> main.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag(tag);
        // Runs posted work so the dialog's view is created before its confirm button is looked up.
        ShadowLooper.idleMainLooper();
        dialog.getView().findViewById(R.id.confirm).performClick();
        return dialog;
    }

    @Test
    public void offersTheNewerApp() {
        HealthData.network(true);
        // With no user signed in, only the app version is checked.
        WatchApplication.user = null;
        installedVersion("1.0.3");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        confirm("updateVersion");
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link points to version 1.1.0, newer than the installed 1.0.3.
        assertEquals("http://files.vendor.example/files/app/wear-1.1.0.apk", view.getDataString());
    }

    @Test
    public void offersNewerFirmwareForAConnectedN02() {
        HealthData.network(true);
        HealthData.signInWithWatch(1);
        // The installed version matches the 1.1.0 the app test is offered, so no app prompt
        // appears.
        installedVersion("1.1.0");
        HealthData.services();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The controller must be built before connecting, so the screen is present when the watch
        // answers.
        BluetoothGatt gatt = HealthData.connect();
        // The watch's answer to the info request: name|version
        HealthData.notify(gatt, 0x18, "N02|N02_V1.05".getBytes(StandardCharsets.US_ASCII));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        confirm("updateFirmwareVersion");
        // Only the firmware prompt is shown, not the app prompt.
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("updateVersion"));
        assertEquals(FirmwareUpdateActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
