/*
 * Follows the home screen's locating. Once its page has loaded and the user allows locating, the
 * province found sets the default_location preference and is passed to the page, unless the
 * province is not one the app lists. A failed attempt offers the city picker, whose choice comes
 * back as an activity result. Each test sets the province the location library returns through the
 * amap.location.province property, and leaves it unset to make locating fail. The last test opens
 * the picker with no network and checks that a refresh still lets the page's choice through.
 */
package com.brabenia.lyzbstore;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LyLocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static com.brabenia.lyzbstore.V3Screens.js;
import static com.brabenia.lyzbstore.V3Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's location (AMap stand-in) or its failure, and the city picker's choice. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private LyHomeActivity home;
    private WebView shop;

    @Before
    public void setUp() {
        System.setProperty("store.server", "http://127.0.0.1:9"); // locating calls no store server
        // Each test gets a new home screen and its webview_home page.
        home = start(new Intent(RuntimeEnvironment.getApplication(), LyHomeActivity.class), LyHomeActivity.class);
        shop = (WebView) home.findViewById(R.id.webview_home);
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
        System.clearProperty("amap.location.province");
    }

    /** The home page loads (the app loads it a second time) and asks whether it may locate. */
    private Dialog pageLoadedAndAsked() {
        // Each load is acted out by calling the WebView's clients by hand: page started, then
        // progress at 100.
        for (int load = 0; load < 2; load++) {
            shadowOf(shop).getWebViewClient().onPageStarted(shop, "https://store-api.example/Home/Index", null);
            shadowOf(shop).getWebChromeClient().onProgressChanged(shop, 100);
        }
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否允许定位到当前位置?", ((TextView) ask.findViewById(R.id.material_message)).getText().toString());
        return ask;
    }

    private String city() {
        // Returns "" when no city was stored, which the test with a province outside the list
        // expects.
        return PreferenceManager.getDefaultSharedPreferences(home).getString("default_location", "");
    }

    @Test
    public void aFixSetsTheCity() {
        System.setProperty("amap.location.province", "四川省");
        pageLoadedAndAsked().findViewById(R.id.material_positive).performClick();
        idle(10);
        // The stored city drops the province suffix: "四川省" is kept as "四川".
        assertEquals("四川", city());
        assertEquals("javascript:SetLocation('四川')", shadowOf(shop).getLastLoadedUrl());
        // Storing a city reloads the home page exactly once.
        assertEquals(1, shadowOf(shop).getReloadInvocations());
    }

    @Test
    public void aFixOutsideTheListedProvincesStoresNoCity() {
        System.setProperty("amap.location.province", "Bayern");
        pageLoadedAndAsked().findViewById(R.id.material_positive).performClick();
        idle(10);
        assertEquals("", city());
        // With no city stored, the page is not reloaded either.
        assertEquals(0, shadowOf(shop).getReloadInvocations());
    }

    @Test
    public void aFailedFixLetsTheUserPickACity() throws Exception {
        // The province property is not set here, so locating fails and a second dialog offers
        // manual choice.
        pageLoadedAndAsked().findViewById(R.id.material_positive).performClick();
        idle(10);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("定位失败,请手动选择城市进行定位", ((TextView) failed.findViewById(R.id.material_message)).getText().toString());
        failed.findViewById(R.id.material_positive).performClick();

        Intent pick = shadowOf(home).getNextStartedActivity();
        // The started intent is run as the picker screen, which loads its own location page.
        LyLocationActivity picker = start(pick, LyLocationActivity.class);
        WebView page = (WebView) picker.findViewById(R.id.webview_location);
        assertEquals("https://shop.example/Home/SetLocation", shadowOf(page).getLastLoadedUrl());
        // SelLocation finishes the picker with CODE_LOCATION_RESULT and the city in the result's
        // "location" extra.
        js(page, "SelLocation", "成都");
        assertTrue(picker.isFinishing());
        assertEquals(LyLocationActivity.CODE_LOCATION_RESULT, shadowOf(picker).getResultCode());

        // The picker's result is handed back to the home by hand, with the same request intent, as
        // Android would do on return.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("成都", city());
        assertEquals("javascript:SetLocation('成都')", shadowOf(shop).getLastLoadedUrl());
    }

    /** The picker opened offline; the network comes back and the user refreshes: the page's choice arrives. */
    @Test
    public void aPickerOpenedOfflineWorksAfterRefresh() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is gone only while the picker starts and is restored right after, so the
        // refresh below runs online.
        shadowOf(cm).setActiveNetworkInfo(null);
        LyLocationActivity picker = start(new Intent(home, LyLocationActivity.class), LyLocationActivity.class);
        shadowOf(cm).setActiveNetworkInfo(online);
        picker.findViewById(R.id.btn_load_refresh_location).performClick();
        js((WebView) picker.findViewById(R.id.webview_location), "SelLocation", "成都");
        assertTrue(picker.isFinishing());
        assertEquals("成都", shadowOf(picker).getResultIntent().getStringExtra("location"));
    }
}
