package com.brabenia;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.brabenia.activitys.LyCommentActivity;
import com.brabenia.activitys.LySettingGalleryActivity;
import com.brabenia.activitys.LySettingPhotoActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.LyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.Model;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8 job 4: feedback with pictures picked from the device's albums, uploaded and sent. */
@RunWith(RobolectricTestRunner.class)
public class V1AccountFeedbackTest {
    private StoreServer s;

    /** The device's media store: two pictures in the album "Camera". */
    public static class Media extends ContentProvider {
        static final ArrayList<String> paths = new ArrayList<String>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < paths.size(); i++) {
                    c.addRow(new Object[] {String.valueOf(i + 1), paths.get(i), "b1", "Camera"});
                }
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        s = V1Support.startServer();
        Media.paths.clear();
        for (int i = 0; i < 2; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
            Media.paths.add(f.getPath());
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void sendsTextAndTwoAlbumPictures() throws Exception {
        // what the register (or login) job leaves behind: the server's certificate under "Certificate"
        new LyPreference(RuntimeEnvironment.getApplication()).setString("Certificate", s.certificateFor("zhangsan"));
        LyCommentActivity a = V1Support.launch(LyCommentActivity.class, new Intent()).get();
        V1Support.click(a, R.id.submit_setting_tv);
        assertEquals("用户意见不能为空", ShadowToast.getTextOfLatestToast());

        // the add cell, then "from the album"
        GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay_tv).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        LySettingPhotoActivity photos = V1Support.launch(LySettingPhotoActivity.class, pick).get();
        GridView album = (GridView) photos.findViewById(R.id.myGrid);
        shadowOf(album).populateItems();
        assertEquals(2, album.getChildCount());
        album.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        album.getChildAt(1).findViewById(R.id.toggle_button).performClick();
        assertEquals("完成(2/5)", ((TextView) photos.findViewById(R.id.wancheng_tv)).getText().toString());

        V1Support.click(photos, R.id.yulan_tv);
        LySettingGalleryActivity gallery = V1Support.launch(LySettingGalleryActivity.class,
                shadowOf(photos).getNextStartedActivity()).get();
        assertEquals(2, ((android.support.v4.view.ViewPager) gallery.findViewById(R.id.setting_pager)).getAdapter().getCount());
        V1Support.click(photos, R.id.wancheng_tv);
        assertTrue(photos.isFinishing());
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(3, grid.getAdapter().getCount());

        V1Support.type(a, R.id.setting_ed, "配送很快，希望多上新品");
        V1Support.type(a, R.id.setting_phone_ed, "13800000001");
        V1Support.click(a, R.id.submit_setting_tv);
        V1Support.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        Model.Feedback fb = s.feedback().get(0);
        assertEquals("zhangsan", fb.login);
        assertEquals("配送很快，希望多上新品", fb.text);
        assertEquals("13800000001", fb.mobile);
        assertEquals(new ArrayList<String>(s.uploads().keySet()), fb.images);
        assertEquals(2, fb.images.size());
        assertTrue(a.isFinishing());
    }
}
