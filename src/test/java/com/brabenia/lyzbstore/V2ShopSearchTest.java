/*
 * Drives the V2 search screen against a local store server: hot keys and results arrive from
 * server replies, which V2Support.waitFor waits for on the main looper. Searches go by tapped hot
 * key or typed text, with the results paged. Each search also adds a history entry, which a newly
 * opened screen reads back. The V1 settings screen's log-out must empty that history, and an empty
 * query must leave both the results and the history empty.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brabenia.activitys.LySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeSet;

import server.StoreServer;

/**
 * Hot keys, a search by hot key and by typed text with paging, the history kept in
 * the database (listed on the next visit, cleared by the V1 settings' log-out), an empty query refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ShopSearchTest {
    /**
     * Started before and stopped after each test, so each test runs against its own server.
     */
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
    public void hotKeyAndTypedSearchPagedKeptInHistory() throws Exception {
        final Activity a = open();
        final AdapterView<?> keys = (AdapterView<?>) a.findViewById(R.id.key_listview);
        // The hot keys come from the server, five of them; the history list starts empty.
        V2Support.waitFor(() -> keys.getAdapter().getCount() == 5);
        assertEquals(0, ((ListView) a.findViewById(R.id.default_listview)).getAdapter().getCount());
        keys.performItemClick(null, 1, 1); // 大米
        final GridView grid = (GridView) a.findViewById(R.id.sreach_gridview);
        // names joins the grid's product names with commas, in order.
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).equals("五常大米10kg"));

        ((EditText) a.findViewById(R.id.search_et)).setText("购物卡");
        a.findViewById(R.id.search_bt).performClick();
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).equals("超市购物卡100元,超市购物卡500元"));
        // Both cards are already on page 1, so pulling up for the next page brings nothing new and
        // a toast saying all data is loaded.
        V2ShopCategoryTest.pullUp(a.findViewById(R.id.sort_refreshview));
        V2Support.waitFor(() -> "已加载全部数据~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("超市购物卡100元,超市购物卡500元", V2ShopCategoryTest.names(grid));
        ((EditText) a.findViewById(R.id.search_et)).setText("T恤"); // a new search starts again at page 1
        a.findViewById(R.id.search_bt).performClick();
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).startsWith("纯棉圆领T恤"));
        ((EditText) a.findViewById(R.id.search_et)).setText("购物卡");
        a.findViewById(R.id.search_bt).performClick();
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).equals("超市购物卡100元,超市购物卡500元"));
        // Position 1 is the second card, whose detail address names product p9.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("https://shop.example/Product/Detail?id=p9", detail.getStringExtra("GoodDetail_url"));

        Activity again = open();
        // The searches were 大米, 购物卡, T恤 and 购物卡 again; compared as a set, the repeated query
        // counts once, giving three entries.
        assertEquals(new TreeSet<>(Arrays.asList("大米", "购物卡", "T恤")), history(again));

        // V1's log-out clears the history; V1 keeps its logged-in flag in the app map (no built V1 screen logs in).
        LySettingActivity settings = Robolectric.buildActivity(LySettingActivity.class,
                V2Support.intentFor("com.brabenia.activitys.LySettingActivity")).setup().get();
        ((com.brabenia.lyzbstore.LyzbApplication) settings.getApplication()).getAppMap().put("saveTime", "true");
        // Tapping exit shows a confirm dialog; its sure button performs the log-out.
        settings.findViewById(R.id.exit_tv).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.sure_tv).performClick();
        // A fresh screen reads the now empty history.
        assertEquals(new TreeSet<String>(), history(open()));
    }

    @Test
    public void emptyQueryRefused() throws Exception {
        Activity a = open();
        // With no text typed, the server replies that parameter t is missing.
        a.findViewById(R.id.search_bt).performClick();
        V2Support.waitFor(() -> "缺少参数：t~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((GridView) a.findViewById(R.id.sreach_gridview)).getAdapter().getCount());
        // The refused query leaves no history entry.
        assertEquals(new TreeSet<String>(), history(open()));
    }

    /** The search screen as LyChildrenSortActivity opens it. */
    private static Activity open() {
        // The content extra is empty, so the screen opens with no query in the search box.
        Intent intent = V2Support.intentFor("com.brabenia.lyzbstore.LySreachShopActivity").putExtra("content", "");
        return Robolectric.buildActivity(LySreachShopActivity.class, intent).setup().get();
    }

    /**
     * Reads the history list into a sorted set, which drops both order and duplicates.
     */
    private static TreeSet<String> history(Activity a) {
        ListView l = (ListView) a.findViewById(R.id.default_listview);
        TreeSet<String> s = new TreeSet<String>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) s.add((String) l.getAdapter().getItem(i));
        return s;
    }
}
