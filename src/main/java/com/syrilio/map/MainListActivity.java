/*
 * Shows a list of nearby places and pins them on a map, both filled from a place search web
 * service whose JSON carries "results" and "next_page_token". onCreate reads the category from the
 * launching intent and starts the first getData call. Later pages load as the list is scrolled to
 * its end, and the search box or a search intent resets the list, the map and the page token. Each
 * response appends models to arrayList, which the adapter shows, and adds markers once onMapReady
 * has set mMap. The loading flag and NEXTPAGE_TOKEN link the scroll listener to getData so that
 * only one page request starts per token.
 */
package com.syrilio.map;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrilio.map.Adapters.MainListAdapter;
import com.syrilio.map.Models.MainListModel;
import com.syrilio.map.Utils.AppController;
import com.syrilio.map.Utils.Constants;
import com.syrilio.map.Utils.Requests;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, OnMapReadyCallback {

    Toolbar toolbar;
    Bundle b;
    String keyword, typesearch, title;
    /**
     * Application object that supplies the search center, radius, language id and city name, in
     * two sets: current location and chosen city.
     */
    AppController appController;
    RecyclerView mainRecycle;
    /**
     * Token for the next result page. The empty string asks for the first page, and getData
     * overwrites it from each response.
     */
    public String NEXTPAGE_TOKEN = "";
    /**
     * Gate for scroll paging. It is cleared just before a page request and set again only when a
     * response carries a non-empty next page token.
     */
    boolean loading = true;
    LinearLayoutManager layoutManager;
    int visibleItemCount;
    int old_pos = -1;
    int totalItemCount;
    int pastVisiblesItems;
    ArrayList<MainListModel> arrayList;
    TextView tv_no_result;

    private GoogleMap mMap;
    SupportMapFragment mapFragment;

    SearchView.OnQueryTextListener listener;
    private MenuItem menuSearchItem;
    private SearchView searchView;
    /**
     * Last sort the user chose, either "distance" or "prominence". getData re-applies it after
     * each page so that appended results join the ordering.
     */
    String sorttype = "";
    // ProgressDialog
    ProgressDialog pDialog;

    MarkerOptions markerOptions;

    String img, type;
    String typem;

    ArrayList<LatLng> markers;

    LatLngBounds bounds;

    LatLngBounds.Builder builder;
    private Location mCurrentLocation;
    MainListAdapter adapter;
    private boolean isStartAddingPage;
    private boolean isAllowRefresh;
    private View mFooterView;

    private TextView mTvResult;

    private Handler mHandler = new Handler();

    private boolean isAllowDestroyAll = true;

    private boolean isAllowAddPage = false;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap of the drawable's intrinsic size and
     * returns it.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Before Lollipop, vector drawables go through DrawableCompat.wrap, and mutate gives this
        // copy its own state so that changes do not reach other drawables loaded from the same
        // resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // A drawable with no intrinsic size reports -1 here, and Bitmap.createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    /**
     * Resource id of the pin drawable, looked up again for each result in getData when a category
     * image name is in use.
     */
    int imageId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // setSoftInputMode replaces the whole mode, so these flags are the ones in effect: the
        // keyboard stays hidden at start and the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main_list);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        System.gc();
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        // Tints the overflow (three dots) icon black to match the black title text on the toolbar.
        toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.black));
        appController = (AppController)getApplicationContext();
        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs. getData draws no markers before then, and the
        // search handlers rely on it having been set.
        mapFragment.getMapAsync(this);

        // The launching intent must carry extras "key", "type", "image" and "title". A missing
        // bundle or title throws a NullPointerException here or at setTitle.
        b = getIntent().getExtras();
        keyword = b.getString("key");
        typesearch = b.getString("type");
        img = b.getString("image");
        title = b.getString("title");
        // The title may arrive URL-encoded, so "Gas%20Station" is shown as "Gas Station".
        getSupportActionBar().setTitle(title.replace("%20", " "));
        mainRecycle = (RecyclerView)findViewById(R.id.mainlist_recycle);

        tv_no_result = (TextView)findViewById(R.id.tv_no_result);

        arrayList= new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainRecycle.setLayoutManager(layoutManager);
        // The adapter holds this same arrayList, so getData only appends to it and calls
        // notifyDataSetChanged.
        adapter = new MainListAdapter(this, arrayList, "main");
        mainRecycle.setAdapter(adapter);

        builder = new LatLngBounds.Builder();

        // Loads the first page for the category passed in the intent. NEXTPAGE_TOKEN is still
        // empty at this point.
        getData(keyword, typesearch, img);

        mainRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls are checked. Dragging back up never triggers a load.
                if (dy > 0)
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // Loads when the last visible row reaches the end. For example, 6 visible
                        // rows starting at position 14 of 20 gives 6 + 14 >= 20, so the next page
                        // is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            // Cleared before the request so that further scroll events during the
                            // request start no duplicate calls.
                            loading = false;
                            getData(keyword, typesearch, img);
                        }
                    }
                }}
        });
        listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Hides the keyboard first so that the results are not covered by it.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                // The text is encoded for the URL. The list, the map and the page token are reset
                // so the new search starts at page one with no old markers.
                String kr = Uri.encode(query);
                arrayList.clear();
                mMap.clear();
                NEXTPAGE_TOKEN = "";
                // "textsearch" with "search.png" makes getData pick each pin from the place's
                // first type through getMarker.
                getData(kr, "textsearch", "search.png");
                getSupportActionBar().setTitle(query);
                // Returning true tells the SearchView that the query has been handled, so no
                // ACTION_SEARCH intent is sent for a typed submit.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Scroll paging sends keyword, so whatever was last typed here, encoded for the
                // URL, becomes the key for later page loads.
                keyword = Uri.encode(newText);
                return true;
            }
        };
    }

    /**
     * Shows a blocking progress dialog, builds the request URL from the search center, radius,
     * key, language, API key and NEXTPAGE_TOKEN, and queues a GET. The response parses each result
     * into a model, adds a marker, and then re-sorts and refreshes the list.
     */
    public void getData(String key, String typ, String mimg){
        // Later pages go out as the same search, with the same pins.
        keyword = key;
        typesearch = typ;
        img = mimg;
        // Progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.info_processing_data));
        pDialog.setCancelable(false);
        pDialog.show();
        String Url;
        // Centers the search on the device location when that mode is on, and otherwise on the
        // chosen city's coordinates.
        if (appController.getIsCurrentLoc()){

            Url = Constants.getUrl(typ, appController.getLat(), appController.getLongi(), String.valueOf(appController.getRadius()),
                    true, key, appController.getLangId(), getResources().getString(R.string.google_api_key).toString(), NEXTPAGE_TOKEN);
        }else {
            Url = Constants.getUrl(typ, appController.getcLat(), appController.getcLongi(), String.valueOf(appController.getRadius()),
                    true, key, appController.getLangId(), getResources().getString(R.string.google_api_key).toString(),NEXTPAGE_TOKEN);
        }
        StringRequest request = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null){

                    try {
                        JSONObject jObj = new JSONObject(response);
                        // The token decides whether scrolling may load again. A missing or empty
                        // token leaves loading false, so the last page ends paging.
                        NEXTPAGE_TOKEN = jObj.has("next_page_token") ? jObj.getString("next_page_token") : "";
                        if (NEXTPAGE_TOKEN!= null && !NEXTPAGE_TOKEN.equals("")) {
                            loading = true;
                        }else{
                            loading = false;
                        }

                        // A response without "results" throws JSONException and goes to the catch
                        // branch, so no models are added.
                        JSONArray jsonArray = jObj.getJSONArray("results");

                        for (int i = 0; i< jsonArray.length(); i++){
                            // Used to compute the distance from the search center to this result's
                            // coordinates.
                            Requests r= new Requests(MainListActivity.this);
                            JSONObject jO = jsonArray.getJSONObject(i);
                            MainListModel maa = new MainListModel();

                            maa.setPid(jO.getString("id"));
                            maa.setName(jO.getString("name"));
                            // Falls back to "formatted_address" when "vicinity" is absent. A
                            // result with neither throws and ends the loop.
                            maa.setAddress(jO.has("vicinity") ? jO.getString("vicinity") :  jO.getString("formatted_address"));
                            maa.setLat(jO.getJSONObject("geometry")
                                    .getJSONObject("location")
                                    .getString("lat"));
                            maa.setLongi(jO.getJSONObject("geometry")
                                    .getJSONObject("location")
                                    .getString("lng"));
                            // Commas become dots so that sortingBy can parse the value, for
                            // example "1,25" becomes "1.25" for Double.parseDouble.
                            maa.setDistance(r.CalculationByDistance(jO.getJSONObject("geometry")
                                            .getJSONObject("location")
                                            .getString("lat"),
                                    jO.getJSONObject("geometry")
                                            .getJSONObject("location")
                                            .getString("lng")).replaceAll("\\,", "\\."));
                            // A place with no rating gets 0, so it sorts first under the rating
                            // sort.
                            maa.setRating(jO.has("rating") ? Double.parseDouble(jO.getString("rating")) : 0);
                            maa.setReference(jO.getString("reference"));
                            // Keeps only the first photo's reference, or "" when the place has no
                            // photos.
                            maa.setPhotoRef(jO.has("photos") ? jO.getJSONArray("photos")
                                    .getJSONObject(0)
                                    .getString("photo_reference") : "");
                            // A place with no opening hours counts as open.
                            maa.setOpen(jO.has("opening_hours") ? jO.getJSONObject("opening_hours").getBoolean("open_now") : true);
                            maa.setImage(jO.getString("icon"));
                            maa.setIsadt(false);
                            LatLng loc = new LatLng(Double.parseDouble(maa.getLat()),
                                    Double.parseDouble(maa.getLongi()));


                            BitmapDescriptor bitmapDescriptor = null;

                            // A text search picks the pin from the place's own type. A category
                            // search uses the drawable "icon_pin_" plus the image name without its
                            // extension, so "bank.png" maps to icon_pin_bank. getIdentifier
                            // returns 0 when no such drawable exists.
                            if(mimg.equals("search.png")){
                                JSONArray jsonArray1 = null;
                                if (jO.has("types")){
                                    jsonArray1 = jO.getJSONArray("types");
                               }
                                if (jsonArray1 != null){
                                    // Only the first entry of "types" is matched. Without "types"
                                    // the descriptor stays null, and the map then draws its
                                    // default marker.
                                    bitmapDescriptor = getMarker(jsonArray1.getString(0));
                                }

                            }else{
                                String mDrawableName = mimg.split("\\.")[0];
                                imageId = getResources().getIdentifier("icon_pin_"+mDrawableName, "drawable", getPackageName());
                                bitmapDescriptor = BitmapDescriptorFactory.fromResource(imageId);
                            }
                            // The model is kept in the list even when the map is not ready yet, so
                            // the list can hold places that have no marker.
                            if (mMap != null) mMap.addMarker(new MarkerOptions()
                                    .position(loc)
                                    .icon(bitmapDescriptor )
                                    .title(maa.getName())
                                    .snippet(maa.getAddress()));

                            arrayList.add(maa);
                        }

                        // Sorts the whole list, earlier pages included, with the user's current
                        // choice. With no choice, server order is kept.
                        if (sorttype.equals("distance")){
                            sortingBy(arrayList, "distance");
                        }
                        else if (sorttype.equals("prominence")){
                            sortingBy(arrayList, "prominence");
                        }
                        // Toggles between the list and the "no result" text based on the total
                        // count, not on this page alone.
                        if(arrayList.size() == 0){
                            mainRecycle.setVisibility(View.GONE);
                            tv_no_result.setVisibility(View.VISIBLE);
                        }else{
                            mainRecycle.setVisibility(View.VISIBLE);
                            tv_no_result.setVisibility(View.GONE);
                        }

                        String strcity;
                        LatLng latLng;
                        // The "My Location" pin uses the same center as the request, with its city
                        // name as the snippet.
                        if (appController.getIsCurrentLoc()){
                            strcity = appController.getCity();
                            latLng = new LatLng(appController.getLat(), appController.getLongi());
                        }else {
                            strcity = appController.getcCity();
                            latLng = new LatLng(appController.getcLat(), appController.getcLongi());
                        }
                        if (mMap != null) mMap.addMarker(new MarkerOptions()
                                .title("My Location")
                                .snippet(strcity)
                                .position(latLng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_location)));

                        // Refreshes after sorting so that the adapter shows the final order.
                        adapter.notifyDataSetChanged();
                        if (pDialog.isShowing())

                            pDialog.dismiss();

                    } catch (JSONException e) {
                        // Places parsed before the error are in the list already.
                        adapter.notifyDataSetChanged();
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        e.printStackTrace();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is closed. loading keeps its value, which after a
                // scroll-triggered request is false, so scrolling starts no further loads.
                if (pDialog.isShowing())
                    pDialog.dismiss();
                Log.d("err", error.toString());
            }
        });
        // Sends the request through the app-wide request queue. Both callbacks run later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(request);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu and wires its SearchView to the query listener built in
        // onCreate.
        getMenuInflater().inflate(R.menu.menu_main_search, menu);

        menuSearchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuSearchItem.getActionView();

        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        // Links the view to this activity's searchable configuration, so suggestion picks come
        // back through onNewIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The hint is wrapped in a font tag so that it shows in black.
        searchView.setQueryHint(Html.fromHtml("<font color = #000>"
                + getResources().getString(R.string.title_search) + "</font>"));

        searchView.setOnQueryTextListener(listener);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Returning false keeps the default close behavior, which clears the query and
                // collapses the view.
                return false;
            }
        });


        return true;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Handles search intents delivered to the running activity with the same reset as a typed
     * submit. ACTION_SEARCH reads the query text, and ACTION_VIEW reads the suggestion's data key.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            String kr = Uri.encode(query);
            arrayList.clear();
            mMap.clear();
            NEXTPAGE_TOKEN = "";
            getData(kr, "textsearch", "search.png");
            getSupportActionBar().setTitle(query);

        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            Uri mQueryUri = intent.getData();
            if (mQueryUri != null) {
                // This local variable shadows the keyword field. The field is updated inside
                // getData from the encoded value.
                String keyword = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
                String kr = Uri.encode(keyword);
                arrayList.clear();
                mMap.clear();
                NEXTPAGE_TOKEN = "";
                getData(kr, "textsearch", "search.png");
                getSupportActionBar().setTitle(keyword);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                backToHome();
                break;

            case R.id.action_menu:
                // The sort popup opens only while isStartAddingPage is false.
                if (!isStartAddingPage) {
                    showMenu(R.id.action_menu, R.menu.menu_sort_by, this);
                }

                break;

            default:
                break;
        }

        // Every item, unknown ones included, is reported as handled.
        return true;
    }

    /**
     * Starts Home on top of this activity without finishing it.
     */
    private void backToHome() {
        Intent mIntent = new Intent(this, Home.class);
        startActivity(mIntent);

    }

    /**
     * Anchors a popup to the view with the given id, inflates the given menu into it, and sends
     * clicks to the given listener.
     */
    public void showMenu(int resMenuId, int resId, PopupMenu.OnMenuItemClickListener mOnClick) {
        View mView = findViewById(resMenuId);
        PopupMenu popup = new PopupMenu(this,mView);
        try {
            // Reaches PopupMenu's private "mPopup" helper by reflection and calls its
            // setForceShowIcon(true) so that menu icons are drawn. Any failure is printed, and the
            // popup still shows, without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon",
                            boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(resId, popup.getMenu());
        popup.setOnMenuItemClickListener(mOnClick);
        popup.show();
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = true;
        int menuId = item.getItemId();
        switch (menuId) {
            // Treated as handled but does nothing.
            case R.id.action_map:

                break;

            case R.id.sort_by_distance:
                if (adapter!= null){
                    sortingBy(arrayList, "distance");
                    sorttype = "distance";
                    adapter.notifyDataSetChanged();

                }
                break;
            case R.id.sort_by_rating:
                if (adapter!= null){
                    sortingBy(arrayList, "prominence");
                    sorttype = "prominence";
                    adapter.notifyDataSetChanged();

                }
                break;
            default:
                // Returning false lets other handlers process unknown items.
                ret = false;
                break;

        }
        return ret;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // From here on, getData adds markers, and the search handlers may clear the map.
        mMap = googleMap;
        LatLng mylocat;
        if (appController.getIsCurrentLoc()) {
            mylocat = new LatLng(appController.getLat(), appController.getLongi());
        }else{
            mylocat = new LatLng(appController.getcLat(), appController.getcLongi());
        }


        // Centers on the same point used for requests, at zoom level 13.
        googleMap.moveCamera( CameraUpdateFactory.newLatLngZoom(mylocat , 13.0f) );

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {

                // The whole info window comes from custom_info, filled with the marker's title and
                // snippet (name and address).
                View v = getLayoutInflater().inflate(R.layout.custom_info, null, false);
                TextView title, addr;
                title = (TextView)v.findViewById(R.id.tvtitle);
                addr = (TextView)v.findViewById(R.id.tvadd);
                title.setText(marker.getTitle());
                addr.setText(marker.getSnippet());
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // Never used, because getInfoWindow always returns a view and the map asks for
                // contents only when that call returns null.
                return null;
            }
        });
    }

    /**
     * Sorts in place in ascending order. "distance" puts the nearest first, and "prominence"
     * orders by rating from lowest to highest, so 4.5, 0, 3.0 becomes 0, 3.0, 4.5. Any other type
     * leaves the list unchanged.
     */
    public void sortingBy(ArrayList<MainListModel> arr, String type){
        if(type.equals("distance")){
                Collections.sort(arr, new Comparator<MainListModel>() {
                    @Override
                    public int compare(MainListModel s1, MainListModel s2) {
                        // Distances are parsed on each compare, so a value that is not a number
                        // throws NumberFormatException during the sort.
                        return Double.compare(Double.parseDouble(s1.getDistance()), Double.parseDouble(s2.getDistance()));
                    }
                });
        }else if (type.equals("prominence")){
            Collections.sort(arr, new Comparator<MainListModel>() {
                @Override
                public int compare(MainListModel s1, MainListModel s2) {
                    return Double.compare(s1.getRating(), s2.getRating());
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the rows on return, for example after the user comes back from another screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        // Calls ShowFullscreenAd on a new Requests helper before the default back handling
        // finishes the activity.
        Requests r = new Requests(MainListActivity.this);
        r.ShowFullscreenAd(MainListActivity.this);
        super.onBackPressed();
    }

    public BitmapDescriptor getMarker(String t){
        // Compares case-insensitively down a fixed chain, and the first match wins, so "BANK" and
        // "bank" both get the bank pin. Only exact words match: "gas_station" is not "Gas" and
        // falls through to the search pin, like any unlisted type.
        return t.equalsIgnoreCase("Bank") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bank) :(t.equalsIgnoreCase("Atm") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_atm) : t.equalsIgnoreCase("Taxi") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_taxi_stand) : t.equalsIgnoreCase("Bus") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bus_station) : t.equalsIgnoreCase("Salon") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_beauty) : t.equalsIgnoreCase("Hospital") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_hospital) : t.equalsIgnoreCase("Hotel") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_hotel) : t.equalsIgnoreCase("Restaurant") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_restaurant) : t.equalsIgnoreCase("Park") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_park) : t.equalsIgnoreCase("Zoo") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_zoo) : t.equalsIgnoreCase("Cinema") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_cinema) : t.equalsIgnoreCase("Shopping") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_shop) : t.equalsIgnoreCase("Cafe") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_cafe) : t.equalsIgnoreCase("Grocery") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_grocery) : t.equalsIgnoreCase("Bar") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bar) : t.equalsIgnoreCase("Bakery") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bakery) : t.equalsIgnoreCase("Dentist") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_dentist) : t.equalsIgnoreCase("Doctor") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_doctor) : t.equalsIgnoreCase("Police") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_police) : t.equalsIgnoreCase("University") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_university) : t.equalsIgnoreCase("Gas") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_gas_station) : t.equalsIgnoreCase("Temple") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_temple) : t.equalsIgnoreCase("Church") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_church) : t.equalsIgnoreCase("Mosque") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_mosque) : t.equalsIgnoreCase("Carwash") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_carwash) : t.equalsIgnoreCase("Gym") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_gym) : t.equalsIgnoreCase("School") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_school) : t.equalsIgnoreCase("Aquarium") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_aquarium) : t.equalsIgnoreCase("Book") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_book) : t.equalsIgnoreCase("Pharmacy") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_pharmacy) : t.equalsIgnoreCase("Spa") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_spa) : t.equalsIgnoreCase("Electrician") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_electrician) : t.equalsIgnoreCase("Carwash") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_carwash) : t.equalsIgnoreCase("Painter") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_painter) : t.equalsIgnoreCase("Plumber") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_plumber) : t.equalsIgnoreCase("Travel") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_travel_agency) : t.equalsIgnoreCase("Embassy") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_embassy) : t.equalsIgnoreCase("Estate") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_real_estate) : t.equalsIgnoreCase("Casino") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_casino) : t.equalsIgnoreCase("Cemetery") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_cemetery) : t.equalsIgnoreCase("Electronics") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_electronics_store) :
                t.equalsIgnoreCase("Furniture") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_furniture_store) : t.equalsIgnoreCase("Fire") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_fire_station) : t.equalsIgnoreCase("Florist") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_florist) : t.equalsIgnoreCase("Insurance") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_insurance_agency) : t.equalsIgnoreCase("Jewelry") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_jewelry_store) : t.equalsIgnoreCase("Laundry") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_laundry) : t.equalsIgnoreCase("Lodge") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_lodging) : t.equalsIgnoreCase("Club") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_night_club) : t.equalsIgnoreCase("Parking") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_parking) : t.equalsIgnoreCase("Pet") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_pet_store) : t.equalsIgnoreCase("Food") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_meal_delivery) : t.equalsIgnoreCase("Delivery") ? BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_delivery) :
                BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_search) );
    }
}
