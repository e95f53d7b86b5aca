/*
 * Shows one product's detail screen. It reads a product code from the launching intent and
 * requests the product detail; detailhandler parses the reply into entity, asks for delivery
 * regions, and fills the carousel, prices, stock, collection star and ticket options. onClick
 * handles quantity, region, collect, cart and buy actions, and ignores every click until entity is
 * set. Server replies come back through Handler fields that update views on the main thread, and
 * priceHandler recomputes the bottom total whenever the quantity or price type changes. A
 * scheduler started in onStart and stopped in onStop advances the image pager every three seconds.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyCartServerData;
import com.brabenia.data.LyCollectServerData;
import com.brabenia.data.LyProductServerData;
import com.brabenia.dialog.LyContainWarnDialog;
import com.brabenia.dialog.LyProductSelectDialog;
import com.brabenia.dialog.LyProductSelectDialog.OnItemClick;
import com.brabenia.dialog.LySingleWarnDialog;
import com.brabenia.dialog.LyWarnDialog;
import com.brabenia.entity.LyProductAddressEntity;
import com.brabenia.entity.LyProductEntity;
import com.brabenia.entity.LyShopCartEntity;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.tool.LyDensityUtils;
import com.brabenia.tool.LyPopwindow;
import com.brabenia.view.LySreachActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 
 * 产品详情页面
 * 
 * 
 */
