package com.brabenia.lyzbstore.v1shop;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.List;

import server.StoreServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the V1 shopping tests. */
final class V1ShopSupport {

    private V1ShopSupport() {
    }

    /** Logs the user in through V1's login screen. */
    static void login(StoreServer server, String name) throws Exception {
        com.brabenia.V1Support.login(name, server.user(name).password);
    }

    /** An unpaid order of the user's default address, made the way the order page makes it. */
    static String order(StoreServer server, String name, String... skuQty) throws Exception {
        String c = server.certificateFor(name);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < skuQty.length; i += 2) {
            api(server, "AddToCart", "certificate", c, "ProductID", skuQty[i], "CommodityId", skuQty[i], "Total", skuQty[i + 1], "Ticket", "0");
            ids.append(i == 0 ? "" : ",").append(skuQty[i]);
        }
        String reply = api(server, "CreateOrder", "certificate", c, "ids", ids.toString(), "strRemark", "",
                "strAddressId", server.addresses(name).get(0).id);
        return new org.json.JSONObject(reply).getString("OrderNo");
    }

    /**
     * Sets up server state the way another screen of the store would (the product pages add
     * favourites and cart lines): one form call to /baseapi/<method>, name/value pairs.
     */
    static String api(StoreServer server, String method, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder("token=000");
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/baseapi/" + method).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return reply;
    }

    /**
     * Runs the main looper until the condition holds (the server's replies arrive on it). The
     * clock moves on 10 ms a turn, so messages held behind a pending frame run too.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Takes the screen away and back, as a return from the product page does, then gives a reply
     * time to arrive, were one asked for.
     */
    static void backFromAProduct(org.robolectric.android.controller.ActivityController<?> c) throws Exception {
        c.pause().stop().restart().start().resume();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Waits until the product grid's rows show these names, in this order. */
    static void waitNames(final AdapterView<?> grid, final String... names) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(grid, com.brabenia.lyzbstore.R.id.grid_item_title_tv).equals(java.util.Arrays.asList(names));
            }
        });
    }

    /** The text of the view id in each row the adapter view's adapter makes. */
    static List<String> rows(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
