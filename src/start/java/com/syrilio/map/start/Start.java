/*
 * Drives the app from outside in one loop. Each pass idles the main looper for 50 ms of its clock,
 * answers a permission request it has not answered before, and switches to the latest activity the
 * app has started. The variable screen always holds the activity last opened, so permission
 * requests and the final report follow the app from screen to screen. When the time runs out, a
 * showing dialog is picked over the activity; its views are walked for visible text, and the same
 * view is drawn into a bitmap.
 */
package com.syrilio.map.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrilio.map.SplashScreen;
import com.syrilio.map.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (mvn -Pstart test): runs the app in Robolectric from the manifest's launcher activity,
 * with the replacement server up. It does only the host's part: the device's state (settings
 * start.lat, start.lng, start.city, start.country, start.countryCode; Paris by default), granting
 * the permissions when the app asks, and opening the activities the app starts. It lets the main
 * looper run for start.seconds, then prints the screen showing with its visible text and saves a
 * PNG of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = TestSupport.device(Double.parseDouble(System.getProperty("start.lat", "48.8566")),
                Double.parseDouble(System.getProperty("start.lng", "2.3522")), System.getProperty("start.city", "Paris"),
                System.getProperty("start.country", "France"), System.getProperty("start.countryCode", "FR"));
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The limit is measured in real time while each pass moves the looper's clock by 50 ms, so
        // the simulated time covered depends on how fast the passes run.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("start.seconds", "3"));
        // Holds the request last answered, so the same request object is not answered again on
        // each later pass.
        ShadowActivity.PermissionsRequest granted = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null && asked != granted) {
                granted = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // Coarse location is granted as well, even when only another permission was asked
                // for.
                shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every asked
                // permission is reported as granted.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            // Taking the intent removes it from the queue. One with no component, such as an
            // action-only intent, is dropped unopened.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                // The previous activity is left as it was; from here on only the new one is
                // watched.
                screen = open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed one falls back to the activity's
        // window.
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(shown, text);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (shown != screen.getWindow().getDecorView() ? " (dialog)" : ""));
        System.out.println(text);
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // A view never laid out has size 0, and createBitmap rejects a zero size, so each side
            // is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shown.getWidth()), Math.max(1, shown.getHeight()), Bitmap.Config.ARGB_8888);
            shown.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            System.out.println("Saved target/screen.png");
        } catch (Throwable e) {
            System.out.println("No PNG: " + e);
        }
    }

    private static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void visibleText(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t.length() > 0) {
                text.append("  ").append(t).append('\n');
            } else if (hint != null) {
                text.append("  [").append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
