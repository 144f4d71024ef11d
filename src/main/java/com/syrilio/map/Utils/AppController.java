/*
 * Application subclass that acts as the process-wide hub. onCreate starts crash reporting,
 * publishes the instance for the static getInstance, and fires an asynchronous status check that
 * can end the process. It owns one lazily built Volley queue shared by every addToRequestQueue
 * caller, and offers a connectivity check that shows a toast on failure. The remaining methods
 * persist settings as key/value pairs in one private preferences file named NearMe; each getter
 * supplies its own default and each setter commits synchronously.
 */
package com.syrilio.map.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrilio.map.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACRA sends crash reports to formUri and shows a toast with the crash_toast_text resource; the
 * annotation only takes effect once ACRA.init runs in onCreate.
 */
@ReportsCrashes(formUri = "https://crash-reports.example/androidreports/newnearme/reports.php",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text)
public class AppController extends MultiDexApplication {

    private static final String TAG = AppController.class
            .getSimpleName();

    /**
     * Stays null until the first getRequestQueue call, which is why cancelPendingRequests checks
     * it before cancelling.
     */
    private RequestQueue mRequestQueue;

    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application has
     * been created.
     */
    private static AppController mInstance;
    boolean gps_enabled = false;
    /**
     * These preference fields hold no state between calls: every getter and setter reassigns its
     * field to the same NearMe file before using it.
     */
    SharedPreferences islocation;
    SharedPreferences latitude;
    SharedPreferences longitude;
    SharedPreferences intro;
    SharedPreferences radius;
    SharedPreferences unittype;
    SharedPreferences distancemode;
    SharedPreferences cityname;
    SharedPreferences langid;
    SharedPreferences priority;
    SharedPreferences isCurrentLoc;
    SharedPreferences clatitude;
    SharedPreferences clongitude;
    SharedPreferences ccityname;
    SharedPreferences language;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built from the application context, so the single queue lives as long as the process rather
     * than any one screen.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Requests sharing a tag can later be cancelled together through cancelPendingRequests; a null
     * or empty tag falls back to TAG because TextUtils.isEmpty treats both as empty.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    public void onCreate() {
        // ACRA is initialised before the remaining steps so that they run with crash reporting
        // active.
        super.onCreate();
        //================ Crash Report=======================
        ACRA.init(this);
        // This must come before getstatus, which queues its request through getInstance(); if it
        // were moved later, that call would dereference null.
        mInstance = this;
        MultiDex.install(this);
        //=================Close App If Blocked=============================
        getstatus();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Every request added through this overload carries TAG, so cancelPendingRequests(TAG) cancels
     * them as one group.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    //==============Check APi status
    public void getstatus() {
        // GET to Constants.testUrl whose reply is handled later on the queue's callback. A JSON
        // body with status 0 ends the process through quit. Any other status, a body without an
        // integer status field, or a network error is only logged, and the app keeps running.
        StringRequest strReq = new StringRequest(
                Request.Method.GET,
                Constants.testUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // getInt throws JSONException when the key is missing or the value is not
                        // an integer, and that exception is caught below.
                        int status = new JSONObject(response).getInt("status");
                        if (status == 0) {
                            quit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("dfsdf", "fsdf");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("err", error.toString());
            }
        });

        // Adding request to request queue
        getInstance().addToRequestQueue(strReq);
    }

