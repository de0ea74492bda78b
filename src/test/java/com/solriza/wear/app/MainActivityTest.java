/*
 * Launches MainActivity under Robolectric with the test backend running, the sport-scene table
 * empty, the connection status reset and the runtime permissions granted. The tab test switches
 * the BottomNavigationView and checks that exactly one fragment is visible and that it has the
 * expected class. The other tests seed stored state before a launch: a half-finished workout, a
 * bound MAC with a cached device list, or a Chinese locale. They then check the dialogs, started
 * screens, broadcasts, and what stays stored or is dropped. Looper idling in select and after
 * clicks must follow the action it checks.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.service.MainService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.SportOutdoorRunningGoogleActivity;
import com.solriza.wear.ui.dialog.PrivacyPolicyDialog;
import com.solriza.wear.ui.fragment.TabHealthFragment;
import com.solriza.wear.ui.fragment.TabHomeFragment;
import com.solriza.wear.ui.fragment.TabMineFragment;
import com.solriza.wear.ui.fragment.TabSportFragment;
import com.solriza.wear.ui.fragment.TabStoreFragment;
import com.solriza.wear.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: the main screen, its tabs and what it does on start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startBackend();
        DBHelper.deleteSportScene();
        // A static field shared by all tests; resetting it keeps one test's connection state from
        // leaking into the next.
        WatchApplication.deviceConnectStatus = 0;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void select(MainActivity activity, int item, Class<? extends Fragment> tab) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        // Fragment transactions run on the main looper, so it must be idled before the visible
        // fragments are read.
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A second visible fragment fails the check. If no fragment is visible, shown stays
            // null and the class check below throws.
            if (f.isVisible()) {
                assertNull("one tab at a time", shown);
                shown = f;
            }
        }
        assertEquals(tab, shown.getClass());
    }

    @Test
    public void opensOnHealthSwitchesTabsAndStartsMainService() {
        MainActivity activity = launch();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(R.id.navigation_health, navigation.getSelectedItemId());
        // Without the zh-rCN qualifier the Discover tab stays hidden.
        assertFalse(navigation.getMenu().findItem(R.id.navigation_find).isVisible());
        select(activity, R.id.navigation_sport, TabSportFragment.class);
        select(activity, R.id.navigation_store, TabStoreFragment.class);
        select(activity, R.id.navigation_mine, TabMineFragment.class);
        select(activity, R.id.navigation_health, TabHealthFragment.class);
        // The next queued service start must be MainService.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // a bound watch reports its step goal while nobody is signed in
        WatchApplication.user = null;
        DeviceSP.bind(app, AppSupport.MAC, 1);
        app.sendBroadcast(new Intent("com.solriza.wear.REFRESH_SPORT_TARGET"));
        ShadowLooper.idleMainLooper();
        // Handling the goal refresh with nobody signed in must leave user null.
        assertNull(WatchApplication.user);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaShowsDiscoverAndAsksForThePrivacyPolicyOnce() {
        MainActivity activity = launch();
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu()
                .findItem(R.id.navigation_find).isVisible());
        select(activity, R.id.navigation_find, TabHomeFragment.class);

        // The policy dialog is looked up only after a second of looper time has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        policy(activity).getView().findViewById(R.id.btnDisagree).performClick();
        // Disagreeing finishes the main screen.
        assertTrue(activity.isFinishing());

        // A fresh launch asks again, so disagreeing stored no answer. Agreeing then removes the
        // dialog and keeps the screen open.
        activity = launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        policy(activity).getView().findViewById(R.id.btnAgree).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("privacyPolicy"));
        assertFalse(activity.isFinishing());
        activity = launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one agreement, a fresh launch shows no dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("privacyPolicy"));
    }

    private static PrivacyPolicyDialog policy(MainActivity activity) {
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) activity.getSupportFragmentManager().findFragmentByTag("privacyPolicy");
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Saves a SportScene with only its type set and returns the stored row, whose id the resume
     * request must carry.
     */
    private static SportScene unfinished(int type) {
        SportScene scene = new SportScene();
        scene.setType(type);
        return DBHelper.add(scene);
    }

    @Test
    public void offersToResumeAnUnfinishedOutdoorWorkout() {
        TestSupport.signIn();
        SportScene run = unfinished(1);
        MainActivity activity = launch();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts the outdoor screen with the type and scene id, selects the
        // Sport tab and raises isSport.
        Intent resume = AppSupport.started(SportOutdoorRunningGoogleActivity.class);
        assertEquals(1, resume.getIntExtra("type", 0));
        assertEquals(run.getId(), resume.getIntExtra("id", 0));
        assertEquals(R.id.navigation_sport, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(WatchApplication.isSport);

        // The scene from the first launch is still stored, so the second launch asks again; the
        // negative button deletes it.
        launch();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(DBHelper.getSportScene());

        // An indoor workout (type 2) is dropped without asking
        ShadowAlertDialog.reset();
        // Type 2 is the indoor case: it is removed with no dialog shown.
        unfinished(2);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(DBHelper.getSportScene());
    }

    @Test
    public void reconnectsTheBoundWatchOnlyWhenTheDeviceListHasIt() {
        DeviceSP.bind(app, AppSupport.MAC, 3);
        // Two cached devices: another address that is disabled, and the bound MAC, which is
        // enabled.
        SPUtil.setString(app, "CACHE_DEVICE_LIST", "[{\"address\":\"11:22:33:44:55:66\",\"enable\":false},"
                + "{\"address\":\"" + AppSupport.MAC + "\",\"enable\":true}]");
        launch();
        // Two seconds of looper time run before the sent broadcasts are searched for the connect
        // request.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.solriza.wear.CONNECT_BLUETOOTH".equals(i.getAction()) && AppSupport.MAC.equals(i.getStringExtra("mac"))));

        // Once the bound MAC is missing from the cached list, a launch clears the binding.
        SPUtil.setString(app, "CACHE_DEVICE_LIST", "[{\"address\":\"11:22:33:44:55:66\",\"enable\":true}]");
        launch();
        assertNull(DeviceSP.getBindDevice(app));
    }
}
