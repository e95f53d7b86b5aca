/*
 * Checks how each single-page web screen routes the links its WebView is asked to load, how it
 * shows loading, offline and error states, and how it leaves. open starts a screen with its
 * address extra, tap sends a link through the WebViewClient's shouldOverrideUrlLoading, and next
 * checks the intent a tap started. Error paths are driven by calling the WebViewClient and
 * WebChromeClient callbacks directly, and by setting the shadow ConnectivityManager's active
 * network to null. The last test repeats the offline-then-retry path over five screens and
 * collects failures instead of stopping at the first one.
 */
package com.brabenia.lyzbstore;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyLoginActivity;
import com.brabenia.lyzbstore.ui.activity.LyLogisticsActivity;
import com.brabenia.lyzbstore.ui.activity.LyMyOrderActivity;
import com.brabenia.lyzbstore.ui.activity.LyOrderDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static com.brabenia.lyzbstore.V3Screens.loads;
import static com.brabenia.lyzbstore.V3Screens.retriesFail;
import static com.brabenia.lyzbstore.V3Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail, login, my-order, order-detail and logistics screens: address, links, states, back. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Also used as the address for every screen in the retry loop, since only the screen's own
     * handling is checked there.
     */
    private static final String DETAIL = "https://shop.example/Product/Detail?id=7";

    @Before
    public void setUp() {
        System.setProperty("store.server", "http://127.0.0.1:9"); // these screens call no server
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
    }

    /**
     * Puts url under the given extra name and starts the activity through V3Screens.start.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, String extra, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, url);
        return start(intent, type);
    }

    /** The page's link, as the WebView hands it to the screen. */
    private static void tap(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The screen must take over every tapped link itself, either loading it in place or
        // starting another screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
    }

    /**
     * Pops the next started intent and checks its target class and its string extra; if nothing
     * was started, this throws NullPointerException.
     */
    private static Intent next(android.app.Activity activity, Class<?> type, String extra, String value) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
        return intent;
    }

    @Test
    public void goodDetail() {
        LyGoodDetailActivity detail = open(LyGoodDetailActivity.class, "GoodDetail_url", DETAIL);
        WebView web = (WebView) detail.findViewById(R.id.webview_detail);
        ShadowWebView page = shadowOf(web);
        // On creation the screen loads its extra unchanged.
        assertEquals(DETAIL, page.getLastLoadedUrl());

        tap(web, "https://api.shop.example/Member/ShippingAddressSourceManage?id=7");
        // Address-management links stay inside the same WebView.
        assertEquals("https://api.shop.example/Member/ShippingAddressSourceManage?id=7", page.getLastLoadedUrl());
        tap(web, "https://api.shop.example/Member/Login?returnUrl=detail");
        next(detail, LyLoginActivity.class, "Login_url", "https://api.shop.example/Member/Login?returnUrl=detail");
        tap(web, "https://api.shop.example/Order/EnsureOrder?id=7");
        next(detail, LyMyOrderActivity.class, "MyOrder_url", "https://api.shop.example/Order/EnsureOrder?id=7");
        tap(web, "https://store-api.example/Home/Index");
        // A home link on another host closes the detail with result code 997.
        assertEquals(997, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void loginLeavesForTheHomeTab() {
        // The doubled slash is kept as is, because the loaded address must match exactly.
        String login = "https://api.shop.example//Member/Login?";
        LyLoginActivity screen = open(LyLoginActivity.class, "Login_url", login);
        WebView web = (WebView) screen.findViewById(R.id.webview_login);
        assertEquals(login, shadowOf(web).getLastLoadedUrl());
        // Progress 100 ends loading: the spinner hides and the screen then runs a SetPhoneInfo
        // script whose first argument is 'Android'.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_loading).getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:SetPhoneInfo('Android'"));

        tap(web, "https://api.shop.example/Member/Register");
        assertEquals("https://api.shop.example/Member/Register", shadowOf(web).getLastLoadedUrl());
        tap(web, "https://api.shop.example/Member/PersonalCenter");
        // The event is sticky, so a screen that registers later can still read code 1001.
        assertEquals(1001, EventBus.getDefault().getStickyEvent(MsgEvent.class).getMsgCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myOrderOpensProductsAndBackLeaves() {
        String order = "https://api.shop.example/Order/EnsureOrder?id=7";
        LyMyOrderActivity screen = open(LyMyOrderActivity.class, "MyOrder_url", order);
        WebView web = (WebView) screen.findViewById(R.id.webview_my_order);
        assertEquals(order, shadowOf(web).getLastLoadedUrl());
        tap(web, DETAIL);
        next(screen, LyGoodDetailActivity.class, "GoodDetail_url", DETAIL);
        tap(web, "https://api.shop.example/Member/ShippingAddress");
        assertEquals("https://api.shop.example/Member/ShippingAddress", shadowOf(web).getLastLoadedUrl());

        // Back finishes this screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orderDetailOfflineOffersTheSettingsAndOpensLogistics() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen start offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        String order = "https://api.shop.example/Order/OrderDetail?id=9";
        LyOrderDetailActivity screen = open(LyOrderDetailActivity.class, "Order_url", order);
        WebView web = (WebView) screen.findViewById(R.id.webview_order);
        // Even offline, the address is loaded, but the WebView is hidden and the action bar is
        // shown.
        assertEquals(order, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.actionbar_order).getVisibility());
        View again = screen.findViewById(R.id.btn_load_again_order);
        // The tag under R.string.btn_load picks what the button does: "Set" when offline opens the
        // wireless settings, and "Again" after an error reloads.
        assertEquals("Set", again.getTag(R.string.btn_load));
        again.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // Links still route to other screens while offline.
        tap(web, "https://api.shop.example/Order/LogisticsTracking?no=9");
        next(screen, LyLogisticsActivity.class, "url", "https://api.shop.example/Order/LogisticsTracking?no=9");
    }

    @Test
    public void logisticsLoadErrorOffersAgain() {
        String track = "https://api.shop.example/Order/LogisticsTracking?no=9";
        LyLogisticsActivity screen = open(LyLogisticsActivity.class, "url", track);
        WebView web = (WebView) screen.findViewById(R.id.webview_logistics);
        assertEquals(track, shadowOf(web).getLastLoadedUrl());
        tap(web, "https://api.shop.example/Order/Other");
        assertEquals("https://api.shop.example/Order/Other", shadowOf(web).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error only shows once progress reaches 100.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", track);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        View again = screen.findViewById(R.id.btn_load_again_logistics);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals("Again", again.getTag(R.string.btn_load));
        assertEquals(View.GONE, web.getVisibility());
        // Again hides itself and reloads the tracking address.
        again.performClick();
        assertEquals(View.GONE, again.getVisibility());
        assertEquals(track, shadowOf(web).getLastLoadedUrl());

        // Posting MsgEvent 1005 closes the logistics screen.
        EventBus.getDefault().post(new MsgEvent(1005));
        assertTrue(screen.isFinishing());
    }

    /** Opened offline, the network comes back, refresh: a reload that hangs ends in the timeout screen. */
    @Test
    public void orderDetailRefreshAfterOfflineStartTimesOut() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after starting offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        String order = "https://api.shop.example/Order/OrderDetail?id=9";
        LyOrderDetailActivity screen = open(LyOrderDetailActivity.class, "Order_url", order);
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.findViewById(R.id.btn_load_refresh_order).performClick();
        // No load callback is ever fired, so the reload hangs; idling 21000 runs the clock until
        // the screen gives up and shows Again.
        V3Screens.idle(21000);
        View again = screen.findViewById(R.id.btn_load_again_order);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals("Again", again.getTag(R.string.btn_load));
    }

    /** A load error, then Again once the network is back: the page shows, not the error screen. */
    @Test
    public void goodDetailAgainAfterALoadErrorShowsThePage() {
        LyGoodDetailActivity detail = open(LyGoodDetailActivity.class, "GoodDetail_url", DETAIL);
        WebView web = (WebView) detail.findViewById(R.id.webview_detail);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", DETAIL);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        View again = detail.findViewById(R.id.btn_load_again_detail);
        assertEquals("Again", again.getTag(R.string.btn_load));
        again.performClick();
        // The shadow WebView does no real load, so the test fires the page start and its
        // completion itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, DETAIL, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, again.getVisibility());
    }

    /** Opened offline, the network comes back: refresh and Again show the page, so a retry that fails offers Again. */
    @Test
    public void aScreenRetriedAfterAFailureShowsItsErrorScreenOrItsPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Each row holds the activity class, its address extra, and the ids of its WebView, Again
        // button and refresh button.
        Object[][] screens = { // screen, its address extra, its page, its Again button, its refresh button
                {LyOtherActivity.class, "url", R.id.webview_other, R.id.btn_load_again_other, R.id.btn_load_refresh_other},
                {LyGoodDetailActivity.class, "GoodDetail_url", R.id.webview_detail, R.id.btn_load_again_detail, R.id.btn_load_refresh_detail},
                {LyOrderDetailActivity.class, "Order_url", R.id.webview_order, R.id.btn_load_again_order, R.id.btn_load_refresh_order},
                {LyMyOrderActivity.class, "MyOrder_url", R.id.webview_my_order, R.id.btn_load_again_my_order, R.id.btn_load_refresh_my_order},
                {LyLogisticsActivity.class, "url", R.id.webview_logistics, R.id.btn_load_again_logistics, R.id.btn_load_refresh_logistics}};
        // Collects one message per failing screen, so a single run reports every screen that
        // misbehaves.
        java.util.List<String> wrong = new java.util.ArrayList<String>();
        for (Object[] s : screens) {
            // Each screen is opened offline, and the network comes back only after its first load.
            shadowOf(cm).setActiveNetworkInfo(null);
            android.app.Activity screen = open(((Class<?>) s[0]).asSubclass(android.app.Activity.class), (String) s[1], DETAIL);
            WebView web = (WebView) screen.findViewById((Integer) s[2]);
            View again = screen.findViewById((Integer) s[3]);
            String name = screen.getClass().getSimpleName();
            loads(web, true);
            shadowOf(cm).setActiveNetworkInfo(online);
            // A refresh whose retry fails must offer Again; retriesFail records any mismatch in
            // wrong under the screen's name.
            retriesFail(web, screen.findViewById((Integer) s[4]), again, name, wrong);
            again.performClick();
            loads(web, false);
            // After Again with a successful load, the page must be visible and Again hidden.
            if (web.getVisibility() != View.VISIBLE || again.getVisibility() != View.GONE) {
                wrong.add(name + ": page hidden after Again");
            }
        }
        // "[]" means all five screens passed.
        assertEquals("[]", wrong.toString());
    }
}
