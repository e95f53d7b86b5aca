/*
 * Shows a paged list of orders from OrderServerData.getSearchOrder, always called with "2" first,
 * then the current intType as category and the current page. initData sends the first request, the
 * radio tabs and pull-down restart at page 1 with an empty list, and pull-up asks for the next
 * page. Every reply lands in allHandler, which stops the dialog and spinner, then appends items
 * through dealData or rolls the page back. list backs both the adapter rows and the detail screen
 * opened by a child-item click, whose OK result puts the list back into its refreshing state.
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

public class LyCertificatePayActivity extends
		CdBasePullRefreshActivity<ListView> {
	private CdActionBar actionBar;
	private RadioGroup waitpay_rg;
	private LinearLayout orderlayout;
	private OrderServerData data;
	private LyOrderAllAdapter adapter;
	private ArrayList<JSONObject> list;
	private PullToRefreshListView fragment_listview;
	private LinearLayout order_img;

	/**
	 * Page of the last request, starting at 1; pull-up raises it before asking, and a failed reply
	 * lowers it again but never below 1.
	 */
	private int page = 1;
	/**
	 * Category sent with every request; the tabs set it to 0, 2, 3 or 4 and the pull refreshes
	 * keep it.
	 */
	private int intType = 0;// 请求订单类别标识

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
		// This dialog is closed in allHandler when the first reply arrives.
		showDialog();
		data = new OrderServerData(this);
		list = new ArrayList<JSONObject>();
		// 订单适配器
		adapter = new LyOrderAllAdapter(this, list);
		fragment_listview.setAdapter(adapter);
		// 得到所有订单信息
		data.getSearchOrder("2", intType + "", page + "", currentRequestHandler(allHandler));

		adapter.setOnChildItemClickListener(new LyOrderAllAdapter.onChildItemClick() {
			@Override
			public void onChildItemClickListener(View parent, int position,
					int childPosition) {
				Intent intent = new Intent(LyCertificatePayActivity.this,
						LyOrderDetailActivity.class);
				// position is looked up in list, so list must stay in step with the rows the
				// adapter shows.
				intent.putExtra("item", list.get(position).toString());
				startActivityForResult(intent, 100);
			}
		});

		waitpay_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Each tab repeats the same reset: clear the list and the adapter view, go
						// back to page 1, set the category, then request, so old orders never mix
						// with the new category's first page.
						switch (checkId) {
						case R.id.all_rb:
							showDialog();
							list.clear();
							adapter.updateListView(list);
							page = 1;
							intType = 0;
							data.getSearchOrder("2", intType + "", page + "",
									currentRequestHandler(allHandler));
							break;
						case R.id.wait_rb:
							showDialog();
							list.clear();
							adapter.updateListView(list);
							page = 1;
							intType = 2;
							data.getSearchOrder("2", intType + "", page + "",
									currentRequestHandler(allHandler));
							break;
						case R.id.delivered_rb:
							showDialog();
							list.clear();
							adapter.updateListView(list);
							page = 1;
							intType = 3;
							data.getSearchOrder("2", intType + "", page + "",
									currentRequestHandler(allHandler));
							break;
						case R.id.over_rb:
							showDialog();
							list.clear();
							adapter.updateListView(list);
							page = 1;
							intType = 4;
							data.getSearchOrder("2", intType + "", page + "",
									currentRequestHandler(allHandler));
							break;

						default:
							break;
						}
					}
				});

	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("兑换券订单");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						backView();
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dims the window to half alpha before showing the menu popup below the
						// button.
						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						params.alpha = 0.5f;
						getWindow().setAttributes(params);
						LyPopwindow popwindow = new LyPopwindow(
								LyCertificatePayActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		list.clear();
		adapter.updateListView(list);
		data.getSearchOrder("2", intType + "", page + "", currentRequestHandler(allHandler));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If this page fails, allHandler steps page back so the next pull-up retries it, e.g. page
		// 3 failing leaves page at 2.
		page = page + 1;
		data.getSearchOrder("2", intType + "", page + "", currentRequestHandler(allHandler));
	}


	@Override
	protected PullToRefreshBase<ListView> getPullRefreshView() {
		return fragment_listview;
	}

	// 得到订单信息
	private Handler allHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch so the dialog and refresh spinner stop for success, failure
			// or any other message.
			hideDialog();
			fragment_listview.onRefreshComplete();
			switch (msg.what) {
			// MIN_VALUE carries the reply as a JSON string in msg.obj; a reply whose IsSuccess is
			// false rolls the page back and shows its Info text or a default message.
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(object,
							"ResultObj");
					dealData(array);
				} else {
					if (page > 1) {
						page--;
					}
					showToast(JSONUtils.get(object, "Info", "获取失败"));
				}
				break;
			// MAX_VALUE is treated as a failed request: same page rollback, with the generic
			// failure string.
			case Integer.MAX_VALUE:
				if (page > 1) {
					page--;
				}
				showToast(getResources().getString(R.string.failer));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 100 is the request code used for the order detail screen; an OK result puts the list
			// into its refreshing state.
			if (requestCode == 100) {
				fragment_listview.setRefreshing(true);
			}
		}
	}

	/**
	 * 处理数据
	 * 
	 * @param array
	 */
	private void dealData(JSONArray array) {
		// A page shorter than 10 items is taken as the last one: 7 items are appended and the
		// all-loaded toast shows, while exactly 10 are appended silently.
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
		// With no orders at all the list area is hidden and order_img is shown instead.
		if (list.size() == 0) {
			orderlayout.setVisibility(View.GONE);
			order_img.setVisibility(View.VISIBLE);
		} else {
			orderlayout.setVisibility(View.VISIBLE);
			order_img.setVisibility(View.GONE);
		}

		adapter.updateListView(list);
	}

}
