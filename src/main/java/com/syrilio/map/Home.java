/*
 * Main screen that hosts a navigation drawer, a bottom tab bar and a search bar over one content
 * frame. Each fragment in that frame is added once under a tag and is hidden or shown after that.
 * Drawer rows and tabs both go through changeFrag, which recolours the tabs, reconfigures the
 * search bar and its menu, and calls showFragmentByTag, which keeps mListFragments and
 * mCurrentIndex. Typed and spoken searches are packed into the same four extras and handed to
 * MainListActivity. Coordinates come from the application-wide AppController, which keeps two
 * coordinate sets chosen by getIsCurrentLoc; geocoded city names are written back to it and pushed
 * into the home fragment after a delay.
 */
package com.syrilio.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.syrilio.map.Adapters.DrawerAdapter;
import com.syrilio.map.Fragments.FragmentAboutUs;
import com.syrilio.map.Fragments.FragmentFavorites;
import com.syrilio.map.Fragments.FragmentHome;
import com.syrilio.map.Fragments.FragmentMyLocation;
import com.syrilio.map.Fragments.FragmentSettings;
import com.syrilio.map.Models.ItemDrawerObject;
import com.syrilio.map.Utils.AppController;
import com.syrilio.map.Utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as listener for three sources: the navigation view, the search bar's search and button
 * actions, and the search bar's popup menu items (onClick(MenuItem)).
 */
public class Home extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,MaterialSearchBar.OnSearchActionListener,MaterialSearchBar.OnPopUpClick
{
    private DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Static so that the static changeLang methods can reach it; it is assigned only in onCreate,
     * so those methods need a Home to have been created first.
     */
    static AppController appController;
    /**
     * Indexed by the same positions as the Constants indexes, because showFragmentByTag calls
     * setTitle(mListStrDrawerTitles[index]).
     */
    private String[] mListStrDrawerTitles;
    private ListView mDrawerListView;
    private DrawerAdapter mDrawerAdapter;
    /**
     * Set to the index passed to each showFragmentByTag call that has a non-empty tag.
     */
    private int mCurrentIndex = 0;
    /**
     * Fragments added to the content frame, in the order they were first shown; used to hide every
     * fragment but the requested one and to find the map fragment for menu actions.
     */
    private ArrayList<Fragment> mListFragments = new ArrayList<>();
    private static final int ALERT_DIALOG = 1;
    MaterialSearchBar searchBar;
    LinearLayout btn_home,btn_browse,btn_voice_tab,btn_fav,btn_setting,bottom;
    ImageView img_voice,img_browse,img_setting,img_fav,img_home;
    TextView txt_home,txt_browse,txt_voice,txt_fav,txt_setting;
    /**
     * Starting coordinates built in onCreate; passed to setLocationName when the home fragment is
     * first created.
     */
    public Location l;
    /**
     * Callbacks registered by other components through the setters at the end of the class;
     * onDeleteFav and onMyLocationOption are invoked from onClick(MenuItem).
     */
    LocationChange locationChange;
    MyLocationOption onMyLocationOption;
    DeleteAlllFav onDeleteFav;
    /**
     * View returned by the last inflateMenu call; changeFrag replaces it when the location or
     * favourites menu is inflated, and hides or shows it.
     */
    ImageView menu_icon;

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Turned on before super.onCreate and setContentView so that vector drawables referenced
        // from the layout can be loaded from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        System.gc();

        // The cast only works if the manifest declares AppController as the application class.
        appController = (AppController)getApplicationContext();

        // Loaded before setUpDrawer, which builds one drawer row per title and sets the title of
        // the first fragment.
        mListStrDrawerTitles = getResources().getStringArray(R.array.list_options);
        mDrawerListView = (ListView) findViewById(R.id.left_drawer);

        // The drawer must be assigned before setUpDrawer runs, because showFragmentByTag, called
        // from it, closes the drawer.
        drawer = (DrawerLayout) findViewById(R.id.activity_home);
        navigationView = (NavigationView) findViewById(R.id.navi);
        navigationView.setNavigationItemSelectedListener(this);
        bottom = (LinearLayout)findViewById(R.id.bottom_tabbar);

