/*
 * Stand-in for Google Play services' location API (the device's location service, not rebuilt):
 * it takes the calls and does nothing.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
