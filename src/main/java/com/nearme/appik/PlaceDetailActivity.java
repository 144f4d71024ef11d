/*
 * Shows the details of one place chosen from a list passed in the intent. The list arrives as the
 * serializable extra "model", and the string extra "pos" indexes into it; the code re-parses pos
 * wherever it needs that entry. onCreate binds the views, wires the action rows and reads the
 * favorite flag from the local database. It calls getPlaceDetails, whose Volley request fills the
 * address, phone, website, ratings, reviews, photo pager, share URL and distance once the JSON
 * response arrives. Leaving by either back control goes through onBackPressed, which shows a
 * fullscreen ad first.
 */
package com.nearme.appik;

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
import com.syrilio.map.WebViewActivity;
import com.nearme.appik.Adapters.ReviewAdapter;
import com.nearme.appik.Database.DataBase;
import com.syrilio.map.Models.MainListModel;
import com.syrilio.map.Models.ReviewModel;
import com.nearme.appik.Utils.AppController;
import com.nearme.appik.Utils.Requests;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance shows one entry of marr, chosen by pos, and keeps the state filled in by the
 * details response in its fields.
 */
public class PlaceDetailActivity extends AppCompatActivity {

    AppController appController;

    Toolbar toolbar;

    AppBarLayout appBarLayout;

    TextView tvName;

    TextView tvPhone;

    TextView tvWeb;

    TextView tvAdd;

    TextView tvIsopen;

    TextView tvDistance;

    TextView tvREviewcount;

    RatingBar vrating, mrating;

    LinearLayout llcall;

    LinearLayout lldirection;

    LinearLayout llshare;

    LinearLayout llshare2;

    LinearLayout llweb;

    LinearLayout llphone;

    LinearLayout lladdress;

    CheckBox cbFav;

    ImageView im_back_button;

    ImageView img_open;

    ImageView img_fav;

    Bundle b;

    /**
     * Index of the shown entry, kept as text; every Integer.parseInt(pos) throws
     * NumberFormatException if the extra is not a decimal integer, and marr.get throws if it is
     * out of range.
     */
    String pos;

    DataBase db;

    AdView adView;

    ArrayList<ReviewModel> rarr;

    /**
     * Place list from the intent; only the entry at pos is read or changed, and favorite toggles
     * update that entry's flag in memory.
     */
    ArrayList<MainListModel> marr;

    /**
     * Stays null until a details response has been parsed as far as its "url" field, so the share
     * rows do nothing before that.
     */
    String placeUrl;

    String phonestr;

    LinearLayoutManager layoutManager;

    RecyclerView reviewRecycle;

    ReviewAdapter adapter;

    PhotoAdapter photoAdapter;

    /**
     * Unit label and converted distance, both set together in the response handler just before
     * tvDistance is written.
     */
    String unittype;

    float distance;

    ViewPager viewPager;

    CircleIndicator indicator;

