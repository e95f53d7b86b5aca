/*
 * Shows a two-pane category browser: a list of top-level entries and a grid holding the "datas"
 * children of the selected entry, and a grid tap opens LyChildSortActivity for that child.
 * onResume first looks in ACache under "sort"; if nothing is there, it requests the first level,
 * then the second level for the first entry's Id, and caches that result before rendering it.
 * sortList and gridList are shared with their adapters and are refilled in place. The same
 * drop-down menu popup, cart count handler and callback indices as on the account screen are
 * rebuilt on every resume.
 */
package com.brabenia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.activitys.LyCashBookActivity;
import com.brabenia.activitys.LyChildSortActivity;
import com.brabenia.adapters.SortAdapter;
import com.brabenia.adapters.SortSecondGridViewAdapter;
import com.brabenia.base.CdBaseFragment;
import com.brabenia.interfaces.FragmentCallback;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.Login;
import com.brabenia.serverdatas.ShopCartServerData;
import com.brabenia.serverdatas.SortServerData;
import com.brabenia.utils.ACache;
import com.brabenia.utils.DensityUtils;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类主页面
 */
public class HomeSortFragment extends CdBaseFragment implements View.OnClickListener {
	private CdActionBar actionBar;
	private ListView listview;
	private GridView sort_grid;

	/**
	 * Both lists are handed to the adapters in initData, so they are cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<JSONObject> sortList;
	private ArrayList<JSONObject> gridList;
	private SortAdapter sortAdapter;
	private SortSecondGridViewAdapter gridAdapter;

	/**
	 * Caches the category array under the key "sort"; when this entry exists, onResume makes no
	 * network request.
	 */
	private ACache cache;

