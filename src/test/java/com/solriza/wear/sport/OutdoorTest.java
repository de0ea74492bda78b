/*
 * Records outdoor workouts from start to upload. A screen started with a sport type starts a
 * location service, and runStartedService creates that service from its start intent. GPS fixes
 * then reach the service through the shadow LocationManager, or go straight to
 * SportService.onLocationChanged for the Amap screen. stop waits for a time tick before pausing
 * and stopping. openedDetail checks which detail screen opens and that no local unfinished workout
 * remains, and returns the server id whose record the tests fetch from the backend.
 * SportSupport.fix places each fix 22 m further north and waits a second before it, which the
 * distances and point counts below rely on.
 */
package com.solriza.wear.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.service.SportGoogleService;
import com.solriza.wear.service.SportService;
import com.solriza.wear.ui.activity.SportOutdoorActivity;
import com.solriza.wear.ui.activity.SportOutdoorCyclingAmapActivity;
import com.solriza.wear.ui.activity.SportOutdoorRunningGoogleActivity;
import com.solriza.wear.ui.activity.SportOutdoorWalkingGoogleActivity;
import com.solriza.wear.ui.activity.SportSceneDetailCyclingAmapActivity;
import com.solriza.wear.ui.activity.SportSceneDetailGoogleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.Date;

