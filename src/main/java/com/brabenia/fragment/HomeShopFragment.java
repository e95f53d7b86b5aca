/*
 * Builds the shop home screen inside a pull-to-refresh scroll view: a rotating ad gallery, a
 * banner image, a best-seller grid, numbered category floors, a hot-category grid and a paged grid
 * of more items. onCreateView binds the views and starts two requests through LyHomeServerData.
 * Their replies arrive as Messages: handler parses the whole page with Gson into entity and draws
 * it with loadData, and moreHandler appends one page of items to moreList. Pulling down resets
 * page to 1 and repeats both requests, while pulling up asks for the next page. Taps on the
 * gallery, banner, best sellers and floors all go through selectActivity, which picks a screen
 * from a numeric Type and a code string.
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyHomeGridViewHotAdapter;
import com.brabenia.adapter.LyHomeMoreAdapter;
import com.brabenia.adapter.LyHomeQiangXianAdapter;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LyHomeServerData;
import com.brabenia.entity.LyHomeEntity;
import com.brabenia.entity.LyHomeFloorEntity;
import com.brabenia.entity.LyHomeHotItemEntity;
import com.brabenia.entity.LyHomeMoreEntity;
import com.brabenia.entity.LySecondEntity;
import com.brabenia.lyzbstore.LyChildrenSortActivity;
import com.brabenia.lyzbstore.LyEventActivity;
import com.brabenia.lyzbstore.LyGoodDetailActivity;
import com.brabenia.lyzbstore.LySreachShopActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.AdGalleryHelper;
import com.brabenia.tool.LyDensityUtils;
import com.brabenia.view.LyAdGallery;
import com.brabenia.view.LyGridView;
import com.brabenia.view.LyPullRefreshView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个关于首页精品商城的Fragment类，继承LyBaseFragment，将首页效果铺设到界面中去
 */
