/*
 * Drives the category pages against the local store server. importedFruit hosts the groups
 * fragment for category c1 in a bare FragmentActivity, waits for its two group rows, taps the
 * first cell and returns the Intent that tap started. The tests build the product list from that
 * Intent, read the grid with names and ask for the next page with pullUp. They check the sort
 * order, the price filter popup, the all-loaded toast and the detail Intent.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.fragment.SortSecondFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * A level-1 category's groups (fragment.SortSecondFragment, whose V2 host is a
 * left-out copy, so a plain FragmentActivity hosts it), then a group's products with the price
 * sort, the price-range filter and paging, and a product opening the V3 detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ShopCategoryTest {
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows the groups of category c1 and taps 新鲜水果 > 进口水果; returns the Intent that tap starts. */
    private static Intent importedFruit() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SortSecondFragment groups = new SortSecondFragment();
        Bundle args = new Bundle();
        // The fragment takes the category to load from its "secondId" argument.
        args.putString("secondId", "c1");
        groups.setArguments(args);
        // commitNow attaches the fragment at once, so its list can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, groups).commitNow();
        final ListView rows = (ListView) host.findViewById(R.id.sort_second_lsirtview);
        // Both counts are awaited because getChildAt below needs the two rows laid out, not only
        // loaded.
        V2Support.waitFor(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);
        assertEquals("粮油调味", ((TextView) rows.getChildAt(1).findViewById(R.id.fragment_item_tv)).getText().toString());
        GridView cells = (GridView) rows.getChildAt(0).findViewById(R.id.fragment_item_grid);
        cells.performItemClick(null, 0, 0); // 新鲜水果 > 进口水果
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void groupsThenProductsSortedFilteredPagedAndOpened() throws Exception {
        Intent next = importedFruit();
        assertEquals("com.brabenia.lyzbstore.LyChildrenSortActivity", next.getComponent().getClassName());

        final Activity sort = Robolectric.buildActivity(LyChildrenSortActivity.class, next).setup().get();
        assertEquals("进口水果", ((TextView) sort.findViewById(R.id.title)).getText().toString());
        final GridView grid = (GridView) sort.findViewById(R.id.sort_gridview);
        // The two products first come in the server's order; the price sort then reverses them,
        // cheapest first.
        V2Support.waitFor(() -> names(grid).equals("智利车厘子2kg,泰国山竹1kg"));
        sort.findViewById(R.id.sort_price_tv).performClick(); // cheapest first
        V2Support.waitFor(() -> names(grid).equals("泰国山竹1kg,智利车厘子2kg"));

        sort.findViewById(R.id.sort_filter_tv).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) popup.findViewById(R.id.poup_gridview)).performItemClick(null, 1, 1); // 100以下
        popup.findViewById(R.id.popup_ok_bt).performClick();
        // Of the two, only 泰国山竹1kg falls under 100, so it is the only product left.
        V2Support.waitFor(() -> names(grid).equals("泰国山竹1kg"));

        // With one product shown, the next page is empty: the screen shows the all-loaded toast
        // and the grid keeps its single item.
        pullUp(sort.findViewById(R.id.sort_refreshview)); // next page
        V2Support.waitFor(() -> "已加载全部数据~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("泰国山竹1kg", names(grid));

        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(sort).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity", detail.getComponent().getClassName());
        // The detail Intent carries the product's page URL built from its id, p2 for the product
        // left by the filter.
        assertEquals("https://shop.example/Product/Detail?id=p2", detail.getStringExtra("GoodDetail_url"));
    }

    /** A finger drags the list up across most of its height: the pull-up that loads the next page. */
    static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Worked example: for a view 1000 pixels high, the drag runs from y 900 through 500 to
        // 100, at the middle of its width.
        int x = v.getWidth() / 2, from = v.getHeight() * 9 / 10, to = v.getHeight() / 10;
        // All four events share the down time t and their event times rise by 50 ms each, so the
        // view reads them as one gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** The names the grid shows, in order. */
    static String names(GridView grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built from the adapter rather than read from the grid's children, so items
            // that are not on screen are named too.
            View cell = grid.getAdapter().getView(i, null, grid);
            b.append(i > 0 ? "," : "").append(((TextView) cell.findViewById(R.id.grid_item_title_tv)).getText());
        }
        return b.toString();
    }

    @Test
    public void priceBeyondIntIsNoBound() throws Exception {
        // importedFruit is reused here only for the Intent that opens the product list.
        final Activity sort = Robolectric.buildActivity(LyChildrenSortActivity.class, importedFruit()).setup().get();
        final GridView grid = (GridView) sort.findViewById(R.id.sort_gridview);
        V2Support.waitFor(() -> grid.getAdapter().getCount() == 2);
        sort.findViewById(R.id.sort_filter_tv).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.min_et)).setText("100");
        ((TextView) popup.findViewById(R.id.max_et)).setText("99999999999");
        popup.findViewById(R.id.popup_ok_bt).performClick(); // no crash: the too large maximum is no bound
        // With a minimum of 100 and no maximum, only 智利车厘子2kg is left, the one product not under
        // 100.
        V2Support.waitFor(() -> names(grid).equals("智利车厘子2kg"));
    }
}
