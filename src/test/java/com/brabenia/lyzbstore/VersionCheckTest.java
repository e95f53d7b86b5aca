/*
 * Runs the update check end to end against a local StoreServer. checkThenOpenHome launches the
 * splash, runs the version service it started until AppVersionManager.serverVersion reads 2.0.0,
 * and then opens the home, whose dialog prompt() checks. The tests click the dialog's negative or
 * positive button and assert that the home stays, or that an install intent for the downloaded APK
 * starts and the screen finishes. With the server's isMust set to "1", the negative button closes
 * the home instead.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.lyzbstore.server.AppVersionServer;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LySplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.StoreServer;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static com.brabenia.lyzbstore.V3Screens.js;
import static com.brabenia.lyzbstore.V3Screens.start;
import static com.brabenia.lyzbstore.V3Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check the splash starts, its prompt on the home, "later" and "update". */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
        server.stop();
        // the version state is static: leave none for the next test
        AppVersionManager.serverVersion = "";
        AppVersionManager.serverVersionCode = 0;
    }

    /** The splash starts the version service; it asks the store server; then the home opens. */
    private LyHomeActivity checkThenOpenHome() throws Exception {
        // A launcher intent limited to the app's own package, as the launcher would send it.
        LySplashActivity splash = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()), LySplashActivity.class);
        // Robolectric only records service starts, so the service is built and run by hand with
        // create and then onStartCommand (flags 0, start id 1).
        Intent service = shadowOf(splash).getNextStartedService();
        Robolectric.buildService(AppVersionServer.class, service).create().startCommand(0, 1);
        // Polls until the version fetched from the server is stored in the static field.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppVersionManager.serverVersion.equals("2.0.0");
            }
        });
        // The home opens only after the version is known, so it can show the prompt as it comes
        // up.
        return start(new Intent(splash, LyHomeActivity.class), LyHomeActivity.class);
    }

    private static Dialog prompt() {
        // The title and message checks make sure the latest dialog is the update prompt for 2.0.0
        // and not some other dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更新提示", ((TextView) dialog.findViewById(R.id.material_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.material_message)).getText().toString().contains("2.0.0"));
        return dialog;
    }

    @Test
    public void laterKeepsTheAppAndUpdateDownloadsAndInstalls() throws Exception {
        LyHomeActivity home = checkThenOpenHome();
        Dialog dialog = prompt();
        dialog.findViewById(R.id.material_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second home shows the prompt again, so declining once does not silence it for later
        // screens.
        final LyHomeActivity again = start(new Intent(home, LyHomeActivity.class), LyHomeActivity.class);
        prompt().findViewById(R.id.material_positive).performClick();
        // The download finishes asynchronously, so the test polls until an activity start is
        // recorded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(again).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must sit at the external storage root as lyzbstore.apk; both the intent's path
        // and the file's bytes are checked.
        File apk = new File(Environment.getExternalStorageDirectory(), "lyzbstore.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("stand-in update package, version 2.0.0 (20)\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(again.isFinishing());
    }

    /** A product page's own "check for updates" (window.htmlApi.checkUpdate): "update" downloads and installs. */
    @Test
    public void updateFromAProductPage() throws Exception {
        LyHomeActivity home = checkThenOpenHome();
        final LyGoodDetailActivity page = start(new Intent(home, LyGoodDetailActivity.class)
                .putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=7"), LyGoodDetailActivity.class);
        // Starts the check from the page's own bridge call; idle gives the prompt time to show.
        js((WebView) page.findViewById(R.id.webview_detail), "checkUpdate");
        idle(10);
        prompt().findViewById(R.id.material_positive).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).peekNextStartedActivity() != null;
            }
        });
        assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());
    }

    @Test
    public void aForcedUpdateClosesTheAppOnLater() throws Exception {
        // Changing the server's version record before the check makes the update mandatory; isMust
        // is the string "1".
        server.version().isMust = "1";
        LyHomeActivity home = checkThenOpenHome();
        prompt().findViewById(R.id.material_negative).performClick();
        assertTrue(home.isFinishing());
    }
}