public class HomeShopFragment extends LyBaseFragment implements
		View.OnClickListener, LyPullRefreshView.OnFooterRefreshListener,
		LyPullRefreshView.OnHeaderRefreshListener,
		LyAdGallery.OnAdItemClickListener {

	protected static final String TAG = "HomeShopFragment";
	private LyGridView frist_chooice_gv, more_gridview, hot_gridview;// 头部精品的GridView
	private ImageView frist_img;// 头部精品推荐图片
	private TextView frist_more_text;// 头部精品推荐的更多
	private LinearLayout floor_layout;// 楼层容器
	private LyAdGallery adGallery;
	private LyPullRefreshView home_pull_tv;// 样式下拉刷新
	private TextView hot_more_tv, hot_title_tv;// 热销品更多，热销品标题
	private TextView home_et;// 中间的搜索框
	private LyHomeMoreAdapter homeMoreAdapter;// 更多热销品Adapter
	/**
	 * Background colours for the floor header strips, picked by floor index modulo the array
	 * length, so floors past the twelfth reuse colours from the start.
	 */
	private String[] colorStr = { "#f49401", "#de8dc5", "#be3f4a", "#9ebf3d",
			"#15bfc5", "#7c4bcd", "#475cd8", "#5dbd2e", "#e6da17", "#fabcb6",
			"#ac6739", "#db472e" };
	private ScrollView scrollview;// 滚动条也就是整体
	/**
	 * Set by handler on each successful home response and read by the click listeners and
	 * setItemClick, so those clicks depend on a response having arrived.
	 */
	private LyHomeEntity entity;// 首页数据实体
	private RelativeLayout adContainer;
	/**
	 * Kept so the next loadData or onStop can stop the current gallery's auto switching, and so
	 * loadData can remove its layout before adding a new one.
	 */
	private AdGalleryHelper adGalleryHelper;
	private ArrayList<LyHomeMoreEntity> moreList;

	/**
	 * Page number for the more-items request: reset to 1 on pull-down, raised on pull-up, and
	 * lowered again in moreHandler when parsing fails.
	 */
	private int page = 1;// 页码

	private LyHomeServerData data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_shop_fragment, container, false);
		// initView must run first, because initData writes to hot_title_tv and sets adapters and
		// listeners on the grids it binds.
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// moreList is nulled here, and moreHandler checks it for null before appending, so a page
		// that arrives after destruction is not added to it.
		if (entity != null) {
			entity = null;
		}
		if (moreList != null) {
			moreList.clear();
			moreList = null;
		}
	}

	private void initView(View view) {
		this.scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		this.home_et = (TextView) view.findViewById(R.id.home_et);
		this.home_et.setOnClickListener(this);
		this.adGallery = (LyAdGallery) view.findViewById(R.id.adGallery);
		this.adContainer = (RelativeLayout) view
				.findViewById(R.id.ad_container);
		this.frist_more_text = (TextView) view
				.findViewById(R.id.frist_more_text);
		this.frist_more_text.setOnClickListener(this);
		this.frist_chooice_gv = (LyGridView) view
				.findViewById(R.id.frist_chooice_gv);
		this.frist_img = (ImageView) view.findViewById(R.id.frist_img);
		// This listener only applies until the first loadData, which sets its own click listener
		// on frist_img in place of this one.
		this.frist_img.setOnClickListener(this);
		this.floor_layout = (LinearLayout) view.findViewById(R.id.floor_layout);
		this.hot_more_tv = (TextView) view.findViewById(R.id.hot_more_tv);
		this.hot_more_tv.setOnClickListener(this);
		this.hot_title_tv = (TextView) view.findViewById(R.id.hot_title_tv);
		this.hot_gridview = (LyGridView) view.findViewById(R.id.hot_gridview);
		this.more_gridview = (LyGridView) view.findViewById(R.id.more_gridview);
		this.home_pull_tv = (LyPullRefreshView) view
				.findViewById(R.id.home_pull_tv);
		// The fragment is both listeners, so pull-down runs onHeaderRefresh and pull-up runs
		// onFooterRefresh.
		this.home_pull_tv.setOnFooterRefreshListener(this);
		this.home_pull_tv.setOnHeaderRefreshListener(this);
	}

	private void initData() {
		String hot_title = "热销品类  <font color='#ff0000'>HOT!</font>";
		// Html.fromHtml turns the font tag into a red span, so only the HOT! suffix is shown in
		// red.
		this.hot_title_tv.setText(Html.fromHtml(hot_title));
		data = new LyHomeServerData(getActivity());
		data.getHomeData(handler);// 获取首页数据
		// The list and its adapter are created before getHomeMore is called, so moreHandler always
		// has a list to append the first page to.
		moreList = new ArrayList<LyHomeMoreEntity>();
		homeMoreAdapter = new LyHomeMoreAdapter(getActivity(), moreList);
		more_gridview.setAdapter(homeMoreAdapter);
		data.getHomeMore(page, moreHandler);// 获取首页更多热销品数据
		more_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						LyGoodDetailActivity.class);
				// Position maps straight into moreList because the adapter was built on that same
				// list.
				intent.putExtra("code", moreList.get(arg2).Code);
				startActivity(intent);
			}
		});
		hot_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Builds the same sort_item payload that selectActivity builds for Type 1, taking
				// the hot category's Nums as Id and its Name as Title.
				LySecondEntity sEntity = new LySecondEntity();
				sEntity.Id = entity.HotCategory.HotCategoryList.get(arg2).Nums;
				sEntity.Title = entity.HotCategory.HotCategoryList.get(arg2).Name;
				Intent intent = new Intent(getActivity(),
						LyChildrenSortActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("sort_item", sEntity);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_et:
			Intent intent = new Intent(getActivity(),
					LySreachShopActivity.class);
			// An empty content extra opens the search screen with no preset keyword.
			intent.putExtra("content", "");
			startActivity(intent);
			break;
		case R.id.frist_img:
			// Before the first successful response entity is null, so a tap on the banner does
			// nothing.
			if (entity != null) {
				selectActivity(entity.BannerAd.Type, "", entity.BannerAd.Nums);
			}
			break;
		case R.id.hot_more_tv:
			// Looks up the radio button in the hosting activity rather than in this fragment's
			// view, and checks it.
			RadioButton home_sort = (RadioButton) getActivity().findViewById(
					R.id.home_sort_rb);
			home_sort.setChecked(true);
			break;
		}

	}

	/**
	 * ly_pull_to_refresh 下拉刷新实现方法
	 */
	@Override
	public void onHeaderRefresh(LyPullRefreshView view) {
		// The page and the list are reset before the requests are sent, so the first page that
		// comes back replaces the old items instead of adding to them.
		page = 1;
		moreList.clear();
		data.getHomeData(handler);// 获取首页数据
		data.getHomeMore(page, moreHandler);// 获取首页更多热销品
	}

	/**
	 * ly_pull_to_refresh 上拉加载更多实现方法
	 */
	@Override
	public void onFooterRefresh(LyPullRefreshView view) {
		// Only the more-items list is paged, and the home data is not fetched again on pull-up.
		page++;
		data.getHomeMore(page, moreHandler);// 分页请求数据
	}

	/**
	 * 展示数据的界面
	 */
	private void loadData(final LyHomeEntity entity) {
		// Stops the old gallery's auto switching and removes its layout first, so repeated
		// refreshes do not stack galleries in adContainer or leave an old one switching.
		if (adGalleryHelper != null) {
			adGalleryHelper.stopAutoSwitch();
			adContainer.removeView(adGalleryHelper.getLayout());
		}
		AdGalleryHelper helper = new AdGalleryHelper(getActivity(),
				entity.RotatedAdList, 2000L, true);
		adGalleryHelper = helper;
		adContainer.addView(helper.getLayout());// 广告图
		adGallery = adGalleryHelper.getAdGallery();
		adGallery.setAdOnItemClickListener(this);
		LyHomeQiangXianAdapter qiangXianAdapter = null;// 精品推荐的Adapter
		// With six or more best sellers only the first six are shown and the more link is made
		// visible. With fewer, all of them are shown and the link is made INVISIBLE, which keeps
		// its layout space.
		if (entity.BestSellerList.size() >= 6) {
			frist_more_text.setVisibility(View.VISIBLE);
			ArrayList<LyHomeHotItemEntity> qiangxian = new ArrayList<LyHomeHotItemEntity>();
			for (int i = 0; i < 6; i++) {
				qiangxian.add(entity.BestSellerList.get(i));
			}
			qiangXianAdapter = new LyHomeQiangXianAdapter(getActivity(),
					qiangxian);
		} else {
			frist_more_text.setVisibility(View.INVISIBLE);
			qiangXianAdapter = new LyHomeQiangXianAdapter(getActivity(),
					(ArrayList) entity.BestSellerList);
		}
		frist_chooice_gv.setAdapter(qiangXianAdapter);
		// These listeners capture the parameter entity of this load, not the field, so each tap
		// resolves against the data that built the grid. Positions index the full BestSellerList,
		// and the first six entries match the shown subset.
		frist_chooice_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {// 精品推荐Item的点击事件，根据类型跳转界面
				selectActivity(entity.BestSellerList.get(arg2).Type,
						entity.BestSellerList.get(arg2).Name,
						entity.BestSellerList.get(arg2).Nums);
			}
		});
		loadBitmap(entity.BannerAd.PicPath, frist_img, 0,
				R.drawable.lyzb_default_img);
		// The banner's fixed Name replaces the empty one that onClick passes for the same view.
		frist_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectActivity(entity.BannerAd.Type, "推荐商品",
						entity.BannerAd.Nums);
			}
		});
		// Old floors are cleared first, and each CommodityCategoryList entry then adds one floor
		// in list order, with its index giving both its colour and its number.
		floor_layout.removeAllViews();
		for (int i = 0; i < entity.CommodityCategoryList.size(); i++) {// 楼层（每层有一张图和两行共六个item显示数据）
			dealFloorView(entity.CommodityCategoryList.get(i), i);
		}
		LyHomeGridViewHotAdapter hotAdapter = new LyHomeGridViewHotAdapter(
				getActivity(),
				(ArrayList) entity.HotCategory.HotCategoryList);
		hot_gridview.setAdapter(hotAdapter);
		// Returns the page to the top after a reload.
		scrollview.scrollTo(0, 0);
	}

	/**
	 * 首页数据的返回处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Replies can arrive after the fragment has left its activity, and the toasts, views
			// and Intents below need the activity.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				JSONObject object;
				try {
					String result = (String) msg.obj;
					object = new JSONObject(result);
					// IsSuccess is compared as the string "false". In that case the server's Info
					// text is shown and both pull indicators are ended without touching entity.
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
						home_pull_tv.onHeaderRefreshComplete();
						home_pull_tv.onFooterRefreshComplete();
					} else {
						entity = null;
						home_pull_tv.onHeaderRefreshComplete();
						home_pull_tv.onFooterRefreshComplete();
						Gson gson = new Gson();
						// ResultObj is itself a JSON string that Gson maps onto LyHomeEntity, and
						// the result is passed straight to loadData.
						entity = gson.fromJson(
								object.getString("ResultObj"),
								LyHomeEntity.class);
						loadData(entity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A what of 999 shows a network-delay toast and ends both pull indicators, so the
			// refresh spinner does not stay up.
			case 999:
				showToast("网络延迟，请稍后重试");
				home_pull_tv.onHeaderRefreshComplete();
				home_pull_tv.onFooterRefreshComplete();
				break;
			}
		};
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops the ad gallery's automatic switching while the fragment is not visible.
		if (adGalleryHelper != null) {
			adGalleryHelper.stopAutoSwitch();
		}
		super.onStop();
	}

	private void dealFloorView(final LyHomeFloorEntity floorEntity,
			final int postion) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.home_floor_item, floor_layout, false);
		View view_item = view.findViewById(R.id.view_item);
		// For example, the floor at index 13 gets colorStr[13 % 12] = colorStr[1], which is
		// #de8dc5.
		view_item.setBackgroundColor(Color.parseColor(colorStr[postion
				% colorStr.length]));
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		// Floor numbers start at 1, so index 0 is titled "1F  " followed by the floor name.
		title_tv.setText(new StringBuilder(String.valueOf(postion + 1))
				.append("F  ").append(floorEntity.Name).toString());
		TextView more_tv = (TextView) view.findViewById(R.id.more_tv);
		more_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectActivity(floorEntity.Type, floorEntity.Name,
						floorEntity.Nums);
			}
		});
		ImageView imageView = (ImageView) view.findViewById(R.id.img_iv);
		loadBitmap(floorEntity.AdPicPath, imageView, 0,
				R.drawable.lyzb_default_img);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectActivity(floorEntity.Type, floorEntity.Name,
						floorEntity.Nums);
			}
		});
		LinearLayout first_layout = (LinearLayout) view
				.findViewById(R.id.first_layout);
		LinearLayout second_layout = (LinearLayout) view
				.findViewById(R.id.second_layout);
		// The item rows are filled before the floor view is added, so each floor enters
		// floor_layout complete.
		dealItemFloorView(floorEntity, first_layout, second_layout);
		floor_layout.addView(view);
	}

	private void dealItemFloorView(final LyHomeFloorEntity floorEntity,
			LinearLayout first_layout, LinearLayout second_layout) {
		// The rows come fresh from inflation, so the clearing only matters if they already hold
		// children.
		first_layout.removeAllViews();
		second_layout.removeAllViews();
		for (int i = 0; i < floorEntity.CommodityList.size(); i++) {
			// Each product is preceded by a gray divider 1dp wide and 100dp tall. dp2px converts
			// these sizes to pixels for the screen density.
			ViewPager.LayoutParams viewparams = new ViewPager.LayoutParams();
			viewparams.height = LyDensityUtils.dp2px(getActivity(), 100);
			viewparams.width = LyDensityUtils.dp2px(getActivity(), 1);
			View view = new View(getActivity());
			view.setBackgroundResource(R.color.gray);
			view.setLayoutParams(viewparams);
			// A final copy of i, so each click listener looks up its own product.
			final int postion = i;// 保存坐标
			// Items 0 and 1 go in the first row and items 2 to 5 in the second row. Any item from
			// index 6 on is skipped, so a floor with 8 products shows 6.
			if (i < 2) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.gridview_home_floor_item, first_layout, false);
				TextView title_tv = (TextView) layout
						.findViewById(R.id.grid_home_title_tv);
				title_tv.setText(floorEntity.CommodityList.get(i).Name);
				TextView price_tv = (TextView) layout
						.findViewById(R.id.grid_home_price_tv);
				// df is not declared in this class, and its format decides how the price looks
				// after the yen sign.
				price_tv.setText("￥" + df.format(floorEntity.CommodityList.get(i).Price));
				ImageView img_url = (ImageView) layout
						.findViewById(R.id.grid_home_img);
				loadBitmap(floorEntity.CommodityList.get(i).PicPath, img_url, 0,
						R.drawable.lyzb_default_img);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectActivity(
								floorEntity.CommodityList.get(postion).Type,
								floorEntity.CommodityList.get(postion).Name,
								floorEntity.CommodityList.get(postion).Nums);
					}
				});
				first_layout.addView(view);
				first_layout.addView(layout);
			} else if (i < 6) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.gridview_home_floor_item, second_layout, false);
				TextView title_tv = (TextView) layout
						.findViewById(R.id.grid_home_title_tv);
				title_tv.setText(floorEntity.CommodityList.get(i).Name);
				TextView price_tv = (TextView) layout
						.findViewById(R.id.grid_home_price_tv);
				price_tv.setText("￥" + df.format(floorEntity.CommodityList.get(i).Price));
				ImageView img_url = (ImageView) layout
						.findViewById(R.id.grid_home_img);
				loadBitmap(floorEntity.CommodityList.get(i).PicPath, img_url, 0,
						R.drawable.lyzb_default_img);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectActivity(
								floorEntity.CommodityList.get(postion).Type,
								floorEntity.CommodityList.get(postion).Name,
								floorEntity.CommodityList.get(postion).Nums);
					}
				});
				second_layout.addView(view);
				second_layout.addView(layout);
			}
		}
	}

	/**
	 * 根据类型跳转到对应界面
	 */
	private void selectActivity(int Type, String Name, String code) {
		// The meaning of code depends on Type. It is the category Id for 1, the product code for
		// 2, the event URL for 3 and the search keyword for 4. Type 0 shows a toast, and any other
		// value does nothing.
		switch (Type) {
		case 0:
			// 无效
			showToast("未知页面展示");
			break;
		case 1:
			// 一级类目
			LySecondEntity secondEntity = new LySecondEntity();
			secondEntity.Title = Name;
			secondEntity.Id = code;
			Intent intent = new Intent(getActivity(),
					LyChildrenSortActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("sort_item", secondEntity);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 2:
			// 商品详情
			Intent intentCommodity = new Intent(getActivity(),
					LyGoodDetailActivity.class);
			intentCommodity.putExtra("code", code);
			startActivity(intentCommodity);
			break;
		case 3:
			// 活动地址
			Intent intentUrl = new Intent(getActivity(), LyEventActivity.class);
			intentUrl.putExtra("url", code);
			intentUrl.putExtra("Name", Name);
			startActivity(intentUrl);
			break;
		case 4:
			// 搜索关键字
			Intent intentSreach = new Intent(getActivity(),
					LySreachShopActivity.class);
			intentSreach.putExtra("content", code);
			startActivity(intentSreach);
			break;
		}
	}

	/**
	 * Handles replies to getHomeMore. Unlike handler, it does not check getActivity, and on a
	 * false IsSuccess it shows Info but leaves the pull indicators as they are.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject object;
				try {
					String result = (String) msg.obj;
					object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {
						home_pull_tv.onHeaderRefreshComplete();
						home_pull_tv.onFooterRefreshComplete();
						Gson gson = new Gson();
						ArrayList<LyHomeMoreEntity> child = gson
								.fromJson(
										object.getString("ResultObj"),
										new TypeToken<ArrayList<LyHomeMoreEntity>>() {
										}.getType());
						// An empty page leaves moreList as it is and shows the all-loaded toast,
						// and page keeps its raised value.
						if (child.size() > 0) {
							if (moreList != null) {
								moreList.addAll(child);
							}
						} else {
							showToast("已加载全部数据");
						}
						// The adapter is refreshed even for an empty page, so cleared items from a
						// pull-down disappear.
						homeMoreAdapter.updateListView(moreList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					home_pull_tv.onHeaderRefreshComplete();
					home_pull_tv.onFooterRefreshComplete();
					// Undoes the increment from onFooterRefresh so the next pull-up asks for the
					// same page again. For example, if page 3 fails, page drops to 2, and the next
					// pull-up requests 3 again. Page 1 is never lowered.
					if (page > 1) {
						page--;
					}
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};

	@Override
	public void setItemClick(int position) {
		// The gallery reports the tapped position, which is used as an index into RotatedAdList.
		// It dispatches like the other tiles using that ad's Type, Name and Nums.
		selectActivity(entity.RotatedAdList.get(position).Type,
				entity.RotatedAdList.get(position).Name,
				entity.RotatedAdList.get(position).Nums);
	}

}
