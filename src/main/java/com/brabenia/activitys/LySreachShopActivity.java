/*
 * Goods search screen: it shows search history and hot keywords until a search runs, then shows a
 * paged pull-to-refresh grid of results. initData needs the views that findViewById looks up, and
 * it picks the starting panel from the "content" intent extra. Every way of searching (the extra,
 * a hot keyword, a history row, the button, or a pull gesture) sets the shared page counter and
 * sreachList, then calls getSearchList with sreachHandler. That handler appends the results
 * through dealData, switches between the keyword panel, the result grid and the no-data text, and
 * rolls back the page counter on failure.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brabenia.adapters.LyHotKeyAdapter;
import com.brabenia.adapters.LySortThreeAdapter;
import com.brabenia.adapters.LySreachListViewAdapter;
import com.brabenia.base.CdBasePullRefreshActivity;
import com.brabenia.dbmangers.LyDBSearchManger;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.GoodDetailServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.CleanableEditText;
import com.brabenia.widgets.HorizontalListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The base class supplies the pull-to-refresh wiring; this class only hands over the grid through
 * getPullRefreshView and reacts to its pull callbacks.
 */
public class LySreachShopActivity extends CdBasePullRefreshActivity<GridView> implements View.OnClickListener{

	private CdActionBar actionBar;
	
	private CleanableEditText search_et;
	private Button search_bt;
	
	private LinearLayout sousuo_layout;
	private HorizontalListView key_listview;
	private ListView default_listview;
	private LinearLayout sreach_gridview_layout;
	private PullToRefreshGridView sreach_gridview;
	private TextView nodata_textview;
	
	private GoodDetailServerData data;
	private LyDBSearchManger manger;
	private LyHotKeyAdapter hotKeyAdapter;
	private ArrayList<String> hotList;
	private LySreachListViewAdapter listAdapter;
	/**
	 * This list backs sreachAdapter directly, so grid click positions index straight into it, and
	 * clearing it empties the grid on the next notify.
	 */
	private ArrayList<JSONObject> sreachList;
	private LySortThreeAdapter sreachAdapter;
	