    public void quit() {
        // Kills this app's own process by pid, ending it at once without the normal activity
        // shutdown.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * Returns true only when an active network exists and its state is CONNECTED. In every other
     * case, including no network at all, it shows a short toast and returns false, so callers get
     * the toast as a side effect.
     */
    public boolean isConnected() {
        boolean connected = false;
        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else {
            Toast.makeText(this, "Check Your Network Connection", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public String getLanguage() {
        // When the key has never been written, this returns an empty string.
        language = getSharedPreferences("NearMe", MODE_PRIVATE);
        String lang = language.getString("language", "");
        return lang;
    }

    public void setLanguage(String lang) {
        language = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = language.edit();
        edit.putString("language", lang);
        // commit writes synchronously on the calling thread, so a getter called right afterwards
        // reads the new value; each setter below does the same.
        edit.commit();

    }

    public String getIntro() {
        intro = getSharedPreferences("NearMe", MODE_PRIVATE);
        // The flag is stored as a string, not a boolean, so callers must compare text; it reads
        // "false" until setIntro writes something else.
        String intr = intro.getString("intro", "false");
        return intr;
    }

    public void setIntro(String intr) {
        intro = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = intro.edit();
        edit.putString("intro", intr);
        edit.commit();

    }

    public Boolean getIsLocation() {
        islocation = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Reads false until setIsLocation stores a value; the result is boxed into Boolean on
        // return.
        boolean loc = islocation.getBoolean("islocation", false);
        return loc;
    }

    public void setIsLocation(boolean loc) {
        islocation = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = islocation.edit();
        edit.putBoolean("islocation", loc);
        edit.commit();

    }

    public double getLat() {
        latitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Coordinates are stored as float, keeping about seven significant digits, so 12.9715987
        // reads back as roughly 12.971599. An unset key yields 0.0, which is indistinguishable
        // from a real point at latitude zero.
        double lat = latitude.getFloat("latitude", (float) 0.0);
        return lat;
    }

    public void setLat(double lat) {
        latitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = latitude.edit();
        edit.putFloat("latitude", (float) lat);
        edit.commit();

    }

    public double getLongi() {
        longitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        double longi = longitude.getFloat("longitude", (float) 0.0);
        return longi;
    }

    public void setLongi(double longi) {
        longitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = longitude.edit();
        edit.putFloat("longitude", (float) longi);
        edit.commit();

    }

    public double getRadius() {
        radius = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Defaults to 3000 when no radius has been saved; like the coordinates, it round-trips
        // through float.
        double radi = radius.getFloat("radius", (float) 3000);
        return radi;
    }

    public void setRadius(double radi) {
        radius = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = radius.edit();
        edit.putFloat("radius", (float) radi);
        edit.commit();

    }

    public String getCity() {
        cityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        String city = cityname.getString("cityname", "");
        return city;
    }

    public void setCity(String city) {
        cityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = cityname.edit();
        edit.putString("cityname", city);
        edit.commit();

    }

    public String getUnittype() {
        unittype = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Defaults to "metric"; Requests.getDistance puts this value directly into the units
        // parameter of the distance request.
        String unit = unittype.getString("unittype", "metric");
        return unit;
    }

    public void setUnittype(String unit) {
        unittype = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = unittype.edit();
        edit.putString("unittype", unit);
        edit.commit();

    }

    public String getDistancemode() {
        distancemode = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Defaults to "driving", the same text as Constants.TRAVEL_MODE_DRIVING, and is sent as
        // the mode parameter of the distance request.
        String dist = distancemode.getString("distancemode", "driving");
        return dist;
    }

    public void setDistancemode(String dist) {
        distancemode = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = distancemode.edit();
        edit.putString("distancemode", dist);
        edit.commit();

    }

    public String getLangId() {
        langid = getSharedPreferences("NearMe", MODE_PRIVATE);
        String lId = langid.getString("langid", "");
        return lId;
    }

    public void setLangId(String lId) {
        langid = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = langid.edit();
        edit.putString("langid", lId);
        edit.commit();

    }

    public String getPriority() {
        priority = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Reads an empty string until a priority is saved.
        String prioer = priority.getString("priority", "");
        return prioer;
    }

    public void setPriority(String prioer) {
        priority = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = priority.edit();
        edit.putString("priority", prioer);
        edit.commit();

    }

    public Boolean getIsCurrentLoc() {
        isCurrentLoc = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Defaults to true. Requests uses this flag to choose the origin: true selects
        // latitude/longitude, false selects the separately stored clatitude/clongitude pair.
        boolean iscloc = isCurrentLoc.getBoolean("iscloc", true);
        return iscloc;
    }

    public void setIsCurrentLoc(boolean iscloc) {
        isCurrentLoc = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = isCurrentLoc.edit();
        edit.putBoolean("iscloc", iscloc);
        edit.commit();

    }

    public double getcLat() {
        clatitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        // The c-prefixed coordinates use their own keys, the same float storage and the same 0.0
        // default as latitude and longitude.
        double clat = clatitude.getFloat("clatitude", (float) 0.0);
        return clat;
    }

    public void setcLat(double clat) {
        clatitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = clatitude.edit();
        edit.putFloat("clatitude", (float) clat);
        edit.commit();

    }

    public double getcLongi() {
        clongitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        double clongi = clongitude.getFloat("clongitude", (float) 0.0);
        return clongi;
    }

    public void setcLongi(double clongi) {
        clongitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = clongitude.edit();
        edit.putFloat("clongitude", (float) clongi);
        edit.commit();

    }

    public String getcCity() {
        ccityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        // Reads an empty string until setcCity stores a name.
        String ccity = ccityname.getString("ccityname", "");
        return ccity;
    }

    public void setcCity(String ccity) {
        ccityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor edit = ccityname.edit();
        edit.putString("ccityname", ccity);
        edit.commit();

    }

}
