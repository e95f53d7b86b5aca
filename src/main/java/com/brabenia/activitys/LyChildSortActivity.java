/*
 * Shows a paged grid of products for one category Id, loaded through SortServerData.getThreeSort
 * with the current page, price range and sort code, and opens a product detail page when a cell is
 * tapped. The first load comes from onResume. Pulls reload or extend the list, a sort header tap
 * (via SortSelectClick) restarts with a new sort code, and the price popup built in
 * initPopupWindow restarts with a new range through getPriceRange. Every product request reports
 * to handler, which appends through dealData or steps the page back, while titleHandler only fills
 * in the title when none was passed. page, sort, minprcie, maxprice and list are shared by all
 * these paths, so each new request reuses whatever they hold.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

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

public class LyChildSortActivity extends
		CdBasePullRefreshActivity<GridView> implements SortSelectClick {

	private CdActionBar actionBar;
	private SortSelectLinearlayout selectlayout;
	private String title = "";
	private String Id = "";
	private SortServerData data;
	private PullToRefreshGridView sort_gridview;
	private LySortThreeAdapter adapter;
	private ArrayList<JSONObject> list;
	private int page = 1;
	private PopupWindow popupWindow;
	private EditText min_et;
	private EditText max_et;
	private GridView poup_gridview;
	private ArrayList<LyPriceRangeEntity> popList;
	private LySortPopupGridAdapter popAdapter;
	private int minprcie = 0;// 最小价格
	private int maxprice = 0;// 最大价格
	/**
	 * Sort code sent with each request: 13 at start and after every price filter, otherwise set by
	 * the header taps in onSelectClick.
	 */
	private int sort = 13;// 排序参数
	/**
	 * Price chip labels in a fixed order, because getPriceRange maps the selected index to a
	 * range, e.g. index 2 gives 100 to 300.
	 */
	private String[] str = { "全部", "100以下", "100-300", "300-500", "500-800",
			"800-1000", "1000以上" };

	/**
	 * Used only when no Title extra was given; on success the Name field replaces the placeholder
	 * title, falling back to the same placeholder text when Name is absent.
	 */
	private Handler titleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					actionBar.setTitle(JSONUtils.get(object, "Name", "子分类"));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			default:
				break;
			}
		};
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs before the switch so the refresh spinner stops whatever the reply is.
			sort_gridview.onRefreshComplete();
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(object,
							"ResultObj");
					dealData(array);
				} else {
					// Any failure moves page back by one with no lower bound, so a failed pull-up
					// retries the same page next time; a failed first load takes page from 1 to 0,
					// and the next pull-up asks for page 1 again.
					page = page - 1;
				}
				break;
			case Integer.MAX_VALUE:
				page = page - 1;
				showToast(getResources().getString(R.string.failer));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_childsort);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		selectlayout = (SortSelectLinearlayout) findViewById(R.id.selectlayout);
		// Registers this activity for header taps, which arrive in onSelectClick.
		selectlayout.setSelectClick(this);
		sort_gridview = (PullToRefreshGridView) findViewById(R.id.sort_gridview);
		// The popup and its views are built once here, so popupWindow already exists before any
		// header tap can reach case 3.
		initPopupWindow();
	}

	@Override
	protected void initData() {
		title = getIntent().getStringExtra("Title");
		Id = getIntent().getStringExtra("Id");
		data = new SortServerData(this);
		list = new ArrayList<JSONObject>();
		adapter = new LySortThreeAdapter(this, list);
		sort_gridview.setAdapter(adapter);
		sort_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LyChildSortActivity.this,
						LyGoodDetailActivity.class);
				// The detail page is addressed by the product's Code field; an item without one
				// gets an empty id.
				intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id="
						+ JSONUtils.get(list.get(position), "Code", ""));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initActionBar() {
		if (title == null || title.equals("")) {
			// Without a title the placeholder shows at once and is replaced when the title reply
			// arrives.
			data.getGetSrotTitle(Id, titleHandler);
			actionBar.setTitle("子分类");
		} else {
			actionBar.setTitle(title);
		}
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
						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						params.alpha = 0.5f;
						getWindow().setAttributes(params);
						LyPopwindow popwindow = new LyPopwindow(
								LyChildSortActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Restarts at page 1 with the current sort and price range kept.
		list.clear();
		page = 1;
		// Argument order puts maxprice before minprcie, and every call in this class passes the
		// same two zeros before them.
		data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		page = page + 1;
		data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
	}

	@Override
	protected PullToRefreshBase<GridView> getPullRefreshView() {
		return sort_gridview;
	}

	@Override
	public void onSelectClick(View view, int which, int tag) {
		// Every sort header tap drops the price range and starts again at page 1 with an empty list.
		if (which != 3) {
			page = 1;
			list.clear();
			minprcie = 0;
			maxprice = 0;
		}
		// which picks the header (0, 1 and 2 set a sort, 3 opens the price popup) and tag picks
		// one of two codes, e.g. which 1 with tag 1 sends sort 10, any other tag sends 11.
		switch (which) {
		case 0:
			if (tag == 1) {
				sort = 2;
				data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort,
						handler);
			} else {
				sort = 1;
				data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort,
						handler);
			}
			break;
		case 1:
			if (tag == 1) {
				sort = 10;
				data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort,
						handler);
			} else {
				sort = 11;
				data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort,
						handler);
			}
			break;
		case 2:
			if (tag == 1) {
				sort = 4;
				data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort,
						handler);
			} else {
				sort = 5;
				data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort,
						handler);
			}
			break;
		case 3:
			// The price header keeps the list, page and range and only opens the dimmed popup; the
			// new range is applied later when its OK button runs getPriceRange.
			if (popupWindow != null) {
				// 加载popupwindow后创建的此对象 可以控制popupwindow进行弹出 消失
				// 后面参数可以控制弹出相对于哪个view的位置
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				popupWindow.showAsDropDown(view, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData sends no request, so the first load happens here, only while the list is empty.
		// The current page, price range and sort are reused.
		if (list.isEmpty()) {
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
		}
	}

	/**
	 * 处理数据
	 * 
	 * @param array
	 */
	private void dealData(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			list.add(JSONUtils.getJsonObject(array, i));
		}
		// The all-loaded toast shows only for a reply with no items; a short but non-empty page
		// gives no toast.
		if (array.length() == 0) {
			showToast("已加载全部数据");
		}
		adapter.updateListView(list);
	}

	/**
	 * 初始化popupwidow
	 */
	private void initPopupWindow() {
		popList = new ArrayList<LyPriceRangeEntity>();
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_sort_layout, null);
		// -1 for both sizes is MATCH_PARENT, so the popup covers the screen, and true makes it
		// focusable so the price fields can take typing.
		popupWindow = new PopupWindow(view, -1, -1, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.lucency_backgroup_img));
		poup_gridview = (GridView) view.findViewById(R.id.poup_gridview);
		Button popup_cacal_bt = (Button) view.findViewById(R.id.popup_cacal_bt);
		popup_cacal_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without touching the sort, range or list, and the chip marks stay
				// as they were.
				popupWindow.dismiss();
			}
		});
		Button popup_ok_bt = (Button) view.findViewById(R.id.popup_ok_bt);
		popup_ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPriceRange();
			}
		});
		max_et = (EditText) view.findViewById(R.id.max_et);
		min_et = (EditText) view.findViewById(R.id.min_et);

		// One entry per label, so popList indices line up with str and with the cases in
		// getPriceRange.
		for (int i = 0; i < str.length; i++) {
			LyPriceRangeEntity entity = new LyPriceRangeEntity();
			entity.title = str[i];
			popList.add(entity);
		}

		popAdapter = new LySortPopupGridAdapter(this, popList);
		poup_gridview.setAdapter(popAdapter);
		poup_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped chip with state 1, so at most one chip is selected at a
				// time.
				for (int i = 0; i < popList.size(); i++) {
					if (i == position) {
						popList.get(i).state = 1;
					} else {
						popList.get(i).state = 0;
					}
				}
				popAdapter.notifyDataSetChanged();
			}
		});
		min_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing either price field clears every chip, so getPriceRange falls through to
				// the typed values.
				if (hasFocus) {
					for (int i = 0; i < popList.size(); i++) {
						popList.get(i).state = 0;
					}
					popAdapter.notifyDataSetChanged();
				}
			}
		});
		max_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					for (int i = 0; i < popList.size(); i++) {
						popList.get(i).state = 0;
					}
					popAdapter.notifyDataSetChanged();
				}
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full alpha, undoing the dimming done before the popup was shown.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * 获得价格范围
	 */
	private void getPriceRange() {
		// Any price filter also resets the sort to 13 and restarts at page 1 with an empty list.
		sort = 13;
		page = 1;
		list.clear();
		int postion = -1;
		// Finds the chip with state 1; -1 means none is selected and the typed bounds are used
		// instead.
		for (int i = 0; i < popList.size(); i++) {
			if (popList.get(i).state == 1) {
				postion = i;
			}
		}
		switch (postion) {
		case -1:
			// An empty field means 0 for that bound. A bound that is no number in the int range,
			// and any bound not read by then, keeps its last value, and a toast asks for a valid price.
			try {
				if (min_et.getText().toString().trim().equals("")
						|| min_et.getText().toString().trim().equals(null)) {
					minprcie = 0;
				} else {
					minprcie = Integer.parseInt(min_et.getText().toString().trim());
				}
				if (max_et.getText().toString().trim().equals("")
						|| max_et.getText().toString().trim().equals(null)) {
					maxprice = 0;
				} else {
					maxprice = Integer.parseInt(max_et.getText().toString().trim());
				}
			} catch (NumberFormatException e) {
				showToast("请输入有效的价格");
			}
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		case 0:
			minprcie = 0;
			maxprice = 0;
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		case 1:
			minprcie = 0;
			maxprice = 100;
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		case 2:
			minprcie = 100;
			maxprice = 300;
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		case 3:
			minprcie = 300;
			maxprice = 500;
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		case 4:
			minprcie = 500;
			maxprice = 800;
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		case 5:
			minprcie = 800;
			maxprice = 1000;
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		// The last chip has no upper label, so 1000000000 serves as its upper bound.
		case 6:
			minprcie = 1000;
			maxprice = 1000000000;
			data.getThreeSort(Id, page, 0, 0, maxprice, minprcie, sort, handler);
			break;
		default:
			break;
		}
		// The popup closes in every case, which also restores the window alpha through its dismiss
		// listener.
		popupWindow.dismiss();
	}

}
