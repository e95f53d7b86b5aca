package com.brabenia.lyzbstore;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.brabenia.lyzbstore.wechat.Constants;
import com.brabenia.lyzbstore.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5 job 8: WeChat's broadcast registers the app; WeChat's answer to a share closes WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class V3WeChatTest {

    @After
    public void tearDown() {
        V3Screens.closeAll();
    }

    @Test
    public void registersOnWeChatsBroadcastAndClosesOnItsAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // WeChat, when it starts, asks every app to register again
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle(10);
        Intent register = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                register = sent;
            }
        }
        // the app's AppRegister registers the app's own id
        assertEquals(Constants.APP_ID, Uri.parse(register.getStringExtra("_mmessage_content")).getQueryParameter("appid"));

        // WeChat answers a share by starting <package>.wxapi.WXEntryActivity
        Intent answer = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        assertTrue(app.getPackageManager().resolveActivity(answer, 0).activityInfo.exported);
        answer.putExtra("_mmessage_appPackage", "com.tencent.mm");
        answer.putExtra("_wxapi_command_type", 2);
        answer.putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity entry = V3Screens.start(answer, WXEntryActivity.class);
        assertTrue(entry.isFinishing());
    }
}
