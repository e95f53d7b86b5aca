/*
 * Checks the paid-order list screens, one for goods and one for vouchers, against a local
 * StoreServer with zhangsan logged in before each test. paid places an order for one unit and pays
 * it with the YchkPayOrder API from the deposit, so orders reach the lists already paid. numbers
 * reads the order numbers between the pull list's header and footer. waitRows polls until that
 * many data rows are shown, so each step can wait for the screen's asynchronous reload.
 */
package com.brabenia.lyzbstore.v1shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brabenia.V1Support;
import com.brabenia.activitys.LyCertificatePayActivity;
import com.brabenia.activitys.LyOrderDetailActivity;
import com.brabenia.activitys.LyRealPayActivity;
import com.brabenia.lyzbstore.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Model;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V1ShopOrderListTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
        V1ShopSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An order of the sku paid from the deposit, as the payment page pays it. */
    private String paid(String sku) throws Exception {
        String no = V1ShopSupport.order(server, "zhangsan", sku, "1");
        // The certificate is fetched from the server for each call, and OrderNo ties the payment
        // to the order just placed.
        V1ShopSupport.api(server, "YchkPayOrder", "certificate", server.certificateFor("zhangsan"), "OrderNo", no);
        return no;
    }

    /** The order numbers the list shows (the pull list counts a header and a footer row). */
    private static List<String> numbers(ListView list) {
        List<String> out = new ArrayList<String>();
        // Starting at 1 and stopping before count − 1 skips the header and the footer; the label
        // prefix is stripped so the result compares with raw order numbers.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            out.add(V1ShopSupport.text(row, R.id.dingdanhao_tv).replace("订单号：", ""));
        }
        return out;
    }

    private static void waitRows(final ListView list, final int n) throws Exception {
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == n;
            }
        });
    }

    @Test
    public void goodsOrdersByStateAndOneOpened() throws Exception {
        String waiting = paid("s1");
        String shipped = paid("s4");
        // Setting the status directly on the server's model marks the order as shipped without any
        // request.
        server.order(shipped).status = Model.Order.SHIPPED;        // the store has sent it
        V1ShopSupport.order(server, "zhangsan", "s5", "1");        // unpaid: not in this list
        LyRealPayActivity a = V1Support.launch(LyRealPayActivity.class, new Intent()).get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.fragment_listview)).getRefreshableView();
        waitRows(list, 2);
        // The later order, shipped, is listed first, and the unpaid s5 order does not appear at
        // all.
        assertEquals("[" + shipped + ", " + waiting + "]", numbers(list).toString());
        // Position 2 is the second data row, the waiting s1 order, paid at 198.00.
        View row = list.getAdapter().getView(2, null, (ViewGroup) list);
        assertEquals("待发货", V1ShopSupport.text(row, R.id.state_tv));
        assertEquals("实付款：198.00元", V1ShopSupport.text(row, R.id.pay_tv));

        // The delivered filter leaves only the shipped order, now labelled as awaiting receipt.
        V1Support.click(a, R.id.delivered_rb);
        waitRows(list, 1);
        row = list.getAdapter().getView(1, null, (ViewGroup) list);
        assertEquals("待收货", V1ShopSupport.text(row, R.id.state_tv));
        // Each order row holds a nested list of its lines; the first line shows quantity 1, and
        // clicking it opens the order detail.
        ListView items = (ListView) row.findViewById(R.id.item_listview);
        assertEquals("数量：1", V1ShopSupport.rows(items, R.id.child_nuber_tv).get(0));
        items.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(LyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the whole order as a JSON string in the item extra.
        assertEquals(shipped, new JSONObject(detail.getStringExtra("item")).getString("OrderNo"));

        // Robolectric records started activities without running them, so the detail page is
        // launched here from the recorded intent.
        final LyOrderDetailActivity d = V1Support.launch(LyOrderDetailActivity.class, detail).get();
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The price text stays empty until the detail has loaded, so a non-empty value
                // marks the end of loading.
                return V1ShopSupport.text(d, R.id.order_price_tv).length() > 0;
            }
        });
        assertEquals("订单号：" + shipped, V1ShopSupport.text(d, R.id.order_number_tv));
        assertEquals("[" + server.order(shipped).items.get(0).name + "]",
                V1ShopSupport.rows((ListView) d.findViewById(R.id.order_detail_listview), R.id.child_name_tv).toString());
        assertEquals("实付款：109.00", V1ShopSupport.text(d, R.id.order_price_tv));   // 99 and 10 postage
    }

    @Test
    public void voucherOrdersComeInPages() throws Exception {
        // Eleven voucher orders are one more than the ten rows of the first page, so paging has
        // exactly one row left to fetch.
        for (int i = 0; i < 11; i++) {
            paid("s11");
        }
        paid("s1");                                           // goods: not in the voucher list
        LyCertificatePayActivity a = V1Support.launch(LyCertificatePayActivity.class, new Intent()).get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.fragment_listview)).getRefreshableView();
        waitRows(list, 10);
        // After the first page the all-loaded toast must not have appeared yet.
        assertNotEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        a.onPullUpToRefresh(null);                           // next page
        waitRows(list, 11);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
        // The eleventh row, added by the second page, must be the first entry in the server's
        // order list for the user.
        assertEquals(server.orders("zhangsan").get(0).orderNo, numbers(list).get(10));
    }
}
