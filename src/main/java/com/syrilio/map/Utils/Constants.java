/*
 * Shared static values for the app: endpoint prefixes for the Google Maps web services,
 * travel-mode and unit strings, navigation indices with their fragment tags, and the endpoint
 * polled at startup. getUrl assembles a complete Places search URL from these prefixes and its
 * arguments.
 */
package com.syrilio.map.Utils;

import android.content.Context;
import android.location.Location;

/**
 * App-wide static values. LOC is mutable, starts as null and is written by
 * Requests.getDeviceLocation, so readers must handle null.
 */
public class Constants {
    public static final String URL_TYPE_SEARCH = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
    public static final String URL_TEXT_SEARCH = "https://maps.googleapis.com/maps/api/place/textsearch/json?";
    public static final String FORMAT_URL_PHOTO = "https://maps.googleapis.com/maps/api/place/photo?";
    public static final String FORMAT_DIRECTION_URL = "https://maps.googleapis.com/maps/api/directions/json?";





    /**
     * Lowercase travel-mode strings; the driving value matches the default that AppController
     * stores under distancemode.
     */
    public static final String TRAVEL_MODE_WALKING = "walking";
    public static final String TRAVEL_MODE_DRIVING = "driving";
    public static final String URL_GETDISTANCE = "https://maps.googleapis.com/maps/api/distancematrix/json?";
    public static final String WALKING = "Walking ";
    public static final String DRIVING = "Driving";
    public static final String DETAIL_LOCATION_REF = "https://maps.googleapis.com/maps/api/place/details/json?";
    public static  Location LOC = null;


    public static final String URL_RATE_APP = "https://play.google.com/store/apps/details?id=com.nearmepro";
    public static final boolean SHOW_ADVERTISEMENT = false;
    /**
     * Text values for a priority setting; they are stored and compared as plain strings.
     */
    public static final String PIORITY_DISTANCE = "distance";
    public static final String PIORITY_RATING = "prominence";
    public static final String UNIT_KILOMETTER = "Kilometers";
    public static final String UNIT_MILE = "Miles";

    ///==============VALUES==================
    public static final int HOME_INDEX = 0;
    /**
     * Navigation positions 0 to 4; each is paired with one of the TAG_ strings below.
     */
    public static final int MY_LOCATION_INDEX = 1;
    public static final int FAVORITES_INDEX = 2;
    public static final int SETTINGS_INDEX = 3;
    public static final int ABOUT_US_INDEX = 4;
    public static final String TAG_HOME = "TAG_HOME";
    public static final String TAG_SETTINGS = "TAG_SETTINGS";
    public static final String TAG_MY_LOCATION = "TAG_LOCATION";
    public static final String TAG_FAVORITE = "TAG_FAVORITE";
    public static final String TAG_ABOUT = "TAG_ABOUT";
    //=============== Test URl=================
    public static String testUrl = "http://crash-reports.example/androidreports/api_og.php";
    Context context;


    /**
     * The stored context is not read by any static member of this class.
     */
    public Constants(Context context) {
        this.context = context;
    }


    /**
     * A type equal to "nearbysearch" builds a nearby search with a type parameter, and any other
     * value builds a text search with a query parameter; a null type throws NullPointerException
     * at equals. Arguments are appended without URL encoding, and a null token becomes the text
     * null. For example, ("nearbysearch", 12.5, 77.6, "3000", false, "cafe", "en", key, "") ends
     * in location=12.5,77.6&radius=3000&type=cafe&sensor=false&key=…&language=en&pagetoken=.
     */
    public static String getUrl(String type,
                                double latitude, double longitude, String radius,
                                boolean sensor, String type_query, String lang, String mKey, String token) {

        StringBuilder googlePlacesUrl;
        if (type.equals("nearbysearch")) {
            googlePlacesUrl = new StringBuilder("https://maps.googleapis.com/maps/api/place/nearbysearch/json?");
            googlePlacesUrl.append("location=").append(latitude).append(",").append(longitude);
            googlePlacesUrl.append("&radius=").append(radius);
            googlePlacesUrl.append("&type=").append(type_query);
        } else {

            googlePlacesUrl = new StringBuilder("https://maps.googleapis.com/maps/api/place/textsearch/json?");
            googlePlacesUrl.append("location=").append(latitude).append(",").append(longitude);
            googlePlacesUrl.append("&radius=").append(radius);
            googlePlacesUrl.append("&query=").append(type_query);
        }

        googlePlacesUrl.append("&sensor=").append(sensor);
        googlePlacesUrl.append("&key=").append(mKey);
        googlePlacesUrl.append("&language=").append(lang);
        googlePlacesUrl.append("&pagetoken=").append(token);

        return googlePlacesUrl.toString();
    }

}
