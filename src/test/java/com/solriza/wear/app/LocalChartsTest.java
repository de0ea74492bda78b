/*
 * Checks the step chart, heart-rate chart and step calendar screens against data written straight
 * into the phone's stores. Cached daily sport JSON goes in through CacheHelper, heart-rate rows
 * through HRHelper, and today's watch totals through DeviceSP. setUp clears the database and the
 * cache table, then binds the shared test MAC, so each test sees only its own records. The screens
 * are driven through their arrow buttons, period radio groups and dialogs. Each test then reads
 * back text views and the first data set of each BarChart.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.haibin.calendarview.CalendarView;
import com.solriza.wear.R;
import com.solriza.wear.db.CacheEntity;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.helper.CacheHelper;
import com.solriza.wear.db.helper.HRHelper;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.CalendarWeightActivity;
import com.solriza.wear.ui.activity.RateChartActivity;
import com.solriza.wear.ui.activity.RateMonitorActivity;
import com.solriza.wear.ui.activity.StepChartActivity;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.xutils.x;

import java.util.Calendar;
import java.util.Date;

/** J13: the step and heart-rate charts of C7S/C15 watches, drawn from the phone's own data. */
@RunWith(RobolectricTestRunner.class)
public class LocalChartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DBHelper.deleteAll();
        x.getDb(DBHelper.getDBConfig()).delete(CacheEntity.class);
        DeviceSP.bind(app, AppSupport.MAC, 3);
    }

    /**
     * Returns a date the given number of days before now, at the given hour and minute. Seconds
     * and milliseconds keep the current time's values.
     */
    private static Date daysAgo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    /**
     * Stores one day's summary under SPORT_DETAIL_ plus the yyyyMMdd date, as a JSON object. The
     * floats are concatenated, so 6f appears as 6.0; cachedSteps(2, 9000, 8000, 6f, 300f) stores
     * step 9000, target 8000, distance 6.0 and calorie 300.0 for two days ago.
     */
    private static void cachedSteps(int daysAgo, int step, int target, float km, float kcal) {
        Date day = daysAgo(daysAgo, 12, 0);
        CacheHelper.add("SPORT_DETAIL_" + DateUtil.format(day, "yyyyMMdd"), "{\"date\":\"" + DateUtil.format(day, "yyyy-MM-dd")
                + "\",\"step\":" + step + ",\"target\":" + target + ",\"distance\":" + km + ",\"calorie\":" + kcal + "}");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the Y value of one bar in the chart's first data set; the test below shows bars
     * running oldest first.
     */
    private static float bar(Activity activity, int chart, int index) {
        BarDataSet set = (BarDataSet) ((BarChart) activity.findViewById(chart)).getData().getDataSetByIndex(0);
        return set.getValues().get(index).getY();
    }

    @Test
    public void stepChartAddsTheWatchTodayToTheCachedDays() {
        // Today's totals as reported by the watch. The expected 9.5 km (3.5 + 6) and 500.0 kcal
        // (200 + 300) below show that the last argument is the distance and the middle one the
        // calories.
        DeviceSP.updateSport(app, 5000, 200f, 3.5f);
        cachedSteps(2, 9000, 8000, 6f, 300f);
        // Ten days ago lies outside the current 7-day window and shows only after stepping one
        // week back.
        cachedSteps(10, 7000, 6000, 5f, 250f);
        StepChartActivity chart = Robolectric.buildActivity(StepChartActivity.class).setup().get();
        // The last 7 days: today from the watch (target 8000 by default), two days ago from the cache
        assertEquals("14000", text(chart, R.id.tv_step));
        assertEquals("16000", text(chart, R.id.tv_step_target));
        assertEquals("9000", text(chart, R.id.tv_most_step));
        assertEquals("1", text(chart, R.id.tv_reach_step));
        assertEquals("9.5", text(chart, R.id.tv_distance));
        assertEquals("500.0", text(chart, R.id.tv_kcal));
        // Index 6 is today and index 4 is two days ago, so the week's bars run oldest first.
        assertEquals(9000f, bar(chart, R.id.bc_step, 4), 0);
        assertEquals(5000f, bar(chart, R.id.bc_step, 6), 0);

        // One week back holds only the 7000-step day from ten days ago.
        chart.findViewById(R.id.iv_last).performClick();
        assertEquals("7000", text(chart, R.id.tv_step));
        chart.findViewById(R.id.iv_pre).performClick();
        // The first click returns to the current week. The second would go past today, so the
        // totals stay at 14000.
        chart.findViewById(R.id.iv_pre).performClick(); // no days after today
        assertEquals("14000", text(chart, R.id.tv_step));

        RadioGroup period = chart.findViewById(R.id.rg_month);
        // The second period button shows 30 bars, wide enough to hold all three days: 5000 + 9000
        // + 7000 = 21000. Two of those days reach their targets: 9000 ≥ 8000 and 7000 ≥ 6000.
        period.check(period.getChildAt(1).getId());
        assertEquals("21000", text(chart, R.id.tv_step));
        assertEquals("2", text(chart, R.id.tv_reach_step));
        assertEquals(30, ((BarDataSet) ((BarChart) chart.findViewById(R.id.bc_step)).getData().getDataSetByIndex(0)).getValues().size());
    }

    @Test
    public void rateChartAveragesTheReadingsOfEachHourAndDay() {
        // Hour 8 holds 60, 0 and 80, whose mean without the zero is 70. Hour 14 holds 100, and
        // hour 15 holds only a zero.
        HRHelper.addHeartRate(daysAgo(0, 8, 10), 60);
        HRHelper.addHeartRate(daysAgo(0, 8, 20), 0);
        HRHelper.addHeartRate(daysAgo(0, 8, 40), 80);
        HRHelper.addHeartRate(daysAgo(0, 14, 5), 100);
        HRHelper.addHeartRate(daysAgo(0, 15, 0), 0);
        RateChartActivity chart = Robolectric.buildActivity(RateChartActivity.class).setup().get();
        // Day: the mean of the hourly means (70 and 100), readings of 0 left out
        assertEquals("85", text(chart, R.id.tv_rate_avg));
        assertEquals("100", text(chart, R.id.tv_rate_max));
        assertEquals("60", text(chart, R.id.tv_rate_min));
        // Day bars are indexed by hour, so indexes 8 and 14 hold those hours' means.
        assertEquals(70f, bar(chart, R.id.bc_rate, 8), 0);
        assertEquals(100f, bar(chart, R.id.bc_rate, 14), 0);

        ((RadioGroup) chart.findViewById(R.id.rg_day)).check(R.id.rb_week);
        // The week figures use the mean of all non-zero readings, (60 + 80 + 100) / 3 = 80, not
        // the 85 from averaging the hourly means.
        assertEquals(80f, bar(chart, R.id.bc_rate, 6), 0);
        assertEquals("80", text(chart, R.id.tv_rate_avg));
        assertEquals("60", text(chart, R.id.tv_rate_min));
        // The week before holds no readings, so the average shows the "--" placeholder.
        chart.findViewById(R.id.iv_last).performClick();
        assertEquals("--", text(chart, R.id.tv_rate_avg));

        // rl_rate_top opens the limit dialog. The value typed into its et_step field is stored as
        // the rate limit and shown on the screen once confirmed.
        chart.findViewById(R.id.rl_rate_top).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_step)).setText("150");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("150", SPUtil.get_RateLimit(app));
        assertEquals("150", text(chart, R.id.tv_rate_top_time));

        chart.findViewById(R.id.rl_rate_detail).performClick();
        // started drains the queue of started screens and keeps only the request for
        // RateMonitorActivity.
        assertNotNull(AppSupport.started(RateMonitorActivity.class));
    }

    @Test
    public void calendarMarksTheDaysWithStepsAndReturnsThePickedDay() {
        // Yesterday has 9000 steps and two days ago has 0, so at most one day should carry a mark.
        cachedSteps(1, 9000, 8000, 6f, 300f);
        cachedSteps(2, 0, 8000, 0f, 0f);
        Activity calendar = Robolectric.buildActivity(CalendarWeightActivity.class, new Intent().putExtra("mode", 1)).setup().get();
        CalendarView view = calendar.findViewById(R.id.calendarView);
        // Sets the view's bounds directly so the draw below has an area to fill.
        view.layout(0, 0, 700, 700);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Marks are told apart from other circles by their radius, 2.5 dp converted with the
        // screen density.
        float markRadius = 2.5f * app.getResources().getDisplayMetrics().density;
        int marks = 0;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            marks += drawn.getDrawnCircle(i).radius == markRadius ? 1 : 0;
        }
        // Only yesterday has steps; it is drawn when it falls in this month
        boolean sameMonth = DateUtil.format(daysAgo(1, 0, 0), "MM").equals(DateUtil.format(new Date(), "MM"));
        // On the first day of a month, yesterday belongs to the previous month's page, so zero
        // marks are then expected.
        assertEquals(sameMonth ? 1 : 0, marks);

        // Confirming without tapping a day returns the current day as select_date.
        calendar.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals(TimeUtils.getNowString(), shadowOf(calendar).getResultIntent().getStringExtra("select_date"));
    }
}
