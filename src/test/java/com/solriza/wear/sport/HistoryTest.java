/*
 * Checks the workout history list and the screens reached from it, using workouts the test uploads
 * to the backend through SportSupport.workout. history opens the list for one sport type and waits
 * for its rows plus a header row. opensDetails taps each row, checks that the started screen
 * matches the record's type and map, then opens that screen and compares its calorie text with the
 * backend record. The second test checks the summed totals, the level progress and the share of
 * the level badge. assertSharesImage checks the share intent that both tests start.
 */
package com.solriza.wear.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.SportSceneActivity;
import com.solriza.wear.ui.activity.SportSceneDetailAmapActivity;
import com.solriza.wear.ui.activity.SportSceneDetailCyclingAmapActivity;
import com.solriza.wear.ui.activity.SportSceneDetailGoogleActivity;
import com.solriza.wear.ui.activity.SportSceneDetailHIITActivity;
import com.solriza.wear.ui.activity.SportSceneDetailIndoorRunningActivity;
import com.solriza.wear.ui.activity.SportSceneDetailPlankActivity;
import com.solriza.wear.ui.activity.SportSceneLevelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** J38: workout history from the backend, the detail screen of each record and its share, the level badge and its share. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Before
    public void setUp() {
        // Each test starts with a signed-in 170 cm, 60 kg user and no unfinished workout; the file
        // provider used by the image shares is reset as well.
        SportSupport.begin();
        TestSupport.resetFileProvider();
    }

    private static SportSceneActivity history(int type, int records) {
        SportSceneActivity list = Robolectric.buildActivity(SportSceneActivity.class, new Intent().putExtra("type", type)).setup().get();
        ListView items = list.findViewById(R.id.lvContent);
        // The count includes one header row, so two uploaded records give an adapter count of 3.
        TestSupport.await(() -> items.getAdapter().getCount() == records + 1); // and the header
        return list;
    }

    /** A tap on each record opens the screen of its type (and, on a map, of the map it was recorded on), which shows it. */
    private static void opensDetails(int type, Map<Long, Class<? extends Activity>> screens) {
        SportSceneActivity list = history(type, screens.size());
        ListView items = list.findViewById(R.id.lvContent);
        // Positions start at 1 to skip the header. The expected screen is looked up by the id in
        // the started intent, so the map's iteration order does not matter.
        for (int position = 1; position <= screens.size(); position++) {
            items.performItemClick(null, position, position);
            Intent next = shadowOf(list).getNextStartedActivity();
            long id = next.getLongExtra("id", 0);
            assertEquals(screens.get(id).getName(), next.getComponent().getClassName());
            // The detail screen is built from the very intent the list started, so it gets the
            // record's id the same way.
            Activity detail = Robolectric.buildActivity(screens.get(id), next).setup().get();
            TextView calorie = detail.findViewById(R.id.tvCalorie);
            // The screen shows the calorie as String.valueOf of the backend's float; for example,
            // 310.5 appears as "310.5". The wait passes once the record has loaded.
            TestSupport.await(() -> calorie.getText().toString().equals(String.valueOf(SportSupport.detail(id).get("calorie").getAsFloat())));
            if (detail instanceof SportSceneDetailGoogleActivity) {
                // a record without track points still shows its two paces
                assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layoutRunningPace)).getChildCount());
                SportSupport.click(detail.findViewById(R.id.ibShare));
                ShadowLooper.idleMainLooper(); // the map's snapshot
                assertSharesImage(detail);
            }
        }
    }

    private static void assertSharesImage(Activity activity) {
        // The share is wrapped in a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT and must carry an image stream.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void opensTheDetailScreenOfEachTypeAndMap() {
        Map<Long, Class<? extends Activity>> runs = new HashMap<>(), rides = new HashMap<>();
        // workout takes type, distance in km, calorie, sport time in ms and locType. For runs and
        // rides, locType 0 leads to the Amap detail screen and 1 to the Google one.
        runs.put(SportSupport.workout(1, 5, 310.5, 1_800_000, 0), SportSceneDetailAmapActivity.class);
        runs.put(SportSupport.workout(1, 3, 186.5, 1_100_000, 1), SportSceneDetailGoogleActivity.class);
        rides.put(SportSupport.workout(3, 20, 420.5, 3_600_000, 0), SportSceneDetailCyclingAmapActivity.class);
        rides.put(SportSupport.workout(3, 12, 250.5, 2_400_000, 1), SportSceneDetailGoogleActivity.class);
        opensDetails(1, runs);
        opensDetails(3, rides);
        // Indoor run (type 2), free training (type 4) and plank (type 11) are each checked with
        // one locType 0 record.
        opensDetails(2, Map.of(SportSupport.workout(2, 4, 230.5, 1_500_000, 0), SportSceneDetailIndoorRunningActivity.class));
        opensDetails(4, Map.of(SportSupport.workout(4, 0, 96.5, 600_000, 0), SportSceneDetailHIITActivity.class));
        opensDetails(11, Map.of(SportSupport.workout(11, 0, 7.5, 120_000, 0), SportSceneDetailPlankActivity.class));
    }

    @Test
    public void showsTotalsAndLevelAndSharesTheBadge() {
        // Runs of 5 km and 7.5 km give a total of 12.5 km over 2 workouts.
        SportSupport.workout(1, 5, 310, 1_800_000, 1);
        SportSupport.workout(1, 7.5, 450, 2_700_000, 1);
        SportSceneActivity list = history(1, 2);
        assertEquals("12.5", ((TextView) list.findViewById(R.id.tvTotalValue)).getText().toString());
        assertEquals("2", ((TextView) list.findViewById(R.id.tvTotalTimes)).getText().toString());
        // 12.5 km: past 10 km, 50 km for the next level
        assertEquals("37.5 km to the next level", ((TextView) list.findViewById(R.id.tvNextDistance)).getText().toString());
        // the bars span 10 to 50 km and fill with the 2.5 km past the level
        ProgressBar bar = list.findViewById(R.id.progressLevelDistance);
        // The max is 50 - 10 = 40. ProgressBar holds whole numbers, so the 2.5 km past the level
        // is shown as 2.
        assertEquals(40, bar.getMax());
        assertEquals(2, bar.getProgress());
        SportSupport.click(list.findViewById(R.id.viewSportLevel));
        // Tapping the level view starts the level screen, which is then built from that intent.
        Intent levelIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(SportSceneLevelActivity.class.getName(), levelIntent.getComponent().getClassName());

        SportSceneLevelActivity level = Robolectric.buildActivity(SportSceneLevelActivity.class, levelIntent).setup().get();
        TextView value = level.findViewById(R.id.tvValue);
        // The level screen shows the same 12.5 km against the 50 km goal, with the same truncated
        // progress of 2.
        TestSupport.await(() -> value.getText().toString().equals("12.5 / 50km"));
        assertEquals(2, ((ProgressBar) level.findViewById(R.id.pbValue)).getProgress());
        SportSupport.click(level.findViewById(R.id.ibShare));
        assertSharesImage(level);
    }
}
