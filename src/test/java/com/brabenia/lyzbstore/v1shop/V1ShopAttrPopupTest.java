/*
 * Builds an AttrPopupWindow the way a product page does: the logged-in user's GetCommodityDetail
 * reply from the local StoreServer as the attribute data, plus a Bundle of count, area, on-sale
 * and deliverable flags. Taps on attribute values and on the cart and buy buttons reach the test
 * as Messages sent to a main-looper Handler, which copies each one into got. last waits until got
 * holds at least one message and takes the newest. The first test walks through choosing a SKU,
 * its stock, and the cart and buy messages; the second checks the off-sale and undeliverable
 * states.
 */
package com.brabenia.lyzbstore.v1shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brabenia.V1Support;
import com.brabenia.lyzbstore.R;
import com.brabenia.widgets.AttrPopupWindow;
import com.brabenia.widgets.FlowTagLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The attribute popup's only caller, V1's product page (activitys.LyGoodDetailActivity), is a
 * left-out copy, so the test builds the popup the way that page does (initPop/getSKUbundle): the
 * server's GetCommodityDetail matrix and a bundle of quantity, area, on-sale and delivery state.
 */
@RunWith(RobolectricTestRunner.class)
public class V1ShopAttrPopupTest {
    private StoreServer server;
    /**
     * Filled by the handler on the main looper and drained by last.
     */
    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // A copy is kept because Android recycles the delivered Message once handleMessage
            // returns.
            Message m = Message.obtain(msg);
            got.add(m);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
        // Logs the test user in so certificateFor can supply a certificate for the detail request.
        V1ShopSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AttrPopupWindow open(boolean onSale, boolean transfer) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Asks for commodity s6 and product p6 with the user's certificate; the reply's ResultObj
        // becomes the popup's attribute data.
        String reply = V1ShopSupport.api(server, "GetCommodityDetail", "certificate", server.certificateFor("zhangsan"),
                "CommodityId", "s6", "ProductId", "p6");
        Bundle b = new Bundle();
        b.putString("Count", "2");
        b.putString("Area", "重庆");
        b.putBoolean("onSale", onSale);
        b.putBoolean("Transfer", transfer);
        AttrPopupWindow pop = new AttrPopupWindow(host, new JSONObject(reply).getJSONObject("ResultObj"), null, handler, b);
        // The popup is shown so its content view exists for the taps and text checks.
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return pop;
    }

    /** Taps the value at index of the attribute row. */
    private static void tap(View content, int row, int index) {
        ListView list = (ListView) content.findViewById(R.id.list_attr);
        // getView with a null convertView builds a fresh row for the attribute; index counts the
        // value tags in that row's FlowTagLayout.
        View r = list.getAdapter().getView(row, null, (ViewGroup) list);
        ((FlowTagLayout) r.findViewById(R.id.flowTagLayout)).getChildAt(index).performClick();
    }

    private Message last() throws Exception {
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        // Removes only the newest message, so older ones stay in got.
        return got.remove(got.size() - 1);
    }

    @Test
    public void choosesASkuShowsItsStockAndAddsToCartOrBuys() throws Exception {
        AttrPopupWindow pop = open(true, true);
        final View c = pop.getContentView();
        assertEquals("纯棉圆领T恤 颜色:红色 尺码:M", V1ShopSupport.text(c, R.id.attr_name));
        assertEquals("库存 10 件", V1ShopSupport.text(c, R.id.attr_stock));

        tap(c, 0, 1);                                   // 白色
        Message m = last();
        // Choosing a value sends what 3 with the new SKU code, plus Area and Count copied from the
        // bundle.
        assertEquals(3, m.what);
        assertEquals("P006-WM", m.getData().getString("CODE"));
        assertEquals("重庆", m.getData().getString("Area"));
        assertEquals("2", m.getData().getString("Count"));
        tap(c, 1, 1);                                   // L
        assertEquals("P006-WL", last().getData().getString("CODE"));
        assertEquals("纯棉圆领T恤 颜色:白色 尺码:L", V1ShopSupport.text(c, R.id.attr_name));
        // The stock updates only after the popup asks the server for the chosen SKU's detail, so
        // the test waits for that call first.
        V1ShopSupport.waitUntil(new Callable<Boolean>() {   // the detail of that SKU asked of the server
            public Boolean call() {
                return server.calls().toString().contains("/baseapi/ProductDetail");
            }
        });
        assertEquals("库存 5 件", V1ShopSupport.text(c, R.id.attr_stock));

        c.findViewById(R.id.Attr_car).performClick();
        m = last();
        // Cart sends what 2 and buy sends what 1, both carrying the chosen SKU's commodity id s9
        // as obj; buy also closes the popup.
        assertEquals(2, m.what);
        assertEquals("s9", m.obj);
        c.findViewById(R.id.Attr_buy).performClick();
        m = last();
        assertEquals(1, m.what);
        assertEquals("s9", m.obj);
        assertFalse(pop.isShowing());
    }

    @Test
    public void offSaleOrUndeliverableBlocksBuying() throws Exception {
        View c = open(false, true).getContentView();
        // Off sale, the button bar is hidden and a notice takes its place.
        assertEquals(View.GONE, c.findViewById(R.id.Attr_bar).getVisibility());
        assertEquals("该商品已下架", V1ShopSupport.text(c, R.id.Attr_lack));

        c = open(true, false).getContentView();
        // When the area cannot be served, a toast appears on opening and neither button can be
        // tapped.
        assertEquals("该地区不支持配送", ShadowToast.getTextOfLatestToast());
        assertFalse(c.findViewById(R.id.Attr_car).isClickable());
        assertFalse(c.findViewById(R.id.Attr_buy).isClickable());
    }
}
