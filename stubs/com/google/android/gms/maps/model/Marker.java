/* Stand-in for the Google Maps Android API, whose renderer cannot run here: see the README. */
package com.google.android.gms.maps.model;

public class Marker {
    public final LatLng position;
    public String title;

    public Marker(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
