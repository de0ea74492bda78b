// Stand-in for Google Maps' CameraUpdate: a change of where the map looks; written from this app's calls.
package com.google.android.gms.maps;

public abstract class CameraUpdate {
    abstract void apply(GoogleMap map);
}
