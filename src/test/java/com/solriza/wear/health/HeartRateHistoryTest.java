/*
 * Tests the heart-rate history screen for one day: its day and week figures, the chart's slot
 * under the slider, the over-limit alert setting and its notification from the watch's live value,
 * and the link to the heart articles. Readings are hour, minute and value triples, and the screen
 * opens on the date passed in its intent. The steps run in one order: the limit must be 150 and
 * the alert switched on before MainService gets the watch's live values.
 */
package com.solriza.wear.health;

import static com.solriza.wear.health.HealthTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.service.MainService;
import com.solriza.wear.ui.activity.ArticleActivity;
import com.solriza.wear.ui.activity.DeviceHRActivity;
import com.solriza.wear.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.time.LocalDate;

/** J12: a day's heart rates by 5-minute slot, a week, and the over-limit alert setting. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateHistoryTest {
    @Test
    public void showsDayAndWeekAndKeepsTheAlertLimit() {
        HealthData.network(true);
        HealthData.signInWithWatch(8);
        LocalDate day = LocalDate.of(2024, 2, 28);
        // Low of 60 and high of 100 give the day range "60-100"; the 8:00 reading of 70 lies
        // inside it.
        HealthData.readings(4, day, new int[]{8, 0, 70}, new int[]{12, 0, 60}, new int[]{12, 30, 100});
        // These two readings fall on Monday 26 Feb, the first day of the week that holds 28 Feb.
        HealthData.readings(4, day.minusDays(2), new int[]{9, 0, 55}, new int[]{10, 0, 95});
        Intent intent = new Intent().putExtra("date", HealthData.date(day));
        DeviceHRActivity a = Robolectric.buildActivity(DeviceHRActivity.class, intent).setup().get();

        // The resting figure of 60 is the day's lowest reading.
        TestSupport.await(() -> "60-100".equals(text(a, R.id.tv_rate_range)));
        assertEquals("60", text(a, R.id.rest_hr_tv));
        // The chart's slider starts mid-day: the 12:00 slot holds its own reading, not the hour's
        HealthData.draw(a.findViewById(R.id.hrView));
        // The 12:00 slot holds 60 alone; the 12:30 reading of 100 is in a later 5-minute slot and
        // does not change it.
        assertEquals("12:00", text(a, R.id.tvTime));
        assertEquals("60", text(a, R.id.tvSelectHR));

        ((RadioGroup) a.findViewById(R.id.rg_date)).check(R.id.rb_week);
        HealthData.pick(a.findViewById(R.id.tvDate), day);
        // The week's range, 55 to 95, comes only from the Monday readings; the 28 Feb values of 60
        // and 100 do not widen it.
        TestSupport.await(() -> "55-95".equals(text(a, R.id.tv_rate_range)));

        // The limit: an empty entry is refused, a number is kept
        TestSupport.click(a.findViewById(R.id.rl_rate_top));
        // The same dialog is edited again after the second click, so the second entry assumes the
        // screen reuses this dialog.
        Dialog limit = ShadowDialog.getLatestDialog();
        ((EditText) limit.findViewById(R.id.et_step)).setText("");
        limit.findViewById(R.id.tv_confirm).performClick();
        // The empty entry leaves the stored limit at 120.
        assertEquals("120", SPUtil.get_RateLimit(a));
        TestSupport.click(a.findViewById(R.id.rl_rate_top));
        ((EditText) limit.findViewById(R.id.et_step)).setText("150");
        limit.findViewById(R.id.tv_confirm).performClick();
        // The accepted limit is both stored and shown on the screen's limit row.
        assertEquals("150", text(a, R.id.tv_rate_top_time));
        TestSupport.click(a.findViewById(R.id.toggleButton));
        // The toggle switches the alert on; the notification checks below depend on it.
        assertTrue(SPUtil.get_rate_alert_state(a));

        // The watch's live heart rate over the limit raises the alert
        Robolectric.buildService(MainService.class).create();
        NotificationManager notifications = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        HealthData.watch(19, ByteBuffer.allocate(1).put((byte) 140));
        // 140 is under the limit of 150, so no notification with id 1001 is posted.
        assertNull(shadowOf(notifications).getNotification(1001));
        HealthData.watch(19, ByteBuffer.allocate(1).put((byte) 160));
        // 160 is over the limit of 150, so notification 1001 is posted with the value as its text.
        assertEquals("160 bpm", shadowOf(shadowOf(notifications).getNotification(1001)).getContentText());

        TestSupport.click(a.findViewById(R.id.ibMoreHeartHealth));
        Intent articles = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), articles.getComponent().getClassName());
        // The heart-rate screen opens the article list with type 3.
        assertEquals(3, articles.getIntExtra("type", 0));
    }
}
