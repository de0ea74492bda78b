/*
 * Grants the location permission set and gives the GPS provider a last known fix. It then starts
 * MainActivity and polls with TestSupport.await until CURRENT_LOCATION is stored, because the
 * value is not written during setup itself. The stored text holds longitude, latitude, country and
 * city, with the last two coming from the backend that TestSupport starts.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** J42: once location may be used, the app keeps the phone's position and city. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Test
    public void storesPositionCountryAndCityOfTheGpsFix() {
        TestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Location is only read once these permissions are held, so they are granted before the
        // screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.55);
        fix.setLongitude(114.05);
        // The fix must exist before MainActivity starts; the stored value lists longitude 114.05
        // ahead of latitude 22.55.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> SPUtil.getString(app, "CURRENT_LOCATION", null) != null);
        // The Baidu geocoder (the backend's stand-in) names the nearest city
        assertEquals("114.05,22.55,中国,深圳市", SPUtil.getString(app, "CURRENT_LOCATION", null));
    }
}
