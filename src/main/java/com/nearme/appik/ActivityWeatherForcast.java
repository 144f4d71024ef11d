/*
 * Shows the weather from a JSON string passed in the intent extra "data". onCreate reads query →
 * results → channel and fills the header views with the current temperature, condition text, icon
 * and city. It also builds one WeatherModel per forecast entry for the RecyclerView. The options
 * menu toggles its own title between "Show in °F" and "Show in °C" and calls changeUnit.
 * changeUnit rewrites the header texts and every model's high and low in place, then refreshes the
 * adapter. The shown text and the models are the only record of the current unit, so each
 * conversion parses what the previous one wrote.
 */
package com.nearme.appik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.appik.Adapters.AdapterWather;
import com.nearme.appik.Models.WeatherModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWeatherForcast extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rv_weather_list;
    TextView tv_cur_temp, tv_hign_temp, tv_low_temp, tv_city_name;
    TextView tv_text;
    ImageView iv;
    LinearLayoutManager layoutManager;
    AdapterWather adapter;
    /**
     * Forecast entries in JSON order, handed to the adapter in onCreate. changeUnit edits these
     * same objects and then calls notifyDataSetChanged.
     */
    ArrayList<WeatherModel> arr_weWeatherModels = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_weather);
        // Only a hint to the runtime to collect garbage; nothing below depends on it.
        System.gc();

        toolbar = findViewById(R.id.toolbar);
        rv_weather_list = findViewById(R.id.rv_forecast);
        tv_cur_temp = findViewById(R.id.tv_cur_temp);
        tv_hign_temp = findViewById(R.id.hign_temp);
        tv_low_temp = findViewById(R.id.low_temp);
        tv_text = findViewById(R.id.text);
        tv_city_name = findViewById(R.id.tv_city_name);
        iv = findViewById(R.id.iv);

        // Keeps the list out of nested scrolling with its parent layout.
        rv_weather_list.setNestedScrollingEnabled(false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The caller must put the raw JSON text under the key "data". getExtras() is assumed to be
        // non-null here.
        String list = getIntent().getExtras().getString("data");


        // Any missing key throws JSONException, which stops the rest of the block and closes the
        // screen with a toast.
        try {

            JSONObject jsonObject = new JSONObject(list);
            // The current temperature gets a "°C" suffix, and changeUnit later splits that suffix
            // off, e.g. temp "25" shows as "25°C".
            tv_cur_temp.setText(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("temp") + "°C");
            tv_text.setText(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("text"));
            // The code is parsed with Integer.parseInt, so a non-numeric value raises
            // NumberFormatException, which the JSONException handler below does not catch.
            setForcastIcon(Integer.parseInt(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("code")));
            tv_city_name.setText(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("location").getString("city"));

            // Each forecast object must have date, high, low and an integer code. A missing key
            // ends the loop through the catch.
            JSONArray jsonArray = jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONArray("forecast");
            for (int i = 0; i < jsonArray.length(); i++) {
                WeatherModel model = new WeatherModel();

                model.setDay(jsonArray.getJSONObject(i).getString("date"));
                model.setHign_temp(jsonArray.getJSONObject(i).getString("high"));
                model.setLow_temp(jsonArray.getJSONObject(i).getString("low"));
                model.setCode(jsonArray.getJSONObject(i).getInt("code"));

                arr_weWeatherModels.add(model);
            }

            // The adapter and layout manager are set only after the list is fully built, so the
            // first layout already sees every entry.
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            adapter = new AdapterWather(arr_weWeatherModels, ActivityWeatherForcast.this);
            rv_weather_list.setAdapter(adapter);
            rv_weather_list.setLayoutManager(layoutManager);
            // The header high and low come from the first forecast entry and carry no unit suffix.
            // An empty forecast array makes get(0) throw outside the JSONException catch.
            tv_hign_temp.setText(arr_weWeatherModels.get(0).getHign_temp());
            tv_low_temp.setText(arr_weWeatherModels.get(0).getLow_temp());
        } catch (JSONException e) {
            e.printStackTrace();
            // Without the weather there is nothing to show or convert.
            Toast.makeText(this, "Weather not available", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Picks one drawable for a condition code. Several codes share an image, e.g. 3 and 4 give
     * severe_thunderstorms, 31 to 34 give clrat, and 37 to 40 give i_37. Codes 26, 30 and 45, and
     * any code outside 0 to 47, show par_day. For example, 32 gives clrat and -1 gives par_day.
     */
    public void setForcastIcon(int code) {
        if (code == 0) {
            iv.setImageResource(R.drawable.tornado);
        } else if (code == 1) {
            iv.setImageResource(R.drawable.tropical_storm);
        } else if (code == 2) {
            iv.setImageResource(R.drawable.hurricane);
        } else if (code == 3) {
            iv.setImageResource(R.drawable.severe_thunderstorms);
        } else if (code == 4) {
            iv.setImageResource(R.drawable.severe_thunderstorms);
        } else if (code == 5) {
            iv.setImageResource(R.drawable.mixed_rain_and_snow);
        } else if (code == 6) {
            iv.setImageResource(R.drawable.mixed_rain_and_sleet);
        } else if (code == 7) {
            iv.setImageResource(R.drawable.mixed_rain_and_sleet);
        } else if (code == 8) {
            iv.setImageResource(R.drawable.drizzle);
        } else if (code == 9) {
            iv.setImageResource(R.drawable.drizzle);
        } else if (code == 10) {
            iv.setImageResource(R.drawable.rain);
        } else if (code == 11) {
            iv.setImageResource(R.drawable.showers);
        } else if (code == 12) {
            iv.setImageResource(R.drawable.showers);
        } else if (code == 13) {
            iv.setImageResource(R.drawable.flurries);
        } else if (code == 14) {
            iv.setImageResource(R.drawable.showers);
        } else if (code == 15) {
            iv.setImageResource(R.drawable.showers);
        } else if (code == 16) {
            iv.setImageResource(R.drawable.snow);
        } else if (code == 17) {
            iv.setImageResource(R.drawable.hail);
        } else if (code == 18) {
            iv.setImageResource(R.drawable.sleet);
        } else if (code == 19) {
            iv.setImageResource(R.drawable.dust);
        } else if (code == 20) {
            iv.setImageResource(R.drawable.fog);
        } else if (code == 21) {
            iv.setImageResource(R.drawable.haz);
        } else if (code == 22) {
            iv.setImageResource(R.drawable.smoke);
        } else if (code == 23) {
            iv.setImageResource(R.drawable.showers);
        } else if (code == 24) {
            iv.setImageResource(R.drawable.wind);
        } else if (code == 25) {
            iv.setImageResource(R.drawable.cold);
        } else if (code == 26) {
            iv.setImageResource(R.drawable.par_day);
        } else if (code == 27) {
            iv.setImageResource(R.drawable.cloud_night);
        } else if (code == 28) {
            iv.setImageResource(R.drawable.day_cl);
        } else if (code == 29) {
            iv.setImageResource(R.drawable.par_night);
        } else if (code == 30) {
            iv.setImageResource(R.drawable.par_day);
        } else if (code == 31) {
            iv.setImageResource(R.drawable.clrat);
        } else if (code == 32) {
            iv.setImageResource(R.drawable.clrat);
        } else if (code == 33) {
            iv.setImageResource(R.drawable.clrat);
        } else if (code == 34) {
            iv.setImageResource(R.drawable.clrat);
        } else if (code == 35) {
            iv.setImageResource(R.drawable.hail);
        } else if (code == 36) {
            iv.setImageResource(R.drawable.hot);
        } else if (code == 37) {
            iv.setImageResource(R.drawable.i_37);
        } else if (code == 38) {
            iv.setImageResource(R.drawable.i_37);
        } else if (code == 39) {
            iv.setImageResource(R.drawable.i_37);
        } else if (code == 40) {
            iv.setImageResource(R.drawable.i_37);
        } else if (code == 41) {
            iv.setImageResource(R.drawable.snow);
        } else if (code == 42) {
            iv.setImageResource(R.drawable.snow);
        } else if (code == 43) {
            iv.setImageResource(R.drawable.snow);
        } else if (code == 44) {
            iv.setImageResource(R.drawable.snow);
        } else if (code == 45) {
            iv.setImageResource(R.drawable.par_day);
        } else if (code == 46) {
            iv.setImageResource(R.drawable.showers);
        } else if (code == 47) {
            iv.setImageResource(R.drawable.snow);
        } else {
            iv.setImageResource(R.drawable.par_day);
        }
    }

    /**
     * i == 0 converts the shown values from Fahrenheit to Celsius, and any other value converts
     * from Celsius to Fahrenheit. Each value is rounded on every pass, so a round trip can shift
     * it: 33°F → round(0.56) = 1°C → round(33.8) = 34°F. Starting from Celsius holds steady, e.g.
     * 26°C → 79°F → round(26.1) = 26°C.
     */
    public void changeUnit(int i) {
        if (i == 0) {
            // The text must end in "°F", as written by the else branch, e.g. "77°F" → "77" → 25 →
            // "25°C". The high and low views hold bare integers, so they are parsed directly.
            tv_cur_temp.setText(convertFahrenheitToCelcius(Integer.parseInt(tv_cur_temp.getText().toString().split("°F")[0])) + "°C");
            tv_low_temp.setText(convertFahrenheitToCelcius(Integer.parseInt(tv_low_temp.getText().toString())) + "");
            tv_hign_temp.setText(convertFahrenheitToCelcius(Integer.parseInt(tv_hign_temp.getText().toString())) + "");

            // The model strings must be plain integers, otherwise Integer.parseInt throws and
            // stops the loop partway.
            for (int j = 0; j < arr_weWeatherModels.size(); j++) {
                arr_weWeatherModels.get(j).setHign_temp(convertFahrenheitToCelcius(Integer.parseInt(arr_weWeatherModels.get(j).getHign_temp())) + "");
                arr_weWeatherModels.get(j).setLow_temp(convertFahrenheitToCelcius(Integer.parseInt(arr_weWeatherModels.get(j).getLow_temp())) + "");

            }
            // The models were changed in place, so a full refresh is needed for the rows to show
            // the new values.
            adapter.notifyDataSetChanged();
        } else {
            // Splits on "°C", matching what onCreate and the Celsius branch write, e.g. "25°C" →
            // 25 → 77 → "77°F".
            tv_cur_temp.setText(convertCelciusToFahrenheit(Integer.parseInt(tv_cur_temp.getText().toString().split("°C")[0])) + "°F");
            tv_low_temp.setText(convertCelciusToFahrenheit(Integer.parseInt(tv_low_temp.getText().toString())) + "");
            tv_hign_temp.setText(convertCelciusToFahrenheit(Integer.parseInt(tv_hign_temp.getText().toString())) + "");

            for (int j = 0; j < arr_weWeatherModels.size(); j++) {
                arr_weWeatherModels.get(j).setHign_temp(convertCelciusToFahrenheit(Integer.parseInt(arr_weWeatherModels.get(j).getHign_temp())) + "");
                arr_weWeatherModels.get(j).setLow_temp(convertCelciusToFahrenheit(Integer.parseInt(arr_weWeatherModels.get(j).getLow_temp())) + "");

            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Float arithmetic avoids integer division before rounding, e.g. 77 → 45 × 5 / 9 = 25.0 → 25,
     * and 50 → 10.
     */
    private int convertFahrenheitToCelcius(float fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9);
    }

    /**
     * For example, 25 → 45 + 32 = 77, and -40 stays -40.
     */
    private int convertCelciusToFahrenheit(float celsius) {
        return Math.round((celsius * 9 / 5) + 32);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The cf_unit menu supplies the action_unit item whose title drives the unit toggle.
        menuInflater.inflate(R.menu.cf_unit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's title is the toggle state. "Show in °F" converts to Fahrenheit and flips the
        // title to "Show in °C". Any other title converts to Celsius and sets "Show in °F".
        if (item.getItemId() == R.id.action_unit) {
            if (item.getTitle().equals("Show in °F")) {
                changeUnit(1);
                item.setTitle("Show in °C");
            } else {
                changeUnit(0);
                item.setTitle("Show in °F");
            }

        }
        // Every item still reaches the base handler, so other menu items keep their default
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
