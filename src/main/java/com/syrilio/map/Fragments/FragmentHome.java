/*
 * Builds the home screen: a four-column grid of categories read from a JSON string resource, a
 * banner ad, and a current-weather panel. The host activity feeds the location through
 * setLocation, which shows the place name and starts a network request; its response fills the
 * temperature, picks an icon through setForcastIcon and keeps the raw JSON in weather_json. That
 * stored JSON is what the forecast button hands to ActivityWeatherForcast, so the button does
 * nothing until a non-empty response has arrived. View lookup and grid filling happen once per
 * view in findView.
 */
package com.syrilio.map.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syrilio.map.ActivityWeatherForcast;
import com.syrilio.map.Adapters.HomeAdapter;
import com.syrilio.map.Home;
import com.syrilio.map.Models.HomeModel;
import com.syrilio.map.R;
import com.syrilio.map.Utils.AppController;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment{

    private View mRootView;
    private boolean isFindView;
    private HomeAdapter mHomeAdapter;
    private ArrayList<HomeModel> mListHomeObjects;
    private RecyclerView mGridView;
    private Home mContext;
    AdView adView;
    TextView tv_temp, cur_loc;
    ImageView iv;
    LinearLayout ll_goto_setting, ll_goto_forecast, ll_speech, ll_see_weather;
    AppController appController;
    GridLayoutManager layoutManager;
    /**
     * Raw body of the last non-empty weather response; the empty string means none has arrived
     * yet.
     */
    String weather_json = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the application context to AppController, so the app must run with that class as
        // its application.
        appController = (AppController)getActivity().getApplicationContext();
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are found and the grid is filled only once per view, so getHomeData never appends
        // the categories twice.
        if (!isFindView) {
            isFindView = true;
            findView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view needs its grid, listeners and text views found again.
        isFindView = false;
    }
    /**
     * Needs findView to have run, since cur_loc, and later tv_temp and iv, are used here and are
     * null before that. lat and log go into the query text as Java prints doubles, e.g. 12.5 and
     * 77.25 become "12.5" and "77.25".
     */
    public void setLocation(String name, double lat, double log){
        Log.i("Fragment", "" + name);
        cur_loc.setText(name);
        // The query asks for the weather in Celsius units (u='c') as JSON, looked up from the
        // coordinates.
        String url = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22("+lat+"%2C"+log+")%22)%20AND%20u=%27c%27&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if(!response.equals("")){
                        // Stored before parsing, so the forecast button works even if the fields
                        // below are missing and parsing throws.
                        weather_json = response;
                        JSONObject jsonObject = new JSONObject(response);
                        // Every level of query.results.channel.item.condition must exist down to
                        // temp; any missing level throws JSONException, caught below, leaving the
                        // old text and icon.
                        String temp = jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("temp");
                        tv_temp.setText(temp+"\u00B0C");
                        // The condition code arrives as a string and is parsed to an int;
                        // non-numeric text throws NumberFormatException, also caught below.
                        setForcastIcon(Integer.parseInt(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("code")));
                    }
                }catch (Exception e){
                    // Any failure in parsing or in setting the views is only logged.
                    Log.e("JsonException", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; weather_json and the panel keep their
                // previous values.
                Log.i("Server Error", error.toString());
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form parameters are sent with this GET.
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
            @Override
            public String getBodyContentType() {
                return null;
            }
        };
        // With caching off, every call goes to the network, even for the same coordinates.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }
    private void findView() {
        System.gc();
        iv = (ImageView)mRootView.findViewById(R.id.iv);
        cur_loc = (TextView) mRootView.findViewById(R.id.cur_loc);
        tv_temp= (TextView) mRootView.findViewById(R.id.tv_temp);

        mContext = (Home) getActivity();
        ll_see_weather = (LinearLayout) mRootView.findViewById(R.id.ll_see_weather);

        adView = (AdView) mRootView.findViewById(R.id.ad_view);
        mGridView = (RecyclerView) mRootView.findViewById(R.id.gridview);
        mListHomeObjects = new ArrayList<>();
        // The adapter keeps this list, so getHomeData fills it in place.
        mHomeAdapter = new HomeAdapter(getActivity(), mListHomeObjects,"");

        ll_goto_setting = (LinearLayout)mRootView.findViewById(R.id.ll_goto_setting);
        ll_goto_forecast = (LinearLayout)mRootView.findViewById(R.id.ll_goto_forcast);
        ll_goto_forecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a weather response has been stored; the raw JSON is passed as
                // the "data" extra.
                if(!weather_json.equals("")){
                    Intent i = new Intent(getActivity(), ActivityWeatherForcast.class);
                    i.putExtra("data", weather_json);
                    startActivity(i);
                }
            }
        });
        ll_goto_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Home)getActivity()).goToSetting();
            }
        });
        // Four columns per row; e.g. ten categories fill rows of 4, 4 and 2.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        mGridView.setLayoutManager(layoutManager);
        mGridView.setAdapter(mHomeAdapter);
        getHomeData();

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // The ad is requested but the view is hidden straight after, so it takes no space on
        // screen.
        adView.setVisibility(View.GONE);
    }

    /**
     * Each code from 0 to 47 picks a drawable, with several codes sharing one (31 to 34 all give
     * clrat); any other value, negative or above 47, falls to par_day, the same as 26, 30 and 45.
     * The black filter after the chain applies to whichever drawable was set.
     */
    public void setForcastIcon(int code){
        if(code==0)
            iv.setImageResource(R.drawable.tornado);
        else if(code==1)
            iv.setImageResource(R.drawable.tropical_storm);
        else if(code==2)
            iv.setImageResource(R.drawable.hurricane);
        else if(code==3)
            iv.setImageResource(R.drawable.severe_thunderstorms);
        else if(code==4)
            iv.setImageResource(R.drawable.severe_thunderstorms);
        else if(code==5)
            iv.setImageResource(R.drawable.mixed_rain_and_snow);
        else if(code==6)
            iv.setImageResource(R.drawable.mixed_rain_and_sleet);
        else if(code==7)
            iv.setImageResource(R.drawable.mixed_rain_and_sleet);
        else if(code==8)
            iv.setImageResource(R.drawable.drizzle);
        else if(code==9)
            iv.setImageResource(R.drawable.drizzle);
        else if(code==10)
            iv.setImageResource(R.drawable.rain);
        else if(code==11)
            iv.setImageResource(R.drawable.showers);
        else if(code==12)
            iv.setImageResource(R.drawable.showers);
        else if(code==13)
            iv.setImageResource(R.drawable.flurries);
        else if(code==14)
            iv.setImageResource(R.drawable.showers);
        else if(code==15)
            iv.setImageResource(R.drawable.showers);
        else if(code==16)
            iv.setImageResource(R.drawable.snow);
        else if(code==17)
            iv.setImageResource(R.drawable.hail);
        else if(code==18)
            iv.setImageResource(R.drawable.sleet);
        else if(code==19)
            iv.setImageResource(R.drawable.dust);
        else if(code==20)
            iv.setImageResource(R.drawable.fog);
        else if(code==21)
            iv.setImageResource(R.drawable.haz);
        else if(code==22)
            iv.setImageResource(R.drawable.smoke);
        else if(code==23)
            iv.setImageResource(R.drawable.showers);
        else if(code==24)
            iv.setImageResource(R.drawable.wind);
        else if(code==25)
            iv.setImageResource(R.drawable.cold);
        else if(code==26)
            iv.setImageResource(R.drawable.par_day);
        else if(code==27)
            iv.setImageResource(R.drawable.cloud_night);
        else if(code==28)
            iv.setImageResource(R.drawable.day_cl);
        else if(code==29)
            iv.setImageResource(R.drawable.par_night);
        else if(code==30)
            iv.setImageResource(R.drawable.par_day);
        else if(code==31)
            iv.setImageResource(R.drawable.clrat);
        else if(code==32)
            iv.setImageResource(R.drawable.clrat);
        else if(code==33)
            iv.setImageResource(R.drawable.clrat);
        else if(code==34)
            iv.setImageResource(R.drawable.clrat);
        else if(code==35)
            iv.setImageResource(R.drawable.hail);
        else if(code==36)
            iv.setImageResource(R.drawable.hot);
        else if(code==37)
            iv.setImageResource(R.drawable.i_37);
        else if(code==38)
            iv.setImageResource(R.drawable.i_37);
        else if(code==39)
            iv.setImageResource(R.drawable.i_37);
        else if(code==40)
            iv.setImageResource(R.drawable.i_37);
        else if(code==41)
            iv.setImageResource(R.drawable.snow);
        else if(code==42)
            iv.setImageResource(R.drawable.snow);
        else if(code==43)
            iv.setImageResource(R.drawable.snow);
        else if(code==44)
            iv.setImageResource(R.drawable.snow);
        else if(code==45)
            iv.setImageResource(R.drawable.par_day);
        else if(code==46)
            iv.setImageResource(R.drawable.showers);
        else if(code==47)
            iv.setImageResource(R.drawable.snow);
        else
            iv.setImageResource(R.drawable.par_day);
        // ImageView's single-color filter uses SRC_ATOP, so each icon is drawn black over its own
        // shape.
        int color = getResources().getColor(R.color.black);
        iv.setColorFilter(color);
    }
    public void getHomeData() {
        JSONArray jsonArray;
        try {
            // homedata must hold a JSON array of objects, each with an int type and string name,
            // keyword, img and istr.
            jsonArray = new JSONArray(getActivity().getResources().getString(R.string.homedata));
            for (int y = 0; y < jsonArray.length(); y++) {
                JSONObject jObj = jsonArray.getJSONObject(y);
                // A missing key or wrong type throws JSONException and stops the loop; items added
                // so far stay in the list, but the notify below is skipped.
                mListHomeObjects.add(new HomeModel(jObj.getInt("type"), jObj.getString("name"), jObj.getString("keyword"), jObj.getString("img"),jObj.getString("istr")));
            }
            mHomeAdapter.notifyDataSetChanged();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
