/*
 * Builds the shop home screen inside a pull-to-refresh scroll view from two server requests made
 * through HomeServerData. A successful header request stores resultObject, starts the first
 * bottom-list request and calls dealData. dealData then rebuilds the ad gallery, the flash-sale
 * countdown, the best-seller grid, the numbered floors and the hot grid from that object. Bottom
 * responses go to moreHandler, which appends to moreList; pulling up asks for later pages and
 * pulling down clears the lists and restarts from page 1. Taps on ads, the banner, floors and most
 * grid items go through selectActivity, which picks the target screen from each item's Type.
 */
package com.brabenia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brabenia.activitys.LyChildSortActivity;
import com.brabenia.activitys.LyEventActivity;
import com.brabenia.activitys.LyGoodDetailActivity;
import com.brabenia.activitys.LySreachShopActivity;
import com.brabenia.adapters.LyHomeGridViewHotAdapter;
import com.brabenia.adapters.LyHomeMoreAdapter;
import com.brabenia.adapters.LyHomeQiangXianAdapter;
import com.brabenia.adapters.LyHomeXianShiAdapter;
import com.brabenia.base.CdBasePullRefreshFragment;
import com.brabenia.entitys.LyHomeAdvertisementEntity;
import com.brabenia.interfaces.FragmentCallback;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.HomeServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.AdGalleryHelper;
import com.brabenia.widgets.LyAdGallery;
import com.brabenia.widgets.LyGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 商城首页
 * 
 */
