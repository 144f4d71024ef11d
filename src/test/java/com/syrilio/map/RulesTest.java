/*
 * Robolectric tests that pin down several app rules one at a time: how Constants.getUrl lays out a
 * Places request, which point Requests.CalculationByDistance measures from, which device settings
 * make makeGPSValidation fail and with what toast, and that Home.isValidEmail accepts only a whole
 * address. Each device test starts from TestSupport.paris(), and the GPS test then changes its
 * defaults (GPS on in high-accuracy mode, mock locations "0") one at a time.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.syrilio.map.Utils.AppController;
import com.syrilio.map.Utils.Constants;
import com.syrilio.map.Utils.Requests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void getUrlBuildsNearbyAndTextSearches() {
        // The first argument picks the endpoint path; then come latitude and longitude, the radius
        // string, the sensor flag, the type or query text, language, key and page token, which the
        // URL puts in a fixed order with the radius copied as given (3000 here).
        assertEquals("https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=12.5,77.25&radius=3000&type=cafe"
                        + "&sensor=false&key=K&language=en&pagetoken=T",
                Constants.getUrl("nearbysearch", 12.5, 77.25, "3000", false, "cafe", "en", "K", "T"));
        // For textsearch the fifth value goes under query= instead of type=, the doubles 1 and 2
        // print as 1.0,2.0, the already encoded text is kept as it is, and a token with nothing in
        // it still leaves pagetoken= at the end.
        assertEquals("https://maps.googleapis.com/maps/api/place/textsearch/json?location=1.0,2.0&radius=500.0&query=coffee%20shop"
                        + "&sensor=true&key=K&language=fr&pagetoken=",
                Constants.getUrl("textsearch", 1, 2, "500.0", true, "coffee%20shop", "fr", "K", ""));
    }

    @Test
    public void distanceIsMeasuredFromTheLocationInUse() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        app.setLat(0);
        app.setLongi(0);
        app.setcLat(1);
        app.setcLongi(0);
        Requests requests = new Requests(app);
        // The current location is in use by default, so the distance runs from (0,0) to (1,0), one
        // degree of latitude, and is printed with two decimals as 111.19.
        assertEquals("111.19", requests.CalculationByDistance("1", "0"));
        app.setIsCurrentLoc(false);
        // With the current location off, the distance runs from the chosen place (cLat 1, cLongi
        // 0) to the same point, so it is 0.00.
        assertEquals("0.00", requests.CalculationByDistance("1", "0"));
    }

    @Test
    public void gpsValidationNeedsGpsHighAccuracyAndNoMockLocations() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        Requests requests = new Requests(app);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // This first check passes because TestSupport left GPS on in high-accuracy mode with mock
        // locations off.
        assertTrue(requests.makeGPSValidation(app));

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        assertFalse(requests.makeGPSValidation(app));
        assertEquals("Set Accurecy To High", ShadowToast.getTextOfLatestToast());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        assertFalse(requests.makeGPSValidation(app));
        assertEquals("Mock Location Is On", ShadowToast.getTextOfLatestToast());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Earlier toasts are cleared so that showedToast can only see what this call shows.
        ShadowToast.reset();
        assertFalse(requests.makeGPSValidation(app));
        assertTrue(ShadowToast.showedToast("Please Turn On GPS"));
    }

    @Test
    public void emailMustMatchTheWholePattern() {
        // Null fails, empty fails, a domain without a dot fails, and text after a valid address
        // fails, so the pattern must match the whole string and not just part of it.
        assertFalse(Home.isValidEmail(null));
        assertFalse(Home.isValidEmail(""));
        assertFalse(Home.isValidEmail("anne@mail"));
        assertFalse(Home.isValidEmail("anne@mail.example trailing"));
        assertTrue(Home.isValidEmail("anne@mail.example"));
    }
}
