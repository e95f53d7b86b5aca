/*
 * Loads and shows one order's details, identified by the JSON in the intent's "item" extra, and
 * lets the user stop or pay for that order. initData sends Content, Source, Id and OrderNo from
 * that JSON to OrderDetailServerData, and handler fills the views through onscuess and records the
 * load in isStop, which the back button requires. Stopping goes through a confirmation dialog and
 * shopHandler, which hides the pay area on success. Paying hands orderNo and paymentTotal, both
 * taken from the loaded detail, to LyAffirmOrderActivity. Tapping an item opens its product page.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.adapters.LyOrderChildAdapter;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.dialogs.CdWarnDialog;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.OrderDetailServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情页
 */
public class LyOrderDetailActivity extends CdBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CdActionBar actionBar;
    /**
     * Set only after a successful detail load; until then the back button in the action bar does
     * nothing.
     */
    private boolean isStop = false; //详情是否加载成功
    private TextView order_number_tv, order_expressage_tv, order_logistics_tv, order_time_tv, order_state_tv, order_name_tv;
    private TextView order_phone_tv, order_address_tv, order_sales_tv, order_price_tv;
    private ListView order_detail_listview;
    private Button order_detail_stop, order_detail_pay;
    private OrderDetailServerData data;
    private LinearLayout order_day_layout;
    /**
     * Filled by onscuess from the response, so stop and pay use the server's values rather than
     * the intent's.
     */
    private String orderNo, paymentTotal;
    private JSONObject object;
    private ArrayList<JSONObject> list;
    private LyOrderChildAdapter adapter;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_order_detail);
    }

    @Override
    protected void findViewById() {
        actionBar = (CdActionBar) findViewById(R.id.actionbar);
        order_number_tv = (TextView) findViewById(R.id.order_number_tv);
        order_expressage_tv = (TextView) findViewById(R.id.order_expressage_tv);
        order_logistics_tv = (TextView) findViewById(R.id.order_logistics_tv);
        order_time_tv = (TextView) findViewById(R.id.order_time_tv);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);
        order_name_tv = (TextView) findViewById(R.id.order_name_tv);
        order_phone_tv = (TextView) findViewById(R.id.order_phone_tv);
        order_address_tv = (TextView) findViewById(R.id.order_address_tv);
        order_detail_listview = (ListView) findViewById(R.id.order_detail_listview);
        order_sales_tv = (TextView) findViewById(R.id.order_sales_tv);
        order_price_tv = (TextView) findViewById(R.id.order_price_tv);
        order_detail_stop = (Button) findViewById(R.id.order_detail_stop);
        order_detail_pay = (Button) findViewById(R.id.order_detail_pay);
        order_day_layout = (LinearLayout) findViewById(R.id.order_day_layout);
    }

    @Override
    protected void initData() {
        object = JSONUtils.toJsonObject(getIntent().getStringExtra("item"));
        data = new OrderDetailServerData(this);
        list = new ArrayList<>();
        adapter = new LyOrderChildAdapter(this, list);
        order_detail_listview.setAdapter(adapter);
        order_detail_listview.setOnItemClickListener(this);
        //初始化,获取事件
        order_detail_stop.setOnClickListener(this);
        order_detail_pay.setOnClickListener(this);

        // Missing numeric fields default to -1 and missing strings to "", and are sent as they
        // are.
        int content = JSONUtils.get(object, "Content", -1);
        int source = JSONUtils.get(object, "Source", -1);
        String id = JSONUtils.get(object, "Id", "");
        // This local hides the orderNo field; the field is set later from the response.
        String orderNo = JSONUtils.get(object, "OrderNo", "");

        data.getOrderDetail(handler, content, source, id, orderNo);
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle("订单详情页");
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets RESULT_OK for the caller only once the detail has loaded; before that the
                // tap is ignored.
                if (isStop) {
                    setResult(RESULT_OK);
                    backView();
                }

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
                LyPopwindow popwindow = new LyPopwindow(LyOrderDetailActivity.this);
                PopupWindow popupWindow = popwindow.getPopupWindow();
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(v, 0, 0);
                }
            }
        });
    }


    private void onscuess(JSONObject msg) {
        JSONObject ResultObj = JSONUtils.getJsonObject(msg, "ResultObj");
        orderNo = JSONUtils.get(ResultObj, "OrderNo", "");
        String state = JSONUtils.get(ResultObj, "State", "");
        String qty = JSONUtils.get(ResultObj, "Qty", "");
        // Defaults to "0.00" so the price line and the payment screen get a number even when the
        // field is missing.
        paymentTotal = JSONUtils.get(ResultObj, "PaymentTotal", "0.00");
        String createTime = JSONUtils.get(ResultObj, "CreateTime", "");
        JSONObject addressObject = JSONUtils.getJsonObject(ResultObj, "Address");
        String region = JSONUtils.get(addressObject, "Region", "");
        String name = JSONUtils.get(addressObject, "Name", "");
        String mobile = JSONUtils.get(addressObject, "Mobile", "");
        //设置物流
        JSONArray waybill = JSONUtils.getJsonArray(ResultObj, "Waybill");
        // With no waybill both logistics rows are hidden; otherwise only the first waybill entry
        // is shown.
        if (waybill.length() == 0) {
            order_expressage_tv.setVisibility(View.GONE);
            order_logistics_tv.setVisibility(View.GONE);
        } else {
            JSONObject way = JSONUtils.getJsonObject(waybill, 0);
            order_expressage_tv.setText("物流公司：" + (String) JSONUtils.get(way, "ExpressCompanyName", ""));
            order_logistics_tv.setText("物流单号：" + (String) JSONUtils.get(way, "WaybillNo", ""));
        }

        order_number_tv.setText("订单号：" + orderNo);
        order_time_tv.setText("下单时间：" + createTime);
        order_state_tv.setText("订单状态：" + state);
        order_name_tv.setText(name);
        order_phone_tv.setText(mobile);
        order_address_tv.setText(region);
        order_sales_tv.setText("共" + qty + "件");
        order_price_tv.setText("实付款：" + paymentTotal);
        JSONArray array = JSONUtils.getJsonArray(ResultObj, "Items");
        // Each entry of Items is added to the adapter's backing list, then updateListView
        // refreshes the rows.
        for (int i = 0, j = array.length(); i < j; i++) {
            list.add(JSONUtils.getJsonObject(array, i));
        }
        adapter.updateListView(list);
        // order_day_layout is visible only when the server reports CanPay as true; a missing flag
        // hides it.
        order_day_layout.setVisibility(JSONUtils.get(ResultObj, "CanPay", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_stop:
                // The stop request is sent only after the user confirms the dialog; shopHandler
                // handles its reply.
                CdWarnDialog dialog = new CdWarnDialog(this, "您确认要中止该订单吗？");
                dialog.show();
                dialog.setWarnClickListener(new CdWarnDialog.onWarnClickListener() {
                    @Override
                    public void onWarnClick() {
                        data.stopOrder(orderNo, shopHandler);
                    }
                });
                //终止订单
                break;
            case R.id.order_detail_pay:
                // Opens payment for the loaded order; before a successful load orderNo and
                // paymentTotal are still null.
                Intent intent = new Intent(this, LyAffirmOrderActivity.class);
                intent.putExtra("OrderNo", orderNo);
                intent.putExtra("sellingTotals", paymentTotal);
                //支付的param信息
                startActivity(intent);
                finish();
                break;
        }

    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    Log.i(TAG, "订单详情页数据" + result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    // A reply whose IsSuccess is not true is dropped here without a message,
                    // leaving isStop false.
                    if (IsSuccess) {
                        onscuess(object);
                        isStop = true;
                    }
                    return true;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    return true;
            }
            // Returning false for other codes lets the Handler fall through to its own
            // handleMessage.
            return false;
        }
    });

    private Handler shopHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    // Only a successful stop hides the pay area; a refused stop shows nothing.
                    if (IsSuccess) {
                        //隐藏支付按钮
                        order_day_layout.setVisibility(View.GONE);
                    }
                    return true;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    return true;
            }
            return false;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list, which holds the same entries as the adapter rows filled in
        // onscuess.
        Intent intent = new Intent(this, LyGoodDetailActivity.class);
        // The item's "Nums" is the product code of the detail address.
        intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" + JSONUtils.get(list.get(position), "Nums", ""));
        startActivity(intent);
    }
}
