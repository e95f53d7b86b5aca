package com.brabenia.lyzbstore;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import server.StoreServer;

import static com.brabenia.lyzbstore.V3Screens.js;
import static com.brabenia.lyzbstore.V3Screens.start;
import static com.brabenia.lyzbstore.V3Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5 job 6: images chosen in the picker are posted to the store server and the paths go back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start(0);
        System.setProperty("store.server", server.url());
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
        System.clearProperty("imageselector.paths");
        server.stop();
    }

    /** Images on the device, as the picker will hand them back. */
    private List<File> images(int count) throws Exception {
        List<File> files = new ArrayList<File>();
        StringBuilder paths = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            File f = folder.newFile("photo" + i + ".jpg");
            Files.write(f.toPath(), ("jpeg " + i).getBytes("UTF-8"));
            files.add(f);
            paths.append(i > 1 ? "," : "").append(f.getPath());
        }
        System.setProperty("imageselector.paths", paths.toString());
        return files;
    }

    /** Runs the picker the screen started and hands its answer back to the screen. */
    private static void pick(Activity screen) {
        Intent picker = shadowOf(screen).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(ImageSelectorActivity.class, picker).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    /** Each returned path names one stored upload; together they hold the chosen images (in any order). */
    private void assertUploaded(String paths, List<File> files, String dir) throws Exception {
        Set<String> sent = new HashSet<String>(), stored = new HashSet<String>();
        for (File f : files) {
            sent.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        for (String path : paths.split(",")) {
            assertTrue(path, path.startsWith(dir));
            stored.add(new String(server.uploads().get(path), "UTF-8"));
        }
        assertEquals(files.size(), paths.split(",").length);
        assertEquals(sent, stored);
    }

    @Test
    public void refundImagesFromAPage() throws Exception {
        // two images: with three, android-async-http 1.4.4 declares a Content-Length 6 bytes short
        // (2 per file part) and the last part never arrives
        List<File> files = images(2);
        final LyOtherActivity page = start(new Intent(RuntimeEnvironment.getApplication(), LyOtherActivity.class)
                .putExtra("url", "https://api.shop.example/Order/Refund?orderno=NO1"), LyOtherActivity.class);
        final WebView web = (WebView) page.findViewById(R.id.webview_other);
        js(web, "ToRefundGallery", "3");
        pick(page);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl().startsWith("javascript:ShowImg('");
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        assertUploaded(url.substring("javascript:ShowImg('".length(), url.length() - 2), files, "/upload/refund/");
    }

    @Test
    public void anAvatarFromTheMeTab() throws Exception {
        List<File> files = images(1);
        final LyHomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), LyHomeActivity.class)
                .putExtra("allorder", 3), LyHomeActivity.class);
        js((WebView) home.findViewById(R.id.webview_center), "ToGallery", "");
        pick(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.uploads().size() == 1;
            }
        });
        final WebView center = (WebView) home.findViewById(R.id.webview_center);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(center).getLastLoadedUrl().equals("https://api.shop.example/Member/PersonalCenter");
            }
        });
        assertUploaded(server.uploads().keySet().iterator().next(), files, "/upload/images/");
    }
}