public class HomeShopFragment extends CdBasePullRefreshFragment<ScrollView>
		implements View.OnClickListener, LyAdGallery.OnAdItemClickListener {
	private LinearLayout home_data_layout;
	private PullToRefreshScrollView home_pull_tv;
	private TextView home_et;
	private LyAdGallery adGallery;
	private RelativeLayout ad_container;
	private AdGalleryHelper adGalleryHelper;
	private HomeServerData data;
	private LinearLayout xianshi_layout;
	private TextView day_tv;
	private TextView hour_tv;
	private TextView minute_tv;
	private TextView second_tv;
	private LyGridView home_xianshi_litsview;
	private LyGridView frist_chooice_gv;
	private ImageView frist_img;
	private LinearLayout floor_layout;
	private TextView hot_title_tv;
	private TextView hot_more_tv;
	private LyGridView hot_gridview;
	private LyGridView more_gridview;
	/**
	 * Pads each countdown part to two digits, so 5 is shown as "05".
	 */
	private DecimalFormat timedf = new DecimalFormat("00");
	/**
	 * mDay to mSecond hold the remaining flash-sale time split into parts; dealLongTime sets them
	 * and computeTime counts them down one second per tick.
	 */
	private long mDay = 0;
	private long mHour = 0;
	private long mMin = 1;
	private long mSecond = 0;// 剩余的时间
	/**
	 * Formats prices with two decimals, so 12.5 is shown as "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Floor stripe colours, chosen by floor index modulo the array length, so with these 12
	 * entries a 13th floor reuses the first colour.
	 */
	private String[] colorStr = { "#f49401", "#de8dc5", "#be3f4a", "#9ebf3d",
			"#15bfc5", "#7c4bcd", "#475cd8", "#5dbd2e", "#e6da17", "#fabcb6",
			"#ac6739", "#db472e" };
	private ArrayList<JSONObject> xianshiList;
	private ArrayList<JSONObject> qiangxianList;
	private ArrayList<JSONObject> hotList;
	private LyHomeXianShiAdapter xianShiAdapter;
	private LyHomeQiangXianAdapter qiangxianAdapter;
	private LyHomeGridViewHotAdapter hotAdapter;
	/**
	 * ResultObj of the last successful header response; the banner click and setItemClick read
	 * from it, so they rely on a header load having succeeded.
	 */
	private JSONObject resultObject;
	/**
	 * Bottom-list page last requested: page 1 follows each header load, pages 2 to 4 come from
	 * pulling up.
	 */
	private int page = 1;
	private LyHomeMoreAdapter moreAdapter;
	private ArrayList<JSONObject> moreList;
	/**
	 * Set in onAttach only when the host activity implements FragmentCallback, otherwise it stays
	 * null.
	 */
	private FragmentCallback callback;
	/**
	 * 倒计时处理器
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages with what 1 come from runnable, once per second while the countdown is
			// scheduled.
			if (msg.what == 1) {
				// computeTime runs before the texts are set, so the first tick already shows one
				// second less than dealLongTime computed.
				computeTime();
				day_tv.setText(timedf.format(mDay) + "");
				hour_tv.setText(timedf.format(mHour) + "");
				minute_tv.setText(timedf.format(mMin) + "");
				second_tv.setText(timedf.format(mSecond) + "");
				// Once all four parts reach zero, the repeating runnable is removed and the
				// flash-sale block is hidden.
				if ((mDay == 0) && (mHour == 0) && (mMin == 0) && (mSecond == 0)) {
					timeHandler.removeCallbacks(runnable);
					xianshi_layout.setVisibility(View.GONE);
				}
			}
		};
	};
	/**
	 * 首页头数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A response can arrive after the fragment has left its activity; returning here keeps
			// views and resources from being touched then.
			if (getActivity() == null) return;
			// Ends the refresh indicator for every outcome, success or failure.
			home_pull_tv.onRefreshComplete();
			switch (msg.what) {
			// Integer.MIN_VALUE is handled as a delivered response string, Integer.MAX_VALUE as a
			// failed request.
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					resultObject = JSONUtils.getJsonObject(object, "ResultObj");
					// The bottom request goes out before dealData runs and uses the current page,
					// which a pull-down has already reset to 1.
					data.getHomeMore(page, moreHandler);
					dealData();
					home_data_layout.setVisibility(View.VISIBLE);
				} else {
					showToast(JSONUtils.get(object, "Info", "获取失败"));
					home_data_layout.setVisibility(View.GONE);
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				home_data_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 首页底部数据
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			// Also ends the pull-up indicator, whichever way the page request turned out.
			home_pull_tv.onRefreshComplete();
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(object,
							"ResultObj");
					dealMoreData(array);
				} else {
					// After a rejected page, the counter is stepped back so the next pull-up asks
					// for the same page again; it never goes below 1.
					if (page > 1) {
						page -= 1;
					}
				}
				break;
			case Integer.MAX_VALUE:
				if (page > 1) {
					page -= 1;
				}
				showToast(getResources().getString(R.string.failer));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_shop;
	}

	@Override
	protected void findViewById() {
		// Binds the layout views; home_et, frist_img and hot_more_tv send their clicks to onClick.
		home_data_layout = (LinearLayout) findViewById(R.id.home_data_layout);
		home_et = (TextView) findViewById(R.id.home_et);
		home_et.setOnClickListener(this);
		home_pull_tv = (PullToRefreshScrollView) findViewById(R.id.home_pull_tv);
		adGallery = (LyAdGallery) findViewById(R.id.adGallery);
		ad_container = (RelativeLayout) findViewById(R.id.ad_container);
		xianshi_layout = (LinearLayout) findViewById(R.id.xianshi_layout);
		day_tv = (TextView) findViewById(R.id.day_tv);
		hour_tv = (TextView) findViewById(R.id.hour_tv);
		minute_tv = (TextView) findViewById(R.id.minute_tv);
		second_tv = (TextView) findViewById(R.id.second_tv);
		home_xianshi_litsview = (LyGridView) findViewById(R.id.home_xianshi_litsview);
		frist_chooice_gv = (LyGridView) findViewById(R.id.frist_chooice_gv);
		frist_img = (ImageView) findViewById(R.id.frist_img);
		frist_img.setOnClickListener(this);
		floor_layout = (LinearLayout) findViewById(R.id.floor_layout);
		hot_title_tv = (TextView) findViewById(R.id.hot_title_tv);
		hot_more_tv = (TextView) findViewById(R.id.hot_more_tv);
		hot_more_tv.setOnClickListener(this);
		hot_gridview = (LyGridView) findViewById(R.id.hot_gridview);
		more_gridview = (LyGridView) findViewById(R.id.more_gridview);
	}

	@Override
	protected void initData() {
		// Each list is created once here and shared with its adapter; later loads clear and refill
		// these same instances instead of replacing them.
		data = new HomeServerData(getActivity());
		xianshiList = new ArrayList<JSONObject>();
		xianShiAdapter = new LyHomeXianShiAdapter(getActivity(), xianshiList);
		home_xianshi_litsview.setAdapter(xianShiAdapter);
		home_xianshi_litsview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 indexes xianshiList directly, so the list must stay in the order
						// the adapter shows.
						selectActivity(JSONUtils.get(xianshiList.get(arg2),
								"Type", 0), JSONUtils.get(xianshiList.get(arg2),
								"Name", ""), JSONUtils.get(
								xianshiList.get(arg2), "Nums", ""));
					}
				});
		qiangxianList = new ArrayList<JSONObject>();
		qiangxianAdapter = new LyHomeQiangXianAdapter(getActivity(),
				qiangxianList);
		frist_chooice_gv.setAdapter(qiangxianAdapter);
		frist_chooice_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Same routing as the flash-sale grid, reading from qiangxianList at the
						// tapped position.
						selectActivity(JSONUtils.get(qiangxianList.get(arg2),
								"Type", 0), JSONUtils.get(qiangxianList
								.get(arg2), "Name", ""), JSONUtils.get(
								qiangxianList.get(arg2), "Nums", ""));
					}
				});
		String hot_title = "热销品类  <font color='#ff0000'>HOT!</font>";
		hot_title_tv.setText(Html.fromHtml(hot_title));
		hotList = new ArrayList<JSONObject>();
		hotAdapter = new LyHomeGridViewHotAdapter(getActivity(), hotList);
		hot_gridview.setAdapter(hotAdapter);
		hot_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Hot items open LyChildSortActivity directly with their Name and Nums, without
				// going through selectActivity.
				Intent intent = new Intent(getActivity(),
						LyChildSortActivity.class);
				intent.putExtra("Title", (String) JSONUtils.get(hotList.get(arg2), "Name", ""));
				intent.putExtra("Id", (String) JSONUtils.get(hotList.get(arg2), "Nums", ""));
				startActivity(intent);
			}
		});
		moreList = new ArrayList<JSONObject>();
		moreAdapter = new LyHomeMoreAdapter(getActivity(), moreList);
		more_gridview.setAdapter(moreAdapter);
		more_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Bottom-list items open LyGoodDetailActivity with the item's Code.
				Intent intent = new Intent(getActivity(),
						LyGoodDetailActivity.class);
				intent.putExtra("code", (String) JSONUtils.get(moreList.get(arg2), "Code", ""));
				startActivity(intent) ;
			}
		}) ; 
		// First header request; its result comes back through handler.
		data.getHomeData(handler);
	}

	@Override
	protected void initActionBar() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_et:
			Intent intent = new Intent(getActivity(),
					LySreachShopActivity.class);
			intent.putExtra("content", "");
			startActivity(intent);
			break;
		case R.id.frist_img:
			// Both values come from resultObject's BannerAd, with a fixed title passed as Name.
			selectActivity(
					JSONUtils.get(
							JSONUtils.getJsonObject(resultObject, "BannerAd"),
							"Type", 0),
					"推荐商品",
					JSONUtils.get(
							JSONUtils.getJsonObject(resultObject, "BannerAd"),
							"Nums", ""));
			break;
		case R.id.hot_more_tv:
			// Hands the host activity the code 1 with no view or data.
			callback.onFragmentCallback(null, 1, null);
			break;
		default:
			break;
		}
	}

	/***
	 * 刷新数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Stops the countdown first; otherwise the next dealLongTime would start a second
		// self-reposting chain beside the old one.
		timeHandler.removeCallbacks(runnable);
		page = 1;
		// All four lists are emptied at once; their adapters show the new content when dealData
		// and dealMoreData refill them.
		moreList.clear();
		xianshiList.clear();
		qiangxianList.clear();
		hotList.clear();
		data.getHomeData(handler);
	}

	/***
	 * 加载更多数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page grows before the check: pulls ask for pages 2, 3 and 4, and from 5 on only the
		// toast shows and the spinner stops. The counter keeps growing until a pull-down resets
		// it.
		page += 1;
		if (page < 5) {
			data.getHomeMore(page, moreHandler);
		} else {
			showToast("已加载全部数据");
			home_pull_tv.onRefreshComplete();
		}
	}

	@Override
	protected PullToRefreshBase<ScrollView> getPullRefreshView() {
		return home_pull_tv;
	}

	/***
	 * 处理数据
	 */
	private void dealData() {
		// The previous gallery is stopped and its layout removed before the new one is added, so
		// repeated refreshes do not stack galleries in ad_container.
		if (adGalleryHelper != null) {
			adGalleryHelper.stopAutoSwitch();
			ad_container.removeView(adGalleryHelper.getLayout());
		}
		adGalleryHelper = new AdGalleryHelper(getActivity(),
				getGallyList(JSONUtils.getJsonArray(resultObject,
						"RotatedAdList")), 2000, true);
		ad_container.addView(adGalleryHelper.getLayout());
		// Points adGallery at the new helper's gallery and registers this fragment, so ad taps
		// reach setItemClick.
		adGallery = adGalleryHelper.getAdGallery();
		adGallery.setAdOnItemClickListener(this);
		JSONObject FlashSaleModel = JSONUtils.getJsonObject(resultObject,
				"FlashSaleModel");
		boolean display = JSONUtils.get(FlashSaleModel, "Display", false);
		if (display) {
			// EndTime is compared with the current time in seconds (milliseconds divided by 1000),
			// so the difference passed on is the remaining seconds.
			long old = JSONUtils.get(FlashSaleModel, "EndTime", 0);// 指定的截至时间 系统当前时间
			dealLongTime((old - System.currentTimeMillis() / 1000),
					FlashSaleModel);
		} else {
			xianshi_layout.setVisibility(View.GONE);
		}
		JSONArray BestSellerList = JSONUtils.getJsonArray(resultObject,
				"BestSellerList");
		// Keeps at most the first 6 best sellers; with 4 entries all 4 are added, with 9 only
		// indices 0 to 5.
		for (int i = 0; i < (BestSellerList.length() > 6 ? 6 : BestSellerList
				.length()); i++) {
			qiangxianList.add(JSONUtils.getJsonObject(BestSellerList, i));
		}
		qiangxianAdapter.updateListView(qiangxianList);
		// 设置推荐商品
		application.getImageLoader().displayImage(
				JSONUtils.get(
						JSONUtils.getJsonObject(resultObject, "BannerAd"),
						"PicPath", ""), frist_img,
				application.getDisplayImageOptions(true));
		// Old floors are removed before rebuilding, so a refresh does not duplicate them.
		floor_layout.removeAllViews();
		JSONArray CommodityCategoryList = JSONUtils.getJsonArray(resultObject,
				"CommodityCategoryList");
		for (int i = 0; i < CommodityCategoryList.length(); i++) {
			// The index i sets both the floor's number and its stripe colour.
			dealFloorView(
					JSONUtils.getJsonObject(CommodityCategoryList, i), i);
		}
		JSONArray HotCategoryList = JSONUtils.getJsonArray(JSONUtils
				.getJsonObject(resultObject, "HotCategory"), "HotCategoryList");
		for (int i = 0; i < HotCategoryList.length(); i++) {
			hotList.add(JSONUtils.getJsonObject(HotCategoryList, i));
		}
		hotAdapter.updateListView(hotList);
		// Ends by giving the new gallery focus.
		adGallery.setFocusable(true);
		adGallery.setFocusableInTouchMode(true);
		adGallery.requestFocus();
	}

	/***
	 * 轮播广告信息转化
	 */
	public List<LyHomeAdvertisementEntity> getGallyList(JSONArray array) {
		// Copies each ad into an entity in array order, using "" or 0 for missing keys;
		// setItemClick relies on this same order.
		List<LyHomeAdvertisementEntity> list = new ArrayList<LyHomeAdvertisementEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = JSONUtils.getJsonObject(array, i);
			LyHomeAdvertisementEntity entity = new LyHomeAdvertisementEntity();
			entity.setAdCode(JSONUtils.get(object, "AdCode", ""));
			entity.setAdUrl(JSONUtils.get(object, "AdUrl", ""));
			entity.setId(JSONUtils.get(object, "Id", ""));
			entity.setName(JSONUtils.get(object, "Name", ""));
			entity.setNums(JSONUtils.get(object, "Nums", ""));
			entity.setOrder(JSONUtils.get(object, "Order", 0));
			entity.setPicPath(JSONUtils.get(object, "PicPath", ""));
			entity.setType(JSONUtils.get(object, "Type", 0));
			list.add(entity);
		}
		return list;
	}

	@Override
	public void setItemClick(int position) {
		// Rereads RotatedAdList from resultObject and takes the entry at position, the same index
		// getGallyList used when building the gallery.
		JSONArray array = JSONUtils.getJsonArray(resultObject, "RotatedAdList");
		JSONObject object = JSONUtils.getJsonObject(array, position);
		selectActivity(JSONUtils.get(object, "Type", 0),
				JSONUtils.get(object, "Name", ""),
				JSONUtils.get(object, "Nums", ""));
	}

	/**
	 * 页面跳转
	 * 
	 * @param Type
	 * @param Name
	 * @param code
	 */
	private void selectActivity(int Type, String Name, String code) {
		// Type chooses the screen: 0 shows a toast, 1 opens LyChildSortActivity with Title and Id,
		// 2 opens LyGoodDetailActivity with code, 3 opens LyEventActivity with code as url, 4
		// opens LySreachShopActivity with code as search content; any other value does nothing.
		switch (Type) {
		case 0:// 未知页面
			showToast("未知页面展示");
			break;
		case 1:
			Intent intent1 = new Intent(getActivity(), LyChildSortActivity.class);
			intent1.putExtra("Title", Name);
			intent1.putExtra("Id", code);
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent(getActivity(), LyGoodDetailActivity.class);
			intent2.putExtra("code", code);// 商品编号
			startActivity(intent2);
			break;
		case 3:// 专题活动页
			Intent intent3 = new Intent(getActivity(), LyEventActivity.class);
			intent3.putExtra("url", code);
			intent3.putExtra("Name", Name);
			startActivity(intent3);
			break;
		case 4:
			Intent intent4 = new Intent(getActivity(), LySreachShopActivity.class);
			intent4.putExtra("content", code);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	/***
	 * 处理限时活动时间
	 * 
	 * @param longTime
	 *            剩余多少秒
	 * @param FlashSaleModel
	 */
	private void dealLongTime(long longTime, JSONObject FlashSaleModel) {
		// Only a positive remainder shows the block; zero or a past end time hides it.
		if (longTime > 0) {
			xianshi_layout.setVisibility(View.VISIBLE);
			xianshiList.clear();
			JSONArray array = JSONUtils.getJsonArray(FlashSaleModel,
					"CommodityList");
			// Keeps at most three flash-sale items: with five entries only indices 0 to 2 are
			// added, with two both are.
			if(array.length() > 3){
				xianshiList.add(JSONUtils.getJsonObject(array, 0));
				xianshiList.add(JSONUtils.getJsonObject(array, 1));
				xianshiList.add(JSONUtils.getJsonObject(array, 2));
			} else {
				for (int i = 0; i < array.length(); i++) {
					xianshiList.add(JSONUtils.getJsonObject(array, i));
				}
			}
			
			xianShiAdapter.updateListView(xianshiList);
			// Splits the seconds into parts: 90061 gives 1 second, 1501 minutes mod 60 = 1 minute,
			// 25 hours mod 24 = 1 hour, and 1 day.
			this.mSecond = longTime % 60;// 秒
			this.mMin = ((longTime / 60) % 60);// 分
			this.mHour = ((longTime / 60) / 60) % 24;// 小时
			this.mDay = ((longTime / 60) / 60) / 24;// 天
			// Zero delay makes the first tick run at once; runnable then reposts itself every 1000
			// ms until it is removed.
			timeHandler.postDelayed(runnable, 0);
		} else {
			Log.d("TAG", longTime + "");
			xianshi_layout.setVisibility(View.GONE);
		}
	}

	/***
	 * 开始计时
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each run sends one tick message and schedules the next run, so
			// removeCallbacks(runnable) is the only thing that ends the chain.
			Message message = new Message();
			message.what = 1;
			timeHandler.sendMessage(message);
			timeHandler.postDelayed(this, 1000);
		}
	};

	/***
	 * 确定具体的时间
	 */
	private void computeTime() {
		// Borrows like written subtraction: 0d 0h 1m 0s becomes 0d 0h 0m 59s, and 1d 0h 0m 0s
		// becomes 0d 23h 59m 59s.
		this.mSecond--;
		if (this.mSecond < 0) {
			this.mMin--;
			this.mSecond = 59;
			if (this.mMin < 0) {
				// 重新给小时赋值
				this.mMin = 59;
				this.mHour--;
				if (this.mHour < 0) {
					// 重新给天赋值
					this.mHour = 23;
					this.mDay--;
				}
			}
		}
	}

	/***
	 * 每一个楼层显示的View
	 * 
	 * @param object
	 * @param position
	 */
	private void dealFloorView(final JSONObject object, int position) {
		// Inflated against floor_layout for its layout params but attached only at the end, once
		// every child is filled.
		LinearLayout frist_floor_layout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.home_floor_item, floor_layout,
				false);
		View view_item = frist_floor_layout.findViewById(R.id.view_item);
		view_item.setBackgroundColor(Color.parseColor(colorStr[position
				% colorStr.length]));
		TextView title_tv = (TextView) frist_floor_layout
				.findViewById(R.id.title_tv);
		// The prefix is position + 1, so index 0 shows "1F  " before the floor's name.
		title_tv.setText((position + 1) + "F  "
				+ ((String) JSONUtils.get(object, "Name", "")));
		TextView more_tv = (TextView) frist_floor_layout
				.findViewById(R.id.more_tv);
		// The floor's more text and its picture both route through selectActivity with the floor's
		// own Type, Name and Nums.
		more_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectActivity(JSONUtils.get(object, "Type", 0),
						JSONUtils.get(object, "Name", ""),
						JSONUtils.get(object, "Nums", ""));
			}
		});
		ImageView imageView = (ImageView) frist_floor_layout
				.findViewById(R.id.img_iv);
		application
				.getImageLoader()
				.displayImage(JSONUtils.get(object, "AdPicPath", ""),
						imageView, application.getDisplayImageOptions(true));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectActivity(JSONUtils.get(object, "Type", 0),
						JSONUtils.get(object, "Name", ""),
						JSONUtils.get(object, "Nums", ""));
			}
		});
		LinearLayout first_layout = (LinearLayout) frist_floor_layout
				.findViewById(R.id.first_layout);
		LinearLayout second_layout = (LinearLayout) frist_floor_layout
				.findViewById(R.id.second_layout);
		// Cells are filled before the floor is added to floor_layout.
		dealItemFloorView(object, first_layout, second_layout);
		floor_layout.addView(frist_floor_layout);
	}

	/***
	 * 每一个Item楼层显示的View
	 * 
	 * @param floorEntity
	 * @param first_layout
	 * @param second_layout
	 */
	private void dealItemFloorView(JSONObject floorEntity,
			LinearLayout first_layout, LinearLayout second_layout) {
		// Items 0 and 1 go to first_layout and items 2 to 5 to second_layout; later items are not
		// shown, so with 7 items index 6 is dropped.
		JSONArray CommodityList = JSONUtils.getJsonArray(floorEntity,
				"CommodityList");
		for (int i = 0; i < CommodityList.length(); i++) {
			// Each cell is preceded by a 1-pixel-wide, full-height divider, so a row of two cells
			// holds four children.
			LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(
					1, LinearLayout.LayoutParams.FILL_PARENT);
			View view = new View(getActivity());
			view.setBackgroundResource(R.color.table_background);
			view.setLayoutParams(viewparams);
			final JSONObject CommodityListItem = JSONUtils.getJsonObject(
					CommodityList, i);
			if (i < 2) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.gridview_home_floor_item, first_layout, false);
				TextView title_tv = (TextView) layout
						.findViewById(R.id.grid_home_title_tv);
				title_tv.setText(JSONUtils.get(CommodityListItem, "Name", ""));
				TextView price_tv = (TextView) layout
						.findViewById(R.id.grid_home_price_tv);
				// A missing Price falls back to 0 and shows as "￥0.00".
				price_tv.setText("￥"
						+ df.format(JSONUtils.get(CommodityListItem, "Price",
								Double.valueOf(0))));
				ImageView img_url = (ImageView) layout
						.findViewById(R.id.grid_home_img);
				application
						.getImageLoader()
						.displayImage(
								JSONUtils.get(CommodityListItem, "PicPath", ""),
								img_url,
								application.getDisplayImageOptions(true));
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectActivity(JSONUtils.get(CommodityListItem, "Type",
								0), JSONUtils.get(CommodityListItem, "Name",
								""), JSONUtils.get(CommodityListItem, "Nums", ""));
					}
				});
				first_layout.addView(view);
				first_layout.addView(layout);
			} else if (i < 6) {
				// The same cell as above, placed in the second row for indices 2 to 5.
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.gridview_home_floor_item, second_layout, false);
				TextView title_tv = (TextView) layout
						.findViewById(R.id.grid_home_title_tv);
				title_tv.setText(JSONUtils.get(CommodityListItem, "Name", ""));
				TextView price_tv = (TextView) layout
						.findViewById(R.id.grid_home_price_tv);
				price_tv.setText("￥"
						+ df.format(JSONUtils.get(CommodityListItem, "Price",
								Double.valueOf(0))));
				ImageView img_url = (ImageView) layout
						.findViewById(R.id.grid_home_img);
				application
						.getImageLoader()
						.displayImage(
								JSONUtils.get(CommodityListItem, "PicPath", ""),
								img_url,
								application.getDisplayImageOptions(true));
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectActivity(JSONUtils.get(CommodityListItem, "Type",
								0), JSONUtils.get(CommodityListItem, "Name",
								""), JSONUtils.get(CommodityListItem, "Nums", ""));
					}
				});
				second_layout.addView(view);
				second_layout.addView(layout);
			}
		}
	}

	/***
	 * 加载底部数据
	 * 
	 * @param array
	 */
	private void dealMoreData(JSONArray array) {
		// An empty page means nothing more to load: a toast is shown, moreList is left unchanged
		// and page is not stepped back.
		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				moreList.add(JSONUtils.getJsonObject(array, i));
			}
			moreAdapter.updateListView(moreList);
		} else {
			showToast("已加载全部数据");
		}
	}

	@Override
	public void onStop() {
		// Stops the ad auto-switch while the screen is not visible; the countdown keeps running.
		if (adGalleryHelper != null) {
			adGalleryHelper.stopAutoSwitch();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so runnable stops reposting itself after destruction.
		timeHandler.removeCallbacks(runnable);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the host does not implement FragmentCallback, the cast exception is swallowed and
		// callback stays null.
		try {
			callback = (FragmentCallback) activity;
		} catch (ClassCastException e) {
		}
	}
}
