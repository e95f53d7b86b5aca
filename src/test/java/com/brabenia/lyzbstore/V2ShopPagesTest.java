package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StoreServer;

/** The event page and the product introduction pages load what they are given; an event link opens the product. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ShopPagesTest {
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventPageLinkOpensProduct() throws Exception {
        // as the V2 home opens a type-3 advert: its Nums as "url", its Name as "Name"
        Intent intent = V2Support.intentFor("com.brabenia.lyzbstore.LyEventActivity")
                .putExtra("url", server.url() + "/Event/Page?id=1").putExtra("Name", "限时活动");
        Activity a = Robolectric.buildActivity(LyEventActivity.class, intent).setup().get();
        assertEquals("限时活动", ((TextView) a.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.webview_wv);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "/Event/Page?id=1&App=1", loaded);

        // the WebView loads nothing here: the page is fetched as it would load, and its first link tapped
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(get(loaded));
        assertTrue(link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity", detail.getComponent().getClassName());
        assertEquals("https://shop.example/Product/Detail?id=P001", detail.getStringExtra("GoodDetail_url"));
    }

    @Test
    public void introductionPageLoadsAndIgnoresLinks() throws Exception {
        // as the V2 detail page opens its "payment and delivery" part: the product's PayURL, page 2
        String pay = server.url() + "/Product/Intro?code=P001&part=pay";
        Intent intent = V2Support.intentFor("com.brabenia.lyzbstore.LyProductIntroduceActivity")
                .putExtra("url", pay).putExtra("page", 2);
        Activity a = Robolectric.buildActivity(LyProductIntroduceActivity.class, intent).setup().get();
        assertEquals("支付及配送范围", ((TextView) a.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.webview_wv);
        assertEquals(pay, shadowOf(web).getLastLoadedUrl());
        // the wait dialog shows while the page loads and closes when it is finished
        shadowOf(web).getWebViewClient().onPageStarted(web, pay, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, pay);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/Product/Detail?code=P003"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
