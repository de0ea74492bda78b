/*
 * Tests the step history screen: the day, week, month and year periods, paging back and forth, and
 * sharing the year. The eight days from 24 Feb to 2 Mar 2024 and two hour lists for 28 Feb feed
 * every period, and each new period is chosen with the RadioGroup and then the date picker. The
 * FEB_24 constant and the steps helper are also used by other tests in this package.
 */
package com.solriza.wear.health;

import static com.solriza.wear.health.HealthTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.model.ShareSportModel;
import com.solriza.wear.ui.activity.DeviceSportActivity;
import com.solriza.wear.ui.activity.SharePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** J11: step history by day, week, month and year, paged back and forth, and shared. */
@RunWith(RobolectricTestRunner.class)
public class StepHistoryTest {
    /**
     * Saturday 24 Feb 2024, the first seeded day.
     */
    static final LocalDate FEB_24 = LocalDate.of(2024, 2, 24);

    /** Waits until the steps figure shows the value. */
    static void steps(DeviceSportActivity a, String value) {
        // The steps figure reads "--" for a period with no data, and the tests wait on that string
        // as well.
        TestSupport.await(() -> value.equals(text(a, R.id.tvDoneStep)));
    }

    @Test
    public void pagesThroughPeriodsAndShares() {
        // Reset before sharing so the share step starts from a fresh file provider state.
        TestSupport.resetFileProvider();
        HealthData.network(true);
        HealthData.signInWithWatch(8);
        // Sat 24 Feb .. Sat 2 Mar 2024, and the hours of Wed 28 Feb
        HealthData.days(FEB_24, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000);
        HealthData.hours(FEB_24.plusDays(4), true, 0, 0, 0, 0, 0, 0, 0, 0, 2000);
        // The two lists put 2000 steps at hour 8 and 3000 at hour 6 of 28 Feb, which add up to
        // that day's 5000.
        HealthData.hours(FEB_24.plusDays(4), false, 0, 0, 0, 0, 0, 0, 3000);
        // The 8000 target passed in the intent becomes the "/8000" label asserted below.
        Intent intent = new Intent().putExtra("step", 0).putExtra("target", 8000);
        DeviceSportActivity a = Robolectric.buildActivity(DeviceSportActivity.class, intent).setup().get();

        HealthData.pick(a.findViewById(R.id.tvDate), FEB_24.plusDays(4));
        steps(a, "5000");
        assertEquals("/8000" + a.getString(R.string.step), text(a, R.id.tvTarget));
        assertEquals(a.getString(R.string.data_sport_distance) + "2.5km", text(a, R.id.step_distance_tv));
        RecyclerView motions = a.findViewById(R.id.step_rv);
        // Two rows, one for each hour with steps in the two lists.
        assertEquals(2, motions.getAdapter().getItemCount());

        // A week runs Monday to Sunday across the month end; paging keeps whole weeks
        RadioGroup periods = a.findViewById(R.id.rg_date);
        periods.check(R.id.rb_week);
        HealthData.pick(a.findViewById(R.id.tvDate), FEB_24.plusDays(4));
        // Monday 26 Feb to Sunday 3 Mar: 3000 through 8000 add up to 33000.
        steps(a, "33000");
        assertEquals("02.26 - 03.3", text(a, R.id.tvDate));
        // 33000 / 6 = 5500: Sunday 3 Mar has no data and is not counted.
        assertEquals("5500" + a.getString(R.string.step), text(a, R.id.avg_day_step));
        TestSupport.click(a.findViewById(R.id.ibLastDate));
        // Monday 19 to Sunday 25 Feb holds only 24 and 25 Feb: 1000 + 2000.
        steps(a, "3000");
        assertEquals("2024.02.19 - 25", text(a, R.id.tvDate));
        TestSupport.click(a.findViewById(R.id.ibNextDate));
        steps(a, "33000");

        // Months by the calendar (a leap February), and an empty one
        periods.check(R.id.rb_month);
        HealthData.pick(a.findViewById(R.id.tvDate), LocalDate.of(2024, 2, 10));
        // February 2024: 1000 through 6000 for 24 to 29 Feb add up to 21000.
        steps(a, "21000");
        TestSupport.click(a.findViewById(R.id.ibNextDate));
        steps(a, "15000");
        assertEquals("2024-03", text(a, R.id.tvDate));
        TestSupport.click(a.findViewById(R.id.ibLastDate));
        steps(a, "21000");
        TestSupport.click(a.findViewById(R.id.ibLastDate));
        // January has no seeded days, so it shows "--".
        steps(a, "--");

        // The year button is found by position, as the fourth child of the group.
        periods.check(periods.getChildAt(3).getId());
        HealthData.pick(a.findViewById(R.id.tvDate), LocalDate.of(2024, 7, 1));
        // The year total is February's 21000 plus March's 15000.
        steps(a, "36000");
        assertEquals("2024.01 - 12", text(a, R.id.tvDate));

        // The year's share: the average and the best of its months
        TestSupport.click(a.findViewById(R.id.ibShare));
        Intent share = shadowOf(a).getNextStartedActivity();
        ShareSportModel model = (ShareSportModel) share.getSerializableExtra("ShareSportModel");
        assertEquals(36000, model.getTotalStep());
        assertEquals(21000, model.getMaxStep());
        // 36000 / 2 = 18000: the average is over the two months with data.
        assertEquals(18000, model.getStep());
        SharePreviewActivity preview = Robolectric.buildActivity(SharePreviewActivity.class, share).setup().get();
        assertEquals("2024/01-2024/12", text(preview, R.id.date_tv));
    }
}
