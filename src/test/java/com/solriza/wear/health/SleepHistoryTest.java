/*
 * Tests the sleep history screen for one night and for a week, and the popup link to the
 * explanation screen. Readings are hour, minute and stage triples, using the stage numbers in the
 * comment below. The week case checks the first night's stage figures and a summary built from the
 * week's averages.
 */
package com.solriza.wear.health;

import static com.solriza.wear.health.HealthTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.DeviceSleepActivity;
import com.solriza.wear.ui.activity.SleepExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** J14: a night's sleep, a week of nights, and the explanation screen. */
@RunWith(RobolectricTestRunner.class)
public class SleepHistoryTest {
    @Test
    public void showsNightAndWeekAndExplains() {
        HealthData.network(true);
        HealthData.signInWithWatch(8);
        // The night before 28 Feb runs across midnight, so the early-morning readings belong to
        // the same night.
        LocalDate day = LocalDate.of(2024, 2, 28);
        // 22:30 light, 23:30 deep, 3:00 awake, 3:20 light, 6:40 up
        HealthData.readings(3, day, new int[]{22, 30, 2}, new int[]{23, 30, 1}, new int[]{3, 0, 3},
                new int[]{3, 20, 2}, new int[]{6, 40, 3});
        // The night of 27 Feb: light sleep from 23:00 to 7:00, that is 8 hours, the first night of
        // the week.
        HealthData.readings(3, day.minusDays(1), new int[]{23, 0, 2}, new int[]{7, 0, 3});
        DeviceSleepActivity a = Robolectric.buildActivity(DeviceSleepActivity.class).setup().get();
        // Durations are written as number, unit, number, unit, with these localised unit strings.
        String h = a.getString(R.string.hour), min = a.getString(R.string.unit_minute);

        HealthData.pick(a.findViewById(R.id.tvDate), day);
        TestSupport.await(() -> ("3" + h + "30" + min).equals(text(a, R.id.sleep_deep_tv)));
        // Light sleep is 22:30 to 23:30 plus 3:20 to 6:40: 1 hour plus 3 hours 20 minutes.
        assertEquals("4" + h + "20" + min, text(a, R.id.sleep_light_tv));
        // The single awake stretch, 3:00 to 3:20, gives 20 minutes and one waking.
        assertEquals("0" + h + "20" + min, text(a, R.id.sleep_wake_tv));
        assertEquals("1", text(a, R.id.wake_times_tv));
        // 22:30 to 6:40 is 8 hours 10 minutes; without the 20 awake minutes that leaves 7 hours
        // 50.
        assertEquals("7" + h + "50" + a.getString(R.string.minute), text(a, R.id.sleep_night_tv));
        assertEquals("Keep your regular bedtime.", text(a, R.id.tips_content_tv));

        // The week's figures are those of its first night, its summary the week's averages
        ((RadioGroup) a.findViewById(R.id.rg_date)).check(R.id.rb_week);
        HealthData.pick(a.findViewById(R.id.tvDate), day);
        TestSupport.await(() -> ("8" + h + "0" + min).equals(text(a, R.id.sleep_light_tv)));
        // The two nights, 8:00 and 7:50, average 7 hours 55 minutes; the score argument is the
        // screen's own fraction text.
        assertEquals(a.getString(R.string.sleep_week_scored_tips, text(a, R.id.sleep_fraction_tv), "7", "55"),
                text(a, R.id.tips_title_tv));

        TestSupport.click(a.findViewById(R.id.description));
        // The link lives in a popup window and not in the activity's views, so it is found through
        // the application's latest popup.
        shadowOf(WatchApplication.sApp).getLatestPopupWindow().getContentView().findViewById(R.id.sleep_explain).performClick();
        Intent explain = shadowOf(a).getNextStartedActivity();
        assertEquals(SleepExplainActivity.class.getName(), explain.getComponent().getClassName());
        // Building the explanation screen from the captured intent checks that the intent opens it
        // with the expected text.
        SleepExplainActivity e = Robolectric.buildActivity(SleepExplainActivity.class, explain).setup().get();
        assertEquals(a.getString(R.string.sleep_explain_content), text(e, R.id.sleep_explain_tv));
    }
}
