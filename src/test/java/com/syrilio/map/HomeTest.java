/*
 * Exercises Home through its views. homeController sets AppController as the splash screen would
 * leave it for a returning user in Paris and builds Home; home returns just the activity.
 * clickDrawerRow and child reach the drawer rows and the search bar's children by position. Each
 * test builds its own Home and reads the intents Home started from the shadow instead of opening
 * them.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.syrilio.map.Models.ItemDrawerObject;
import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home as the splash screen opens it for a user who has chosen a language and seen the intro. */
    static Home home() throws Exception {
        return homeController().get();
    }

    /**
     * Returns the controller, not the activity, so callers such as FavoritesTest can pause and
     * resume Home.
     */
    static ActivityController<Home> homeController() throws Exception {
        // Everything below is set before the build, so Home reads it during setup.
        AppController app = (AppController) TestSupport.paris();
        app.setLanguage("English");
        app.setLangId("en");
        app.setIntro("true");
        app.setLat(TestSupport.PARIS_LAT);
        app.setLongi(TestSupport.PARIS_LNG);
        return Robolectric.buildActivity(Home.class).setup();
    }

    static void clickDrawerRow(Home home, int position) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        // performItemClick needs a row view, so a fresh one is built from the adapter. The id
        // passed equals the position, matching getItemId.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        // Runs the work the click posted, such as fragment changes, before the test checks
        // anything.
        shadowOf(home.getMainLooper()).idle();
    }

    /**
     * The tests use these indices: 0 opens the drawer, 1 is the text field, 2 starts speech and 3
     * is the menu icon.
     */
    static View child(MaterialSearchBar bar, int index) {
        return bar.getChildAt(index);
    }

    @Test
    public void drawerSearchSpeechNavigationAndMenuIcon() throws Exception {
        Home home = home();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // There are eight rows. The tests click 0 for home, 2 for favourites, 4 for about, 5 for
        // share, 6 for rate and 7 for exit.
        assertEquals(8, drawer.getAdapter().getCount());
        assertEquals("Favourites", ((ItemDrawerObject) drawer.getAdapter().getItem(2)).getTitle());
        // Row 0 is highlighted when Home opens.
        assertTrue(((ItemDrawerObject) drawer.getAdapter().getItem(0)).isSelected());

        clickDrawerRow(home, 2);
        assertTrue(((ItemDrawerObject) drawer.getAdapter().getItem(2)).isSelected());
        assertFalse(((ItemDrawerObject) drawer.getAdapter().getItem(0)).isSelected());
        // A fresh row is built after the click, and getView reads the flag, so its colour shows
        // the new selection.
        TextView row = (TextView) drawer.getAdapter().getView(2, null, drawer);
        assertEquals(home.getResources().getColor(R.color.main_color), row.getCurrentTextColor());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("TAG_FAVORITE"));

        // The favourites screen shows the menu icon; its tap pops up the favourites menu.
        MaterialSearchBar bar = home.findViewById(R.id.searchBar);
        View menuIcon = child(bar, 3);
        assertEquals(View.VISIBLE, menuIcon.getVisibility());
        menuIcon.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup.getMenu().findItem(R.id.action_delete_all));

        // Goes back to the home row before searching.
        clickDrawerRow(home, 0);
        EditText text = (EditText) child(bar, 1);
        text.setText("coffee shop");
        // The keyboard's search action sends a text search: spaces in the key become %20, while
        // the title keeps the typed text.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("coffee%20shop", search.getStringExtra("key"));
        assertEquals("coffee shop", search.getStringExtra("title"));
        assertEquals("textsearch", search.getStringExtra("type"));

        child(bar, 2).performClick();
        Intent speech = shadowOf(home).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Two results come back, and only the first, "late pharmacy", is used for both the search
        // and the bar text.
        shadowOf(home).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("late pharmacy", "pharmacy"))));
        Intent spoken = shadowOf(home).getNextStartedActivity();
        assertEquals("late%20pharmacy", spoken.getStringExtra("key"));
        assertEquals("late pharmacy", bar.getText());

        child(bar, 0).performClick();
        DrawerLayout layout = home.findViewById(R.id.activity_home);
        // The drawer slides in as frames are drawn; computeScroll stands for a frame.
        TestSupport.waitFor(() -> {
            layout.computeScroll();
            // Passes once the drawer reports itself open at its start edge.
            return layout.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void homeScreenShowsCityWeatherAndCategoriesThatOpenTheirScreens() throws Exception {
        Home home = home();
        TextView cityName = home.findViewById(R.id.cur_loc);
        TextView temperature = home.findViewById(R.id.tv_temp);
        // The weather text is filled once its answer arrives, so the city and temperature are
        // checked after the wait.
        TestSupport.waitFor(() -> temperature.getText().length() > 0);
        assertEquals("Paris", cityName.getText().toString());
        assertEquals("8°C", temperature.getText().toString());

        RecyclerView grid = home.findViewById(R.id.gridview);
        // The grid holds 52 categories.
        assertEquals(52, grid.getAdapter().getItemCount());
        // Position 3 is among the first rows laid out, so its holder exists; a position off screen
        // would give null.
        RecyclerView.ViewHolder bank = grid.findViewHolderForAdapterPosition(3);
        assertEquals("Bank", ((TextView) bank.itemView.findViewById(R.id.tv_name)).getText().toString());
        bank.itemView.performClick();
        Intent nearby = shadowOf(home).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), nearby.getComponent().getClassName());
        // A category sends its Places type as the key, with nearbysearch as the type and its image
        // file name.
        assertEquals("bank", nearby.getStringExtra("key"));
        assertEquals("nearbysearch", nearby.getStringExtra("type"));
        assertEquals("bank.png", nearby.getStringExtra("image"));

        home.findViewById(R.id.ll_goto_forcast).performClick();
        Intent forecast = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityWeatherForcast.class.getName(), forecast.getComponent().getClassName());
        // The forecast gets the weather answer as JSON text in the data extra.
        assertTrue(forecast.getStringExtra("data").contains("\"city\":\"Paris\""));

        home.findViewById(R.id.ll_goto_setting).performClick();
        shadowOf(home.getMainLooper()).idle();
        // Idling lets the fragment change finish, so the settings fragment is visible.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TAG_SETTINGS").isVisible());
    }

    @Test
    public void aboutShowsTextAndVersionAndTheFeedbackFormSendsAnEmail() throws Exception {
        Home home = home();
        clickDrawerRow(home, 4);
        Dialog about = ShadowDialog.getLatestDialog();
        // Row 4 opens the about dialog, whose text begins with the app's name.
        assertTrue(((TextView) about.findViewById(R.id.tv_about)).getText().toString().startsWith("NeaMe Pro"));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_help).performClick();
        // Tapping help shows the feedback form.
        assertEquals(View.VISIBLE, about.findViewById(R.id.line_feed).getVisibility());
        ((EditText) about.findViewById(R.id.feedback_name)).setText("Anne");
        ((EditText) about.findViewById(R.id.feedback_email)).setText("anne@mail.example");
        ((EditText) about.findViewById(R.id.feedback_msg)).setText("Thanks");
        about.findViewById(R.id.tv_send).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The form becomes a mail intent wrapped in a chooser, with the sender's email on its own
        // labelled line in the body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Email id :anne@mail.example"));

        about.findViewById(R.id.tv_cancle).performClick();
        // After cancel and then close, the dialog must be dismissed.
        about.findViewById(R.id.tv_close).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void feedbackWithAnEmptyNameOrABadEmailGivesAToastAndSendsNothing() throws Exception {
        Home home = home();
        clickDrawerRow(home, 4);
        Dialog about = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.tv_help).performClick();
        ((EditText) about.findViewById(R.id.feedback_name)).setText("  ");
        ((EditText) about.findViewById(R.id.feedback_email)).setText("anne@mail.example");
        about.findViewById(R.id.tv_send).performClick();
        // A name made only of spaces counts as empty, so the name is trimmed before the check.
        assertEquals("Name should not be Empty or Email is not Valid", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) about.findViewById(R.id.feedback_name)).setText("Anne");
        ((EditText) about.findViewById(R.id.feedback_email)).setText("anne@mail");
        about.findViewById(R.id.tv_send).performClick();
        // A malformed address gives the same toast.
        assertEquals("Name should not be Empty or Email is not Valid", ShadowToast.getTextOfLatestToast());
        // Neither failure started an activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareRateAndExit() throws Exception {
        Home home = home();
        clickDrawerRow(home, 5);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends plain text ending with the app's store details path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.syrilio.map"));

        clickDrawerRow(home, 6);
        // With activity checks off, the store intent is recorded without anything needing to
        // handle it.
        assertEquals("market://details?id=com.syrilio.map", shadowOf(home).getNextStartedActivity().getDataString());
        // With no store app the web page opens instead: only a browser is installed.
        shadowOf(home.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // A browser activity is added that handles http views; nothing handles the store scheme.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        clickDrawerRow(home, 6);
        // The store intent finds no handler, so rate falls back to the http page.
        assertEquals("http://play.google.com/store/apps/details?id=com.syrilio.map", shadowOf(home).getNextStartedActivity().getDataString());
        // Checks are switched off again, so later starts are recorded unchecked.
        shadowOf(home.getApplication()).checkActivities(false);

        // Back shows the exit dialog, and "no" keeps Home running.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        assertFalse(home.isFinishing());
        clickDrawerRow(home, 7);
        // Row 7 opens the same dialog, and "yes" finishes Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }
}
