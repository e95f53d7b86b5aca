/*
 * Lists the user's orders page by page, filtered by a status tab, with pull-to-refresh and
 * load-more. Every query calls getSearchOrder with the current intType and page, and allHandler
 * receives the reply. allHandler parses the JSON, appends the rows to list and updates the
 * adapter. Changing tab or refreshing clears list and restarts at page 1. Load-more advances the
 * page first, and a failed reply steps it back.
 */
package com.brabenia.lyzbstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyOrderAllAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyOrderServerData;
import com.brabenia.entity.LyOrderAllEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;
import com.brabenia.view.LySwipeMenuListView;
import com.brabenia.view.LySwipeMenuListView.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LyRealOrderActivity extends LyBaseActivity implements
		OnCheckedChangeListener, IXListViewListener {

	private LyActionBar actionBar;
	private RadioGroup waitpay_rg;
	private LySwipeMenuListView fragment_listview;
	private LyOrderAllAdapter adapter;
	private ArrayList<LyOrderAllEntity> childList;
	private ArrayList<LyOrderAllEntity> list;
	private LyOrderServerData data;
	/**
	 * page is 1-based and never drops below 1; intType is 0 for the all tab and 2, 3 or 4 for the
	 * other tabs.
	 */
	private int page = 1;
	private int intType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_real_order);
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		waitpay_rg = (RadioGroup) findViewById(R.id.waitpay_rg);
		waitpay_rg.setOnCheckedChangeListener(this);
		fragment_listview = (LySwipeMenuListView) findViewById(R.id.fragment_listview);
		fragment_listview.setXListViewListener(this);
		fragment_listview.setPullLoadEnable(false);
		fragment_listview.setPullRefreshEnable(true);
	}

	private void initActionBar() {
		actionBar.setTitle("我的订单");
		actionBar.setLeftActionButton(R.drawable.fanhui, new OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		// 设置右菜单按钮
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						LyPopwindow.getInstance().setContent(
								LyRealOrderActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyRealOrderActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void initData() {
		list = new ArrayList<LyOrderAllEntity>();
		childList = new ArrayList<LyOrderAllEntity>();
		data = new LyOrderServerData(this);
		adapter = new LyOrderAllAdapter(this, list);
		fragment_listview.setAdapter(adapter);
		data.getSearchOrder("1", intType + "", page + "", newSearchHandler(allHandler));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.all_rb:
			fragment_listview.setPullLoadEnable(false);
			// Clearing list and resetting page before the request makes the reply replace the
			// shown rows rather than add to them.
			list.clear();
			page = 1;
			intType = 0;
			data.getSearchOrder("1", intType + "", page + "", newSearchHandler(allHandler));
			break;
		case R.id.wait_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 2;
			data.getSearchOrder("1", intType + "", page + "", newSearchHandler(allHandler));
			break;
		case R.id.delivered_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 3;
			data.getSearchOrder("1", intType + "", page + "", newSearchHandler(allHandler));
			break;
		case R.id.over_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 4;
			data.getSearchOrder("1", intType + "", page + "", newSearchHandler(allHandler));
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		fragment_listview.stopRefresh();
		fragment_listview.stopLoadMore();
		fragment_listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		page = 1;
		fragment_listview.setPullLoadEnable(false);
		list.clear();
		data.getSearchOrder("1", intType + "", page + "", newSearchHandler(allHandler));
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the reply. For example, a load-more from page 2 asks for
		// page 3; if that fails, the handler returns page to 2, so the next load-more asks for 3
		// again.
		page += 1;
		data.getSearchOrder("1", intType + "", page + "", newSearchHandler(allHandler));
	}

	/**
	 * 查询所有订单Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler allHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 1 carries the reply string in msg.obj; what 999 signals a network failure.
			case 1: {
				// childList is emptied first so that a ResultObj of "null" or empty text leaves
				// zero rows for the size checks below; otherwise gson replaces it with a newly
				// parsed list.
				childList.clear();
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("true")) {
						if (!object.getString("ResultObj").equals(null)
								&& !object.getString("ResultObj").equals("null")
								&& !object.getString("ResultObj").equals("")) {
							childList = gson
									.fromJson(
											object.getString("ResultObj"),
											new TypeToken<ArrayList<LyOrderAllEntity>>() {
											}.getType());
						}
						// 10 is the page size. Ten or more rows enable load-more, 1 to 9 rows are
						// appended as the last page, and 0 rows show the all-loaded toast and
						// switch load-more off. For example, 10 rows on page 1 followed by 0 on
						// page 2 ends with the toast.
						if (childList.size() < 10) {// 最后一页，或只有一页
							if (childList.size() == 0) {
								showToast("已加载全部数据");
								fragment_listview.setPullLoadEnable(false);
							} else {
								list.addAll(childList);
							}
						} else {
							fragment_listview.setPullLoadEnable(true);
							list.addAll(childList);
						}
						// The refresh and load-more indicators stop on every answer and on a network failure.
						onLoad();
						adapter.updateListView(list);
					} else {
						onLoad();
						// The step back keeps page at 1 or above, so a failed first page is
						// retried as page 1.
						if (page > 1) {
							page--;
						}
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onLoad();
					if (page > 1) {
						page--;
					}
				}

			}
				break;
			case 999:
				onLoad();
				if (page > 1) {
					page--;
				}
				showToast("网络延迟，请稍后重试");
				break;

			default:
				break;
			}
		};
	};
}
