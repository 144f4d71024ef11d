/*
 * Entry screen that makes sure storage, fine-location and phone-call permissions, a network
 * connection and the GPS provider are all in place, then starts location tracking. When both
 * stored language values are set, it also moves on to Home or AppIntroActivity after one second.
 * onCreate either requests the permissions or calls init directly; onRequestPermissionsResult and
 * onRestart both lead back into init once all four are granted, so init can run more than once.
 * init requests one location fix and continuous GPS and network updates. Each of these writes the
 * newest Location into the shared Constants.LOC and, when current-location mode is on, into
 * AppController's latitude and longitude. Updates stop when the screen is destroyed.
 */
package com.syrilio.map;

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

import com.syrilio.map.Utils.AppController;
import com.syrilio.map.Utils.Constants;
import com.syrilio.map.Utils.Requests;

public class SplashScreen extends BaseActivity implements LocationListener {
    AppController appController;
    Requests requests;
    /**
     * Assigned only after init passes its connectivity check, and assigned again in
     * getDeviceLocation, so it stays null if init never gets that far.
     */
    LocationManager locationManager;
    /**
     * Set by init from the GPS provider state and read by showGPSDialog, which shows nothing while
     * this flag is true.
     */
    boolean gps_enabled = false;
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the compat vector setting is
        // already in effect when the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        System.gc();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appController = (AppController) getApplicationContext();
        requests = new Requests(this);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all four
        // are granted. For example, granted, denied, granted, granted gives 0 - 1 + 0 + 0 = -1,
        // which takes the request path.
        int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            // This is true for a permission that was denied before. In that case the request is
            // not made straight away; the user must first tap the Snackbar's ENABLE action.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE)
                        .setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(SplashScreen.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE},
                                        0);
                            }
                        }).show();
            } else {
                // Request code 0, used here and in the Snackbar action, is the value
                // onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE}, 0);
            }
        } else {
            // All four permissions are already granted, so go straight to the connectivity and GPS
            // checks.
            init();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        switch (requestCode) {

            case 0:
                // Uses the same sum rule as onCreate: a total of 0 means every one of the four
                // results was granted.
                if (grantResults.length > 0
                        && grantResults[0] + grantResults[1] + grantResults[2] + grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {

                    // Any denial ends up here. The Snackbar stays until its action opens this
                    // app's details page in system settings, where the permissions can be turned
                    // on by hand.
                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // With NO_HISTORY and EXCLUDE_FROM_RECENTS, the settings
                                    // screen is dropped once the user leaves it. Coming back
                                    // triggers onRestart, which runs init again if every
                                    // permission is granted by then.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }
                            }).show();
                }


                break;

            default:
                break;

        }
    }

    public void init() {
        // Connectivity is checked first. Without a connection, neither location nor language setup
        // runs, and only the dialog below is shown.
        if (appController.isConnected()) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Stored so that showGPSDialog can tell whether GPS was off at this check.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // If makeGPSValidation returns false, nothing further happens in this run of init.
                if (requests.makeGPSValidation(this)) {
                    appController.setIsLocation(true);
                    // getDeviceLocation runs first: it takes the last known fix and asks for a
                    // single update. getlatlong then starts continuous updates from both providers
                    // into this activity's onLocationChanged.
                    getDeviceLocation();
                    getlatlong();
                    // Both outer branches call showLangDialog when no language id is stored. When
                    // an id is stored, only the branch with a stored language also schedules the
                    // move to the next screen; the other branch calls changeLang and nothing more.
                    if (appController.getLanguage().equals("")) {
                        if (appController.getLangId().equals("")) {
                            showLangDialog();
                        } else {
                            Home.changeLang(appController.getLangId(), SplashScreen.this);
                        }
                    } else {
                        if (appController.getLangId().equals("")) {
                            showLangDialog();
                        } else {
                            Home.changeLang(appController.getLangId(), SplashScreen.this);
                            // A Handler created here posts to the main thread's looper. After 1000
                            // ms the next screen starts, and finish() removes the splash from the
                            // back stack so Back does not return to it.
                            new Handler().postDelayed(new Runnable() {
                                // Shows the splash screen for a short time before moving on

                                @Override
                                public void run() {
                                    // This method will be executed once the timer is over
                                    if (appController.getIntro().equals("true")) {
                                        // getIntro is compared with the string "true"; any other
                                        // stored value sends the user to AppIntroActivity instead.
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
                        }


                    }
                }

            } else {
                // The GPS provider is off, so gps_enabled was just set to false and showGPSDialog
                // will show its prompt.
                showGPSDialog();
            }
        } else {
            // Because of setCancelable(false), the dialog stays up until a button is pressed.
            // Enable opens the general settings screen; returning from it calls onRestart, which
            // runs init again while the permissions are still granted. Cancel calls
            // appController.quit.
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
            builder.setMessage("No internet connection on your device. Would you like to enable it?")
                    .setTitle("No Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton(" Enable Internet ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dialogIntent);
                                }
                            });
            builder.setNegativeButton(" Cancel ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            appController.quit();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }


    }

    //Alert Dialog For GPS
    public void showGPSDialog() {
        // Shows nothing while GPS was on at the last init check; the flag is only as current as
        // that check.
        if ((!this.gps_enabled)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Location not found on your Device, Would you like to enable it?").setTitle("Enable Your Location").setCancelable(false).setPositiveButton("Enable Location", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // Opens location settings in a new task. Returning to this activity calls
                    // onRestart, which runs init again and re-checks the provider.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    appController.quit();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    //getting lat long values
    private void getlatlong() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A minimum time and distance of 0 ask for every fix the provider produces. Both GPS
            // and network fixes go to this activity's onLocationChanged until onDestroy removes
            // the listener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            locationManager.getLastKnownLocation("network");
            locationManager.getLastKnownLocation("gps");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This repeats every check after the user returns from a settings screen opened by one of
        // the dialogs, once all four permissions are granted.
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
            // The null check covers the case where init never reached the location code, for
            // example when there was no network connection.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    public void getDeviceLocation() {
        // Runs only when fine location is granted; otherwise Constants.LOC and the stored
        // coordinates keep whatever values they had.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // These criteria affect only the single update requested below, which uses them to
            // choose a provider.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
            locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);

            // Tries the last known GPS fix first. Only a GPS fix is copied into AppController
            // here; the network fallback updates only Constants.LOC, and that value can itself be
            // null.
            Constants.LOC = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (Constants.LOC != null) {

                if (appController.getIsCurrentLoc()) {
                    appController.setLat(Constants.LOC.getLatitude());
                    appController.setLongi(Constants.LOC.getLongitude());
                }

            } else {
                Constants.LOC = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            }

            // With a null Looper, the callback runs on the calling thread's looper, which is the
            // main thread here. The fresh fix overwrites Constants.LOC and, in current-location
            // mode, the stored coordinates.
            locationManager.requestSingleUpdate(criteria, new LocationListener() {

                @Override
                public void onLocationChanged(Location loc) {

                    Log.v("longitude", loc.getLongitude() + "");
                    String Text = "Latitude: " + loc.getLatitude();
                    Log.v("Latitude", Text);
                    Log.i("Provider", loc.getProvider() + "");
                    Constants.LOC = loc;
                    if (appController.getIsCurrentLoc()) {
                        appController.setLat(Constants.LOC.getLatitude());
                        appController.setLongi(Constants.LOC.getLongitude());
                    }

                }

                // The provider and status callbacks are required by the LocationListener interface
                // and do nothing for this single update.
                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {

                }
            }, null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called for every GPS and network fix registered by getlatlong. Whichever of these fixes,
        // the single update and the last-known lookups is written last is what Constants.LOC and
        // AppController hold.
        Constants.LOC = location;
        if (appController.getIsCurrentLoc()) {
            appController.setLat(location.getLatitude());
            appController.setLongi(location.getLongitude());
        }
        Log.d("lat-long", location.getLatitude() + ":" + location.getLongitude());
    }

    /**
     * Required by LocationListener; provider and status changes are ignored, so a disabled
     * provider simply stops sending fixes.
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
