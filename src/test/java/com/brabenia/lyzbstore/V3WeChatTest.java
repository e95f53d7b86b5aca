/*
 * Plays WeChat's side of the app's integration under Robolectric, with a fake installed
 * com.tencent.mm package, a refresh broadcast and hand-built answer intents. The first test checks
 * that the app broadcasts a register request carrying Constants.APP_ID, and that an exported
 * WXEntryActivity finishes on a share reply. The second starts a WeChat payment from the order
 * page, reuses the intent the app started as WeChat's answer into WXPayEntryActivity, and expects
 * the page to load the cancel address.
 */
package com.brabenia.lyzbstore;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.brabenia.lyzbstore.ui.activity.LyMyOrderActivity;
import com.brabenia.lyzbstore.wechat.Constants;
import com.brabenia.lyzbstore.wxapi.WXEntryActivity;
import com.brabenia.lyzbstore.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static com.brabenia.lyzbstore.V3Screens.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's broadcast registers the app; WeChat's answer to a share closes WXEntryActivity.
 * WeChat's answer to a payment (cancelled) reaches the order page through WXPayEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class V3WeChatTest {

    @After
    public void tearDown() {
        V3Screens.closeAll();
    }

    /**
     * Adds a PackageInfo for com.tencent.mm to the shadow package manager so the app sees WeChat
     * as installed, then returns the application.
     */
    private static Application installWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        return app;
    }

    @Test
    public void registersOnWeChatsBroadcastAndClosesOnItsAnswer() {
        Application app = installWeChat();

        // WeChat, when it starts, asks every app to register again
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Idles before reading the sent broadcasts so the receiver has had its turn to answer.
        idle(10);
        Intent register = null;
        // Keeps the last matching register broadcast; if none was sent, register stays null and
        // the assertion below throws NullPointerException.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                register = sent;
            }
        }
        // the app's AppRegister registers the app's own id
        assertEquals(Constants.APP_ID, Uri.parse(register.getStringExtra("_mmessage_content")).getQueryParameter("appid"));

        // WeChat answers a share by starting <package>.wxapi.WXEntryActivity
        Intent answer = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        // Must be exported, since WeChat is another app and Android only lets other apps start
        // exported activities.
        assertTrue(app.getPackageManager().resolveActivity(answer, 0).activityInfo.exported);
        answer.putExtra("_mmessage_appPackage", "com.tencent.mm");
        answer.putExtra("_wxapi_command_type", 2);
        answer.putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity entry = V3Screens.start(answer, WXEntryActivity.class);
        // isFinishing right after start means the entry activity finished while it was being
        // created.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aWeChatPaymentTheUserCancelsEndsOnTheOrdersCancelPage() throws Exception {
        Application app = installWeChat();
        // the cart's "check out" opens the order page
        LyMyOrderActivity order = V3Screens.start(new Intent(app, LyMyOrderActivity.class)
                .putExtra("MyOrder_url", "https://api.shop.example/Order/EnsureOrder?ids=7"), LyMyOrderActivity.class);
        WebView web = (WebView) order.findViewById(R.id.webview_my_order);
        // The payment parameters go to the page call as URL-encoded JSON; the orderno NO1
        // reappears in the expected cancel address.
        js(web, "ToWeixinPay", URLEncoder.encode("{\"prepayid\":\"P1\",\"orderno\":\"NO1\"}", "utf-8"));

        // WeChat answers by starting <package>.wxapi.WXPayEntryActivity
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertTrue(app.getPackageManager().resolveActivity(answer, 0).activityInfo.exported);
        // WXPayEntryActivity also finishes during creation and passes the result on.
        assertTrue(V3Screens.start(answer, WXPayEntryActivity.class).isFinishing());
        idle(10);
        // A cancelled payment ends on PayCancel carrying the orderno from the payment parameters.
        assertEquals("https://api.shop.example/Order/PayCancel?orderno=NO1", shadowOf(web).getLastLoadedUrl());
    }
}
