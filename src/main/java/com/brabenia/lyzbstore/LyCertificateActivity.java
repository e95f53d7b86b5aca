/*
 * Shows a paged, sortable grid of products for the exchange-voucher topic, fetched through
 * LySortServerData.getThreeSort and delivered back to this activity's handler. Every request sends
 * the shared fields page, sort, minprcie and maxprice, so each UI action first sets these fields
 * and then fires a request. Pull-down refresh, the sort tabs and the price popup reset to page 1
 * and clear the list; pull-up increments page. The handler appends each result page to the list
 * and rebinds the adapter; loadFailed rolls page back on failure.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.reflect.TypeToken;
import com.brabenia.adapters.LySortPopupGridAdapter;
import com.brabenia.adapter.LySortThreeAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LySortServerData;
import com.brabenia.entitys.LyPriceRangeEntity;
import com.brabenia.entity.LySortThreeEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyPullRefreshView;
import com.brabenia.view.LySreachActionBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 兑换卷专题
 * 
 * 
 * **/

public class LyCertificateActivity extends LyBaseActivity implements
		LyPullRefreshView.OnHeaderRefreshListener,
		LyPullRefreshView.OnFooterRefreshListener, View.OnClickListener {

	private LySreachActionBar actionBar;
	private GridView sort_gridview;
	private LyPullRefreshView sort_refreshview;

	private TextView sort_new_tv, sort_sales_tv, sort_price_tv, sort_filter_tv;

	/**
	 * One-based page number. Footer refresh increments it; header refresh, tab clicks and the
	 * price filter reset it to 1; loadFailed decrements it when it is above 1.
	 */
	private int page = 1;
	/**
	 * Price bounds sent with every request. Clicking any sort tab or choosing "全部" sets both to 0.
	 */
	private int minprcie = 0;
	private int maxprice = 0;
	/**
	 * Sort code passed to the server. It starts at 13 and getPriceRange resets it to 13; the tabs
	 * switch it between 1/2, 10/11 and 4/5.
	 */
	private int sort = 13;

	private LySortServerData data;

	/**
	 * Backing list, shared by reference with adapter. The handler appends to it, and refreshes
	 * clear it before requesting page 1.
	 */
	private ArrayList<LySortThreeEntity> list;
	private LySortThreeAdapter adapter;

	private PopupWindow popupWindow;
	private GridView poup_gridview;
	private LySortPopupGridAdapter gridAdapter;
	private FormEditText min_et, max_et;
	private ArrayList<LyPriceRangeEntity> gridlist;

	/**
	 * Labels for the popup grid. getPriceRange maps the selected index 0–6 to a fixed bound pair,
	 * so this order must match its switch cases.
	 */
	private String[] priceRanges = { "全部", "100以下", "100-300", "300-500", "500-800",
			"800-1000", "1000以上" };

	/**
	 * initView must run before initData, because initData binds the adapter to sort_gridview and
	 * fires the first request. initPopupWindow runs last, so the popup fields stay null until it
	 * finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ly_certificate);
		initView();
		initData();
		initActionBar();
		initPopupWindow();
	}

	@Override
	public void initView() {
		actionBar = (LySreachActionBar) findViewById(R.id.actionbar);
		sort_gridview = (GridView) findViewById(R.id.sort_gridview);

		sort_refreshview = (LyPullRefreshView) findViewById(R.id.sort_refreshview);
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

	/**
	 * The menu icon shows the popup from the LyPopwindow singleton when it returns one; the search
	 * button opens LySreachShopActivity with empty "content".
	 */
	private void initActionBar() {
		actionBar.setTitle("兑换券商品");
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
								LyCertificateActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyCertificateActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
		actionBar.setRightSreachButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LyCertificateActivity.this,
						LySreachShopActivity.class);
				intent.putExtra("content", "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		list = new ArrayList<LySortThreeEntity>();
		adapter = new LySortThreeAdapter(this, list);
		data = new LySortServerData(this);

		sort_gridview.setAdapter(adapter);
		data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort, handler);

		sort_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LyCertificateActivity.this,
						LyGoodDetailActivity.class);
				intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" + list.get(position).ProductID);
				intent.putExtra("Id", list.get(position).Id);
				intent.putExtra("Guid", list.get(position).ProductID);
				startActivity(intent);
			}
		});
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(LyPullRefreshView view) {
		// page is raised before the request; if the request fails, loadFailed lowers it again, so
		// the next pull retries the same page.
		page++;
		data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort, handler);

	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(LyPullRefreshView view) {
		// The handler only appends, so the list is cleared first; otherwise page 1 would be added
		// after the old rows.
		list.clear();
		page = 1;
		data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort, handler);

	}

	@Override
	public void onClick(View v) {
		// Each sort tab resets paging and prices, sets the other tabs' tags to "0" with down
		// arrows, then toggles its own tag. Example for sort_new_tv: with tag "0", a click sends
		// sort 1 and sets tag "1" with an up arrow; the next click sees "1", sends sort 2 and goes
		// back to "0".
		switch (v.getId()) {
		case R.id.sort_new_tv:
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
			sort_sales_tv.setTag("0");
			sort_price_tv.setTag("0");
			setDrawBack(sort_sales_tv, 0);
			setDrawBack(sort_price_tv, 0);
			if (((String) sort_new_tv.getTag()).equals("1")) {
				sort = 2;
				data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
						handler);
				sort_new_tv.setTag("0");
				setDrawBack(sort_new_tv, 0);
			} else {
				sort = 1;
				data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
						handler);
				sort_new_tv.setTag("1");
				setDrawBack(sort_new_tv, 1);
			}
			break;
		case R.id.sort_sales_tv:
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
			sort_new_tv.setTag("0");
			sort_price_tv.setTag("0");
			setDrawBack(sort_new_tv, 0);
			setDrawBack(sort_price_tv, 0);
			// The sales tab follows the same pattern: the first click sends 11, the next sends 10.
			if (sort_sales_tv.getTag().toString().equals("1")) {
				sort = 10;
				data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
						handler);
				sort_sales_tv.setTag("0");
				setDrawBack(sort_sales_tv, 0);
			} else {
				sort = 11;
				data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
						handler);
				sort_sales_tv.setTag("1");
				setDrawBack(sort_sales_tv, 1);
			}
			break;
		case R.id.sort_price_tv:
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
			sort_sales_tv.setTag("0");
			sort_new_tv.setTag("0");
			setDrawBack(sort_sales_tv, 0);
			setDrawBack(sort_new_tv, 0);
			// The price tab follows the same pattern: the first click sends 5, the next sends 4.
			if (sort_price_tv.getTag().toString().equals("1")) {
				sort = 4;
				data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
						handler);
				sort_price_tv.setTag("0");
				setDrawBack(sort_price_tv, 0);
			} else {
				sort = 5;
				data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
						handler);
				sort_price_tv.setTag("1");
				setDrawBack(sort_price_tv, 1);
			}
			break;
		case R.id.sort_filter_tv:
			// The filter tab neither clears the list nor sends a request. Its tag "0" means the
			// popup is closed, so it shows the popup; otherwise it dismisses it. The dismiss
			// listener sets the tag back to "0".
			sort_sales_tv.setTag("0");
			sort_new_tv.setTag("0");
			sort_price_tv.setTag("0");
			setDrawBack(sort_sales_tv, 0);
			setDrawBack(sort_new_tv, 0);
			setDrawBack(sort_price_tv, 0);
			if (popupWindow != null) {
				if (sort_filter_tv.getTag().toString().equals("0")) {
					sort_filter_tv.setBackgroundResource(R.color.white);
					popupWindow.showAsDropDown(sort_filter_tv, 0, 0);
					sort_filter_tv.setTag("1");
				} else {
					popupWindow.dismiss();
				}
			}
			break;

		// Both popup buttons get this activity as their listener in initPopupWindow.
		case R.id.popup_cacal_bt:
			popupWindow.dismiss();
			break;

		case R.id.popup_ok_bt:
			getPriceRange();
			break;
		}
	}

	// 取出已选中的
	private void getPriceRange() {
		// Applying a filter resets sort to 13, and also page and the list.
		sort = 13;
		page = 1;
		list.clear();
		int postion = -1;
		// The grid click handler leaves at most one item with state 1. If there is none, postion
		// stays -1 and the typed bounds are used.
		for (int i = 0; i < gridlist.size(); i++) {
			if (gridlist.get(i).state == 1) {
				postion = i;
			}
		}

		switch (postion) {
		// Case -1 is reached when no grid item is selected, for example after either edit field
		// got focus, which clears all states. A blank or non-integer field gives 0. Example: min
		// "50" and max "abc" give minprcie 50 and maxprice 0.
		case -1:
			if (min_et.getText().toString().trim().equals("")
					|| min_et.getText().toString().trim().equals(null)) {
				minprcie = 0;
			} else {
				try {
					minprcie = Integer.parseInt(min_et.getText().toString().trim());
				} catch (NumberFormatException e) {
					minprcie = 0;
				}
			}
			if (max_et.getText().toString().trim().equals("")
					|| max_et.getText().toString().trim().equals(null)) {
				maxprice = 0;
			} else {
				try {
					maxprice = Integer
							.parseInt(max_et.getText().toString().trim());
				} catch (NumberFormatException e) {
					maxprice = 0;
				}
			}
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;
		case 0:
			minprcie = 0;
			maxprice = 0;
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;
		case 1:
			minprcie = 0;
			maxprice = 100;
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;

		case 2:
			minprcie = 100;
			maxprice = 300;
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;

		case 3:
			minprcie = 300;
			maxprice = 500;
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;
		case 4:
			minprcie = 500;
			maxprice = 800;
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;
		case 5:
			minprcie = 800;
			maxprice = 1000;
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;
		case 6:
			// Case 6 ("1000以上") has no upper bound of its own, so it sends 1000 to 1000000000.
			minprcie = 1000;
			maxprice = 1000000000;
			data.getThreeSort("0", page, 4, 0, maxprice, minprcie, sort,
					handler);
			break;
		}
		// Dismissing also runs the popup's dismiss listener, which resets the filter tab's tag and
		// background.
		popupWindow.dismiss();

	}

	/**
	 * Puts sort_down on the right of the text for selected 0 and sort_up for any other value. It
	 * loads new drawables on every call.
	 */
	private void setDrawBack(TextView button, int selected) {
		Resources res = getResources();
		Drawable img_off = res.getDrawable(R.drawable.sort_down);
		Drawable img_on = res.getDrawable(R.drawable.sort_up);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		img_on.setBounds(0, 0, img_on.getMinimumWidth(),
				img_on.getMinimumHeight());
		if (selected == 0) {
			button.setCompoundDrawables(null, null, img_off, null);
		} else {
			button.setCompoundDrawables(null, null, img_on, null);
		}
	}

	private void initPopupWindow() {
		// Builds one LyPriceRangeEntity per priceRanges label, so grid position equals the label's
		// index.
		gridlist = new ArrayList<LyPriceRangeEntity>();
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_sort_layout, null);
		// The popup is full-size and focusable. Together with the background drawable and
		// outside-touchable, touching outside it dismisses it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.lucency_backgroup_img));
		poup_gridview = (GridView) view.findViewById(R.id.poup_gridview);

		Button popup_cacal_bt = (Button) view
				.findViewById(R.id.popup_cacal_bt);
		popup_cacal_bt.setOnClickListener(this);
		Button popup_ok_bt = (Button) view.findViewById(R.id.popup_ok_bt);
		popup_ok_bt.setOnClickListener(this);

		max_et = (FormEditText) view.findViewById(R.id.max_et);
		min_et = (FormEditText) view.findViewById(R.id.min_et);

		for (int i = 0; i < priceRanges.length; i++) {
			LyPriceRangeEntity entity = new LyPriceRangeEntity();
			entity.title = priceRanges[i];
			gridlist.add(entity);
		}
		gridAdapter = new LySortPopupGridAdapter(this, gridlist);
		poup_gridview.setAdapter(gridAdapter);
		poup_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This makes the selection single-choice: the tapped item gets state 1 and every
				// other item 0.
				for (int i = 0; i < gridlist.size(); i++) {
					if (i == position) {
						gridlist.get(i).state = 1;
					} else {
						gridlist.get(i).state = 0;
					}
				}
				gridAdapter.notifyDataSetChanged();
			}
		});
		min_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing a price field clears every grid selection, so getPriceRange falls back
				// to the typed values.
				if (hasFocus) { // 此处为得到焦点时的处理内容
					for (int i = 0; i < gridlist.size(); i++) {
						gridlist.get(i).state = 0;
					}
					gridAdapter.notifyDataSetChanged();
				}
			}

		});
		max_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { // 此处为得到焦点时的处理内容
					for (int i = 0; i < gridlist.size(); i++) {
						gridlist.get(i).state = 0;
					}
					gridAdapter.notifyDataSetChanged();

				}
			}

		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				sort_filter_tv.setTag("0");
				sort_filter_tv.setBackgroundResource(R.color.gray_background);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 1 carries the response as a JSON string. When IsSuccess is "true", both refresh
			// indicators are stopped, ResultObj is parsed with the inherited gson into entities,
			// and they are appended; an empty page only shows a "all loaded" toast. Any other
			// IsSuccess value goes to loadFailed and shows Info.
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("true")) {
						sort_refreshview.onHeaderRefreshComplete();
						sort_refreshview.onFooterRefreshComplete();
						java.lang.reflect.Type type = new TypeToken<ArrayList<LySortThreeEntity>>() {
						}.getType();
						ArrayList<LySortThreeEntity> child = gson.fromJson(
								object.getString("ResultObj"), type);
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
					e.printStackTrace();
					sort_refreshview.onHeaderRefreshComplete();
					sort_refreshview.onFooterRefreshComplete();
					showToast("网络延迟，请稍后重试");
				}
				break;
			// what 999 is treated as a network failure and handled like an unsuccessful response.
			case 999:
				loadFailed();
				showToast("网络延迟，请稍后重试");
				break;
			}
		}
	};

	/**
	 * Stops both indicators and undoes the page increment. For example, a failed page 3 leaves
	 * page 2, so the next pull-up asks for 3 again; page never drops below 1.
	 */
	private void loadFailed() {
		sort_refreshview.onHeaderRefreshComplete();
		sort_refreshview.onFooterRefreshComplete();
		if (page > 1) {
			page--;
		}
	}

}
