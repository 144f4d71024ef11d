/*
 * Holds the fixed endpoint prefixes, navigation indexes and tags, and option strings the app
 * shares. It also holds two mutable statics, the last location fix and the status URL, and getUrl,
 * which builds a place search URL from its arguments.
 */
package com.nearme.appik.Utils;

import android.content.Context;
import android.location.Location;

public class Constants {
    public static final String URL_TYPE_SEARCH = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
    public static final String URL_TEXT_SEARCH = "https://maps.googleapis.com/maps/api/place/textsearch/json?";
    public static final String DETAIL_LOCATION_REF = "https://maps.googleapis.com/maps/api/place/details/json?";
    public static final String FORMAT_DIRECTION_URL = "https://maps.googleapis.com/maps/api/directions/json?";
    public static final String FORMAT_URL_PHOTO = "https://maps.googleapis.com/maps/api/place/photo?";
    /**
     * Shared, mutable last known fix. Requests.getDeviceLocation writes it, and it stays null
     * until a fix is found.
     */
    public static Location LOC;
    public static final String URL_GETDISTANCE = "https://maps.googleapis.com/maps/api/distancematrix/json?";
    public static final String URL_RATE_APP = "https://play.google.com/store/apps/details?id=com.nearmepro";
    public static final boolean SHOW_ADVERTISEMENT = true;
    public static final int HOME_INDEX = 0;
    public static final int MY_LOCATION_INDEX = 1;
    public static final int FAVORITES_INDEX = 2;
    public static final int SETTINGS_INDEX = 3;
    public static final int ABOUT_US_INDEX = 4;

    public static final String TAG_HOME = "TAG_HOME";
    public static final String TAG_MY_LOCATION = "TAG_LOCATION";
    public static final String TAG_FAVORITE = "TAG_FAVORITE";
    public static final String TAG_SETTINGS = "TAG_SETTINGS";
    public static final String TAG_ABOUT = "TAG_ABOUT";
    /**
     * The lowercase travel mode values match the stored distance mode default in AppController.
     * DRIVING and WALKING are separate capitalized strings.
     */
    public static final String TRAVEL_MODE_DRIVING = "driving";
    public static final String TRAVEL_MODE_WALKING = "walking";
    public static final String DRIVING = "Driving";
    public static final String WALKING = "Walking ";
    public static final String PIORITY_RATING = "prominence";
    public static final String PIORITY_DISTANCE = "distance";
    public static final String UNIT_MILE = "Miles";
    public static final String UNIT_KILOMETTER = "Kilometers";

    Context c;

    public Constants(Context c) {
        this.c = c;
    }

    /**
     * Not final, so it can be changed at runtime. AppController.getstatus reads it each time it
     * builds its request.
     */
    public static String testUrl = "http://reports.example/androidreports/api_og.php";

    /**
     * A type of exactly "nearbysearch" selects the nearby endpoint and sends searchtype as type=,
     * and any other type selects text search and sends it as query=. Arguments are joined as
     * given, with no URL encoding, so a null argument appears as the text "null", and a null type
     * throws NullPointerException. Example: ("nearbysearch", 12.5, 77.25, "3000", true, "cafe",
     * "en", key, token) gives
     * ...nearbysearch/json?location=12.5,77.25&radius=3000&type=cafe&sensor=true&key=...&language=en&pagetoken=token.
     */
    public static String getUrl(String type, double lat, double longi, String radious, boolean sensor, String searchtype, String lang, String gkey, String pagetoken) {
        String finalUrl;

        if (type.equals("nearbysearch")) {
            finalUrl = Constants.URL_TYPE_SEARCH + "location=" + lat + "," + longi + "&radius=" + radious + "&type=" + searchtype + "&sensor=" + sensor + "&key=" + gkey + "&language=" + lang + "&pagetoken=" + pagetoken;
        } else {
            finalUrl = Constants.URL_TEXT_SEARCH + "location=" + lat + "," + longi + "&radius=" + radious + "&query=" + searchtype + "&sensor=" + sensor + "&key=" + gkey + "&language=" + lang + "&pagetoken=" + pagetoken;
        }
        return finalUrl;
    }
}
