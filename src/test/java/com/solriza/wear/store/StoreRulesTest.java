/*
 * Checks, under Robolectric, how the store screens follow the bound watch type and how they render
 * sync statuses. storeFollowsTheWatchType stores each bind through DeviceSP, resumes the main
 * screen and builds fresh detail screens to read their install buttons, then taps an enabled
 * button with the link down. showsEachSyncStatus binds type 7, connects, and sends status
 * broadcasts through Store.syncStatus for each face and app status code. It then checks that
 * params recorded while no screen was open are shown on the next open.
 */
package com.solriza.wear.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.AppDetailActivity;
import com.solriza.wear.ui.activity.DashboardDetailActivity;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.fragment.TabStoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    /**
     * Both detail screens are opened for id 1, the id the status broadcasts below address.
     */
    private static final Intent FIRST = new Intent().putExtra("id", 1L);

    @Before
    public void setUp() {
        Store.reset();
    }

    /**
     * Each call builds a new screen, so the button reflects the bind and connection at that moment
     * and not an earlier state.
     */
    private static TextView installButton(Class<? extends android.app.Activity> screen) {
        return Robolectric.buildActivity(screen, FIRST).setup().get().findViewById(R.id.btnOption);
    }

    /** Per bound watch type (0 none): store tabs, and whether faces and apps can be installed. */
    @Test
    public void storeFollowsTheWatchType() {
        ActivityController<MainActivity> main = Store.openTab(R.id.navigation_store, false);
        TabStoreFragment store = Store.fragment(main.get().getSupportFragmentManager(), TabStoreFragment.class);
        TabLayout tabs = store.getView().findViewById(R.id.tabs);
        // Each row is {watch type, tab count, face install enabled, app install enabled}: 0 clears
        // the bind and gives one tab, 1 also gives one tab, 8 gives three tabs with only apps
        // installable, and 7 gives three tabs with both.
        int[][] cases = {{0, 1, 0, 0}, {1, 1, 0, 0}, {8, 3, 0, 1}, {7, 3, 1, 1}};
        for (int[] c : cases) {
            if (c[0] == 0) {
                DeviceSP.clear(Store.app());
            } else {
                DeviceSP.bind(Store.app(), Store.MAC, c[0]);
            }
            // The tab count is read after a pause and resume, which is when the store tab picks up
            // the newly stored bind.
            main.pause().resume();
            assertEquals("tabs for type " + c[0], c[1], tabs.getTabCount());
            assertEquals("face install for type " + c[0], c[2] == 1, installButton(DashboardDetailActivity.class).isEnabled());
            assertEquals("app install for type " + c[0], c[3] == 1, installButton(AppDetailActivity.class).isEnabled());
        }
        // Enabled, but the watch is not connected: nothing is sent
        TestSupport.click(installButton(DashboardDetailActivity.class));
        // The last row left type 7 bound, so the button is enabled, but with the link down the tap
        // only raises the not-connected toast and no write broadcast exists.
        assertEquals(Store.app().getString(R.string.toast_device_not_connected), ShadowToast.getTextOfLatestToast());
        assertNull(Store.lastWritten());
    }

    /** The watch's sync statuses as the install buttons show them; a failure makes the button tappable again. */
    @Test
    public void showsEachSyncStatus() {
        // Binding type 7 and connecting lets the taps below send; each status then comes as a
        // broadcast for id 1.
        DeviceSP.bind(Store.app(), Store.MAC, 7);
        Store.connect();
        TextView face = installButton(DashboardDetailActivity.class);
        TestSupport.click(face);
        String action = "com.solriza.wear.DASHBOARD_SYNC_STATUS";
        int[] faceTexts = {R.string.file_sync_status_network_error, R.string.file_sync_status_download_fail,
                R.string.file_sync_status_download_start, R.string.file_sync_status_change_success};
        // Face statuses index faceTexts: 2 network error, 3 change success, 1 download failure and
        // 0 download start; only codes 0 and 1 leave the button tappable.
        for (int status : new int[]{2, 3, 1, 0}) {
            Store.syncStatus(action, 1, status);
            assertEquals(Store.app().getString(faceTexts[status]), face.getText().toString());
            assertEquals(status < 2, face.isClickable());
        }
        // A status for id 2 does not touch the screen for id 1, which keeps the text of status 0.
        Store.syncStatus(action, 2, 2);
        assertEquals(Store.app().getString(faceTexts[0]), face.getText().toString());

        TextView app = installButton(AppDetailActivity.class);
        TestSupport.click(app);
        action = "com.solriza.wear.APP_SYNC_STATUS";
        int[] appTexts = {R.string.file_sync_status_network_error, R.string.file_sync_status_download_fail,
                R.string.file_sync_status_download_start, R.string.file_sync_status_download_success,
                R.string.file_sync_status_apk_install, R.string.file_sync_status_apk_install_failed,
                R.string.file_sync_status_apk_install_success};
        // App codes 0 to 6 index appTexts and are sent out of order, so each code's text is
        // checked on its own.
        for (int status : new int[]{2, 1, 3, 4, 5, 6, 0}) {
            Store.syncStatus(action, 1, status);
            assertEquals(Store.app().getString(appTexts[status]), app.getText().toString());
        }
        // A failure recorded while the screen was closed is told once and forgotten
        WatchApplication.addParam("1", "5");
        WatchApplication.addParam("2", "2");
        app = installButton(AppDetailActivity.class);
        // With entries "1" to "5" and "2" to "2" recorded, the new screen for id 1 shows its
        // default text, toasts the download-failure text once and removes the "2" entry.
        assertEquals(Store.app().getString(R.string.app_btn_download_and_use), app.getText().toString());
        assertEquals(Store.app().getString(R.string.file_sync_status_download_fail), ShadowToast.getTextOfLatestToast());
        assertNull(WatchApplication.getParam("2"));
    }
}
