/*
 * Exercises the favourites screen against a local StoreServer. Favourites are seeded through the
 * AddToSC API with the user's certificate, the screen is launched, and rows are read by asking the
 * list's adapter to build each view. row and waitNames both skip the pull list's header, and
 * waitNames polls until the names on screen equal an exact ordered list, which lets a test wait
 * out each asynchronous reload. dialog reads the latest confirmation dialog's message and then
 * presses one of its buttons, so one call both checks the prompt and answers it.
 */
package com.brabenia.lyzbstore.v1shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brabenia.V1Support;
import com.brabenia.activitys.LyMyCollectActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V1ShopFavouritesTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row the list's adapter makes for the favourite at index (the pull list counts a header). */
    private static View row(ListView list, int index) {
        // The adapter counts a header before the favourites, so favourite 0 is adapter position 1;
        // passing null builds a fresh view rather than reusing one.
        return list.getAdapter().getView(index + 1, null, (ViewGroup) list);
    }

    private static void waitNames(final ListView list, final String... names) throws Exception {
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                java.util.List<String> l = new java.util.ArrayList<String>();
                // The loop treats two adapter rows as not being favourites, so four favourites
                // make an adapter count of 6 and an empty list makes 2.
                for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
                    l.add(V1ShopSupport.text(row(list, i), R.id.item_warename_tv));
                }
                return l.equals(Arrays.asList(names));
            }
        });
    }

    /** The text of the latest dialog, after pressing its button id (when not 0). */
    private static String dialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((android.widget.TextView) d.findViewById(R.id.content_tv)).getText().toString();
        // 0 means read only; the message is taken before the click so the returned text is the
        // prompt that was answered.
        if (button != 0) {
            d.findViewById(button).performClick();
        }
        return text;
    }

    @Test
    public void listsAddsChosenToTheCartDeletesOneAndSeveral() throws Exception {
        V1ShopSupport.login(server, "zhangsan");
        String c = server.certificateFor("zhangsan");
        for (String id : new String[] {"s1", "s3", "s13", "s5"}) {   // favourites kept from the product page
            V1ShopSupport.api(server, "AddToSC", "certificate", c, "id", id);
        }
        LyMyCollectActivity a = V1Support.launch(LyMyCollectActivity.class, new Intent()).get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.collect_listview)).getRefreshableView();
        // The names come back in the reverse of the order they were added: s5, s13, s3, s1.
        waitNames(list, "压榨花生油5L", "旧款保温杯", "赣南脐橙5kg", "智利车厘子2kg");
        // Row 1, the s13 favourite, shows a delisted tag in place of a price, while row 2 shows
        // the price of s3 with a yuan suffix.
        assertEquals("[已下架]", V1ShopSupport.text(row(list, 1), R.id.item_price_tv));
        assertEquals("￥59.90元", V1ShopSupport.text(row(list, 2), R.id.item_price_tv));

        V1Support.click(a, R.id.cart_bt);                      // nothing chosen yet
        // With no row ticked, both the cart button and the delete button refuse with a prompt, and
        // dialog presses OK to close each one.
        assertEquals("请选择要加入到购物车的商品!", dialog(R.id.sure_tv));
        V1Support.click(a, R.id.cancle_bt);
        assertEquals("您还没有选择要取消的商品哦！", dialog(R.id.sure_tv));

        // Ticking rows 0 and 2 chooses s5 and s3; the cart receives them in list order, which the
        // two commodityId checks below rely on.
        row(list, 0).findViewById(R.id.item_cb_layout).performClick();
        row(list, 2).findViewById(R.id.item_cb_layout).performClick();
        V1Support.click(a, R.id.cart_bt);
        // Waits for both the server cart and the success dialog, because the add completes
        // asynchronously.
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.cart("zhangsan").size() == 2 && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("s5", server.cart("zhangsan").get(0).commodityId);
        assertEquals("s3", server.cart("zhangsan").get(1).commodityId);
        assertEquals("加入购物车成功！", dialog(R.id.sure_tv));  // to the cart
        // Confirming the success dialog starts the home screen with allorder set to 2.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(LyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("allorder", -1));

        // Tapping the row body rather than its checkbox opens the product page of s3, whose detail
        // URL carries P003.
        row(list, 2).findViewById(R.id.collect_item_layout).performClick();
        assertEquals("https://shop.example/Product/Detail?id=P003",
                shadowOf(a).getNextStartedActivity().getStringExtra("GoodDetail_url"));

        // Row 3 is 智利车厘子2kg; confirming the single-delete prompt removes it on screen and on the
        // server, leaving three.
        row(list, 3).findViewById(R.id.delete_imgbt).performClick();
        assertEquals("您确认要删除这条收藏吗？", dialog(R.id.sure_tv));
        waitNames(list, "压榨花生油5L", "旧款保温杯", "赣南脐橙5kg");
        assertEquals(3, server.favourites("zhangsan").size());

        V1Support.click(a, R.id.collect_cb);                   // all, then delete them
        V1Support.click(a, R.id.cancle_bt);
        assertEquals("您确认要删除收藏吗？", dialog(R.id.sure_tv));
        // Waits first for the server to drop every favourite and then for the screen to show its
        // empty text; after that the list holds no favourite rows and the data layout is hidden.
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.favourites("zhangsan").isEmpty();
            }
        });
        final View empty = a.findViewById(R.id.no_data_tv);
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list.getAdapter().getCount() - 2);
        assertEquals(View.GONE, a.findViewById(R.id.collect_data_layout).getVisibility());
        assertTrue(server.favourites("zhangsan").isEmpty());
    }

    @Test
    public void deletingOneAfterTheListChangedDeletesTheOneTapped() throws Exception {
        V1ShopSupport.login(server, "zhangsan");
        String c = server.certificateFor("zhangsan");
        V1ShopSupport.api(server, "AddToSC", "certificate", c, "id", "s1");
        V1ShopSupport.api(server, "AddToSC", "certificate", c, "id", "s3");
        LyMyCollectActivity a = V1Support.launch(LyMyCollectActivity.class, new Intent()).get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.collect_listview)).getRefreshableView();
        waitNames(list, "赣南脐橙5kg", "智利车厘子2kg");
        // The delete dialog stays open while the list is reloaded underneath it.
        row(list, 0).findViewById(R.id.delete_imgbt).performClick();   // 赣南脐橙5kg, dialog open
        V1ShopSupport.api(server, "AddToSC", "certificate", c, "id", "s5");  // kept meanwhile on another screen
        // The pull-down reload puts the new s5 favourite at row 0, so the tapped 赣南脐橙5kg moves to
        // row 1.
        a.onPullDownToRefresh(null);
        waitNames(list, "压榨花生油5L", "赣南脐橙5kg", "智利车厘子2kg");
        assertEquals("您确认要删除这条收藏吗？", dialog(R.id.sure_tv));
        // Confirming removes 赣南脐橙5kg, the item that was tapped, and not whatever now sits at row
        // 0, so the deletion is tied to the tapped favourite rather than to its index.
        waitNames(list, "压榨花生油5L", "智利车厘子2kg");
    }
}
