/*
 * Runs the store's app install flow under Robolectric through the Store helper: a server-bound
 * watch of type 7, the Store tab with its games and apps lists, and the first app's detail screen.
 * The install tap is checked through the BLE write broadcast it leaves, and status frames fed from
 * the watch through MainService are checked on the install button. Store.reset runs before the
 * test, so it starts signed in with no watch connected. The detail screen is built a second time
 * from the same intent to check what it shows while the watch installs.
 */
package com.solriza.wear.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.AppDetailActivity;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.fragment.StoreAppFragment;
import com.solriza.wear.ui.fragment.StoreGameFragment;
import com.solriza.wear.ui.fragment.TabStoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    @Before
    public void setUp() {
        Store.reset();
    }

    /**
     * Waits until the adapter has at least one row before reading row 0's name, since the list
     * fills only after its data arrives.
     */
    private static String firstName(RecyclerView list) {
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return ((TextView) TestSupport.item(list, 0).findViewById(R.id.tvName)).getText().toString();
    }

    /** J34: with a C15 the Store tab has apps and games; an app installs on the watch, which reports its progress. */
    @Test
    public void installsAppOnConnectedC15() {
        Store.bindOnServer(7);
        MainActivity main = Store.openTab(R.id.navigation_store, true).get();
        TabStoreFragment store = Store.fragment(main.getSupportFragmentManager(), TabStoreFragment.class);
        TabLayout tabs = store.getView().findViewById(R.id.tabs);
        // With a type-7 watch bound the store has three tabs; index 2 holds the games fragment and
        // index 1 the apps fragment, as the lookups after each selection show.
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        StoreGameFragment games = Store.fragment(store.getChildFragmentManager(), StoreGameFragment.class);
        assertEquals("Snake", firstName(TestSupport.find(games.getView(), RecyclerView.class)));
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        StoreAppFragment apps = Store.fragment(store.getChildFragmentManager(), StoreAppFragment.class);
        RecyclerView list = TestSupport.find(apps.getView(), RecyclerView.class);
        assertEquals("Weather", firstName(list));
        // Tapping the first app row starts the detail screen; its intent is reused below to build
        // that activity.
        TestSupport.item(list, 0).findViewById(R.id.viewItem).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();

        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        TextView version = activity.findViewById(R.id.tvVersion);
        TestSupport.await(() -> version.length() > 0);
        assertEquals("1.0.1", version.getText().toString());
        Store.connect();
        TextView button = activity.findViewById(R.id.btnOption);
        button.performClick();
        // Only the first nine bytes are compared: command 0x2b at byte 2, kind 2 at byte 3 where
        // the watch-face install writes 1, a 0 at byte 4, then id 1 high byte first in bytes 5 to
        // 8.
        assertArrayEquals(new byte[]{0, 7, 0x2b, 2, 0, 0, 0, 0, 1}, Arrays.copyOf(Store.lastWritten(), 9));

        // MainService has to exist for the frames sent by fromWatch to reach the detail screen as
        // status changes.
        Store.startMainService();
        // A failed download: a tap asks the watch again
        Store.fromWatch(0, 7, 0x2b, 2, 1, 0, 0, 0, 1, 0, 0);
        // Byte 4 of the watch frame is the status: 1 shows the download-failure text and leaves
        // the button clickable, while 4 further down shows the installing text.
        assertEquals(activity.getString(R.string.file_sync_status_download_fail), button.getText().toString());
        assertTrue(button.isClickable());
        // Clearing the recorded broadcasts ensures lastWritten returns the frame from this tap,
        // not the identical one sent earlier.
        shadowOf(Store.app()).clearBroadcastIntents();
        TestSupport.click(button);
        assertArrayEquals(new byte[]{0, 7, 0x2b, 2, 0, 0, 0, 0, 1}, Arrays.copyOf(Store.lastWritten(), 9));
        Store.fromWatch(0, 7, 0x2b, 2, 4, 0, 0, 0, 1, 0, 0);
        assertEquals(activity.getString(R.string.file_sync_status_apk_install), button.getText().toString());
        // Opened again while the watch installs, the screen shows the status it recorded
        activity = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        // The fresh screen shows the installing status the watch last reported instead of its idle
        // text, and it keeps the button unclickable.
        button = activity.findViewById(R.id.btnOption);
        assertEquals(activity.getString(R.string.file_sync_status_apk_install), button.getText().toString());
        assertFalse(button.isClickable());
    }
}
