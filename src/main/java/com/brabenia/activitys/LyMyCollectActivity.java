/*
 * Shows the user's saved-item list with paging, multi-select, deletion and adding to the cart. A
 * pull-to-refresh list is backed by `list`, which the adapter shares, and the `page` counter
 * tracks which page was last requested. Server calls report back through three Handlers: list
 * results are appended by `dealData`, a successful delete reloads from page 1, and a successful
 * cart add offers a jump to the cart. Selection lives in each entry's state field (above 0 means
 * selected), and the bottom buttons turn it into comma-joined ID strings.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brabenia.adapters.LyCollectAdapter;
import com.brabenia.base.CdBasePullRefreshActivity;
import com.brabenia.dialogs.CdSingleWarnDialog;
import com.brabenia.dialogs.CdWarnDialog;
import com.brabenia.dialogs.LyContainWarnDialog;
import com.brabenia.entity.LyCollectEntity;
import com.brabenia.interfaces.OnWhichClick;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.CollectServerData;
import com.brabenia.serverdatas.ShopCartServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class LyMyCollectActivity extends CdBasePullRefreshActivity<ListView> implements View.OnClickListener,OnWhichClick {

    private CdActionBar actionBar;
    private PullToRefreshListView collect_listview;
    private CheckBox collect_cb;
    private Button cancle_bt,cart_bt;

    private LinearLayout collect_data_layout;
    private TextView no_data_tv;

    private ArrayList<LyCollectEntity> list;
    private LyCollectAdapter adapter;

    /**
     * Created in initData; every list, delete and collection request goes through this one
     * instance.
     */
    private CollectServerData data;

    /**
     * One-based page number of the last list request; pull-down resets it to 1 and pull-up
     * advances it.
     */
    private int page=1;
    /**
     * Receives list-page replies; Integer.MIN_VALUE carries the response string in msg.obj, and
     * Integer.MAX_VALUE only shows the failure string.
     */
    private Handler listHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch so the loading dialog and the refresh spinner stop whatever
            // the outcome.
            hideDialog();
            collect_listview.onRefreshComplete();
            switch (msg.what){
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if(IsSuccess) {
                        JSONArray array = JSONUtils.getJsonArray(object, "ResultObj");
                        dealData(array);
                    }else{
                        showToast(JSONUtils.get(object, "Info", "获取失败"));
                        // Rolls back the pull-up increment so the next pull retries the same page,
                        // e.g. page 3 fails, page goes back to 2, and the next pull-up asks for 3
                        // again; page 1 is never lowered.
                        if(page>1){
                            page--;
                        }
                    }
                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    if(page>1){
                        page--;
                    }
                    break;
                default:break;
            }
        }
    };

    /**
     * On a successful delete, rebuilds the list from page 1 instead of removing rows locally, so
     * the view matches the server.
     */
    private Handler deleteHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if(IsSuccess) {
                        page = 1;
                        // The cleared list reaches the screen only when the reload's reply passes
                        // through dealData and updateListView.
                        list.clear();
                        data.getCollection("" + page, listHandler);
                    }else{
                        showToast(JSONUtils.get(object, "Info", "获取失败"));
                    }
                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
                default:break;
            }
        }
    };
    /**
     * Handles the batch add-to-cart reply; on success the dialog's second button opens
     * LyHomeActivity with extra "allorder" set to 2.
     */
    private Handler addHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if(IsSuccess) {
                        LyContainWarnDialog dialog=new LyContainWarnDialog(LyMyCollectActivity.this,"加入购物车成功！","继续购物","去购物车");
                        dialog.show();
                        dialog.setWarnClickListener(new LyContainWarnDialog.onWarnClickListener() {
                            @Override
                            public void onWarnClick() {
                                //去购物车
                                Intent intent=new Intent(LyMyCollectActivity.this,LyHomeActivity.class);
                                intent.putExtra("allorder",2);
                                startActivity(intent);
                            }
                        });
                    }else{
                        showToast(JSONUtils.get(object, "Info", "获取失败"));
                    }
                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
                default:break;
            }
        }
    };


    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_collect);
    }

    @Override
    protected void findViewById() {
        actionBar=(CdActionBar)findViewById(R.id.actionbar);

        collect_data_layout=(LinearLayout)findViewById(R.id.collect_data_layout);
        no_data_tv=(TextView)findViewById(R.id.no_data_tv);

        collect_listview=(PullToRefreshListView)findViewById(R.id.collect_listview);
        collect_cb=(CheckBox)findViewById(R.id.collect_cb);
        cancle_bt=(Button)findViewById(R.id.cancle_bt);
        cancle_bt.setOnClickListener(this);

        cart_bt=(Button)findViewById(R.id.cart_bt);
        cart_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The dialog stays up until listHandler hides it on the first reply.
        showDialog();
        // Needs the views bound in findViewById; the same list object is handed to the adapter, so
        // later changes only need a notify call.
        list=new ArrayList<LyCollectEntity>();
        adapter=new LyCollectAdapter(this,list);
        adapter.setOnWhichClickListener(this);
        collect_listview.setAdapter(adapter);
        data=new CollectServerData(this);
        data.getCollection("" + page, listHandler);

        // Select-all sets every loaded entry to state 1 when checked and 0 when unchecked; entries
        // loaded later keep their own state.
        collect_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for(int i=0;i<list.size();i++){
                    if(isChecked){
                        list.get(i).setState(1);
                    }else{
                        list.get(i).setState(0);
                    }

                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle("我的收藏");
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the whole window to half opacity before showing the menu popup under the
                // icon; the popup is shown only if LyPopwindow returns one.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                LyPopwindow popwindow = new LyPopwindow(LyMyCollectActivity.this);
                PopupWindow popupWindow = popwindow.getPopupWindow();
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(v, 0, 0);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clears the list and notifies at once so old rows vanish before page 1 comes back.
        page=1;
        list.clear();
        adapter.notifyDataSetChanged();
        data.getCollection("" + page, listHandler);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before the request; listHandler moves it back if this page fails.
        page++;
        data.getCollection("" + page, listHandler);
    }

    @Override
    protected PullToRefreshBase<ListView> getPullRefreshView() {
        return collect_listview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_bt:
                //判断是否有选中子条目

                if(getShopId().isEmpty()){
                    //如果选中的条目为空的时候，提示
                    CdSingleWarnDialog warnDialog=new CdSingleWarnDialog(this,"您还没有选择要取消的商品哦！");
                    warnDialog.show();
                }else{
                    //如果选中的条目不为空，提示删除确认页面
                    CdWarnDialog warndialog=new CdWarnDialog(this,"您确认要删除收藏吗？");
                    warndialog.show();
                    warndialog.setWarnClickListener(new CdWarnDialog.onWarnClickListener() {
                        @Override
                        public void onWarnClick() {
                            //数据删除
                            if(!getShopId().isEmpty()) {
                                data.deleteCollection(getShopId(), deleteHandler);
                            }
                        }
                    });

                }
                break;
            case R.id.cart_bt:
                // Only selected items that are also on sale count, so a selection made only of
                // items not on sale still shows this warning.
                CdSingleWarnDialog warnDialog=new CdSingleWarnDialog(this,"请选择要加入到购物车的商品!");

                if(getGoodId().isEmpty()){
                    warnDialog.show();
                }else {

                    ShopCartServerData cartServerData = new ShopCartServerData(this);
                    cartServerData.batchAddCart(getGoodId(), addHandler);
                }
                break;
            default:break;
        }
    }

    /**
     * Appends the page to the existing list, so pages build up until a pull-down clears them. A
     * page shorter than 10, e.g. 7 items, shows the "all loaded" toast and still appends all 7; 10
     * or more are appended silently. Afterwards the empty-state text replaces the list area when
     * nothing is loaded at all.
     */
    private void dealData(JSONArray array) {
        if (array.length() < 10) {
            showToast("已加载全部数据");
            for (int i = 0; i < array.length(); i++) {
                list.add(getEntity(JSONUtils.getJsonObject(array,i)));
            }
        } else {
            for (int i = 0; i < array.length(); i++) {
                list.add(getEntity(JSONUtils.getJsonObject(array,i)));
            }
        }

        if(list.size()==0){
            collect_data_layout.setVisibility(View.GONE);
            no_data_tv.setVisibility(View.VISIBLE);
        }else{
            collect_data_layout.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);
        }
        adapter.updateListView(list);
    }

    /**
     * Maps one JSON item to an entity; any missing key falls back to an empty string, false, 0.00
     * or 0, so a partial item still produces a row.
     */
    private LyCollectEntity getEntity(JSONObject object){
        LyCollectEntity entity=new LyCollectEntity();
        entity.setCid(JSONUtils.get(object,"Cid",""));
        entity.setCode(JSONUtils.get(object,"Code", ""));
        entity.setId(JSONUtils.get(object, "Id", ""));
        entity.setName(JSONUtils.get(object, "Name", ""));
        entity.setOnSale(JSONUtils.get(object, "OnSale", false));
        entity.setPic(JSONUtils.get(object, "Pic", ""));
        entity.setPrice(JSONUtils.get(object, "Price", 0.00));
        entity.setSale(JSONUtils.get(object, "Sale", 0));
        return entity;
    }

    @Override
    public void onWhichButtonClickListener(View arg0, final int position, int which) {
        switch (which){
            case 0:
                //多选
                list.get(position).setState(list.get(position).getState() > 0 ? 0 : 1);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                //删除
                final String cid=list.get(position).getCid();
                final CdWarnDialog  warndialog=new CdWarnDialog(this,"您确认要删除这条收藏吗？");
                warndialog.setWarnClickListener(new CdWarnDialog.onWarnClickListener() {
                    @Override
                    public void onWarnClick() {
                        data.deleteCollection(cid, deleteHandler);
                    }
                });
                warndialog.show();

                break;
            case 2:
                Intent intent=new Intent(this,LyGoodDetailActivity.class);
                // The detail URL is built from the entry's Code, not from its Id or Cid.
                intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" + list.get(position).getCode());
                startActivity(intent);
                break;
            default:break;
        }
    }

    //获取选中条目的ID字符串
    private String getShopId(){
        // Joins the Cid of every selected entry with commas and no trailing comma, e.g. selected
        // Cids "a" and "b" give "a,b"; no selection gives an empty string.
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getState()>0){
                if(buffer.toString().isEmpty()){
                    buffer.append(list.get(i).getCid());
                }else{
                    buffer.append("," + list.get(i).getCid());
                }
            }
        }
        return buffer.toString();
    }
    /**
     * Same joining as getShopId, but uses Id and skips entries that are not on sale, e.g. selected
     * items with Ids 5 (on sale) and 6 (not on sale) give "5".
     */
    private String getGoodId(){
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getState()>0&&list.get(i).getOnSale()){
                if(buffer.toString().isEmpty()){
                    buffer.append(list.get(i).getId());
                }else{
                    buffer.append("," + list.get(i).getId());
                }
            }
        }
        return buffer.toString();
    }
}
