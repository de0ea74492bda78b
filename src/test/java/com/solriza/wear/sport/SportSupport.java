package com.solriza.wear.sport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Workouts: a signed-in user with location granted, the service a screen starts, GPS fixes, workouts on the backend. */
final class SportSupport {
    static final String API = "http://watch2.example/api/v1/sport/";

    private SportSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A signed-in user of 170 cm and 60 kg, location granted and GPS on, no unfinished workout. */
    static void begin() {
        User user = TestSupport.signIn();
        user.setWeight(60);
        user.setHeight(170);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DBHelper.deleteSportScene();
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Does Android's part for the service a screen started: creates it and hands it the start intent. */
    static <T extends Service> T runStartedService(Class<T> type) {
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** A GPS fix, the n-th of a walk north; n * 0.0002 degrees is 22 m. Waits a second first, as fixes come. */
    static Location fix(int n, float accuracy) {
        sleep(1100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52 + n * 0.0002);
        fix.setLongitude(13.40);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(n * 3_000_000_000L);
        return fix;
    }

    /** Clicks as a user does: xUtils ignores a click that follows another within 300 ms. */
    static void click(View view) {
        sleep(350);
        view.performClick();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A workout the user uploaded earlier; returns its server id. */
    static long workout(int type, double distance, double calorie, long sportTime, int locType) {
        JsonObject answer = TestSupport.call(API + "uploadSportScene?token=" + WatchApplication.user.getToken() + "&scene=" + type
                + "&beginTime=2024-05-02+07:00:00&endTime=2024-05-02+07:30:00"
                + "&sportTime=" + sportTime + "&distance=" + distance + "&calorie=" + calorie + "&locType=" + locType + "&paces=300,330");
        return answer.get("data").getAsLong();
    }

    static JsonObject detail(long id) {
        return TestSupport.call(API + "getSportSceneDetail?token=" + WatchApplication.user.getToken() + "&id=" + id).getAsJsonObject("data");
    }
}
