/*
 * Drives the Sport tab of the main screen and the count-down screen under Robolectric, starting
 * each test from SportSupport.begin. Workouts recorded through SportSupport feed the tab's
 * summary, and grid clicks pick the type whose figure, history link and start button the first
 * test then checks, up to the count-down launch. countsDownTo checks, for one type code, which
 * screen the count-down starts, the type it passes on, the isSport flag and that the count-down
 * finishes itself. The zh-rCN qualifier on the last test makes the outdoor codes open other screen
 * classes.
 */
package com.solriza.wear.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.CountDownActivity;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.SportHIITActivity;
import com.solriza.wear.ui.activity.SportIndoorRunningActivity;
import com.solriza.wear.ui.activity.SportOutdoorCyclingAmapActivity;
import com.solriza.wear.ui.activity.SportOutdoorCyclingGoogleActivity;
import com.solriza.wear.ui.activity.SportOutdoorRunningAmapActivity;
import com.solriza.wear.ui.activity.SportOutdoorRunningGoogleActivity;
import com.solriza.wear.ui.activity.SportOutdoorWalkingAmapActivity;
import com.solriza.wear.ui.activity.SportOutdoorWalkingGoogleActivity;
import com.solriza.wear.ui.activity.SportPermissionSettingActivity;
import com.solriza.wear.ui.activity.SportPlankActivity;
import com.solriza.wear.ui.activity.SportSceneActivity;
import com.solriza.wear.ui.fragment.TabSportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J35: the Sport tab's lifetime summary, and starting a workout through the count-down. */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest {
    @Before
    public void setUp() {
        SportSupport.begin();
    }

    @Test
    public void showsSummaryPerTypeAndStartsAWorkout() {
        // Type 1 is recorded with 3.5, the figure its summary shows first, and type 11 with
        // 95_000, which shows as 00:01:35 (95 s is 1 min 35 s) once the plank is picked.
        SportSupport.workout(1, 3.5, 210, 1_800_000, 1);
        SportSupport.workout(11, 0, 5.6, 95_000, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_sport);
        // Idling the main looper runs the pending work from the tab switch, so the sport fragment
        // and its view exist before the search below.
        ShadowLooper.idleMainLooper();
        View tab = null;
        // The sport fragment is found by class among the added fragments; if none matches, tab
        // stays null and the lookup below fails the test.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabSportFragment) tab = f.getView();
        }
        TextView value = tab.findViewById(R.id.tvValue);
        // The summary may not be filled at once, so the test polls with TestSupport.await until
        // type 1's figure appears instead of asserting right away.
        TestSupport.await(() -> value.getText().toString().equals("3.5"));
        GridView grid = tab.findViewById(R.id.gvContent);
        // Position 3 is the plank entry, so the summary switches to its longest time and the check
        // below needs no waiting.
        grid.performItemClick(null, 3, 3); // plank: its longest time
        assertEquals("00:01:35", value.getText().toString());
        // Tapping the title opens the history screen for the selected type, so the extra carries
        // 11, the plank's code, not the first type shown.
        SportSupport.click(tab.findViewById(R.id.viewTitle));
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(SportSceneActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(11, history.getIntExtra("type", 0));

        // Position 0 is outdoor running, type 1; its first start shows a dialog, and the positive
        // button leads to the permission settings screen rather than a workout.
        grid.performItemClick(null, 0, 0); // outdoor run: the permission guide comes first, once
        SportSupport.click(tab.findViewById(R.id.btnStart));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SportPermissionSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The second start, with the dialog already accepted, goes straight to the count-down with
        // type 1.
        SportSupport.click(tab.findViewById(R.id.btnStart));
        Intent countDown = shadowOf(main).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), countDown.getComponent().getClassName());
        assertEquals(1, countDown.getIntExtra("type", 0));
    }

    /** 3, 2, 1, GO: then the screen of the type opens and the app is in a workout. */
    private static void countsDownTo(int type, Class<?> screen) {
        // The flag is cleared first so the assertion below proves this count-down set it, not an
        // earlier call.
        WatchApplication.isSport = false;
        CountDownActivity countDown = Robolectric.buildActivity(CountDownActivity.class, new Intent().putExtra("type", type)).setup().get();
        // Four seconds of main-looper time cover the three counts and GO, after which the next
        // screen must already have been started.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(countDown).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getIntExtra("type", 0));
        assertTrue(WatchApplication.isSport);
        // The count-down must close itself once it hands over to the workout screen.
        assertTrue(countDown.isFinishing());
    }

    @Test
    public void countDownOpensTheScreenOfEachType() {
        // Each code maps to one screen: 4 HIIT, 2 indoor running, 11 plank, and under the default
        // locale 1, 10 and 3 the outdoor running, walking and cycling screens.
        countsDownTo(4, SportHIITActivity.class);
        countsDownTo(2, SportIndoorRunningActivity.class);
        countsDownTo(11, SportPlankActivity.class);
        countsDownTo(1, SportOutdoorRunningGoogleActivity.class);
        countsDownTo(10, SportOutdoorWalkingGoogleActivity.class);
        countsDownTo(3, SportOutdoorCyclingGoogleActivity.class);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void countDownOpensAmapScreensInChina() {
        // Under zh-rCN the same outdoor codes 1, 10 and 3 open the Amap-named classes instead,
        // while the other codes are not rechecked.
        countsDownTo(1, SportOutdoorRunningAmapActivity.class);
        countsDownTo(10, SportOutdoorWalkingAmapActivity.class);
        countsDownTo(3, SportOutdoorCyclingAmapActivity.class);
    }
}
