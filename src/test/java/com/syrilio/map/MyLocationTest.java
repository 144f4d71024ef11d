/*
 * Tests the my-location map in Home. It opens the browse tab and takes the GoogleMap from the
 * MapFragment, then checks the marker, the radius circle and the zoom. It taps the location button
 * and drives the search bar's popup menu to change the map type and open address details.
 * HostGeocoder supplies the address text, and clearing it shows the not-found toast. A second test
 * calls getZoomLevel directly on circles of several radii.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.syrilio.map.Fragments.FragmentMyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    /**
     * The shadow reports the resource id a drawable was loaded from, so the button's background is
     * compared by resource id.
     */
    static int background(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    static void menu(Home home, int item) {
        MaterialSearchBar bar = home.findViewById(R.id.searchBar);
        // Child 3 of the search bar is the view whose click opens the popup menu;
        // performIdentifierAction then runs a menu item as if the user chose it.
        bar.getChildAt(3).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void mapShowsTheLocationWithTheRadiusCircleAndTheMenuSetsMapTypes() throws Exception {
        Home home = HomeTest.home();
        home.findViewById(R.id.btn_browse).performClick();
        TestSupport.waitFor(() -> true);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) home.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);

        // map[0] is read right after getMapAsync, so this works only because the callback has
        // already run by then.
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Current Location", marker.getTitle());
        assertEquals(48.8566, marker.getPosition().latitude, 1e-4);
        assertEquals(R.drawable.icon_pin_location, marker.getIcon().resourceId);
        assertEquals(3000, map[0].getCircles().get(0).getRadius(), 0);
        // The zoom that fits 3000 m (12), then one step in.
        assertEquals(13, map[0].getZoom(), 0);

        Button button = home.findViewById(R.id.bt_my_location);
        // Shown (pressed), then redrawn on resume (released); each tap toggles it.
        assertEquals(R.drawable.ic_my_location, background(button));
        button.performClick();
        assertEquals(R.drawable.ic_my_location_pressed, background(button));
        // Toggling the button redraws it but adds no second marker.
        assertEquals(1, map[0].getMarkers().size());

        menu(home, R.id.action_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map[0].getMapType());
        menu(home, R.id.action_satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
        menu(home, R.id.action_traffic);
        // The traffic item selects the hybrid map type, not a separate traffic type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        menu(home, R.id.action_details);
        Dialog details = ShadowDialog.getLatestDialog();
        // The dialog text comes from the locality and country code of the address HostGeocoder
        // returns for any location.
        assertEquals("Area : Paris", ((TextView) details.findViewById(R.id.txt_1)).getText().toString());
        assertEquals("Country Code : FR", ((TextView) details.findViewById(R.id.txt_3)).getText().toString());

        // Over open sea the geocoder finds no address: a toast, not a crash.
        HostGeocoder.here = null;
        // With no address set, HostGeocoder.getFromLocation returns an empty list.
        menu(home, R.id.action_details);
        assertEquals("Location details not found", ShadowToast.getTextOfLatestToast());
        // No new dialog is created: the latest one is still the earlier details dialog.
        assertEquals(details, ShadowDialog.getLatestDialog());
    }

    @Test
    public void zoomFitsTheCircle() {
        FragmentMyLocation fragment = new FragmentMyLocation();
        // With no circle the method falls back to level 1.
        assertEquals(1, fragment.getZoomLevel(null));
        // 750 m lands on the same whole level as 1000 m (14), while 250 m, a quarter of 1000 m,
        // goes two levels further in, to 16.
        assertEquals(14, fragment.getZoomLevel(new Circle(new CircleOptions().radius(1000))));
        assertEquals(14, fragment.getZoomLevel(new Circle(new CircleOptions().radius(750))));
        assertEquals(16, fragment.getZoomLevel(new Circle(new CircleOptions().radius(250))));
    }
}
