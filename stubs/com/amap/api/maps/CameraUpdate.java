// Stand-in for Amap's CameraUpdate: a change of where the map looks; written from this app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera after this change, for a map view of the given size. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
