/*
 * Shows a paged grid of products for one category, passed in the launching intent, with three
 * toggling sort headers, a price-range filter popup and pull-to-refresh. Every product query goes
 * through data.getThreeSort using the shared fields page, sort, minprcie and maxprice. Each reply
 * arrives on handler, which replaces the list when page is 1 and appends to it otherwise. Header
 * refresh, the sort headers and the filter's OK button reset page to 1 and empty the list before
 * they request. Footer refresh advances page, and loadFailed rolls it back.
 */
package com.brabenia.lyzbstore;

import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.reflect.TypeToken;
import com.brabenia.adapters.LySortPopupGridAdapter;
import com.brabenia.adapter.LySortThreeAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LySortServerData;
import com.brabenia.entitys.LyPriceRangeEntity;
import com.brabenia.entity.LySecondEntity;
import com.brabenia.entity.LySortThreeEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyPullRefreshView;
import com.brabenia.view.LyPullRefreshView.OnFooterRefreshListener;
import com.brabenia.view.LyPullRefreshView.OnHeaderRefreshListener;
import com.brabenia.view.LySreachActionBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LyChildrenSortActivity extends LyBaseActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener {
	private LySreachActionBar actionBar;
	private GridView sort_gridview;
	private LySortThreeAdapter adapter;
	private LySecondEntity entity;
	/**
	 * Backing list shared with the adapter; handler fills it and then hands the whole list to
	 * updateListView.
	 */
	private ArrayList<LySortThreeEntity> list;
	private LySortServerData data;
	/**
	 * 1-based number of the last requested page; onFooterRefresh raises it, and loadFailed lowers
	 * it again when that load fails.
	 */
	private int page = 1;
	// 价格
	private int minprcie = 0;
	/**
	 * Upper price bound sent with each request. getPriceRange sets both bounds from a preset or
	 * typed text, and every sort-header click resets both to 0.
	 */
	private int maxprice = 0;
	/**
	 * Sort code sent with each request. It starts at 13, the value getPriceRange also restores,
	 * and each header switches between its own pair of codes.
	 */
	private int sort = 13;
	private TextView sort_new_tv, sort_sales_tv, sort_price_tv, sort_filter_tv;
	private PopupWindow popupWindow;
	private FormEditText min_et, max_et;
	private GridView poup_gridview;
	/**
	 * Price labels for the filter grid; index i is handled by case i in getPriceRange, so
	 * reordering labels here means reordering those cases too.
	 */
	private String[] str = { "全部", "100以下", "100-300", "300-500", "500-800", "800-1000", "1000以上" };
	private LySortPopupGridAdapter gridAdapter;
	/**
	 * One entry per label in str. A grid tap leaves exactly one entry at state 1, and focusing a
	 * price box leaves none.
	 */
	private ArrayList<LyPriceRangeEntity> gridlist;
	private LyPullRefreshView sort_refreshview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_children_sort);

		// initData uses sort_gridview and actionBar, which are looked up here, so this call must
		// come first.
		initView();
		initData();
		initActionBar();
		// min_et and max_et are created only here, and the filter header click writes to them.
		initPopupWindow();

	}

	@Override
	public void initView() {
		actionBar = (LySreachActionBar) findViewById(R.id.actionbar);
		sort_gridview = (GridView) findViewById(R.id.sort_gridview);
		sort_refreshview = (LyPullRefreshView) findViewById(R.id.sort_refreshview);
		// Pulling down calls onHeaderRefresh and pulling up calls onFooterRefresh.
		sort_refreshview.setOnHeaderRefreshListener(this);
		sort_refreshview.setOnFooterRefreshListener(this);

		sort_new_tv = (TextView) findViewById(R.id.sort_new_tv);
		sort_new_tv.setOnClickListener(this);
		sort_sales_tv = (TextView) findViewById(R.id.sort_sales_tv);
		sort_sales_tv.setOnClickListener(this);
		sort_price_tv = (TextView) findViewById(R.id.sort_price_tv);
		sort_price_tv.setOnClickListener(this);
		sort_filter_tv = (TextView) findViewById(R.id.sort_filter_tv);
		sort_filter_tv.setOnClickListener(this);

	}

	// 初始化头部状态栏
	private void initActionBar() {
		actionBar.setLeftActionButton(R.drawable.fanhui, new OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				LyPopwindow.getInstance().setContent(LyChildrenSortActivity.this);
				// The menu popup comes from a shared instance and is shown only when it is
				// non-null.
				PopupWindow popupWindow = LyPopwindow.getInstance().getPopupWindow(LyChildrenSortActivity.this);
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 0);
				}

			}
		});
		actionBar.setRightSreachButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LyChildrenSortActivity.this, LySreachShopActivity.class);
				intent.putExtra("content", "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		list = new ArrayList<LySortThreeEntity>();
		adapter = new LySortThreeAdapter(this, list);
		// The intent must carry "sort_item": its Title is read just below and its Id is sent with
		// every request.
		entity = (LySecondEntity) getIntent().getSerializableExtra("sort_item");
		data = new LySortServerData(this);
		sort_gridview.setAdapter(adapter);
		sort_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(LyChildrenSortActivity.this, LyGoodDetailActivity.class);
				// arg2 indexes list directly, which matches what the grid shows because the
				// adapter holds the same list.
				intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" + list.get(arg2).ProductID);
				startActivity(intent);
			}
		});
		// A non-empty title from the caller is shown as is; otherwise the name is fetched by Id
		// and set by titleHandler.
		if (entity.Title != null && !entity.Title.equals("")) {

			actionBar.setTitle(entity.Title);
		} else {
			data.getGetSrotTitle(entity.Id, titleHandler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return to this screen, requesting the current
		// page with the current filters only while the list is empty. The handler clears the list
		// only when page is 1, so on later pages the reply is appended to what is already shown.
		if (list.isEmpty()) {
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
		}
	}

	/**
	 * Handles product replies: what 999 is a network failure, and what 1 carries the JSON body as
	 * a String in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				loadFailed();
				showToast("网络延迟，请稍后重试");
				break;
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("true")) {
						// Only a first-page reply replaces the list, which also covers the request
						// made from onResume.
						if (page == 1) {
							list.clear();
						}
						sort_refreshview.onHeaderRefreshComplete();
						sort_refreshview.onFooterRefreshComplete();
						ArrayList<LySortThreeEntity> child = gson.fromJson(object.getString("ResultObj"),
								new TypeToken<ArrayList<LySortThreeEntity>>() {
								}.getType());
						// An empty page leaves the list untouched and only shows the all-loaded
						// toast.
						if (child.size() > 0) {
							list.addAll(child);
						} else {
							showToast("已加载全部数据");
						}
						adapter.updateListView(list);
					} else {
						loadFailed();
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is handled the same way as a failed request.
					e.printStackTrace();
					loadFailed();
					showToast("网络延迟，请稍后重试");
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Ends both refresh indicators and undoes the footer's increment, so the next pull-up asks for
	 * the same page again. Example: a pull-up moves page from 2 to 3, the load fails, page goes
	 * back to 2, and the next pull-up requests 3 again. page never drops below 1 here.
	 */
	private void loadFailed() {
		sort_refreshview.onHeaderRefreshComplete();
		sort_refreshview.onFooterRefreshComplete();
		if (page > 1) {
			page--;
		}
	}

	/**
	 * Fetches the category name when the caller gave no title; failures only show a toast, and
	 * JSON errors are only logged.
	 */
	private Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("true")) {

						actionBar.setTitle(object.getString("Name"));
					} else {
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onFooterRefresh(LyPullRefreshView view) {
		// Requests the next page with the current sort and price bounds; handler appends the reply
		// because page is now above 1.
		page++;
		data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
	}

	@Override
	public void onHeaderRefresh(LyPullRefreshView view) {
		// Clearing here, and not only in handler, empties the grid while the first page loads.
		list.clear();
		page = 1;
		data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 新品
		case R.id.sort_new_tv:
			// Each header click starts again from page 1 with no price bounds, sets the other two
			// headers' tags to "0" with down arrows, then toggles its own tag.
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
			sort_sales_tv.setTag("0");
			sort_price_tv.setTag("0");
			setDrawBack(sort_sales_tv, 0);
			setDrawBack(sort_price_tv, 0);
			// 更改标识
			if (((String) sort_new_tv.getTag()).equals("1")) {
				// The tag is cast to String, so it must already hold one. A tag of "1" sends 2 and
				// resets the tag to "0"; any other value sends 1 and sets "1". Repeated clicks
				// therefore alternate 1, 2, 1.
				sort = 2;
				data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
				sort_new_tv.setTag("0");
				setDrawBack(sort_new_tv, 0);
			} else {
				sort = 1;
				data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
				sort_new_tv.setTag("1");
				setDrawBack(sort_new_tv, 1);
			}

			break;
		// 销量
		case R.id.sort_sales_tv:
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
			sort_new_tv.setTag("0");
			sort_price_tv.setTag("0");
			setDrawBack(sort_new_tv, 0);
			setDrawBack(sort_price_tv, 0);
			// Same alternation: a tag other than "1" sends 11 and sets "1", and a tag of "1" sends
			// 10 and resets it to "0".
			if (sort_sales_tv.getTag().toString().equals("1")) {
				sort = 10;
				data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
				sort_sales_tv.setTag("0");
				setDrawBack(sort_sales_tv, 0);
			} else {
				sort = 11;
				data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
				sort_sales_tv.setTag("1");
				setDrawBack(sort_sales_tv, 1);
			}
			break;
		// 价格
		case R.id.sort_price_tv:
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
			sort_sales_tv.setTag("0");
			sort_new_tv.setTag("0");
			setDrawBack(sort_sales_tv, 0);
			setDrawBack(sort_new_tv, 0);
			// Same alternation with 5 first, then 4.
			if (sort_price_tv.getTag().toString().equals("1")) {
				sort = 4;
				data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
				sort_price_tv.setTag("0");
				setDrawBack(sort_price_tv, 0);
			} else {
				sort = 5;
				data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
				sort_price_tv.setTag("1");
				setDrawBack(sort_price_tv, 1);
			}
			break;
		// 过滤
		case R.id.sort_filter_tv:
			// Opening the filter clears the typed bounds and all header arrows. sort, page and the
			// list stay as they are until OK is pressed.
			min_et.setText("");
			max_et.setText("");
			sort_sales_tv.setTag("0");
			sort_new_tv.setTag("0");
			sort_price_tv.setTag("0");
			setDrawBack(sort_sales_tv, 0);
			setDrawBack(sort_new_tv, 0);
			setDrawBack(sort_price_tv, 0);
			if (popupWindow != null) {
				// Tag "0" means the popup is hidden. The dismiss listener sets it back to "0", so
				// closing by any route keeps the tag in step.
				if (sort_filter_tv.getTag().toString().equals("0")) {
					sort_filter_tv.setBackgroundResource(R.color.white);
					popupWindow.showAsDropDown(sort_filter_tv, 0, 0);
					sort_filter_tv.setTag("1");
				} else {
					popupWindow.dismiss();
				}
			}
			break;
		// 窗口取消
		case R.id.popup_cacal_bt:
			popupWindow.dismiss();

			break;
		// 窗口获取最大值最小值
		case R.id.popup_ok_bt:
			// getPriceRange sends the request and closes the popup itself.
			getPriceRange();
			break;
		default:
			break;
		}
	}

	// 设置排序箭头图标
	private void setDrawBack(TextView button, int i) {
		Resources res = getResources();
		Drawable img_off = res.getDrawable(R.drawable.sort_down);
		Drawable img_on = res.getDrawable(R.drawable.sort_up);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
		if (i == 0) {
			button.setCompoundDrawables(null, null, img_off, null);
		} else {
			button.setCompoundDrawables(null, null, img_on, null);
		}
	}

	// 初始化pop
	private void initPopupWindow() {
		gridlist = new ArrayList<LyPriceRangeEntity>();
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_sort_layout, null);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		// 创建popwindow
		popupWindow = new PopupWindow(view, width, height, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.lucency_backgroup_img));
		// 初始化控件
		poup_gridview = (GridView) view.findViewById(R.id.poup_gridview);
		Button popup_cacal_bt = (Button) view.findViewById(R.id.popup_cacal_bt);
		popup_cacal_bt.setOnClickListener(this);
		Button popup_ok_bt = (Button) view.findViewById(R.id.popup_ok_bt);
		popup_ok_bt.setOnClickListener(this);
		max_et = (FormEditText) view.findViewById(R.id.max_et);
		min_et = (FormEditText) view.findViewById(R.id.min_et);
		// One grid entry per label, each left at its default state.
		for (int i = 0; i < str.length; i++) {
			LyPriceRangeEntity entity = new LyPriceRangeEntity();
			entity.title = str[i];
			gridlist.add(entity);
		}
		gridAdapter = new LySortPopupGridAdapter(this, gridlist);
		poup_gridview.setAdapter(gridAdapter);
		poup_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Marks only the tapped entry, so at most one preset is selected.
				for (int i = 0; i < gridlist.size(); i++) {
					if (i == arg2) {
						gridlist.get(i).state = 1;
					} else {
						gridlist.get(i).state = 0;
					}
				}
				gridAdapter.notifyDataSetChanged();
			}
		});
		// 获取焦点
		min_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing a price box clears any preset, so getPriceRange falls back to the typed
				// text.
				if (hasFocus) {
					for (int i = 0; i < gridlist.size(); i++) {
						gridlist.get(i).state = 0;

					}
					gridAdapter.notifyDataSetChanged();
				}

			}
		});
		max_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					for (int i = 0; i < gridlist.size(); i++) {
						gridlist.get(i).state = 0;
					}
					gridAdapter.notifyDataSetChanged();
				}

			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				sort_filter_tv.setTag("0");
				sort_filter_tv.setBackgroundResource(R.color.gray_background);
			}
		});

	}

	/**
	 * Applies the filter: sort goes back to 13 and page to 1, and the list is cleared. Then one
	 * request is sent with bounds from either a preset or the typed boxes.
	 */
	private void getPriceRange() {
		sort = 13;
		page = 1;
		list.clear();
		int position = -1;
		// Takes the last entry with state 1; -1 means no preset is selected, and the typed text is
		// used instead.
		for (int i = 0; i < gridlist.size(); i++) {
			if (gridlist.get(i).state == 1) {
				position = i;
			}
		}
		switch (position) {
		case -1:
			// Blank text means that bound is 0.
			if (min_et.getText().toString().trim().equals("") || min_et.getText().toString().trim().equals(null)) {
				minprcie = 0;
			} else {
				// Integer.parseInt throws on text that is not a whole number, such as a decimal or
				// a value beyond int range; such text is read as no bound.
				try {
					minprcie = Integer.parseInt(min_et.getText().toString().trim());
				} catch (NumberFormatException e) {
					minprcie = 0;
				}
			}
			if (max_et.getText().toString().trim().equals("") || max_et.getText().toString().trim().equals(null)) {
				maxprice = 0;
			} else {
				try {
					maxprice = Integer.parseInt(max_et.getText().toString().trim());
				} catch (NumberFormatException e) {
					maxprice = 0;
				}
			}
			// Example: min "200" and max left blank give minprcie 200 and maxprice 0.
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// 全部
		case 0:
			minprcie = 0;
			maxprice = 0;
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// 100以下
		case 1:
			minprcie = 0;
			maxprice = 100;
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// 100-300
		case 2:
			minprcie = 100;
			maxprice = 300;
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// 300-500
		case 3:
			minprcie = 300;
			maxprice = 500;
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// 500-800
		case 4:
			minprcie = 500;
			maxprice = 800;
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// 800-1000
		case 5:
			minprcie = 800;
			maxprice = 1000;
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// 1000以上
		case 6:
			minprcie = 1000;
			// A large fixed ceiling stands in for the open-ended top range.
			maxprice = 1000000000;
			data.getThreeSort(entity.Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;

		default:
			break;
		}
		// Dismissing also fires the dismiss listener, which resets the filter header's tag and
		// background.
		popupWindow.dismiss();
	}

}
