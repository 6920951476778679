/* Stand-in for the Google Maps Android API, whose renderer cannot run here: see the README. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    void applyTo(GoogleMap map) {
        if (target != null) map.cameraTarget = target;
        if (zoom != null) map.zoom = zoom;
    }
}
