/*
 * Helper bound to one context that does location and distance work for the app, reading settings
 * from the AppController it gets by casting the application context. getDistance sends an
 * asynchronous distance request and caches the text answer in a static field, while
 * CalculationByDistance computes a straight-line distance locally; both choose their origin from
 * the current-location flag. getDeviceLocation stores fixes in Constants.LOC and, while that flag
 * is true, in the saved coordinates those distance methods read. The remaining methods check GPS
 * settings, set up a location request, show an interstitial ad and build the language list.
 */
package com.nearme.appik.Utils;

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
import com.nearme.appik.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Requests {

    Context c;
    /**
     * Static, so it is shared by every Requests instance: the latest distance parsed by any of
     * them is what the next getDistance call returns.
     */
    static String distance;
    AppController appController;

    /**
     * The cast requires the application object to be an AppController; otherwise construction
     * throws ClassCastException.
     */
    public Requests(Context c) {

        this.c = c;
        appController = (AppController) c.getApplicationContext();
    }

    public String getDistance(Context c, String latitude, String longitude) {
        String Url;
        // The origin is the saved device position when the current-location flag is set, and
        // otherwise the second saved position. The destination is taken from the given strings.
        if (appController.getIsCurrentLoc()) {
            Url = Constants.URL_GETDISTANCE + "units=" + appController.getUnittype() +
                    "&origins=" + appController.getLat() + "," + appController.getLongi() + "&destinations="
                    + latitude + "," + longitude + "&sensor=false&mode=" + appController.getDistancemode();
        } else {
            Url = Constants.URL_GETDISTANCE + "units=" + appController.getUnittype() +
                    "&origins=" + appController.getcLat() + "," + appController.getcLongi() + "&destinations="
                    + latitude + "," + longitude + "&sensor=false&mode=" + appController.getDistancemode();
        }

        StringRequest jsonReq = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Reads rows[0].elements[0].distance.text. A reply without that path only
                        // prints a stack trace and leaves distance unchanged.
                        distance = obj.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0).getJSONObject("distance").getString("text");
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

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
        // The request runs asynchronously, so this returns distance as an earlier response left
        // it, or null if no response has arrived yet.
        return distance;
    }

    static float[] results = new float[1];

    /**
     * Haversine distance on a sphere of radius 6371 km from the saved origin to the given point,
     * returned with two decimals. Example: origin 0,0 and destination "0","1" give dLon 0.017453
     * rad, a about 0.0000762, c about 0.017453, and 6371 times c about 111.19, so the result is
     * "111.19". Non-numeric strings make parseDouble throw NumberFormatException.
     */
    public String CalculationByDistance(String latitude, String longitude) {
        int Radius = 6371;// radius of earth in Km

        double lat1, lon1;

        if (appController.getIsCurrentLoc()) {
             lat1 = appController.getLat();
             lon1 = appController.getLongi();
        }else {
             lat1 = appController.getcLat();
             lon1 = appController.getcLongi();
        }

        double lat2 = Double.parseDouble(latitude);
        double lon2 = Double.parseDouble(longitude);
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
                * Math.sin(dLon / 2);
        // The asin of the root of a gives half the central angle, so doubling it gives the full
        // angle in radians.
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        // The values from here to the log call feed only the log line. meter is the kilometre
        // figure modulo 1000, and the "####" pattern rounds each value to a whole number before
        // Integer.valueOf parses it.
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        // DecimalFormat follows the default locale, so the separator can be a comma instead of a
        // point.
        DecimalFormat form = new DecimalFormat("0.00");
        return form.format(Radius * c);
    }

    /**
     * The checks run in sequence, and true needs all of them to pass: GPS on, high accuracy and no
     * mock locations. If LOCATION_MODE cannot be read, the GPS check alone decides.
     */
    public boolean makeGPSValidation(Context c) {
        boolean isValid = false;
        boolean statusOfGPS;
        LocationManager service = (LocationManager) c
                .getSystemService(Context.LOCATION_SERVICE);
        statusOfGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!statusOfGPS) {
            // Each failed check shows its own toast, so up to three messages can appear from one
            // call.
            Toast.makeText(c, "Please Turn On GPS", Toast.LENGTH_LONG)
                    .show();
        } else
            isValid = true;

        int status = 0;
        try {
            status = Settings.Secure
                    .getInt(c.getContentResolver(),
                            Settings.Secure.LOCATION_MODE);
            if (status != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                isValid = false;
                Toast.makeText(c, "Set Accurecy To High",
                        Toast.LENGTH_SHORT).show();
            }
            String setting = Settings.Secure.getString(
                    c.getContentResolver(), "mock_location");
            // Only the exact string "0" counts as mock locations being off.
            if (!setting.equals("0")) {
                isValid = false;
                Toast.makeText(c, "Mock Location Is On",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.i("Setting Exeption", e.toString());
        }

        return isValid;
    }

    /**
     * c must implement both GoogleApiClient.ConnectionCallbacks and OnConnectionFailedListener, or
     * the casts throw ClassCastException. connect() returns at once and results arrive through
     * those callbacks on c. The client is held only in this local variable.
     */
    public void getLocationGoogle() {
        GoogleApiClient mGoogleApiClient;


        mGoogleApiClient = new GoogleApiClient.Builder(c)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) c)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) c)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        LocationRequest mLocationRequest = new LocationRequest();

        // An interval of 10000 ms asks for updates about every 10 seconds, and the fastest
        // interval caps delivery at one every 5 seconds.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks the settings API whether the device settings satisfy the high-accuracy request
        // built above.
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
    }

    /**
     * Does nothing when SHOW_ADVERTISEMENT is false. Otherwise it creates an interstitial for c
     * with the unit id from the interstitialAd string resource and starts loading it. The listener
     * shows the ad as soon as loading finishes.
     */
    public void ShowFullscreenAd(Context c) {
        if (Constants.SHOW_ADVERTISEMENT) {
            final InterstitialAd mInterstitial = new InterstitialAd(c);
            mInterstitial.setAdUnitId(c.getResources().getString(R.string.interstitialAd));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitial.loadAd(adRequest);

            mInterstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitial.show();
                }
            });

        }
    }

    /**
     * Does nothing unless ACCESS_FINE_LOCATION is granted. It first takes the last known GPS fix,
     * saving its coordinates when the current-location flag is true. If there is none, it falls
     * back to the last network fix, which goes only into Constants.LOC. It then asks for one fresh
     * fix that matches the criteria.
     */
    public void getDeviceLocation() {
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

            Constants.LOC = lm.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER);

            if (Constants.LOC != null) {
                    if (appController.getIsCurrentLoc()) {
                        appController.setLat(Constants.LOC.getLatitude());
                        appController.setLongi(Constants.LOC.getLongitude());
                    }
            } else {
                Constants.LOC = lm.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER);
            }
            // A null Looper makes the callback run on the calling thread's Looper, so this must be
            // called from a thread that has one, such as the main thread.
            lm.requestSingleUpdate(criteria, new LocationListener() {
                @Override
                public void onLocationChanged(Location loc) {

                    Log.v("longitude", loc.getLongitude() + "");
                    String Text = "Latitude: " + loc.getLatitude();

                    Log.v("Latitude", Text);
                    Log.i("Provider", loc.getProvider() + "");
                    // The fresh fix replaces whatever LOC held, including a network fallback, and
                    // is saved to the preferences under the same flag rule as above.
                    Constants.LOC = loc;
                    if (appController.getIsCurrentLoc()) {
                        appController.setLat(loc.getLatitude());
                        appController.setLongi(loc.getLongitude());
                    }


                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            }, null);
        }
    }

    /**
     * Builds a new list on each call, with twelve entries in a fixed order. Only English, id "en",
     * is marked selected, so callers that use positions or the selected flag depend on this order.
     */
    public ArrayList<LangModel> getLangArray(){
        ArrayList<LangModel> arr_lang = new ArrayList<>();
        LangModel model = new LangModel();
        model.setName("English");
        model.setId("en");
        model.setSelect(true);

        LangModel model1 = new LangModel();
        model1.setName("हिंदी");
        model1.setId("hi");
        model1.setSelect(false);

        LangModel model2 = new LangModel();
        model2.setName("中文");
        model2.setId("zh");
        model2.setSelect(false);

        LangModel model3 = new LangModel();
        model3.setName("français");
        model3.setId("fr");
        model3.setSelect(false);

        LangModel model4 = new LangModel();
        model4.setName("Deutsche");
        model4.setId("de");
        model4.setSelect(false);

        LangModel model5 = new LangModel();
        model5.setName("bahasa Indonesia");
        model5.setId("id");
        model5.setSelect(false);

        LangModel model6 = new LangModel();
        model6.setName("italiano");
        model6.setId("it");
        model6.setSelect(false);

        LangModel model7 = new LangModel();
        model7.setName("日本語");
        model7.setId("ja");
        model7.setSelect(false);

        LangModel model8 = new LangModel();
        model8.setName("русский");
        model8.setId("ru");
        model8.setSelect(false);

        LangModel model9 = new LangModel();
        model9.setName("Español");
        model9.setId("es");
        model9.setSelect(false);

        LangModel model10 = new LangModel();
        model10.setName("Türk");
        model10.setId("tr");
        model10.setSelect(false);

        LangModel model11 = new LangModel();
        model11.setName("arabic");
        model11.setId("ar");
        model11.setSelect(false);

        arr_lang.add(model);
        arr_lang.add(model1);
        arr_lang.add(model2);
        arr_lang.add(model3);
        arr_lang.add(model4);
        arr_lang.add(model5);
        arr_lang.add(model6);
        arr_lang.add(model7);
        arr_lang.add(model8);
        arr_lang.add(model9);
        arr_lang.add(model10);
        arr_lang.add(model11);

        return arr_lang;
    }
}
