/*
 * Runs the app end to end rather than testing it. It starts StoreServer on a free port, points
 * store.server at it and resolves the launcher activity from the manifest. It then builds each
 * screen the app starts next and prints the screen's class and visible texts. It stops after ten
 * screens, or when a screen starts nothing within ten seconds of looper time, and stops the server
 * in every case.
 */
package com.brabenia.lyzbstore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (README: "Run the app"): the store server from stubs/ on a free port, then the
 * app under Robolectric from the manifest's launcher, as Android does. Prints each screen it reaches:
 * its activity and the texts it shows. Not part of the test run (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port; url() then reports the chosen one.
        StoreServer server = StoreServer.start(0);
        System.setProperty("store.server", server.url());
        System.out.println("store server: " + server.url());
        try {
            // setPackage limits resolution to this app's own launcher activity.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Intent next = launch;
            // At most ten screens, so screens that keep starting one another cannot loop forever.
            for (int screens = 0; next != null && screens < 10; screens++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                print(activity);
                next = null;
                // Each screen gets up to ten one-second steps of main-looper time; the first
                // intent it starts becomes the next screen.
                for (int second = 0; second < 10 && next == null; second++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views are skipped along with all their children, so only texts actually on screen
        // are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
