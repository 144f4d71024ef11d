package com.syrilio.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part of a run, shared by the tests and the start: the device's state (network
 * connected by Robolectric's default, GPS on in high-accuracy mode, mock locations "0", a location
 * fix and its geocoded address) and the replacement server of stubs/.
 */
public final class TestSupport {
    public static final double PARIS_LAT = 48.8566;
    public static final double PARIS_LNG = 2.3522;

    private TestSupport() {
    }

    public static Application device(double lat, double lng, String city, String country, String countryCode) throws Exception {
        server.ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS and network providers on: high-accuracy mode.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        HostGeocoder.here = HostGeocoder.address(city, country, countryCode, lat, lng);
        return app;
    }

    public static Application paris() throws Exception {
        return device(PARIS_LAT, PARIS_LNG, "Paris", "France", "FR");
    }

    /**
     * Runs the main looper, its clock moving with the wall clock, until the condition holds: answers
     * from the server and delayed work arrive on it.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
