/*
 * Goes through Home to reach the forecast. It waits for Home's temperature, clicks the forecast
 * row and builds ActivityWeatherForcast from the intent Home started, since Robolectric does not
 * launch it. It then flips the unit menu twice, checking the header and the first day in both
 * units, and finally feeds a weather answer with no results.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.syrilio.map.Models.WeatherModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {

    static String text(ActivityWeatherForcast forecast, int id) {
        return ((TextView) forecast.findViewById(id)).getText().toString();
    }

    @Test
    public void forecastShowsTheWeatherAndTheMenuTogglesCelsiusAndFahrenheit() throws Exception {
        Home home = HomeTest.home();
        TextView temperature = home.findViewById(R.id.tv_temp);
        // The temperature text is filled only once the weather answer has come, and the forecast
        // intent carries that answer.
        TestSupport.waitFor(() -> temperature.getText().length() > 0);
        home.findViewById(R.id.ll_goto_forcast).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityWeatherForcast forecast = Robolectric.buildActivity(ActivityWeatherForcast.class, intent).setup().get();

        assertEquals("8°C", text(forecast, R.id.tv_cur_temp));
        assertEquals("Cloudy", text(forecast, R.id.text));
        assertEquals("Paris", text(forecast, R.id.tv_city_name));
        RecyclerView days = forecast.findViewById(R.id.rv_forecast);
        assertEquals(7, days.getAdapter().getItemCount());
        WeatherModel first = forecast.arr_weWeatherModels.get(0);
        // High and low are read from the model, so the checks hold for whatever the first day's
        // values are.
        String high = first.getHign_temp();
        String low = first.getLow_temp();
        assertEquals(high, text(forecast, R.id.hign_temp));

        Menu unit = ((Toolbar) forecast.findViewById(R.id.toolbar)).getMenu();
        unit.performIdentifierAction(R.id.action_unit, 0);
        assertEquals("46°F", text(forecast, R.id.tv_cur_temp));
        // Fahrenheit is 9C/5+32, rounded. A high of 10 gives 90/5 + 32 = 50, and the current 8°C
        // gives 46.4, shown as 46°F.
        assertEquals(String.valueOf(Math.round(9 * Integer.parseInt(high) / 5f + 32)), text(forecast, R.id.hign_temp));
        // Low is checked on the model itself, so the toggle must rewrite the stored values, not
        // only the shown text.
        assertEquals(String.valueOf(Math.round(9 * Integer.parseInt(low) / 5f + 32)), first.getLow_temp());

        unit.performIdentifierAction(R.id.action_unit, 0);
        // The second toggle must give back the original Celsius values exactly.
        assertEquals("8°C", text(forecast, R.id.tv_cur_temp));
        assertEquals(high, text(forecast, R.id.hign_temp));
        assertEquals(low, first.getLow_temp());

        // A place the weather service does not know: no weather to show or convert.
        Intent unknown = new Intent(home, ActivityWeatherForcast.class).putExtra("data", "{\"query\":{\"count\":0,\"results\":null}}");
        ActivityWeatherForcast none = Robolectric.buildActivity(ActivityWeatherForcast.class, unknown).setup().get();
        // A count of 0 with null results makes the activity finish at once with a toast.
        assertTrue(none.isFinishing());
        assertEquals("Weather not available", ShadowToast.getTextOfLatestToast());
    }
}
