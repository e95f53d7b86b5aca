package com.brabenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brabenia.activitys.LyAffirmOrderActivity;
import com.brabenia.activitys.LyRegisterActivity;
import com.brabenia.lyzbstore.LySubmitOrderActivity;
import com.brabenia.lyzbstore.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the V1 tests: the store server, screens started from an Intent the manifest
 * resolves, waiting for the server's replies, and a logged-in state made by the app's own
 * register job.
 */
public final class V1Support {

    private V1Support() {
    }

    public static StoreServer startServer() throws Exception {
        StoreServer server = StoreServer.start(0);
        System.setProperty("store.server", server.url());
        return server;
    }

    /** Starts the screen the Intent names, after checking the manifest resolves it. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        assertNotNull("manifest declares " + cls.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("wait.ms", 30000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /**
     * Registers the phone through LyRegisterActivity (code from the server's SMS); the screen
     * keeps the certificate the server hands out (certificate()).
     */
    public static LyRegisterActivity register(final StoreServer server, final String phone) throws Exception {
        final LyRegisterActivity a = launch(LyRegisterActivity.class, new Intent()).get();
        type(a, R.id.phone_ed, phone);
        click(a, R.id.verify_bt);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastCode(phone) != null;
            }
        });
        type(a, R.id.verify_et, server.lastCode(phone));
        type(a, R.id.password_ed, "secret1");
        type(a, R.id.enpassword_ed, "secret1");
        click(a, R.id.register_cb);
        click(a, R.id.register_bt);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return a;
    }

    /**
     * Opens both pay pages (V1 LyAffirmOrderActivity, V2 LySubmitOrderActivity) with the extras
     * their order pages send; each reads "IsSupplier" and shows the deposit row to a logged-in
     * non-supplier of account type 1 or 2.
     */
    public static void payPagesShowTheDeposit() {
        Intent v1 = new Intent().putExtra("OrderNo", "1").putExtra("sellingTotals", "9.90");
        assertEquals(View.VISIBLE, launch(LyAffirmOrderActivity.class, v1).get().findViewById(R.id.yucun_layout).getVisibility());
        Intent v2 = new Intent().putExtra("OrderNo", "1").putExtra("sellingTotals", 9.9);
        assertEquals(View.VISIBLE, launch(LySubmitOrderActivity.class, v2).get().findViewById(R.id.yucun_layout).getVisibility());
    }

    /** Logs the user in through V1's login screen, which keeps what the server hands out. */
    public static com.brabenia.activitys.LyLoginActivity login(String name, String password) throws Exception {
        com.brabenia.activitys.LyLoginActivity login = launch(com.brabenia.activitys.LyLoginActivity.class, new Intent()).get();
        type(login, R.id.login_etusername_id, name);
        type(login, R.id.login_etpwd_id, password);
        click(login, R.id.login_btnlogin_id);
        waitUntil(login::isFinishing);
        return login;
    }

    /** The certificate the app keeps (logged in when not empty). */
    public static String certificate() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("Certificate", "");
    }
}
