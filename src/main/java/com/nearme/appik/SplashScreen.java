/*
 * A launch screen that decides whether the app can continue and where it goes next. It first needs
 * four runtime permissions, then a network connection, then an enabled GPS provider. After that it
 * reads a last known location, registers continuous location updates, and routes to Home or
 * AppIntroActivity according to the language and intro values in AppController. Fixes are written
 * to the static Constants.LOC. They go into AppController's latitude and longitude only while
 * getIsCurrentLoc is true. When the user is sent to system Settings, onRestart runs the checks
 * again on return.
 */
package com.nearme.appik;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.syrilio.map.Home;
import com.nearme.appik.Utils.AppController;
import com.nearme.appik.Utils.Constants;
import com.nearme.appik.Utils.Requests;

public class SplashScreen extends BaseActivity implements LocationListener {
    AppController appController;
    LocationManager locationManager;
    /**
     * Set in init from the GPS provider state and read by showGPSDialog to decide whether to show
     * the prompt.
     */
    boolean gps_enabled = false;
    Requests requests;
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        System.gc();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cast requires the application class declared for the app to be AppController; any
        // other class throws here.
        appController = (AppController) getApplicationContext();
        requests = new Requests(this);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all four
        // are granted. For example, one denial gives -1 and two denials give -2.
        int permissionResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionResult += ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionResult += ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissionResult += ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);

        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            // When no permission calls for a rationale, the system dialog is requested at once.
            // Otherwise a Snackbar is shown, and its ENABLE button sends the same request. Both
            // paths use request code 0, which onRequestPermissionsResult handles.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
                                , Manifest.permission.CALL_PHONE},
                        0);
                // Returning here leaves init to onRequestPermissionsResult once the user answers.
                return;
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions",
                        Snackbar.LENGTH_INDEFINITE).setAction(
                        "ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(SplashScreen.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
                                                , Manifest.permission.CALL_PHONE},
                                        0);
                            }
                        }).show();
            }
        } else {
            // All four permissions are already held, so the checks continue straight away.
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] + grantResults[1] + grantResults[2] + grantResults[3]
                        == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    // On any denial, the Snackbar button opens this app's details page in system
                    // Settings. When the user comes back, onRestart reruns init if everything is
                    // now granted.
                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings",
                            Snackbar.LENGTH_INDEFINITE).setAction(
                            "ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The "package:" scheme with this app's package name selects
                                    // which app's details page opens.
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
            break;
        }
    }

    /**
     * Runs after permissions are granted and again on every onRestart that finds them granted. This
     * lets a return from the Settings screens opened below recheck the network and GPS.
     */
    public void init() {
        // Without a connection, the flow stops at the dialog below, and nothing past this point
        // runs.
        if (appController.isConnected()) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The flag comes from the same provider check as the next line. So whenever
            // showGPSDialog is reached from init, gps_enabled is false and the prompt appears.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                // If makeGPSValidation returns false, nothing more happens here: there is no
                // location request and no navigation.
                if (requests.makeGPSValidation(this)) {
                    appController.setIsLocation(true);
                    // getDeviceLocation goes first because it assigns locationManager and takes a
                    // last known fix. getlatlong then registers continuous updates on that
                    // manager.
                    getDeviceLocation();
                    getlatlong();
                    // There are four outcomes. Language and language id both set: apply the id and
                    // move on after a delay. Language set but no id: showLangDialog. Language
                    // empty and no id: showLangDialog. Language empty with an id: the id is
                    // applied but no navigation happens here.
                    if (!appController.getLanguage().equals("")) {
                        if (!appController.getLangId().equals("")) {
                            Home.changeLang(appController.getLangId(), this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the exact string "true" skips the intro. Any other
                                    // value, including an empty one, goes to AppIntroActivity.
                                    // finish removes the splash screen from the back stack in both
                                    // cases.
                                    if (appController.getIntro().equals("true")) {
                                        Intent i = new Intent(SplashScreen.this, Home.class);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        Intent i = new Intent(SplashScreen.this, AppIntroActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            }, 1000);
                        } else {
                            showLangDialog();

                        }
                    } else {
                        if (appController.getLangId().equals("")) {
                            showLangDialog();

                        } else {
                            Home.changeLang(appController.getLangId(), this);
                        }
                    }

                }
            } else {
                showGPSDialog();
            }
        } else {
            // The dialog cannot be cancelled by back or an outside touch, so the user must pick
            // one of the two buttons. Enable opens system Settings, and on return onRestart runs
            // init again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No internet connection on your device. Would you like to enable it?")
                    .setTitle("No Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton(" Enable Internet ",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dialogIntent);
                                }
                            });
            builder.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // Cancel hands control to appController.quit instead of continuing without a
                    // network.
                    appController.quit();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void showGPSDialog() {
        // This relies on gps_enabled having been set by init; before init runs, the field keeps
        // its initial false.
        if (!gps_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Location not found on your Device, Would you like to enable it?")
                    .setTitle("Enable Your Location")
                    .setCancelable(false)
                    .setPositiveButton("Enable Location",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Opens the location source settings. When the user returns,
                                    // onRestart reruns init, which checks the GPS provider again.
                                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(myIntent);
                                }
                            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    appController.quit();
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }

    }

    private void getlatlong() {
        // Updates are registered only when both fine and coarse location are granted; otherwise
        // the method returns without registering anything.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A minimum time of 0 and a minimum distance of 0 send every fix from both providers to
        // onLocationChanged. This continues until onDestroy removes the listener.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The checks run again only once all four permissions are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        // The continuous updates of getlatlong end with the screen.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    public void getDeviceLocation() {
        // Without fine location permission, this method does nothing at all.
        if (ActivityCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // These criteria are used only to choose the provider for requestSingleUpdate below.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS last fix is tried first and copied to AppController only while
            // getIsCurrentLoc is true. The network fallback is stored in Constants.LOC only and is
            // not copied to AppController.
            Constants.LOC = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (Constants.LOC != null) {
                if (appController.getIsCurrentLoc()) {
                    appController.setLat(Constants.LOC.getLatitude());
                    appController.setLongi(Constants.LOC.getLongitude());
                }
            } else {
                Constants.LOC = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // A null looper makes the callback run on the calling thread's looper, which here is
            // the main thread. The single fix arrives once, separately from the continuous
            // listener registered in getlatlong.
            locationManager.requestSingleUpdate(criteria, new LocationListener() {
                                                              @Override
                                                              public void onLocationChanged(Location loc) {
                                                                  Log.v("longitude", "" + loc.getLongitude());
                                                                  String latitude = "Latitude: " + loc.getLatitude();
                                                                  Log.v("Latitude", latitude);
                                                                  Log.i("Provider", "" + loc.getProvider());
                                                                  // Same handling as onLocationChanged: the shared fix
                                                                  // is always replaced, and stored coordinates change
                                                                  // only while getIsCurrentLoc is true.
                                                                  Constants.LOC = loc;
                                                                  if (appController.getIsCurrentLoc()) {
                                                                      appController.setLat(loc.getLatitude());
                                                                      appController.setLongi(loc.getLongitude());
                                                                  }
                                                              }

                                                              @Override
                                                              public void onStatusChanged(String provider, int status, Bundle extras) {

                                                              }

                                                              @Override
                                                              public void onProviderEnabled(String provider) {

                                                              }

                                                              @Override
                                                              public void onProviderDisabled(String provider) {

                                                              }
                                                          }, null
            );
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Constants.LOC always takes the newest fix. AppController's latitude and longitude are
        // left as they are whenever getIsCurrentLoc returns false.
        Constants.LOC = location;
        if (appController.getIsCurrentLoc()) {
            appController.setLat(location.getLatitude());
            appController.setLongi(location.getLongitude());
        }
        Log.d("lat-long", location.getLatitude() + ":" + location.getLongitude());

    }

    /**
     * The LocationListener interface requires these three callbacks; the screen reacts only to new
     * locations.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
