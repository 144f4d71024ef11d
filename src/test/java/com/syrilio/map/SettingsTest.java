/*
 * Robolectric tests of the settings panel on Home. They check that the radius, distance unit and
 * place chosen there reach a cafe search in MainListActivity, and that Home then shows the right
 * city and temperature. They also check that picking a new language stores it and restarts Home,
 * and that a place the geocoder cannot find changes nothing. settings() opens the panel from a
 * fresh Home, and cafes() builds a list screen with the extras that a nearby cafe search takes.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the settings button and runs the main looper until the radius seek bar can be found,
     * so callers can use the panel's views straight away.
     */
    static Home settings() throws Exception {
        Home home = HomeTest.home();
        home.findViewById(R.id.btn_setting).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.sb_radius) != null);
        return home;
    }

    static MainListActivity cafes(AppController app) throws Exception {
        // The extras give the place type under key and the search endpoint under type, plus an
        // image name and a title.
        Intent intent = new Intent(app, MainListActivity.class)
                .putExtra("key", "cafe").putExtra("type", "nearbysearch").putExtra("image", "cafe.png").putExtra("title", "Cafe");
        return Robolectric.buildActivity(MainListActivity.class, intent).setup().get();
    }

    @Test
    public void radiusUnitAndPlaceReachTheSearchTheListAndTheHomeScreen() throws Exception {
        Home home = settings();
        AppController app = (AppController) home.getApplication();
        SeekBar radius = home.findViewById(R.id.sb_radius);
        // The defaults are a radius of 3000, kilometers and the current location.
        assertEquals(3000, radius.getProgress());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_km)).isChecked());
        assertEquals("Kilometers", ((RadioButton) home.findViewById(R.id.rb_km)).getText().toString());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_current)).isChecked());

        // Shrinking the radius to 1000 and picking miles must both show up in the next search: the
        // first row's distance reads in miles, and the unit type becomes imperial.
        radius.setProgress(1000);
        home.findViewById(R.id.rb_mile).performClick();
        MainListActivity near = cafes(app);
        PlaceListTest.loaded(near, 2);
        assertEquals("0.34 mi away", PlaceListTest.text(PlaceListTest.row(PlaceListTest.list(near), 0), R.id.tv_distance));
        assertEquals("imperial", app.getUnittype());

        // London is registered with the host geocoder before Find, so that the typed name resolves
        // to these coordinates.
        HostGeocoder.named.put("london", HostGeocoder.address("London", "United Kingdom", "GB", 51.5074, -0.1278));
        ((EditText) home.findViewById(R.id.et_place)).setText("London");
        home.findViewById(R.id.bt_find).performClick();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_place)).isChecked());
        TextView city = home.findViewById(R.id.cur_loc);
        TextView temperature = home.findViewById(R.id.tv_temp);
        // Finding a place checks the place button. Home then shows the new city and its
        // temperature, which come from the replacement server, so the test waits for both.
        TestSupport.waitFor(() -> city.getText().toString().equals("London") && temperature.getText().toString().equals("6°C"));
        MainListActivity london = cafes(app);
        PlaceListTest.loaded(london, 1);
        assertEquals("Thames Coffee House", PlaceListTest.text(PlaceListTest.row(PlaceListTest.list(london), 0), R.id.tv_name_location));

        // Going back to the current location sets the flag again, and the city returns to Paris,
        // the device's geocoded address.
        home.findViewById(R.id.rb_current).performClick();
        assertTrue(app.getIsCurrentLoc());
        TestSupport.waitFor(() -> city.getText().toString().equals("Paris"));
    }

    @Test
    public void aNewLanguageIsStoredAndHomeStartsAgainInIt() throws Exception {
        Home home = settings();
        AppController app = (AppController) home.getApplication();
        ((Spinner) home.findViewById(R.id.sp_language)).setSelection(4);
        TestSupport.waitFor(() -> home.isFinishing());
        assertEquals("de", app.getLangId());
        assertEquals("Deutsche", app.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        // Together these two flags start Home in a fresh task with the old task cleared. The test
        // compares the whole flag set, so any extra flag would fail it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void aPlaceTheGeocoderCannotFindChangesNothing() throws Exception {
        Home home = settings();
        AppController app = (AppController) home.getApplication();
        ((EditText) home.findViewById(R.id.et_place)).setText("Atlantis");
        home.findViewById(R.id.bt_find).performClick();
        assertEquals("Place not found", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getIsCurrentLoc());
        assertEquals(0, app.getcLat(), 0);
        assertTrue(((RadioButton) home.findViewById(R.id.rb_current)).isChecked());
    }
}
