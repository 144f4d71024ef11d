/*
 * Checks favourites at two levels. The first test writes rows through DataBase, opens Home's
 * favourites screen and empties it through the popup menu's delete-all. It then changes rows
 * behind the screen and resumes the activity. The second test checks DataBase alone. save fills
 * every column with fixed values except pid, name and the favourite flag, which is passed as text.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.syrilio.map.Database.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    static void save(DataBase db, String pid, String name, String isFav) {
        db.insertPosts(pid, name, "1 Main Street, Paris", "48.85", "2.35", "1.20", "ref-" + pid, "true", "", "icon", "4.0", isFav);
    }

    @Test
    public void favouritesListTheSavedPlacesAndDeleteAllEmptiesThem() throws Exception {
        // open returns the DataBase itself, so the call chains.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        save(db, "p01", "Rive Gauche Cafe", "true");
        save(db, "p02", "Le Petit Four", "false");
        save(db, "p03", "Bistro des Halles", "true");
        db.close();

        // Rows go in before Home is built, so the favourites screen finds them when it first
        // loads.
        ActivityController<Home> controller = HomeTest.homeController();
        Home home = controller.get();
        home.findViewById(R.id.btn_fav).performClick();
        TestSupport.waitFor(() -> true);
        RecyclerView list = home.findViewById(R.id.list_favorites);
        // Only p01 and p03 were saved with "true", so two of the three rows are listed.
        assertEquals(2, list.getAdapter().getItemCount());

        MaterialSearchBar bar = home.findViewById(R.id.searchBar);
        // Index 3 of the search bar is its menu icon, as in HomeTest.
        bar.getChildAt(3).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.action_delete_all, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !ask.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_result).getVisibility());
        Cursor left = new DataBase(home).open().getfavPost();
        // The delete reaches the database too, not just the list on screen.
        assertEquals(0, left.getCount());

        // Kept as a favourite in the list, then taken back there: on return the screen follows.
        db.open();
        save(db, "p04", "Cafe Lumiere", "true");
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
        // Saving p04 again with "false" updates its row in place, so after the resume it drops out
        // of the list.
        save(db, "p04", "Cafe Lumiere", "false");
        db.close();
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void insertUpdatesByPidAndOnlyTrueRowsAreFavourites() {
        Application app = RuntimeEnvironment.getApplication();
        DataBase db = new DataBase(app).open();
        save(db, "p01", "Rive Gauche Cafe", "true");
        save(db, "p01", "Rive Gauche Cafe", "false");
        // "True" differs from "true" in case, and only exact "true" rows count as favourites, so
        // p02 is not one.
        save(db, "p02", "Le Petit Four", "True");
        save(db, "p03", "Bistro des Halles", "true");
        // The second save of p01 replaced the first rather than adding a row: one row remains,
        // holding "false".
        Cursor one = db.getPostbyPostid("p01");
        assertEquals(1, one.getCount());
        one.moveToFirst();
        assertEquals("false", one.getString(one.getColumnIndex(DataBase.LOC_ISFAV)));
        assertFalse(db.isNewPost("p01"));
        assertTrue(db.isNewPost("p09"));

        Cursor favourites = db.getfavPost();
        assertEquals(1, favourites.getCount());
        favourites.moveToFirst();
        assertEquals("p03", favourites.getString(favourites.getColumnIndex(DataBase.PID)));

        // Delete empties every row, favourite or not: p02 was never a favourite, yet it is gone
        // too.
        db.Delete();
        db.open();
        assertEquals(0, db.getPostbyPostid("p02").getCount());
        assertEquals(0, db.getfavPost().getCount());
        db.close();
    }
}
