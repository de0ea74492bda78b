/*
 * Holds the locator that GeReFactory returns and forwards start and stop to it unchanged. The
 * GoogleGeocoding option is passed on only when the locator is of that class and an option was
 * supplied.
 */
package com.solriza.wear.location;

import android.content.Context;

/**
 * Gets the phone's position through the locator GeReFactory gives.
 */
public class GeocodingManager {
    private final IGeocoding geocoding;

    public GeocodingManager(Context context, GeoOption option) {
        // The factory has one locator, whatever the type.
        geocoding = GeReFactory.getGeocodingType(context, 0);
        // Without an option, GoogleGeocoding keeps its own default, which does not prefer GPS.
        if (geocoding instanceof GoogleGeocoding && option.option != null) {
            ((GoogleGeocoding) geocoding).setOption(option.option);
        }
    }

    public void start(IGeocoding.ISiLoResponseListener listener) {
        geocoding.start(listener);
    }

    public void stop() {
        geocoding.stop();
    }

    public static class GeoOption {
        /**
         * Stays null unless setOption is called; setOption returns this so the call can be
         * chained.
         */
        private GoogleGeocoding.SiLoOption option;

        public GeoOption setOption(GoogleGeocoding.SiLoOption option) {
            this.option = option;
            return this;
        }
    }
}
