/*
 * Shows a weather report that arrives as a JSON string under the "data" extra: the current
 * temperature, condition text, icon and city at the top, with a list of forecast days below.
 * onCreate parses the JSON once, fills the header views and builds WeatherModel entries that an
 * AdapterWather renders. The options menu switches between Celsius and Fahrenheit. changeUnit
 * rewrites the header texts and the shared model list in place and then refreshes the adapter, so
 * the displayed text itself carries the current unit. If parsing fails, the screen shows a toast
 * and finishes.
 */
package com.syrilio.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilio.map.Adapters.AdapterWather;
import com.syrilio.map.Models.WeatherModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWeatherForcast extends AppCompatActivity {

    Toolbar toolbar;
    TextView tv_cur_temp, tv_hign_temp, tv_low_temp, tv_text, tv_city_name;
    ImageView iv;
    RecyclerView rv_weather_list;
    LinearLayoutManager layoutManager;
    AdapterWather adapter;
    /**
     * Shared by the parsing code, the adapter and changeUnit. The adapter gets this same list, so
     * conversions made to its entries appear after notifyDataSetChanged.
     */
    ArrayList<WeatherModel> arr_weWeatherModels = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_weather);
        System.gc();
        toolbar=findViewById(R.id.toolbar);
        rv_weather_list=findViewById(R.id.rv_forecast);
        tv_cur_temp=findViewById(R.id.tv_cur_temp);
        tv_hign_temp=findViewById(R.id.hign_temp);
        tv_low_temp=findViewById(R.id.low_temp);
        tv_text=findViewById(R.id.text);
        tv_city_name=findViewById(R.id.tv_city_name);
        iv = findViewById(R.id.iv);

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
        // The weather arrives as a raw JSON string, and every field below is read from
        // query.results.channel inside it.
        String list= getIntent().getExtras().getString("data");
        // A missing key or wrong type throws JSONException, which is printed and closes the screen
        // with a toast.
        try {
            JSONObject jsonObject=new JSONObject(list);
            // The current temperature is shown with a "°C" suffix, which changeUnit later strips
            // with split to recover the number.
            tv_cur_temp.setText(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("temp")+"°C");
            tv_text.setText(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("text"));
            // The condition code arrives as a string, so it is parsed to an int before the icon is
            // chosen.
            setForcastIcon(Integer.parseInt(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("code")));
            tv_city_name.setText(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("location").getString("city"));
            // Each forecast entry supplies a date, a high, a low and an integer code. The high and
            // low stay strings so the adapter can show them directly and changeUnit can parse them
            // back.
            JSONArray jsonArray=jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONArray("forecast");
            for (int i=0;i<jsonArray.length();i++){
                WeatherModel weatherModel=new WeatherModel();
                weatherModel.setDay(jsonArray.getJSONObject(i).getString("date"));
                weatherModel.setHign_temp(jsonArray.getJSONObject(i).getString("high"));
                weatherModel.setLow_temp(jsonArray.getJSONObject(i).getString("low"));
                weatherModel.setCode(jsonArray.getJSONObject(i).getInt("code"));
                arr_weWeatherModels.add(weatherModel);
            }
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            adapter=new AdapterWather(arr_weWeatherModels,this);
            rv_weather_list.setAdapter(adapter);
            rv_weather_list.setLayoutManager(layoutManager);
            // The header high and low come from the first forecast day. They are bare numbers with
            // no unit suffix, unlike the current temperature.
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
     * Maps a condition code to a drawable for the header icon. Several codes share one image, and
     * any code outside 0 to 47 falls through to par_day, the same image used for 26, 30 and 45.
     */
    public void setForcastIcon(int code){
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
        }else if (code == 47){
            iv.setImageResource(R.drawable.snow);
        }else iv.setImageResource(R.drawable.par_day);
    }

    /**
     * Converts every shown temperature in one direction: value 0 goes from Fahrenheit to Celsius,
     * and any other value goes from Celsius to Fahrenheit. It reads the current numbers back from
     * the views and models rather than from stored raw data, so it assumes they are in the
     * opposite unit. onOptionsItemSelected keeps that true by flipping the menu title after each
     * call.
     */
    public void changeUnit(int value){
        if(value==0){
            // At this point the current temperature text ends in "°F", and splitting on it leaves
            // the number. For example, "77°F" gives 77, which converts to 25 and is shown as
            // "25°C".
            tv_cur_temp.setText(convertFahrenheitToCelcius(Integer.parseInt(tv_cur_temp.getText().toString().split("°F")[0]))+"°C");
            tv_low_temp.setText(""+convertFahrenheitToCelcius(Integer.parseInt(tv_low_temp.getText().toString())));
            tv_hign_temp.setText(""+convertFahrenheitToCelcius(Integer.parseInt(tv_hign_temp.getText().toString())));
            // Forecast models are rewritten in place, so the adapter, which holds the same list,
            // shows the new values once notified.
            for (int i=0;i<arr_weWeatherModels.size();i++){
                arr_weWeatherModels.get(i).setHign_temp(""+convertFahrenheitToCelcius(Integer.parseInt(arr_weWeatherModels.get(i).getHign_temp())));
                arr_weWeatherModels.get(i).setLow_temp(""+convertFahrenheitToCelcius(Integer.parseInt(arr_weWeatherModels.get(i).getLow_temp())));
            }
            adapter.notifyDataSetChanged();
        }else{
            // Here the text ends in "°C". For example, "25°C" gives 25, which converts to 77 and
            // is shown as "77°F".
            tv_cur_temp.setText(convertCelciusToFahrenheit(Integer.parseInt(tv_cur_temp.getText().toString().split("°C")[0]))+"°F");
            tv_low_temp.setText(""+convertCelciusToFahrenheit(Integer.parseInt(tv_low_temp.getText().toString())));
            tv_hign_temp.setText(""+convertCelciusToFahrenheit(Integer.parseInt(tv_hign_temp.getText().toString())));
            for (int i=0;i<arr_weWeatherModels.size();i++){
                arr_weWeatherModels.get(i).setHign_temp(""+convertCelciusToFahrenheit(Integer.parseInt(arr_weWeatherModels.get(i).getHign_temp())));
                arr_weWeatherModels.get(i).setLow_temp(""+convertCelciusToFahrenheit(Integer.parseInt(arr_weWeatherModels.get(i).getLow_temp())));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter is a float, so 5/9 is applied without integer truncation before rounding. For
     * 50 the result is (50 - 32) * 5 / 9 = 10.
     */
    private int convertFahrenheitToCelcius(float fahrenheit){
        return Math.round((fahrenheit - 32) * 5 / 9);
    }

    /**
     * For 30 the result is 270 / 5 + 32 = 86. Non-whole results are rounded, so 21 gives 69.8,
     * which becomes 70.
     */
    private int convertCelciusToFahrenheit(float celcius){
        return Math.round((9 * celcius) / 5 + 32);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cf_unit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's title decides the direction. "Show in °F" converts to Fahrenheit and then
        // offers the way back; any other title converts to Celsius. Because the first readings are
        // shown in Celsius, the title has to start as "Show in °F" for the text and the unit to
        // stay in step.
        if(item.getItemId()==R.id.action_unit){
            if(item.getTitle().equals("Show in °F")){
                changeUnit(1);
                item.setTitle("Show in °C");
            }else {
                changeUnit(0);
                item.setTitle("Show in °F");
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
