// Stand-in for Google Maps' BitmapDescriptor: the drawable resource of a marker icon; written from this app's calls.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
