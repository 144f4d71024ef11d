/*
 * Application subclass that starts crash reporting, holds the one Volley request queue the app
 * shares, and keeps user settings in a private preferences file named "NearMe". At startup
 * onCreate publishes the instance and sends a status request whose reply can end the process.
 * Other classes reach it through getInstance() or by casting the application context. They enqueue
 * network calls through addToRequestQueue and read and write settings through the getter and
 * setter pairs, which all act on that one file.
 */
package com.nearme.appik.Utils;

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
import com.nearme.appik.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACRA sends crash reports to the configured form URI. In TOAST mode the user sees the
 * crash_toast_text string resource while the report is sent.
 */
@ReportsCrashes(
        formUri = "https://reports.example/androidreports/newnearme/reports.php",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text)
public class AppController extends MultiDexApplication {

    /**
     * Default request tag, used when a caller passes an empty tag or none, so one
     * cancelPendingRequests(TAG) call cancels all such requests.
     */
    private static final String TAG = AppController.class.getSimpleName();

    private RequestQueue mRequestQueue;
    /**
     * Set in onCreate and never cleared, so getInstance() returns null only before the application
     * has been created.
     */
    private static AppController mInstance;

    /**
     * Each of these fields is overwritten with the same "NearMe" preferences object at the start
     * of every accessor, so they carry no state of their own between calls.
     */
    SharedPreferences intro, islocation, radius, cityname, unittype, distancemode, langid, language, priority, latitude, longitude, isCurrentLoc, clatitude, clongitude, ccityname;
    boolean gps_enabled = false;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Created on first use from the application context, so the queue outlives any single
     * activity. cancelPendingRequests checks for null because it may run before this.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * TextUtils.isEmpty treats null the same as empty, so a null tag also gets TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Order matters: ACRA.init runs first so that failures in the later steps are reported, and
     * mInstance must be set before getstatus because getstatus enqueues its request through
     * getInstance().
     */
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
        mInstance = this;
        MultiDex.install(this);
        getstatus();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Fetches Constants.testUrl once as text and parses it as JSON. Only a reply whose integer
     * "status" is 0 ends the process through quit(). Any other value, a reply that is not JSON or
     * lacks the key, or a network error is only logged, and the app carries on.
     */
    public void getstatus() {

        StringRequest jsonReq = new StringRequest(Request.Method.GET,
                Constants.testUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        if (obj.getInt("status") == 0) {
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

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Kills the current process by its pid and then calls System.exit(0), so nothing after a call
     * to quit() should be expected to run.
     */
    public void quit() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);

    }

    /**
     * Returns true only when an active network exists and reports CONNECTED. Because a false
     * result also shows a toast, callers need a thread with a Looper, such as the main thread.
     */
    public boolean isConnected() {

        boolean isconnected = false;
        ConnectivityManager connMgr = (ConnectivityManager) AppController.this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            isconnected = true;

        } else {

            Toast.makeText(AppController.this, "Check Your Network Connection", Toast.LENGTH_SHORT).show();

        }
        return isconnected;

    }

    /**
     * Every setting getter and setter below opens the same private "NearMe" file. Getters return
     * the given default while a key has never been written, and setters use commit(), which writes
     * synchronously on the calling thread.
     */
    public String getLanguage() {
        language = getSharedPreferences("NearMe", MODE_PRIVATE);
        String lang = language.getString("language", "");
        return lang;
    }

    public void setLanguage(String lang) {
        language = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = language.edit();
        editor.putString("language", lang);
        editor.commit();
    }

    /**
     * The intro flag is kept as the string "false" or whatever string was saved, not as a boolean,
     * so callers compare text.
     */
    public String getIntro() {
        intro = getSharedPreferences("NearMe", MODE_PRIVATE);
        String intr = intro.getString("intro", "false");
        return intr;
    }

    public void setIntro(String intr) {
        intro = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = intro.edit();
        editor.putString("intro", intr);
        editor.commit();
    }

    public Boolean getIsLocation() {
        islocation = getSharedPreferences("NearMe", MODE_PRIVATE);
        boolean loc = islocation.getBoolean("islocation", false);
        return loc;
    }

    public void setIsLocation(boolean loc) {
        islocation = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = islocation.edit();
        editor.putBoolean("islocation", loc);
        editor.commit();
    }

    /**
     * Coordinates are stored as float, so a double loses precision on the way through: 12.3456789
     * is read back as about 12.345679. An unset value reads as 0.0, which cannot be told apart
     * from a real point at 0,0.
     */
    public double getLat() {
        latitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        double lat = latitude.getFloat("latitude", (float) 0.0);
        return lat;
    }

