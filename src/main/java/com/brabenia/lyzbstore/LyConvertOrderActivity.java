/*
 * Lists voucher orders, loaded page by page through getSearchOrder with a fixed first argument
 * "2", a status code taken from the radio group, and a page number. Choosing a tab or pulling to
 * refresh clears list, resets page to 1 and reloads, while load-more increments page. allHandler
 * parses each reply into childList, appends it to list, turns load-more on only after a full page
 * of 10, and rolls page back when a request fails.
 */
package com.brabenia.lyzbstore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyOrderAllAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyOrderServerData;
import com.brabenia.entity.LyOrderAllEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;
import com.brabenia.view.LySwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换券订单页面
 */
public class LyConvertOrderActivity extends LyBaseActivity implements
		RadioGroup.OnCheckedChangeListener, LySwipeMenuListView.IXListViewListener {

	private LyActionBar actionBar;

	private RadioGroup waitpay_rg;

	private LyOrderServerData data;

	private LySwipeMenuListView fragment_listview;

	/**
	 * Every row shown, shared with the adapter; cleared before any fresh first-page load.
	 */
	private ArrayList<LyOrderAllEntity> list;

	/**
	 * Only the page just parsed; its rows are then appended to list.
	 */
	private ArrayList<LyOrderAllEntity> childList;

	private LyOrderAllAdapter adapter;

	/**
	 * 1-based page number. It is incremented before a load-more request and decremented again on
	 * failure, so the retry asks for the same page.
	 */
	private int page = 1;

	/**
	 * Status code sent with each request: 0 for all_rb, 2 for wait_rb, 3 for delivered_rb, 4 for
	 * over_rb.
	 */
	private int intType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_convert_order);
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
		// Load-more stays off until a reply returns a full page.
		fragment_listview.setPullLoadEnable(false);
		fragment_listview.setPullRefreshEnable(true);
	}

	private void initActionBar() {
		actionBar.setTitle("我的订单");
		actionBar.setLeftActionButton(R.drawable.fanhui,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back(v);
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LyPopwindow.getInstance().setContent(
								LyConvertOrderActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyConvertOrderActivity.this);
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
		// The first load asks for status 0, page 1.
		data.getSearchOrder("2", "" + intType, new StringBuilder(String
				.valueOf(page)).toString(), newSearchHandler(allHandler));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.all_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 0;
			data.getSearchOrder("2", "" + intType, new StringBuilder(String
					.valueOf(page)).toString(), newSearchHandler(allHandler));
			break;
		case R.id.wait_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 2;
			data.getSearchOrder("2", "" + intType, new StringBuilder(String
					.valueOf(page)).toString(), newSearchHandler(allHandler));
			break;
		case R.id.delivered_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 3;
			data.getSearchOrder("2", "" + intType, new StringBuilder(String
					.valueOf(page)).toString(), newSearchHandler(allHandler));
			break;
		case R.id.over_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 4;
			data.getSearchOrder("2", "" + intType, new StringBuilder(String
					.valueOf(page)).toString(), newSearchHandler(allHandler));
			break;
		default:
			break;
		}

	}

	/** 停止刷新和加载 */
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
		data.getSearchOrder("2", "" + intType, new StringBuilder(String
				.valueOf(page)).toString(), newSearchHandler(allHandler));
	}

	@Override
	public void onLoadMore() {
		// No reset here; new rows are appended to the existing list.
		page++;
		data.getSearchOrder("2", "" + intType, new StringBuilder(String
				.valueOf(page)).toString(), newSearchHandler(allHandler));
	}

	private Handler allHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cleared first, so an empty or null ResultObj adds nothing rather than re-adding
				// the previous page.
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
						// 10 is treated as the page size: 10 rows turn load-more on, 7 rows are
						// appended and leave it as it was, and 0 rows show "all loaded" and turn
						// it off.
						if (childList.size() < 10) {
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
						onLoad();
						adapter.updateListView(list);
					} else {
						onLoad();
						// Rolls back a failed page, e.g. a failed request for page 3 sets page to
						// 2 so the next load-more asks for 3 again; page 1 never drops lower.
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

				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				onLoad();
				if (page > 1) {
					page--;
				}
				break;
			default:
				break;
			}
		}

	};
}
