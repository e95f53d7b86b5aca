/*
 * Drives the voucher product screen as a user would, against a store server started fresh for each
 * test. The first test reaches the screen through the category screen's popup menu. It then checks
 * the title, the server's row order, the new order after the sales header is clicked, and the
 * detail link of a clicked row. It also checks that the same menu entry on the voucher screen
 * starts nothing. The second test checks that going to a product and back leaves the four rows as
 * they were.
 */
package com.brabenia.lyzbstore.v1shop;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brabenia.V1Support;
import com.brabenia.activitys.LyCashBookActivity;
import com.brabenia.activitys.LyChildSortActivity;
import com.brabenia.lyzbstore.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V1ShopVoucherTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Content view of the popup shown last; call it only after the click that shows the menu,
     * since before that there is no popup to read.
     */
    private static View menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void menuOpensTheVoucherListWhichSortsAndOpensAProduct() throws Exception {
        Intent in = new Intent();
        in.putExtra("Id", "c1");
        in.putExtra("Title", "食品生鲜");
        LyChildSortActivity sort = V1Support.launch(LyChildSortActivity.class, in).get();
        V1Support.click(sort, R.id.right_layout);
        menu().findViewById(R.id.convert_layout).performClick();
        // Launching the voucher screen with the intent this menu click started, not a new one,
        // puts the menu's own extras under test.
        Intent next = shadowOf(sort).getNextStartedActivity();

        LyCashBookActivity a = V1Support.launch(LyCashBookActivity.class, next).get();
        assertEquals("兑换券商品", V1ShopSupport.text(a, R.id.title));
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.sort_gridview)).getRefreshableView();
        V1ShopSupport.waitNames(grid, "智利车厘子2kg", "赣南脐橙5kg", "超市购物卡100元", "超市购物卡500元");

        V1Support.click(a, R.id.sort_sale_layout);    // sales, low to high
        V1ShopSupport.waitNames(grid, "超市购物卡500元", "智利车厘子2kg", "赣南脐橙5kg", "超市购物卡100元");
        assertEquals("成交90笔", V1ShopSupport.rows(grid, R.id.grid_sales_tv).get(0));

        // Row 0 is now the first row of the sales order, so the expected link belongs to that row
        // and not to the first row of the server's order.
        grid.performItemClick(null, 0, 0);
        assertEquals("https://shop.example/Product/Detail?id=P009",
                shadowOf(a).getNextStartedActivity().getStringExtra("GoodDetail_url"));

        V1Support.click(a, R.id.right_layout);        // the menu's voucher entry does not open the list again
        menu().findViewById(R.id.convert_layout).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void returningFromAProductKeepsTheVouchersWithoutDuplicates() throws Exception {
        org.robolectric.android.controller.ActivityController<LyCashBookActivity> c = V1Support.launch(LyCashBookActivity.class, new Intent());
        GridView grid = ((PullToRefreshGridView) c.get().findViewById(R.id.sort_gridview)).getRefreshableView();
        V1ShopSupport.waitNames(grid, "智利车厘子2kg", "赣南脐橙5kg", "超市购物卡100元", "超市购物卡500元");
        grid.performItemClick(null, 0, 0);
        V1ShopSupport.backFromAProduct(c);
        // The round trip through the lifecycle may load the list again; the count staying at 4
        // means such a reload replaces the rows instead of adding to them.
        assertEquals(4, grid.getAdapter().getCount());
    }
}