/** J36: outdoor workouts recorded from GPS fixes, stopped, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class OutdoorTest {
    @Before
    public void setUp() {
        SportSupport.begin();
    }

    private static <T extends SportOutdoorActivity> T start(Class<T> screen, int type) {
        // The type extra chooses the sport: 1 is a run, 3 a ride and 10 a walk, and the uploaded
        // record reports it back.
        return Robolectric.buildActivity(screen, new Intent().putExtra("type", type)).setup().get();
    }

    /** Pause, then stop, once the screen has had a time tick with the latest totals. */
    private static void stop(SportOutdoorActivity activity) {
        // Idling first runs the queued updates. The wait for the time text to change then ensures
        // a tick has run after the last fix, so the totals at stop include it.
        ShadowLooper.idleMainLooper();
        TextView time = activity.findViewById(R.id.tvTime);
        String shown = time.getText().toString();
        TestSupport.await(() -> !time.getText().toString().equals(shown));
        SportSupport.click(activity.findViewById(R.id.ibPause));
        // Idling between pause and stop lets the pause be handled before the stop click.
        ShadowLooper.idleMainLooper();
        SportSupport.click(activity.findViewById(R.id.ibStop));
    }

    private static long openedDetail(SportOutdoorActivity activity, Class<?> detail) {
        TestSupport.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        // After a successful upload, no unfinished workout is left in the local database.
        assertNull(DBHelper.getSportScene());
        return next.getLongExtra("id", 0);
    }

    @Test
    public void recordsRunWithGoogleAndUploadsIt() {
        SportOutdoorRunningGoogleActivity activity = start(SportOutdoorRunningGoogleActivity.class, 1);
        SportSupport.runStartedService(SportGoogleService.class);
        // fix 3 comes during a pause: the 44 m moved while paused and the first step after it do not count
        for (int n : new int[]{0, 1, 3, 4}) {
            // Before fix 3 pause is clicked, and before fix 4 keep resumes, so only fixes 0 and 1
            // arrive while running.
            if (n > 1) {
                SportSupport.click(activity.findViewById(n == 3 ? R.id.ibPause : R.id.ibKeep));
                ShadowLooper.idleMainLooper();
            }
            Location fix = SportSupport.fix(n, 5);
            // Every fix gets this longitude, so the stored points must keep the negative value;
            // point 1 is checked.
            fix.setLongitude(-73.98); // west of Greenwich
            shadowOf(SportSupport.locationManager()).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        stop(activity);
        JsonObject run = SportSupport.detail(openedDetail(activity, SportSceneDetailGoogleActivity.class));
        assertEquals(1, run.get("type").getAsInt());
        // locType 1 marks a record made on the Google screens; the Amap ride reports 0.
        assertEquals(1, run.get("locType").getAsInt());
        // Only the 22 m from fix 0 to fix 1 counts. That is 0.0223 km, which matches 0.02 to
        // within 0.001.
        assertEquals(0.02, run.get("distance").getAsDouble(), 0.001);
        // 60 kg * 0.0223 km * 1.036, to one decimal
        assertEquals(1.4, run.get("calorie").getAsDouble(), 0.01);
        assertEquals(2, run.getAsJsonArray("details").size());
        assertEquals(-73.98, run.getAsJsonArray("details").get(1).getAsJsonObject().get("longitude").getAsDouble(), 0.0001);
    }

    /** In China the Amap screens record through SportService; the Amap SDK's fixes are handed to it here. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void recordsRideWithAmapInChina() {
        SportOutdoorCyclingAmapActivity activity = start(SportOutdoorCyclingAmapActivity.class, 3);
        SportService service = SportSupport.runStartedService(SportService.class);
        service.onLocationChanged(new AMapLocation(SportSupport.fix(0, 5)));
        // With fix 1 dropped, the track goes from fix 0 straight to fix 2. That is 44 m, or 0.04
        // km, with two points.
        service.onLocationChanged(new AMapLocation(SportSupport.fix(1, 80))); // too inaccurate: dropped
        service.onLocationChanged(new AMapLocation(SportSupport.fix(2, 5)));
        stop(activity);
        JsonObject ride = SportSupport.detail(openedDetail(activity, SportSceneDetailCyclingAmapActivity.class));
        assertEquals(3, ride.get("type").getAsInt());
        assertEquals(0, ride.get("locType").getAsInt());
        assertEquals(0.04, ride.get("distance").getAsDouble(), 0.001);
        assertEquals(2, ride.getAsJsonArray("details").size());
        // Stopping the ride also stops the location service.
        assertEquals(SportService.class.getName(), shadowOf(SportSupport.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void discardsWalkUnderTenMetres() {
        SportOutdoorWalkingGoogleActivity activity = start(SportOutdoorWalkingGoogleActivity.class, 10);
        SportSupport.runStartedService(SportGoogleService.class);
        // A single fix gives no distance, which is below the 10 m minimum, so stopping asks to
        // discard. Confirming finishes the screen, stops the service and leaves nothing stored.
        shadowOf(SportSupport.locationManager()).simulateLocation(SportSupport.fix(0, 5));
        stop(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(SportGoogleService.class.getName(), shadowOf(SportSupport.app()).getNextStoppedService().getComponent().getClassName());
        assertNull(DBHelper.getSportScene());
    }

    @Test
    public void addsUpTheShortStepsOfAWalk() {
        SportOutdoorWalkingGoogleActivity activity = start(SportOutdoorWalkingGoogleActivity.class, 10);
        SportSupport.runStartedService(SportGoogleService.class);
        // 5.6 m between fixes: every second fix is more than 10 m from the last recorded point
        for (int n = 0; n < 5; n++) {
            Location fix = SportSupport.fix(n, 5);
            // This replaces the latitude set by fix with steps of 0.00005 degrees, about 5.6 m.
            // Fixes 0, 2 and 4 are 11.1 m apart and are recorded, giving 3 points and 22.2 m, or
            // 0.02 km.
            fix.setLatitude(52.52 + n * 0.00005);
            shadowOf(SportSupport.locationManager()).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        stop(activity);
        JsonObject walk = SportSupport.detail(openedDetail(activity, SportSceneDetailGoogleActivity.class));
        assertEquals(0.02, walk.get("distance").getAsDouble(), 0.001);
        assertEquals(3, walk.getAsJsonArray("details").size());
    }

    /**
     * An unfinished run resumed from the database; its 45 points go up 20 at a time, each batch deleted locally.
     * The phone's step sensors count on from its stored steps, and its stride list goes on.
     */
    @Test
    public void uploadsTrackInBatchesOfTwenty() {
        // The stored scene is an unfinished run begun ten minutes ago, with 9 minutes of sport
        // time, 1.2 km, 1500 steps and two stride values.
        SportScene scene = new SportScene();
        scene.setType(1);
        scene.setStartTime(new Date(System.currentTimeMillis() - 600_000));
        scene.setSportTime(540_000);
        scene.setDistance(1.2f);
        scene.setStep(1500);
        scene.setStrideFrequency("120,130");
        DBHelper.add(scene);
        // 45 track points, 12 s apart, are stored under the scene's id. In batches of twenty, that
        // makes uploads of 20, 20 and 5.
        for (int i = 0; i < 45; i++) {
            SportSceneDetail point = new SportSceneDetail();
            point.setSportId(scene.getId());
            point.setTime(new Date(scene.getStartTime().getTime() + i * 12_000L));
            point.setLatitude(52.52 + i * 0.0002);
            point.setLongitude(13.4);
            DBHelper.add(point);
        }
        // As in the treadmill test, the sensors and features exist before the screen is created.
        SensorManager sensors = SportSupport.app().getSystemService(SensorManager.class);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(counter);
        shadowOf(sensors).addSensor(detector);
        shadowOf(SportSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        shadowOf(SportSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true);
        SportOutdoorRunningGoogleActivity activity = start(SportOutdoorRunningGoogleActivity.class, 1);
        SportSupport.runStartedService(SportGoogleService.class);
        // a step detected before the counter's first reading (which holds it), then 40 more
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1}).build(), detector);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{9000}).build(), counter);
        // 9040 - 9000 adds 40 to the stored 1500, giving 1540. The early detector step is already
        // inside the counter's first reading, so it is not added again.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{9040}).build(), counter);
        stop(activity);
        // For up to 15 s, main-thread tasks run one at a time until the local point count drops
        // from 45. This lets the next check see the state after the first batch only.
        long end = System.currentTimeMillis() + 15000;
        while (DBHelper.getSportSceneDetails(scene.getId()).size() == 45 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            SportSupport.sleep(5);
        }
        // The first batch of 20 has been uploaded and deleted locally, leaving 25.
        assertEquals(25, DBHelper.getSportSceneDetails(scene.getId()).size());
        JsonObject run = SportSupport.detail(openedDetail(activity, SportSceneDetailGoogleActivity.class));
        // All 45 points reach the backend. The distance stays at the stored 1.2 because no new
        // fixes came, and the stride list is sent as a JSON array.
        assertEquals(45, run.getAsJsonArray("details").size());
        assertEquals(1.2, run.get("distance").getAsDouble(), 0.001);
        assertEquals(1540, run.get("step").getAsInt());
        assertEquals("[120,130]", run.get("strideFrequency").toString());
        // Once the upload is done, every local point of the scene has been deleted.
        assertEquals(0, DBHelper.getSportSceneDetails(scene.getId()).size());
    }
}