	private SortServerData data;
	private FragmentCallback callback;
	private PopupWindow popupWindow;
	private TextView pop_cart_tv;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_sort;
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		listview = (ListView) findViewById(R.id.listview);
		sort_grid = (GridView) findViewById(R.id.sort_grid);
	}

	@Override
	protected void initData() {
		cache = ACache.get(getActivity());
		sortList = new ArrayList<JSONObject>();
		gridList = new ArrayList<JSONObject>();

		sortAdapter = new SortAdapter(getActivity(), sortList);
		gridAdapter = new SortSecondGridViewAdapter(getActivity(), gridList);
		listview.setAdapter(sortAdapter);
		sort_grid.setAdapter(gridAdapter);

		// Selecting a top-level entry replaces the grid contents with that entry's "datas" array.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				gridList.clear();
				// arg2 is the tapped position, which indexes sortList directly because the list
				// adapter shows sortList.
				JSONArray array = JSONUtils.getJsonArray(sortList.get(arg2), "datas");
				for (int i = 0; i < array.length(); i++) {
					gridList.add(JSONUtils.getJsonObject(array, i));
				}
				// The adapter is told to refresh only after the whole list has been refilled.
				gridAdapter.updateListView(gridList);

			}
		});

		sort_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Opens the child screen with the child's Title and Id; a missing field is sent as
				// "".
				if (gridList != null) {
					Intent intent = new Intent(getActivity(), LyChildSortActivity.class);
					intent.putExtra("Title", (String) JSONUtils.get(gridList.get(arg2), "Title", ""));
					intent.putExtra("Id", (String) JSONUtils.get(gridList.get(arg2), "Id", ""));
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("分类");
		actionBar.hideLeftActionButton();
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup exists only after onResume, so a tap before then does nothing.
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 0);
					WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
					// Dims the activity window while the menu is open; the dismiss listener sets
					// alpha back to 1.
					params.alpha = 0.5f;
					getActivity().getWindow().setAttributes(params);
				}
			}
		});
	}

	/**
	 * Creates a new popup on every onResume and overwrites the previous reference.
	 */
	private void initPopupwindow() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_layout, null);
		int width = DensityUtils.dp2px(getActivity(), 160);
		int hight = ViewGroup.LayoutParams.WRAP_CONTENT;
		popupWindow = new PopupWindow(view, width, hight, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.popunwindow_background));
		LinearLayout shop_layout = (LinearLayout) view.findViewById(R.id.shop_layout);
		shop_layout.setOnClickListener(this);
		LinearLayout sort_layout = (LinearLayout) view.findViewById(R.id.sort_layout);
		sort_layout.setOnClickListener(this);
		LinearLayout convert_layout = (LinearLayout) view.findViewById(R.id.convert_layout);
		convert_layout.setOnClickListener(this);
		LinearLayout cart_layout = (LinearLayout) view.findViewById(R.id.cart_layout);
		cart_layout.setOnClickListener(this);
		LinearLayout center_layout = (LinearLayout) view.findViewById(R.id.center_layout);
		center_layout.setOnClickListener(this);

		pop_cart_tv = (TextView) view.findViewById(R.id.pop_cart_tv);
		// The cart count is requested only for a logged-in user.
		if (Login.isLogin(getActivity())) {
			ShopCartServerData shopData = new ShopCartServerData(getActivity());
			shopData.getShopCartNumber(shophandler);
			pop_cart_tv.setVisibility(View.VISIBLE);
		}

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Integer.MIN_VALUE carries the response text and updates the count when IsSuccess is true;
	 * Integer.MAX_VALUE resets the count to "0".
	 */
	private Handler shophandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					pop_cart_tv.setText(JSONUtils.get(object, "Total", "0"));
				}
				break;
			case Integer.MAX_VALUE:
				pop_cart_tv.setText("0");
				break;

			}

		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that doesn't implement FragmentCallback leaves callback null, and the menu
			// entries then call it.
			callback = (FragmentCallback) activity;
		} catch (ClassCastException e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		initPopupwindow();

		// A cached array is rendered directly; otherwise the two-step request chain starts and
		// fills the cache.
		if (cache.getAsJSONArray("sort") == null) {
			data = new SortServerData(getActivity());
			// data is kept in a field because fristHandler reuses it for the second request.
			data.getFristSort(fristHandler);
		} else {
			dealSort(cache.getAsJSONArray("sort"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_layout:
			// Indices match the account screen: 0 shop, 1 sort, 2 cart and 3 center, each followed
			// by dismissing the popup.
			callback.onFragmentCallback(null, 0, null);
			popupWindow.dismiss();
			break;
		case R.id.sort_layout:
			callback.onFragmentCallback(null, 1, null);
			popupWindow.dismiss();
			break;
		case R.id.convert_layout:
			Intent intent8 = new Intent(getActivity(), LyCashBookActivity.class);
			startActivity(intent8);
			popupWindow.dismiss();
			break;
		case R.id.cart_layout:
			callback.onFragmentCallback(null, 2, null);
			popupWindow.dismiss();
			break;
		case R.id.center_layout:
			callback.onFragmentCallback(null, 3, null);
			popupWindow.dismiss();
			break;

		}

	}

	/**
	 * 处理分类
	 * 
	 * @param array
	 */
	private void dealSort(JSONArray array) {
		// Both lists are emptied first, so an empty array leaves them empty; in that case the
		// adapters aren't refreshed and no row is checked.
		sortList.clear();
		gridList.clear();
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				sortList.add(JSONUtils.getJsonObject(array, i));
			}
			// The grid starts with the first entry's children; for example, entries A and B show
			// A's "datas" in the grid.
			JSONArray girdArray = JSONUtils.getJsonArray(JSONUtils.getJsonObject(array, 0), "datas");

			for (int i = 0; i < girdArray.length(); i++) {
				gridList.add(JSONUtils.getJsonObject(girdArray, i));
			}

			sortAdapter.updateListView(sortList);
			gridAdapter.updateListView(gridList);
			// Marks row 0 as checked to match the grid that was just filled.
			listview.setItemChecked(0, true);
		}
	}

	/** 获取一级分类 */
	private Handler fristHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Returns early when the fragment is no longer attached, because the steps below need
			// the activity and its resources.
			if (getActivity() == null) return;
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(object, "ResultObj");
					if (array.length() > 0) {
						// Only the first returned entry is used: its Id is passed to the
						// second-level request, and an empty ResultObj stops the chain.
						data.getSecondSort(JSONUtils.get(JSONUtils.getJsonObject(array, 0), "Id", ""), getSecondHandler);
					}
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;

			}

		};
	};

	/** 获取二级分类 */
	private Handler getSecondHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(object, "ResultObj");
					// 缓存数据到缓存
					cache.put("sort", array, application.getCacheTime());
					// The array just cached becomes the list and grid data, the same way a cache
					// hit is handled in onResume.
					dealSort(array);

				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;

			}

		};
	};
}