	/**
	 * One-based page number, sent as a string. New searches set it to 1, a pull-up adds 1 before
	 * the request, and a failure takes 1 off. For example, if a request for page 3 fails, it goes
	 * back to 2, so the next pull-up asks for page 3 again.
	 */
	private int page = 1;
	
	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_sreach);
	}
	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		
		search_et = (CleanableEditText) findViewById(R.id.search_et);
		search_bt = (Button) findViewById(R.id.search_bt);
		search_bt.setOnClickListener(this);
		
		sousuo_layout = (LinearLayout) findViewById(R.id.sousuo_layout);
		key_listview = (HorizontalListView) findViewById(R.id.key_listview);
		default_listview = (ListView) findViewById(R.id.default_listview);
		sreach_gridview_layout = (LinearLayout) findViewById(R.id.sreach_gridview_layout);
		sreach_gridview = (PullToRefreshGridView) findViewById(R.id.sreach_gridview);
		nodata_textview = (TextView) findViewById(R.id.nodata_textview);
	}

	@Override
	protected void initData() {
		data = new GoodDetailServerData(this);
		manger = new LyDBSearchManger(this);
		
		sreachList = new ArrayList<JSONObject>();
		sreachAdapter = new LySortThreeAdapter(this, sreachList);
		sreach_gridview.setAdapter(sreachAdapter);
		
		// A non-empty "content" extra skips the keyword panel and searches at once. Otherwise the
		// history rows come from the database and the hot keywords are requested.
		if(getIntent().getStringExtra("content") != null && !getIntent().getStringExtra("content").equals("")){
			search_et.setText(getIntent().getStringExtra("content"));
			sousuo_layout.setVisibility(View.GONE);
			sreach_gridview_layout.setVisibility(View.VISIBLE);
			nodata_textview.setVisibility(View.GONE);
			data.getSearchList(getIntent().getStringExtra("content"), page+"", sreachHandler);
		}else {
			
			// The adapter gets the result of manger.query() taken at this moment, so history added
			// later does not appear in this list.
			listAdapter = new LySreachListViewAdapter(manger.query(), this);
			default_listview.setAdapter(listAdapter);
			
			hotList = new ArrayList<String>();
			hotKeyAdapter = new LyHotKeyAdapter(this, hotList);
			key_listview.setAdapter(hotKeyAdapter);
			data.getHotKey(keyHandler);
			
			sousuo_layout.setVisibility(View.VISIBLE);
			sreach_gridview_layout.setVisibility(View.GONE);
			nodata_textview.setVisibility(View.GONE);
		}
		
		sreach_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(LySreachShopActivity.this, LyGoodDetailActivity.class);
				// The product's "Code" field is passed on, with an empty string when it is
				// missing.
				intent.putExtra("code", JSONUtils.get(sreachList.get(arg2), "Code", ""));
				startActivity(intent);
			}
		});
		
		key_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				search_et.setText(hotList.get(arg2));
				// The list is cleared and page is set back to 1 before the request, so results for
				// the new keyword are not added after the old ones.
				sreachList.clear();
				page = 1;
				sousuo_layout.setVisibility(View.GONE);
				sreach_gridview_layout.setVisibility(View.VISIBLE);
				nodata_textview.setVisibility(View.GONE);
				data.getSearchList(hotList.get(arg2), page+"", sreachHandler);
			}
		});
		default_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The history is read again at click time. The click position is assumed to match
				// the order of the list the adapter was built with.
				search_et.setText(manger.query().get(arg2));
				sreachList.clear();
				page = 1;
				sousuo_layout.setVisibility(View.GONE);
				sreach_gridview_layout.setVisibility(View.VISIBLE);
				nodata_textview.setVisibility(View.GONE);
				data.getSearchList(manger.query().get(arg2), page+"", sreachHandler);
			}
		});
		
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("商品搜索");
		actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				backView();
			}
		});
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The window is dimmed to half opacity while the menu popup is shown under the
				// clicked icon.
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				LyPopwindow popwindow = new LyPopwindow(LySreachShopActivity.this);
				PopupWindow popupWindow = popwindow.getPopupWindow();
				if(popupWindow != null){
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bt:
			sreachList.clear();
			page = 1;
			sousuo_layout.setVisibility(View.GONE);
			sreach_gridview_layout.setVisibility(View.VISIBLE);
			nodata_textview.setVisibility(View.GONE);
			// The trimmed text is searched, then saved to history, and the keyboard is hidden.
			data.getSearchList(search_et.getText().toString().trim(), page+"", sreachHandler);
			manger.addSearch(search_et.getText().toString().trim());
			hideSoftInput();
			break;

		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {
		// Pulling down reloads page 1 for the current text and drops the results loaded so far.
		sreachList.clear();
		page = 1;
		data.getSearchList(search_et.getText().toString().trim(), page+"", sreachHandler);
	}
	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {
		// The counter goes up before the request, so sreachHandler takes it back down if this page
		// fails.
		page = page + 1;
		data.getSearchList(search_et.getText().toString().trim(), page+"", sreachHandler);
	}
	@Override
	protected PullToRefreshBase<GridView> getPullRefreshView() {
		return sreach_gridview;
	}

	private Handler keyHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			// A Integer.MIN_VALUE message carries the response string, to be parsed as JSON. A
			// Integer.MAX_VALUE message means the request failed and shows the generic failure
			// text.
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if(IsSuccess){
					JSONArray array = JSONUtils.getJsonArray(object, "ResultObj");
					for (int i = 0; i < array.length(); i++) {
						// Each string in ResultObj is added to hotList, and then the adapter is
						// refreshed.
						hotList.add(JSONUtils.getString(array, i));
					}
					hotKeyAdapter.updateListView(hotList);
				}else {
					// The server's "Info" text is shown, or the default text when that field is
					// missing.
					showToast(JSONUtils.get(object, "Info", "获取失败"));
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
	
	private Handler sreachHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			//结束下拉刷新和上拉加载
			sreach_gridview.onRefreshComplete();
			// onRefreshComplete runs before the switch, so the pull indicator stops for success,
			// server error and request failure alike.
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if(IsSuccess){
					JSONArray array = JSONUtils.getJsonArray(object, "ResultObj");
					dealData(array);
					// Every successful page, pull-up pages included, records the keyword again. A
					// button search therefore calls addSearch both at click time and here.
					manger.addSearch(search_et.getText().toString().trim());
				}else {
					// Page 1 is never rolled back, so page stays at 1 or above.
					if(page > 1){
						page = page - 1;
					}
					showToast(JSONUtils.get(object, "Info", "获取失败"));
				}
				break;
			case Integer.MAX_VALUE:
				if(page > 1){
					page = page - 1;
				}
				showToast(getResources().getString(R.string.failer));
				break;
			default:
				break;
			}
		}
	};
	
	private void dealData(JSONArray array){
		
		// An empty array means there are no more pages. The list and adapter are left as they are,
		// and only a toast is shown.
		if(array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				sreachList.add(JSONUtils.getJsonObject(array, i));
			}
			sreachAdapter.notifyDataSetChanged();
		}else {
			showToast("已加载全部数据");
		}
		
		// The panel is chosen by the total list size, not by this page's size. If page 2 comes
		// back empty while 20 items are already loaded, the grid stays visible. If a first search
		// returns nothing, the no-data text is shown.
		if(sreachList.size() == 0){
			sousuo_layout.setVisibility(View.GONE);
			sreach_gridview_layout.setVisibility(View.GONE);
			nodata_textview.setVisibility(View.VISIBLE);
		}else {
			sousuo_layout.setVisibility(View.GONE);
			sreach_gridview_layout.setVisibility(View.VISIBLE);
			nodata_textview.setVisibility(View.GONE);
		}
	}
	
}
