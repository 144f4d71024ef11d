/*
 * Stand-in for the Google Play services maps library, which no registry here serves: it lets the
 * app's code run. No map is drawn; the map keeps what it is given so that it can be read back.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