    /**
     * Replaced with a fresh list in the response handler, so the instance built in onCreate never
     * reaches the pager.
     */
    ArrayList<String> photourls;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);

        System.gc();

        //setting up toolbar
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

        // Held for the whole activity, and each use is bracketed by open() and close(): once here
        // for the initial favorite lookup and once per checkbox tap.
        db = new DataBase(this);

        // getExtras() returns null if the intent carries no extras, so the two reads below need
        // both "model" and "pos" to be present.
        b = getIntent().getExtras();
        marr = (ArrayList<MainListModel>) b.getSerializable("model");
        pos = b.getString("pos");
        // Cast to AppController, so the application class declared for the app must be that type;
        // it supplies location, language and unit settings.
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

        //image view pager
        photourls=new ArrayList<String>();

        cbFav = (CheckBox) findViewById(R.id.cb_add_favorite);

        vrating = (RatingBar) findViewById(R.id.ratingBar1);
        mrating = (RatingBar) findViewById(R.id.user_ratingBar1);
        viewPager = (ViewPager) findViewById(R.id.image_view_pager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);


        //review list
        reviewRecycle = (RecyclerView) findViewById(R.id.layout_detail_reviews);
        layoutManager = new LinearLayoutManager(this);

        // The adapter is handed this same list, so reviews added to rarr later show after
        // notifyDataSetChanged without the adapter being replaced.
        rarr = new ArrayList<ReviewModel>();

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewRecycle.setLayoutManager(layoutManager);
        adapter = new ReviewAdapter(this, rarr,"");
        reviewRecycle.setAdapter(adapter);


        //setting click listeners
        im_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run after marr, pos, appController and the review adapter are set, because the
        // request URL and the response handler read them. The response is handled later, so the
        // views it fills keep their layout text until then.
        getPlaceDetails();

        //setting toolbar text
        getSupportActionBar().setTitle(marr.get(Integer.parseInt(pos)).getName());

        appBarLayout = (AppBarLayout) findViewById(R.id.place_appbar);

        //onclick handle for call
        llcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonestr = tvPhone.getText().toString();
                // The empty check and the "not Available" text both block dialing; the latter is
                // exactly what the response handler writes when the place has no
                // formatted_phone_number.
                if (phonestr != null && !phonestr.equals("") && !phonestr.equals("not Available")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(
                            "tel:" + phonestr));
                    startActivity(intent);
                } else {
                    Toast.makeText(PlaceDetailActivity.this, "Can't make Call", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //onclick handle for direction
        lldirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String durl;

                // The origin comes from getLat/getLongi when getIsCurrentLoc is true, else from
                // getcLat/getcLongi; the destination is always the selected place's coordinates,
                // joined as "lat,lng" pairs in a maps URL opened with ACTION_VIEW.
                if (appController.getIsCurrentLoc())
                {
                    durl = "http://maps.google.com/maps?saddr=" + appController.getLat() + "," + appController.getLongi()
                            + "&daddr=" + marr.get(Integer.parseInt(pos)).getLat() + "," + marr.get(Integer.parseInt(pos)).getLongi();
                }
                else
                {
                    durl = "http://maps.google.com/maps?saddr=" + appController.getcLat() + "," + appController.getcLongi()
                            + "&daddr=" + marr.get(Integer.parseInt(pos)).getLat() + "," + marr.get(Integer.parseInt(pos)).getLongi();
                }

                Intent intent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse(durl));
                startActivity(intent);
            }
        });

        //onclick handle for sharing
        llshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two share rows is visible at a time, depending on the app bar
                // offset below; both send the same plain-text chooser intent.
                if (placeUrl != null) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check this place");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, "Check this place\n" + placeUrl);
                    startActivity(Intent.createChooser(i, "Share URL"));
                }


            }
        });

        llshare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeUrl != null) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check this place");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, "Check this place\n" + placeUrl);
                    startActivity(Intent.createChooser(i, "Share URL"));
                }


            }
        });

        llweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the trimmed name and website text as "title" and "link"; the website text
                // is the place's website or, failing that, its "url" field, once the response has
                // filled it.
                Intent i = new Intent(PlaceDetailActivity.this,WebViewActivity.class);

                i.putExtra("title",tvName.getText().toString().trim());
                i.putExtra("link",tvWeb.getText().toString().trim());
                startActivity(i);



            }
        });


        //Handling dynamic display for favorite button
        db.open();
        // Looks up the saved row by place id. If a row exists, its isFav column ("true" or
        // anything else) overrides the model's flag; if none exists, the flag from the intent
        // stays as it was.
        Cursor c = db.getPostbyPostid(marr.get(Integer.parseInt(pos)).getPid());
        if (c != null && c.moveToFirst()) {

            if (c.getString(c.getColumnIndex("isFav")).equals("true"))
                marr.get(Integer.parseInt(pos)).setFav(true);
            else marr.get(Integer.parseInt(pos)).setFav(false);

            c.moveToNext();
        }
        if (c != null) {
            c.close();
        }
        db.close();
        if (marr.get(Integer.parseInt(pos)).isFav()) {
            cbFav.setChecked(true);
        } else {
            cbFav.setChecked(false);
        }

        // A CheckBox toggles itself before the click listener runs, so each branch sets the
        // checked state explicitly from the model flag instead of trusting the widget's own
        // toggle.
        cbFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag says what the state was before the tap. If it was a favorite, the
                // row is written with "false"; otherwise it is written with "true". The model flag
                // is then updated so the next tap flips back.
                if (marr.get(Integer.parseInt(pos)).isFav()) {
                    cbFav.setChecked(false);

                    db.open();
                    // The same full set of place fields is passed on both paths; only the last
                    // argument, the favorite flag as text, differs.
                    db.insertPosts(marr.get(Integer.parseInt(pos)).getPid(),
                            marr.get(Integer.parseInt(pos)).getName(),
                            marr.get(Integer.parseInt(pos)).getAddress(),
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
                    marr.get(Integer.parseInt(pos)).setFav(false);
                    Toast.makeText(PlaceDetailActivity.this, getResources().getString(R.string.format_remove_favorite,
                            marr.get(Integer.parseInt(pos)).getName()), Toast.LENGTH_SHORT).show();
                } else {
                    cbFav.setChecked(true);

                    db.open();
                    db.insertPosts(marr.get(Integer.parseInt(pos)).getPid(),
                            marr.get(Integer.parseInt(pos)).getName(),
                            marr.get(Integer.parseInt(pos)).getAddress(),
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
                    Toast.makeText(PlaceDetailActivity.this, getResources().getString(R.string.format_add_favorite,
                            marr.get(Integer.parseInt(pos)).getName()), Toast.LENGTH_SHORT).show();
                }
            }
        });

        adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);

        //Event listener for app bar layout offset changes
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar is fully collapsed when the absolute offset equals the total scroll
                // range. For example, with a range of 400, an offset of -400 gives 0 here: the
                // toolbar turns white, the checkbox hides and the second share row replaces the
                // first. Any other offset shows the expanded layout.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0)
                {
                    toolbar.setBackgroundColor(Color.WHITE);
                    cbFav.setVisibility(View.GONE);
                    llshare2.setVisibility(View.VISIBLE);
                    llshare.setVisibility(View.GONE);

                }
                else
                {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    cbFav.setVisibility(View.VISIBLE);
                    llshare2.setVisibility(View.GONE);
                    llshare.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Sends one GET to the Place Details endpoint for the entry's reference, with the key from
     * string resources and the app's language id. Volley calls onResponse or onErrorResponse later
     * on the main thread.
     */
    public void getPlaceDetails() {
        String Url = "https://maps.googleapis.com/maps/api/place/details/json?reference=" + marr.get(Integer.parseInt(pos)).getReference() + "&sensor=true&key=" + getResources().getString(R.string.google_api_key).toString() + "&language=" + appController.getLangId();
        StringRequest request = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {

                                JSONObject jsonObject = new JSONObject(response);

                                JSONObject js = jsonObject.getJSONObject("result");

                                // If neither "formatted_address" nor "vicinity" is present,
                                // getString throws JSONException. That jumps to the catch below,
                                // so no later field, review, photo or distance is set. The same
                                // applies to every getString, getDouble and getJSONArray call on a
                                // required key in this block. "rating" and "reviews" may be absent.
                                tvAdd.setText((js.has("formatted_address")) ? js.getString("formatted_address") : js.getString("vicinity"));
                                tvPhone.setText((js.has("formatted_phone_number")) ? js.getString("formatted_phone_number") : "not Available");
                                tvWeb.setText((js.has("website")) ? js.getString("website") : js.getString("url"));
                                tvName.setText(js.getString("name"));

                                // optDouble with default 0 means a place without "rating" shows
                                // zero stars on both bars instead of aborting the parse.
                                vrating.setRating((float) js.optDouble("rating", 0));
                                mrating.setRating((float) js.optDouble("rating", 0));

                                // A missing "reviews" key becomes an empty array, so the count
                                // reads "0" and the loop adds nothing.
                                JSONArray ja = js.has("reviews") ? js.getJSONArray("reviews") : new JSONArray();
                                tvREviewcount.setText("" + ja.length());

                                for (int i = 0; i < ja.length(); i++) {
                                    ReviewModel ma = new ReviewModel();

                                    // Each review must have author_name, rating, time,
                                    // relative_time_description and text. A missing one throws,
                                    // leaving the reviews already added in rarr but skipping the
                                    // notify and everything after it.
                                    JSONObject jO = ja.getJSONObject(i);

                                    ma.setUsername(jO.getString("author_name"));
                                    ma.setRating(jO.getDouble("rating"));
                                    ma.setTime(jO.getLong("time"));
                                    ma.setRelativeTime(jO.getString("relative_time_description"));
                                    ma.setDescription(jO.getString("text"));

                                    rarr.add(ma);
                                }

                                adapter.notifyDataSetChanged();

                                //Getting photo details
                                photourls=new ArrayList<String>();

                                if(js.has("photos"))
                                {
                                    JSONArray jPhoto = js.getJSONArray("photos");

                                    for(int k=0;k<jPhoto.length();k++)
                                    {
                                        JSONObject jobjp = jPhoto.getJSONObject(k);

                                        // One URL per photo_reference, capped at 320 by 320
                                        // pixels; the page order follows the order of the "photos"
                                        // array.
                                        String pUrl="https://maps.googleapis.com/maps/api/place/photo?photoreference="+jobjp.getString("photo_reference")+"&maxheight=320&maxwidth=320&sensor=false&key="+getResources().getString(R.string.google_api_key).toString();
                                        photourls.add(pUrl);

                                    }

                                }

                                else
                                {
                                    //no photos, fall back to the place icon
                                    photourls.add(js.getString("icon"));

                                }

                                // A new adapter is built on every response and set before the
                                // indicator is bound, so the indicator attaches to a pager that
                                // already holds the photo pages.
                                photoAdapter = new PhotoAdapter(PlaceDetailActivity.this,photourls,"");

                                viewPager.setAdapter(photoAdapter);
                                indicator.setViewPager(viewPager);

                                // Read only after reviews and photos are in place, so placeUrl
                                // stays null if an earlier required key throws.
                                placeUrl = js.getString("url");

                                // Any unit type other than "metric" takes the miles branch. Commas
                                // are turned into dots before parsing, so "3,2" becomes 3.2:
                                // metric shows "3.20 km away", and otherwise 3.2 / 1.609 gives
                                // about 1.99 and "1.99 mi away". A distance that still fails to
                                // parse throws NumberFormatException, which this catch does not
                                // handle.
                                if (appController.getUnittype().equals("metric")) {
                                    unittype = "km";
                                    distance = Float.parseFloat(marr.get(Integer.parseInt(pos)).getDistance().replaceAll("\\,", "\\."));
                                } else {
                                    unittype = "mi";
                                    distance = (float) (Float.parseFloat(marr.get(Integer.parseInt(pos)).getDistance().replaceAll("\\,", "\\.")) / 1.609);
                                }
                                tvDistance.setText(String.format("%.02f", distance) + " " + unittype + " away");


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, so the views keep their layout text and
                        // placeUrl stays null.
                        Log.d("err", error.toString());
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Both the toolbar's navigation icon and im_back_button call this, as does the system back
     * key, so every back path shows the fullscreen ad before the activity finishes.
     */
    @Override
    public void onBackPressed() {

        new Requests(this).ShowFullscreenAd(this);
        super.onBackPressed();
        //The super method ends the activity!
    }

}
