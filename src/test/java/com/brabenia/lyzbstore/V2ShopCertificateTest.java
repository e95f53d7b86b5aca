/*
 * Runs the voucher product list against the local store server. It waits for the server's four
 * products, sorts them by sales, applies typed price bounds in the filter popup, pulls up for a
 * next page that holds nothing more and opens the second item's detail page. It reuses names and
 * pullUp from V2ShopCategoryTest. The second test gives a maximum past the int range and expects
 * it to act as no bound.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** The voucher products, sorted by sales, filtered by typed price bounds, paged and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ShopCertificateTest {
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
    public void vouchersSortedFilteredPagedAndOpened() throws Exception {
        // Nothing built starts this screen (its V2 menu is a left-out copy): it is started as its manifest entry allows.
        final Activity a = Robolectric.buildActivity(LyCertificateActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyCertificateActivity")).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.sort_gridview);
        // The four products first show in the server's order, before any sort is chosen.
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).equals("智利车厘子2kg,赣南脐橙5kg,超市购物卡100元,超市购物卡500元"));
        a.findViewById(R.id.sort_sales_tv).performClick(); // best sellers first
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).equals("超市购物卡100元,赣南脐橙5kg,智利车厘子2kg,超市购物卡500元"));

        a.findViewById(R.id.sort_filter_tv).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.min_et)).setText("100");
        ((EditText) popup.findViewById(R.id.max_et)).setText("300");
        popup.findViewById(R.id.popup_ok_bt).performClick();
        // The bounds 100 to 300 keep two of the four products.
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).equals("智利车厘子2kg,超市购物卡100元"));

        V2ShopCategoryTest.pullUp(a.findViewById(R.id.sort_refreshview));
        V2Support.waitFor(() -> "已加载全部数据~".equals(ShadowToast.getTextOfLatestToast()));
        // The empty next page leaves the grid as it was.
        assertEquals("智利车厘子2kg,超市购物卡100元", V2ShopCategoryTest.names(grid));

        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity", detail.getComponent().getClassName());
        // Position 1 is 超市购物卡100元, whose id p8 shows up in the detail URL.
        assertEquals("https://shop.example/Product/Detail?id=p8", detail.getStringExtra("GoodDetail_url"));
    }

    @Test
    public void priceBeyondIntIsNoBound() throws Exception {
        final Activity a = Robolectric.buildActivity(LyCertificateActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyCertificateActivity")).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.sort_gridview);
        // Waiting for all four products ensures the first load is over before the filter is
        // applied.
        V2Support.waitFor(() -> grid.getAdapter().getCount() == 4);
        a.findViewById(R.id.sort_filter_tv).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.min_et)).setText("100");
        ((EditText) popup.findViewById(R.id.max_et)).setText("99999999999");
        popup.findViewById(R.id.popup_ok_bt).performClick(); // no crash: the too large maximum is no bound
        // With only the minimum in force, one of the four products, 赣南脐橙5kg, is left out.
        V2Support.waitFor(() -> V2ShopCategoryTest.names(grid).equals("智利车厘子2kg,超市购物卡100元,超市购物卡500元"));
    }
}
