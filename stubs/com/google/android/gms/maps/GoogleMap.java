/* Stand-in for the Google Maps Android API, whose renderer cannot run here: see the README. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps what it is given: the lines, the markers and the camera's target and zoom. */
public class GoogleMap {
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float zoom;

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    /**
     * Applies at once, unlike Maps, which moves the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        update.applyTo(this);
    }
}
