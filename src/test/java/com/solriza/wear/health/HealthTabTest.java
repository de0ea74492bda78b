/*
 * Robolectric tests of the Health tab on the main screen, in three cases: the day's figures and
 * card navigation, reuse of the last loaded day when offline, and sign-out when the backend no
 * longer accepts the token. Each case prepares the backend and watch through HealthData, opens
 * MainActivity through open(), and waits for the views with TestSupport.await. open() registers
 * every controller it builds so tearDown can shut each one down. The text helper is also used by
 * the other history tests in this package.
 */
package com.solriza.wear.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.model.User;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.DeviceBloodOxygenActivity;
import com.solriza.wear.ui.activity.DeviceHRActivity;
import com.solriza.wear.ui.activity.DeviceSleepActivity;
import com.solriza.wear.ui.activity.DeviceSportActivity;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.WeightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** J9: the Health tab shows today's figures from the backend and the watch, opens each card, and works offline. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {
    /**
     * Read once per instance, so the seeded readings and the screen's "today" match unless the
     * test runs across midnight.
     */
    private final LocalDate today = LocalDate.now();

    /**
     * Every case starts online; the offline case switches the network off itself, and this resets
     * it before the next case.
     */
    @Before
    public void setUp() {
        HealthData.network(true);
    }

    /**
     * Casts the view to TextView, so it throws if the id names some other kind of view; a view
     * missing from the layout gives a NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every MainActivity built by open() goes here so tearDown can destroy it, including the
     * throwaway screen opened inside the offline test's await.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // stops the tab's sync timers
        for (ActivityController<?> c : opened) {
            // Lifecycle order matters: pausing and stopping before destroy lets the activity take
            // down what it started in its resume and start callbacks.
            c.pause().stop().destroy();
        }
    }

    private MainActivity open() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        MainActivity activity = c.get();
        // Runs the work the main looper has queued for up to one second, so callbacks posted
        // during setup take place before the caller reads any view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void showsTodayAndOpensEachCard() {
        // The user is kept so its token can be passed to the weight call below.
        User user = HealthData.signInWithWatch(8);
        HealthData.days(today, 6000);
        // Heart rate 70, 80 and 90 at 8:00, 8:05 and 9:00 give an average of (70+80+90)/3 = 80 and
        // a last reading of 90, as asserted below.
        HealthData.readings(4, today, new int[]{8, 0, 70}, new int[]{8, 5, 80}, new int[]{9, 0, 90});
        // Oxygen 96 and 98 give the average of 97% and the latest value of 98% asserted below.
        HealthData.readings(5, today, new int[]{8, 0, 96}, new int[]{9, 0, 98});
        // 23:00 light, 1:00 deep, 6:30 up: 7:30 asleep
        HealthData.readings(3, today, new int[]{23, 0, 2}, new int[]{1, 0, 1}, new int[]{6, 30, 3});
        // Stores the weight on the backend directly, before the screen opens, so the tab has to
        // fetch it.
        TestSupport.call("http://api.example/api/v1/weight/addWeight?token=" + user.getToken() + "&date=" + today + "&weight=70.5");
        // The watch counts fewer steps live than its history holds: the larger is shown
        HealthData.live(5000, 150000, 3500);

        MainActivity activity = open();
        // Waits for the step figure first; the assertions below are read right after it without
        // waiting, so they assume the other figures are already on screen once the steps appear.
        TestSupport.await(() -> "6000".equals(text(activity, R.id.tvStepComplete)));
        assertEquals(activity.getString(R.string.avg_hr_label) + ": 80", text(activity, R.id.tvMaxHR));
        assertEquals("90", text(activity, R.id.tvLastHR));
        assertEquals("97%", text(activity, R.id.age_bo_tv));
        assertEquals("98%", text(activity, R.id.bo_value_tv));
        assertEquals("07:30", text(activity, R.id.tvSleepDuration));
        assertEquals("70.5Kg", text(activity, R.id.tvWeight));
        // 6000 steps shown as 75% means the target in use is 8000 steps (6000 / 8000 = 0.75).
        assertEquals(activity.getString(R.string.target_done) + ": 75%", text(activity, R.id.tvStepPercent));

        // Each card opens its screen
        Class<?>[] screens = {DeviceSportActivity.class, DeviceSleepActivity.class, DeviceHRActivity.class,
                DeviceBloodOxygenActivity.class, WeightActivity.class};
        // Matched by index with screens: the i-th card must start the i-th activity.
        int[] cards = {R.id.viewStep, R.id.viewSleep, R.id.viewHR, R.id.blood_oxygen_cv, R.id.viewWeight};
        for (int i = 0; i < cards.length; i++) {
            // Clearing first makes getNextStartedActivity return the intent started by this click
            // and not one left from an earlier card.
            shadowOf(activity).clearNextStartedActivities();
            TestSupport.click(activity.findViewById(cards[i]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 0) {
                // The step card passes the shown total of 6000 to the step screen, not the live
                // count of 5000.
                assertEquals(6000, next.getIntExtra("step", 0));
            }
        }
    }

    @Test
    public void offlineShowsTheCachedDayUntilRefreshedOnline() {
        User user = HealthData.signInWithWatch(8);
        HealthData.live(100, 0, 0);
        // A single heart-rate reading of 90 at 7:00 becomes the last-reading figure on the first
        // online load.
        HealthData.readings(4, today, new int[]{7, 0, 90});
        // This screen, opened online, is what stores the day that the offline screen below shows.
        TestSupport.await(() -> "90".equals(text(open(), R.id.tvLastHR)));

        // A later reading at 7:30 changes the last value on the backend to 60, but the offline
        // screen must not see it.
        HealthData.readings(4, today, new int[]{7, 30, 60});
        HealthData.network(false);
        MainActivity activity = open();
        // Asserted with no wait: offline, the stored value is already on screen when open()
        // returns.
        assertEquals("90", text(activity, R.id.tvLastHR));

        HealthData.network(true);
        ((SmartRefreshLayout) activity.findViewById(R.id.swipeRefresh)).autoRefresh();
        // Lets the refresh animation and the request it starts run before the wait for the new
        // value.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.await(() -> "60".equals(text(activity, R.id.tvLastHR)));
    }

    @Test
    public void expiredTokenSignsOut() {
        // The session ends elsewhere: the backend answers -3 to its token
        User user = HealthData.signInWithWatch(8);
        // Ends the session on the backend, so the token stored on the device is no longer valid
        // when the tab loads.
        TestSupport.call("http://watch.api.example/api/v1/user/logout?token=" + user.getToken());
        MainActivity activity = open();
        TestSupport.await(() -> WatchApplication.user == null);
        // Signing out also clears the bound watch, not only the user.
        assertNull(DeviceSP.getBindDevice(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSignIn).getVisibility());
    }
}
