/*
 * Runs the watch-face install flow under Robolectric: a type-7 watch bound on the server, the
 * faces grid in the Store tab, the first face's detail screen, and its install button. The install
 * tap is checked through the BLE write broadcast it leaves, and status frames fed through
 * MainService are checked on the button text. Store.reset runs first, so the test starts signed in
 * and disconnected.
 */
package com.solriza.wear.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.DashboardDetailActivity;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.fragment.StoreDashboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceTest {
    @Before
    public void setUp() {
        Store.reset();
    }

    /** J33: Store tab, a watch face, install on a connected C15; the watch's progress shows on the button. */
    @Test
    public void installsWatchFaceOnConnectedC15() {
        Store.bindOnServer(7);
        MainActivity main = Store.openTab(R.id.navigation_store, true).get();
        StoreDashboardFragment faces = Store.fragment(main.getSupportFragmentManager(), StoreDashboardFragment.class);
        RecyclerView grid = TestSupport.find(faces.getView(), RecyclerView.class);
        // The grid fills after its data arrives, so the test waits for a first item before
        // clicking it.
        TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        TestSupport.item(grid, 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The first face has id 1, which the install frame below carries in bytes 5 to 8.
        assertEquals(1L, detail.getLongExtra("id", 0));

        DashboardDetailActivity activity = Robolectric.buildActivity(DashboardDetailActivity.class, detail).setup().get();
        TextView author = activity.findViewById(R.id.tvAuthor);
        TestSupport.await(() -> author.length() > 0);
        assertEquals("Studio South", author.getText().toString());
        // The author text is awaited because the detail data loads after setup; the size is
        // checked once the author is there.
        assertEquals("26.0KB", ((TextView) activity.findViewById(R.id.tvSize)).getText().toString());

        Store.connect();
        TextView button = activity.findViewById(R.id.btnOption);
        button.performClick();
        // Byte 3 is 1 for a watch face, where the app install writes 2; the rest of the prefix has
        // the same layout.
        assertArrayEquals(new byte[]{0, 7, 0x2b, 1, 0, 0, 0, 0, 1}, Arrays.copyOf(Store.lastWritten(), 9));
        // Until the watch answers, the button shows the ready-download text.
        assertEquals(activity.getString(R.string.ready_download), button.getText().toString());

        Store.startMainService();
        // Status byte 2 shows download start and 3 shows change success, the same codes the face
        // broadcasts use in the store rules test.
        Store.fromWatch(0, 7, 0x2b, 1, 2, 0, 0, 0, 1, 0, 0);
        assertEquals(activity.getString(R.string.file_sync_status_download_start), button.getText().toString());
        Store.fromWatch(0, 7, 0x2b, 1, 3, 0, 0, 0, 1, 0, 0);
        assertEquals(activity.getString(R.string.file_sync_status_change_success), button.getText().toString());
    }
}
