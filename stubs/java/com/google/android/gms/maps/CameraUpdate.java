/*
 * Stand-in for the Google Play services maps library, which no registry here serves: it lets the
 * app's code run. No map is drawn; the map keeps what it is given so that it can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    /** Null for a zoom step that keeps the target. */
    final LatLng target;
    final float zoom;
    final boolean relative;

    CameraUpdate(LatLng target, float zoom, boolean relative) {
        this.target = target;
        this.zoom = zoom;
        this.relative = relative;
    }
}
