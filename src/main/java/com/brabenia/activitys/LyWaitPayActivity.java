/*
 * Shows the user's orders in a pull-to-refresh list, filtered by a status code chosen in a radio
 * group, and loads them one page at a time through OrderServerData.getSearchOrder. The fields page
 * and intType hold the current request. Every reload path (filter change, pull-down, order
 * cancelled) resets page to 1 and clears list first, while pull-up only advances page. Replies
 * arrive in allHandler, which passes successful arrays to dealData to be appended to list, the
 * same ArrayList the adapter renders. Row clicks open the order detail screen, and row buttons
 * either cancel an order through shopHandler or go to payment.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brabenia.adapters.LyOrderAllAdapter;
import com.brabenia.base.CdBasePullRefreshActivity;
import com.brabenia.dialogs.CdWarnDialog;
import com.brabenia.interfaces.OnWhichClick;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.OrderServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title LyWaitPayActivity
 * @Package com.brabenia.activitys
 * @Description: 待付款订单
 */

public class LyWaitPayActivity extends CdBasePullRefreshActivity<ListView> {

    private CdActionBar actionBar;
    private RadioGroup waitpay_rg;
    private PullToRefreshListView fragment_listview;
    private LinearLayout orderlayout, order_img;
    private LyOrderAllAdapter adapter;
    /**
     * Created in initData before the first request and used for every list query and for
     * cancelling an order.
     */
    private OrderServerData data;
    /**
     * Backing rows for the adapter, handed to it by reference; the screen changes by clearing or
     * appending here and then calling updateListView.
     */
    private ArrayList<JSONObject> list;
    /**
     * 1-based page number sent with each query; pull-up increments it and a failed load steps it
     * back, never below 1.
     */
    private int page = 1;
    /**
     * Status filter sent with each query, set by the radio group: 0 for all, 1 for awaiting
     * payment, 5 for expired.
     */
    private int intType = 0;


    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_waitpay);
    }

    @Override
    protected void findViewById() {
        actionBar = (CdActionBar) findViewById(R.id.actionbar);
        waitpay_rg = (RadioGroup) findViewById(R.id.waitpay_rg);
        orderlayout = (LinearLayout) findViewById(R.id.orderlayout);
        fragment_listview = (PullToRefreshListView) findViewById(R.id.fragment_listview);
        order_img = (LinearLayout) findViewById(R.id.order_img);
    }

    @Override
    protected void initData() {
        // The spinner shown here is hidden when allHandler receives either a success or a failure
        // message.
        showDialog();
        data = new OrderServerData(this);
        list = new ArrayList<>();
        adapter = new LyOrderAllAdapter(this, list);
        fragment_listview.setAdapter(adapter);
        // The first load uses the field defaults, page 1 and status 0; the first argument is "0"
        // on every call in this class.
        data.getSearchOrder("0", intType + "", page + "", currentRequestHandler(allHandler));
        waitpay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.all_rb://全部
                        // Each filter change drops the old rows and restarts at page 1, so rows
                        // from two statuses never mix in list.
                        showDialog();
                        list.clear();
                        adapter.updateListView(list);
                        page=1;
                        intType=0;
                        data.getSearchOrder("0",intType+"",page+"",currentRequestHandler(allHandler));
                        break;
                    case R.id.wait_rb://待付款
                        showDialog();
                        list.clear();
                        adapter.updateListView(list);
                        page=1;
                        intType=1;
                        data.getSearchOrder("0",intType+"",page+"",currentRequestHandler(allHandler));
                        break;
                    case R.id.over_rb://已过期
                        showDialog();
                        list.clear();
                        adapter.updateListView(list);
                        page=1;
                        intType=5;
                        data.getSearchOrder("0",intType+"",page+"",currentRequestHandler(allHandler));
                        break;
                }
            }
        });
        adapter.setOnChildItemClickListener(new LyOrderAllAdapter.onChildItemClick() {
            @Override
            public void onChildItemClickListener(View v, int position, int buttonid) {
                Intent intent = new Intent(LyWaitPayActivity.this, LyOrderDetailActivity.class);
                // The detail screen receives the whole order as a JSON string; request code 100 is
                // what onActivityResult checks before refreshing.
                intent.putExtra("item", list.get(position).toString());
                startActivityForResult(intent, 100);
            }
        });
        adapter.setOnWhichClickListener(new OnWhichClick() {
            @Override
            public void onWhichButtonClickListener(View view, final int position, int which) {
                switch (which) {
                    case 0://点击取消
                        // Cancelling needs confirmation: only the dialog's confirm callback sends
                        // stopOrder with the row's OrderNo, and shopHandler then reloads page 1.
                        final CdWarnDialog dialog = new CdWarnDialog(LyWaitPayActivity.this, "您确认要中止该订单吗？");
                        dialog.show();
                        dialog.setWarnClickListener(new CdWarnDialog.onWarnClickListener() {
                            @Override
                            public void onWarnClick() {
                                data.stopOrder(JSONUtils.get(list.get(position), "OrderNo", ""), shopHandler);
                            }
                        });
                        break;
                    case 1://点击去付款
                        Intent intent=new Intent(LyWaitPayActivity.this,LyAffirmOrderActivity.class);
                        intent.putExtra("OrderNo",(String)JSONUtils.get(list.get(position),"OrderNo",""));
                        // The payment screen gets the order total as a string computed from the
                        // Items array by getListPrice, e.g. "28.0".
                        intent.putExtra("sellingTotals", "" + getListPrice(JSONUtils.getJsonArray(list.get(position), "Items")));
                        startActivity(intent);
                        // This list is closed once the payment screen opens, so leaving the
                        // payment screen does not land back here.
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle("待付款订单");
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView();
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the window to 50% opacity while the menu popup drops down below the menu
                // button.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                LyPopwindow ppw = new LyPopwindow(LyWaitPayActivity.this);
                PopupWindow pw = ppw.getPopupWindow();
                if (pw != null) {
                    pw.showAsDropDown(v, 0, 0);
                }

            }
        });
    }

    //从详情页面返回来,刷新所有数据
    @Override
    protected void onActivityResult(int arg0, int resultCode, Intent arg2) {
        super.onActivityResult(arg0, resultCode, arg2);
        // Only a RESULT_OK return from the screen opened with code 100 triggers a refresh; any
        // other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (arg0) {
                case 100:
                    fragment_listview.setRefreshing(true);
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-down restarts from page 1 with the current filter and discards loaded rows.
        page = 1;
        list.clear();
        adapter.updateListView(list);
        data.getSearchOrder("0", intType + "", page + "", currentRequestHandler(allHandler));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-up keeps existing rows and asks for the next page, which dealData appends; if that
        // load fails, allHandler steps page back.
        page = page + 1;
        data.getSearchOrder("0", intType + "", page + "", currentRequestHandler(allHandler));
    }


    @Override
    protected PullToRefreshBase<ListView> getPullRefreshView() {
        return fragment_listview;
    }

    //查询所有订单
    private Handler allHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success and failure both stop the spinner and end the pull-to-refresh animation
            // before anything else.
            hideDialog();
            fragment_listview.onRefreshComplete();
            switch (msg.what) {
                case Integer.MIN_VALUE:// 请求成功
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    Log.i("WYX", "我的订单数据" + result);
                    // A reply is used only when IsSuccess is true; a missing flag counts as
                    // failure, and the server's Info text, or a default, is shown instead.
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if (IsSuccess) {
                        JSONArray array = JSONUtils.getJsonArray(object, "ResultObj");
                        dealData(array);
                    } else {
                        // Undoes the pull-up increment, e.g. page 3 failing goes back to 2 so the
                        // next pull-up asks for 3 again; page 1 stays 1.
                        if (page > 1) page--;
                        adapter.updateListView(list);
                        showToast(JSONUtils.get(object, "Info", "获取失败"));
                    }
                    break;
                case Integer.MAX_VALUE:// 请求失败
                    if (page > 1) page--;
                    adapter.updateListView(list);
                    showToast(getResources().getString(R.string.failer));
                    break;
            }

        }
    };

    //中止订单
    private Handler shopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the stopOrder reply; on success the current filter is reloaded from page 1
            // so the list matches the server after the cancellation.
            switch (msg.what) {
                case Integer.MIN_VALUE:// 请求成功
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if (IsSuccess) {
                        page = 1;
                        list.clear();
                        adapter.updateListView(list);
                        data.getSearchOrder("0", intType + "", page + "", currentRequestHandler(allHandler));
                    } else {
                        showToast(JSONUtils.get(object, "Info", "获取失败"));
                    }
                    break;
                case Integer.MAX_VALUE:// 请求失败
                    showToast(getResources().getString(R.string.failer));
                    break;
            }

        }
    };

    //处理订单列表数据
    private void dealData(JSONArray array) {
        // Fewer than 10 rows is taken as the last page and the user is told all data is loaded; in
        // both branches every row is appended to list.
        if (array.length() < 10) {
            showToast("已加载全部数据");
            for (int i = 0; i < array.length(); i++) {
                list.add(JSONUtils.getJsonObject(array, i));
            }
        } else {
            for (int i = 0; i < array.length(); i++) {
                list.add(JSONUtils.getJsonObject(array, i));
            }
        }
        // The empty-state view replaces the list only when nothing has been loaded at all,
        // including when the first page comes back empty.
        if (list.size() == 0) {
            orderlayout.setVisibility(View.GONE);
            order_img.setVisibility(View.VISIBLE);
        } else {
            orderlayout.setVisibility(View.VISIBLE);
            order_img.setVisibility(View.GONE);
        }
        adapter.updateListView(list);
    }

    //计算订单总价格
    private double getListPrice(JSONArray chList) {
        // Sums Price times Qty over the items, with missing values counting as 0; e.g. items
        // {Price 12.5, Qty 2} and {Price 3, Qty 1} give 28.0.
        double sum = 0.00;
        for (int i = 0; i < chList.length(); i++) {
            JSONObject object = JSONUtils.getJsonObject(chList, i);
            sum += JSONUtils.get(object, "Price", 0.00) * JSONUtils
                    .get(object, "Qty", 0);
        }
        return sum;
    }





}
