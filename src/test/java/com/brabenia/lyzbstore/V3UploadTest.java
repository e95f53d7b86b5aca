/*
 * Drives two web screens through the image picker and checks that the chosen files reach the store
 * server and that the page is given their server paths. Each test starts a screen, puts the picked
 * files' paths in the imageselector.paths system property, fires a page call through js, and then
 * replays the picker's result into the starting activity with runPicker. The RecordingWebView
 * shadow logs every loadUrl into one static list, and waitForShowImg polls that list until a
 * ShowImg script shows up. The server's uploads map then gives the stored paths and their bytes.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StoreServer;

import static com.brabenia.lyzbstore.V3Screens.js;
import static com.brabenia.lyzbstore.V3Screens.start;
import static com.brabenia.lyzbstore.V3Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Images picked for a page are uploaded to the store server and their paths go back through ShowImg. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = V3UploadTest.RecordingWebView.class)
public class V3UploadTest {
    /**
     * Gives each test fresh files for pick and removes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StoreServer server;

    /** Keeps every URL and script a WebView is given, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so every shadowed WebView in the run writes to the same list, and setUp must
         * clear it.
         */
        static final List<String> loaded = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            // Records before delegating, so the shadow's own getLastLoadedUrl keeps working.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
        // Without this, a ShowImg logged by an earlier test would satisfy waitForShowImg at once.
        RecordingWebView.loaded.clear();
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
        System.clearProperty("imageselector.paths");
        server.stop();
    }

    /**
     * Creates one temp file per name whose content is the name's UTF-8 bytes, so an upload can be
     * matched back to its file by content. It returns the paths joined by commas, e.g.
     * "<tmp>/a.jpg,<tmp>/b.jpg". A repeated name makes newFile throw, because the file already
     * exists.
     */
    private String pick(String... names) throws Exception {
        StringBuilder paths = new StringBuilder();
        for (String name : names) {
            File f = tmp.newFile(name);
            Files.write(f.toPath(), name.getBytes("UTF-8"));
            // The separator is added only once something is already in the builder, so there is
            // never a leading comma.
            paths.append(paths.length() == 0 ? "" : ",").append(f.getPath());
        }
        return paths.toString();
    }

    /** Runs the picker the activity started and hands its result back, as Android does. */
    private void runPicker(Activity starter) {
        // If the activity started nothing for a result, request is null and the next line throws
        // NullPointerException.
        ShadowActivity.IntentForResult request = shadowOf(starter).getNextStartedActivityForResult();
        ImageSelectorActivity picker = start(request.intent, ImageSelectorActivity.class);
        // Feeds the picker's result code and intent back so that the starter's onActivityResult
        // runs.
        shadowOf(starter).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Keeps the upload keys that begin with dir and joins them with commas, in the map's iteration
     * order. It returns an empty string when nothing matches.
     */
    private String uploadedPaths(String dir) {
        StringBuilder paths = new StringBuilder();
        for (String path : server.uploads().keySet()) {
            if (path.startsWith(dir)) {
                paths.append(paths.length() == 0 ? "" : ",").append(path);
            }
        }
        return paths.toString();
    }

    private void waitForShowImg() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A check on the whole list's text, so it matches ShowImg whether the argument is
                // single- or double-quoted.
                return RecordingWebView.loaded.toString().contains("ShowImg");
            }
        });
    }

    @Test
    public void refundPageUploadsThreeImages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyOtherActivity.class);
        intent.putExtra("url", "https://api.shop.example/Order/RefundApply?orderno=1001");
        LyOtherActivity other = start(intent, LyOtherActivity.class);
        WebView page = (WebView) other.findViewById(R.id.webview_other);

        System.setProperty("imageselector.paths", pick("a.jpg", "b.jpg", "c.png"));
        // The "3" matches the three files picked above.
        js(page, "ToRefundGallery", "3");
        runPicker(other);
        waitForShowImg();
        String paths = uploadedPaths("/upload/refund/");
        List<String> sent = new ArrayList<String>();
        // If nothing was uploaded, paths is empty, the split yields one empty key, and the lookup
        // fails the test.
        for (String path : paths.split(",")) {
            sent.add(new String(server.uploads().get(path), "UTF-8"));
        }
        // Sorting makes the check independent of the order in which the uploads arrived.
        java.util.Collections.sort(sent);
        assertEquals("[a.jpg, b.jpg, c.png]", sent.toString());
        // The paths must reach the page exactly as the server map lists them, inside single
        // quotes.
        assertEquals("javascript:ShowImg('" + paths + "')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void centerUploadsTheAvatarAndReloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyHomeActivity.class);
        intent.putExtra("allorder", 3);
        LyHomeActivity home = start(intent, LyHomeActivity.class);
        WebView center = (WebView) home.findViewById(R.id.webview_center);

        // Two files are picked, but the checks below expect one upload under /upload/images/
        // holding only me.jpg's bytes.
        System.setProperty("imageselector.paths", pick("me.jpg", "other.jpg"));
        js(center, "ToGallery", "");
        runPicker(home);
        waitForShowImg();
        String path = uploadedPaths("/upload/images/");
        assertArrayEquals("me.jpg".getBytes("UTF-8"), server.uploads().get(path));
        List<String> loaded = RecordingWebView.loaded;
        // The avatar path is passed in double quotes, and the PersonalCenter reload must be the
        // very last load.
        assertEquals("javascript:ShowImg(\"" + path + "\")", loaded.get(loaded.size() - 2));
        assertEquals("https://api.shop.example/Member/PersonalCenter", loaded.get(loaded.size() - 1));
    }
}
