/*
 * Lists the user's physical product orders page by page, filtered by order status. Every load goes
 * through data.getSearchOrder with the current intType and page. The reply comes back in
 * allHandler, whose dealData appends rows to list and toggles the empty placeholder. Changing the
 * radio filter or pulling down empties the list and starts again at page 1. Pulling up asks for
 * the next page, and a failed request steps page back. Tapping an order opens its detail screen,
 * and a RESULT_OK reply puts the list back into its refreshing state.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.OrderServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实物产品订单
 *
 * 所有 0、待发货 2、已发货 3、已完成 4
 */
public class LyRealPayActivity extends CdBasePullRefreshActivity<ListView> {
    private CdActionBar actionBar;
    private RadioGroup waitpay_rg;
    private LinearLayout orderlayout;
    private LyOrderAllAdapter adapter;
    private PullToRefreshListView fragment_listview;
    private OrderServerData data;
    /**
     * 1-based page number sent with each request; pull-up raises it before requesting, and
     * allHandler lowers it again when that page fails, so the next pull-up asks for the same page.
     */
    private int page = 1;
    /**
     * Status filter sent to the server: 0 all, 2 awaiting shipment, 3 shipped, 4 completed, as set
     * by the radio buttons.
     */
    private int intType = 0;
    /**
     * This is the same list instance the adapter holds. Clearing it is followed by updateListView
     * so the adapter sees the change.
     */
    private ArrayList<JSONObject> list;
    private LinearLayout order_img;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_realpay);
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
        showDialog();
        data = new OrderServerData(this);
        list = new ArrayList<JSONObject>();
        adapter = new LyOrderAllAdapter(this,list);
        fragment_listview.setAdapter(adapter);
        // First load is page 1 of all orders; every getSearchOrder call in this class passes "1"
        // as its first argument.
        data.getSearchOrder("1",intType+"",page+"",currentRequestHandler(allHandler));
        adapter.setOnChildItemClickListener(new LyOrderAllAdapter.onChildItemClick() {
            @Override
            public void onChildItemClickListener(View view, int position, int LayoutValue) {
                Intent intent = new Intent(LyRealPayActivity.this,LyOrderDetailActivity.class);
                // Passes the tapped order as its JSON text; request code 100 is what
                // onActivityResult checks before reloading.
                intent.putExtra("item",list.get(position).toString());
                startActivityForResult(intent,100);
            }
        });
        waitpay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each filter switch shows the dialog, empties the displayed list at once, resets
                // to page 1 and requests the new status, so the new filter's rows start from an
                // empty list.
                switch (i){
                    case R.id.all_rb:
                        showDialog();
                        list.clear();
                        adapter.updateListView(list);
                        page = 1;
                        intType = 0;
                        data.getSearchOrder("1",intType+"",page+"",currentRequestHandler(allHandler));
                        break;
                    case R.id.wait_rb:
                        showDialog();
                        list.clear();
                        adapter.updateListView(list);
                        page = 1;
                        intType = 2;
                        data.getSearchOrder("1",intType+"",page+"",currentRequestHandler(allHandler));
                        break;
                    case R.id.delivered_rb:
                        showDialog();
                        list.clear();
                        adapter.updateListView(list);
                        page = 1;
                        intType = 3;
                        data.getSearchOrder("1",intType+"",page+"",currentRequestHandler(allHandler));
                        break;
                    case R.id.over_rb:
                        showDialog();
                        list.clear();
                        adapter.updateListView(list);
                        page = 1;
                        intType = 4;
                        data.getSearchOrder("1",intType+"",page+"",currentRequestHandler(allHandler));
                        break;
                }
            }
        });
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle("实物产品订单");
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView();
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                LyPopwindow popwindow = new LyPopwindow(LyRealPayActivity.this);
                PopupWindow popupWindow = popwindow.getPopupWindow();
                if(popupWindow != null){
                    popupWindow.showAsDropDown(view,0, 0);
                }
            }
        });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts from page 1 of the current filter; clearing first lets dealData's appending
        // rebuild the list instead of duplicating rows.
        page = 1;
        list.clear();
        adapter.updateListView(list);
        data.getSearchOrder("1",intType+"",page+"",currentRequestHandler(allHandler));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page; dealData appends its rows after the ones already shown.
        page++;
        data.getSearchOrder("1",intType+"",page+"",currentRequestHandler(allHandler));
    }


    @Override
    protected PullToRefreshBase<ListView> getPullRefreshView() {
        return fragment_listview;
    }
    private Handler allHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both outcomes close the dialog and the pull-to-refresh spinner before the reply is
            // examined.
            hideDialog();
            fragment_listview.onRefreshComplete();
            switch(msg.what){
                case Integer.MAX_VALUE:
                    // Undoes the increment from onPullUpToRefresh so the failed page can be
                    // requested again; page is never lowered below 1.
                    if(page > 1){
                        page--;
                    }
                    showToast(getResources().getString(R.string.failer));
                    break;
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject json = JSONUtils.toJsonObject(result);
                    boolean isSuccess = JSONUtils.get(json,"IsSuccess",false);
                    if(isSuccess){
                        // Order rows come in the ResultObj array of a successful reply.
                        JSONArray array = JSONUtils.getJsonArray(json,"ResultObj");
                        dealData(array);
                    }else{
                        if(page > 1){
                            page--;
                        }
                        showToast(JSONUtils.get(json,"Info","获取失败"));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Reacts only to the detail screen opened with code 100 returning RESULT_OK, putting
            // the list back into its refreshing state.
            fragment_listview.setRefreshing(true);
        }
    }

    private void dealData(JSONArray array) {
        // 少于一页（10条）说明已无更多数据
        if(array.length()<10){
            showToast("已加载全部数据");
            for(int i = 0;i<array.length();i++){
                list.add(JSONUtils.getJsonObject(array,i));
            }
        }else{
            for(int i = 0;i<array.length();i++){
                list.add(JSONUtils.getJsonObject(array,i));
            }
        }
        // Emptiness is judged on the whole accumulated list, so an empty later page keeps earlier
        // rows visible; only an empty first page swaps in the order_img placeholder.
        if(list.size() == 0){
            orderlayout.setVisibility(View.GONE);
            order_img.setVisibility(View.VISIBLE);
        }else{
            orderlayout.setVisibility(View.VISIBLE);
            order_img.setVisibility(View.GONE);
        }
        adapter.updateListView(list);
    }
}
