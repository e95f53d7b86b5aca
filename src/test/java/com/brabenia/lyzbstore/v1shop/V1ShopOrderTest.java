/*
 * Covers placing an order from the cart and managing addresses, driving each screen in turn
 * against a local StoreServer with zhangsan logged in. Robolectric only records the activities a
 * screen starts, so the tests take each recorded intent, launch that activity with
 * V1Support.launch, and hand results back with receiveResult; the order page, the address list and
 * the address editor are chained by hand this way. fromCart builds the order page's input from the
 * server's cart. pick and waitDialog work the region choice dialogs, and finished waits for a
 * screen to close and returns what it sent back.
 */
package com.brabenia.lyzbstore.v1shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brabenia.V1Support;
import com.brabenia.activitys.LyAffirmOrderActivity;
import com.brabenia.activitys.LyCenterAdressActivity;
import com.brabenia.activitys.LyOrderActivity;
import com.brabenia.activitys.LyUpdateAdressActivity;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Model;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V1ShopOrderTest {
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

    /** The cart's lines as the cart page hands them on ("list", page "cart"), read from ShopCart. */
    private Intent fromCart() throws Exception {
        String c = server.certificateFor("zhangsan");
        // Two cart lines, s1 twice and s4 once, so the goods come to 2 × 198 + 99 = 495.
        V1ShopSupport.api(server, "AddToCart", "certificate", c, "ProductID", "p1", "CommodityId", "s1", "Total", "2", "Ticket", "0");
        V1ShopSupport.api(server, "AddToCart", "certificate", c, "ProductID", "p4", "CommodityId", "s4", "Total", "1", "Ticket", "0");
        // The cart is read back from the ShopCart API so the entities carry the server's own ids
        // and prices.
        JSONArray items = new JSONObject(V1ShopSupport.api(server, "ShopCart", "certificate", c))
                .getJSONObject("ResultObj").getJSONArray("items");
        ArrayList<LyShopCartEntity> list = new ArrayList<LyShopCartEntity>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            LyShopCartEntity e = new LyShopCartEntity();
            e.setId(JSONUtils.get(o, "Id", ""));
            e.setPID(JSONUtils.get(o, "PID", ""));
            e.setName(JSONUtils.get(o, "Name", ""));
            e.setPrice(JSONUtils.get(o, "Price", 0.0d));
            e.setQty(JSONUtils.get(o, "Qty", 0));
            e.setCanBuy(JSONUtils.get(o, "CanBuy", false));
            e.setProductClass(JSONUtils.get(o, "ProductClass", 1));
            list.add(e);
        }
        Intent intent = new Intent();
        // The whole ArrayList goes in one extra, with page set to cart, as the cart page passes
        // it.
        intent.putExtra("list", list);
        intent.putExtra("page", "cart");
        return intent;
    }

    private static void pick(int position) {
        // Takes the list inside the latest dialog; performItemClick with the same position and id
        // picks that entry.
        ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        l.performItemClick(null, position, position);
    }

    private static void waitDialog(final String title) throws Exception {
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                // The dialog must be showing and carry the expected title, so the wait ignores any
                // earlier dialog that has a different title.
                return d != null && d.isShowing() && d.findViewById(R.id.textview) != null
                        && title.equals(V1ShopSupport.text(d.findViewById(R.id.textview), R.id.textview));
            }
        });
    }

    private static Intent finished(final Activity a) throws Exception {
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // isFinishing turns true once the screen has called finish, and the result intent
                // read afterwards is the one it set.
                return a.isFinishing();
            }
        });
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void ordersTheCartLinesToANewlyAddedAddress() throws Exception {
        LyOrderActivity order = V1Support.launch(LyOrderActivity.class, fromCart()).get();
        ListView lines = (ListView) order.findViewById(R.id.confirm_shop_layout);
        assertEquals("[智利车厘子2kg, 五常大米10kg]", V1ShopSupport.rows(lines, R.id.item_confirm_name_tv).toString());
        assertEquals("[数量：2, 数量：1]", V1ShopSupport.rows(lines, R.id.cofirm_item_number_tv).toString());
        assertEquals(View.VISIBLE, order.findViewById(R.id.address_tv).getVisibility());
        V1Support.click(order, R.id.confirm_bt);                 // no address yet
        assertEquals("亲，您还未选择收货地址", ShadowToast.getTextOfLatestToast());

        V1Support.click(order, R.id.address_layout);
        // The address list is launched from the recorded intent, and toList is kept so its result
        // can be routed back to the order page later.
        Intent toList = shadowOf(order).getNextStartedActivity();
        LyCenterAdressActivity center = V1Support.launch(LyCenterAdressActivity.class, toList).get();
        V1Support.click(center, R.id.add_address_bt);
        Intent toEdit = shadowOf(center).getNextStartedActivity();
        // The editor is told it was reached from an order, which is checked before it is launched.
        assertEquals("order", toEdit.getStringExtra("page"));
        LyUpdateAdressActivity edit = V1Support.launch(LyUpdateAdressActivity.class, toEdit).get();
        V1Support.type(edit, R.id.address_name_et, "王小明");
        // A seven-digit phone number is rejected with a toast; the eleven-digit number typed below
        // is accepted.
        V1Support.type(edit, R.id.address_phone_et, "1380000");
        V1Support.click(edit, R.id.address_save_bt);
        assertEquals("手机号码格式非法", ShadowToast.getTextOfLatestToast());
        V1Support.type(edit, R.id.address_phone_et, "13800000009");
        V1Support.click(edit, R.id.address_province_tv);
        // Each region dialog opens after its tap, and waiting for its title avoids picking from
        // the previous dialog.
        waitDialog("所在省份");
        pick(1);                                                 // 四川
        V1Support.click(edit, R.id.address_city_tv);
        waitDialog("所在区县");
        pick(0);                                                 // 成都市
        V1Support.click(edit, R.id.address_area_tv);
        waitDialog("所在区域");
        pick(1);                                                 // 武侯区
        assertEquals("武侯区", V1ShopSupport.text(edit, R.id.address_area_tv));
        V1Support.type(edit, R.id.address_deatail_et, "科华北路1号");
        V1Support.click(edit, R.id.address_save_bt);

        // Results travel back in reverse order: the editor's result goes to the address list, then
        // the list's result goes to the order page, with request code 0 passed for both.
        shadowOf(center).receiveResult(toEdit, 0, finished(edit));
        shadowOf(order).receiveResult(toList, 0, finished(center));
        assertEquals("王小明", V1ShopSupport.text(order, R.id.confirm_person_tv));
        assertEquals("中国 四川 成都市 武侯区 科华北路1号", V1ShopSupport.text(order, R.id.confirm_address_tv));
        final LyOrderActivity o = order;
        // Polled rather than asserted at once because the total appears later than the address:
        // 495 for the goods plus 10 freight gives 505.00.
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "总计￥ 505.00".equals(V1ShopSupport.text(o, R.id.confirm_tatol_tv));
            }
        });
        assertEquals("￥ 10.00", V1ShopSupport.text(order, R.id.freight_text));
        assertEquals("￥ 495.00", V1ShopSupport.text(order, R.id.total_text));

        // The remark typed after this tick is stored on the saved order checked below.
        V1Support.click(order, R.id.confirm_check_tv);
        V1Support.type(order, R.id.confirm_edit_tv, "请尽快发货");
        V1Support.click(order, R.id.confirm_bt);
        // Submitting creates the order on the server and then starts the payment page; the wait
        // ends when that start has been recorded.
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(o).peekNextStartedActivity() != null;
            }
        });
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(LyAffirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        // sellingTotals carries the total as the text 505.0, and the saved order holds the same
        // amount, the remark and the new address's name.
        assertEquals("505.0", pay.getStringExtra("sellingTotals"));
        Model.Order saved = server.order(pay.getStringExtra("OrderNo"));
        assertEquals(505.0, saved.total, 0.001);
        assertEquals("请尽快发货", saved.remark);
        assertEquals("王小明", saved.addressName);
        // Placing the order also empties the cart that supplied its lines.
        assertTrue(server.cart("zhangsan").isEmpty());
    }

    @Test
    public void addressListSetsTheDefaultDeletesAndPicksOne() throws Exception {
        // Id -1 together with the other fields adds a second address for zhangsan, so the list
        // below holds two.
        V1ShopSupport.api(server, "ModifyMemberAddress", "certificate", server.certificateFor("zhangsan"), "Id", "-1",
                "Name", "张三公司", "Mobile", "13800000001", "RegionId", "500105", "Address", "北城天街2号");
        Intent intent = new Intent();
        intent.putExtra("page", "order");
        LyCenterAdressActivity a = V1Support.launch(LyCenterAdressActivity.class, intent).get();
        final ListView list = (ListView) a.findViewById(R.id.address_listview);
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The new address is row 1, with its full address rendered as one string.
        assertEquals("中国 重庆 重庆市 江北区 北城天街2号", V1ShopSupport.rows(list, R.id.address_tv).get(1));

        // check_tv on row 1 makes that address the default; the wait then needs both the server's
        // flag and a visible delete button on row 0, which the next line presses.
        list.getAdapter().getView(1, null, list).findViewById(R.id.check_tv).performClick();
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.addresses("zhangsan").get(1).isDefault
                        && list.getAdapter().getView(0, null, list).findViewById(R.id.delet_image_bt).getVisibility() == View.VISIBLE;
            }
        });
        list.getAdapter().getView(0, null, list).findViewById(R.id.delet_image_bt).performClick();
        // sure_tv confirms the delete prompt, after which the list and the server each keep one
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        V1ShopSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(1, server.addresses("zhangsan").size());

        // With page set to order, tapping an address returns it instead of opening anything: the
        // screen finishes with a defaultaddress JSON extra whose Id is the remaining address, and
        // no activity is started.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
        JSONObject picked = new JSONObject(finished(a).getStringExtra("defaultaddress"));
        assertEquals(server.addresses("zhangsan").get(0).id, picked.getString("Id"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
