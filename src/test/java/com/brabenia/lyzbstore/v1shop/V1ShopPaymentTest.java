/*
 * Follows the payment page and the screens around it against a local StoreServer. affirm launches
 * the payment page with an order number and a total, the same extras the order page passes. next
 * waits until a screen has started another and returns that intent, and waitText polls a TextView
 * until it shows the expected text, since balances and results arrive asynchronously. The tests
 * pay from a deposit that covers the order, fall back to Alipay and WeChat when it does not, and
 * cancel and pay orders from the unpaid list, checking the server's order status and deposit after
 * each step.
 */
package com.brabenia.lyzbstore.v1shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brabenia.V1Support;
import com.brabenia.activitys.LyAffirmOrderActivity;
import com.brabenia.activitys.LyMyOrderActivity;
import com.brabenia.activitys.LyPayResultActivity;
import com.brabenia.activitys.LyWaitPayActivity;
import com.brabenia.lyzbstore.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Model;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V1ShopPaymentTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The payment page as the order page opens it (OrderNo, sellingTotals). */
    private LyAffirmOrderActivity affirm(String orderNo, String total) {
        Intent intent = new Intent();
        intent.putExtra("OrderNo", orderNo);
        intent.putExtra("sellingTotals", total);
        return V1Support.launch(LyAffirmOrderActivity.class, intent).get();
    }

    private static Intent next(final android.app.Activity a) throws Exception {
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent in place, so the get below still returns it.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }

    private static void waitText(final android.app.Activity a, final int id, final String text) throws Exception {
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(V1ShopSupport.text(a, id));
            }
        });
    }

    @Test
    public void paysFromTheDepositAndShowsTheResult() throws Exception {
        V1ShopSupport.login(server, "zhangsan");
        String no = V1ShopSupport.order(server, "zhangsan", "s1", "1");
        // The total is passed as text and appears unchanged in the amount line below.
        LyAffirmOrderActivity a = affirm(no, "198.0");
        assertEquals("订单号：" + no, V1ShopSupport.text(a, R.id.orderid_tv));
        assertEquals("应付金额：￥198.0元", V1ShopSupport.text(a, R.id.paynumber_tv));
        // zhangsan's deposit of 2000.00 covers 198.0, so pay_bt pays from it directly.
        waitText(a, R.id.submit_yue_tv, "￥2000.00元");

        V1Support.click(a, R.id.pay_bt);
        Intent result = next(a);
        assertEquals(LyPayResultActivity.class.getName(), result.getComponent().getClassName());
        // page 0 tells the result page the payment succeeded; the failure path below passes 1.
        assertEquals(0, result.getIntExtra("page", -1));
        assertEquals(Model.Order.PAID, server.order(no).status);
        // 2000 − 198 leaves 1802 on the deposit.
        assertEquals(1802.0, server.user("zhangsan").deposit, 0.001);

        LyPayResultActivity r = V1Support.launch(LyPayResultActivity.class, result).get();
        assertEquals("支付成功", V1ShopSupport.text(r, R.id.wechat_finsh_tv));
        // Advancing the main looper by three seconds runs the result page's delayed step, which
        // opens the order hub and finishes the result page.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent hub = shadowOf(r).getNextStartedActivity();
        assertEquals(LyMyOrderActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(r.isFinishing());

        LyMyOrderActivity h = V1Support.launch(LyMyOrderActivity.class, hub).get();   // the hub opens the three order lists
        int[] rows = {R.id.waitpay_layout, R.id.shiwu_layout, R.id.duihuan_layout};
        String[] lists = {"LyWaitPayActivity", "LyRealPayActivity", "LyCertificatePayActivity"};
        // Each row opens one list, checked by class name in the same index order as rows and
        // lists.
        for (int i = 0; i < 3; i++) {
            V1Support.click(h, rows[i]);
            assertEquals("com.brabenia.activitys." + lists[i], shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aDepositTooSmallLeavesAlipayAndWeChatWhichAnswerUnpaid() throws Exception {
        V1ShopSupport.login(server, "lisi");
        String no = V1ShopSupport.order(server, "lisi", "s3", "1");
        LyAffirmOrderActivity a = affirm(no, "59.9");
        // lisi's deposit of 5.00 is less than 59.9, so paying offers a choice of Alipay or WeChat
        // instead.
        waitText(a, R.id.submit_yue_tv, "￥5.00元");
        V1Support.click(a, R.id.pay_bt);
        V1ShopSupport.waitUntil(new Callable<Boolean>() {   // the choice of Alipay or WeChat
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.alipay_tv) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay_tv).performClick();
        // The Alipay attempt ends unpaid, with a failure toast and the result page opened with
        // page 1.
        Intent result = next(a);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, result.getIntExtra("page", -1));
        LyPayResultActivity r = V1Support.launch(LyPayResultActivity.class, result).get();
        assertEquals("支付失败", V1ShopSupport.text(r, R.id.wechat_finsh_tv));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // After a failure the result page sends the user to the unpaid list rather than to the
        // order hub.
        assertEquals(LyWaitPayActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

        // A fresh payment page for the same order, because the first one has already moved on.
        a = affirm(no, "59.9");
        V1Support.click(a, R.id.pay_bt);
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.wechat_tv) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_tv).performClick();
        assertEquals("亲，您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // Neither attempt changed the order or took anything from lisi's deposit.
        assertEquals(Model.Order.UNPAID, server.order(no).status);
        assertEquals(5.0, server.user("lisi").deposit, 0.001);
    }

    @Test
    public void unpaidListCancelsOneAndPaysAnother() throws Exception {
        V1ShopSupport.login(server, "zhangsan");
        String first = V1ShopSupport.order(server, "zhangsan", "s1", "1");
        String second = V1ShopSupport.order(server, "zhangsan", "s5", "2");
        LyWaitPayActivity a = V1Support.launch(LyWaitPayActivity.class, new Intent()).get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.fragment_listview)).getRefreshableView();
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == 2;
            }
        });
        View row = list.getAdapter().getView(1, null, (ViewGroup) list);
        // The test does not assume the order of the two rows; the number shown decides which order
        // is cancelled and which is paid later.
        String shownNo = V1ShopSupport.text(row, R.id.dingdanhao_tv).replace("订单号：", "");
        String otherNo = shownNo.equals(first) ? second : first;
        assertEquals("待付款", V1ShopSupport.text(row, R.id.state_tv));

        row.findViewById(R.id.order_stop_bt).performClick();
        assertEquals("您确认要中止该订单吗？",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // && binds tighter than ||, so this reads as two rows remaining and either data row
        // showing the cancelled state; a cancelled order stays in the full list.
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == 2
                        && "取消支付".equals(V1ShopSupport.text(list.getAdapter().getView(1, null, (ViewGroup) list), R.id.state_tv))
                        || list.getAdapter().getCount() - 2 == 2
                        && "取消支付".equals(V1ShopSupport.text(list.getAdapter().getView(2, null, (ViewGroup) list), R.id.state_tv));
            }
        });
        assertEquals(Model.Order.CANCELLED, server.order(shownNo).status);

        V1Support.click(a, R.id.wait_rb);                     // only the payable one
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == 1;
            }
        });
        row = list.getAdapter().getView(1, null, (ViewGroup) list);
        assertEquals("订单号：" + otherNo, V1ShopSupport.text(row, R.id.dingdanhao_tv));
        row.findViewById(R.id.order_pay_bt).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(LyAffirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(otherNo, pay.getStringExtra("OrderNo"));
        // s5 × 2 = 158.0 and s1 × 1 = 198.0, chosen by whichever order survived the cancel.
        assertEquals(otherNo.equals(second) ? "158.0" : "198.0", pay.getStringExtra("sellingTotals"));
        // Starting payment also closes the unpaid list.
        assertTrue(a.isFinishing());
    }
}
