package com.brabenia.lyzbstore;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.brabenia.lyzbstore.wechat.AppRegister;
import com.brabenia.lyzbstore.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.brabenia.lyzbstore.V3Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5 job 8: what WeChat starts in the app: the wxapi callback screen and the registration receiver. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryJobTest {

    @After
    public void tearDown() {
        V3Screens.closeAll();
    }

    @Test
    public void wechatsAnswerClosesTheCallbackScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat answers through <package>.wxapi.WXEntryActivity
        Intent answer = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        WXEntryActivity entry = start(answer, WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        BaseResp cancelled = new BaseResp() {
        };
        cancelled.errCode = -2;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatsRefreshBroadcastReachesAppRegister() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        receivers.get(0).onReceive(app, refresh);
    }
}
