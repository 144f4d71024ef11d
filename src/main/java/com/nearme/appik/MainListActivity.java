/*
 * Shows nearby places both as a scrolling list and as pins on a map, fetching them page by page
 * from a URL that Constants.getUrl builds from a keyword, a search type and the location held by
 * AppController. onCreate reads the first keyword, type, icon name and title from the intent
 * extras and calls getData. getData parses each JSON response into MainListModel entries in
 * arrayList, refreshes MainListAdapter, and adds one marker per place once onMapReady has set
 * mMap. The scroll listener requests the next page while loading is true, and a new query clears
 * the list, the map and NEXTPAGE_TOKEN before starting over. Popup menu items re-sort the same
 * arrayList by distance or rating.
 */
package com.nearme.appik;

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
import com.syrilio.map.Home;
import com.nearme.appik.Adapters.MainListAdapter;
import com.syrilio.map.Models.MainListModel;
import com.nearme.appik.Utils.AppController;
import com.nearme.appik.Utils.Constants;
import com.nearme.appik.Utils.Requests;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own popup-menu click listener, passed to showMenu for the sort menu, and as the map
 * callback, passed to getMapAsync in onCreate.
 */
public class MainListActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, OnMapReadyCallback {


    private View mFooterView;
    TextView tv_no_result;
    RecyclerView mainRecycle;
    ArrayList<MainListModel> arrayList;
    MainListAdapter adapter;
    LinearLayoutManager layoutManager;
    Toolbar toolbar;
    /**
     * Paging token passed to Constants.getUrl on every request, where an empty value asks for the
     * first page. Each response overwrites it with its next_page_token, or with empty when there
     * is none. Every new search resets it to empty before calling getData, so a token from an
     * older search is never sent with a new keyword.
     */
    public String  NEXTPAGE_TOKEN = "";
    Bundle b;
    SupportMapFragment mapFragment;
    private GoogleMap mMap;
    AppController appController ;
    ProgressDialog pDialog;
    /**
     * Working values for the scroll listener, refreshed from layoutManager on each downward scroll
     * to decide whether the last row is on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Gate for the scroll listener: true means another page may be requested. The listener clears
     * it before calling getData, so further scroll events queue no duplicate requests while one is
     * in flight. A response sets it back to true only when it carried a non-empty next-page token.
     */
    boolean loading = true;
    int old_pos = -1;
    /**
     * getData re-sorts the whole list after each page only when this is distance or prominence;
     * any other value, including the initial empty string, leaves places in arrival order.
     */
    String sorttype = "";
    private boolean isStartAddingPage;

    /**
     * Parameters of the search in force. getData overwrites keyword, typesearch and img on every
     * call, and the scroll listener passes them back unchanged when it asks for the next page.
     */
    String img,keyword,type,title,typem,typesearch;


    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap of the drawable's intrinsic size. The
     * drawable's bounds are set to the whole canvas, so it fills the bitmap exactly.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Before Lollipop the drawable is wrapped by DrawableCompat and mutated, so any state
        // change made on this copy does not carry over to other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // Requires a drawable with an intrinsic size; drawables that report -1 for width or height
        // make Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_main_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        System.gc();
        // setting up toolbar
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        // The toolbar arrow goes through onBackPressed, so it runs the same Requests call as the
        // hardware back key before the activity closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.black));

        // The application object is AppController; it supplies the location choice, coordinates,
        // radius, language id and city used by getData and onMapReady.
        appController=(AppController)getApplicationContext();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Map loading is asynchronous: onMapReady runs later, and getData can be called before
        // then.
        mapFragment.getMapAsync(this);

        // The starting intent must carry these extras. Only the title is decoded for display, for
        // example Coffee%20Shop shows as Coffee Shop, while keyword stays encoded for the URL.
        b=getIntent().getExtras();
        keyword=b.getString("key");
        typesearch=b.getString("type");
        img=b.getString("image");
        title=b.getString("title");
        getSupportActionBar().setTitle(title.replace("%20", " "));

        mainRecycle=(RecyclerView)findViewById(R.id.mainlist_recycle);
        tv_no_result=(TextView)findViewById(R.id.tv_no_result);
        arrayList=new ArrayList<>();
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainRecycle.setLayoutManager(layoutManager);

