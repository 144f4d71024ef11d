/*
 * Builds the home screen from three parts: a four-column grid of entries read from a JSON string
 * resource, a banner ad, and a weather panel for the current place. findView runs once, on the
 * first onStart, to bind views, set click handlers and fill the grid. setLocation takes a place
 * name and coordinates, shows the name and requests current weather from the Yahoo YQL service.
 * Its response sets weather_json, the temperature text and the condition icon through
 * setForcastIcon. The forecast button opens ActivityWeatherForcast with that JSON and does nothing
 * until a response has arrived.
 */
package com.nearme.appik.Fragments;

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
import com.nearme.appik.ActivityWeatherForcast;
import com.nearme.appik.Adapters.HomeAdapter;
import com.syrilio.map.Home;
import com.syrilio.map.Models.HomeModel;
import com.nearme.appik.R;
import com.nearme.appik.Utils.AppController;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment {
    GridLayoutManager layoutManager;
    LinearLayout ll_goto_setting,ll_see_weather,ll_speech,ll_goto_forecast;
    private ArrayList<HomeModel> mListHomeObjects;
    private View mRootView;
    private RecyclerView mGridView;
    private HomeAdapter mHomeAdapter;
    private Home mContext;
    private boolean isFindView;
    TextView cur_loc,tv_temp;
    AdView adView;
    /**
     * Raw text of the last weather response; the empty string means none has arrived yet and keeps
     * the forecast button inactive.
     */
    String weather_json = "";
    ImageView iv;
    AppController appController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appController = (AppController) getActivity().getApplicationContext();
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs findView only once per fragment instance, so the grid is not filled twice when
        // onStart repeats.
        if (!isFindView) {
            isFindView = true;
            findView();
        }
    }

    /**
     * Uses cur_loc, tv_temp and iv, which findView assigns, so this must be called only after the
     * fragment's first onStart.
     */
    public void setLocation(String loc_name,double lat,double log){
         Log.i("Fragment",loc_name);
        cur_loc.setText(loc_name);
        // The YQL query looks up the first place matching the text (lat,log) and asks for its
        // forecast with u='c', so temperatures come back in Celsius. The coordinates are inserted
        // using Java's default double-to-string form, for example 12.5.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22("+lat+"%2C"+log+")%22)%20AND%20u=%27c%27&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // An empty body is ignored, leaving the previous text, icon and weather_json
                    // in place.
                    if (!response.equals("")){
                        // Stored before parsing, so even a body whose JSON is invalid or lacks the
                        // expected path still enables the forecast button.
                        weather_json = response;
                       JSONObject jsonObject = new JSONObject(response);
                       // Walks query, results, channel, item and condition in turn. If any level
                       // is missing or null, the JSONException lands in the catch below and the
                       // panel keeps its previous values.
                       String temp  = jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("temp");
                        tv_temp.setText(temp+"°C");
                        // The condition code arrives as a string and is parsed to an int for the
                        // icon lookup. Text that is not an integer throws NumberFormatException,
                        // also caught below, after the temperature has already been updated.
                        setForcastIcon(Integer.parseInt(jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("code")));
                    }

                } catch (Exception e) {
                    Log.e("JsonException",e.toString());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; the panel keeps whatever it showed
                // before.
                Log.i("Server Error",error.toString());
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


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
        // With Volley's response cache off, each call contacts the service again instead of
        // reusing an earlier answer for the same URL.
        strReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void findView() {
        System.gc();
        iv = (ImageView)mRootView.findViewById(R.id.iv);
        cur_loc = (TextView)mRootView.findViewById(R.id.cur_loc);
        tv_temp = (TextView)mRootView.findViewById(R.id.tv_temp);
        mContext = ((Home) getActivity());
        ll_see_weather = (LinearLayout) mRootView.findViewById(R.id.ll_see_weather);

        adView = ((AdView) mRootView.findViewById(R.id.ad_view));

        mGridView = (RecyclerView) mRootView.findViewById(R.id.gridview);
        mListHomeObjects = new ArrayList<>();
        mHomeAdapter = new HomeAdapter(getActivity(), mListHomeObjects, "");
        ll_goto_setting = (LinearLayout)mRootView.findViewById(R.id.ll_goto_setting);
        ll_goto_forecast = (LinearLayout)mRootView.findViewById(R.id.ll_goto_forcast);
        ll_goto_forecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the forecast screen only once a weather response has been stored, passing
                // the raw JSON as the "data" extra.
                if (!weather_json.equals("")){
                    Intent i = new Intent(getActivity(), ActivityWeatherForcast.class);
                    i.putExtra("data",weather_json);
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

        // Four columns per row; getHomeData then appends the entries and notifies the adapter.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        mGridView.setLayoutManager(layoutManager);
        mGridView.setAdapter(mHomeAdapter);
        getHomeData();

        // The banner is requested after the grid is set up, and its view is made visible without
        // waiting for the ad to load.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a condition code to a drawable in one chain: codes 0 to 47 each have a branch, many
     * sharing an icon, and anything else falls to par_day. For example, code 33 reaches the clrat
     * branch like 31, 32 and 34, while 48 or -1 gets par_day, the same icon as 26, 30 and 45.
     */
    public void setForcastIcon(int code) {
        if (code == 0) { iv.setImageResource(R.drawable.tornado); }
        else if (code == 1) { iv.setImageResource(R.drawable.tropical_storm); }
        else if (code == 2) { iv.setImageResource(R.drawable.hurricane); }
        else if (code == 3) { iv.setImageResource(R.drawable.severe_thunderstorms); }
        else if (code == 4) { iv.setImageResource(R.drawable.severe_thunderstorms); }
        else if (code == 5) { iv.setImageResource(R.drawable.mixed_rain_and_snow); }
        else if (code == 6) { iv.setImageResource(R.drawable.mixed_rain_and_sleet); }
        else if (code == 7) { iv.setImageResource(R.drawable.mixed_rain_and_sleet); }
        else if (code == 8) { iv.setImageResource(R.drawable.drizzle); }
        else if (code == 9) { iv.setImageResource(R.drawable.drizzle); }
        else if (code == 10) { iv.setImageResource(R.drawable.rain); }
        else if (code == 11) { iv.setImageResource(R.drawable.showers); }
        else if (code == 12) { iv.setImageResource(R.drawable.showers); }
        else if (code == 13) { iv.setImageResource(R.drawable.flurries); }
        else if (code == 14) { iv.setImageResource(R.drawable.showers); }
        else if (code == 15) { iv.setImageResource(R.drawable.showers); }
        else if (code == 16) { iv.setImageResource(R.drawable.snow); }
        else if (code == 17) { iv.setImageResource(R.drawable.hail); }
        else if (code == 18) { iv.setImageResource(R.drawable.sleet); }
        else if (code == 19) { iv.setImageResource(R.drawable.dust); }
        else if (code == 20) { iv.setImageResource(R.drawable.fog); }
        else if (code == 21) { iv.setImageResource(R.drawable.haz); }
        else if (code == 22) { iv.setImageResource(R.drawable.smoke); }
        else if (code == 23) { iv.setImageResource(R.drawable.showers); }
        else if (code == 24) { iv.setImageResource(R.drawable.wind); }
        else if (code == 25) { iv.setImageResource(R.drawable.cold); }
        else if (code == 26) { iv.setImageResource(R.drawable.par_day); }
        else if (code == 27) { iv.setImageResource(R.drawable.cloud_night); }
        else if (code == 28) { iv.setImageResource(R.drawable.day_cl); }
        else if (code == 29) { iv.setImageResource(R.drawable.par_night); }
        else if (code == 30) { iv.setImageResource(R.drawable.par_day); }
        else if (code == 31) { iv.setImageResource(R.drawable.clrat); }
        else if (code == 32) { iv.setImageResource(R.drawable.clrat); }
        else if (code == 33) { iv.setImageResource(R.drawable.clrat); }
        else if (code == 34) { iv.setImageResource(R.drawable.clrat); }
        else if (code == 35) { iv.setImageResource(R.drawable.hail); }
        else if (code == 36) { iv.setImageResource(R.drawable.hot); }
        else if (code == 37) { iv.setImageResource(R.drawable.i_37); }
        else if (code == 38) { iv.setImageResource(R.drawable.i_37); }
        else if (code == 39) { iv.setImageResource(R.drawable.i_37); }
        else if (code == 40) { iv.setImageResource(R.drawable.i_37); }
        else if (code == 41) { iv.setImageResource(R.drawable.snow); }
        else if (code == 42) { iv.setImageResource(R.drawable.snow); }
        else if (code == 43) { iv.setImageResource(R.drawable.snow); }
        else if (code == 44) { iv.setImageResource(R.drawable.snow); }
        else if (code == 45) { iv.setImageResource(R.drawable.par_day); }
        else if (code == 46) { iv.setImageResource(R.drawable.showers); }
        else if (code == 47) { iv.setImageResource(R.drawable.snow); }
        else {iv.setImageResource(R.drawable.par_day);}
        // Applied after every branch, so each icon is drawn tinted with the black color resource
        // whatever its own colors.
        iv.setColorFilter(getResources().getColor(R.color.black));
    }

    /**
     * Each element of the homedata array needs type as an int and name, keyword, img and istr as
     * strings. The list is appended to, not cleared, so this relies on findView calling it only
     * once.
     */
    public void getHomeData() {
        try {
            JSONArray jsonArray = new JSONArray(getActivity().getResources().getString(R.string.homedata));
            for (int y = 0; y < jsonArray.length(); y++) {
                JSONObject jObj = jsonArray.getJSONObject(y);
                mListHomeObjects.add(new HomeModel(jObj.getInt("type"), jObj.getString("name"), jObj.getString("keyword"), jObj.getString("img"),jObj.getString("istr")));
            }
            // A JSONException partway through skips this notify, leaving the items added before
            // the bad element in the list without a refresh.
            mHomeAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
