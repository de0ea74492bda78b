/*
 * Robolectric test of the C16 blood-oxygen history screen. SpO2 readings are uploaded as watch
 * frames for three days around 28 Feb 2024, then the day, week and month views are checked through
 * the range text, and an empty month and the link to a live measurement are checked after that.
 */
package com.solriza.wear.health;

import static com.solriza.wear.health.HealthTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.DeviceBloodOxygenActivity;
import com.solriza.wear.ui.activity.RateMonitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** J15: a C16's blood oxygen of a day, a week and a month, and the way to a live measurement. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenHistoryTest {
    @Test
    public void showsDayWeekAndMonth() {
        HealthData.network(true);
        // Signs in with a watch of type 8 bound on the backend and on the phone.
        HealthData.signInWithWatch(8);
        LocalDate day = LocalDate.of(2024, 2, 28);
        // Kind 5 is SpO2: 95 at 08:10, 97 at 08:40 and 99 at 13:00 on 28 Feb, plus 93 on 26 Feb
        // and 91 on 1 Mar.
        HealthData.readings(5, day, new int[]{8, 10, 95}, new int[]{8, 40, 97}, new int[]{13, 0, 99});
        HealthData.readings(5, day.minusDays(2), new int[]{10, 0, 93});
        HealthData.readings(5, LocalDate.of(2024, 3, 1), new int[]{10, 0, 91});
        DeviceBloodOxygenActivity a = Robolectric.buildActivity(DeviceBloodOxygenActivity.class).setup().get();

        HealthData.pick(a.findViewById(R.id.tvDate), day);
        // The day's range runs from its lowest to its highest reading, and the latest reading, 99
        // at 13:00, is shown with its time.
        TestSupport.await(() -> "95%-99%".equals(text(a, R.id.Oxygen_range_tv)));
        assertEquals("99%", text(a, R.id.Oxygen_value_tv));
        assertEquals(a.getString(R.string.latest) + "13:00:00", text(a, R.id.new_record_time));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bo_cv).getVisibility());

        // The week of 26 Feb takes in 1 Mar; February alone does not
        RadioGroup periods = a.findViewById(R.id.rg_date);
        periods.check(R.id.rb_week);
        HealthData.pick(a.findViewById(R.id.tvDate), day);
        // The week's range drops to 91 because it includes 1 Mar.
        TestSupport.await(() -> "91%-99%".equals(text(a, R.id.Oxygen_range_tv)));
        periods.check(R.id.rb_month);
        HealthData.pick(a.findViewById(R.id.tvDate), day);
        // February holds 93, 95, 97 and 99, giving 93%-99%.
        TestSupport.await(() -> "93%-99%".equals(text(a, R.id.Oxygen_range_tv)));
        // Going back a month to January, which has no readings, shows the no-data panel.
        TestSupport.click(a.findViewById(R.id.ibLastDate));
        TestSupport.await(() -> a.findViewById(R.id.no_data_cv).getVisibility() == View.VISIBLE);

        TestSupport.click(a.findViewById(R.id.rl_rate_detail));
        assertEquals(RateMonitorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
