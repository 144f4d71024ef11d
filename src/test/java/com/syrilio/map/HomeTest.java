package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static Home home() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        app.setLanguage("English");
        app.setLangId("en");
        app.setIntro("true");
        app.setLat(TestSupport.PARIS_LAT);
        app.setLongi(TestSupport.PARIS_LNG);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    @Test
    public void homeShowsDrawerCityWeatherAndCategories() throws Exception {
        Home home = home();
        ListView drawer = home.findViewById(R.id.left_drawer);
        assertEquals(8, drawer.getAdapter().getCount());
        TextView cityName = home.findViewById(R.id.cur_loc);
        TextView temperature = home.findViewById(R.id.tv_temp);
        TestSupport.waitFor(() -> temperature.getText().length() > 0);
        assertEquals("Paris", cityName.getText().toString());
        assertEquals("8°C", temperature.getText().toString());
        RecyclerView grid = home.findViewById(R.id.gridview);
        assertEquals(52, grid.getAdapter().getItemCount());
    }
}
