/*
 * Drives the V2 checkout against a local store server: confirmedOrder fills a user's cart through
 * the app's own data class, confirms it on the confirm screen and returns the submit screen. The
 * tests then pay, and check both the server's records and the screens that follow. No activity is
 * really started under Robolectric: each started Intent is taken with next and built by hand, and
 * results are fed back with receiveResult. Server replies and timers arrive on the main looper, so
 * call, next and V2Support.waitFor idle it until the expected state appears.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.data.LyCartServerData;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.tool.LyPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

import server.Model;
import server.StoreServer;

/**
 * Confirm the cart lines (no address refused, then one picked from the address
 * list), submit creates the order, the deposit pays it and the result page says so; with a
 * deposit too small the pay dialog offers Alipay (its stand-in answers unpaid) and WeChat (not installed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ShopOrderTest {
    /**
     * Set by V1Support.startServer before each test and stopped after it, so each test runs
     * against its own server.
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
    public void confirmSubmitAndPayFromDeposit() throws Exception {
        // The certificate and account type are written to preferences inside confirmedOrder; the
        // submit screen comes back already built and resumed.
        Activity submit = confirmedOrder("zhangsan", "1");
        // Exactly one order is expected, the one the confirm step just created.
        Model.Order order = server.orders("zhangsan").get(0);
        assertEquals(408.0, order.total, 0.001); // 198 + 2 x 99 + postage 12
        // Submitting the order empties the user's cart on the server.
        assertEquals(0, server.cart("zhangsan").size());
        assertEquals("订单号：" + order.orderNo, text(submit, R.id.orderid_tv));
        assertEquals("应付金额：￥408.00元", text(submit, R.id.paynumber_tv));
        // The deposit label is filled only when the server replies, hence the wait; 2000 covers
        // the 408 total, so the deposit row is shown.
        V2Support.waitFor(() -> text(submit, R.id.submit_yue_tv).equals("￥2000.00元"));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.yucun_layout).getVisibility());

        submit.findViewById(R.id.pay_bt).performClick();
        Intent result = next(submit);
        assertEquals(0, result.getIntExtra("page", -1));
        // Paying from the deposit leaves 2000 − 408 = 1592.
        assertEquals(1592.0, server.user("zhangsan").deposit, 0.001);
        assertEquals("待发货", server.orderState(server.order(order.orderNo)));
        // The result Intent is only recorded, so the result page is built from it here to see what
        // it shows.
        Activity page = Robolectric.buildActivity(LyAlipayResultActivity.class, result).setup().get();
        assertEquals("支付成功", text(page, R.id.pay_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // its countdown ends on V2's order hub
        Intent hub = shadowOf(page).getNextStartedActivity();
        assertEquals(LyMyOrderActivity.class.getName(), hub.getComponent().getClassName());
        Activity h = V1Support.launch(LyMyOrderActivity.class, hub).get(); // logged in: each row opens its list
        int[] rows = {R.id.waitpay_layout, R.id.shiwu_layout, R.id.duihuan_layout};
        String[] lists = {"LyWaitPayOrderActivity", "LyRealOrderActivity", "LyConvertOrderActivity"};
        // rows and lists are paired by index, and each click's Intent is taken off the queue, so
        // no check sees an earlier row's Intent.
        for (int i = 0; i < 3; i++) {
            h.findViewById(rows[i]).performClick();
            assertEquals("com.brabenia.lyzbstore." + lists[i], shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void depositTooSmallOffersAlipayAndWeChat() throws Exception {
        Activity submit = confirmedOrder("lisi", "2");
        // A deposit of 5 cannot pay 408, so the pay button opens the method dialog instead of
        // paying.
        V2Support.waitFor(() -> text(submit, R.id.submit_yue_tv).equals("￥5.00元"));
        submit.findViewById(R.id.pay_bt).performClick();
        payDialog().findViewById(R.id.wechat_tv).performClick();
        assertEquals("亲，您还没有安装微信~", ShadowToast.getTextOfLatestToast());

        // payDialog returns the latest showing dialog, so this tap's new dialog is the one used.
        submit.findViewById(R.id.pay_bt).performClick();
        payDialog().findViewById(R.id.alipay_tv).performClick();
        Intent result = next(submit);
        assertEquals(1, result.getIntExtra("page", -1));
        assertEquals("支付失败~", ShadowToast.getTextOfLatestToast());
        // The unpaid answer leaves both the deposit and the order untouched.
        assertEquals(5.0, server.user("lisi").deposit, 0.001);
        assertEquals("待付款", server.orderState(server.orders("lisi").get(0)));
        Activity page = Robolectric.buildActivity(LyAlipayResultActivity.class, result).setup().get();
        assertEquals("支付失败", text(page, R.id.pay_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // its countdown ends on the orders to pay
        assertEquals("com.brabenia.lyzbstore.LyWaitPayOrderActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user's cart (P001 x1, P004 x2) confirmed with the address picked from the list; the submit screen it opens. */
    private Activity confirmedOrder(String user, String accountType) throws Exception {
        // No built V2 screen logs in: the certificate and account type V2's login keeps are stored as it would.
        LyPreference pref = new LyPreference(RuntimeEnvironment.getApplication());
        // The server issues the certificate that the cart and order calls send for this user.
        pref.setString("Certificate", server.certificateFor(user));
        pref.setString("AccountType", accountType);
        // A bare Activity serves only as the Context the data class needs.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        LyCartServerData cart = new LyCartServerData(any);
        call(h -> cart.addCartData("p1", "s1", 1, 0, h));
        call(h -> cart.addCartData("p4", "s4", 2, 0, h));
        // ResultObj carries the lines as a JSON string under items, together with their
        // PaymentTotal.
        JSONObject lines = call(cart::getCartData).getJSONObject("ResultObj");
        ArrayList<LyShopCartEntity> list = new Gson().fromJson(lines.getString("items"),
                new TypeToken<ArrayList<LyShopCartEntity>>() { }.getType());
        int mailQty = 0;
        for (LyShopCartEntity l : list) mailQty += l.getMailQty();
        // mailQty changes inside the loop, so the lambda needs this effectively final copy.
        final int mq = mailQty;
        double postage = call(h -> cart.getPostage(mq, h)).getDouble("MailPaymentTotal");

        // as the V2 cart's checkout button sends them
        Bundle extras = new Bundle();
        extras.putSerializable("list", list);
        // For the first test's cart this is PaymentTotal 396 plus postage 12, giving 408.
        extras.putDouble("totalprice", Double.parseDouble(lines.getString("PaymentTotal")) + postage);
        extras.putDouble("postage", postage);
        extras.putString("page", "cart");
        Activity confirm = Robolectric.buildActivity(LyConfirmOrderActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyConfirmOrderActivity").putExtras(extras)).setup().get();
        // %.2f renders 408 as 408.00, matching the screen's two-decimal format.
        assertEquals("总计：￥" + String.format("%.2f", Double.parseDouble(lines.getString("PaymentTotal")) + postage) + "元",
                text(confirm, R.id.confirm_tatol_tv));
        // One child view per cart line: P001 and P004.
        assertEquals(2, ((android.view.ViewGroup) confirm.findViewById(R.id.confirm_shop_layout)).getChildCount());
        // With no address chosen, confirming is refused with a toast and no screen starts.
        confirm.findViewById(R.id.confirm_bt).performClick();
        assertEquals("亲，您还未选择收货地址~", ShadowToast.getTextOfLatestToast());

        // The address row starts the picker for a result; its Intent is taken and built by hand.
        confirm.findViewById(R.id.adress_layout).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        Activity addresses = Robolectric.buildActivity(LyMyAddressActivity.class, pick).setup().get();
        ListView rows = (ListView) addresses.findViewById(R.id.address_listview);
        // The list fills after a server reply; the user has exactly one address.
        V2Support.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.item_layout).performClick();
        assertTrue(addresses.isFinishing());
        // Passes the picker's result back to the confirm screen as Android would after it
        // finishes; without it no address would be set.
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertFalse(text(confirm, R.id.confirm_address_tv).isEmpty());

        confirm.findViewById(R.id.confirm_bt).performClick();
        Intent submit = next(confirm);
        assertEquals("com.brabenia.lyzbstore.LySubmitOrderActivity", submit.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        return Robolectric.buildActivity(LySubmitOrderActivity.class, submit).setup().get();
    }

    /** The pay-method dialog, once it shows. */
    private static Dialog payDialog() throws Exception {
        // All three conditions are checked so that another showing dialog without the pay options
        // is not taken for the pay dialog.
        V2Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.wechat_tv) != null);
        return ShadowDialog.getLatestDialog();
    }

    static Intent next(Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        // The Intent is kept inside the condition because getNextStartedActivity removes it from
        // the queue; asking again would return null.
        V2Support.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A call of V2's own data class, waited for; its reply. */
    static JSONObject call(Consumer<Handler> send) throws Exception {
        // An anonymous class can only capture effectively final locals, so the reply goes into
        // this one-slot array.
        final Object[] reply = new Object[1];
        // A Handler built with no looper binds to the test thread's looper, the main looper, which
        // waitFor idles, so handleMessage runs during the wait.
        send.accept(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.obj;
            }
        });
        V2Support.waitFor(() -> reply[0] != null);
        // The reply is expected to be a JSON string; any other type of msg.obj throws here.
        return new JSONObject((String) reply[0]);
    }

    @Test
    public void resultPageLeftAndReopenedStillRedirects() throws Exception {
        // the extras the submit screen sends after an unpaid Alipay answer
        org.robolectric.android.controller.ActivityController<LyAlipayResultActivity> c = Robolectric.buildActivity(
                LyAlipayResultActivity.class, V2Support.intentFor("com.brabenia.lyzbstore.LyAlipayResultActivity").putExtra("page", 1)).setup();
        // The page is stopped while its 3-second countdown still runs.
        c.pause().stop(); // the user switches to another app before the countdown ends
        // 5 seconds pass while the page is stopped, more than the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        c.restart().start().resume();
        // After the page resumes, another 3 seconds must still lead to the orders to pay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // A missing Intent is compared as null, so the test fails on an assertion rather than a
        // NullPointerException.
        assertEquals("com.brabenia.lyzbstore.LyWaitPayOrderActivity", next == null ? null : next.getComponent().getClassName());
    }
}