    public void setLat(double lat) {
        latitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = latitude.edit();
        editor.putFloat("latitude", (float) lat);
        editor.commit();
    }

    public double getLongi() {
        longitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        double longi = longitude.getFloat("longitude", (float) 0.0);
        return longi;
    }

    public void setLongi(double longi) {
        longitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = longitude.edit();
        editor.putFloat("longitude", (float) longi);
        editor.commit();
    }

    /**
     * Defaults to 3000 when never set, and like the coordinates it passes through float.
     */
    public double getRadius() {
        radius = getSharedPreferences("NearMe", MODE_PRIVATE);
        double radi = radius.getFloat("radius", (float) 3000.0);
        return radi;
    }

    public void setRadius(double radi) {
        radius = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = radius.edit();
        editor.putFloat("radius", (float) radi);
        editor.commit();
    }


    public String getCity() {
        cityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        String city = cityname.getString("cityname", "");
        return city;
    }

    public void setCity(String city) {
        cityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = cityname.edit();
        editor.putString("cityname", city);
        editor.commit();
    }

    /**
     * Defaults to "metric". Requests.getDistance sends this value as the units parameter of the
     * distance request.
     */
    public String getUnittype() {
        unittype = getSharedPreferences("NearMe", MODE_PRIVATE);
        String unit = unittype.getString("unittype", "metric");
        return unit;
    }

    public void setUnittype(String unit) {
        unittype = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = unittype.edit();
        editor.putString("unittype", unit);
        editor.commit();
    }

    /**
     * Defaults to "driving", the same text as Constants.TRAVEL_MODE_DRIVING. Requests.getDistance
     * passes it as the mode parameter.
     */
    public String getDistancemode() {
        distancemode = getSharedPreferences("NearMe", MODE_PRIVATE);
        String dist = distancemode.getString("distancemode", "driving");
        return dist;
    }

    public void setDistancemode(String dist) {
        distancemode = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = distancemode.edit();
        editor.putString("distancemode", dist);
        editor.commit();
    }

    public String getLangId() {
        langid = getSharedPreferences("NearMe", MODE_PRIVATE);
        String lId = langid.getString("langid", "");
        return lId;
    }

    public void setLangId(String lId) {
        langid = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = langid.edit();
        editor.putString("langid", lId);
        editor.commit();
    }

    public String getPriority() {
        priority = getSharedPreferences("NearMe", MODE_PRIVATE);
        String prioer = priority.getString("priority", "");
        return prioer;
    }

    public void setPriority(String prioer) {
        priority = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = priority.edit();
        editor.putString("priority", prioer);
        editor.commit();
    }

    /**
     * Defaults to true. Requests reads this flag to choose the origin: true uses getLat/getLongi,
     * and false uses getcLat/getcLongi. getDeviceLocation saves new fixes into getLat/getLongi
     * only while it is true.
     */
    public Boolean getIsCurrentLoc() {
        isCurrentLoc = getSharedPreferences("NearMe", MODE_PRIVATE);
        boolean iscloc = isCurrentLoc.getBoolean("iscloc", true);
        return iscloc;
    }

    public void setIsCurrentLoc(boolean iscloc) {
        isCurrentLoc = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = isCurrentLoc.edit();
        editor.putBoolean("iscloc", iscloc);
        editor.commit();
    }

    /**
     * The "clatitude", "clongitude" and "ccityname" keys form a second location kept apart from
     * the device fix. Like the first pair, these coordinates default to 0.0 and pass through
     * float.
     */
    public double getcLat() {
        clatitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        double clat = clatitude.getFloat("clatitude", (float) 0.0);
        return clat;
    }

    public void setcLat(double clat) {
        clatitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = clatitude.edit();
        editor.putFloat("clatitude", (float) clat);
        editor.commit();
    }


    public double getcLongi() {
        clongitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        double clongi = clongitude.getFloat("clongitude", (float) 0.0);
        return clongi;
    }

    public void setcLongi(double clongi) {
        clongitude = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = clongitude.edit();
        editor.putFloat("clongitude", (float) clongi);
        editor.commit();
    }

    public String getcCity() {
        ccityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        String ccity = ccityname.getString("ccityname", "");
        return ccity;
    }

    public void setcCity(String ccity) {
        ccityname = getSharedPreferences("NearMe", MODE_PRIVATE);
        SharedPreferences.Editor editor = ccityname.edit();
        editor.putString("ccityname", ccity);
        editor.commit();
    }
}
