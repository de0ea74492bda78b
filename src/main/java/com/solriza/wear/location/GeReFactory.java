/*
 * Factory that builds a new reverse-geocoding or geocoding implementation on every call, passing
 * the context along.
 */
package com.solriza.wear.location;

import android.content.Context;

public class GeReFactory {

    public static IReGe getReGeByType(int type) {
        return new BaiduGeRe();
    }

    public static IGeocoding getGeocodingType(Context context, int type) {
        return new GoogleGeocoding(context);
    }
}
