/* Stand-in for the Google Maps Android API, whose renderer cannot run here: see the README. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
