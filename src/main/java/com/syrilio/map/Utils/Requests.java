/*
 * Location and distance helpers that read the origin from AppController preferences. getDistance
 * queries the distance matrix service asynchronously, while CalculationByDistance computes a
 * straight-line haversine distance locally. getDeviceLocation fills Constants.LOC and, in
 * current-location mode, saves the fix as the stored latitude and longitude that both distance
 * methods then use. The remaining methods validate GPS settings, start a Google location-settings
 * check, optionally show an interstitial ad, and supply the fixed language list.
 */
package com.syrilio.map.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.syrilio.map.Models.LangModel;
import com.syrilio.map.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests {
    /**
     * Static, so every instance shares one value; it is written later by getDistance's response
     * callback, not during the call itself.
     */
    static String distance;
    Context c;
    AppController appController;
    static float[] results = new float[1];

    /**
     * The application context must be an AppController, otherwise this cast throws
     * ClassCastException.
     */
    public Requests(Context c) {
        this.c = c;
        appController = (AppController) c.getApplicationContext();
    }


    // get google distance
    public String getDistance(Context c, String latitude, String longitude) {
        String Url = "";
        // The origin comes from the device coordinates when getIsCurrentLoc is true, and from the
        // c-prefixed coordinates otherwise. Units and travel mode also come from preferences, so
        // the result depends on what was last saved.
        if (appController.getIsCurrentLoc()) {
            Url = Constants.URL_GETDISTANCE + "units=" + appController.getUnittype() + "&origins=" + appController.getLat() + ","
                    + appController.getLongi() + "&destinations=" + latitude + "," + longitude
                    + "&sensor=false&mode=" + appController.getDistancemode();
        } else {
            Url = Constants.URL_GETDISTANCE + "units=" + appController.getUnittype() + "&origins=" + appController.getcLat() + ","
                    + appController.getcLongi() + "&destinations=" + latitude + "," + longitude
                    + "&sensor=false&mode=" + appController.getDistancemode();
        }
        StringRequest strReq = new StringRequest(
                Request.Method.GET,
                Url, new Response.Listener<String>() {

            // Expects rows[0].elements[0].distance.text. An empty array or an element without a
            // distance object throws JSONException, which is caught and leaves the previous value
            // of distance in place.
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray row = jsonObj.getJSONArray("rows");
                        JSONObject jsonObj1 = row.getJSONObject(0);
                        JSONArray elements = jsonObj1.getJSONArray("elements");
                        JSONObject jsonObj2 = elements.getJSONObject(0);
                        JSONObject distance_calc = jsonObj2.getJSONObject("distance");
                        distance = distance_calc.getString("text");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err", error.toString());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
        // The request has only been queued at this point, so this returns whatever an earlier
        // response stored. On the very first call that is null.
        return distance;
    }

// calculate distance by haversine formula

    public String CalculationByDistance(String latitude, String longitude) {
        double latA;
        double lonA;
        // Uses the same origin choice as getDistance, but computes the great-circle distance
        // locally with Earth radius 6371 km.
        if (appController.getIsCurrentLoc()) {
            latA = appController.getLat();
            lonA = appController.getLongi();
        } else {
            latA = appController.getcLat();
            lonA = appController.getcLongi();
        }

        // A non-numeric string throws NumberFormatException, and a null one throws
        // NullPointerException; neither is caught here.
        double latB = Double.parseDouble(latitude);
        double lonB = Double.parseDouble(longitude);
        int Radius = 6371;// radius of earth in Km
        double lat1 = latA;
        double lat2 = latB;
        double lon1 = lonA;
        double lon2 = lonB;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Worked example: from (0,0) to (0,1), dLon is 0.0174533 rad, a is about 7.615e-5 and c is
        // about 0.0174533, so Radius * c is about 111.195 km.
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        // km, kmInDec, meter and meterInDec feed only the log line below; the returned value is
        // recomputed from Radius * c.
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        // DecimalFormat uses the default locale's symbols, so 111.195 may come out as "111.19" or
        // as "111,19"; callers that parse the result back must allow for this.
        DecimalFormat form = new DecimalFormat("0.00");

        return form.format(Radius * c);
    }

// check gps is on or mockup app

    public boolean makeGPSValidation(Context c) {
        // Shows a toast for each failed check: GPS provider off, location mode not high accuracy,
        // or mock locations allowed; true only when all three pass. If LOCATION_MODE cannot be
        // read, the exception is logged and the mock check does not run.
        boolean statusOfGPS = true;
        LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        //Check gps is enable or not
        statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!statusOfGPS) {
            statusOfGPS = false;
            Toast.makeText(c, "Please Turn On GPS", Toast.LENGTH_LONG).show();
        }

        // checking gps mode. mode should be set to High Accuracy
        try {
            int locationMode = Settings.Secure.getInt(c.getContentResolver(), Settings.Secure.LOCATION_MODE);

            if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                statusOfGPS = false;
                Toast.makeText(c, "Set Accurecy To High", Toast.LENGTH_SHORT).show();

            }

            String isMockLocationOn = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
            // Any value other than exactly "0" counts as mock locations allowed.
            if (!isMockLocationOn.equals("0")) {
                statusOfGPS = false;
                Toast.makeText(c, "Mock Location Is On", Toast.LENGTH_LONG).show();


            }
        } catch (Settings.SettingNotFoundException e) {
            Log.i("Setting Exeption", e.toString());
        }
        return statusOfGPS;
    }

    // google location service

    public void getLocationGoogle() {
        // The context must implement both connection callback interfaces, otherwise these casts
        // throw ClassCastException.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(c)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) c)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) c)
                .addApi(LocationServices.API)
                .build();
        // connect() is asynchronous, so the settings check below is issued right away. The
        // PendingResult it returns is not read.
        mGoogleApiClient.connect();


        LocationRequest mLocationRequest = new LocationRequest();
        // Updates are requested every 10 seconds, never faster than every 5 seconds, at high
        // accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
    }


    public void ShowFullscreenAd(Context c) {
        // SHOW_ADVERTISEMENT is false, so this returns immediately. When it is true, an
        // interstitial is loaded using the unit id from resources and shown as soon as it finishes
        // loading.
        if (!Constants.SHOW_ADVERTISEMENT) {

            return;
        }
        final InterstitialAd mInterstitial = new InterstitialAd(c);
        // Defining the Interstitial Ad
        // Setting the Adunit ID
        mInterstitial.setAdUnitId(c.getResources().getString(R.string.interstitialAd));
        // Defining the AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load Ad with the Request
        mInterstitial.loadAd(adRequest);
        mInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                mInterstitial.show();
            }
        });


    }

    public void getDeviceLocation() {
        // Without fine location permission this does nothing, and Constants.LOC keeps its previous
        // value.
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Criteria crta = new Criteria();
            crta.setAccuracy(Criteria.ACCURACY_FINE);
            crta.setAltitudeRequired(false);
            crta.setSpeedRequired(false);
            crta.setCostAllowed(true);
            crta.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            crta.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            // The last GPS fix is saved to preferences only in current-location mode. The network
            // fallback below sets Constants.LOC but does not update the saved coordinates.
            Constants.LOC = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (Constants.LOC != null) {
                if (appController.getIsCurrentLoc()) {
                    appController.setLat(Constants.LOC.getLatitude());
                    appController.setLongi(Constants.LOC.getLongitude());
                }
            } else {
                Constants.LOC = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // A null looper makes the callback run on the calling thread's Looper, so this must be
            // called from a thread that has one, such as the main thread.
            lm.requestSingleUpdate(crta, new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location loc) {
                    Log.v("longitude", "" + loc.getLongitude());
                    String Text = "Latitude: " + loc.getLatitude();
                    Log.v("Latitude", Text);
                    Log.i("Provider", "" + loc.getProvider());
                    // The fresh fix replaces any last-known one. Saved coordinates change only in
                    // current-location mode, so a chosen custom location is not overwritten.
                    Constants.LOC = loc;

                    if (appController.getIsCurrentLoc()) {
                        appController.setLat(loc.getLatitude());
                        appController.setLongi(loc.getLongitude());
                    }

                }

            }, null);

        }

    }

    /**
     * Builds a new list of 12 languages on each call, in a fixed order with English first; only
     * English starts with select set to true.
     */
    public ArrayList<LangModel> getLangArray() {
        ArrayList<LangModel> arr_lang = new ArrayList<LangModel>();
        LangModel lang_en = new LangModel();
        lang_en.setName("English");
        lang_en.setId("en");
        lang_en.setSelect(true);

        LangModel lang_hi = new LangModel();
        lang_hi.setName("हिंदी");
        lang_hi.setId("hi");
        lang_hi.setSelect(false);

        LangModel lang_zh = new LangModel();
        lang_zh.setName("中文");
        lang_zh.setId("zh");
        lang_zh.setSelect(false);

        LangModel lang_fr = new LangModel();
        lang_fr.setName("français");
        lang_fr.setId("fr");
        lang_fr.setSelect(false);

        LangModel lang_de = new LangModel();
        lang_de.setName("Deutsche");
        lang_de.setId("de");
        lang_de.setSelect(false);

        LangModel lang_indonesian = new LangModel();
        lang_indonesian.setName("bahasa Indonesia");
        lang_indonesian.setId("id");
        lang_indonesian.setSelect(false);

        LangModel lang_italian = new LangModel();
        lang_italian.setName("italiano");
        lang_italian.setId("it");
        lang_italian.setSelect(false);

        LangModel lang_ja = new LangModel();
        lang_ja.setName("日本語");
        lang_ja.setId("ja");
        lang_ja.setSelect(false);

        LangModel lang_ru = new LangModel();
        lang_ru.setName("русский");
        lang_ru.setId("ru");
        lang_ru.setSelect(false);

        LangModel lang_es = new LangModel();
        lang_es.setName("Español");
        lang_es.setId("es");
        lang_es.setSelect(false);

        LangModel lang_tr = new LangModel();
        lang_tr.setName("Türk");
        lang_tr.setId("tr");
        lang_tr.setSelect(false);

        LangModel lang_ar = new LangModel();
        lang_ar.setName("arabic");
        lang_ar.setId("ar");
        lang_ar.setSelect(false);

        arr_lang.add(lang_en);
        arr_lang.add(lang_hi);
        arr_lang.add(lang_zh);
        arr_lang.add(lang_fr);
        arr_lang.add(lang_de);
        arr_lang.add(lang_indonesian);
        arr_lang.add(lang_italian);
        arr_lang.add(lang_ja);
        arr_lang.add(lang_ru);
        arr_lang.add(lang_es);
        arr_lang.add(lang_tr);
        arr_lang.add(lang_ar);


        return arr_lang;
    }

}
