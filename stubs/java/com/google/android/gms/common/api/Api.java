/*
 * Stand-in for Google Play services' location API (the device's location service, not rebuilt):
 * it takes the calls and does nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
}
