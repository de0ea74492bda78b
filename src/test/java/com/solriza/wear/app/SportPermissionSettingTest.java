/*
 * Drives the background-permission guide screen under Robolectric and checks where each of its
 * buttons leads. For a brand that gets a vendor step, it registers a vendor settings activity so
 * the screen has something to open. It then opens the screen, follows the battery-optimization
 * request and grants the exemption, returning through pause and resume, and checks the vendor jump
 * and the back button. The second test uses another brand and jump type, and checks that the
 * vendor step is hidden and that back leads to the watch details.
 * WatchApplication.permissionJumpType is static state that each test sets before building the
 * activity, and it picks the back target.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.DeviceActivity;
import com.solriza.wear.ui.activity.DeviceDetailActivity;
import com.solriza.wear.ui.activity.SportPermissionSettingActivity;
import com.solriza.wear.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** J25: the guide to let workouts run in the background. */
@RunWith(RobolectricTestRunner.class)
public class SportPermissionSettingTest {
    /**
     * Robolectric's application for the current test; activities the screen starts are read back
     * from its shadow queue in the order they were launched.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheVendorSettingsAndGoesBackToTheDeviceScreen() {
        ShadowBuild.setBrand("Xiaomi");
        ComponentName powerKeeper = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
        // The activity and an intent filter whose action is this app's package name are registered
        // so the package manager can resolve the vendor intent the screen builds for this brand.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(powerKeeper);
        IntentFilter filter = new IntentFilter(app.getPackageName());
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(powerKeeper, filter);
        // Static and read while the screen is set up, so it is assigned before setup(); with 1 the
        // back button leads to DeviceActivity, as the last assertions check.
        WatchApplication.permissionJumpType = 1;
        ActivityController<SportPermissionSettingActivity> controller = Robolectric.buildActivity(SportPermissionSettingActivity.class).setup();
        SportPermissionSettingActivity screen = controller.get();
        // Opening the screen is enough to store the flag that the guide has been shown.
        assertTrue(SPUtil.getBoolean(app, "IS_SHOW_SETTING_PERMISSION", false));
        assertEquals(app.getString(R.string.sport_permission_else_title_xiaomi), ((TextView) screen.findViewById(R.id.tvElseTitle)).getText());

        TestSupport.click(screen.findViewById(R.id.btnBatteryOptimization));
        // getNextStartedActivity removes the intent it returns, so each click is followed by
        // exactly one read and later reads stay aligned with later clicks.
        Intent battery = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        // Back from the system screen with the exemption granted
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Pause then resume runs the screen's resume path again, where it rereads the exemption
        // and swaps the button for the text saying it is already on.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.btnBatteryOptimization).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvBatteryOptimizationIsOpen).getVisibility());

        TestSupport.click(screen.findViewById(R.id.btnElseSetting));
        Intent vendor = shadowOf(app).getNextStartedActivity();
        assertEquals(powerKeeper, vendor.getComponent());
        // The vendor screen is told which app to configure through the package_name extra.
        assertEquals(app.getPackageName(), vendor.getStringExtra("package_name"));

        TestSupport.click(screen.findViewById(R.id.ibBack));
        assertEquals(DeviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Back both starts the device screen and finishes the guide.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherBrandsGetNoVendorStepAndGoBackToTheWatchDetails() {
        ShadowBuild.setBrand("google");
        // Jump type 2 sends back to DeviceDetailActivity instead of DeviceActivity.
        WatchApplication.permissionJumpType = 2;
        SportPermissionSettingActivity screen = Robolectric.buildActivity(SportPermissionSettingActivity.class).setup().get();
        // With this brand, neither the vendor button nor its title is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.btnElseSetting).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvElseTitle).getVisibility());
        TestSupport.click(screen.findViewById(R.id.ibBack));
        assertEquals(DeviceDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