public class LyGoodDetailActivity extends LyBaseActivity
		implements OnClickListener {

	/**
	 * Action bar set up in initActionBar with back, popup-menu and search buttons.
	 */
	private LySreachActionBar actionBar;

	private ViewPager pager;
	/**
	 * Holds the page-indicator dots; loadData removes the previous dots and adds one per product
	 * image.
	 */
	private LinearLayout pager_liner;
	/**
	 * number_textview holds the purchase quantity as text, and every quantity-dependent step
	 * parses it with Integer.valueOf, so it must always contain a plain integer. good_pay_ib is a
	 * TextView that acts as the add-to-cart button.
	 */
	private TextView market_price_tv, good_name_tv, collect_tv,
			value_price_tv, value_title_tv, sales_tv, stock_tv, ishave_tv,
			address_tv, number_textview, total_price_tv, good_pay_ib;
	/**
	 * Price-type selector: shiwu_rb means the product's own price and shiwujuan_rb the ticket
	 * member price; the total, cart and postage logic all branch on its checked id.
	 */
	private RadioGroup good_deital_rg;
	private RadioButton shiwujuan_rb;
	private View shiwujuan_line;
	private RatingBar good_ratingbar;
	private Button miuns_bt, plus_bt, good_pay_bt;
	private RelativeLayout introduce_relat_layout, pay_layout, austin_layout;
	/**
	 * Visible only when the product's ticket reports HasTicket as "true".
	 */
	private LinearLayout kucun_layout;

	/**
	 * One ImageView per product image; MyAdapter reads it, and ScrollTask treats null or empty as
	 * nothing to scroll.
	 */
	private List<ImageView> images;

	/**
	 * Parsed product detail; it stays null until detailhandler succeeds, and onClick returns early
	 * while it is null.
	 */
	private LyProductEntity entity;

	private LyProductServerData data;

	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private static final int ISLOGIN = 198;

	/**
	 * Product code from the "code" extra, kept so the detail can be requested again after login.
	 */
	private String Code;

	/**
	 * Indicator dots in the same order as images, so page n highlights dot n.
	 */
	private List<View> dianImages;

	/**
	 * Delivery regions filled by getAddressHandler; it stays null until that reply arrives, and
	 * the region dialog reads it directly.
	 */
	private ArrayList<LyProductAddressEntity> addressList;

	/**
	 * Created in onStart and shut down in onStop, so each visible period gets a fresh executor.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Written by the scheduler thread in ScrollTask and by the main thread in onPageSelected, both
	 * inside synchronized (pager).
	 */
	private int currentItem = 0; // 当前图片的索引号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_good_detail);
		// initView must run first because initActionBar and initData use the views it looks up.
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LySreachActionBar) findViewById(R.id.actionbar);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager_liner = (LinearLayout) findViewById(R.id.pager_liner);
		market_price_tv = (TextView) findViewById(R.id.market_price_tv);
		good_name_tv = (TextView) findViewById(R.id.good_name_tv);
		collect_tv = (TextView) findViewById(R.id.collect_tv);
		// Each listener registered with this goes to the onClick dispatcher below.
		collect_tv.setOnClickListener(this);
		value_price_tv = (TextView) findViewById(R.id.value_price_tv);
		value_title_tv = (TextView) findViewById(R.id.value_title_tv);
		good_ratingbar = (RatingBar) findViewById(R.id.good_ratingbar);
		sales_tv = (TextView) findViewById(R.id.sales_tv);
		stock_tv = (TextView) findViewById(R.id.stock_tv);
		miuns_bt = (Button) findViewById(R.id.miuns_bt);
		miuns_bt.setOnClickListener(this);
		number_textview = (TextView) findViewById(R.id.number_textview);
		plus_bt = (Button) findViewById(R.id.plus_bt);
		plus_bt.setOnClickListener(this);
		introduce_relat_layout = (RelativeLayout) findViewById(
				R.id.introduce_relat_layout);
		introduce_relat_layout.setOnClickListener(this);
		pay_layout = (RelativeLayout) findViewById(R.id.pay_layout);
		pay_layout.setOnClickListener(this);
		ishave_tv = (TextView) findViewById(R.id.ishave_tv);
		austin_layout = (RelativeLayout) findViewById(R.id.austin_layout);
		austin_layout.setOnClickListener(this);
		good_pay_ib = (TextView) findViewById(R.id.good_pay_ib);
		good_pay_ib.setOnClickListener(this);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		good_pay_bt = (Button) findViewById(R.id.good_pay_bt);
		good_pay_bt.setOnClickListener(this);
		address_tv = (TextView) findViewById(R.id.address_tv);
		address_tv.setOnClickListener(this);
		// The field is bound to the view with id good_deital_cao_rg.
		good_deital_rg = (RadioGroup) findViewById(R.id.good_deital_cao_rg);
		kucun_layout = (LinearLayout) findViewById(R.id.kucun_layout);
		shiwujuan_rb = (RadioButton) findViewById(R.id.shiwujuan_rb);
		shiwujuan_line = (View) findViewById(R.id.shiwujuan_line);

	}

	/**
	 * Sets the title and three buttons: back, a popup menu shown below the menu icon, and search.
	 */
	private void initActionBar() {
		// Title
		actionBar.setTitle("产品详情");
		// 设置返回按钮
		actionBar.setLeftActionButton(R.drawable.fanhui,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						back(v);
					}
				});

		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared LyPopwindow is given this activity before its window is
						// fetched, and nothing is shown when no window is returned.
						LyPopwindow.getInstance()
								.setContent(LyGoodDetailActivity.this);
						PopupWindow popupWindow = LyPopwindow
								.getInstance()
								.getPopupWindow(LyGoodDetailActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
		// 设置搜索按钮
		actionBar.setRightSreachButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen with an empty "content" extra.
				Intent intent = new Intent(LyGoodDetailActivity.this,
						LySreachShopActivity.class);
				intent.putExtra("content", "");
				startActivity(intent);
			}
		});

	}

	@Override
	public void initData() {
		Code = getIntent().getStringExtra("code");
		data = new LyProductServerData(this);
		// The reply arrives later in detailhandler, which fills entity; the two styling lines
		// below do not depend on it.
		data.getProductDetail(Code, detailhandler);
		// Draws the market price with a strike-through line.
		market_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
		good_ratingbar.setNumStars(5);

	}

	

	/**
	 * Dispatches clicks for every view registered in initView; all of them are ignored until the
	 * product detail has loaded.
	 */
	@Override
	public void onClick(View v) {
		LyCollectServerData collectServerData;
		if (entity == null) {
			return;
		}
		switch (v.getId()) {
		// 选择配送地区
		case R.id.address_tv:
			// The dialog lists addressList. Choosing a region sets the label, and that region's
			// IsCan flag alone decides between "in stock" with both purchase buttons enabled and
			// coloured, or "out of stock" with both disabled in the grey colours.
			LyProductSelectDialog selectDialog = new LyProductSelectDialog(
					this, "选择配送至区域", addressList);
			selectDialog.show();
			selectDialog.setOnItemClickListener(new OnItemClick() {
				@Override
				public void onItemClickListener(View view, int position) {
					address_tv.setText(addressList.get(position).Name);
					if (addressList.get(position).IsCan) {
						ishave_tv.setText("有货");

						good_pay_ib.setBackgroundColor(
								Color.parseColor("#EE7621"));
						good_pay_ib.setClickable(true);

						good_pay_bt.setBackgroundColor(
								Color.parseColor("#EE4000"));
						good_pay_bt.setClickable(true);
					} else {
						ishave_tv.setText("无货");

						good_pay_ib.setBackgroundColor(
								Color.parseColor("#D9D9D9"));
						good_pay_ib.setClickable(false);

						good_pay_bt.setBackgroundColor(
								Color.parseColor("#CDC5BF"));
						good_pay_bt.setClickable(false);
					}

				}
			});

			break;
		case R.id.collect_tv:
			// IsCollection is a string flag. Only an uncollected product sends a request;
			// otherwise an already-collected notice is shown. addCollectHandler sets the flag to
			// "true" on success, so a second tap shows the notice.
			if (!entity.IsCollection.equals("true")) {
				collectServerData = new LyCollectServerData(this);
				collectServerData.addCollection(entity.CommodityId,
						addCollectHandler);
			} else {
				LySingleWarnDialog dialog2 = new LySingleWarnDialog(this,
						"您已经收藏过该商品！");
				dialog2.show();
			}
			break;
		// 减少按钮
		case R.id.miuns_bt:
			// The quantity never goes below 1. For example, 3 becomes 2 and the total is
			// recomputed, while at 1 the minus button is only made unclickable.
			int number = Integer
					.valueOf(number_textview.getText().toString());
			if (number > 1) {
				number = number - 1;
				number_textview.setText(number + "");
				priceHandler.sendMessage(new Message());
			} else {
				miuns_bt.setClickable(false);
			}

			break;
		// 增加按钮
		case R.id.plus_bt:
			// Plus first re-enables minus, then increments only while the quantity is below
			// CurrentStorage. With storage 5, a quantity of 5 shows the upper-limit warning and
			// stays 5.
			int plusnumber = Integer
					.valueOf(number_textview.getText().toString());
			miuns_bt.setClickable(true);
			if (plusnumber < entity.CurrentStorage) {
				plusnumber = plusnumber + 1;
				number_textview.setText(plusnumber + "");
				priceHandler.sendMessage(new Message());
			} else {
				LyWarnDialog dialog = new LyWarnDialog(this, "购买达到最大上限");
				dialog.show();
			}

			break;
		// 本品介绍
		case R.id.introduce_relat_layout:
			// All three info rows open the same introduce screen with a different URL and page
			// number 1, 2 or 3.
			Intent intent = new Intent(this,
					LyProductIntroduceActivity.class);
			intent.putExtra("url", entity.DetailURL);
			intent.putExtra("page", 1);
			startActivity(intent);

			break;
		// 购买流程
		case R.id.pay_layout:
			Intent intent2 = new Intent(this,
					LyProductIntroduceActivity.class);
			intent2.putExtra("url", entity.PayURL);
			intent2.putExtra("page", 2);
			startActivity(intent2);
			break;
		// 奥斯汀保证
		case R.id.austin_layout:
			Intent intent3 = new Intent(this,
					LyProductIntroduceActivity.class);
			intent3.putExtra("url", entity.SaleURL);
			intent3.putExtra("page", 3);
			startActivity(intent3);
			break;
		// 加入购物车
		case R.id.good_pay_ib:
			// Users who are not logged in go to login with ISLOGIN. The cart type is 0 for the
			// product option and 1 for the ticket option; when neither is checked, no request is
			// sent.
			if (AppVerifyTools.isLogin(this)) {
				int Total = Integer
						.valueOf(number_textview.getText().toString());
				LyCartServerData cartServerData = new LyCartServerData(
						this);
				switch (good_deital_rg.getCheckedRadioButtonId()) {
				case R.id.shiwu_rb:
					cartServerData.addCartData(entity.ProductId,
							entity.CommodityId, Total, 0, addCartHandler);
					break;
				case R.id.shiwujuan_rb:
					cartServerData.addCartData(entity.ProductId,
							entity.CommodityId, Total, 1, addCartHandler);
					break;
				}
			} else {
				Intent intent4 = new Intent(this, LyLoginActivity.class);
				startActivityForResult(intent4, ISLOGIN);
			}
			break;
		// 马上购买
		case R.id.good_pay_bt:
			if (AppVerifyTools.isLogin(this)) {
				LyCartServerData cartServerData = new LyCartServerData(this);
				// Buy-now first requests postage, and youfeihandler then builds the order. When
				// ProductClasss is 4, or the ticket option is checked, postage is asked for the
				// chosen quantity; the product option passes 0.
				if (entity.ProductClasss == 4) {
					cartServerData.getPostage(
							Integer.valueOf(
									number_textview.getText().toString()),
							youfeihandler);
				} else {
					switch (good_deital_rg.getCheckedRadioButtonId()) {
					case R.id.shiwu_rb:
						cartServerData.getPostage(0, youfeihandler);
						break;
					case R.id.shiwujuan_rb:
						cartServerData.getPostage(
								Integer.valueOf(number_textview.getText()
										.toString()),
								youfeihandler);
						break;

					}
				}
			} else {
				Intent intent4 = new Intent(this, LyLoginActivity.class);
				startActivityForResult(intent4, ISLOGIN);
			}
			break;

		}
	}

	/**
	 * Builds the carousel and dots from entity.Images, then fills name, prices, sales, stock,
	 * collection star and ticket options, and attaches the price-type listener. It runs on every
	 * detail load, including after login, so old dots are removed first.
	 */
	private void loadData(final LyProductEntity entity) {
		// Replaces the image list; ScrollTask picks up the new list on its next tick.
		images = new ArrayList<ImageView>();
		if (dianImages != null) {
			for (View old : dianImages) {
				pager_liner.removeView(old);
			}
		}
		dianImages = new ArrayList<View>();
		for (int i = 0; i < entity.Images.size(); i++) {
			ImageView view = new ImageView(this);
			view.setScaleType(ScaleType.FIT_CENTER);
			images.add(view);

			loadBitmap(entity.Images.get(i).Image, view, 0,
					R.drawable.lyzb_default_img);

			View dian = new View(this);
			// Each dot is 10dp square with a 3dp left margin, converted to pixels for the screen
			// density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LyDensityUtils.dp2px(this, 10),
					LyDensityUtils.dp2px(this, 10));
			params.setMargins(LyDensityUtils.dp2px(this, 3), 0, 0, 0);
			dian.setLayoutParams(params);
			dian.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
			dianImages.add(dian);
			pager_liner.addView(dian);

		}

		// A fresh adapter reads the new images list, and the page listener keeps the dots and
		// currentItem in step with the pager.
		pager.setAdapter(new MyAdapter());
		pager.setOnPageChangeListener(new MyPageChangeListener());

		String goodName = "";
		// An on-sale product gets enabled, coloured purchase buttons. An off-sale product gets
		// disabled buttons and quantity and region controls, an "out of stock" label, and a red
		// off-shelf marker in its name, rendered by Html.fromHtml.
		if (entity.OnSale) {
			good_pay_ib.setBackgroundColor(Color.parseColor("#EE7621"));
			good_pay_ib.setClickable(true);

			good_pay_bt.setBackgroundColor(Color.parseColor("#EE4000"));
			good_pay_bt.setClickable(true);

			goodName = entity.ProductName;
			miuns_bt.setClickable(true);
			plus_bt.setClickable(true);
			address_tv.setClickable(true);

		} else {
			good_pay_ib.setBackgroundColor(Color.parseColor("#D9D9D9"));
			good_pay_ib.setClickable(false);

			good_pay_bt.setBackgroundColor(Color.parseColor("#CDC5BF"));
			good_pay_bt.setClickable(false);

			goodName = entity.ProductName
					+ "<font color='#FF0000'>[已下架]<font>";

			miuns_bt.setClickable(false);
			plus_bt.setClickable(false);
			address_tv.setClickable(false);
			ishave_tv.setText("无货");
		}
		good_name_tv.setText(Html.fromHtml(goodName));

		// Collection state picks the filled or the empty star. Bounds are set explicitly because
		// setCompoundDrawables uses the drawable's own bounds.
		if (entity.IsCollection.equals("true")) {
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.star_important_img);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			collect_tv.setCompoundDrawables(null, drawable, null, null);
			collect_tv.setTextColor(getResources().getColor(R.color.red));

		} else {
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.star_unimportant_img);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			collect_tv.setCompoundDrawables(null, drawable, null, null);
			collect_tv.setTextColor(getResources().getColor(
					R.color.black_tint));
		}

		value_price_tv.setText("￥" + entity.ProductPrice);
		value_title_tv.setText(entity.ProductPriceTitle);
		market_price_tv.setText("市场价：" + entity.ProductMarketPrice + "元");
		// Wraps the sales count in a red font tag, rendered through Html.fromHtml.
		String number = "已售出<font color='#FF0000'>" + entity.SaleCounts
				+ "</font>件";
		sales_tv.setText(Html.fromHtml(number));
		stock_tv.setText(entity.CurrentStorage + "件");
		// The ticket option is clickable, and its stock row and divider are visible, only when
		// Ticket.HasTicket is "true".
		if (entity.Ticket.HasTicket.equals("true")) {
			shiwujuan_rb.setClickable(true);
			kucun_layout.setVisibility(View.VISIBLE);
			shiwujuan_line.setVisibility(View.VISIBLE);
		} else {
			shiwujuan_rb.setClickable(false);
			kucun_layout.setVisibility(View.GONE);
			shiwujuan_line.setVisibility(View.GONE);
		}

		// Switching price type swaps unit price, price title and market price between the product
		// and its ticket, then recomputes the bottom total.
		good_deital_rg
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						// 实物
						case R.id.shiwu_rb:
							value_price_tv
									.setText("￥" + entity.ProductPrice);
							value_title_tv
									.setText(entity.ProductPriceTitle);
							market_price_tv.setText(
									"市场价：" + entity.ProductMarketPrice + "元");
							priceHandler.sendMessage(new Message());
							break;
						// 实物券
						case R.id.shiwujuan_rb:
							value_price_tv.setText(
									"￥" + entity.Ticket.CurrentMemPrice);
							value_title_tv.setText(
									entity.Ticket.CurrentMemPriceTitle);
							market_price_tv.setText(
									"市场价：" + entity.Ticket.MarketPrice + "元");
							priceHandler.sendMessage(new Message());
							break;
						}

					}
				});

	}

	/**
	 * 
	 * 商品详情
	 * 
	 */
	private Handler detailhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
						back(null);
					} else {
						entity = gson.fromJson(
								object.getString("ResultObj"),
								LyProductEntity.class);
						// entity is assigned just above, so getAddressHandler can later read
						// entity.OnSale.
						data.getProductAddress(entity.ProductId,
								getAddressHandler);
						// The price message is queued on this same main thread, so it runs after
						// loadData below has finished.
						priceHandler.sendMessage(new Message());
						loadData(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		}
	};

	/**
	 * 
	 * 获取商品地址
	 * 
	 */
	private Handler getAddressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// On success it replaces addressList. When the list is non-empty, the label
					// becomes Chongqing, and the entry named Chongqing sets stock and both
					// buttons: enabled only if both its IsCan and entity.OnSale are true. With no
					// such entry, the state loadData set stays.
					if (!object.getString("IsSuccess").equals("false")) {
						addressList = gson.fromJson(object.getString(
								"ResultObj"),
								new TypeToken<ArrayList<LyProductAddressEntity>>() {
								}.getType());
						if (addressList.size() > 0) {
							address_tv.setText("重庆");

							for (int i = 0; i < addressList.size(); i++) {
								if (addressList.get(i).Name.equals("重庆")) {
									if (addressList.get(i).IsCan && entity.OnSale) {
										ishave_tv.setText("有货");
										good_pay_ib.setBackgroundColor(
												Color.parseColor("#EE7621"));
										good_pay_ib.setClickable(true);

										good_pay_bt.setBackgroundColor(
												Color.parseColor("#EE4000"));
										good_pay_bt.setClickable(true);

									} else {
										ishave_tv.setText("无货");
										good_pay_ib.setBackgroundColor(
												Color.parseColor("#D9D9D9"));
										good_pay_ib.setClickable(false);

										good_pay_bt.setBackgroundColor(
												Color.parseColor("#CDC5BF"));
										good_pay_bt.setClickable(false);

									}
								}

							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		}
	};

	/**
	 * 
	 * 
	 * 加入收藏
	 * 
	 */
	private Handler addCollectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// On success it shows the filled star, red text and a confirmation, and sets
					// IsCollection so later taps show the already-collected notice.
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {
						LySingleWarnDialog dialog = new LySingleWarnDialog(
								LyGoodDetailActivity.this, "加入收藏成功！");
						Drawable drawable = getResources().getDrawable(
								R.drawable.star_important_img);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						collect_tv.setCompoundDrawables(null, drawable, null,
								null);
						collect_tv.setTextColor(
								getResources().getColor(R.color.red));
						dialog.show();
						entity.IsCollection = "true";

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		}
	};

	/**
	 * 
	 * 
	 * 加入购物车
	 * 
	 */
	private Handler addCartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {
						// The success dialog offers continue shopping or go to cart; the
						// go-to-cart click opens the home screen with "allorder" set to 2.
						LyContainWarnDialog dialog = new LyContainWarnDialog(
								LyGoodDetailActivity.this, "加入购物车成功！",
								"继续购物", "去购物车");
						dialog.show();
						dialog.setWarnClickListener(
								new LyContainWarnDialog.onWarnClickListener() {

									@Override
									public void onWarnClick() {
										Intent intent = new Intent(
												LyGoodDetailActivity.this,
												LyHomeActivity.class);
										intent.putExtra("allorder", 2);
										startActivity(intent);
									}
								});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		}
	};

	/**
	 * 
	 * 获取邮费
	 * 
	 */
	private Handler youfeihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// Builds a one-item order. The unit price follows the checked option, and
					// total is quantity times price: 2 × 19.9 gives 39.8. MailPaymentTotal is
					// added to that for totalprice and also passed on its own as postage.
					if (!object.getString("IsSuccess").equals("false")) {
						ArrayList<LyShopCartEntity> list = new ArrayList<LyShopCartEntity>();
						LyShopCartEntity cartEntity = new LyShopCartEntity();
						double total = Integer.valueOf(
								number_textview.getText().toString());
						switch (good_deital_rg.getCheckedRadioButtonId()) {
						case R.id.shiwu_rb:
							cartEntity.hasBuyTicket = "false";
							cartEntity.Price = Float
									.parseFloat(entity.ProductPrice);
							break;
						case R.id.shiwujuan_rb:
							cartEntity.hasBuyTicket = "true";
							cartEntity.Price = Float.parseFloat(
									entity.Ticket.CurrentMemPrice);
							break;
						}
						total = total * cartEntity.Price;
						cartEntity.Qty = Integer.valueOf(
								number_textview.getText().toString());
						cartEntity.Name = entity.ProductName;
						// Uses the first image as the item picture; with an empty Images list
						// get(0) throws and the catch below only prints it.
						cartEntity.Pic = entity.Images.get(0).Image;
						cartEntity.Id = entity.CommodityId;
						cartEntity.PID = entity.ProductId;
						list.add(cartEntity);
						Intent intent = new Intent(LyGoodDetailActivity.this,
								LyConfirmOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("list", list);
						// MailPaymentTotal is read twice, once as a parsed string and once through
						// getDouble.
						intent.putExtra("totalprice", Double.parseDouble(
								object.getString("MailPaymentTotal")) + total);
						intent.putExtra("postage",
								object.getDouble("MailPaymentTotal"));
						intent.putExtra("page", "goodDetail");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		}
	};

	/**
	 * 
	 * 
	 * 底部价格
	 * 
	 */
	private Handler priceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Total = quantity × unit price of the checked option, formatted with the inherited
			// df; for example price "12.5" and quantity 3 gives 37.5. The message content is
			// ignored, so an empty Message just triggers a recompute once entity has loaded.
			int number = Integer
					.valueOf(number_textview.getText().toString());
			switch (good_deital_rg.getCheckedRadioButtonId()) {
			// 实物
			case R.id.shiwu_rb:
				total_price_tv.setText("￥"
						+ df.format(Float.parseFloat(entity.ProductPrice)
								* number)
						+ "元");
				break;
			// 实物券
			case R.id.shiwujuan_rb:
				total_price_tv
						.setText("￥"
								+ df.format(number * Float.parseFloat(
										entity.Ticket.CurrentMemPrice))
								+ "元");
				break;
			}
		}
	};

	/**
	 * Runs on the main thread to apply the currentItem that ScrollTask chose, because the pager is
	 * a view.
	 */
	private Handler imagehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(currentItem);
		}

	};

	/**
	 * Runs on the scheduler thread and does nothing while images is unloaded. Otherwise it
	 * advances currentItem in a cycle, so with 3 images index 2 wraps to 0, then posts to
	 * imagehandler.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (pager) {
				List<ImageView> shown = images;
				if (shown == null || shown.isEmpty()) {
					return;
				}
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % shown.size();
				imagehandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	@Override
	public void onStart() {
		// First tick 1 second after start, then one every 3 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// shutdown stops future ticks; a message that was already posted may still move the pager.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		// Only ISLOGIN is handled. A non-null result intent triggers a fresh detail load, which
		// runs loadData again.
		switch (requestCode) {
		case ISLOGIN:
			if (resultIntent != null) {
				data.getProductDetail(Code, detailhandler);
			}
			break;
		}
	}

	/**
	 * Keeps currentItem and the indicator dots in step with the visible page, whether a swipe or
	 * ScrollTask changed it.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			synchronized (pager) {
				currentItem = position;
			}

			// The old dot is blurred before the new one is focused, so exactly one dot is
			// highlighted.
			dianImages.get(oldPosition).setBackgroundResource(
					R.drawable.cicle_banner_dian_blur);
			dianImages.get(position).setBackgroundResource(
					R.drawable.cicle_banner_dian_focus);

			oldPosition = position;
		}
	}

	/**
	 * The pages are the prebuilt ImageViews themselves: instantiateItem adds images[position] to
	 * the pager and returns it as the key, isViewFromObject compares by identity, and destroyItem
	 * removes the view.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(images.get(position));
			// 增加到容器,return一个和该View相对的object
			return images.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// 判断是否由对象生成界面
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Keeps no pager state across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
