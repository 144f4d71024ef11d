/*
 * Stand-in for the Google Mobile Ads library (an ad service, not rebuilt): it lets the app's code
 * run, and no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
