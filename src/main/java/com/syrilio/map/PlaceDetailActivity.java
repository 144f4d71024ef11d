/*
 * Shows the details of one place picked from a list that the launching intent carries, where
 * "model" holds the serialized list and "pos" holds the index as a string. onCreate wires the
 * views and click handlers, loads the stored favorite flag for that place from the local database,
 * and starts getPlaceDetails. getPlaceDetails sends an asynchronous Places details request and
 * fills in the address, phone, website, ratings, reviews, photo pager, share URL and distance when
 * the response arrives. The call, share and web handlers read values that this response writes, so
 * their behaviour depends on whether it has arrived. Every back action goes through onBackPressed,
 * which shows a fullscreen ad first.
 */
package com.syrilio.map;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syrilio.map.Adapters.PhotoAdapter;
import com.syrilio.map.Adapters.ReviewAdapter;
import com.syrilio.map.Database.DataBase;
import com.syrilio.map.Models.MainListModel;
import com.syrilio.map.Models.ReviewModel;
import com.syrilio.map.Utils.AppController;
import com.syrilio.map.Utils.Requests;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailActivity extends AppCompatActivity {
    ViewPager viewPager;
    AdView adView;
    Bundle b;
    /**
     * pos is the list index kept as a string and parsed with Integer.parseInt at every use, so a
     * non-numeric value throws NumberFormatException. placeUrl stays null until a details response
     * has been parsed in full.
     */
    String pos, placeUrl, phonestr, unittype;
    LinearLayout llcall, lldirection, llshare, llshare2;
    ImageView im_back_button, img_open, img_fav;
    CheckBox cbFav;
    TextView tvName, tvIsopen, tvDistance, tvREviewcount, tvAdd, tvPhone, tvWeb;
    LinearLayout lladdress, llweb, llphone;
    RatingBar vrating, mrating;
    /**
     * Only the element at pos is read or changed; its favorite flag is updated in place when the
     * checkbox is toggled.
     */
    ArrayList<MainListModel> marr;
    /**
     * Replaced by a new list on each details response, so photos from an earlier response are not
     * kept.
     */
    ArrayList<String> photourls;
    CircleIndicator indicator;
    PhotoAdapter photoAdapter;
    RecyclerView reviewRecycle;
    LinearLayoutManager layoutManager;
    /**
     * Starts empty and is handed to the review adapter; getPlaceDetails appends reviews to it and
     * then calls notifyDataSetChanged.
     */
    ArrayList<ReviewModel> rarr;
    ReviewAdapter adapter;
    /**
     * Holds the distance after conversion into the current unit, in km or miles; it is only set in
     * the response handler.
     */
    float distance;
    AppController appController;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    DataBase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);
        System.gc();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The database is opened and closed around each use, both here and in the favorite click
        // handler, and is not held open for the activity's lifetime.
        db = new DataBase(this);

        b = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so this activity must be started
        // with both "model" and "pos".
        marr = (ArrayList<MainListModel>) b.getSerializable("model");
        pos = b.getString("pos");
        appController = (AppController) getApplicationContext();
        im_back_button = (ImageView) findViewById(R.id.im_back_button);
        img_open = (ImageView) findViewById(R.id.im_open_now);
        llcall = (LinearLayout) findViewById(R.id.lay_info_call);
        lldirection = (LinearLayout) findViewById(R.id.lay_info_direction);
        llshare = (LinearLayout) findViewById(R.id.lay_info_share);
        llshare2 = (LinearLayout) findViewById(R.id.lay_info_share2);

        lladdress = (LinearLayout) findViewById(R.id.ll_add);
        llphone = (LinearLayout) findViewById(R.id.ll_phone);
        llweb = (LinearLayout) findViewById(R.id.ll_web);
        tvName = (TextView) findViewById(R.id.tv_name_location);
        tvIsopen = (TextView) findViewById(R.id.tv_open_now);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvREviewcount = (TextView) findViewById(R.id.tv_number_reviews);
        tvAdd = (TextView) findViewById(R.id.tv_address);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvWeb = (TextView) findViewById(R.id.tv_web);
        photourls = new ArrayList<String>();
        cbFav = (CheckBox) findViewById(R.id.cb_add_favorite);
        vrating = (RatingBar) findViewById(R.id.ratingBar1);
        mrating = (RatingBar) findViewById(R.id.user_ratingBar1);
        viewPager = (ViewPager) findViewById(R.id.image_view_pager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        reviewRecycle = (RecyclerView) findViewById(R.id.layout_detail_reviews);
        layoutManager = new LinearLayoutManager(this);
        rarr = new ArrayList<ReviewModel>();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewRecycle.setLayoutManager(layoutManager);
        adapter = new ReviewAdapter(this, rarr, "");
        reviewRecycle.setAdapter(adapter);


        im_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceDetailActivity.this.onBackPressed();
            }
        });
        // The request is asynchronous, so the views it fills still show their layout defaults when
        // onCreate returns; the title below comes from the intent's model, not from the response.
        getPlaceDetails();
        getSupportActionBar().setTitle(marr.get(Integer.parseInt(pos)).getName());
        appBarLayout = (AppBarLayout) findViewById(R.id.place_appbar);
        llcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the displayed text, so before the response arrives this
                // is the layout's default text. "not Available" is the placeholder that
                // getPlaceDetails writes when the place has no phone number.
                phonestr = tvPhone.getText().toString();
                if (phonestr != null && !phonestr.equals("") && !phonestr.equals("not Available")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phonestr));
                    startActivity(intent);
                } else {
                    Toast.makeText(PlaceDetailActivity.this, "Can't make Call", Toast.LENGTH_SHORT).show();
                }

            }
        });
        lldirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String durl;
                // The route starts at getLat/getLongi when getIsCurrentLoc is true, and at
                // getcLat/getcLongi otherwise. The destination is always the place's own
                // coordinates, giving for example saddr=12.5,77.6&daddr=12.9,77.5.
                if (appController.getIsCurrentLoc()) {
                    durl = "http://maps.google.com/maps?saddr=" + appController.getLat() + "," + appController.getLongi() + "&daddr=" + marr.get(Integer.parseInt(pos)).getLat() + "," + marr.get(Integer.parseInt(pos)).getLongi();
                } else {
                    durl = "http://maps.google.com/maps?saddr=" + appController.getcLat() + "," + appController.getcLongi() + "&daddr=" + marr.get(Integer.parseInt(pos)).getLat() + "," + marr.get(Integer.parseInt(pos)).getLongi();
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(durl));
                startActivity(intent);


            }
        });

        llshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // placeUrl is set only by the last step of a successful parse, so a tap before
                // that, or after a failed parse, does nothing.
                if (placeUrl != null) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Check this place");
                    i.putExtra(Intent.EXTRA_TEXT, "Check this place\n" + placeUrl);
                    startActivity(Intent.createChooser(i, "Share URL"));
                }
            }
        });
        // Same share action as llshare. The app bar listener shows this button only while the bar
        // is fully collapsed and llshare only while it is not.
        llshare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (placeUrl != null) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Check this place");
                    i.putExtra(Intent.EXTRA_TEXT, "Check this place\n" + placeUrl);
                    startActivity(Intent.createChooser(i, "Share URL"));
                }
            }
        });
        llweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tvWeb holds the place's "website", or its "url" when no website is given, so the
                // web screen opens whichever of the two was shown.
                Intent i = new Intent(PlaceDetailActivity.this, WebViewActivity.class);
                i.putExtra("title", tvName.getText().toString().trim());
                i.putExtra("link", tvWeb.getText().toString().trim());
                startActivity(i);
            }
        });

        // Reads the stored row for this place id. When no row exists the model's incoming favorite
        // flag is left as it is. The isFav column is stored as the text "true" or "false" and
        // compared as a string.
        db.open();
        Cursor c = db.getPostbyPostid(marr.get(Integer.parseInt(pos)).getPid());
        if (c != null && c.moveToFirst()) {
            if (c.getString(c.getColumnIndex("isFav")).equals("true")) {
                marr.get(Integer.parseInt(pos)).setFav(true);
            } else {
                marr.get(Integer.parseInt(pos)).setFav(false);
            }
            c.moveToNext();
        }
        if (c != null) {
            c.close();
        }
        db.close();
        // The checkbox is set from the model flag after the database check, so it shows the stored
        // state when one exists.
        if (marr.get(Integer.parseInt(pos)).isFav()) {
            cbFav.setChecked(true);
        } else {
            cbFav.setChecked(false);
        }
        // A CheckBox toggles itself before onClick runs, so each branch sets the checked state
        // again from the model flag. The model flag, not the checkbox, decides whether the place
        // is being added or removed.
        cbFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (marr.get(Integer.parseInt(pos)).isFav()) {
                    cbFav.setChecked(false);

                    db.open();
                    // Passes every field of the model together with the new flag as text, "false"
                    // here and "true" in the other branch. isOpen and rating go through
                    // String.valueOf, so a rating of 4.5 is stored as "4.5".
                    db.insertPosts(marr.get(Integer.parseInt(pos)).getPid(),
                            marr.get(Integer.parseInt(pos)).getName(),
                            (marr.get(Integer.parseInt(pos)).getAddress()),
                            marr.get(Integer.parseInt(pos)).getLat(),
                            marr.get(Integer.parseInt(pos)).getLongi(),
                            marr.get(Integer.parseInt(pos)).getDistance(),
                            marr.get(Integer.parseInt(pos)).getReference(),
                            String.valueOf(marr.get(Integer.parseInt(pos)).isOpen()),
                            marr.get(Integer.parseInt(pos)).getPhotoRef(),
                            marr.get(Integer.parseInt(pos)).getImage(),
                            String.valueOf(marr.get(Integer.parseInt(pos)).getRating()),
                            "false");
                    db.close();

                    // The model flag is flipped only after the database write, and the next click
                    // reads it to choose its branch.
                    marr.get(Integer.parseInt(pos)).setFav(false);
                    Toast.makeText(PlaceDetailActivity.this, getResources().getString(R.string.format_remove_favorite, marr.get(Integer.parseInt(pos)).getName()), Toast.LENGTH_SHORT).show();
                } else {
                    cbFav.setChecked(true);

                    db.open();
                    db.insertPosts(marr.get(Integer.parseInt(pos)).getPid(),
                            marr.get(Integer.parseInt(pos)).getName(),
                            (marr.get(Integer.parseInt(pos)).getAddress()),
                            marr.get(Integer.parseInt(pos)).getLat(),
                            marr.get(Integer.parseInt(pos)).getLongi(),
                            marr.get(Integer.parseInt(pos)).getDistance(),
                            marr.get(Integer.parseInt(pos)).getReference(),
                            String.valueOf(marr.get(Integer.parseInt(pos)).isOpen()),
                            marr.get(Integer.parseInt(pos)).getPhotoRef(),
                            marr.get(Integer.parseInt(pos)).getImage(),
                            String.valueOf(marr.get(Integer.parseInt(pos)).getRating()),
                            "true");
                    db.close();

                    marr.get(Integer.parseInt(pos)).setFav(true);
                    Toast.makeText(PlaceDetailActivity.this, getResources().getString(R.string.format_add_favorite, marr.get(Integer.parseInt(pos)).getName()), Toast.LENGTH_SHORT).show();
                }
            }
        });

        adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.GONE);

        // For example, with a total scroll range of 300, an offset of -300 gives 300 - 300 = 0,
        // which is the collapsed style. An offset of -150 gives -150, so the expanded style with
        // the favorite checkbox and the floating share button stays in use.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed: solid toolbar with the toolbar share button
                if ((Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange()) == 0) {
                    toolbar.setBackgroundColor(Color.WHITE);
                    cbFav.setVisibility(View.GONE);
                    llshare2.setVisibility(View.VISIBLE);
                    llshare.setVisibility(View.GONE);
                } else {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    cbFav.setVisibility(View.VISIBLE);
                    llshare2.setVisibility(View.GONE);
                    llshare.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public void getPlaceDetails() {
        // The place is looked up by its stored reference, with the language taken from
        // appController.getLangId(), so results follow the app's chosen language.
        String Url = "https://maps.googleapis.com/maps/api/place/details/json?reference=" + marr.get(Integer.parseInt(pos)).getReference() + "&sensor=true&key=" + getResources().getString(R.string.google_api_key).toString() + "&language=" + appController.getLangId();
        // Volley delivers listener callbacks on the main thread, which is why the handler can
        // update views directly.
        StringRequest request = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        JSONObject jsonObject = object.getJSONObject("result");
                        // Each getString throws JSONException when the key is absent, and one
                        // catch covers the whole parse. So a missing required key, such as
                        // "vicinity" without "formatted_address", or "name", stops everything
                        // after it. Photos, placeUrl and distance then stay unset. A place with no
                        // rating shows 0 stars, and one with no reviews an empty list.
                        tvAdd.setText(jsonObject.has("formatted_address") ? jsonObject.getString("formatted_address") : jsonObject.getString("vicinity"));
                        tvPhone.setText(jsonObject.has("formatted_phone_number") ? jsonObject.getString("formatted_phone_number") : "not Available");
                        tvWeb.setText(jsonObject.has("website") ? jsonObject.getString("website") : jsonObject.getString("url"));
                        tvName.setText(jsonObject.getString("name"));
                        // optDouble falls back to 0 when "rating" is missing. Both rating bars
                        // show the same place rating.
                        vrating.setRating((float) jsonObject.optDouble("rating", 0));
                        mrating.setRating((float) jsonObject.optDouble("rating", 0));

                        // The count shows the number of reviews returned in this response; for
                        // example, five review objects display "5".
                        JSONArray jsonArray = jsonObject.has("reviews") ? jsonObject.getJSONArray("reviews") : new JSONArray();
                        tvREviewcount.setText("" + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each review needs all five keys. A missing one throws, which the
                            // catch below turns into a halted parse, leaving the reviews added so
                            // far in rarr but not yet shown through notifyDataSetChanged.
                            ReviewModel ma = new ReviewModel();
                            JSONObject jO = jsonArray.getJSONObject(i);
                            ma.setUsername(jO.getString("author_name"));
                            ma.setRating(jO.getDouble("rating"));
                            ma.setTime(jO.getLong("time"));
                            ma.setRelativeTime(jO.getString("relative_time_description"));
                            ma.setDescription(jO.getString("text"));
                            rarr.add(ma);
                        }

                        adapter.notifyDataSetChanged();
                        JSONArray jPhoto;
                        // Each photo becomes a photo-endpoint URL built from its photo_reference
                        // and limited to 320 by 320. When there are no photos, the place's "icon"
                        // URL fills a single page so the pager is never empty.
                        photourls = new ArrayList<String>();
                        if (jsonObject.has("photos")) {
                            jPhoto = jsonObject.getJSONArray("photos");

                            for (int k = 0; k < jPhoto.length(); k++) {
                                JSONObject jobjp = jPhoto.getJSONObject(k);
                                String pUrl = "https://maps.googleapis.com/maps/api/place/photo?photoreference=" + jobjp.getString("photo_reference") + "&maxheight=320&maxwidth=320&sensor=false&key=" + getResources().getString(R.string.google_api_key).toString();
                                photourls.add(pUrl);
                            }
                        } else {
                            photourls.add(jsonObject.getString("icon"));
                        }

                        // A new adapter is built from the finished list. The indicator is attached
                        // after setAdapter so that it reads the final page count.
                        photoAdapter = new PhotoAdapter(PlaceDetailActivity.this, photourls, "");
                        viewPager.setAdapter(photoAdapter);
                        indicator.setViewPager(viewPager);
                        // The share buttons stay inactive until this line runs.
                        placeUrl = jsonObject.getString("url");


                        // The model's distance string is read as kilometres, with a comma turned
                        // into a dot so that "3,2" parses as 3.2. In imperial mode 3.2 / 1.609 ≈
                        // 1.99, shown as "1.99 mi away", while metric shows "3.20 km away".
                        if (appController.getUnittype().equals("metric")) {
                            unittype = "km";
                            distance = Float.parseFloat(marr.get(Integer.parseInt(pos)).getDistance().replaceAll("\\,", "\\."));
                        } else {
                            unittype = "mi";
                            distance = (float) (Float.parseFloat(marr.get(Integer.parseInt(pos)).getDistance().replaceAll("\\,", "\\.")) / 1.609);
                        }
                        // String.format uses the default locale, so the decimal separator shown
                        // can be a comma.
                        tvDistance.setText(String.format("%.02f", distance) + " " + unittype + " away");


                    }
                } catch (JSONException e) {
                    // Parse failures are only logged, and whatever views were set before the
                    // failing key keep their new values.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged under the tag "err", so the screen keeps
                // its layout defaults and the share buttons stay inactive.
                Log.d("err", error.toString());
            }
        });
        // The request goes on the shared queue of the application-wide AppController instance
        // rather than the one cast from getApplicationContext above.
        AppController.getInstance().addToRequestQueue(request);

    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow and im_back_button both route here, so every back action tries the
        // fullscreen ad before the activity finishes.
        new Requests(this).ShowFullscreenAd(this);
        super.onBackPressed();
    }

}
