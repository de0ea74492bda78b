// Stand-in for Google Maps' CameraUpdateFactory: centre-and-zoom and bounds camera changes; written from this app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate() {
            @Override
            void apply(GoogleMap map) {
                map.cameraTarget = latLng;
                map.cameraZoom = zoom;
            }
        };
    }

    /** Centres the bounds; with no map drawn there is no viewport to fit, so the zoom stays. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            void apply(GoogleMap map) {
                map.cameraTarget = bounds.getCenter();
            }
        };
    }
}
