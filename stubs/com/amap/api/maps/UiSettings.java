// Stand-in for Amap's UiSettings: this map draws no zoom buttons; written from this app's calls.
package com.amap.api.maps;

public class UiSettings {
    /** The stand-in map has no zoom buttons, so there are none to show or hide. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
