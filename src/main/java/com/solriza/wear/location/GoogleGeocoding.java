/*
 * start records the listener, picks a provider, hands over the last known fix if there is one, and
 * then registers for updates on the main looper. So onSuccess can run once inside start, before
 * any live update. stop unregisters the single shared LocationListener, and reStart runs stop and
 * then start with the stored listener. Missing providers and a missing permission reach the caller
 * through onFail rather than as exceptions.
 */
package com.solriza.wear.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The phone's own position from the platform LocationManager: the last known fix at once, then
 * each new fix until stop(). GPS is used first when the option asks for it and GPS is on,
 * otherwise the network provider, otherwise GPS.
 */
public class GoogleGeocoding implements IGeocoding {
    private final LocationManager locationManager;
    private SiLoOption option = new SiLoOption();
    /**
     * Null until start; kept so that reStart can reuse it and deliver can reach it.
     */
    private ISiLoResponseListener listener;

    /**
     * One instance for the whole object, so removeUpdates removes exactly the registration that
     * requestLocationUpdates made.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public GoogleGeocoding(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOption(SiLoOption option) {
        this.option = option;
    }

    @Override
    public void reStart() {
        // Stopping first and picking the provider again lets a restart move, for example, from
        // network to GPS once GPS has been switched on.
        stop();
        start(listener);
    }

    @Override
    public void start(ISiLoResponseListener listener) {
        this.listener = listener;
        String provider = pickProvider();
        // Null only when both GPS and network are off.
        if (provider == null) {
            listener.onFail("location is switched off");
            return;
        }
        try {
            // A stale fix can arrive at once here, before any fresh one.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
            // With a minimum time of 0 and a minimum distance of 0, every fix the provider
            // produces is delivered, unthrottled, on the main thread.
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener.onFail("no location permission");
        }
    }

    @Override
    public void stop() {
        locationManager.removeUpdates(locationListener);
    }

    /**
     * GPS on with gpsFirst gives GPS. With gpsFirst false, or GPS off, the network provider is
     * used when it is on. Otherwise GPS is used if it is on, and null is returned when both are
     * off.
     */
    private String pickProvider() {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps && option.isGpsFirst()) {
            return LocationManager.GPS_PROVIDER;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return gps ? LocationManager.GPS_PROVIDER : null;
    }

    private void deliver(Location location) {
        if (listener != null) {
            listener.onSuccess(new Latlng(location.getLatitude(), location.getLongitude()));
        }
    }

    public static class SiLoOption {
        private boolean gpsFirst;

        public SiLoOption setGpsFirst(boolean gpsFirst) {
            this.gpsFirst = gpsFirst;
            return this;
        }

        public boolean isGpsFirst() {
            return gpsFirst;
        }
    }
}
