/*
 * Tests imperial units: a weight entered in pounds is stored in kilograms and shown as pounds on
 * both the weight screen and the Health tab, and step distances for a day and a month are shown in
 * miles. The unit setting is switched to imperial after sign-in, and tearDown switches it back to
 * metric. The step data are the five days from 24 to 28 Feb.
 */
package com.solriza.wear.health;

import static com.solriza.wear.health.HealthTabTest.text;
import static com.solriza.wear.health.StepHistoryTest.FEB_24;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.DeviceSportActivity;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.WeightActivity;
import com.solriza.wear.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Imperial units: kilometres and kilograms from the backend shown as miles and pounds, and pounds entered stored as kilograms. */
@RunWith(RobolectricTestRunner.class)
public class ImperialUnitsTest {
    /**
     * Set only when the test reaches the Health tab, so tearDown checks it for null.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Sets the unit back to metric even when the test fails partway.
        SPUtil.unitIsMetric(WatchApplication.sApp, true);
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void showsMilesAndPounds() {
        HealthData.network(true);
        HealthData.signInWithWatch(8);
        SPUtil.unitIsMetric(WatchApplication.sApp, false);
        // 15000 steps over 24 to 28 Feb, at the 2.5 km per 5000 steps shown in StepHistoryTest,
        // makes 7.5 km.
        HealthData.days(FEB_24, 1000, 2000, 3000, 4000, 5000);

        // 154.3 lb entered is 70.0 kg on the backend, shown again as 154.3 lb
        WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
        // Waits until the list is empty before adding, so the new entry is the only row.
        TestSupport.await(() -> WeightTest.rows(weight) == 0);
        TestSupport.click(weight.findViewById(R.id.btnAddWeight));
        // Selects 154 and 3 in the pickers, that is 154.3 lb, which is 154.3 / 2.2046 = 70.0 kg.
        WeightTest.choose(weight, "addWeight", 154, 3);
        TestSupport.await(() -> "154.3lb".equals(text(weight, R.id.tvWeight)));
        // A delta of 0 requires exactly 70.0 kg, not a value close to it.
        assertEquals(70.0f, WatchApplication.user.getWeight(), 0);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main screen's posted work before waiting for its weight card.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.await(() -> "154.3lb".equals(text(main.get(), R.id.tvWeight)));

        // 2.5 km in a day, 7.5 km in five days (1.5 a day)
        DeviceSportActivity steps = Robolectric.buildActivity(DeviceSportActivity.class).setup().get();
        String distance = steps.getString(R.string.data_sport_distance), mi = steps.getString(R.string.unit_mi);
        HealthData.pick(steps.findViewById(R.id.tvDate), FEB_24.plusDays(4));
        // 2.5 km / 1.609 = 1.553 miles, shown as 1.55.
        TestSupport.await(() -> (distance + "1.55" + mi).equals(text(steps, R.id.step_distance_tv)));

        ((RadioGroup) steps.findViewById(R.id.rg_date)).check(R.id.rb_month);
        HealthData.pick(steps.findViewById(R.id.tvDate), FEB_24);
        // 7.5 km is 4.66 miles for February.
        TestSupport.await(() -> (distance + "4.66" + mi).equals(text(steps, R.id.step_distance_tv)));
        // 4.66 / 5 = 0.932: the average is over the five days with data, not the 29 days of
        // February.
        assertTrue(text(steps, R.id.avg_day_distance).startsWith("0.932"));
    }
}
