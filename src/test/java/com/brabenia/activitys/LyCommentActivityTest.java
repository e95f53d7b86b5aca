/*
 * Drives the feedback screen end to end against the test store server. setUp writes a small JPEG
 * and registers Album as the media provider, so the album picker finds one real picture. The test
 * adds a camera photo and an album picture to the grid, removes the album picture through the
 * preview page, and adds a second camera photo. It then submits and checks that the server
 * received two uploads followed by the feedback naming them.
 */
package com.brabenia.activitys;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.brabenia.V1Support;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.ImageBitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import server.Model;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback: text plus pictures (a photo taken, one chosen from the device's album, one dropped in the
 * preview), uploaded and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LyCommentActivityTest {
    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private StoreServer server;

    /** The device's media store with one album holding one picture (none while picture is null). */
    public static class Album extends ContentProvider {
        /**
         * Static so the test can empty or refill the album between picker launches while the
         * provider is live.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The four row values fill the columns in the order the query asks for them.
            MatrixCursor c = new MatrixCursor(projection);
            // Only the external images URI gets the row; any other query returns an empty cursor.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && picture != null) {
                c.addRow(new Object[] { "1", picture, "b1", "Camera" });
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
        // The album entry must point at a real, decodable file, so a 40 by 30 JPEG is written to
        // the cache directory.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Album.picture = f.getAbsolutePath();
        // Registered under the media authority, the one MediaStore URIs use, so the app's queries
        // reach this provider.
        Robolectric.buildContentProvider(Album.class).create("media");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the grid cell just after the current pictures, presses the given item in the dialog
     * that opens, and returns the activity that item started.
     */
    private Intent pick(LyCommentActivity a, int item) {
        GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, ImageBitmap.list.size(), 0);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void sendsTextWithAPhotoAndAnAlbumPicture() throws Exception {
        // Registering leaves a logged-in user, and the server later ties the feedback to that
        // user's login.
        V1Support.register(server, "13912340004");
        LyCommentActivity a = V1Support.launch(LyCommentActivity.class, new Intent()).get();
        V1Support.click(a, R.id.submit_setting_tv);
        // The empty form is refused without waiting on the server.
        assertEquals("用户意见不能为空", ShadowToast.getTextOfLatestToast());

        Intent camera = pick(a, R.id.wechat_tv);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries its bitmap in the data extra; this photo has no file path.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));

        Intent album = pick(a, R.id.alipay_tv);
        String saved = Album.picture;
        Album.picture = null; // the album is empty when the picker first opens; the picture is saved later
        // With no picture, the picker shows its empty notice.
        assertEquals(View.VISIBLE, V1Support.launch(LySettingPhotoActivity.class, album).get().findViewById(R.id.no_photo_tv).getVisibility());
        Album.picture = saved;
        LySettingPhotoActivity p = V1Support.launch(LySettingPhotoActivity.class, album).get();
        GridView photos = (GridView) p.findViewById(R.id.myGrid);
        // Robolectric does not build grid children by itself, so the items are created before one
        // is clicked.
        shadowOf(photos).populateItems();
        photos.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        // The counter counts the camera photo plus the picked picture.
        assertEquals("完成(2/5)", ((android.widget.TextView) p.findViewById(R.id.wancheng_tv)).getText().toString());
        V1Support.click(p, R.id.wancheng_tv);
        assertTrue(p.isFinishing());
        // The result carries no intent data.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, null);

        // the preview of the second picture (the album's) deletes it
        ((GridView) a.findViewById(R.id.noScrollgridview)).performItemClick(null, 1, 0);
        Intent preview = shadowOf(a).getNextStartedActivity();
        // The preview is told the clicked position, 1.
        assertEquals(1, preview.getIntExtra("ID", -1));
        LySettingGalleryActivity g = V1Support.launch(LySettingGalleryActivity.class, preview).get();
        // The action bar's right button deletes the shown picture, leaving only the camera photo,
        // whose path is null.
        g.findViewById(R.id.actionbar).findViewById(R.id.right_layout).performClick();
        assertEquals(1, ImageBitmap.list.size());
        assertNull("the photo taken stays", ImageBitmap.list.get(0).imagePath);
        shadowOf(a).receiveResult(preview, Activity.RESULT_OK, null);
        // A second camera photo, so two pictures are sent.
        shadowOf(a).receiveResult(pick(a, R.id.wechat_tv), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));

        V1Support.type(a, R.id.setting_ed, "配送太慢");
        V1Support.type(a, R.id.setting_phone_ed, "13912340004");
        V1Support.click(a, R.id.submit_setting_tv);
        V1Support.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        Model.Feedback fb = server.feedback().get(0);
        // The server names the user JSH followed by the registered phone.
        assertEquals("JSH13912340004", fb.login);
        assertEquals("配送太慢", fb.text);
        // each picture is uploaded in turn, then the feedback names their paths
        assertEquals(Arrays.asList("POST /baseapi/UploadFile", "POST /baseapi/UploadFile", "POST /baseapi/AppFeedback"),
                server.calls().subList(server.calls().size() - 3, server.calls().size()));
        // The paths the feedback names match the server's upload keys, in the same order.
        assertEquals(new ArrayList<String>(server.uploads().keySet()), fb.images);
        assertEquals(2, fb.images.size());
        assertTrue(a.isFinishing());
    }
}
