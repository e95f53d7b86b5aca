// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface): the SDK is not served by
// any package registry reachable here. Only the members the app calls; no push server is contacted.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push on/off state the app sets (stopPush / resumePush) in the app's preferences, so
 * isPushStopped reads back the last state set, also after the app restarts. Push is on until
 * stopPush is called.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static final String KEY_STOPPED = "push_stopped";

    public static void setDebugMode(boolean debug) {
        // The real SDK only logs more; the stand-in logs nothing.
    }

    public static void init(Context context) {
        // Nothing to register: the stand-in has no push connection.
    }

    public static void onResume(Context context) {
        // Page statistics of the real SDK; the stand-in records none.
    }

    public static void onPause(Context context) {
        // Page statistics of the real SDK; the stand-in records none.
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