        searchBar = (MaterialSearchBar) findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setPopUpClickListener(this);
        searchBar.setSpeechMode(true);

        Log.d("LOG_TAG", getClass().getSimpleName() + ": text " + searchBar.getText());

        searchBar.setCardViewElevation(10);
        searchBar.addTextChangeListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                Log.d("before","b");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                Log.d("LOG_TAG", getClass().getSimpleName() + " text changed " + searchBar.getText());
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                Log.d("after","a");
            }
        });
        // Built before setUpDrawer, because creating the home fragment there calls
        // setLocationName(l). When getIsCurrentLoc is true the device coordinates
        // (getLat/getLongi) are used; otherwise the alternate pair (getcLat/getcLongi) is used.
        l = new Location("");
        if(appController.getIsCurrentLoc())
        {
            l.setLatitude(appController.getLat());
            l.setLongitude(appController.getLongi());
        }
        else
        {
            l.setLatitude(appController.getcLat());
            l.setLongitude(appController.getcLongi());
        }
        Log.d("location",l.getLatitude()+"...."+l.getLongitude());

        // setUpDrawer calls showFragmentByTag directly rather than changeFrag, so it does not
        // touch the tab views bound below.
        setUpDrawer();

        btn_home = (LinearLayout)findViewById(R.id.btn_home);
        btn_browse = (LinearLayout)findViewById(R.id.btn_browse);
        btn_voice_tab = (LinearLayout)findViewById(R.id.btn_Voice_tab);
        btn_fav = (LinearLayout)findViewById(R.id.btn_fav);
        btn_setting = (LinearLayout)findViewById(R.id.btn_setting);

        img_voice = (ImageView)findViewById(R.id.img_voice);
        img_home = (ImageView)findViewById(R.id.img_home);
        img_browse = (ImageView)findViewById(R.id.img_browse);
        img_fav = (ImageView)findViewById(R.id.img_fav);
        img_setting = (ImageView)findViewById(R.id.img_setting);

        txt_home = (TextView)findViewById(R.id.txt_home);
        txt_voice = (TextView)findViewById(R.id.txt_voice);
        txt_browse = (TextView)findViewById(R.id.txt_browse);
        txt_fav = (TextView)findViewById(R.id.txt_fav);
        txt_setting = (TextView)findViewById(R.id.txt_setting);

        // changeFrag does not update the drawer adapter, so each tab handler also moves the drawer
        // selection to the same index to keep both in step.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeFrag(Constants.HOME_INDEX);

                mDrawerAdapter.setSelectedDrawer(Constants.HOME_INDEX);
            }
        });

        btn_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeFrag(Constants.MY_LOCATION_INDEX);

                mDrawerAdapter.setSelectedDrawer(Constants.MY_LOCATION_INDEX);
            }
        });

        // Request code 1212 is the one onActivityResult checks to run the recognised text as a
        // search.
        btn_voice_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                startActivityForResult(intent, 1212);
            }
        });

        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeFrag(Constants.FAVORITES_INDEX);

                mDrawerAdapter.setSelectedDrawer(Constants.FAVORITES_INDEX);
            }
        });

        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeFrag(Constants.SETTINGS_INDEX);

                mDrawerAdapter.setSelectedDrawer(Constants.SETTINGS_INDEX);
            }
        });

        // Starts with the favourites menu inflated but hidden; changeFrag shows a menu only for
        // the location and favourites tabs.
        menu_icon = searchBar.inflateMenu(R.menu.menu_favorite);
        searchBar.hideMenu(menu_icon);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer; only when the drawer is already closed does it go on
        // to showExit.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_home);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
            showExit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        // Selecting a navigation-view menu item only closes the drawer; switching screens goes
        // through the ListView rows set up in setUpDrawer.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_home);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    @Override
    public void onSearchStateChanged(boolean enabled) { }

    @Override
    public void onSearchConfirmed(CharSequence text)
    {
        // These four extras are the contract with MainListActivity; onActivityResult builds the
        // same set for spoken searches.
        Bundle b = new Bundle();

        // The text is encoded for the URL, e.g. "coffee shop" becomes "coffee%20shop". "title"
        // keeps the raw text.
        b.putString("key", Uri.encode(text.toString()));
        b.putString("title", text.toString());
        // "textsearch" and "search.png" are fixed here, so every search started from this screen
        // uses the same type and image.
        b.putString("type", "textsearch");
        b.putString("image", "search.png");

        Intent i = new Intent(this, MainListActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onButtonClicked(int buttonCode)
    {
        // Codes come from the search bar: 1 starts speech recognition the same way as the voice
        // tab, 2 opens the drawer from the left edge, and 3 turns the search off; any other code
        // is ignored.
        switch (buttonCode)
        {
            case 1:
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                startActivityForResult(intent, 1212);
                break;
            case 2:
                drawer.openDrawer(Gravity.LEFT);
                break;
            case 3:
                searchBar.disableSearch();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for the speech request with RESULT_OK; a cancelled recognition returns another
        // result code and does nothing here.
        if (requestCode == 1212 && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Recognizer results are ordered by confidence, so entry 0 is the most likely
            // transcription; it is shown in the bar and then searched exactly like typed text.
            String str = thingsYouSaid.get(0);
            searchBar.setPlaceHolder(str);
            searchBar.setText(str);

            Bundle b = new Bundle();

            b.putString("key", Uri.encode(str));
            b.putString("title", str);
            b.putString("type", "textsearch");
            b.putString("image", "search.png");

            Intent i = new Intent(this, MainListActivity.class);
            i.putExtras(b);
            startActivity(i);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the JVM default locale and updates the resources of the given context's base context,
     * so c must be an Activity or the cast throws. Only "zh-rTW" also changes the language id
     * stored in AppController (to "zh-tw"); for other values the stored id stays as it was.
     */
    public static void changeLang(String lang,Context c)
    {
        // Locale(String) treats the whole argument as the language code, so a value such as
        // "zh-rTW" is not split into language and region here.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.setLocale(myLocale);
        ((Activity) c).getBaseContext().getResources().updateConfiguration(config, ((Activity) c)
                .getBaseContext().getResources().getDisplayMetrics());
        if (lang.equals("zh-rTW"))
        {
            appController.setLangId("zh-tw");
        }
    }

    /**
     * Same locale update as changeLang, then restarts Home in a new task with the old back stack
     * cleared and finishes the caller, so every screen is rebuilt with the new resources.
     */
    public static void changeLangWithNewStart(String lang,Context c)
    {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.setLocale(myLocale);
        ((Activity) c).getBaseContext().getResources().updateConfiguration(config, ((Activity) c)
                .getBaseContext().getResources().getDisplayMetrics());
        if (lang.equals("zh-rTW"))
        {
            appController.setLangId("zh-tw");
        }
        Intent i = new Intent(c, Home.class);
        //clear back stack
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //start your activity
        c.startActivity(i);
        ((Activity) c).finish();
    }

    /**
     * One drawer row is built per title, and row 0 is marked selected and shown at once as the
     * home fragment. A row click passes its list position straight to changeFrag, so the order of
     * R.array.list_options must match the Constants indexes and the literal 5, 6 and 7 handled
     * there.
     */
    public void setUpDrawer()
    {
        final ArrayList<ItemDrawerObject> listItemDrawerObjects = new ArrayList<>();

        for (int i = 0, size = mListStrDrawerTitles.length; i < size; i++)
        {
            String mStr = mListStrDrawerTitles[i];

            final ItemDrawerObject mItemDrawerObject = new ItemDrawerObject(mStr);
            listItemDrawerObjects.add(mItemDrawerObject);

            if (i == 0)
            {
                mItemDrawerObject.setSelected(true);
                showFragmentByTag("TAG_HOME", Constants.HOME_INDEX);
                setTitle(mStr);
            }
        }
        mDrawerAdapter = new DrawerAdapter(this, listItemDrawerObjects);
        mDrawerListView.setAdapter(mDrawerAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
            {
                mDrawerAdapter.setSelectedDrawer(position);
                changeFrag(position);
            }
        });
    }

    /**
     * Tab colours are updated first for every position. Constants positions switch fragments or
     * open the about dialog; 5 shares a store link, 6 opens the store listing and 7 closes the
     * drawer and shows the exit prompt. Any other value only resets the tab colours.
     */
    public void changeFrag(int position)
    {
        changeTabColor(position);
        if (position == Constants.HOME_INDEX)
        {
            // Home is the only branch that turns the search field back on; every fragment branch
            // below turns it off with SDisable.
            searchBar.SEnable();
            searchBar.setFocusable(true);
            searchBar.setPlaceHolder("Search");
            showFragmentByTag("TAG_HOME", Constants.HOME_INDEX);
            searchBar.hideMenu(menu_icon);
        }
        else if (position == Constants.ABOUT_US_INDEX)
        {
            searchBar.SDisable();
            searchBar.setFocusable(false);
            searchBar.hideMenu(menu_icon);
            // About is a dialog rather than a fragment, so the current fragment stays visible
            // beneath it and the drawer is closed by hand.
            getAboutUs();

            drawer.closeDrawer(navigationView);
        }
        else if (position == Constants.SETTINGS_INDEX)
        {
            searchBar.SDisable();
            searchBar.setFocusable(false);
            searchBar.hideMenu(menu_icon);
            searchBar.setPlaceHolder("Setting");
            showFragmentByTag("TAG_SETTINGS", Constants.SETTINGS_INDEX);
        }
        else if (position == Constants.MY_LOCATION_INDEX)
        {
            // Re-inflating replaces menu_icon, so later hideMenu calls act on the location menu
            // that is now in the bar.
            menu_icon = searchBar.inflateMenu(R.menu.location_options);
            searchBar.showMenu(menu_icon);
            searchBar.SDisable();
            searchBar.setPlaceHolder("My Location");
            showFragmentByTag("TAG_LOCATION", Constants.MY_LOCATION_INDEX);
        }
        else if (position == Constants.FAVORITES_INDEX)
        {
            menu_icon = searchBar.inflateMenu(R.menu.menu_favorite);
            showFragmentByTag("TAG_FAVORITE", Constants.FAVORITES_INDEX);
            searchBar.showMenu(menu_icon);
            searchBar.SDisable();
            searchBar.setFocusable(false);
            searchBar.setPlaceHolder("Favourite");
        }
        else if (position == 5)
        {
            searchBar.hideMenu(menu_icon);
            // Builds a plain-text ACTION_SEND whose text ends with this package's store link, so
            // any app that handles shared text can receive it.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Hey check out my app at: " + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            drawer.closeDrawer(navigationView);
        }
        else if (position == 6)
        {
            goToMarket();

            drawer.closeDrawer(navigationView);
        }
        else if (position == 7)
        {
            drawer.closeDrawer(navigationView);
            showExit();
        }
    }

    /**
     * Shows a dialog with the about text and version. "Help" swaps the close link for the feedback
     * form, and "cancel" swaps them back. "Send" checks the name and email before handing the
     * three fields to sendFeedback.
     */
    private void getAboutUs()
    {
        AlertDialog.Builder dialod = new AlertDialog.Builder(this);
        final AlertDialog alert = dialod.create();
        alert.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.feedback, null);
        alert.setView(v);

        final TextView tvabout = (TextView) v.findViewById(R.id.tv_about);
        TextView tvversion = (TextView) v.findViewById(R.id.tv_version);
        final TextView tvhelp = (TextView) v.findViewById(R.id.tv_help);
        final TextView tvcancel = (TextView) v.findViewById(R.id.tv_cancle);
        final TextView tvsend = (TextView) v.findViewById(R.id.tv_send);
        final TextView tvClose = (TextView) v.findViewById(R.id.tv_close);

        final EditText etname = (EditText) v.findViewById(R.id.feedback_name);
        final EditText etemail = (EditText) v.findViewById(R.id.feedback_email);
        final EditText etmsg = (EditText) v.findViewById(R.id.feedback_msg);

        final LinearLayout llfeed = (LinearLayout) v.findViewById(R.id.line_feed);

        Resources res = getResources();
        // The about string resource holds a format placeholder that receives the app name before
        // the HTML markup in it is rendered.
        String text = String.format(res.getString(R.string.info_about_us), "NeaMe Pro");
        tvabout.setText(Html.fromHtml(text));

        PackageInfo pInfo = null;
        try {
            // Flag 0 asks only for basic package information, which is enough to read versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        tvversion.setText("Version " + version);

        tvsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String name;
                // Name and email are trimmed only for the check; for example a name of "  " trims
                // to "" and shows the toast. Once they pass, sendFeedback receives the raw,
                // untrimmed text of all three fields.
                if (etname.getText() == null)
                {
                    name = null;
                } else {
                    name = etname.getText().toString().trim();
                }
                String email;
                if (etemail.getText() == null) {
                    email = null;
                } else {
                    email = etemail.getText().toString().trim();
                }
                if (TextUtils.isEmpty(name) || !isValidEmail(email)) {
                    Toast.makeText(Home.this, "Name should not be Empty or Email is not Valid", Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedback(etname.getText().toString(), etemail.getText().toString(), etmsg.getText().toString());
                }
            }
        });

        tvhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                tvhelp.setVisibility(View.GONE);
                llfeed.setVisibility(View.VISIBLE);
                tvClose.setVisibility(View.GONE);
            }
        });

        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                tvhelp.setVisibility(View.VISIBLE);
                llfeed.setVisibility(View.GONE);
                tvClose.setVisibility(View.VISIBLE);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();

    }

    public void sendFeedback(String name, String email, String msg) {


        String msgBody = "Name :" + name + "\nEmail id :" + email + "\nMessage :" + msg;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - SyriLio");

        i.putExtra(Intent.EXTRA_TEXT, msgBody);
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void goToMarket() {
        // The market: scheme opens the listing in an installed store app; if none handles it,
        // ActivityNotFoundException falls through to the same listing over http in any browser.
        Uri uri = Uri.parse("market://details?id="
                + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store in its own task, without keeping it in history
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    /**
     * Every tab icon and label is reset to grey before the matching tab is highlighted. About,
     * voice and positions 5 to 7 have no highlighted tab, so they leave everything grey. The voice
     * icon is never recoloured here; only its label is reset.
     */
    void changeTabColor(int position)
    {
        img_home.setColorFilter(getResources().getColor(R.color.dark_grey));
        img_browse.setColorFilter(getResources().getColor(R.color.dark_grey));
        img_fav.setColorFilter(getResources().getColor(R.color.dark_grey));
        img_setting.setColorFilter(getResources().getColor(R.color.dark_grey));

        txt_home.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_browse.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_voice.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_fav.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_setting.setTextColor(getResources().getColor(R.color.dark_grey));

        if (position == Constants.HOME_INDEX)
        {
            img_home.setColorFilter(getResources().getColor(R.color.main_color));
            txt_home.setTextColor(getResources().getColor(R.color.main_color));
        }
        else if (position == Constants.ABOUT_US_INDEX)
        {
            // Do Nothing
        }
        else if (position == Constants.SETTINGS_INDEX)
        {
            img_setting.setColorFilter(getResources().getColor(R.color.main_color));
            txt_setting.setTextColor(getResources().getColor(R.color.main_color));
        }
        else if (position == Constants.MY_LOCATION_INDEX)
        {
            img_browse.setColorFilter(getResources().getColor(R.color.main_color));
            txt_browse.setTextColor(getResources().getColor(R.color.main_color));
        }
        else if (position == Constants.FAVORITES_INDEX)
        {
            img_fav.setColorFilter(getResources().getColor(R.color.main_color));
            txt_fav.setTextColor(getResources().getColor(R.color.main_color));
        }

    }

    /**
     * An empty tag does nothing. Otherwise every stored fragment whose tag differs is hidden. A
     * fragment found by tag is shown again; if none is found, one matching the tag is created and
     * added. Fragments are never removed, so each keeps its state across tab switches. An unknown
     * tag with no existing fragment adds nothing but still hides the rest.
     */
    public void showFragmentByTag(String mTag, int index)
    {
        if (!TextUtils.isEmpty(mTag))
        {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            Fragment mFragment = mFragmentManager.findFragmentByTag(mTag);
            // Recorded before the transaction commits.
            this.mCurrentIndex = index;

            if (mListFragments.size() > 0)
            {
                for (Fragment mFragment1 : mListFragments)
                {
                    // Only stored fragments whose tag differs are hidden, so the fragment being
                    // shown is not hidden and shown again in the same transaction.
                    if (mFragment1 != null && !mFragment1.getTag().equals(mTag)) {
                        mFragmentTransaction.hide(mFragment1);
                    }
                }
            }

            if (mFragment == null)
            {
                if (mTag.equals("TAG_ABOUT"))
                {
                    FragmentAboutUs mFragmentAboutUs = new FragmentAboutUs();
                    mFragmentTransaction.add(R.id.content_frame, mFragmentAboutUs, mTag);
                    mListFragments.add(mFragmentAboutUs);
                }
                else if (mTag.equals("TAG_HOME"))
                {
                    FragmentHome mFragmentHome = new FragmentHome();
                    mFragmentTransaction.add(R.id.content_frame, mFragmentHome, mTag);
                    mListFragments.add(mFragmentHome);
                    // Called before commit; setLocationName delivers the city through a delayed
                    // post, and by then the transaction committed below has normally run, so the
                    // tag lookup can find the fragment.
                    setLocationName(l);

                }
                else if (mTag.equals("TAG_SETTINGS"))
                {
                    FragmentSettings mFragmentSettings = new FragmentSettings();
                    mFragmentTransaction.add(R.id.content_frame, mFragmentSettings, mTag);
                    mListFragments.add(mFragmentSettings);

                }
                else if (mTag.equals("TAG_LOCATION"))
                {
                    FragmentMyLocation mFragmentMyLocation = new FragmentMyLocation();
                    Bundle b = new Bundle();
                    // Coordinates travel as strings built by "" + double, e.g. 12.5 becomes
                    // "12.5". They are taken from the same source as l, chosen by getIsCurrentLoc.
                    if(appController.getIsCurrentLoc())
                    {
                        b.putString("lat", "" + appController.getLat());
                        b.putString("lng", "" + appController.getLongi());
                        b.putString("city", "" + appController.getCity());
                    }
                    else
                    {
                        b.putString("lat", "" + appController.getcLat());
                        b.putString("lng", "" + appController.getcLongi());
                        b.putString("city", "" + appController.getcCity());
                    }

                    mFragmentMyLocation.setArguments(b);
                    mFragmentTransaction.add(R.id.content_frame, mFragmentMyLocation, mTag);
                    mListFragments.add(mFragmentMyLocation);
                }
                else if (mTag.equals("TAG_FAVORITE"))
                {
                    FragmentFavorites mFragmentFavorite = new FragmentFavorites();
                    mFragmentTransaction.add(R.id.content_frame, mFragmentFavorite, mTag);
                    mListFragments.add(mFragmentFavorite);
                }
            }
            else
            {
                mFragmentTransaction.show(mFragment);
            }
            // index must be a valid position in the drawer titles, or this throws
            // ArrayIndexOutOfBoundsException.
            setTitle(mListStrDrawerTitles[index]);
            mFragmentTransaction.commit();
            drawer.closeDrawer(navigationView);
        }
    }

    /**
     * Reverse-geocodes l in the app's chosen language and asks for at most one address, whose
     * locality is used as the city. An IOException or an empty result skips the rest, so neither
     * AppController nor the fragment is updated. The geocoder call runs on the calling thread.
     */
    public void setLocationName(Location l)
    {
        List<Address> addresses = null;
        Locale locale = new Locale(appController.getLanguage());
        Geocoder geocoder = new Geocoder(this, locale);
        try {
            addresses = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            final String cityName = addresses.get(0).getLocality();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {

                    Log.i("CityName", "" + cityName);
                    // The city is stored in the slot that matches the active coordinate source:
                    // city for the device location, cCity for the alternate one.
                    if (appController.getIsCurrentLoc())
                    {
                        appController.setCity(cityName);
                    }
                    else
                    {
                        appController.setcCity(cityName);
                    }

                    FragmentHome fragment = (FragmentHome) getSupportFragmentManager().findFragmentByTag("TAG_HOME");

                    // For the alternate source the fragment gets the cCity just stored together
                    // with cLat/cLongi; for the device source it gets the new name with l's own
                    // coordinates.
                    if (!appController.getIsCurrentLoc())
                    {
                        fragment.setLocation(appController.getcCity(), appController.getcLat(), appController.getcLongi());
                    }
                    else
                    {
                        fragment.setLocation(cityName, l.getLatitude(), l.getLongitude());
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Same tab and drawer result as changeFrag(SETTINGS_INDEX), but it leaves the search bar and
     * its menu as they were.
     */
    public void goToSetting()
    {
        img_home.setColorFilter(getResources().getColor(R.color.dark_grey));
        img_browse.setColorFilter(getResources().getColor(R.color.dark_grey));
        img_fav.setColorFilter(getResources().getColor(R.color.dark_grey));
        img_setting.setColorFilter(getResources().getColor(R.color.dark_grey));

        txt_home.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_browse.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_voice.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_fav.setTextColor(getResources().getColor(R.color.dark_grey));
        txt_setting.setTextColor(getResources().getColor(R.color.dark_grey));

        showFragmentByTag("TAG_SETTINGS", Constants.SETTINGS_INDEX);

        img_setting.setColorFilter(getResources().getColor(R.color.main_color));
        txt_setting.setTextColor(getResources().getColor(R.color.main_color));

        mDrawerAdapter.setSelectedDrawer(Constants.SETTINGS_INDEX);
    }

    /**
     * An empty name is filled by reverse-geocoding lat/log in the app language; if that fails or
     * returns nothing, name stays "". The name and coordinates are pushed to the home fragment one
     * second later, found by its tag.
     */
    public void setLocationName(String name, double lat, double log)
    {


        if (name.equals(""))
        {
            List<Address> addr = null;
            Locale locale = new Locale(appController.getLanguage());
            Geocoder geocoder = new Geocoder(Home.this, locale);
            try {
                addr = geocoder.getFromLocation(lat, log, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addr != null && addr.size() > 0) {
                name = addr.get(0).getLocality();
            }
        }
        final String cityName = name;

        Log.i("CityName", "" + cityName);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {

                FragmentHome fragment = (FragmentHome) getSupportFragmentManager().findFragmentByTag("TAG_HOME");
                fragment.setLocation(cityName, lat, log);
            }
        }, 1000);
    }

    /**
     * Only the first FragmentMyLocation in the list is updated; if the location tab has never been
     * opened, none is stored and the call does nothing.
     */
    public void setViewModeForFragmentLocation(int viewMode, String mStrName)
    {
        for (Fragment mFragment : mListFragments)
        {
            if (mFragment instanceof FragmentMyLocation) {
                ((FragmentMyLocation) mFragment).setMapType(viewMode, mStrName);
                return;
            }
        }
    }

    @Override
    public void onClick(MenuItem item)
    {
        // Items from both the favourites and location menus arrive here; item ids of any other
        // kind are ignored.
        if (item.getItemId() == R.id.action_delete_all)
        {
            // Goes to the listener registered through setDeleteListenr.
            onDeleteFav.onDeleteFav();
        }
        else if (item.getItemId() == R.id.action_terrain)
        {
            setViewModeForFragmentLocation(GoogleMap.MAP_TYPE_TERRAIN, "terrain");
        }
        else if (item.getItemId() == R.id.action_satellite)
        {
            // Satellite is the only map action that also notifies the registered MyLocationOption
            // listener, passing "satellite".
            setViewModeForFragmentLocation(GoogleMap.MAP_TYPE_SATELLITE, "satellite");
            onMyLocationOption.onMyLocationOption("satellite");
        }
        else if (item.getItemId() == R.id.action_traffic)
        {
            // The traffic item uses GoogleMap.MAP_TYPE_HYBRID and is labelled "traffic" for the
            // fragment.
            setViewModeForFragmentLocation(GoogleMap.MAP_TYPE_HYBRID, "traffic");
        }
        else if (item.getItemId() == R.id.action_details)
        {
            getLocDetail();
        }
    }

    /**
     * Reverse-geocodes the active coordinates in the device's default locale, unlike
     * setLocationName, which uses the app language. A null or empty result and an IOException both
     * end with the same toast. Otherwise the first address fills five formatted lines in a dialog
     * that the OK link dismisses.
     */
    private void getLocDetail()
    {
        Geocoder g = new Geocoder(this, Locale.getDefault());
        try
        {
            List<Address> addresses;
            if (appController.getIsCurrentLoc())
            {
                addresses = g.getFromLocation(appController.getLat(), appController.getLongi(), 1);
            }
            else
            {
                addresses = g.getFromLocation(appController.getcLat(), appController.getcLongi(), 1);
            }
            if (addresses == null || addresses.isEmpty())
            {
                Toast.makeText(this, "Location details not found", Toast.LENGTH_SHORT).show();
                return;
            }
            Address addredd = addresses.get(0);

            AlertDialog.Builder dialod = new AlertDialog.Builder(this);
            final AlertDialog alert = dialod.create();
            alert.setCancelable(true);

            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.loc_details, null);
            alert.setView(v);

            TextView tv1 = (TextView) v.findViewById(R.id.txt_1);
            TextView tv2 = (TextView) v.findViewById(R.id.txt_2);
            TextView tv3 = (TextView) v.findViewById(R.id.txt_3);
            TextView tv4 = (TextView) v.findViewById(R.id.txt_4);
            TextView tv5 = (TextView) v.findViewById(R.id.txt_5);

            TextView ok = (TextView) v.findViewById(R.id.tv_ok);

            tv1.setText(getResources().getString(R.string.format_area, addredd.getLocality()));
            tv2.setText(getResources().getString(R.string.format_country, addredd.getCountryName()));
            tv3.setText(getResources().getString(R.string.format_country_code, addredd.getCountryCode()));
            // "%02f" sets a minimum width of 2 with zero padding and the default six decimals, so
            // 12.5 is shown as "12.500000".
            tv4.setText(getResources().getString(R.string.format_lat, String.format("%02f", addredd.getLatitude())));
            tv5.setText(getResources().getString(R.string.format_long, String.format("%02f", addredd.getLongitude())));
            alert.show();

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });

            alert.show();

        }
        catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Location details not found", Toast.LENGTH_SHORT).show();
        }
    }

    // Delete All Favoties
    public void setDeleteListenr(DeleteAlllFav onDeleteFav)
    {
        // Only one listener is kept; a later call replaces the earlier one.
        this.onDeleteFav = onDeleteFav;
    }

    public void setMyLocationOption(MyLocationOption myLocationOption)
    {
        // Only one listener is kept; onClick(MenuItem) calls it when the satellite action is
        // picked.
        this.onMyLocationOption = myLocationOption;
    }

    // Location Callback
    public void setLocation(LocationChange location)
    {
        // Only one callback is kept; a later call replaces the earlier one.
        this.locationChange = location;
    }

    // Location Interface for CallBack
    public interface LocationChange
    {
        /**
         * Receives a latitude, a longitude and a city name together.
         */
        public void onLocationChange(double lat, double lng, String city);
    }

    // Interface For My Satellite option
    public interface MyLocationOption
    {
        /**
         * The option is passed by name; the satellite action passes "satellite".
         */
        public void onMyLocationOption(String option);
    }

    // Interface For Delete All Fav
    public interface DeleteAlllFav
    {
        /**
         * Takes no arguments; it is called when the delete-all menu item is picked.
         */
        public void onDeleteFav();
    }

}
