/*
 * Shows the order-confirmation screen for the cart items passed in the intent's "list" extra, with
 * a delivery address, an optional note and server-quoted prices. initData shows the cached default
 * address, asks the server for freight for the comma-joined item IDs, and joins the items' IDs,
 * PIDs and names into three buffers. Picking another address in LyCenterAdressActivity asks for
 * freight again. Confirming needs an address, then chains two requests through Handlers: an area
 * check, then order creation, whose success opens LyAffirmOrderActivity with the order number and
 * quoted total and closes this screen. Each Handler treats msg.what Integer.MIN_VALUE as a JSON
 * response string in msg.obj and Integer.MAX_VALUE as a failed request.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.adapters.OrderShopAdapter;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.PayServerData;
import com.brabenia.serverdatas.ShopCartServerData;
import com.brabenia.utils.ACache;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.lyzbstore.widget.LyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 确认订单页
 */
public class LyOrderActivity extends CdBaseActivity implements View.OnClickListener {
    private CdActionBar actionBar;
    private LinearLayout address_islayout, address_layout;
    private TextView address_tv, confirm_person_tv, confirm_phone_tv, confirm_address_tv;
    private LyListView confirm_shop_layout;
    private CheckBox confirm_check_tv;
    private EditText confirm_edit_tv;
    private TextView confirm_tatol_tv, freight_text, total_text;
    private Button confirm_bt;
    private ArrayList<LyShopCartEntity> list;
    private OrderShopAdapter adapter;
    /**
     * Request code for the address picker; onActivityResult matches on it to recognise the
     * returned address.
     */
    private final int ADDRESS = 624;
    private ACache cache;
    /**
     * Both stay null until dealAddress receives a non-null address; the confirm button will not go
     * on while AddressId is null.
     */
    private String RegionId, AddressId; // 地区的ID和地址的ID
    private ShopCartServerData shopData;
    private PayServerData payData;
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Comma-joined item IDs, PIDs and names, filled once in initData in list order; PIDs and names
     * go to the area check, IDs to order creation.
     */
    private StringBuffer buffer, Guidbuffer, namebuffer;
    /**
     * Set from ActualPay by freightHandler and handed to the payment screen; it is still null if
     * no freight quote has succeeded before the order is created.
     */
    private String sellingTotals;// 应付金额

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_order);
    }

    @Override
    protected void findViewById() {
        actionBar = (CdActionBar) findViewById(R.id.actionbar);
        address_islayout = (LinearLayout) findViewById(R.id.address_islayout);
        address_tv = (TextView) findViewById(R.id.address_tv);
        confirm_person_tv = (TextView) findViewById(R.id.confirm_person_tv);
        confirm_phone_tv = (TextView) findViewById(R.id.confirm_phone_tv);
        confirm_address_tv = (TextView) findViewById(R.id.confirm_address_tv);
        confirm_shop_layout = (LyListView) findViewById(R.id.confirm_shop_layout);
        confirm_check_tv = (CheckBox) findViewById(R.id.confirm_check_tv);
        confirm_edit_tv = (EditText) findViewById(R.id.confirm_edit_tv);
        confirm_tatol_tv = (TextView) findViewById(R.id.confirm_tatol_tv);
        freight_text = (TextView) findViewById(R.id.freight_text);
        total_text = (TextView) findViewById(R.id.total_text);
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        address_layout.setOnClickListener(this);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        cache = ACache.get(this);
        shopData = new ShopCartServerData(this);
        payData = new PayServerData(this);
        buffer = new StringBuffer();
        namebuffer = new StringBuffer();
        Guidbuffer = new StringBuffer();
        // Ticking the checkbox reveals the note field; the note text is read at order time whether
        // or not the field is visible.
        confirm_check_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirm_edit_tv.setVisibility(View.VISIBLE);
                } else {
                    confirm_edit_tv.setVisibility(View.GONE);
                }
            }
        });

        // A null cache entry makes dealAddress show the no-address prompt and leaves AddressId
        // null.
        JSONObject defaultaddress = cache.getAsJSONObject("defaultaddress");
        dealAddress(defaultaddress);
        // 加载商品
        list = (ArrayList<LyShopCartEntity>) getIntent().getSerializableExtra("list");
        adapter = new OrderShopAdapter(this, list);
        confirm_shop_layout.setAdapter(adapter);
        // 请求运费
        shopData.getFreight(getIDs(), AddressId, freightHandler);
        // Example: items with ids 5 and 8 give buffer "5,8"; only the first element is written
        // without a leading comma.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                buffer.append(list.get(i).getId());
                Guidbuffer.append(list.get(i).getPID());
                namebuffer.append(list.get(i).getName());
            } else {
                buffer.append("," + list.get(i).getId());
                Guidbuffer.append("," + list.get(i).getPID());
                namebuffer.append("," + list.get(i).getName());
            }
        }
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle("确认订单");
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backView();
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dims the activity window to half opacity before the menu popup drops down under
                // the tapped button.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                LyPopwindow popwindow = new LyPopwindow(LyOrderActivity.this);
                PopupWindow popupWindow = popwindow.getPopupWindow();
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(v, 0, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:

                Intent intent = new Intent(this, LyCenterAdressActivity.class);
                intent.putExtra("page", "order");
                startActivityForResult(intent, ADDRESS);
                break;
            case R.id.confirm_bt:
                if (AddressId == null) {
                    showToast("亲，您还未选择收货地址");
                } else {
                    // The area check gets the chosen region and the joined PIDs and names;
                    // areHandler decides from its reply whether to create the order.
                    payData.checkArea(RegionId, Guidbuffer.toString(), namebuffer.toString(), areHandler);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode is checked; a null data Intent falls back to the cached default address
        // instead.
        switch (requestCode) {
            case ADDRESS:
                if (data != null) {
                    String result = data.getStringExtra("defaultaddress");
                    dealAddress(JSONUtils.toJsonObject(result));
                    // Freight is quoted again for the new address's Id so the totals match the
                    // chosen destination; AddressId itself is already updated by dealAddress.
                    shopData.getFreight(getIDs(), JSONUtils.get(JSONUtils.toJsonObject(result), "Id", ""),
                            freightHandler);

                } else {
                    JSONObject defaultaddress = cache.getAsJSONObject("defaultaddress");
                    dealAddress(defaultaddress);
                }
                break;
        }
    }

    /**
     * 处理默认地址的显示
     *
     * @param defaultaddress
     */
    private void dealAddress(JSONObject defaultaddress) {
        if (defaultaddress != null) {
            address_islayout.setVisibility(View.VISIBLE);
            address_tv.setVisibility(View.GONE);
            confirm_person_tv.setText((String) JSONUtils.get(defaultaddress, "Name", ""));
            confirm_phone_tv.setText((String) JSONUtils.get(defaultaddress, "Mobile", ""));
            // Example: RegionName "A>>B>>C" with Address "X" is shown as "A B C X", since each
            // segment gets a trailing space.
            String[] regionNames = ((String) JSONUtils.get(defaultaddress, "RegionName", "")).split(">>");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < regionNames.length; i++) {
                buffer.append(regionNames[i] + " ");
            }
            confirm_address_tv.setText(buffer.toString() + JSONUtils.get(defaultaddress, "Address", ""));
            // These IDs are the ones later requests use, so whichever address is shown is also the
            // one ordered to.
            RegionId = JSONUtils.get(defaultaddress, "RegionId", "");
            AddressId = JSONUtils.get(defaultaddress, "Id", "");

        } else {
            address_islayout.setVisibility(View.GONE);
            address_tv.setVisibility(View.VISIBLE);
        }
    }

    // 计算总价格
    private double getTotal(ArrayList<LyShopCartEntity> list) {
        // Sums price times quantity over every item, e.g. 2.5×2 plus 1.0×3 gives 8.0; the amounts
        // on screen come from the server instead.
        double total = 0;
        for (int i = 0; i < list.size(); i++) {
            total += list.get(i).getPrice() * list.get(i).getQty();
        }
        return total;
    }

    // 计算商品数量
    public int getListnumber(List<LyShopCartEntity> shopList) {
        // Counts quantities only for items that can be bought and whose product class is not 1;
        // e.g. two buyable items with qty 2 and 3, the second of class 1, give 2.
        int toal = 0;
        for (int i = 0; i < shopList.size(); i++) {
            if (shopList.get(i).getCanBuy() && shopList.get(i).getProductClass() != 1) {
                toal += shopList.get(i).getQty();
            }
        }
        return toal;

    }

    private String getIDs() {
        // Joins item IDs with commas in list order, the same string initData builds into buffer;
        // an empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                buffer.append(list.get(i).getId());
            } else {
                buffer.append("," + list.get(i).getId());
            }
        }
        return buffer.toString();

    }

    // 运费请求的回调
    private Handler freightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String reslut = (String) msg.obj;
                    // Amounts are shown with two decimals through df, e.g. 12.5 becomes "12.50";
                    // missing fields show 0.00.
                    JSONObject object = JSONUtils.toJsonObject(reslut);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if (IsSuccess) {
                        JSONObject objectContent = JSONUtils.getJsonObject(object, "ResultObj");
                        freight_text.setText("￥ " + df.format(JSONUtils.get(objectContent, "MailPayment", 0.00)));// 运费
                        total_text.setText("￥ " + df.format(JSONUtils.get(objectContent, "SubTotal", 0.00)));// 商品总价
                        confirm_tatol_tv.setText("总计￥ " + df.format(JSONUtils.get(objectContent, "ActualPay", 0.00)));// 最总价格
                        // Kept as a string for the payment screen; a missing ActualPay hands ""
                        // on.
                        sellingTotals = JSONUtils.get(objectContent, "ActualPay", "");
                    } else {
                        // Shows the server's Info message, or a generic failure text when there is
                        // none.
                        showToast(JSONUtils.get(object, "Info", "数据获取失败"));
                    }
                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
                default:
                    break;
            }
        }
    };

    private Handler areHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if (IsSuccess) {
                        // Orders started from a product page go through commodityOrder with only
                        // the first item's PID, Id, quantity and ticket flag ("1" or "0"); other
                        // orders send all joined IDs through createOrder.
                        if (getIntent().getStringExtra("page").equals("goodDetail")) {
                            payData.commodityOrder(list.get(0).getPID(),
                                    list.get(0).getId(),
                                    list.get(0).getQty() + "",
                                    list.get(0).getHasBuyTicket() == true ? "1" : "0",
                                    buffer.toString(),
                                    confirm_edit_tv.getText().toString().trim(),
                                    AddressId, handler);

                        } else {
                            payData.createOrder(buffer.toString(), confirm_edit_tv.getText().toString().trim(), AddressId, handler);
                        }
                    } else {
                        showToast(JSONUtils.get(object, "Info", ""));
                    }

                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if (IsSuccess) {
                        // On success the new order number and the quoted total go to the payment
                        // screen, and finish() takes this screen off the back stack.
                        Intent intent = new Intent(LyOrderActivity.this, LyAffirmOrderActivity.class);
                        intent.putExtra("OrderNo", (String) JSONUtils.get(object, "OrderNo", ""));
                        intent.putExtra("sellingTotals", sellingTotals);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(JSONUtils.get(object, "Info", ""));
                    }
                    break;

                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
            }
        }
    };

}
