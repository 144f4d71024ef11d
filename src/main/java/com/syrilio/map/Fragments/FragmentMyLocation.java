/*
 * Shows a map centred on the location held by the application object, with a pin and a circle of
 * the stored radius, zoomed so the circle fits. onCreateView registers the fragment with the
 * hosting Home activity, which later passes option strings to onMyLocationOption. onStart wires
 * the button and requests the map once per view. The map arrives through getMapAsync and is kept
 * in mMap, where the button, onResume and both map-type handlers use it and do nothing before it
 * is set. Every redraw goes through getCurentmap, which flips a pressed state each time it runs,
 * and the "details" option reverse-geocodes a coordinate into a dialog.
 */
package com.syrilio.map.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrilio.map.Home;
import com.syrilio.map.R;
import com.syrilio.map.Utils.AppController;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FragmentMyLocation extends Fragment implements Home.MyLocationOption {

    public final static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1111;

    public static final String TAG = FragmentMyLocation.class.getSimpleName();

    private RelativeLayout mRootlayout;
    MapFragment mapFragment;
    Button mBtMyLocation;
    /**
     * Flipped by every getCurentmap call; true while the button shows the pressed icon.
     */
    boolean mstate = false;
    boolean gps_enabled = false;
    LocationManager lm;
    private boolean isFindView;
    /**
     * Map type last chosen through setMapType; only that method reads or changes it, so types set
     * by onMyLocationOption are not tracked here.
     */
    private int mCurrentMapType = GoogleMap.MAP_TYPE_NORMAL;

    private GoogleMap mMap;
    private MarkerOptions mCurrentLocationMarker;
    private CircleOptions mCircleLocationMarker;
    /**
     * Set to 1 after the first draw in onMapReady; onResume redraws only once it is set.
     */
    private int mMapReady = 0;
    AppController appController;


    Bundle mArguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RelativeLayout, and the hosting activity must be Home for
        // the cast that follows.
        mRootlayout = (RelativeLayout) inflater.inflate(R.layout.fragment_my_location, container, false);


        ((Home) getActivity()).setMyLocationOption(this);

        // Coordinates, city and radius are all read from the application object, which must be an
        // AppController.
        appController = (AppController) getActivity().getApplicationContext();
        mArguments = getArguments();

        return mRootlayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard keeps the click listener and map callback from being registered again on every
        // restart of the same view.
        if (!isFindView) {
            isFindView = true;
            findView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view needs its button wired again.
        isFindView = false;
    }

    private void findView() {
        System.gc();
        mBtMyLocation = (Button) mRootlayout.findViewById(R.id.bt_my_location);
        // The map sits in the activity's framework fragment manager, not this support fragment's,
        // so it is looked up there by id; if it is absent, no map callback is registered and the
        // button never draws.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);


        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS state is sampled once, when the view is wired.
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        mBtMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the map is ready there is nothing to draw on.
                if (mMap != null) getCurentmap(mMap);


            }
        });

        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The field is set before drawing so the button and option handlers can use
                    // the map from here on.
                    mMap = googleMap;
                    // This first call flips mstate from false to true, so the button starts with
                    // its pressed icon.
                    getCurentmap(googleMap);
                    mMapReady = 1;
                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {

                            // Returning a view here replaces the whole info window, frame
                            // included, with custom_info filled from the marker's title and
                            // snippet.
                            View v = getActivity().getLayoutInflater().inflate(R.layout.custom_info, null, false);

                            TextView title=(TextView) v.findViewById(R.id.tvtitle);
                            TextView addr=(TextView) v.findViewById(R.id.tvadd);

                            title.setText(marker.getTitle());
                            addr.setText(marker.getSnippet());


                            return v;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            // Not used by the map, since getInfoWindow always returns a view.
                            return null;
                        }
                    });
                }
            });

        }
    }

    /**
     * Each call flips mstate and swaps the button icon between pressed and normal. Both branches
     * then clear the map and redraw the same pin, with the city as snippet, and the same circle
     * from the application's current coordinates and radius. The camera jumps to a zoom that fits
     * the circle, then animates one level closer. The parameter shadows the field, so the caller
     * chooses which map is drawn on.
     */
    public void getCurentmap(GoogleMap mMap) {

        if (mstate == false) {
            mstate = true;
            mMap.clear();
            mBtMyLocation.setBackgroundResource(R.drawable.ic_my_location_pressed);
            LatLng mylocat = new LatLng(appController.getLat(), appController.getLongi());
            mCurrentLocationMarker = new MarkerOptions().position(mylocat).title("Current Location").snippet(appController.getCity()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_location));
            mCircleLocationMarker = new CircleOptions().center(mylocat).radius(appController.getRadius()).fillColor(0x2CEBA139).strokeColor(getResources().getColor(R.color.colorPrimary)).strokeWidth(2);
            Circle c = mMap.addCircle(mCircleLocationMarker);
            c.setVisible(true);

            // Showing the info window at once makes the custom view appear without a tap.
            mMap.addMarker(mCurrentLocationMarker).showInfoWindow();

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocat, getZoomLevel(c)));
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
        } else {
            mstate = false;
            mMap.clear();
            mBtMyLocation.setBackgroundResource(R.drawable.ic_my_location);
            LatLng mylocat = new LatLng(appController.getLat(), appController.getLongi());
            mCurrentLocationMarker = new MarkerOptions().position(mylocat).title("Current Location").snippet(appController.getCity()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_location));
            mCircleLocationMarker = new CircleOptions().center(mylocat).radius(appController.getRadius()).fillColor(0x2CEBA139).strokeColor(getResources().getColor(R.color.colorPrimary)).strokeWidth(2);
            Circle c = mMap.addCircle(mCircleLocationMarker);
            c.setVisible(true);

            mMap.addMarker(mCurrentLocationMarker).showInfoWindow();

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocat, getZoomLevel(c)));
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Because getCurentmap toggles, each resume flips the button's icon as well as redrawing.
        if (mMapReady == 1) getCurentmap(mMap);

    }

    /**
     * The circle radius is in metres. 500 m maps to zoom 15, and each doubling of the radius
     * lowers the zoom by one: 1000 m gives 14, 250 m gives 16, and 750 m gives 15 - 0.58 = 14.42,
     * truncated to 14. A null circle gives 1.
     */
    public int getZoomLevel(Circle circle) {
        int zoomLevel = 1;
        if (circle != null) {
            double radius = circle.getRadius() / 500;
            zoomLevel = (int) (15 - Math.log(radius) / Math.log(2));
        }
        return zoomLevel;
    }

    /**
     * Choosing the type already set switches back to normal, so two calls with the same type
     * toggle it on and off; nothing happens before the map is ready.
     */
    public void setMapType(int mapType, String mStrName) {
        if (null != mMap) {
            if (mCurrentMapType != mapType) {
                mCurrentMapType = mapType;
            } else {
                mCurrentMapType = GoogleMap.MAP_TYPE_NORMAL;
            }
            mMap.setMapType(mCurrentMapType);
        }
    }

    @Override
    public void onMyLocationOption(String type) {
        // "traffic" shows the hybrid map type. Unrecognised strings, and any option before the map
        // is ready, are ignored.
        if (mMap == null) return;
        // A null type throws a NullPointerException at this switch.
        switch (type) {
            case "terrain":
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case "satellite":
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case "traffic":
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case "details":
                mMap.setMapType(78);

                getLocDetail();
                break;
        }

    }

    /**
     * Reverse-geocodes one coordinate, asking for at most one address, and shows the first match's
     * area, country, country code and coordinates in a dialog. When getIsCurrentLoc is true it
     * uses getLat and getLongi, the same pair drawn on the map; otherwise it uses getcLat and
     * getcLongi.
     */
    private void getLocDetail() {
        Geocoder g = new Geocoder(getActivity(), Locale.getDefault());

        try {
            List<Address> addresses;
            if (appController.getIsCurrentLoc()) {
                addresses = g.getFromLocation(appController.getLat(), appController.getLongi(), 1);

            } else {

                addresses = g.getFromLocation(appController.getcLat(), appController.getcLongi(), 1);
            }
            // No match gives the same toast as a failed lookup.
            if (addresses == null || addresses.isEmpty()) {
                Toast.makeText(getActivity(), "Location details not found", Toast.LENGTH_SHORT).show();
                return;
            }
            Address addredd = addresses.get(0);

            // The coordinates shown are the address's own, which may differ from the point that
            // was queried.
            double mLongititude = addredd.getLongitude();
            double mLatitude = addredd.getLatitude();
            String country = addredd.getCountryName();
            String countryCode = addredd.getCountryCode();
            String area = addredd.getFeatureName();

            AlertDialog.Builder dialod = new AlertDialog.Builder(getActivity());
            // Not cancelable, so only the OK button closes it.
            dialod.setCancelable(false);
            dialod.setTitle("Location Details");
            dialod.setMessage("Area : " + area + "\nCountry : " + country + "\nCountry Code : " + countryCode + "\nLatitide : " + mLatitude + "\n Longitude : " + mLongititude);
            dialod.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialod.show();


        } catch (IOException e) {
            // If geocoding fails, the trace is printed and a toast shown instead of the dialog.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Location details not found", Toast.LENGTH_SHORT).show();
        }
    }
}
