/*
 * Shows the user's collected goods in pages, with pull-down refresh, pull-up loading, per-row and
 * select-all checkboxes, batch delete and batch add to cart. The page counter and the list are
 * shared by all handlers. Header refresh resets to page 1 and clears the list, footer refresh
 * increments the page and appends to it, and a failed load rolls the counter back. Each entity's
 * state field marks whether it is selected (above 0 means selected). getShopId and getGoodId turn
 * the selected rows into comma-separated ids for LyCollectServerData and LyCartServerData. Replies
 * arrive as Handler messages: what 1 carries a JSON string, and 999 only shows a retry toast.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyCollectAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.base.LyBaseAdapter;
import com.brabenia.data.LyCartServerData;
import com.brabenia.data.LyCollectServerData;
import com.brabenia.dialog.LyContainWarnDialog;
import com.brabenia.dialog.LySingleWarnDialog;
import com.brabenia.dialog.LyWarnDialog;
import com.brabenia.entity.LyCollectEntity;
import com.brabenia.tool.LyPopwindow;
import com.brabenia.view.LyActionBar;
import com.brabenia.view.LyPullRefreshView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LyMyCollectActivity extends LyBaseActivity implements View.OnClickListener, LyPullRefreshView.OnHeaderRefreshListener, LyPullRefreshView.OnFooterRefreshListener, LyBaseAdapter.onWhichButtonClick {
    private ArrayList<LyCollectEntity> list;
    private LyCollectServerData data;
    private ListView collect_listview;
    private LyPullRefreshView collect_pullview;
    private LyCollectAdapter adapter;
    private CheckBox collect_cb;
    private Button cancle_bt;
    private Button cart_bt;
    private LyWarnDialog dialog;
    private LyActionBar actionBar;
    /**
     * One-based number of the most recently requested page, sent to the server as a string.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_my_collect);
        initView();
        initActionBar();
        initData();
    }

    @Override
    public void initView() {
        actionBar = (LyActionBar) findViewById(R.id.actionbar);
        collect_listview = (ListView) findViewById(R.id.collect_listview);
        collect_pullview = (LyPullRefreshView) findViewById(R.id.collect_pullview);
        // Both pull gestures report to this activity, which decides whether to append or reload.
        collect_pullview.setOnFooterRefreshListener(this);
        collect_pullview.setOnHeaderRefreshListener(this);
        collect_cb = (CheckBox) findViewById(R.id.collect_cb);
        cancle_bt = (Button) findViewById(R.id.cancle_bt);
        cancle_bt.setOnClickListener(this);
        cart_bt = (Button) findViewById(R.id.cart_bt);
        cart_bt.setOnClickListener(this);
    }

    private void initActionBar() {
        actionBar.setTitle("我的收藏");
        actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LyPopwindow.getInstance().setContent(LyMyCollectActivity.this);
                PopupWindow pop = LyPopwindow.getInstance().getPopupWindow(LyMyCollectActivity.this);
                if (pop != null) {
                    pop.showAsDropDown(v, 0, 0);
                }
            }
        });

    }

    @Override
    public void initData() {
        data = new LyCollectServerData(this);
        list = new ArrayList<LyCollectEntity>();
        adapter = new LyCollectAdapter(this, list);
        adapter.setOnWhichButtonClickListener(this);
        collect_listview.setAdapter(adapter);
        // Marks or unmarks every row currently loaded. The refresh methods call setChecked(false),
        // which also fires this listener when the box was checked and clears all selections.
        collect_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < list.size(); i++) {
                    if (isChecked) {
                        list.get(i).state = 1;
                    } else {
                        list.get(i).state = 0;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnDeleteClickListener(new LyCollectAdapter.onDeleteClick() {

            @Override
            public void onDeleteClickListener(View view, int postion) {
                dialog = new LyWarnDialog(LyMyCollectActivity.this, "您确认要删除这条收藏吗？");
                dialog.setWarnClickListener(new LyWarnDialog.onWarnClickListener() {

                    @Override
                    public void onWarnClick() {
                        // Deletes only the tapped row's Cid, regardless of which other rows are
                        // selected.
                        data.deleteCollection(list.get(postion).Cid, deleteHandler);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        adapter.setOnCheckClickListener(new LyCollectAdapter.onCheckClick() {

            @Override
            public void onCheckClickListener(View view, int postion) {
                // Toggles the row's selection: any positive state becomes 0, and 0 becomes 1.
                list.get(postion).state = list.get(postion).state > 0 ? 0 : 1;
                adapter.notifyDataSetChanged();
            }
        });
        // Requests the first page; handler appends the rows when they arrive.
        data.getCollection(page + "", handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancle_bt:
            // An empty id string means no row is selected, so only a warning is shown.
            if (getShopId().isEmpty()) {
                LySingleWarnDialog warnDialog = new LySingleWarnDialog(this, "您还没有选择要取消的商品哦！");
                warnDialog.show();
            } else {
                dialog = new LyWarnDialog(this, "您确认要删除收藏吗？");
                dialog.show();
                dialog.setWarnClickListener(new LyWarnDialog.onWarnClickListener() {

                    @Override
                    public void onWarnClick() {
                        // The selection is read again at confirm time because rows can change
                        // while the dialog is open.
                        if (!getShopId().isEmpty()) {
                            data.deleteCollection(getShopId(), deleteHandler);
                        }
                        dialog.dismiss();
                    }
                });
            }
            break;
        case R.id.cart_bt:
            // getGoodId skips rows whose OnSale is not "true", so selecting only such rows shows
            // this warning.
            LySingleWarnDialog warnDialog = new LySingleWarnDialog(this, "请选择要加入到购物车的商品!");
            if (!getGoodId().isEmpty()) {
                LyCartServerData cartServerData = new LyCartServerData(this);
                cartServerData.batchAddCart(getGoodId(), addcartHandler);
            } else {
                warnDialog.show();
            }
            break;
        }
    }

    private void onLoad() {
        // Stops both refresh indicators whichever gesture started the load; handler calls this
        // first, so the indicators also stop on errors.
        collect_pullview.onHeaderRefreshComplete();
        collect_pullview.onFooterRefreshComplete();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            onLoad();
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("IsSuccess").equals("true")) {
                        if (!object.getString("ResultObj").equals(null) && !object.getString("ResultObj").equals("null") && !object.getString("ResultObj").equals("")) {
                            ArrayList<LyCollectEntity> childList = gson.fromJson(object.getString("ResultObj"), new TypeToken<ArrayList<LyCollectEntity>>() {
                            }.getType());
                            // A page shorter than 5 items means there is nothing more to load
                            if (childList.size() < 5) {
                                if (childList.size() != 0) {
                                    list.addAll(childList);
                                }
                                // For example, a page of 3 rows appends them and shows the toast;
                                // a page of 0 only shows the toast; 5 or more rows are appended
                                // silently and a later pull asks for the next page.
                                showToast("已加载全部数据");
                            } else {
                                list.addAll(childList);
                            }
                            adapter.updateListView(list);
                            onLoad();
                        }
                    } else {
                        // Undoes the increment made in onFooterRefresh so the next pull retries
                        // the same page; page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        showToast(object.getString("Info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 999:
                if (page > 1) {
                    page--;
                }
                showToast("网络延迟，请稍后重试");
                break;
            }
        }
    };
    private Handler deleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("IsSuccess").equals("true")) {
                        showToast("删除成功");
                        // Several Cids may have been removed, so the list is rebuilt from page 1.
                        // It is cleared first so that the reply's addAll does not duplicate rows.
                        // The adapter is not notified until that reply arrives.
                        list.clear();
                        page = 1;
                        data.getCollection("1", handler);

                    } else {
                        showToast(object.getString("Info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 999:
                showToast("网络延迟，请稍后重试");
                break;
            }
        }
    };
    private Handler addcartHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("IsSuccess").equals("true")) {
                        // Only the callback set below is wired here; it opens LyHomeActivity with
                        // allorder 2.
                        LyContainWarnDialog dialog = new LyContainWarnDialog(LyMyCollectActivity.this, "加入购物车成功！", "继续购物", "去购物车");
                        dialog.show();
                        dialog.setWarnClickListener(new LyContainWarnDialog.onWarnClickListener() {

                            @Override
                            public void onWarnClick() {
                                Intent intent = new Intent(LyMyCollectActivity.this, LyHomeActivity.class);
                                intent.putExtra("allorder", 2);
                                startActivity(intent);
                            }
                        });
                    } else {
                        showToast(object.getString("Info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 999:
                showToast("网络延迟，请稍后重试");
                break;
            }
        }
    };

    @Override
    public void onWhichButtonClickListener(View view, int position, int which) {
        // Any button in a row opens that item's detail page by its Code; the which code is
        // ignored.
        Intent intent = new Intent(this, LyGoodDetailActivity.class);
        intent.putExtra("code", list.get(position).Code);
        startActivity(intent);
    }

    private String getShopId() {
        // Joins the Cid of each selected row with commas, without a leading comma. For example,
        // Cids 7, 8 and 9 with states 1, 0 and 2 give "7,9". No selection gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).state > 0) {
                if (buffer.toString().isEmpty()) {
                    buffer.append(list.get(i).Cid);
                } else {
                    buffer.append("," + list.get(i).Cid);
                }
            }
        }
        return buffer.toString();
    }

    private String getGoodId() {
        // Like getShopId, but it uses Id and adds only selected rows whose OnSale is "true".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).state > 0) {
                if (list.get(i).OnSale.equals("true")) {
                    if (buffer.toString().isEmpty()) {
                        buffer.append(list.get(i).Id);
                    } else {
                        buffer.append("," + list.get(i).Id);
                    }
                }
            }
        }
        return buffer.toString();
    }

    @Override
    public void onFooterRefresh(LyPullRefreshView view) {
        // Clears the select-all box so it does not appear to include the rows about to be
        // appended.
        collect_cb.setChecked(false);
        // Incremented before the request; handler decrements it again if the load fails.
        page++;
        data.getCollection(page + "", handler);
    }

    @Override
    public void onHeaderRefresh(LyPullRefreshView view) {
        collect_cb.setChecked(false);
        // Cleared before the request so the reply's addAll rebuilds the list rather than extending
        // it.
        list.clear();
        page = 1;
        data.getCollection(page + "", handler);
    }
}
