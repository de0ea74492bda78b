/*
 * Tests the offline path of the step, heart-rate, sleep and oxygen history screens. Each screen
 * first loads one period online. With the network off, the period before it shows "--", because it
 * was never loaded, and paging forward brings back the loaded figure from the cache. The data are
 * the same days as in StepHistoryTest, with readings on 28 Feb.
 */
package com.solriza.wear.health;

import static com.solriza.wear.health.HealthTabTest.text;
import static com.solriza.wear.health.StepHistoryTest.FEB_24;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.DeviceBloodOxygenActivity;
import com.solriza.wear.ui.activity.DeviceHRActivity;
import com.solriza.wear.ui.activity.DeviceSleepActivity;
import com.solriza.wear.ui.activity.DeviceSportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The history screens' offline path: a period loaded once comes from the cache when the network is down, others are empty. */
@RunWith(RobolectricTestRunner.class)
public class HistoryCacheTest {
    /**
     * 24 Feb plus 4 days is Wednesday 28 Feb 2024, inside the week of Monday 26 Feb to Sunday 3
     * Mar.
     */
    private static final LocalDate DAY = FEB_24.plusDays(4);

    /** Loads the period online; offline, pages back (never loaded: empty) and forth (cached). */
    private static void pageOffline(Activity a, int figure, String loaded, String empty) {
        TestSupport.await(() -> loaded.equals(text(a, figure)));
        HealthData.network(false);
        TestSupport.click(a.findViewById(R.id.ibLastDate));
        // Asserted with no wait: offline, the empty state must be shown as soon as the click is
        // handled.
        assertEquals(empty, text(a, figure));
        TestSupport.click(a.findViewById(R.id.ibNextDate));
        assertEquals(loaded, text(a, figure));
        HealthData.network(true);
    }

    @Test
    public void showsLoadedPeriodsOffline() {
        HealthData.network(true);
        HealthData.signInWithWatch(8);
        // Steps from 24 Feb to 2 Mar, 1000 apart; the week of 26 Feb to 3 Mar adds up to
        // 3000+4000+5000+6000+7000+8000 = 33000.
        HealthData.days(FEB_24, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000);
        HealthData.readings(4, DAY, new int[]{12, 0, 60}, new int[]{12, 30, 100});
        HealthData.readings(5, DAY, new int[]{8, 10, 95}, new int[]{13, 0, 99});
        // Deep sleep from 23:00 to the 6:00 end gives the 7 hours 0 minutes of deep sleep asserted
        // below.
        HealthData.readings(3, DAY, new int[]{23, 0, 1}, new int[]{6, 0, 3});

        DeviceSportActivity steps = Robolectric.buildActivity(DeviceSportActivity.class).setup().get();
        ((RadioGroup) steps.findViewById(R.id.rg_date)).check(R.id.rb_week);
        HealthData.pick(steps.findViewById(R.id.tvDate), DAY);
        // The backend does hold 3000 steps for the week before, yet offline it shows "--", because
        // that week was never loaded.
        pageOffline(steps, R.id.tvDoneStep, "33000", "--");

        Intent intent = new Intent().putExtra("date", HealthData.date(DAY));
        pageOffline(Robolectric.buildActivity(DeviceHRActivity.class, intent).setup().get(), R.id.tv_rate_range, "60-100", "--");

        DeviceSleepActivity sleep = Robolectric.buildActivity(DeviceSleepActivity.class).setup().get();
        HealthData.pick(sleep.findViewById(R.id.tvDate), DAY);
        // The expected text joins 7, the hour unit, 0 and the minute unit, the form in which the
        // screen writes the time.
        pageOffline(sleep, R.id.sleep_deep_tv, "7" + sleep.getString(R.string.hour) + "0" + sleep.getString(R.string.unit_minute), "--");

        DeviceBloodOxygenActivity oxygen = Robolectric.buildActivity(DeviceBloodOxygenActivity.class).setup().get();
        HealthData.pick(oxygen.findViewById(R.id.tvDate), DAY);
        // 95 and 99 are the day's lowest and highest oxygen readings.
        pageOffline(oxygen, R.id.Oxygen_range_tv, "95%-99%", "--");
        // After paging back to the cached day, the no-data card is hidden again.
        assertEquals(View.GONE, oxygen.findViewById(R.id.no_data_cv).getVisibility());
    }
}