        // arrayList is handed to MainListAdapter with the mode string main. Later code changes
        // arrayList and then calls notifyDataSetChanged to redraw the list.
        adapter=new MainListAdapter(this,arrayList,"main");
        mainRecycle.setAdapter(adapter);
        builder = new LatLngBounds.Builder();
        // First page of the search from the intent, sent while NEXTPAGE_TOKEN is still empty.
        getData(keyword,typesearch,img);
        mainRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward scrolls and the initial layout
                // pass, where dy is 0, are ignored.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // True once the last row is on screen. For example, with 5 rows visible
                        // starting at position 15 of 20, 5 + 15 = 20 >= 20, so the next page is
                        // fetched with the stored search parameters.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            getData(keyword,typesearch,img);
                        }
                    }
                }


            }
        });

        // Built here and attached in onCreateOptionsMenu, which the framework calls after
        // onCreate, so the field is set by the time the SearchView needs it.
        listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Called when the user submits the query. This could be due to a key press on the
                // keyboard or due to pressing a submit button.
                // The listener can override the standard behavior by returning true
                // to indicate that it has handled the submit request. Otherwise return false to
                // let the SearchView handle the submission by launching any associated intent.

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, using the SearchView's window token, before the new
                // results load.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                // Spaces are encoded for the URL, for example coffee shop becomes coffee%20shop.
                // The list, the pins and the token are reset so the new search starts at its first
                // page with an empty screen.
                String kr = query.replaceAll(" ", "%20");
                arrayList.clear();
                mMap.clear();
                NEXTPAGE_TOKEN = "";
                // The textsearch type with search.png makes getData pick each pin from the place's
                // first type through getMarker, instead of one fixed drawable.
                getData(kr,"textsearch","search.png");
                getSupportActionBar().setTitle(query);
                return true;
            }

            // Stores the typed text, with spaces encoded as %20, into keyword but issues no
            // request; nothing is fetched until a submit or the scroll listener calls getData.
            @Override
            public boolean onQueryTextChange(String newText) {
                // Called when the query text is changed by the user.
                // The listener can override the standard behavior by returning true
                // to indicate that it has handled the query text change.
                // Otherwise return false to let the SearchView handle the text change
                // by updating the filter of its suggestions provider.
                keyword=newText.replaceAll(" ","%20");
                return true;
            }
        };
    }
    /**
     * Builds the request URL, shows a blocking progress dialog and queues a GET on AppController's
     * request queue, then returns at once. The response is appended to arrayList and the map in
     * the listener below, which Volley runs on the main thread. Nothing here clears arrayList, so
     * callers that start a new search must clear it first.
     */
    public void getData(String key,String typ,String mimg)
    {
        // Later pages go out as the same search, with the same pins.
        keyword = key;
        typesearch = typ;
        img = mimg;
        // Not cancelable, so the user waits until one of the callbacks below dismisses it: the
        // success path, the JSON error path or the network error path.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.info_processing_data));
        pDialog.setCancelable(false);
        pDialog.show();

        String Url="";
        // The same choice appears in onMapReady and in the My Location pin: current-location
        // coordinates when getIsCurrentLoc is true, otherwise the getcLat and getcLongi pair.
        if(appController.getIsCurrentLoc()) {
            Url = Constants.getUrl(typ, appController.getLat(), appController.getLongi(), String.valueOf(appController.getRadius()), true, key, appController.getLangId(),getResources().getString(R.string.google_api_key).toString(), NEXTPAGE_TOKEN);
        }else{
            Url = Constants.getUrl(typ,appController.getcLat(),appController.getcLongi(),String.valueOf(appController.getRadius()),true,key,appController.getLangId(),getResources().getString(R.string.google_api_key).toString(), NEXTPAGE_TOKEN);
        }

        // The response body arrives as a raw string and is parsed by hand below, so any missing
        // required field raises a JSONException.
        StringRequest request = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response!=null)
                {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // A response without next_page_token stores empty, which both ends paging
                        // and makes the next new search start clean. Only a non-empty token
                        // re-arms the scroll listener.
                        NEXTPAGE_TOKEN = jObj.has("next_page_token") ? jObj.getString("next_page_token") : "";
                        if(NEXTPAGE_TOKEN!=null && !NEXTPAGE_TOKEN.equals("")){
                            loading = true;
                        }else{
                            loading = false;
                        }
                        // A response with no results array throws here and goes to the catch
                        // block, which leaves the list as it was.
                        JSONArray jsonArray=jObj.getJSONArray("results");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            Requests r=new Requests(MainListActivity.this);
                            JSONObject jO=jsonArray.getJSONObject(i);

                            // Before the places at indexes 4, 8, 12 and so on, an extra copy of
                            // the same place is inserted with setIsadt(true). For example, 10
                            // results become 12 list entries, with copies placed before results 4
                            // and 8. Only the entries flagged false get a map pin.
                            if(i>0 && i%4==0){
                                MainListModel ma=new MainListModel();
                                ma.setPid(jO.getString("id"));
                                ma.setName(jO.getString("name"));
                                ma.setAddress(jO.has("vicinity") ? jO.getString("vicinity") : jO.getString("formatted_address"));
                                ma.setLat(jO.getJSONObject("geometry").getJSONObject("location").getString("lat"));
                                ma.setLongi(jO.getJSONObject("geometry").getJSONObject("location").getString("lng"));
                                // Commas in the distance string are turned into dots so that
                                // sortingBy can read it with Double.parseDouble; for example, 1,25
                                // becomes 1.25.
                                ma.setDistance(r.CalculationByDistance(jO.getJSONObject("geometry").getJSONObject("location").getString("lat"),jO.getJSONObject("geometry").getJSONObject("location").getString("lng")).replaceAll("\\,", "\\."));
                                // A place without a rating gets 0.0, which puts it first under the
                                // ascending rating sort.
                                ma.setRating((jO.has("rating"))?Double.parseDouble(jO.getString("rating")):0.0);
                                ma.setReference(jO.getString("reference"));
                                // Only the first photo's reference is kept; places without photos
                                // get an empty string.
                                ma.setPhotoRef((jO.has("photos"))?jO.getJSONArray("photos").getJSONObject(0).getString("photo_reference"):"");
                                // A place with no opening_hours object counts as open; otherwise
                                // open_now decides.
                                ma.setOpen(!jO.has("opening_hours") || jO.getJSONObject("opening_hours").getBoolean("open_now"));
                                ma.setImage(jO.getString("icon"));
                                ma.setIsadt(true);
                                arrayList.add(ma);
                            }

                            MainListModel maa=new MainListModel();
                            maa.setPid(jO.getString("id"));
                            maa.setName(jO.getString("name"));
                            maa.setAddress(jO.has("vicinity") ? jO.getString("vicinity") : jO.getString("formatted_address"));
                            maa.setLat(jO.getJSONObject("geometry").getJSONObject("location").getString("lat"));
                            maa.setLongi(jO.getJSONObject("geometry").getJSONObject("location").getString("lng"));
                            maa.setDistance(r.CalculationByDistance(jO.getJSONObject("geometry").getJSONObject("location").getString("lat"),jO.getJSONObject("geometry").getJSONObject("location").getString("lng")).replaceAll("\\,", "\\."));
                            maa.setRating((jO.has("rating"))?Double.parseDouble(jO.getString("rating")):0.0);
                            maa.setReference(jO.getString("reference"));
                            maa.setPhotoRef((jO.has("photos"))?jO.getJSONArray("photos").getJSONObject(0).getString("photo_reference"):"");
                            maa.setOpen(!jO.has("opening_hours") || jO.getJSONObject("opening_hours").getBoolean("open_now"));
                            maa.setImage(jO.getString("icon"));
                            maa.setIsadt(false);
                            // Latitude and longitude are stored as strings in the model and parsed
                            // back to doubles here for the marker position.
                            LatLng loc = new LatLng(Double.parseDouble(maa.getLat()), Double.parseDouble(maa.getLongi()));
                            BitmapDescriptor bitmapDescriptor = null;
                            // For a text search the pin comes from the first entry of the place's
                            // types array through getMarker. A place without types keeps a null
                            // descriptor.
                            if(mimg.equals("search.png")) {
                                JSONArray jsonArray1 = jO.has("types") ? jO.getJSONArray("types") : null;
                                if(jsonArray1!=null)
                                 bitmapDescriptor = getMarker(jsonArray1.getString(0));
                            }else{
                                // For a category search the pin drawable name is built from the
                                // icon name before its first dot; for example, atm.png gives
                                // icon_pin_atm.
                                String mDrawableName = mimg.split("\\.")[0];// icon_restaurant.png , icon_atm.png....
                                // getIdentifier returns 0 when no drawable has the built name.
                                imageId = getResources().getIdentifier("icon_pin_"+mDrawableName, "drawable", getPackageName());
                                bitmapDescriptor = BitmapDescriptorFactory.fromResource(imageId);
                            }
                            // Pins are added only when the map is ready; places parsed earlier
                            // still go into the list.
                            if (mMap != null) mMap.addMarker(new MarkerOptions().position(loc)
                                    .icon(bitmapDescriptor).title(maa.getName())
                                    .snippet(maa.getAddress()));
                            arrayList.add(maa);
                        }
                        // The whole accumulated list is re-sorted, so the new page and the copies
                        // inserted above are mixed in with earlier pages.
                        if(sorttype.equals("distance")) {
                            sortingBy(arrayList,"distance");
                        }else if(sorttype.equals("prominence")) {
                            sortingBy(arrayList,"prominence");
                        }
                        // The size counts every page received so far, so the empty message appears
                        // only when no page has produced any entry.
                        if(arrayList.size()==0)
                        {
                            mainRecycle.setVisibility(View.GONE);
                            tv_no_result.setVisibility(View.VISIBLE);

                        }else{
                            mainRecycle.setVisibility(View.VISIBLE);
                            tv_no_result.setVisibility(View.GONE);
                        }

                        String strcity;
                        LatLng latLng;
                        // The My Location pin uses the same location choice as the request, with
                        // the matching city as its snippet.
                        if(appController.getIsCurrentLoc()) {
                            strcity = appController.getCity();
                            latLng = new LatLng(appController.getLat(), appController.getLongi());
                        }else{
                            strcity = appController.getcCity();
                            latLng = new LatLng(appController.getcLat(), appController.getcLongi());
                        }

                        if (mMap != null) mMap.addMarker(new MarkerOptions()
                                .title("My Location")
                                .snippet(strcity)
                                .position(latLng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_location)));

                        // One refresh after the whole page is parsed, rather than one per place.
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
                // On a network failure only the dialog is dismissed. The list, the map and the
                // token stay as they were, and loading stays false, so scrolling requests no more
                // pages until a later response re-arms it.
                if (pDialog.isShowing())
                    pDialog.dismiss();
                Log.d("err",error.toString());
            }
        });

        // The request goes through the AppController singleton's queue, which sends it off the
        // main thread.
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * The search menu item and its SearchView exist only after onCreateOptionsMenu has run.
     */
    private MenuItem menuSearchItem;
    private SearchView searchView ;
    SearchView.OnQueryTextListener listener;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the search menu and wires its SearchView to the listener created in onCreate.
        getMenuInflater().inflate(R.menu.menu_main_search, menu);
        menuSearchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuSearchItem.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the view to this activity's searchable configuration. Because the listener's
        // submit handler returns true, typed submits are handled there rather than by launching a
        // search intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The hint is set through Html.fromHtml with a black font color so it shows in black.
        searchView.setQueryHint(Html.fromHtml("<font color = #000>"+getResources().getString(R.string.title_search)+"</font>"));

        searchView.setOnQueryTextListener(listener);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Returning false lets SearchView run its default close behaviour.
                return false;
            }
        });

        return true;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents delivered to an already running instance reach handleIntent; the intent
        // that started the activity is read in onCreate instead.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A search intent repeats the submit path: encode spaces, clear the list, the pins and the
        // token, then fetch the first page as a text search.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            String kr = query.replaceAll(" ", "%20");
            arrayList.clear();
            mMap.clear();
            NEXTPAGE_TOKEN = "";
            getData(kr,"textsearch", "search.png");
            getSupportActionBar().setTitle(query);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri mQueryUri = intent.getData();
            if (mQueryUri != null) {
                String keyword = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
                String kr = keyword.replaceAll(" ", "%20");
                arrayList.clear();
                mMap.clear();
                NEXTPAGE_TOKEN = "";
                getData(kr, "textsearch","search.png");
                getSupportActionBar().setTitle(keyword);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the Home activity, and the overflow item opens the sort popup anchored on its
        // own menu view.
        switch (item.getItemId()) {
            case android.R.id.home:
                backToHome();
                break;
            case R.id.action_menu:
                // The popup opens only while isStartAddingPage is false.
                if (!isStartAddingPage) {
                    showMenu(R.id.action_menu, R.menu.menu_sort_by, this);
                }
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not handled above, so none reach the
        // superclass handler.
        return true;
    }
    /**
     * Starts Home on top of this activity without calling finish.
     */
    private void backToHome() {
        Intent mIntent = new Intent(this, Home.class);
        startActivity(mIntent);
    }

    /**
     * Shows a popup anchored on the view with the given id, inflates the given menu into it and
     * routes clicks to mOnClick. The popup is shown whether or not the icon step succeeds.
     */
    public void showMenu(int resMenuId, int resId, PopupMenu.OnMenuItemClickListener mOnClick) {
        View mView = findViewById(resMenuId);
        PopupMenu popup = new PopupMenu(this, mView);
        try {
            // Finds the popup's mPopup field by reflection and calls setForceShowIcon(true) on the
            // object it holds, so menu items display their icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing field or method, is only printed, and the
            // popup then shows without forced icons.
            e.printStackTrace();
        }
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(resId, popup.getMenu());
        popup.setOnMenuItemClickListener(mOnClick);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean value = false;
        switch (item.getItemId()) {
            case R.id.action_map:
                // The map item is consumed without any action.
                value = true;
                break;
            case R.id.sort_by_distance:
                if (adapter != null) {
                    sortingBy(arrayList,"distance");
                    adapter.notifyDataSetChanged();
                }
                value = true;
                break;
            case R.id.sort_by_rating:
                if (adapter != null) {
                    sortingBy(arrayList,"prominence");
                    adapter.notifyDataSetChanged();
                }
                value = true;
                break;

            default:
                break;
        }
        return value;
    }
    int imageId;
    LatLngBounds bounds;
    LatLngBounds.Builder builder;
    MarkerOptions markerOptions;
    ArrayList<LatLng> markers;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is null until this runs. getData adds no pins before then, and the code that clears
        // the map relies on it having been set.
        mMap = googleMap;

        LatLng mylocat;
        if(appController.getIsCurrentLoc()) {
            mylocat = new LatLng(appController.getLat(), appController.getLongi());
        }else{
            mylocat = new LatLng(appController.getcLat(), appController.getcLongi());
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocat, 13));
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A fresh custom_info view is inflated on each call, filled with the tapped
                // marker's title and snippet.
                View v = getLayoutInflater().inflate(R.layout.custom_info, null, false);
                final TextView title = (TextView) v.findViewById(R.id.tvtitle);
                final TextView addr = (TextView) v.findViewById(R.id.tvadd);
                title.setText(marker.getTitle());
                addr.setText(marker.getSnippet());
                return v;
            }
            @Override
            public View getInfoContents(Marker marker) {
                // Never consulted while getInfoWindow returns a view, because the map uses
                // getInfoWindow first.
                return null;
            }
        });

    }

    /**
     * Sorts the list in place in ascending order: distance compares the parsed distance strings,
     * prominence compares ratings. Any other type string leaves the list untouched.
     * Collections.sort is stable, so entries with equal keys keep their relative order.
     */
    public void sortingBy(ArrayList<MainListModel> arr,String type){
        if(type.equals("distance")) {
            Collections.sort(arr, new Comparator<MainListModel>() {
                @Override
                public int compare(MainListModel s1, MainListModel s2) {
                    // A distance that is not a number makes parseDouble throw
                    // NumberFormatException, which the JSON catch in getData does not catch.
                    return Double.compare(Double.parseDouble(s1.getDistance()), Double.parseDouble(s2.getDistance()));
                }
            });
        }else if(type.equals("prominence")){
            Collections.sort(arr, new Comparator<MainListModel>() {
                @Override
                public int compare(MainListModel s1, MainListModel s2) {
                    // Ascending: ratings 4.5, 3.0 and 0.0 end up ordered 0.0, 3.0, 4.5, so the
                    // lowest-rated places come first.
                    return Double.compare(s1.getRating(), s2.getRating());
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the list from arrayList when the user returns to this activity.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {

        // Creates a Requests for this activity and calls ShowFullscreenAd before the normal back
        // handling finishes the activity.
        Requests r=new Requests(this);
        r.ShowFullscreenAd(this);
        super.onBackPressed();

    }

    /**
     * Maps a place type string to a pin drawable, with case ignored. The checks run top to bottom
     * and the first match wins. For example, restaurant matches Restaurant, while gas_station
     * matches none of the names and falls through to icon_pin_search.
     */
    public BitmapDescriptor getMarker(String t){

        return (t.equalsIgnoreCase("Bank"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bank):
                (t.equalsIgnoreCase("Atm"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_atm):
                        (t.equalsIgnoreCase("Taxi"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_taxi_stand):
                                (t.equalsIgnoreCase("Bus"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bus_station):
                                        (t.equalsIgnoreCase("Salon"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_beauty):
                                                (t.equalsIgnoreCase("Hospital"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_hospital):
                                                        (t.equalsIgnoreCase("Hotel"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_hotel):
                                                                (t.equalsIgnoreCase("Restaurant"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_restaurant):
                                                                        (t.equalsIgnoreCase("Park"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_park):
                                                                                (t.equalsIgnoreCase("Zoo"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_zoo):
                                                                                        (t.equalsIgnoreCase("Cinema"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_cinema):
                                                                                                (t.equalsIgnoreCase("Shopping"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_shop):
                                                                                                        (t.equalsIgnoreCase("Cafe"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_cafe):
                                                                                                                (t.equalsIgnoreCase("Grocery"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_grocery):
                                                                                                                        (t.equalsIgnoreCase("Bar"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bar):
                                                                                                                                (t.equalsIgnoreCase("Bakery"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_bakery):
                                                                                                                                        (t.equalsIgnoreCase("Dentist"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_dentist):
                                                                                                                                                (t.equalsIgnoreCase("Doctor"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_doctor):
                                                                                                                                                        (t.equalsIgnoreCase("Police"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_police):
                                                                                                                                                                (t.equalsIgnoreCase("University"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_university):
                                                                                                                                                                        (t.equalsIgnoreCase("Gas"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_gas_station):
                                                                                                                                                                                (t.equalsIgnoreCase("Temple"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_temple):
                                                                                                                                                                                        (t.equalsIgnoreCase("Church"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_church):
                                                                                                                                                                                                (t.equalsIgnoreCase("Mosque"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_mosque):
                                                                                                                                                                                                        (t.equalsIgnoreCase("Carwash"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_carwash):
                                                                                                                                                                                                                (t.equalsIgnoreCase("Gym"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_gym):
                                                                                                                                                                                                                        (t.equalsIgnoreCase("School"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_school):
                                                                                                                                                                                                                                (t.equalsIgnoreCase("Aquarium"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_aquarium):
                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Book"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_book):
                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Pharmacy"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_pharmacy):
                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Spa"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_spa):
                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Electrician"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_electrician):
                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Carwash"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_carwash):
                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Painter"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_painter):
                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Plumber"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_plumber):
                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Travel"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_travel_agency):
                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Embassy"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_embassy):
                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Estate"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_real_estate):
                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Casino"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_casino):
                                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Cemetery"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_cemetery):
                                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Electronics"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_electronics_store):
                                                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Furniture"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_furniture_store):
                                                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Fire"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_fire_station):
                                                                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Florist"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_florist):
                                                                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Insurance"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_insurance_agency):
                                                                                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Jewelry"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_jewelry_store):
                                                                                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Laundry"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_laundry):
                                                                                                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Lodge"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_lodging):
                                                                                                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Club"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_night_club):
                                                                                                                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Parking"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_parking):
                                                                                                                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Pet"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_pet_store):
                                                                                                                                                                                                                                                                                                                                                                                                                                (t.equalsIgnoreCase("Food"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_meal_delivery):
                                                                                                                                                                                                                                                                                                                                                                                                                                        (t.equalsIgnoreCase("Delivery"))?BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_delivery):
                                                                                                                                                                                                                                                                                                                                                                                                                                                BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_search);
    }

    private TextView mTvResult;

    private Handler mHandler = new Handler();
    private boolean isAllowRefresh;
    private boolean isAllowDestroyAll = Boolean.TRUE;
    private boolean isAllowAddPage = Boolean.FALSE;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    private Location mCurrentLocation;

}
