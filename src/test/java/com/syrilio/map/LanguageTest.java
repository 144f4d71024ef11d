/*
 * Tests the language dialog shown at launch. dialog() launches through StartTest.launchAndGrant
 * and waits until Robolectric has recorded a dialog, and row() fetches a row's holder by adapter
 * position. Each test picks rows and then taps set or cancel. It then checks what the application
 * stores, the default locale, which screen starts next and which radio buttons stay checked.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrilio.map.Adapters.LangRecycleAdapter;
import com.syrilio.map.Models.LangModel;
import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * The dialog appears only some time after launch, so the helper waits until ShadowDialog holds
     * one and returns the most recently created dialog.
     */
    static Dialog dialog(AppController app) throws Exception {
        StartTest.launchAndGrant(app);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Returns null when that position has no laid-out row, so callers use only rows the list
        // has already bound.
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void setStoresTheChosenLanguageAndOpensTheIntro() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        Dialog dialog = dialog(app);
        RecyclerView list = dialog.findViewById(R.id.rv_lang);
        assertEquals("English", ((TextView) row(list, 0).itemView.findViewById(R.id.lang_name)).getText().toString());
        // Before any tap, row 0 (English) is the one already checked.
        assertTrue(((RadioButton) row(list, 0).itemView.findViewById(R.id.rb_select)).isChecked());

        // Row 3 is français in this list; the set tap then stores its name and its id "fr", makes
        // "fr" the default locale, closes the dialog and starts the intro from the application
        // context.
        row(list, 3).itemView.performClick();
        dialog.findViewById(R.id.tvset).performClick();
        assertEquals("français", app.getLanguage());
        assertEquals("fr", app.getLangId());
        assertEquals("fr", java.util.Locale.getDefault().getLanguage());
        assertFalse(dialog.isShowing());
        assertEquals(AppIntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelClosesTheDialogAndTheScreen() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        Dialog dialog = dialog(app);
        dialog.findViewById(R.id.tvcan).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", app.getLanguage());
    }

    @Test
    public void onlyTheLastTappedLanguageStaysChosen() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        RecyclerView list = dialog(app).findViewById(R.id.rv_lang);
        LangRecycleAdapter adapter = (LangRecycleAdapter) list.getAdapter();
        row(list, 2).itemView.performClick();
        row(list, 5).itemView.findViewById(R.id.rb_select).performClick();
        // The condition is already true, so this call only lets pending row updates run before the
        // rows are read.
        TestSupport.waitFor(() -> true);
        ArrayList<LangModel> languages = adapter.getArrayList();
        // A tap on row 2's item and then one on row 5's radio button must leave row 5 alone
        // selected, both in each model's flag and in each visible radio button.
        for (int i = 0; i < languages.size(); i++) {
            assertEquals(i == 5, languages.get(i).isSelect());
            assertEquals(i == 5, ((RadioButton) row(list, i).itemView.findViewById(R.id.rb_select)).isChecked());
        }
        // The adapter reports the id and name of the selected row only, here row 5.
        assertEquals("id", adapter.getId());
        assertEquals("bahasa Indonesia", adapter.getLangNAme());
    }
}
