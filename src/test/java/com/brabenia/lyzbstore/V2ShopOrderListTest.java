/*
 * Runs the order lists against the local store server, with the test user's certificate stored in
 * preferences. Orders are made directly through LyPayServerData's buy-now and pay calls, each
 * passed through V2ShopOrderTest.call. The pay, goods and voucher list screens are then built and
 * read through orders, which lists the order numbers from the header-wrapped adapter. Tests cover
 * cancelling and paying an order, the tabs, and a cancel or tab tap whose reply comes after the
 * next tab tap.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.data.LyPayServerData;
import com.brabenia.tool.LyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * The orders to pay (tabs, cancel one, pay another through the submit screen), and
 * the paid goods and voucher orders with their tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ShopOrderListTest {
    private StoreServer server;
    private LyPayServerData pay;

    @Before
    public void startServer() throws Exception {
        server = V1Support.startServer();
        // No built V2 screen logs in: zhangsan's certificate is stored where V2 reads it.
        new LyPreference(RuntimeEnvironment.getApplication()).setString("Certificate", server.certificateFor("zhangsan"));
        // LyPayServerData is built on an Activity, so a bare one is set up just for the buy-now
        // and pay calls.
        pay = new LyPayServerData(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ordersToPayCancelOneAndPayAnother() throws Exception {
        String first = buyNow("p1", "s1", 1, "0");  // 198, no postage
        String second = buyNow("p4", "s4", 2, "0"); // 2 x 99 + postage 12
        final Activity a = Robolectric.buildActivity(LyWaitPayOrderActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyWaitPayOrderActivity")).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.fragment_listview);
        // The newer order is listed first, so the second order leads.
        V2Support.waitFor(() -> orders(lv).equals(second + "," + first));

        // Row 1 is the first order; the cancel goes through only after the confirm dialog's sure
        // button.
        row(lv, 1).findViewById(R.id.order_stop_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        V2Support.waitFor(() -> "修改成功~".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel, the row hides its day layout and the server marks the order 取消支付.
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.order_day_layout).getVisibility());
        assertEquals("取消支付", server.orderState(server.order(first)));
        // The over tab then lists only the cancelled first order, and the wait tab only the
        // second.
        a.findViewById(R.id.over_rb).performClick();
        V2Support.waitFor(() -> orders(lv).equals(first));
        a.findViewById(R.id.wait_rb).performClick();
        V2Support.waitFor(() -> orders(lv).equals(second));

        row(lv, 0).findViewById(R.id.order_pay_bt).performClick();
        Intent submit = V2ShopOrderTest.next(a);
        assertEquals("com.brabenia.lyzbstore.LySubmitOrderActivity", submit.getComponent().getClassName());
        assertEquals(second, submit.getStringExtra("OrderNo"));
        // The submit screen gets the order total: 2 x 99 plus 12 postage makes 210, which the next
        // line checks against the server.
        assertEquals(server.order(second).total, submit.getDoubleExtra("sellingTotals", 0), 0.001);
        assertEquals(210.0, server.order(second).total, 0.001);
    }

    @Test
    public void paidGoodsAndVoucherOrdersByTab() throws Exception {
        String goods = buyNow("p4", "s4", 1, "0");
        String voucher = buyNow("p8", "s11", 2, "1"); // bought at the voucher price
        // Paying both orders moves them out of the pay list and into the goods and voucher lists
        // built below.
        V2ShopOrderTest.call(h -> pay.payFund(goods, h));
        V2ShopOrderTest.call(h -> pay.payFund(voucher, h));

        Activity real = Robolectric.buildActivity(LyRealOrderActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyRealOrderActivity")).setup().get();
        final ListView realList = (ListView) real.findViewById(R.id.fragment_listview);
        V2Support.waitFor(() -> orders(realList).equals(goods));
        assertEquals("待发货", ((TextView) row(realList, 0).findViewById(R.id.state_tv)).getText().toString());
        real.findViewById(R.id.delivered_rb).performClick();
        // Nothing is delivered yet, so the delivered tab shows the all-loaded toast and an empty
        // list.
        V2Support.waitFor(() -> "已加载全部数据~".equals(ShadowToast.getTextOfLatestToast()) && orders(realList).isEmpty());

        Activity convert = Robolectric.buildActivity(LyConvertOrderActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyConvertOrderActivity")).setup().get();
        final ListView convertList = (ListView) convert.findViewById(R.id.fragment_listview);
        V2Support.waitFor(() -> orders(convertList).equals(voucher));
        convert.findViewById(R.id.wait_rb).performClick();
        V2Support.waitFor(() -> orders(convertList).equals(voucher));
        // The voucher order shows what was paid, 190.00 for two at the voucher price.
        assertEquals("实付款：190.00元", ((TextView) row(convertList, 0).findViewById(R.id.pay_tv)).getText().toString());
    }

    /** An order straight from a product (V2's buy-now call), to zhangsan's address A1; its number. */
    private String buyNow(String product, String sku, int qty, String ticket) throws Exception {
        // The sku is passed in two places, with an empty string and address A1; the reply carries
        // the new order number under "OrderNo".
        return V2ShopOrderTest.call(h -> pay.commodityOrder(product, sku, String.valueOf(qty), ticket, sku, "", "A1", h))
                .getString("OrderNo");
    }

    private static ListAdapter orderAdapter(ListView lv) {
        // The list adds header or footer views, so rows are read from the wrapped adapter and the
        // indexes count orders only.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView lv, int i) {
        // A fresh row view is built for each index, so orders that are off screen are read too.
        return orderAdapter(lv).getView(i, null, lv);
    }

    /** The order numbers the list shows, in order. */
    private static String orders(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < orderAdapter(lv).getCount(); i++)
            b.append(i > 0 ? "," : "").append(((TextView) row(lv, i).findViewById(R.id.dingdanhao_tv)).getText().toString().replace("订单号：", ""));
        return b.toString();
    }

    @Test
    public void stoppingAnOrderThenChangingTabBeforeTheReply() throws Exception {
        String first = buyNow("p1", "s1", 1, "0");
        String second = buyNow("p4", "s4", 2, "0");
        final Activity a = Robolectric.buildActivity(LyWaitPayOrderActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyWaitPayOrderActivity")).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.fragment_listview);
        V2Support.waitFor(() -> orders(lv).equals(second + "," + first));

        row(lv, 1).findViewById(R.id.order_stop_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // The tab switch clears the list while the cancel reply is still pending; the reply must
        // still show its toast, and the server must still record the cancel.
        a.findViewById(R.id.over_rb).performClick(); // the list is cleared before the stop reply comes
        // showedToast checks every toast shown, not only the latest, so a later toast cannot hide
        // this one.
        V2Support.waitFor(() -> ShadowToast.showedToast("修改成功~"));
        assertEquals("取消支付", server.orderState(server.order(first)));
    }

    @Test
    public void aTabTappedBeforeTheLastTabsReplyShowsOnlyItsOrders() throws Exception {
        String first = buyNow("p1", "s1", 1, "0");
        final Activity a = Robolectric.buildActivity(LyWaitPayOrderActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyWaitPayOrderActivity")).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.fragment_listview);
        V2Support.waitFor(() -> orders(lv).equals(first));
        // Two tab taps come before the first tab's reply, and only the last tab's orders may show;
        // the over tab has none yet.
        a.findViewById(R.id.wait_rb).performClick();
        a.findViewById(R.id.over_rb).performClick(); // no cancelled order yet
        // settle waits a fixed time, because an empty list gives no change to wait for.
        settle();
        assertEquals("", orders(lv));

        String goods = buyNow("p4", "s4", 1, "0");
        V2ShopOrderTest.call(h -> pay.payFund(goods, h));
        Activity real = Robolectric.buildActivity(LyRealOrderActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyRealOrderActivity")).setup().get();
        final ListView realList = (ListView) real.findViewById(R.id.fragment_listview);
        V2Support.waitFor(() -> orders(realList).equals(goods));
        real.findViewById(R.id.wait_rb).performClick();
        real.findViewById(R.id.delivered_rb).performClick(); // nothing delivered yet
        settle();
        assertEquals("", orders(realList));
    }

    /** Runs the main looper until the server has had time to answer every request sent. */
    private static void settle() throws Exception {
        // The deadline is fixed once, 1500 ms ahead, and waitFor keeps polling until the clock
        // passes it.
        final long end = System.currentTimeMillis() + 1500;
        V2Support.waitFor(() -> System.currentTimeMillis() > end);
    }
}
