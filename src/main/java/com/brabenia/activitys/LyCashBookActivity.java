/*
 * Shows a paged grid of voucher goods fetched through SortServerData.getThreeSort, filtered by a
 * price range and ordered by a sort code. Pull-down, pull-up, the sort bar, the price popup and
 * onResume all share the page, minprcie, maxprice and sort fields and call getThreeSort with them.
 * The reply arrives on handler, which appends the returned items to list and refreshes the
 * adapter. Tapping an item opens the detail screen for that item's Code.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brabenia.adapters.LySortPopupGridAdapter;
import com.brabenia.adapters.LySortThreeAdapter;
import com.brabenia.base.CdBasePullRefreshActivity;
import com.brabenia.entitys.LyPriceRangeEntity;
import com.brabenia.interfaces.SortSelectClick;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.SortServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.SortSelectLinearlayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换券商品
 * 
 */
public class LyCashBookActivity extends CdBasePullRefreshActivity<GridView> implements
		SortSelectClick {

	private CdActionBar actionBar;
	private SortSelectLinearlayout selectlayout;

	private PullToRefreshGridView sort_gridview;
	private LySortThreeAdapter adapter;
	/**
	 * Rows shared with the adapter; every reload path clears it before asking for page 1, while a
	 * pull-up only appends to it.
	 */
	private ArrayList<JSONObject> list;
	private SortServerData data;
	
	/**
	 * 1-based page index sent to the server; it is advanced before a pull-up request and stepped
	 * back when a request fails.
	 */
	private int page = 1;

	/**
	 * Price filter popup built once in initPopupWindow; its dismiss listener sets the window alpha
	 * back to 1.
	 */
	private PopupWindow popupWindow;
	private GridView poup_gridview;
	private LySortPopupGridAdapter popAdapter;
	/**
	 * One entry per priceTitles item; the grid click sets state 1 on the tapped entry and 0 on the
	 * rest.
	 */
	private ArrayList<LyPriceRangeEntity> popList;

	private EditText max_et;
	private EditText min_et;

	//最小价格
	private int minprcie = 0;
	//最大价格
	private int maxprice = 0;
	//排序规则
	private int sort = 13;
	
	//菜单标题
	private String[] priceTitles = { "全部", "100以下", "100-300", "300-500", "500-800",
			"800-1000", "1000以上" };

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_cashbook);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		selectlayout = (SortSelectLinearlayout) findViewById(R.id.selectlayout);
		selectlayout.setSelectClick(this);

		sort_gridview = (PullToRefreshGridView) findViewById(R.id.sort_gridview);
		
		
		// Built together with the views, so onSelectClick can show it as soon as the sort bar is
		// clickable.
		initPopupWindow();
	}

	@Override
	protected void initData() {
		data = new SortServerData(this);
		list = new ArrayList<>();
		adapter = new LySortThreeAdapter(this, list);
		sort_gridview.setAdapter(adapter);

		sort_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes list directly; the item's Code, or an empty string if it
				// has none, is appended to the detail URL passed as GoodDetail_url.
				Intent intent = new Intent(LyCashBookActivity.this,
						LyGoodDetailActivity.class);
				intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" + JSONUtils.get(list.get(arg2), "Code", ""));
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("兑换券商品");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						backView();
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dims the activity to half opacity before showing the shared menu popup
						// under the action-bar button.
						LayoutParams params = LyCashBookActivity.this.getWindow()
								.getAttributes();
						params.alpha = 0.5f;
						LyCashBookActivity.this.getWindow().setAttributes(params);

						LyPopwindow popwindow = new LyPopwindow(
								LyCashBookActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	/**
	 * Receives getThreeSort replies: what Integer.MIN_VALUE carries the response text in obj, and
	 * Integer.MAX_VALUE marks a failed request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		
			// Stops the pull indicator for every reply, success or failure, before the result is
			// handled.
			sort_gridview.onRefreshComplete();
			
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray list = JSONUtils.getJsonArray(object, "ResultObj");
					dealData(list);
				} else {
					// A reply with IsSuccess false steps page back, like the failure code below,
					// so after a failed pull-up the next pull-up asks for the same page again.
					page--;
				}
				break;
			case Integer.MAX_VALUE:
				page--;
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Clearing before the request makes the reply replace the grid's rows instead of adding to
		// them.
		list.clear();
		page = 1;
		data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Increment before requesting: with page 1 loaded, a pull-up asks for page 2.
		page++;
		data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
	}

	@Override
	protected PullToRefreshBase<GridView> getPullRefreshView() {
		return sort_gridview;
	}
	
	@Override
	public void onSelectClick(View view, int which, int tag) {
		// Buttons 0 to 2 restart from page 1 with both price bounds at 0; button 3 only opens the
		// price popup and keeps the current filters and rows.
		if (which != 3) {
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
		}
		// Each of buttons 0, 1 and 2 picks one of two sort codes by tag: tag 1 gives 2, 10 or 4
		// respectively, and any other tag gives 1, 11 or 5.
		switch (which) {
		case 0:
			if (tag == 1) {
				sort = 2;
				data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			} else {
				sort = 1;
				data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			}
			break;

		case 1:
			if (tag == 1) {
				sort = 10;
				data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			} else {
				sort = 11;
				data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			}
			break;

		case 2:
			if (tag == 1) {
				sort = 4;
				data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			} else {
				sort = 5;
				data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			}
			break;

		case 3:
			// Same dimming as the action-bar menu; the popup's dismiss listener restores full
			// opacity.
			if (popupWindow != null) {
				LayoutParams params = getWindow().getAttributes();
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				popupWindow.showAsDropDown(view, 0, 0);
			}
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the current page with the current filters when the screen resumes with nothing loaded.
		if (list.isEmpty()) {
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
		}
	}

	/**
	 * 处理数据
	 * 
	 * @param array
	 */
	private void dealData(JSONArray array) {
		// Appends rather than replaces, so pages accumulate; callers that start over clear list
		// first.
		for (int i = 0; i < array.length(); i++) {
			list.add(JSONUtils.getJsonObject(array, i));
		}
		
		// An empty reply is taken as the end of the data and reported with a toast.
		if (array.length() == 0) {
			showToast("已加载全部数据");
		}

		adapter.updateListView(list);
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		popList = new ArrayList<>();
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_sort_layout, null);
		// A focusable popup that fills the screen; outside touches dismiss it, which on older
		// platform versions only works once the background drawable below is set.
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.lucency_backgroup_img));

		poup_gridview = (GridView) popView.findViewById(R.id.poup_gridview);

		Button popup_cacal_bt = (Button) popView.findViewById(R.id.popup_cacal_bt);
		popup_cacal_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button popup_ok_bt = (Button) popView.findViewById(R.id.popup_ok_bt);
		popup_ok_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getPriceRange();
			}
		});
		max_et = (EditText) popView.findViewById(R.id.max_et);
		min_et = (EditText) popView.findViewById(R.id.min_et);

		// Builds one entry per title in order, so grid position i lines up with case i in
		// getPriceRange.
		for (int i = 0; i < priceTitles.length; i++) {
			LyPriceRangeEntity entity = new LyPriceRangeEntity();
			entity.title = priceTitles[i];
			popList.add(entity);
		}

		popAdapter = new LySortPopupGridAdapter(this, popList);
		poup_gridview.setAdapter(popAdapter);
		poup_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks only the tapped range as chosen, so getPriceRange finds a single selected
				// position.
				for (int i = 0; i < popList.size(); i++) {
					if (i == arg2) {
						popList.get(i).state = 1;
					} else {
						popList.get(i).state = 0;
					}
				}

				popAdapter.notifyDataSetChanged();

			}
		});

		min_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Focusing either price field deselects every preset range, so pressing OK then
				// uses the typed values (case -1 in getPriceRange).
				if (arg1) {
					for (int i = 0; i < popList.size(); i++) {
						popList.get(i).state = 0;
					}
					popAdapter.notifyDataSetChanged();
				}

			}
		});

		max_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					for (int i = 0; i < popList.size(); i++) {
						popList.get(i).state = 0;
					}
					popAdapter.notifyDataSetChanged();
				}
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				LayoutParams params = LyCashBookActivity.this.getWindow()
						.getAttributes();
				params.alpha = 1f;
				LyCashBookActivity.this.getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * 获取金额范围
	 */
	private void getPriceRange() {
		// Price filtering restarts from page 1 with the default sort code 13, dropping the sort
		// bar's choice.
		sort = 13;
		page = 1;
		list.clear();
		int postion = -1;
		
		// Keeps the last entry with state 1; postion stays -1 when none is chosen.
		for (int i = 0; i < popList.size(); i++) {
			if (popList.get(i).state == 1) {
				postion = i;
			}
		}
		
		// Example: tapping "300-500" (index 3) sends min 300 and max 500; index 6, titled 1000以上,
		// pairs min 1000 with max 1000000000.
		switch (postion) {
		case -1:
			// Empty text counts as 0. For non-numeric or out-of-int-range text Integer.parseInt
			// throws: a bound not read by then keeps its last value, and a toast asks for a valid price.
			try {
				if (min_et.getText().toString().trim().equals("") || min_et.getText().toString().trim().equals(null)) {
					minprcie = 0;
				} else {
					minprcie = Integer.parseInt(min_et.getText().toString().trim());
				}
				if (max_et.getText().toString().trim().equals("") || max_et.getText().toString().trim().equals(null)) {
					maxprice = 0;
				} else {
					 maxprice = Integer.parseInt(max_et.getText().toString().trim());
				}
			} catch (NumberFormatException e) {
				showToast("请输入有效的价格");
			}
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;

		// Index 0 (全部) sends both bounds as 0, the same pair the sort bar uses when it clears the
		// filter.
		case 0:
			minprcie = 0;
			maxprice = 0;
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;

		case 1:
			minprcie = 0;
			maxprice = 100;
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;

		case 2:
			minprcie = 100;
			maxprice = 300;
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;

		case 3:
			minprcie = 300;
			maxprice = 500;
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;

		case 4:
			minprcie = 500;
			maxprice = 800;
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;

		case 5:
			minprcie = 800;
			maxprice = 1000;
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;

		case 6:
			minprcie = 1000;
			maxprice = 1000000000;
			data.getThreeSort("0", page, 4, 0,maxprice, minprcie, sort, handler);
			break;
		}
		// Dismissing also restores the window alpha through the dismiss listener.
		popupWindow.dismiss();
	}
}
