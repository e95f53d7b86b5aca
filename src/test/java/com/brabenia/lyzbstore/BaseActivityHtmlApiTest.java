/*
 * Calls each window.htmlApi bridge method of the generic page screen LyOtherActivity through
 * V3Screens.js. It checks what the app does in return: dialogs, toasts, started intents, clipboard
 * text, EventBus sticky events, JPush state and the URL the WebView loaded last. Every test opens
 * a new screen on PAY_PAGE, whose host and order number reappear in the addresses the page is sent
 * to. tearDown closes all screens, drops the store.server property and resets
 * AppVersionManager.serverVersion, so checkUpdate starts with no known version.
 */
package com.brabenia.lyzbstore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.lyzbstore.ui.activity.LyLoginActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static com.brabenia.lyzbstore.V3Screens.js;
import static com.brabenia.lyzbstore.V3Screens.start;
import static com.brabenia.lyzbstore.V3Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every window.htmlApi method of lyzbstore.base.BaseActivity, on the generic page screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityHtmlApiTest {
    /**
     * Its host and orderno=NO1 carry over into the cancel and order addresses checked below.
     */
    private static final String PAY_PAGE = "https://api.shop.example/Order/Pay?orderno=NO1";

    @Before
    public void setUp() {
        System.setProperty("store.server", "http://127.0.0.1:9"); // the bridge calls no store server
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
        // serverVersion is static, so without this reset a later test would see the "2.0.0" set in
        // pushCallGalleryVersionAndOrders.
        AppVersionManager.serverVersion = "";
    }

    private static LyOtherActivity page() {
        return start(new Intent(RuntimeEnvironment.getApplication(), LyOtherActivity.class).putExtra("url", PAY_PAGE),
                LyOtherActivity.class);
    }

    private static WebView web(LyOtherActivity page) {
        return (WebView) page.findViewById(R.id.webview_other);
    }

    /**
     * Either a page address or a javascript: callback into the page, whichever the bridge loaded
     * last.
     */
    private static String last(LyOtherActivity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static Dialog dialog(String message) {
        // Lets queued main-looper work run, so a dialog posted by the bridge call is showing
        // before its message is compared.
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.material_message)).getText().toString());
        return dialog;
    }

    @Test
    public void shareAndPay() throws Exception {
        final LyOtherActivity page = page();
        js(web(page), "ToShare", "{'name':'好货','content':'快来看','pic':'https://shop.example/p.png','url':'https://shop.example/Product/Detail?id=7'}");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The copy item is the last entry of the share board.
        int copy = board.getListView().getAdapter().getCount() - 1;
        assertEquals("复制连接", board.getListView().getAdapter().getItem(copy).toString());
        shadowOf(board).clickOnItem(copy);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/Product/Detail?id=7", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // no WeChat on this device: the page is told, and the user asked to pay another way
        js(web(page), "ToWeixinPay", URLEncoder.encode("{\"prepayid\":\"P1\",\"orderno\":\"NO1\"}", "utf-8"));
        dialog("您尚未安装微信，请选择其他支付方式");
        // The page learns of the missing app through ShowWxAppPay called with '0'.
        assertEquals("javascript:ShowWxAppPay('0')", last(page));

        // Alipay's stand-in answers "cancelled": the page shows the order's cancel address
        js(web(page), "ToAliPay", URLEncoder.encode("{\"orderNumber\":\"NO1\",\"body\":\"好货\",\"price\":\"9.90\",\"serverUrl\":\"https://api.shop.example/notify\"}", "utf-8"));
        // The payment result arrives later, so the test polls until the page is sent to the cancel
        // address.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return last(page).contains("PayCancel");
            }
        });
        // The double slash comes from joining the host with a path that already starts with one;
        // NO1 is the order number carried over from the pay page.
        assertEquals("https://api.shop.example//Order/PayCancel?orderno=NO1", last(page));
        assertEquals("支付宝支付已取消", ShadowToast.getTextOfLatestToast());

        js(web(page), "OrderToBack");
        // Confirming the leave dialog sends the page to the waiting-for-payment order list.
        dialog("真的要离开订单支付页面?").findViewById(R.id.material_positive).performClick();
        assertEquals("https://api.shop.example/Order/WaitPaymentOrder", last(page));
    }

    @Test
    public void pushCallGalleryVersionAndOrders() throws Exception {
        LyOtherActivity page = page();
        // "1" stops JPush and reports the new state back through SetMessage('0'); "0" resumes push
        // and reports '1'.
        js(web(page), "SetPush", "1");
        idle(10);
        assertTrue(JPushInterface.isPushStopped(page));
        assertEquals("javascript:SetMessage('0')", last(page));
        js(web(page), "SetPush", "0");
        idle(10);
        assertEquals(false, JPushInterface.isPushStopped(page));
        assertEquals("javascript:SetMessage('1')", last(page));

        js(web(page), "ToCall", "");
        // Confirming starts a dial intent, not a call, with the number's dashes removed.
        dialog("是否拨打客服电话 4000-000-000").findViewById(R.id.material_positive).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());

        js(web(page), "ToGallery", "3");
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // MaxSelectNum carries the requested count to the image selector; isJudgePostImg is true
        // after ToGallery and false after ToRefundGallery.
        assertEquals(3, picker.getIntExtra("MaxSelectNum", 0));
        assertTrue(page.isJudgePostImg());
        js(web(page), "ToRefundGallery", "2");
        assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("MaxSelectNum", 0));
        assertEquals(false, page.isJudgePostImg());

        js(web(page), "checkUpdate");
        // With serverVersion empty, the check fails at once with a toast; once it is "2.0.0", the
        // update dialog shows instead.
        assertEquals("获取版本信息失败", ShadowToast.getTextOfLatestToast());
        AppVersionManager.serverVersion = "2.0.0";
        js(web(page), "checkUpdate");
        idle(10);
        assertEquals("更新提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.material_title)).getText().toString());

        // Unlike tab 3 in leavingThePage, tab 4 keeps this screen and loads the all-status
        // wait-deliver order list in it.
        js(web(page), "ToMainView", "4");
        idle(10);
        assertEquals("https://api.shop.example/Order/WaitDeliverOrder?Status=all", last(page));
    }

    @Test
    public void leavingThePage() throws Exception {
        LyOtherActivity page = page();
        js(web(page), "updateToBack", "https://api.shop.example/Member/PersonalCenter");
        // getStickyEvent returns the newest sticky MsgEvent, so each check sees only the event
        // from the call just made.
        assertEquals(1005, EventBus.getDefault().getStickyEvent(MsgEvent.class).getMsgCode());
        assertTrue(page.isFinishing());

        page = page();
        js(web(page), "ToMainView", "3");
        assertEquals(1004, EventBus.getDefault().getStickyEvent(MsgEvent.class).getMsgCode());
        assertTrue(page.isFinishing());

        page = page();
        // Logout opens the login screen with the login address, sets the isHomeToRefresh
        // preference and finishes this screen.
        js(web(page), "Logout");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LyLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://api.shop.example//Member/Login?", login.getStringExtra("Login_url"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(page).getBoolean("isHomeToRefresh", false));
        assertTrue(page.isFinishing());
    }
}
