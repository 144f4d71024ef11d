/*
 * Tests the place details screen as reached from a place list. open() builds a MainListActivity
 * through PlaceListTest, waits for the given row count and clicks a row. It then builds
 * PlaceDetailActivity from the intent the list started and waits until the address and distance
 * are filled. The tests read the shown fields and tap call, directions, share, favourite and
 * website. They check the intents, toasts and favourite rows in DataBase that result.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrilio.map.Database.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {

    /** Details as a row of the nearby cafe list opens them, with the list's extras. */
    static PlaceDetailActivity open(int position) throws Exception {
        // The nearby cafe list holds 6 rows once loaded.
        return open("cafe", 6, position);
    }

    /**
     * rows must be the list's final count, because loaded waits for exactly that many rows before
     * any row is clicked.
     */
    static PlaceDetailActivity open(String category, int rows, int position) throws Exception {
        // The list gets category + ".png" as its image and the category as both key and title.
        MainListActivity list = PlaceListTest.open(category, "nearbysearch", category + ".png", category);
        PlaceListTest.row(PlaceListTest.loaded(list, rows), position).findViewById(R.id.line1).performClick();
        // getNextStartedActivity hands over the intent the row click started, so the details
        // screen is built with the list's own extras rather than hand-made ones.
        Intent intent = shadowOf(list).getNextStartedActivity();
        PlaceDetailActivity details = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
        TextView address = details.findViewById(R.id.tv_address);
        // Address and distance are filled only after the screen is set up, so the wait needs both
        // to be non-empty.
        TestSupport.waitFor(() -> address.getText().length() > 0 && ((TextView) details.findViewById(R.id.tv_distance)).getText().length() > 0);
        return details;
    }

    static String text(PlaceDetailActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowThePlaceAndCallDirectionsShareAndFavouriteWork() throws Exception {
        PlaceDetailActivity details = open(0);
        assertEquals("Cafe Saint-Michel", text(details, R.id.tv_name_location));
        assertTrue(text(details, R.id.tv_address).endsWith(", Paris"));
        assertEquals("+00 113 555 0013", text(details, R.id.tv_phone));
        assertEquals("https://cafe-saint-michel.example.com", text(details, R.id.tv_web));
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.ratingBar1)).getRating(), 0.01);
        RecyclerView reviews = details.findViewById(R.id.layout_detail_reviews);
        // The review count shown as text must match the number of reviews in the list, and there
        // must be at least one.
        assertEquals(Integer.parseInt(text(details, R.id.tv_number_reviews)), reviews.getAdapter().getItemCount());
        assertTrue(reviews.getAdapter().getItemCount() > 0);
        assertEquals(1, ((ViewPager) details.findViewById(R.id.image_view_pager)).getAdapter().getCount());
        // The distance is measured from the app's location set by PlaceListTest.open, the same
        // 0.54 km the list row shows.
        assertEquals("0.54 km away", text(details, R.id.tv_distance));

        details.findViewById(R.id.lay_info_call).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the shown phone number as a tel: URI and only opens the dialer,
        // placing no call.
        assertEquals("tel:+00 113 555 0013", call.getDataString());

        details.findViewById(R.id.lay_info_direction).performClick();
        // The directions link begins with the start point's latitude as its saddr.
        assertTrue(shadowOf(details).getNextStartedActivity().getDataString()
                .startsWith("http://maps.google.com/maps?saddr=48.8566"));

        details.findViewById(R.id.lay_info_share).performClick();
        // The share tap starts a chooser, which holds the actual text intent in EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this place\nhttps://maps.google.com/?cid=p13", share.getStringExtra(Intent.EXTRA_TEXT));

        CheckBox favourite = details.findViewById(R.id.cb_add_favorite);
        favourite.performClick();
        assertTrue(favourite.isChecked());
        assertEquals("Cafe Saint-Michel added to favourites", ShadowToast.getTextOfLatestToast());
        // The second tap un-favourites: the place's row stays in the database with LOC_ISFAV set
        // to "false", so the cursor still finds it.
        favourite.performClick();
        DataBase db = new DataBase(details).open();
        Cursor saved = db.getPostbyPostid("p13");
        assertTrue(saved.moveToFirst());
        assertEquals("false", saved.getString(saved.getColumnIndex(DataBase.LOC_ISFAV)));
        db.close();
    }

    @Test
    public void aPlaceWithNoRatingOrReviewsShowsTheRestOfItsDetails() throws Exception {
        // Row 3 of the 7-row restaurant list is the place with no rating or reviews.
        PlaceDetailActivity details = open("restaurant", 7, 3);
        assertEquals("Chez Margot", text(details, R.id.tv_name_location));
        assertEquals("1.42 km away", text(details, R.id.tv_distance));
        // A missing rating shows as 0 stars and a review count of "0", yet the image pager still
        // has one page.
        assertEquals(0f, ((RatingBar) details.findViewById(R.id.ratingBar1)).getRating(), 0);
        assertEquals("0", text(details, R.id.tv_number_reviews));
        assertEquals(1, ((ViewPager) details.findViewById(R.id.image_view_pager)).getAdapter().getCount());
        details.findViewById(R.id.lay_info_share).performClick();
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this place\nhttps://maps.google.com/?cid=p08", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPlaceWithNoPhoneCannotBeCalled() throws Exception {
        PlaceDetailActivity details = open(3);
        assertEquals("Cafe Lumiere", text(details, R.id.tv_name_location));
        // A missing phone is shown as "not Available", and tapping call only shows a toast,
        // starting no activity.
        assertEquals("not Available", text(details, R.id.tv_phone));
        details.findViewById(R.id.lay_info_call).performClick();
        assertEquals("Can't make Call", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void theWebsiteOpensInTheWebPageWhoseUpArrowGoesBack() throws Exception {
        PlaceDetailActivity details = open(0);
        details.findViewById(R.id.ll_web).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        // The website tap starts WebViewActivity, built here from that intent, with the place's
        // name as the title and its site as the loaded URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Cafe Saint-Michel", web.getSupportActionBar().getTitle().toString());
        assertEquals("https://cafe-saint-michel.example.com", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        ((Toolbar) web.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertTrue(web.isFinishing());
    }
}
