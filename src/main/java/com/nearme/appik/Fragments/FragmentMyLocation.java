/*
 * Shows a Google map centred on the position held in AppController, with a pin and a shaded circle
 * whose radius comes from the same controller, and lets the host Home activity switch map types or
 * ask for an address dialog. onCreateView registers the fragment with Home and keeps the
 * AppController, and the first onStart wires the button and requests the map asynchronously. Once
 * onMapReady stores the map, the button, each resume and the option callback all act on that one
 * GoogleMap. getCurentmap redraws the overlays, and getLocDetail reverse-geocodes the current or
 * the chosen coordinates into a dialog.
 */
package com.nearme.appik.Fragments;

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
import com.nearme.appik.R;
import com.nearme.appik.Utils.AppController;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FragmentMyLocation extends Fragment implements Home.MyLocationOption {
    public static final String TAG = FragmentMyLocation.class.getSimpleName();
    MapFragment mapFragment;
    LocationManager lm;
    /**
     * Flipped on every getCurentmap call; true means the button shows the pressed icon.
     */
    boolean mstate = false;
    boolean gps_enabled = false;
    Button mBtMyLocation;
    AppController appController;
    private MarkerOptions mCurrentLocationMarker;
    private CircleOptions mCircleLocationMarker;
    private GoogleMap mMap;
    public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1111;
    Bundle b;
    private RelativeLayout mRootlayout;
    private boolean isFindView;
    /**
     * Last type applied through setMapType, used there to toggle back to normal.
     */
    private int mCurrentMapType = GoogleMap.MAP_TYPE_NORMAL;
    /**
     * 0 until the first onMapReady has stored mMap, then 1 for the life of the fragment.
     */
    private int mMapReady = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootlayout = (RelativeLayout) inflater.inflate(R.layout.fragment_my_location, container, false);
        ((Home) getActivity()).setMyLocationOption(this);
        // The application object must be an AppController, which supplies every coordinate, city
        // and radius drawn below.
        appController = (AppController) getActivity().getApplicationContext();
        b = getArguments();
        return mRootlayout;
    }
 @Override
    public void onStart() {
        super.onStart();
     // onStart runs each time the fragment becomes visible, so this flag limits the lookups and
     // the map request to the first start.
     if (!isFindView) {
         isFindView = true;
         findView();
     }
 }
    private void findView() {
        System.gc();
        mBtMyLocation = (Button) mRootlayout.findViewById(R.id.bt_my_location);
        // The map is looked up in the activity's framework FragmentManager, not a support one; if
        // no fragment with R.id.map exists, no callback is set and mMap stays null.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Read once here and not refreshed later.
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mBtMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMap is assigned only in onMapReady; before that there is nothing to draw on.
                if (mMap != null) getCurentmap(mMap);
            }
        });
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    // Draws the overlays before mMapReady is set, so a resume arriving before this
                    // point skips its redraw.
                    getCurentmap(mMap);
                    mMapReady = 1;
                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // A non-null view from getInfoWindow replaces the whole default
                            // window, so getInfoContents below is not used for its contents.
                            View v = getActivity().getLayoutInflater().inflate(R.layout.custom_info, null, false);

                            TextView title = (TextView) v.findViewById(R.id.tvtitle);
                            TextView addr = (TextView) v.findViewById(R.id.tvadd);
                            title.setText(marker.getTitle());
                            addr.setText(marker.getSnippet());
                            return v;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });
                }
            });
        }
    }
    public  void getCurentmap(GoogleMap googleMap) {
        if (!mstate) {
            mstate = true;
            // clear removes the previous marker and circle, so repeated calls never stack
            // overlays.
            googleMap.clear();
            mBtMyLocation.setBackgroundResource(R.drawable.ic_my_location_pressed);
            LatLng mylocat = new LatLng(appController.getLat(),appController.getLongi());
            mCurrentLocationMarker = new MarkerOptions()
                    .position(mylocat)
                    .title("Current Location")
                    .snippet(appController.getCity())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_location));
            mCircleLocationMarker = new CircleOptions()
                    .center(mylocat)
                    .radius(appController.getRadius())
                    .fillColor(0x2CEBA139)
                    .strokeColor(getResources().getColor(R.color.colorPrimary))
                    .strokeWidth(2);
            final Circle c = googleMap.addCircle(mCircleLocationMarker);
            c.setVisible(true);
            googleMap.addMarker(mCurrentLocationMarker).showInfoWindow();
            // The camera jumps to the computed level, and the animated zoomIn that follows ends
            // one level closer than getZoomLevel returned.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocat, getZoomLevel(c)));
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        } else {
            mstate = false;
            googleMap.clear();
            mBtMyLocation.setBackgroundResource(R.drawable.ic_my_location);
            LatLng mylocat = new LatLng(appController.getLat(),appController.getLongi());
            mCurrentLocationMarker = new MarkerOptions()
                    .position(mylocat)
                    .title("Current Location")
                    .snippet(appController.getCity())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_location));
            mCircleLocationMarker = new CircleOptions()
                    .center(mylocat).radius(appController.getRadius())
                    .fillColor(0x2CEBA139)
                    .strokeColor(getResources().getColor(R.color.colorPrimary))
                    .strokeWidth(2);
            final Circle c = googleMap.addCircle(mCircleLocationMarker);
            c.setVisible(true);
            googleMap.addMarker(mCurrentLocationMarker).showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocat, getZoomLevel(c)));
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // mMapReady becomes 1 only after the first onMapReady, so resume redraws only once mMap
        // exists. Every resume also flips mstate and the button icon.
        if(mMapReady==1){
            getCurentmap(mMap);
        }
    }
    // Zoom so that the circle fits: level 15 for a 500 m radius, one level out per doubling.
    public int getZoomLevel(Circle circle) {
        int zoomLevel = 1;
        if (circle != null) {
            // Example: a 2000 m radius gives scale 4, log2 of 4 is 2, so level 13; 300 m gives
            // about 15.74, and the int cast truncates it to 15.
            double scale = circle.getRadius() / 500;
            zoomLevel = (int) (15 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel;
    }
    /**
     * Picking the type already in force returns to normal: calling with MAP_TYPE_SATELLITE twice
     * shows satellite, then normal. Does nothing while mMap is null.
     */
    public  void setMapType(int index,String name) {
        if (mMap != null) {
            if (mCurrentMapType != index) {
                mCurrentMapType = index;
            } else {
                mCurrentMapType = GoogleMap.MAP_TYPE_NORMAL;
            }
            mMap.setMapType(mCurrentMapType);
        }
    }
    @Override
    public void onMyLocationOption(String type) {
        // Unrecognised strings, and any option before the map is ready, are ignored. "traffic"
        // selects the hybrid map type.
        if (mMap == null) return;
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
                // "details" also opens the reverse-geocoded address dialog.
                getLocDetail();
                break;
        }
    }
    private void getLocDetail(){
        // Geocoder answers in the device's default language.
        Geocoder g = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses;
        try {
            // getIsCurrentLoc chooses between the device position (getLat and getLongi) and the
            // other stored pair (getcLat and getcLongi).
            if (appController.getIsCurrentLoc()){
                // Asks for at most one result; getFromLocation is a blocking call and runs here on
                // the thread that delivered the option.
                addresses = g.getFromLocation(appController.getLat(),appController.getLongi(), 1);
            }else{
                addresses = g.getFromLocation(appController.getcLat(),appController.getcLongi(), 1);
            }
            if (addresses == null || addresses.isEmpty()) {
                Toast.makeText(getActivity(), "Location details not found", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first, and at most the only, result is shown.
            Address addredd = addresses.get(0);
           // The coordinates shown come from the returned Address, so they may differ slightly
           // from the queried point.
           double longi=addredd.getLongitude();
            double latt =addredd.getLatitude();
            String country=addredd.getCountryName();
            String countryCode=addredd.getCountryCode();
            String area=addredd.getFeatureName();
            AlertDialog.Builder dialod=new AlertDialog.Builder(getActivity());
            // Not cancelable, so back or an outside tap does not close it; only the OK button
            // dismisses it.
            dialod.setCancelable(false);
            dialod.setTitle("Location Details");
            dialod.setMessage("Area : "+area+"\nCountry : "+country+"\nCountry Code : "+countryCode+"\nLatitide : "+latt+"\n Longitude : "+longi);
            dialod.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialod.show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Location details not found", Toast.LENGTH_SHORT).show();
        }
    }
}
