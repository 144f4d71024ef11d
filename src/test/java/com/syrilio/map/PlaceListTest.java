/*
 * Tests the place list screen. open() sets the app's location to the Paris coordinates and city
 * and starts MainListActivity with key, type, image and title extras. loaded() waits for an exact
 * row count, row() scrolls to a position and waits for its view, and map() reads the
 * SupportMapFragment's GoogleMap. The tests cover nearby rows, pins, favouriting and opening
 * details, then a toolbar text search with sorting and paging on scroll, and last an empty search
 * that is searched again.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.syrilio.map.Database.DataBase;
import com.syrilio.map.Models.MainListModel;
import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceListTest {

    /** The list as the home grid (nearbysearch) or the search bar (textsearch) opens it. */
    static MainListActivity open(String key, String type, String image, String title) throws Exception {
        AppController app = (AppController) TestSupport.paris();
        // The location and city are set before the activity is built; row distances such as 0.54
        // km are measured from this point.
        app.setLat(TestSupport.PARIS_LAT);
        app.setLongi(TestSupport.PARIS_LNG);
        app.setCity("Paris");
        Intent intent = new Intent(app, MainListActivity.class)
                .putExtra("key", key).putExtra("type", type).putExtra("image", image).putExtra("title", title);
        return Robolectric.buildActivity(MainListActivity.class, intent).setup().get();
    }

    static RecyclerView list(MainListActivity activity) {
        return activity.findViewById(R.id.mainlist_recycle);
    }

    static RecyclerView loaded(MainListActivity activity, int rows) throws Exception {
        RecyclerView list = list(activity);
        // Waits for exactly rows items, not at least that many, so a call made after the next page
        // has loaded must pass the new total.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    static View row(RecyclerView list, int position) throws Exception {
        // A row that is off screen has no holder until it is scrolled in and laid out, hence the
        // scroll and then the wait.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static GoogleMap map(MainListActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Holds the map only if getMapAsync ran its callback before returning; otherwise this is
        // null.
        return map[0];
    }

    @Test
    public void nearbySearchShowsRowsAndPinsAndARowOpensItsDetails() throws Exception {
        MainListActivity activity = open("cafe", "nearbysearch", "cafe.png", "Cafe");
        RecyclerView list = loaded(activity, 6);
        View first = row(list, 0);
        assertEquals("Cafe Saint-Michel", text(first, R.id.tv_name_location));
        assertTrue(text(first, R.id.tv_sumary).endsWith("Paris"));
        assertEquals("0.54 km away", text(first, R.id.tv_distance));
        assertEquals("Open", text(first, R.id.tv_open));
        assertEquals("Cafe", activity.getSupportActionBar().getTitle().toString());

        List<Marker> markers = map(activity).getMarkers();
        // 6 place pins plus one "My Location" marker, added last at index 6.
        assertEquals(7, markers.size());
        assertEquals(R.drawable.icon_pin_cafe, markers.get(0).getIcon().resourceId);
        assertEquals("My Location", markers.get(6).getTitle());

        // Ticking a row's favourite box writes the place to the database with LOC_ISFAV "true".
        first.findViewById(R.id.cb_add_favorite).performClick();
        DataBase db = new DataBase(activity).open();
        Cursor saved = db.getPostbyPostid("p13");
        assertTrue(saved.moveToFirst());
        assertEquals("true", saved.getString(saved.getColumnIndex(DataBase.LOC_ISFAV)));
        db.close();

        // The row is fetched again instead of reusing first, since the holder at position 0 may
        // have been rebound after the favourite tap.
        row(list, 0).findViewById(R.id.line1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), details.getComponent().getClassName());
        // "pos" travels as the string "0", and "model" carries the list's places with p13 first,
        // so details can find the place by position.
        assertEquals("0", details.getStringExtra("pos"));
        assertEquals("p13", ((ArrayList<MainListModel>) details.getSerializableExtra("model")).get(0).getPid());
    }

    static SearchView toolbarSearch(MainListActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void scrollingToTheEndFetchesTheNextPageInTheChosenOrder() throws Exception {
        // A text search from the toolbar of the cafe list: its next page is a text search too.
        MainListActivity activity = open("cafe", "nearbysearch", "cafe.png", "Cafe");
        loaded(activity, 6);
        // Passing true submits the query, which reloads this same activity with 20 results.
        toolbarSearch(activity).setQuery("food", true);
        RecyclerView list = loaded(activity, 20);
        // The first pin keeps the cafe drawable of the list's image extra.
        assertEquals(R.drawable.icon_pin_cafe, map(activity).getMarkers().get(0).getIcon().resourceId);

        // The sort menu of the toolbar: by rating, lowest first.
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        sort.getMenu().performIdentifierAction(R.id.sort_by_rating, 0);
        list.scrollBy(0, 100000);
        // Scrolling far past the end loads the next page: 20 rows plus 8 more gives 28.
        list = loaded(activity, 28);
        Marker second = null;
        for (Marker marker : map(activity).getMarkers()) {
            second = marker.getTitle().equals("Soho Noodle Bar") ? marker : second;
        }
        // A place from the added page gets the restaurant pin, so pins don't all come from the
        // list's image.
        assertEquals(R.drawable.icon_pin_restaurant, second.getIcon().resourceId);
        ArrayList<MainListModel> places = activity.arrayList;
        // Every neighbouring pair, added page included, must be in non-decreasing rating order.
        for (int i = 1; i < places.size(); i++) {
            assertTrue(places.get(i - 1).getRating() <= places.get(i).getRating());
        }

        sort.getMenu().performIdentifierAction(R.id.sort_by_distance, 0);
        for (int i = 1; i < places.size(); i++) {
            // Distances are stored as strings, so they are parsed before they are compared.
            assertTrue(Double.parseDouble(places.get(i - 1).getDistance()) <= Double.parseDouble(places.get(i).getDistance()));
        }
        ArrayList<MainListModel> before = new ArrayList<>(places);
        // Sorting by "name" must leave the list in the same order as the copy taken before it.
        activity.sortingBy(places, "name");
        assertEquals(before, places);
    }

    @Test
    public void aSearchWithNoResultsShowsTheEmptyTextAndTheToolbarSearchesAgain() throws Exception {
        // Key and title carry "%20" as a URL-encoded space; the title is shown decoded.
        MainListActivity activity = open("zzz%20nowhere", "textsearch", "search.png", "zzz%20nowhere");
        TextView empty = activity.findViewById(R.id.tv_no_result);
        // With no results the empty text becomes visible and the list is hidden.
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("zzz nowhere", activity.getSupportActionBar().getTitle().toString());

        SearchView search = toolbarSearch(activity);
        assertNotNull(search);
        // A new search from the toolbar shows the list again with 2 rows and makes the query the
        // title.
        search.setQuery("pharmacy", true);
        loaded(activity, 2);
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals("Pharmacie Lafayette Nord", text(row(list(activity), 0), R.id.tv_name_location));
        assertEquals("pharmacy", activity.getSupportActionBar().getTitle().toString());
    }
}
