/*
 * Drives the category grid screen against a local StoreServer under Robolectric. launchFood opens
 * the screen with an Id and a Title extra and blocks until the six products of the first page are
 * shown. grid takes the GridView out of its pull-to-refresh wrapper so the tests can read rows and
 * click items. The tests sort by price, filter with the popup, page past the end, open a product,
 * return from one, and type a price too large for an int. Each test gets its own server in setUp
 * and stops it in tearDown.
 */
package com.brabenia.lyzbstore.v1shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brabenia.V1Support;
import com.brabenia.activitys.LyChildSortActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V1ShopCategoryTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the food category as the home's category list does and waits for its first page. */
    private static ActivityController<LyChildSortActivity> launchFood() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("Id", "c1");
        intent.putExtra("Title", "食品生鲜");
        ActivityController<LyChildSortActivity> c = V1Support.launch(LyChildSortActivity.class, intent);
        // These six names are the first page in the order the screen shows before any sort; every
        // later wait compares an exact ordered list, so any change of order fails the test.
        V1ShopSupport.waitNames(grid(c.get()), "旧款保温杯", "智利车厘子2kg", "泰国山竹1kg", "赣南脐橙5kg", "五常大米10kg", "压榨花生油5L");
        return c;
    }

    private static GridView grid(LyChildSortActivity a) {
        // The id belongs to the pull-to-refresh wrapper, and getRefreshableView returns the inner
        // GridView whose adapter holds the rows.
        return ((PullToRefreshGridView) a.findViewById(R.id.sort_gridview)).getRefreshableView();
    }

    @Test
    public void listsSortsFiltersPagesAndOpensAProduct() throws Exception {
        LyChildSortActivity a = launchFood().get();
        GridView grid = grid(a);
        assertEquals("食品生鲜", V1ShopSupport.text(a, R.id.title));

        V1Support.click(a, R.id.sort_price_layout);   // price, high to low
        // Descending price puts 智利车厘子2kg first, the item whose price the next assertion reads as
        // ￥198.0.
        V1ShopSupport.waitNames(grid, "智利车厘子2kg", "五常大米10kg", "泰国山竹1kg", "压榨花生油5L", "赣南脐橙5kg", "旧款保温杯");
        List<String> prices = V1ShopSupport.rows(grid, R.id.grid_price_tv);
        assertEquals("￥198.0", prices.get(0));      // V1's adapter shows the reply's Price as it is

        V1Support.click(a, R.id.sort_filter_tv);      // price range 60 to 100 typed in the popup
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.min_et)).setText("60");
        ((EditText) pop.findViewById(R.id.max_et)).setText("100");
        pop.findViewById(R.id.popup_ok_bt).performClick();
        // Only items priced 60 to 100 remain, still in the high-to-low order chosen above.
        V1ShopSupport.waitNames(grid, "泰国山竹1kg", "五常大米10kg", "压榨花生油5L");

        // Calls the pull-up handler directly with no view; with no further page the screen answers
        // with a toast instead of adding rows, so the count stays at 3.
        a.onPullUpToRefresh(null);                    // next page: none left
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已加载全部数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(3, grid.getAdapter().getCount());

        // Position 1 is the second filtered row, 五常大米10kg, whose product id P004 must appear in
        // the detail URL.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LyGoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/Product/Detail?id=P004", next.getStringExtra("GoodDetail_url"));
    }

    @Test
    public void returningFromAProductKeepsTheGridWithoutDuplicates() throws Exception {
        ActivityController<LyChildSortActivity> c = launchFood();
        GridView grid = grid(c.get());
        grid.performItemClick(null, 0, 0);
        V1ShopSupport.backFromAProduct(c);
        // Six rows after coming back means the reload did not append the first page a second time.
        assertEquals(6, grid.getAdapter().getCount());
    }

    @Test
    public void aTypedPriceBeyondTheIntRangeAsksForAValidPrice() throws Exception {
        LyChildSortActivity a = launchFood().get();
        GridView grid = grid(a);
        V1Support.click(a, R.id.sort_filter_tv);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.min_et)).setText("60");
        ((EditText) pop.findViewById(R.id.max_et)).setText("99999999999");
        pop.findViewById(R.id.popup_ok_bt).performClick();
        assertEquals("请输入有效的价格", ShadowToast.getTextOfLatestToast());
        // The grid still reloads with only the minimum of 60 applied, so the four items from 60 up
        // appear and the other two drop out.
        V1ShopSupport.waitNames(grid, "智利车厘子2kg", "泰国山竹1kg", "五常大米10kg", "压榨花生油5L");  // from 60 up
    }
}
