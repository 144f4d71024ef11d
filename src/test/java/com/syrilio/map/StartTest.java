/*
 * Robolectric tests of SplashScreen, the first screen. On a first run it asks for four
 * permissions, stores the device's location and shows a language dialog. With a language stored,
 * it moves on to the intro, or to Home once the intro is marked done. After a denial and a return
 * from settings it runs no checks, and when offline it shows a no-internet dialog. launchAndGrant
 * and grant play the user answering the permission request, and every test starts from
 * TestSupport.paris().
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * These are the four permissions that grant() answers for; grant checks that the splash's
     * request holds four.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE};

    /**
     * Launches the splash screen and, where it asks for the four permissions, grants them as a user
     * would.
     */
    static SplashScreen launchAndGrant(AppController app) {
        return grant(app, Robolectric.buildActivity(SplashScreen.class).setup());
    }

    /**
     * Acts only when the splash asked for permissions; a splash that did not ask is returned
     * untouched.
     */
    static SplashScreen grant(AppController app, ActivityController<SplashScreen> controller) {
        SplashScreen splash = controller.get();
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
            // Takes the permission request's own intent off the queue, so that later
            // getNextStartedActivity calls see only the screens the splash itself starts.
            shadowOf(splash).getNextStartedActivity();
            shadowOf(app).grantPermissions(PERMISSIONS);
            // Coarse location is granted as well, besides the four that were requested.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            // The grants are set before the callback, so the splash finds them in place. A new
            // int[4] is all zeros, which is PERMISSION_GRANTED for each of the four.
            splash.onRequestPermissionsResult(0, PERMISSIONS, new int[4]);
        }
        return splash;
    }

    @Test
    public void firstRunAsksPermissionsStoresTheFixAndShowsTheLanguageDialog() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        launchAndGrant(app);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView languages = dialog.findViewById(R.id.rv_lang);
        // The dialog lists 12 languages, and the stored latitude and longitude match, within 1e-4,
        // the Paris location that TestSupport set.
        assertEquals(12, languages.getAdapter().getItemCount());
        assertEquals(48.8566, app.getLat(), 1e-4);
        assertEquals(2.3522, app.getLongi(), 1e-4);
        assertTrue(app.getIsLocation());
    }

    @Test
    public void aStoredLanguageOpensTheIntroAfterOneSecondThenHome() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        app.setLanguage("English");
        app.setLangId("en");
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = grant(app, controller);
        // Nothing has started yet because the move to the intro is delayed; waitFor then advances
        // the looper's clock until the splash finishes.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        TestSupport.waitFor(() -> splash.isFinishing());
        assertEquals(AppIntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The location updates that the splash asked for end with it.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(splash));
        // Destroying the splash must remove it as a location listener.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(splash));

        // With the intro marked done, a new splash goes to Home instead.
        app.setIntro("true");
        SplashScreen again = launchAndGrant(app);
        TestSupport.waitFor(() -> again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReturnFromSettingsWithPermissionsStillDeniedRunsNoChecks() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Each -1 is PERMISSION_DENIED, so all four permissions are refused.
        controller.get().onRequestPermissionsResult(0, PERMISSIONS, new int[]{-1, -1, -1, -1});
        // The snackbar's ENABLE opens the app's settings page; the user comes back granting nothing.
        controller.pause().stop().restart().start().resume();
        // Because this condition is already true, the looper runs once for 20 ms, which lets work
        // posted by the restart run before the checks.
        TestSupport.waitFor(() -> true);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(app.getIsLocation());
    }

    @Test
    public void offlineStartShowsTheNoInternetDialog() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The dialog is already showing when launch
        // returns, so the test does not wait for it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launchAndGrant(app);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection on your device. Would you like to enable it?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
