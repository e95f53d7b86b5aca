/*
 * Exercises the five WebView tabs of the home screen: the URL each tab loads first, how each one
 * routes a tapped link (kept in place, sent to another tab, opened in a new activity, or dropped),
 * and its loading, error and offline states. The helpers share the `home` field: openHome must run
 * first, tab switches tabs by clicking a button, tap hands a URL to the tab's WebViewClient, and
 * opens takes the next started activity off Robolectric's queue and checks it. Offline is
 * simulated by clearing the active NetworkInfo and restoring the saved one. Page bridges are
 * called through js, and offMainThread calls them from a separate thread the way a WebView does.
 */
package com.brabenia.lyzbstore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LyLocationActivity;
import com.brabenia.lyzbstore.ui.activity.LyLoginActivity;
import com.brabenia.lyzbstore.ui.activity.LyMyOrderActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static com.brabenia.lyzbstore.V3Screens.js;
import static com.brabenia.lyzbstore.V3Screens.loads;
import static com.brabenia.lyzbstore.V3Screens.retriesFail;
import static com.brabenia.lyzbstore.V3Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five tab pages: their address, links, loading/error/offline states and page bridges. */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentsTest {
    /**
     * A product-detail link. Tests use it both as a tapped link and as the URL in share payloads.
     */
    private static final String DETAIL = "https://shop.example/Product/Detail?id=7";
    /**
     * Set by openHome. Every other helper reads it, so each test opens the home before anything
     * else.
     */
    private LyHomeActivity home;

    @Before
    public void setUp() {
        System.setProperty("store.server", "http://127.0.0.1:9"); // the tab pages call no store server
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
    }

    /**
     * The "allorder" extra picks the tab shown first; every test here passes 0, the shop tab.
     */
    private void openHome(int tab) {
        home = start(new Intent(RuntimeEnvironment.getApplication(), LyHomeActivity.class).putExtra("allorder", tab),
                LyHomeActivity.class);
    }

    /**
     * Clicks the tab button, then idles briefly so the fragment switch runs before the WebView is
     * looked up by id in the whole activity.
     */
    private WebView tab(int button, int webView) {
        home.findViewById(button).performClick();
        idle(10);
        return (WebView) home.findViewById(webView);
    }

    /**
     * Returns the most recent load, including "javascript:" URLs, as in
     * theLoadedHomeTabShowsNoSpinnerWhenShownAgain.
     */
    private static String last(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Every tapped link must be intercepted, meaning shouldOverrideUrlLoading returns true. That
     * holds even for links the tab then loads itself, such as the centre's "Login?" link.
     */
    private static void tap(WebView web, String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        idle(10);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check successive
     * starts in order. A null value means the extra is absent.
     */
    private void opens(Class<?> type, String extra, String value) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void eachTabLoadsItsPageAndRoutesItsLinks() {
        openHome(0);
        WebView shop = (WebView) home.findViewById(R.id.webview_home);
        assertEquals("https://store-api.example/Home/Index", last(shop));
        // The shop routes each kind of link differently. Detail links open the detail screen with
        // the link. SetLocation opens the location screen with no "url" extra. Other Home links
        // open the generic screen. A category link switches to the sort tab.
        tap(shop, DETAIL);
        opens(LyGoodDetailActivity.class, "GoodDetail_url", DETAIL);
        tap(shop, "https://shop.example/Home/SetLocation");
        opens(LyLocationActivity.class, "url", null);
        tap(shop, "https://shop.example/Home/Notice?id=1");
        opens(LyOtherActivity.class, "url", "https://shop.example/Home/Notice?id=1");
        tap(shop, "https://shop.example/Product/ProCategory?id=3");
        assertTrue(home.findViewById(R.id.button_sort).isSelected());

        // The sort tab loads its base ProCategory page without the id. Tapping a category link
        // inside it then loads that link in place.
        WebView sort = (WebView) home.findViewById(R.id.webview_sort);
        assertEquals("https://shop.example/Product/ProCategory", last(sort));
        tap(sort, "https://shop.example/Product/ProCategory?id=3");
        assertEquals("https://shop.example/Product/ProCategory?id=3", last(sort));
        tap(sort, "https://shop.example/Product/List?cid=3");
        opens(LyOtherActivity.class, "url", "https://shop.example/Product/List?cid=3");

        WebView cart = tab(R.id.button_shopcart, R.id.webview_cart);
        // Switching tabs hides the previous fragment rather than removing it, so its WebView and
        // loaded page survive.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("sort").isHidden());
        assertEquals("https://api.shop.example/ShopingCar", last(cart));
        tap(cart, "https://api.shop.example/Member/Login?returnUrl=cart");
        opens(LyLoginActivity.class, "Login_url", "https://api.shop.example/Member/Login?returnUrl=cart");
        tap(cart, "https://api.shop.example/Order/EnsureOrder?ids=7");
        opens(LyMyOrderActivity.class, "MyOrder_url", "https://api.shop.example/Order/EnsureOrder?ids=7");
        tap(cart, "https://api.shop.example/Member/Coupons");
        assertNull("links the cart does not know are dropped", shadowOf(home).getNextStartedActivity());

        WebView me = tab(R.id.button_me, R.id.webview_center);
        assertEquals("https://api.shop.example/Member/PersonalCenter", last(me));
        // "Login?" with a trailing question mark stays in the centre's own WebView, while Register
        // opens the login screen.
        tap(me, "https://api.shop.example/Member/Login?");
        assertEquals("https://api.shop.example/Member/Login?", last(me));
        tap(me, "https://api.shop.example/Member/Register");
        opens(LyLoginActivity.class, "Login_url", "https://api.shop.example/Member/Register");
        tap(me, "https://api.shop.example/Member/Setting");
        opens(LyOtherActivity.class, "url", "https://api.shop.example/Member/Setting");

        WebView group = tab(R.id.btn_spellgroup, R.id.webview_group);
        assertEquals("https://api.store.example/Group/GroupList", last(group));
        tap(group, "https://api.store.example/Group/Detail?id=2");
        opens(LyGoodDetailActivity.class, "GoodDetail_url", "https://api.store.example/Group/Detail?id=2");
    }

    @Test
    public void aLoginReloadsTheGroupPageWhenItIsShownAgain() {
        openHome(0);
        WebView group = tab(R.id.btn_spellgroup, R.id.webview_group);
        tap(tab(R.id.button_me, R.id.webview_center), "https://api.shop.example/Member/PersonalCenter");
        tab(R.id.btn_spellgroup, R.id.webview_group);
        assertEquals(1, shadowOf(group).getReloadInvocations());
    }

    @Test
    public void aSlowPageOffersAgainAndOfflineOffersTheSettings() {
        openHome(0);
        WebView shop = (WebView) home.findViewById(R.id.webview_home);
        idle(21000); // nothing reached 100% within 20 s
        View again = home.findViewById(R.id.btn_load_again);
        assertEquals(View.VISIBLE, again.getVisibility());
        // The same button serves two modes, told apart by its tag. "Again" reloads the page while
        // online; "Set" appears when offline.
        assertEquals("Again", again.getTag(R.string.btn_load));
        again.performClick();
        assertEquals(View.GONE, again.getVisibility());
        // Again hides itself and loads the shop's first URL again.
        assertEquals("https://store-api.example/Home/Index", last(shop));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored further down.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tab(R.id.button_sort, R.id.webview_sort);
        View set = home.findViewById(R.id.btn_load_again_sort);
        View refresh = home.findViewById(R.id.btn_load_refresh_sort);
        assertEquals("Set", set.getTag(R.string.btn_load));
        set.performClick();
        // Offline, Set opens the wireless settings, while refresh only shows a toast asking the
        // user to check the network.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        refresh.performClick();
        assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Once the network is back, refresh hides itself and reloads the sort page's base URL.
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals("https://shop.example/Product/ProCategory", last((WebView) home.findViewById(R.id.webview_sort)));
    }

    @Test
    public void pageBridges() throws Exception {
        openHome(0);
        // ToCall ignores its argument and shows a confirm dialog. Its positive button dials the
        // number with the dashes removed: "4000-123-456" becomes tel:4000123456.
        js((WebView) home.findViewById(R.id.webview_home), "ToCall", "");
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打客服电话 4000-123-456", ((TextView) call.findViewById(R.id.material_message)).getText().toString());
        call.findViewById(R.id.material_positive).performClick();
        assertEquals("tel:4000123456", shadowOf(home).getNextStartedActivity().getData().toString());

        WebView sort = tab(R.id.button_sort, R.id.webview_sort);
        // The sort page's count lands in the home's cart badge, which is shared by every tab.
        js(sort, "UpdateShopItemCount", "3");
        idle(10);
        assertEquals("3", ((TextView) home.findViewById(R.id.txt_cartnumber)).getText().toString());

        WebView cart = tab(R.id.button_shopcart, R.id.webview_cart);
        // ToMainView with "1" switches back to the shop tab.
        js(cart, "ToMainView", "1");
        idle(10);
        assertTrue(home.findViewById(R.id.button_home).isSelected());

        WebView me = tab(R.id.button_me, R.id.webview_center);
        // The share payload is written with single quotes, which the bridge accepts.
        js(me, "ToShare", "{'name':'好货','content':'快来看','pic':'https://shop.example/p.png','url':'" + DETAIL + "'}");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        // The last entry of the share list is the copy-link item, whose text here is "复制连接".
        int copy = board.getListView().getAdapter().getCount() - 1;
        assertEquals("复制连接", board.getListView().getAdapter().getItem(copy).toString());
    }

    /** Each tab page opened offline fails; back online, its refresh button shows the page once it loads. */
    @Test
    public void aTabOpenedOfflineShowsItsPageAfterRefresh() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Going offline before the home opens makes the first load of every tab fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        openHome(0);
        int[][] tabs = { // tab button, its page, its refresh button
                {R.id.button_home, R.id.webview_home, R.id.btn_load_refresh},
                {R.id.button_sort, R.id.webview_sort, R.id.btn_load_refresh_sort},
                {R.id.btn_spellgroup, R.id.webview_group, R.id.btn_load_refresh_group},
                {R.id.button_shopcart, R.id.webview_cart, R.id.btn_load_refresh_cart},
                {R.id.button_me, R.id.webview_center, R.id.btn_load_refresh_center}};
        for (int[] t : tabs) {
            WebView web = tab(t[0], t[1]);
            // A tab whose load failed keeps its WebView GONE. loads(web, true) then ends a load as
            // failed.
            assertEquals(View.GONE, web.getVisibility());
            loads(web, true);
        }
        shadowOf(cm).setActiveNetworkInfo(network);
        // Collects the name of each tab still hidden, so a failure names every broken tab at once
        // rather than only the first.
        java.util.List<String> hidden = new java.util.ArrayList<String>();
        for (int[] t : tabs) {
            WebView web = tab(t[0], t[1]);
            home.findViewById(t[2]).performClick();
            loads(web, false);
            if (web.getVisibility() != View.VISIBLE) {
                hidden.add(home.getResources().getResourceEntryName(t[1]));
            }
        }
        assertEquals("[]", hidden.toString());
    }

    /** Each tab's Again and refresh show the page again: a retry that fails brings the error screen back. */
    @Test
    public void aTabRetriedAfterAFailureShowsItsErrorScreenOrItsPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openHome(0);
        int[][] tabs = { // tab button, its page, its Again button, its refresh button
                {R.id.button_home, R.id.webview_home, R.id.btn_load_again, R.id.btn_load_refresh},
                {R.id.button_sort, R.id.webview_sort, R.id.btn_load_again_sort, R.id.btn_load_refresh_sort},
                {R.id.btn_spellgroup, R.id.webview_group, R.id.btn_load_again_group, R.id.btn_load_refresh_group},
                {R.id.button_shopcart, R.id.webview_cart, R.id.btn_load_again_cart, R.id.btn_load_refresh_cart},
                {R.id.button_me, R.id.webview_center, R.id.btn_load_again_center, R.id.btn_load_refresh_center}};
        for (int[] t : tabs) {
            loads(tab(t[0], t[1]), true);
        }
        shadowOf(cm).setActiveNetworkInfo(network);
        java.util.List<String> wrong = new java.util.ArrayList<String>();
        // For each tab, a retry that fails must bring back the error screen, checked by
        // retriesFail. Then Again must show the page, both after the first failure and after a
        // failure that follows a page already shown.
        for (int[] t : tabs) {
            WebView web = tab(t[0], t[1]);
            View again = home.findViewById(t[2]);
            String name = home.getResources().getResourceEntryName(t[1]);
            retriesFail(web, home.findViewById(t[3]), again, name, wrong);
            again.performClick();
            loads(web, false);
            loads(web, true); // a later load fails after the page has been shown
            again.performClick();
            loads(web, false);
            if (web.getVisibility() != View.VISIBLE) {
                wrong.add(name + ": page hidden after Again");
            }
        }
        assertEquals("[]", wrong.toString());
    }

    /** A load that fails while the 20 s timer's error screen hides the page does not count the next load as failed. */
    @Test
    public void aLoadFailedBehindTheTimersErrorScreenDoesNotFailTheNextOne() {
        // The cart's first load and the centre's retry are both left running into the 20 s timer.
        // The late failures reported after that timer must not make the next successful load count
        // as failed.
        openHome(0);
        WebView cart = tab(R.id.button_shopcart, R.id.webview_cart);
        WebView me = tab(R.id.button_me, R.id.webview_center);
        // The centre loads once successfully, then a later load fails, and Again starts a retry.
        loads(me, false);
        loads(me, true);
        home.findViewById(R.id.btn_load_again_center).performClick();
        idle(21000); // the cart's first load and the center's retry time out
        loads(me, true);
        loads(cart, true);
        tab(R.id.button_shopcart, R.id.webview_cart);
        home.findViewById(R.id.btn_load_again_cart).performClick();
        loads(cart, false);
        assertEquals(View.VISIBLE, cart.getVisibility());
        // Showing the centre tab again reloads it; that load succeeds and must leave the page
        // visible.
        tab(R.id.button_me, R.id.webview_center); // shown again, the center reloads
        loads(me, false);
        assertEquals(View.VISIBLE, me.getVisibility());
    }

    /** The page calls the bridge on a thread of its own; the call dialog and the share board still open. */
    @Test
    public void bridgeCallsFromTheBridgeThreadOpenTheirDialogs() throws Exception {
        openHome(0);
        // Same bridge calls as pageBridges, but made off the main thread. The dialogs must still
        // end up showing once the main looper has run what the calls posted.
        offMainThread((WebView) home.findViewById(R.id.webview_home), "ToCall", "");
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertEquals("是否拨打客服电话 4000-123-456", ((TextView) call.findViewById(R.id.material_message)).getText().toString());

        offMainThread(tab(R.id.button_me, R.id.webview_center), "ToShare",
                "{'name':'好货','content':'快来看','pic':'https://shop.example/p.png','url':'" + DETAIL + "'}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aShareTitleWithAnApostropheIsShared() throws Exception {
        openHome(0);
        WebView me = tab(R.id.button_me, R.id.webview_center);
        // Double-quoted JSON lets the name hold an apostrophe. Clicking the last (copy-link) item
        // must still put the detail link on the clipboard.
        js(me, "ToShare", "{\"name\":\"Tom's\",\"content\":\"c\",\"pic\":\"p\",\"url\":\"" + DETAIL + "\"}");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(board.getListView().getAdapter().getCount() - 1);
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DETAIL, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Coming back to the loaded home tab only asks the page for its cart count: no loading spinner is left. */
    @Test
    public void theLoadedHomeTabShowsNoSpinnerWhenShownAgain() {
        openHome(0);
        WebView shop = (WebView) home.findViewById(R.id.webview_home);
        // The first load is finished before leaving, so coming back only injects the cart-count
        // script and does not start a new load with its spinner.
        loads(shop, false);
        tab(R.id.button_sort, R.id.webview_sort);
        tab(R.id.button_home, R.id.webview_home);
        assertEquals("javascript:GetShopItemCount()", last(shop));
        View spinner = home.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.img_loading);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    /** Calls a bridge method on a thread of its own, as the WebView does, then runs what it posted to the main thread. */
    private static void offMainThread(final WebView web, final String method, final String arg) throws Exception {
        // A one-slot array lets the anonymous thread hand back what it caught, since it cannot
        // assign a local variable.
        final Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    js(web, method, arg);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Unwrapping reports the bridge method's own exception rather than the
                    // reflective wrapper.
                    thrown[0] = e.getCause();
                } catch (Exception e) {
                    thrown[0] = e;
                }
            }
        });
        bridge.start();
        // join makes sure the call has returned and posted its work before idle runs that work on
        // the main thread.
        bridge.join();
        idle(10);
        // Uses the throwable's text as the failure message, so a failing bridge call shows its
        // cause.
        assertNull(String.valueOf(thrown[0]), thrown[0]);
    }
}
