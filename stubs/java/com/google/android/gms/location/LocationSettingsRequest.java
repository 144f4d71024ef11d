/*
 * Stand-in for Google Play services' location API (the device's location service, not rebuilt):
 * it takes the calls and does nothing.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
