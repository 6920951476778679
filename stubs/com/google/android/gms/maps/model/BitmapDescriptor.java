/* Stand-in for the Google Maps Android API, whose renderer cannot run here: see the README. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
