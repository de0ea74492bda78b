// Stand-in for Amap's CameraUpdateFactory: zoom, position and fit-to-bounds camera changes; written from this app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return position;
            }
        };
    }

    /** Centres the bounds and zooms so they fit inside the view less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
                double dx = MapView.mercatorX(ne.longitude) - MapView.mercatorX(sw.longitude);
                double dy = MapView.mercatorY(sw.latitude) - MapView.mercatorY(ne.latitude);
                double fit = Math.min((width - 2.0 * padding) / (MapView.TILE * dx), (height - 2.0 * padding) / (MapView.TILE * dy));
                float zoom = c.zoom;
                if (fit > 0) {
                    zoom = (float) Math.max(3, Math.min(20, Math.log(fit) / Math.log(2)));
                }
                return new CameraPosition(center, zoom, 0, 0);
            }
        };
    }
}
