package com.brabenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.brabenia.activitys.LyCommentActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.LyPreference;
import com.brabenia.utils.ImageBitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.Model;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8 job 4: feedback with several pictures, each uploaded in turn before the feedback is sent. */
@RunWith(RobolectricTestRunner.class)
public class V1AccountFeedbackTest {
    private StoreServer s;

    @Before
    public void setUp() throws Exception {
        s = V1Support.startServer();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void uploadsEachPictureInTurnThenSendsTheirPaths() throws Exception {
        // what the register (or login) job leaves behind: the server's certificate under "Certificate"
        new LyPreference(RuntimeEnvironment.getApplication()).setString("Certificate", s.certificateFor("zhangsan"));
        LyCommentActivity a = V1Support.launch(LyCommentActivity.class, new Intent()).get();
        GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, ImageBitmap.list.size(), 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.wechat_tv).performClick();
            Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(3, grid.getAdapter().getCount());

        V1Support.type(a, R.id.setting_ed, "配送很快，希望多上新品");
        V1Support.click(a, R.id.submit_setting_tv);
        V1Support.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Arrays.asList("POST /baseapi/UploadFile", "POST /baseapi/UploadFile", "POST /baseapi/AppFeedback"),
                s.calls().subList(s.calls().size() - 3, s.calls().size()));
        Model.Feedback fb = s.feedback().get(0);
        assertEquals("zhangsan", fb.login);
        assertEquals("配送很快，希望多上新品", fb.text);
        assertEquals(new ArrayList<String>(s.uploads().keySet()), fb.images);
        assertEquals(2, fb.images.size());
    }
}
