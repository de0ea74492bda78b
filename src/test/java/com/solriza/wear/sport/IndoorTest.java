/*
 * Runs the three indoor workout screens under Robolectric. The treadmill run gets fake step-sensor
 * events, free training gets heart-rate and step broadcasts, and the plank is stopped at once.
 * stopAndUpload pauses and stops a screen, waits for it to finish and returns the server id
 * carried to the detail screen it opens. The tests use that id to fetch the uploaded record
 * through SportSupport.detail and check its type, steps, distance, heart rate and calories. setUp
 * signs in a 170 cm, 60 kg user with no unfinished workout; the distance and calorie figures rely
 * on these values.
 */
package com.solriza.wear.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.SportHIITActivity;
import com.solriza.wear.ui.activity.SportIndoorRunningActivity;
import com.solriza.wear.ui.activity.SportPlankActivity;
import com.solriza.wear.ui.activity.SportSceneDetailHIITActivity;
import com.solriza.wear.ui.activity.SportSceneDetailIndoorRunningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** J37: treadmill run on the phone's step sensors, free training with the watch's heart rate, plank. */
@RunWith(RobolectricTestRunner.class)
public class IndoorTest {
    @Before
    public void setUp() {
        SportSupport.begin();
    }

    /** Pause, stop, and the detail screen of the uploaded workout: its server id. */
    private static long stopAndUpload(Activity activity, Class<?> detail) {
        // Clicks go through SportSupport.click, which waits 350 ms first so a click is not ignored
        // as a repeat of the one before.
        SportSupport.click(activity.findViewById(R.id.ibPause));
        SportSupport.click(activity.findViewById(R.id.ibStop));
        // Finishing is what marks the end of the stop, so the detail intent is read only after it.
        TestSupport.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        return next.getLongExtra("id", 0);
    }

    @Test
    public void treadmillRunCountsStepsIntoDistance() {
        PackageManager pm = SportSupport.app().getPackageManager();
        // The features and sensors are set up before the screen is built, so they are present when
        // it is created and registers its listeners.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true);
        SensorManager sensors = (SensorManager) SportSupport.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(counter);
        shadowOf(sensors).addSensor(detector);
        SportIndoorRunningActivity activity = Robolectric.buildActivity(SportIndoorRunningActivity.class).setup().get();
        // steps since boot: the first reading is the start; 500 more, then two single steps
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1000}).build(), counter);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1500}).build(), counter);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1}).build(), detector);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1}).build(), detector);
        TextView distance = activity.findViewById(R.id.tvDistance);
        // 502 steps of 0.37 * 170 cm
        TestSupport.await(() -> distance.getText().toString().equals("0.32"));
        // 502 steps at 62.9 cm each make 31,576 cm, which is 0.3158 km and is shown to two
        // decimals as 0.32. The stored distance matches to within 0.001.
        JsonObject run = SportSupport.detail(stopAndUpload(activity, SportSceneDetailIndoorRunningActivity.class));
        assertEquals(2, run.get("type").getAsInt());
        assertEquals(502, run.get("step").getAsInt());
        // The calorie rule below gives 60 * 0.3158 * 1.036 = 19.63, which is stored as 19.6.
        assertEquals(0.32, run.get("distance").getAsDouble(), 0.001);
        // 60 kg * 0.3158 km * 1.036
        assertEquals(19.6, run.get("calorie").getAsDouble(), 0.001);
    }

    @Test
    public void freeTrainingRecordsWatchHeartRateAndSteps() {
        // A device is bound before the screen is built. The two broadcasts then stand in for the
        // watch's heart-rate and step reports.
        DeviceSP.bind(SportSupport.app(), "C1:16:00:00:00:01", 8);
        SportHIITActivity activity = Robolectric.buildActivity(SportHIITActivity.class).setup().get();
        SportSupport.app().sendBroadcast(new Intent("com.solriza.wear.heart.rate.now").putExtra("hr", 96));
        SportSupport.app().sendBroadcast(new Intent("com.solriza.wear.sport.now").putExtra("step", 120));
        TextView time = activity.findViewById(R.id.tvTime);
        // Waiting for 00:00:10 gives a real duration for the calorie check, and the detail point
        // count is asserted to be at least one.
        TestSupport.await(() -> time.getText().toString().equals("00:00:10"));
        JsonObject training = SportSupport.detail(stopAndUpload(activity, SportSceneDetailHIITActivity.class));
        // For example, a duration of 10,000 ms gives 8 * 60 * 10 / 1000 = 4.8. The 0.06 tolerance
        // allows for the stored value being rounded.
        assertEquals(4, training.get("type").getAsInt());
        assertEquals(120, training.get("step").getAsInt());
        assertEquals(96, training.get("avgHr").getAsInt());
        assertTrue(training.getAsJsonArray("details").size() >= 1);
        // Only one heart rate was sent, so every detail point must carry 96.
        for (JsonElement point : training.getAsJsonArray("details")) {
            assertEquals(96, point.getAsJsonObject().get("hr").getAsInt());
        }
        // the app's rule: 8 * kg * seconds / 1000
        assertEquals(8 * 60 * training.get("duration").getAsLong() / 1_000_000.0, training.get("calorie").getAsDouble(), 0.06);
    }

    @Test
    public void plankUnderTenSecondsIsNotKept() {
        // The plank is stopped well under ten seconds. Confirming the dialog discards it: the
        // screen finishes and no unfinished workout is left in the database.
        SportPlankActivity activity = Robolectric.buildActivity(SportPlankActivity.class).setup().get();
        SportSupport.click(activity.findViewById(R.id.ibStop));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(DBHelper.getSportScene());
    }
}
