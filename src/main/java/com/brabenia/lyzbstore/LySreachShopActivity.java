/*
 * Runs product search. With no incoming "content" extra, it shows search history from the local
 * database and hot keywords from the server. A search from the button, a history row, a hot
 * keyword or the incoming content hides those panels and loads paged results into a grid. Every
 * result page arrives on handler, which appends to gridlist, saves the term to history on success
 * and switches between grid, empty notice and hot panel. page is shared state: new searches and a
 * header pull reset it to 1, a footer pull increments it, and failures step it back.
 */
package com.brabenia.lyzbstore;

import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyHotKeyAdapter;
import com.brabenia.adapter.LySortThreeAdapter;
import com.brabenia.adapter.LySreachListViewAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.dbmangers.LyDBSearchManger;
import com.brabenia.data.LyProductServerData;
import com.brabenia.entity.LySortThreeEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;
import com.brabenia.view.LyHorizontalListView;
import com.brabenia.view.LyPullRefreshView;
import com.brabenia.view.LyPullRefreshView.OnFooterRefreshListener;
import com.brabenia.view.LyPullRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LySreachShopActivity extends LyBaseActivity implements OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	private LyActionBar actionBar;
	private EditText search_et;
	private Button search_bt;
	private ListView default_listview;
	/**
	 * Search-history strings from manger.query; they are set only when no content extra was
	 * passed.
	 */
	private List<String> list;
	private LySreachListViewAdapter adapter;
	private LinearLayout default_layout;
	private LyPullRefreshView sort_refreshview;
	// 存放下级数据
	private ArrayList<LySortThreeEntity> gridlist;
	/**
	 * Built on gridlist and refreshed through updateListView with the accumulated results.
	 */
	private LySortThreeAdapter gridadapter;
	private GridView sreach_gridview;
	private TextView nodata_textview;
	private LyProductServerData data;
	// 页数
	private int page = 1;
	// 数据库
	private LyDBSearchManger manger;
	
	//热门搜索
	private LinearLayout remen_search;
	private LyHorizontalListView key_listview; 
	//热门搜索的集合
	private ArrayList<String> hotKeyList;
	/**
	 * Adapter for key_listview, refreshed when keyHandler receives a new keyword list.
	 */
	private LyHotKeyAdapter hotKeyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_sreach_shop);

		// initView must run first, because the other two set up listeners and adapters on the
		// views it finds.
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		default_layout = (LinearLayout) findViewById(R.id.default_layout);
		default_listview = (ListView) findViewById(R.id.default_listview);
		search_bt = (Button) findViewById(R.id.search_bt);
		search_bt.setOnClickListener(this);
		search_et = (EditText) findViewById(R.id.search_et);
		sreach_gridview = (GridView) findViewById(R.id.sreach_gridview);
		sort_refreshview = (LyPullRefreshView) findViewById(R.id.sort_refreshview);
		sort_refreshview.setOnHeaderRefreshListener(this);
		sort_refreshview.setOnFooterRefreshListener(this);
		nodata_textview = (TextView) findViewById(R.id.nodata_textview);
		remen_search = (LinearLayout)findViewById(R.id.remen_search);
		key_listview = (LyHorizontalListView)findViewById(R.id.key_listview);
	}

	private void initActionBar() {
		actionBar.setTitle("商品搜索");
		actionBar.setLeftActionButton(R.drawable.fanhui, new OnClickListener() {

			@Override
			public void onClick(View v) {
				LySreachShopActivity.this.back(v);

			}
		});
		// 显示菜单图标的
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Content is set on the shared LyPopwindow before its window is fetched;
						// if no window comes back, nothing is shown.
						LyPopwindow.getInstance().setContent(LySreachShopActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LySreachShopActivity.this);
						// 显示在菜单按钮的下方
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void initData() {
		
		data = new LyProductServerData(this);
		// 数据库的调用
		manger = new LyDBSearchManger(this);
		// 下级
		gridlist = new ArrayList<LySortThreeEntity>();
		gridadapter = new LySortThreeAdapter(this, gridlist);
		sreach_gridview.setAdapter(gridadapter);

		default_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each new search clears old results and restarts at page 1, so results from
				// different terms do not mix.
				gridlist.clear();
				page = 1;
				default_layout.setVisibility(View.GONE);
				sort_refreshview.setVisibility(View.VISIBLE);
				remen_search.setVisibility(View.GONE);
				// page + "" sends the page number as a string, for example "1".
				data.getSearchList(list.get(position), page + "", handler);
				//点击后软键盘隐藏,并讲上面的文字进行替换
				hideSoftInput();
				// The reply arrives later on handler, which reads search_et at that point, so the
				// history entry saved is this text.
				search_et.setText(list.get(position));
			}
		});

		sreach_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LySreachShopActivity.this,
						LyGoodDetailActivity.class);
				// The detail link is built from ProductID; Guid also carries ProductID, while Id
				// carries the entity's own Id.
				intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" + gridlist.get(position).ProductID);
				intent.putExtra("Id", gridlist.get(position).Id);
				intent.putExtra("Guid", gridlist.get(position).ProductID);
				startActivity(intent);

			}
		});
		
		//热门搜索的初始化
		hotKeyList = new ArrayList<String>();
		hotKeyAdapter = new LyHotKeyAdapter(this, hotKeyList);
		key_listview.setAdapter(hotKeyAdapter);
		key_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击搜索关键字的时候
				search_et.setText(hotKeyList.get(position));
				gridlist.clear();
				page = 1;
				default_layout.setVisibility(View.GONE);
				remen_search.setVisibility(View.GONE);
				sort_refreshview.setVisibility(View.VISIBLE);
				// The hot panel is hidden as the search starts, and the result grid is shown once
				// the reply arrives.
				data.getSearchList(hotKeyList.get(position), page + "", handler);
			}
		});

		
		// 获得上一个页面传进来的值
		String content = getIntent().getStringExtra("content");
		// A null or empty extra falls through to the history and hot-keyword branch.
		if (content != null && !(content.equals(""))) {
			
			// 搜索的商品内容
			search_et.setText(content);
			gridlist.clear();
			default_layout.setVisibility(View.GONE);
			sort_refreshview.setVisibility(View.VISIBLE);
			// page still has its initial value 1 here, and neither the history list nor its
			// adapter is set up in this branch.
			data.getSearchList(content, page + "", handler);
		} else {
			//热门搜索关键字的接口请求
			data.getHotKey(keyHandler);
			// 搜索历史
			list = manger.query();
			// The history adapter is built on the list returned by the database query.
			adapter = new LySreachListViewAdapter(list, this);
			default_listview.setAdapter(adapter);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bt:
			gridlist.clear();
			page = 1;
			default_layout.setVisibility(View.GONE);
			sort_refreshview.setVisibility(View.VISIBLE);
			// The text is sent even when empty; handler skips saving an empty term to history.
			data.getSearchList(search_et.getText().toString().trim(), page
					+ "", handler);
			//软键盘隐藏
			hideSoftInput();
			break;

		default:
			break;
		}

	}
	

	// 请求返回数据的handler
	private Handler handler = new Handler() {
		// what 1 carries the JSON reply in obj, and 999 is the network-delay case; this is a field
		// initializer, so it exists before initData passes it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					// Both pull indicators are completed first, so whichever refresh started the
					// request stops, whatever the reply holds.
					sort_refreshview.onHeaderRefreshComplete();
					sort_refreshview.onFooterRefreshComplete();
					try {
						JSONObject object = new JSONObject(result);
						// Only the exact string "true" counts as success here; any other value
						// goes to the failure branch.
						if (object.getString("IsSuccess").equals("true")) {
							// 保存搜索记录
							if ((!search_et.getText().toString().trim().equals("") && !search_et.getText().toString().trim().equals(null))) {
								// Reads the box when the reply arrives, so the term saved is
								// whatever it holds at that moment.
								manger.addSearch(search_et.getText().toString().trim());
							}
							ArrayList<LySortThreeEntity> child = gson.fromJson(object.getString("ResultObj"),
							new TypeToken<ArrayList<LySortThreeEntity>>() {
							}.getType());
							// An empty page leaves gridlist and page unchanged; for example, if
							// page 4 comes back empty, the toast shows, and the next footer pull
							// asks for page 5.
							if (child.size() > 0) {
								gridlist.addAll(child);
							} else {
								showToast("已加载全部数据");
							}
							
								// gridlist is empty here only if nothing has loaded since the last
								// reset, for example when page 1 returns an empty array.
								if (gridlist.size() == 0) {
									remen_search.setVisibility(View.GONE);
									sreach_gridview.setVisibility(View.GONE);
									nodata_textview.setVisibility(View.VISIBLE);
								} else {
									// 显示搜索结果
									sreach_gridview.setVisibility(View.VISIBLE);
									nodata_textview.setVisibility(View.GONE);
									remen_search.setVisibility(View.GONE);
									gridadapter.updateListView(gridlist);
								}
							
						}else{
							// Steps back so the next footer pull retries the same page: if page 3
							// fails, page becomes 2, and the next pull asks for 3 again.
							if (page > 1) {
								page--;
							}
							showToast(object.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (page > 1) {
							page--;
						}
						// The grid is refreshed with the current list even on a parse error, so
						// results cleared by a new search or a header pull disappear.
						gridadapter.updateListView(gridlist);
						showToast("数据异常，请稍后重试");
					}
					break;
				case 999:
					// A network failure gets the same rollback as a failed reply.
					sort_refreshview.onHeaderRefreshComplete();
					sort_refreshview.onFooterRefreshComplete();
					if (page > 1) {
						page--;
					}
					showToast("网络延迟，请稍后重试");
					break;
				default:
					break;
				}
				
		}
		
	};

	@Override
	public void onFooterRefresh(LyPullRefreshView view) {
		// page is raised before the request; handler lowers it again if the request fails.
		page++;
		data.getSearchList(search_et.getText().toString().trim(), page + "",
				handler);

	}

	@Override
	public void onHeaderRefresh(LyPullRefreshView view) {
		// Results are cleared at once, and the grid only shows new items once handler updates the
		// adapter.
		gridlist.clear();
		page = 1;
		data.getSearchList(search_et.getText().toString().trim(), page + "",
				handler);
	}
	
	//热门搜索关键字
	private Handler keyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String)msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// On failure, only Info is shown, and the panel keeps its previous keywords.
					if (object.getString("IsSuccess").equals("true")) {
						//清除之前的
						hotKeyList.clear();
						// The field is replaced by the parsed list after the old one is emptied;
						// key_listview clicks read this field, so they index into the same list
						// given to the adapter.
						hotKeyList = gson.fromJson(object.getString("ResultObj"),
								new TypeToken<ArrayList<String>>(){}.getType());
						hotKeyAdapter.updateListView(hotKeyList);
						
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
			default:
				break;
			}

		}
	};

}
