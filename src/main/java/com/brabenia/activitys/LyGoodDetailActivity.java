/*
 * Displays one product fetched by the code passed in the intent and lets the user pick a quantity,
 * a delivery area, a purchase type and a SKU, then add the product to the cart or buy it now.
 * Every server reply arrives as a Handler message: Integer.MIN_VALUE carries the reply string in
 * obj, and Integer.MAX_VALUE means the request failed. detailHandler fills the views through
 * dealDetail and then requests the delivery areas and, where the product has attributes, its SKU
 * data. Add-to-cart and buy-now both re-fetch the detail to confirm the product is still on sale
 * before acting. Buy-now then brings the cart quantity in line with the chosen quantity and opens
 * the order page. A scheduled executor, live between onStart and onStop, advances the image
 * carousel every three seconds.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.dialogs.CdGoodSelectDialog;
import com.brabenia.dialogs.CdSingleWarnDialog;
import com.brabenia.dialogs.LyContainWarnDialog;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.Login;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.CollectServerData;
import com.brabenia.serverdatas.GoodDetailServerData;
import com.brabenia.serverdatas.ShopCartServerData;
import com.brabenia.umengshare.Share;
import com.brabenia.utils.DensityUtils;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.AttrPopupWindow;
import com.brabenia.widgets.CdActionBar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * initData reads views such as good_ratingbar and number_textview, so findViewById must have run
 * before it. All click handling is routed through the single onClick switch below.
 */
public class LyGoodDetailActivity extends CdBaseActivity implements
		View.OnClickListener {

	private CdActionBar actionBar;
	private LinearLayout good_layout;
	private RelativeLayout button_rl;
	private ViewPager pager;
	private LinearLayout pager_liner;
	private TextView good_name_tv;
	private TextView good_share_img, collect_tv;
	private TextView value_price_tv, value_title_tv, market_price_tv;
	private Button good_pay_ib;// 加入购物车
	private Button good_pay_bt;// 立即购买
	private RatingBar good_ratingbar;
	private RelativeLayout attribute_layout;
	private TextView flow_tx, ishave_tv;
	private TextView sales_tv, stock_tv;
	private View shiwujuan_line;
	private LinearLayout attr_line, kucun_layout;
	private RadioGroup good_deital_cao_rg;
	private Button miuns_bt, plus_bt;
	private EditText number_textview;
	private TextView address_tv;
	private TextView total_price_tv;
	private RelativeLayout introduce_relat_layout, pay_layout, austin_layout;


	/**
	 * Formats prices with exactly two decimals, so 12.5 becomes "12.50" and 88 becomes "88.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * One instance serves the detail, address and SKU requests and the on-sale rechecks; each
	 * request names its own reply handler.
	 */
	private GoodDetailServerData detaildata;
	/**
	 * Assigned in getShopIsShelves just before the cart read, because shopDataHandler later calls
	 * addCartAound or deleteCartAound on this same instance.
	 */
	private ShopCartServerData shopData;

	/**
	 * Holds the whole latest detail reply; the handlers below use local variables of the same
	 * name, so only detailHandler writes this field.
	 */
	private JSONObject jsonObject;
	/**
	 * Stays null until getAddressHandler stores a successful reply; until then a tap on the area
	 * text does nothing.
	 */
	private JSONArray addressArray;


	/**
	 * Bundle from the SKU popup's message 3. While it is non-null, dealDetail restores its "Count"
	 * and getAddressHandler restores its "Area" after the detail is reloaded.
	 */
	private Bundle ReBundle;

	/**
	 * Request code for the login screen; onActivityResult reloads the detail when this code
	 * returns with data.
	 */
	private final int ISLOGIN = 198;

	/**
	 * Product code from the intent extra "code"; it is used for detail requests whenever SKUCode
	 * is still "-1".
	 */
	private String Code = "";

	/**
	 * Shared by the carousel timer, which increments it, and the page listener, which sets it
	 * after a manual swipe.
	 */
	private int currentItem = 0; // 当前图片的索引号

	private List<ImageView> images;
	private List<View> dianImages;// 指示圆点
	private ScheduledExecutorService scheduledExecutorService;

	private AttrPopupWindow popupWindow;

	/**
	 * "-1" means no SKU has been picked. A non-default SKUId replaces CommodityId as the cart item
	 * id, and a non-default SKUCode replaces Code in detail requests.
	 */
	private String SKUId = "-1", SKUCode = "-1";

	/**
	 * Changed only by the area dialog, and passed to the attribute popup under the "Transfer" key.
	 */
	private Boolean Transfer = true;// 配送状态 true 可配送

	private Intent shopIntent = null;

	/**
	 * Holds the single entry built for buy-now. It is passed to the order page and cleared once
	 * that page has been started.
	 */
	ArrayList<LyShopCartEntity> list = new ArrayList<LyShopCartEntity>();

	/**
	 * Ids of items found in the cart reply. It is refilled on each buy-now.
	 */
	private List<String> shopIdList = new ArrayList<String>();

	/**
	 * Umeng social service shared by the share panel, the Share helper and the SSO callback in
	 * onActivityResult.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * The ResultObj of the latest successful detail reply. Prices, stock, ids, image list and the
	 * OnSale and IsCollection flags are read from it across the class.
	 */
	private JSONObject objectData;

	/**
	 * Set true by addShopCart so that addCartHandler skips the success dialog during buy-now. It
	 * is set back to false in getShopIsCanHandler once a plain add-to-cart request has been sent.
	 */
	private boolean isShopOrCart = false;// 立即购买流程中加入购物车时不弹提示
	
	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_gooddetail);
	}

	@Override
	protected void findViewById() {
		// The views that react to taps register this activity as their listener, which sends each
		// tap to the onClick switch.
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		good_layout = (LinearLayout) findViewById(R.id.good_layout);
		button_rl = (RelativeLayout) findViewById(R.id.button_rl);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager_liner = (LinearLayout) findViewById(R.id.pager_liner);

		good_name_tv = (TextView) findViewById(R.id.good_name_tv);
		good_share_img = (TextView) findViewById(R.id.good_share_img);
		good_share_img.setOnClickListener(this);
		collect_tv = (TextView) findViewById(R.id.collect_tv);
		collect_tv.setOnClickListener(this);
		value_price_tv = (TextView) findViewById(R.id.value_price_tv);
		value_title_tv = (TextView) findViewById(R.id.value_title_tv);
		market_price_tv = (TextView) findViewById(R.id.market_price_tv);
		good_pay_ib = (Button) findViewById(R.id.good_pay_ib);
		good_pay_ib.setOnClickListener(this);
		good_pay_bt = (Button) findViewById(R.id.good_pay_bt);
		good_pay_bt.setOnClickListener(this);
		good_ratingbar = (RatingBar) findViewById(R.id.good_ratingbar);
		attribute_layout = (RelativeLayout) findViewById(R.id.attribute_layout);
		attribute_layout.setOnClickListener(this);
		flow_tx = (TextView) findViewById(R.id.flow_tx);
		attr_line = (LinearLayout) findViewById(R.id.attr_line);
		sales_tv = (TextView) findViewById(R.id.sales_tv);
		stock_tv = (TextView) findViewById(R.id.stock_tv);
		shiwujuan_line = findViewById(R.id.shiwujuan_line);
		kucun_layout = (LinearLayout) findViewById(R.id.kucun_layout);
		good_deital_cao_rg = (RadioGroup) findViewById(R.id.good_deital_cao_rg);
		miuns_bt = (Button) findViewById(R.id.miuns_bt);
		miuns_bt.setOnClickListener(this);
		number_textview = (EditText) findViewById(R.id.number_textview);
		plus_bt = (Button) findViewById(R.id.plus_bt);
		plus_bt.setOnClickListener(this);
		address_tv = (TextView) findViewById(R.id.address_tv);
		address_tv.setOnClickListener(this);
		ishave_tv = (TextView) findViewById(R.id.ishave_tv);

		total_price_tv = (TextView) findViewById(R.id.total_price_tv);

		introduce_relat_layout = (RelativeLayout) findViewById(R.id.introduce_relat_layout);
		introduce_relat_layout.setOnClickListener(this);
		pay_layout = (RelativeLayout) findViewById(R.id.pay_layout);
		pay_layout.setOnClickListener(this);
		austin_layout = (RelativeLayout) findViewById(R.id.austin_layout);
		austin_layout.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The Share helper must exist before the first detail reply, because dealDetail calls
		// share.setShareContent.
		share = new Share(this, mController);
		share.setSharePlatform();
		Code = getIntent().getStringExtra("code");
		detaildata = new GoodDetailServerData(this);
		// The reply is handled by detailHandler, which fills the page and starts the address and
		// SKU requests.
		detaildata.getProductDetail(Code, detailHandler);
		// The rating is set to 5 here and nothing in the reply changes it.
		good_ratingbar.setRating(5);
		market_price_tv.getPaint().setFlags(16);

		// An empty field is first reset to "1" so the number can be parsed. On Done or Enter the
		// typed value is checked against CurrentStorage: with a storage of 5, typing 8 resets the
		// field to 1 and shows a warning, while typing 3 is kept. In both cases the total is
		// recomputed.
		number_textview
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (number_textview.getText().toString().trim()
								.isEmpty())
							number_textview.setText("1");
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							String numberTvString = number_textview.getText()
									.toString().trim();
							int numberTv = Integer.parseInt(numberTvString);
							if (numberTv > JSONUtils.get(objectData,
									"CurrentStorage", 0)) {
								number_textview.setText("1");
								hideSoftInput();
								showToast("超出购买最大数量");
								// The total is recomputed for the reset value of 1 as well, so it
								// never shows the rejected quantity.
								priceHandler.sendMessage(new Message());
								// Returning false leaves the action unconsumed after a rejection;
								// true at the success path consumes it.
								return false;
							}
							hideSoftInput();
							priceHandler.sendMessage(new Message());
							return true;
						}

						// Other editor actions only get the empty-field reset and are not
						// consumed.
						return false;
					}
				});

	}

	@Override
	protected void initActionBar() {

		actionBar.setTitle("商品详情");
		// The left button calls backView. The right button dims the window to alpha 0.5 and drops
		// the menu popup below the icon.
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
						// 弹出菜单时调暗背景
						WindowManager.LayoutParams params = getWindow().getAttributes();
						params.alpha = 0.5f;
						getWindow().setAttributes(params);

						LyPopwindow popwindow = new LyPopwindow(
								LyGoodDetailActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	/**
	 * Assigned in initData and used by dealDetail to set the share title, image and link.
	 */
	private Share share;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_share_img:
			// Limits the share panel to a fixed list of platforms and then opens it.
			mController.getConfig().setPlatforms(SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
					SHARE_MEDIA.TENCENT); // 设置分享列表
			mController.openShare(this, false);// 打开分享面板
			break;
		case R.id.collect_tv:
			// 添加收藏
			if (!JSONUtils.get(objectData, "IsCollection", false)) {
				CollectServerData dServerData = new CollectServerData(this);
				String commodityId = (String) JSONUtils.get(objectData,
						"CommodityId", "");
				dServerData.addCollection(commodityId, addCollectHandler);/* 添加收藏的回调接口 */
			} else {
				CdSingleWarnDialog dialog2 = new CdSingleWarnDialog(this,
						"您已经收藏过该商品！");
				dialog2.show();
			}
			break;
		case R.id.miuns_bt:
			// Decrements only above 1, so a count of 3 becomes 2. At 1 the minus button is made
			// unclickable, and a plus tap makes it clickable again.
			if (number_textview.getText().toString().trim().isEmpty())
				number_textview.setText("1");
			int number = Integer.valueOf(number_textview.getText().toString());
			if (number > 1) {
				number--;
				number_textview.setText(number + "");
				priceHandler.sendMessage(new Message());
			} else {
				miuns_bt.setClickable(false);
			}
			break;
		case R.id.plus_bt:
			if (number_textview.getText().toString().trim().isEmpty())
				number_textview.setText("1");
			int plusnumber = Integer.valueOf(number_textview.getText()
					.toString());
			miuns_bt.setClickable(true);
			// Increments only while below CurrentStorage: with a storage of 2, a count of 1
			// becomes 2, and the next tap shows the limit dialog instead.
			if (plusnumber < JSONUtils.get(objectData, "CurrentStorage", 0)) {
				plusnumber++;
				number_textview.setText(plusnumber + "");
				priceHandler.sendMessage(new Message());
			} else {
				CdSingleWarnDialog warnDialog = new CdSingleWarnDialog(this,
						"购买达到最大上限");
				warnDialog.show();
			}
			break;
		case R.id.address_tv:
			// Lists the stored area objects in a dialog. Picking one shows its Name and enables
			// both buy buttons only when that area's IsCan and the product's OnSale are both true;
			// Transfer records the result.
			ArrayList<JSONObject> addressList = new ArrayList<JSONObject>();
			if (addressArray == null)
				break;
			for (int i = 0; i < addressArray.length(); i++) {
				addressList.add(JSONUtils.getJsonObject(addressArray, i));
			}
			CdGoodSelectDialog selectDialog = new CdGoodSelectDialog(this,
					"选择配送区域", addressList);
			selectDialog.show();
			selectDialog.setOnItemClickListener(new CdGoodSelectDialog.OnItemClick() {
				@Override
				public void onItemClickListener(View view, int position) {
					address_tv.setText((String) JSONUtils.get(
							JSONUtils.getJsonObject(addressArray, position),
							"Name", ""));
					if (JSONUtils.get(
							JSONUtils.getJsonObject(addressArray, position),
							"IsCan", false)
							&& JSONUtils.get(objectData, "OnSale", false)) {
						ishave_tv.setText("有货");
						good_pay_ib.setBackgroundColor(Color
								.parseColor("#EE7621"));
						good_pay_ib.setClickable(true);
						good_pay_bt.setBackgroundColor(Color
								.parseColor("#EE4000"));
						good_pay_bt.setClickable(true);
						Transfer = true;
					} else {
						ishave_tv.setText("该地区暂不支持配送");
						good_pay_ib.setBackgroundColor(Color
								.parseColor("#D9D9D9"));
						good_pay_ib.setClickable(false);
						good_pay_bt.setBackgroundColor(Color
								.parseColor("#CDC5BF"));
						good_pay_bt.setClickable(false);
						Transfer = false;
					}
				}
			});
			break;
		case R.id.attribute_layout:
			// The bundle is rebuilt on each tap, so the popup always gets the current count, area,
			// OnSale and Transfer values along with SKUobject.
			getSKUbundle();
			initPop(v, SKUbundle);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.introduce_relat_layout:
			// The three info rows all open LyProductIntroduceActivity with a URL from the detail;
			// page 1, 2 or 3 tells it which of DetailURL, PayURL or SaleURL it received.
			Intent intent = new Intent(this, LyProductIntroduceActivity.class);
			intent.putExtra("url", (String) JSONUtils.get(objectData,
					"DetailURL", ""));
			intent.putExtra("page", 1);
			startActivity(intent);
			break;
		case R.id.pay_layout:
			intent = new Intent(this, LyProductIntroduceActivity.class);
			intent.putExtra("url", (String) JSONUtils
					.get(objectData, "PayURL", ""));
			intent.putExtra("page", 2);
			startActivity(intent);
			break;
		case R.id.austin_layout:
			intent = new Intent(this, LyProductIntroduceActivity.class);
			intent.putExtra("url", (String) JSONUtils.get(objectData,
					"SaleURL", ""));
			intent.putExtra("page", 3);
			startActivity(intent);
			break;
		case R.id.good_pay_ib:
			// When logged in, the detail is fetched again for the selected SKU code or the product
			// code, and getShopIsCanHandler adds to the cart only if the product is still on sale.
			// Otherwise the login screen is opened for result under ISLOGIN.
			if (Login.isLogin(this)) {
				// 先确认商品有没有下架，再加入购物车
				if (SKUCode.equals("-1")) {
					detaildata.getProductDetail(Code, getShopIsCanHandler);
				} else {
					detaildata.getProductDetail(SKUCode, getShopIsCanHandler);
				}
			} else {
				// 注册登录界面
				intent = new Intent(this, LyLoginActivity.class);
				startActivityForResult(intent, ISLOGIN);
			}
			break;
		case R.id.good_pay_bt:
			// Follows the same login and re-fetch path as add-to-cart, but the reply goes to
			// getShopIsShelves, which starts the buy-now flow.
			if (Login.isLogin(this)) {// 判断是否登录
				// 判断商品有没有下架
				if (SKUCode.equals("-1")) {
					detaildata.getProductDetail(Code, getShopIsShelves);
				} else {
					detaildata.getProductDetail(SKUCode, getShopIsShelves);
				}
			} else {
				// 注册登录界面
				intent = new Intent(this, LyLoginActivity.class);
				startActivityForResult(intent, ISLOGIN);
			}
			break;
		default:
			break;
		}
	}

	// 判断购物车
	private Handler getShopIsCanHandler = new Handler() {
		// The reply's OnSale is matched against the string "true". The cart item id is SKUId when
		// one was picked, otherwise CommodityId. The checked radio button sets the type: 0 for
		// shiwu_rb, 1 for shiwujuan_rb. With neither checked, no request is sent.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String result = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					if (((String) JSONUtils.get(
							JSONUtils.getJsonObject(jsonObject, "ResultObj"),
							"OnSale", "")).equals("true")) {
						int Total = Integer.valueOf(number_textview.getText()
								.toString());
						ShopCartServerData cartServerData = new ShopCartServerData(
								LyGoodDetailActivity.this);
						String ID = "";
						if (!SKUId.equals("-1")) {
							ID = SKUId;
						} else {
							ID = (String) JSONUtils.get(objectData,
									"CommodityId", "");// 商品id
						}
						switch (good_deital_cao_rg.getCheckedRadioButtonId()) {
						case R.id.shiwu_rb:
							cartServerData.addCartData((String) JSONUtils.get(objectData, "ProductId", ""),
									ID, Total, 0, addCartHandler);
							break;
						case R.id.shiwujuan_rb:
							cartServerData.addCartData((String) JSONUtils.get(objectData, "ProductId", ""),
									ID, Total, 1, addCartHandler);
							break;
						default:
							break;
						}
						// Clearing the flag here means addCartHandler will show the success dialog
						// for this request.
						isShopOrCart = false;
					} else {
						// An off-shelf product gets a marker appended to its name, and both buy
						// buttons are greyed out and made unclickable.
						good_name_tv.setText(Html.fromHtml(((String) JSONUtils.get(JSONUtils.getJsonObject(jsonObject, "ResultObj"),
								"ProductName", "")) + "<font color='#FF0000'>[已下架]<font>"));
						good_pay_ib.setBackgroundColor(Color
								.parseColor("#D9D9D9"));
						good_pay_ib.setClickable(false);
						good_pay_bt.setBackgroundColor(Color
								.parseColor("#CDC5BF"));
						good_pay_bt.setClickable(false);
						showToast("该商品已下架,无法购买,请选择其他商品");
					}
				} else {
					// A failed reply hides the page content and the button bar, just as a failed
					// initial load does.
					showToast(JSONUtils.get(jsonObject, "Info", "获取失败"));
					button_rl.setVisibility(View.GONE);
					good_layout.setVisibility(View.GONE);
				}
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast("网络超时,请稍候..");
				break;
			default:
				break;
			}
		};
	};

	// 确定商品下架没有
	private Handler getShopIsShelves = new Handler() {
		// When the product is on sale, builds the single entry for the order page. Its price is
		// ProductPrice for shiwu_rb or Ticket.CurrentMemPrice for shiwujuan_rb, and it also
		// carries the quantity, name, first image, item id and product id. The cart is then read
		// and the reply goes to shopDataHandler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String result = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					if (((String) JSONUtils.get(
							JSONUtils.getJsonObject(jsonObject, "ResultObj"),
							"OnSale", "")).equals("true")) {
						// 添加到list里
						LyShopCartEntity cartEntity = new LyShopCartEntity();
						switch (good_deital_cao_rg.getCheckedRadioButtonId()) {
						case R.id.shiwu_rb:// 判断购买商品类型
							cartEntity.setHasBuyTicket(false);
							cartEntity.setPrice(JSONUtils.get(objectData,
									"ProductPrice", Double.valueOf(0)));// 1.商品价格
							break;
						case R.id.shiwujuan_rb:// 判断购买商品类型
							cartEntity.setHasBuyTicket(true);
							cartEntity.setPrice(JSONUtils.get(JSONUtils
									.getJsonObject(objectData, "Ticket"),
									"CurrentMemPrice", Double.valueOf(0)));// 1.商品价格
							break;
						default:
							break;
						}
						cartEntity.setQty(Integer.valueOf(number_textview
								.getText().toString()));// 2.商品数量
						cartEntity.setName((String) JSONUtils.get(objectData,
								"ProductName", ""));// 3.商品名称
						cartEntity.setPic((String) JSONUtils.get(JSONUtils
								.getJsonObject(JSONUtils.getJsonArray(
										objectData, "Images"), 0), "Image", ""));// 4.商品图片
						if (!SKUId.equals("-1")) {
							cartEntity.setId(SKUId);// 商品id
						} else {
							cartEntity.setId((String) JSONUtils.get(objectData,
									"CommodityId", ""));// 商品id
						}
						cartEntity.setPID((String) JSONUtils.get(objectData,
								"ProductId", ""));// 商品id
						// Clearing first keeps the list at exactly one entry, even after an
						// earlier buy-now that did not finish.
						list.clear();
						list.add(cartEntity);

						// Must be assigned before the cart read, because shopDataHandler uses this
						// same instance to adjust quantities.
						shopData = new ShopCartServerData(
								LyGoodDetailActivity.this);
						shopData.getCartData(shopDataHandler);
					} else {
						good_name_tv.setText(Html.fromHtml(((String) JSONUtils.get(JSONUtils.getJsonObject(jsonObject, "ResultObj"),
								"ProductName", "")) + "<font color='#FF0000'>[已下架]<font>"));
						good_pay_ib.setBackgroundColor(Color
								.parseColor("#D9D9D9"));
						good_pay_ib.setClickable(false);
						good_pay_bt.setBackgroundColor(Color
								.parseColor("#CDC5BF"));
						good_pay_bt.setClickable(false);
						showToast("该商品已下架,无法购买,请选择其他商品");
					}
				} else {
					showToast(JSONUtils.get(jsonObject, "Info", "获取失败"));
					button_rl.setVisibility(View.GONE);
					good_layout.setVisibility(View.GONE);
				}
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast("网络超时,请稍候..");
				break;
			default:
				break;
			}
		};
	};

	private Bundle SKUbundle;

	/**
	 * Snapshots the current count, area text, OnSale and Transfer into a new Bundle, keeps it in
	 * SKUbundle and returns it for initPop.
	 */
	private Bundle getSKUbundle() {
		SKUbundle = new Bundle();
		SKUbundle.putString("Count", number_textview.getText().toString());
		SKUbundle.putString("Area", address_tv.getText().toString());
		SKUbundle.putBoolean("onSale",
				JSONUtils.get(objectData, "OnSale", false));
		SKUbundle.putBoolean("Transfer", Transfer);
		return SKUbundle;
	}

	/**
	 * The attribute list is passed as null. The window is dimmed to alpha 0.5 while the popup is
	 * open, and the dismiss listener restores it to 1.
	 */
	private void initPop(View view, Bundle bundle) {
		List<String> attributeEntity = null;
		popupWindow = new AttrPopupWindow(this, SKUobject, attributeEntity, getSKUIdHandler, bundle);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Handles the first load and every reload after a login or a SKU switch. On success,
	 * objectData is stored before the address request and the total refresh, both of which read
	 * it.
	 */
	private Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String result = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(result);
				LyGoodDetailActivity.this.jsonObject = jsonObject;
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					button_rl.setVisibility(View.VISIBLE);
					good_layout.setVisibility(View.VISIBLE);
					objectData = JSONUtils.getJsonObject(jsonObject, "ResultObj");
					dealDetail(JSONUtils.getJsonObject(jsonObject, "ResultObj"));
					detaildata.getProductAddress(
							(String) JSONUtils.get(objectData, "ProductId", ""),
							getAddressHandler);
					// The message is queued behind the current one, so the total is computed after
					// dealDetail has set the restored count and the new prices.
					priceHandler.sendMessage(new Message());
				} else {
					showToast(JSONUtils.get(jsonObject, "Info", "获取失败"));
					button_rl.setVisibility(View.GONE);
					good_layout.setVisibility(View.GONE);
				}
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				// A network failure hides the content, so the page never shows partial data.
				showToast(LyGoodDetailActivity.this.getResources().getString(
						R.string.failer));
				button_rl.setVisibility(View.GONE);
				good_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stays null until a SKU reply succeeds; it is passed as is to AttrPopupWindow.
	 */
	private JSONObject SKUobject;
	/**
	 * A network failure hides the attribute row and its divider. A reply with IsSuccess false only
	 * shows its Info text.
	 */
	private Handler SKUHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String result = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					SKUobject = JSONUtils.getJsonObject(jsonObject, "ResultObj");
				} else {
					showToast(JSONUtils.get(jsonObject, "Info", "获取失败"));
				}
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast(LyGoodDetailActivity.this.getResources().getString(
						R.string.failer));
				attribute_layout.setVisibility(View.GONE);
				attr_line.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * On success, switches the collect view to the same icon, colour and text that dealDetail uses
	 * when IsCollection is true.
	 */
	private Handler addCollectHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String result = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					CdSingleWarnDialog dialog = new CdSingleWarnDialog(
							LyGoodDetailActivity.this, "加入收藏成功！");
					Drawable drawable = getResources().getDrawable(
							R.drawable.star_important_img);
					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					collect_tv.setCompoundDrawables(null, drawable, null, null);
					collect_tv.setTextColor(getResources().getColor(R.color.red));
					collect_tv.setText("已收藏");
					dialog.show();
				} else {
					showToast(JSONUtils.get(jsonObject, "Info", "获取失败"));
				}
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast(LyGoodDetailActivity.this.getResources().getString(
						R.string.failer));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives messages from the attribute popup. Cases 1 and 2 store the picked SKU id and then
	 * trigger the buy-now or add-to-cart button, so the same login and on-sale checks run. Case 2
	 * also closes the popup.
	 */
	private Handler getSKUIdHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 属性弹窗选定规格后立即购买
				SKUId = msg.obj.toString();
				findViewById(R.id.good_pay_bt).performClick();
				break;
			case 2:// 属性弹窗选定规格后加入购物车
				SKUId = msg.obj.toString();
				findViewById(R.id.good_pay_ib).performClick();
				popupWindow.dismiss();
				break;
			case 3:// 切换规格后按新的商品编码重新加载详情
				// Case 3 keeps the popup's bundle and takes its "CODE" as SKUCode. The detail is
				// reloaded for that code, which rebuilds the page and restores the count and area
				// from the bundle.
				ReBundle = msg.getData();
				if (ReBundle != null)
					SKUCode = ReBundle.getString("CODE");
				if (!SKUCode.equals("-1")) {
					detaildata.getProductDetail(SKUCode, detailHandler);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * On success, stores the areas. If any exist, the area text becomes the popup's "Area" or a
	 * default area name, and the entry whose Name matches that text sets the stock message and the
	 * buy buttons, as in the area dialog.
	 */
	private Handler getAddressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String result = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					addressArray = JSONUtils.getJsonArray(jsonObject,
							"ResultObj");
					if (addressArray.length() > 0) {

						if (ReBundle != null) {
							address_tv.setText(ReBundle.getString("Area"));
						} else {
							address_tv.setText("重庆");
						}

						for (int i = 0; i < addressArray.length(); i++) {
							JSONObject itemObject = JSONUtils.getJsonObject(
									addressArray, i);
							if (((String) JSONUtils.get(itemObject, "Name", ""))
									.equals(address_tv.getText())) {
								if (JSONUtils.get(itemObject, "IsCan", false)
										&& JSONUtils.get(objectData, "OnSale",
												false)) {
									ishave_tv.setText("有货");
									good_pay_ib
											.setBackgroundColor(Color
													.parseColor("#EE7621"));
									good_pay_ib.setClickable(true);
									good_pay_bt.setBackgroundColor(Color
											.parseColor("#EE4000"));
									good_pay_bt.setClickable(true);
								} else {
									ishave_tv.setText("该地区暂不支持配送");
									good_pay_ib
											.setBackgroundColor(Color
													.parseColor("#D9D9D9"));
									good_pay_ib.setClickable(false);
									good_pay_bt.setBackgroundColor(Color
											.parseColor("#CDC5BF"));
									good_pay_bt.setClickable(false);
								}
							}
						}
					}
				}

				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast(LyGoodDetailActivity.this.getResources().getString(
						R.string.failer));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The success dialog appears only outside the buy-now flow. Its second button opens the home
	 * activity with allorder set to 2.
	 */
	private Handler addCartHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String result = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					if (!isShopOrCart) {
						LyContainWarnDialog dialog = new LyContainWarnDialog(
								LyGoodDetailActivity.this, "加入购物车成功！", "继续购物",
								"去购物车");
						dialog.show();
						dialog.setWarnClickListener(new LyContainWarnDialog.onWarnClickListener() {
							@Override
							public void onWarnClick() {
								// 跳转到购物车
								Intent intent = new Intent(
										LyGoodDetailActivity.this,
										LyHomeActivity.class);
								intent.putExtra("allorder", 2);
								startActivity(intent);
							}
						});
					}
				} else {
					showToast(JSONUtils.get(jsonObject, "Info", "加入购物车失败"));
				}
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast(LyGoodDetailActivity.this.getResources().getString(
						R.string.failer));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Rebuilds everything that depends on one detail object: share content, carousel, sale state,
	 * collect state, prices, counts, the ticket section and the SKU row. It also installs a radio
	 * listener that keeps obj for later price switches.
	 */
	private void dealDetail(final JSONObject obj) {
		// The share link is the product's wap URL with the InviteCode from preference appended as
		// a query parameter.
		share.setShareContent(
				"示例商城",
				JSONUtils.get(obj, "ProductName", ""),
				JSONUtils.get(
						JSONUtils.getJsonObject(
								JSONUtils.getJsonArray(obj, "Images"), 0),
						"Image", ""),
				(String) JSONUtils.get(obj, "ProductDetailWapURL", "")+ "&InviteCode="+preference.getString("InviteCode"));

		images = new ArrayList<ImageView>();// 创建轮播图集合
		dianImages = new ArrayList<View>();
		// Removing the old dots first keeps a reload after a SKU switch from stacking a second set
		// of indicators.
		pager_liner.removeAllViews();
		JSONArray Images = JSONUtils.getJsonArray(obj, "Images");
		for (int i = 0; i < Images.length(); i++) {
			JSONObject item = JSONUtils.getJsonObject(Images, i);
			// Each image gets an ImageView filled by the application's image loader, plus a 10dp
			// square dot with a 3dp left margin; only the first dot starts in the focused style.
			ImageView imageView = new ImageView(this);// 创建轮播图
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			images.add(imageView);

			application.getImageLoader().displayImage(
					JSONUtils.get(item, "Image", ""),// 图片url
					imageView,
					application
							.getDisplayImageOptions(false));
			// 给点设置图片内容
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtils.dp2px(this, 10),
					DensityUtils.dp2px(this, 10));
			params.setMargins(DensityUtils.dp2px(this, 3), 0, 0, 0);
			view.setLayoutParams(params);
			if (i == 0)
				view.setBackgroundResource(R.drawable.cicle_banner_dian_focus);// 默认选中第一张图片
			else
				view.setBackgroundResource(R.drawable.cicle_banner_dian_blur);
			dianImages.add(view);
			pager_liner.addView(view);
		}
		// The adapter reads the images field, so the list must be complete before it is set. A
		// fresh page listener also resets its oldPosition to 0, in line with the new dots.
		pager.setAdapter(new MyAdapter());// 设置填充图片的适配器
		pager.setOnPageChangeListener(new MyPageChangeListener());// 设置页面监听
		String title;
		// When OnSale is false, the buy buttons, the quantity buttons and the area picker are all
		// made unclickable, and the stock text shows out of stock.
		if (JSONUtils.get(obj, "OnSale", false)) {
			good_pay_ib.setBackgroundColor(getResources().getColor(
					R.color.onsale_true_1));
			good_pay_ib.setClickable(true);
			good_pay_bt.setBackgroundColor(getResources().getColor(
					R.color.onsale_true_2));
			good_pay_bt.setClickable(true);
			title = JSONUtils.get(obj, "ProductName", "");
			miuns_bt.setClickable(true);
			plus_bt.setClickable(true);
			address_tv.setClickable(true);
		} else {
			good_pay_ib.setBackgroundColor(getResources().getColor(
					R.color.background));
			good_pay_ib.setClickable(false);
			good_pay_bt.setBackgroundColor(getResources().getColor(
					R.color.nopressed_bg));
			good_pay_bt.setClickable(false);
			title = (String) JSONUtils.get(obj, "ProductName", "")
					+ "<font color='#FF0000'>[已下架]<font>";
			miuns_bt.setClickable(false);
			plus_bt.setClickable(false);
			address_tv.setClickable(false);
			ishave_tv.setText("无货");
		}
		// 用Html.fromHtml()函数，来把含有html代码的字符串转换为html样式。
		good_name_tv.setText(Html.fromHtml(title));
		if (JSONUtils.get(obj, "IsCollection", false)) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.star_important_img);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			collect_tv.setCompoundDrawables(null, drawable, null, null);

			collect_tv.setTextColor(getResources().getColor(R.color.red));
			collect_tv.setText("已收藏");
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.star_unimportant_img);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			collect_tv.setCompoundDrawables(null, drawable, null, null);

			collect_tv.setTextColor(getResources()
					.getColor(R.color.black));
		}

		// An unset ProductPrice defaults to 0 and shows as "￥0.00".
		value_price_tv.setText("￥" + (df.format(JSONUtils.get(obj,
				"ProductPrice", Double.valueOf(0)))));
		value_title_tv.setText(JSONUtils.get(obj, "ProductPriceTitle", ""));
		market_price_tv.setText("市场价："
				+ (df.format(JSONUtils.get(obj, "ProductMarketPrice",
						Double.valueOf(0)))) + "元");
		String sales = "已售出<font color='#FF0000'>"
				+ (String) JSONUtils.get(obj, "SaleCounts", "0") + "</font>"
				+ "件";
		sales_tv.setText(Html.fromHtml(sales));// 显示销量
		// Shows CurrentStorage read as text; the plus and editor checks read the same key as a
		// number.
		stock_tv.setText(JSONUtils.get(obj, "CurrentStorage", "0") + "件");
		// After a SKU switch, the quantity chosen before the switch is carried over.
		if (ReBundle != null) {
			number_textview.setText(ReBundle.getString("Count"));// 数量
		}

		// kucun_layout and its divider are shown only when Ticket.HasTicket is true.
		if (JSONUtils.get(JSONUtils.getJsonObject(obj, "Ticket"), "HasTicket",
				false)) {
			kucun_layout.setVisibility(View.VISIBLE);
			shiwujuan_line.setVisibility(View.VISIBLE);
		} else {
			kucun_layout.setVisibility(View.GONE);
			shiwujuan_line.setVisibility(View.GONE);
		}

		// Products with SKU attributes show the preselected values and request the SKU data that
		// the attribute popup needs. Otherwise the row is hidden and no SKU request is made.
		if (JSONUtils.get(obj, "IsHaveSkuAttrs", false)) {
			attribute_layout.setVisibility(View.VISIBLE);
			attr_line.setVisibility(View.VISIBLE);
			String defaultSKU = JSONUtils.get(obj, "ChoosedSkuValues", "");
			flow_tx.setText("已选择" + defaultSKU);
			String CommodityId = JSONUtils.get(obj, "CommodityId", "");
			String ProductId = JSONUtils.get(obj, "ProductId", "");// 商品id
			detaildata.getProductSKU(CommodityId, ProductId, SKUHandler);
		} else {
			attribute_layout.setVisibility(View.GONE);
			attr_line.setVisibility(View.GONE);
		}
		// Switching type swaps the shown price, title and market price between the top-level
		// fields and those under Ticket, then recomputes the total.
		good_deital_cao_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.shiwu_rb:
							value_price_tv.setText("￥"
									+ (df.format(JSONUtils.get(obj,
											"ProductPrice", 0))));
							value_title_tv.setText(JSONUtils.get(obj,
									"ProductPriceTitle", ""));
							market_price_tv.setText("市场价："
									+ (df.format(JSONUtils.get(obj,
											"ProductMarketPrice", 0))) + "元");
							priceHandler.sendMessage(new Message());
							break;
						case R.id.shiwujuan_rb:
							value_price_tv.setText("￥"
									+ (df.format(JSONUtils.get(JSONUtils
											.getJsonObject(obj, "Ticket"),
											"CurrentMemPrice", 0))));
							value_title_tv.setText(JSONUtils.get(
									JSONUtils.getJsonObject(obj, "Ticket"),
									"CurrentMemPriceTitle", ""));
							market_price_tv.setText("市场价："
									+ (df.format(JSONUtils.get(JSONUtils
											.getJsonObject(obj, "Ticket"),
											"MarketPrice", 0))) + "元");
							priceHandler.sendMessage(new Message());
							break;
						default:
							break;
						}
					}
				});

		// Moves focus to the pager when the detail is shown.
		pager.setFocusable(true);
		pager.setFocusableInTouchMode(true);
		pager.requestFocus();
	}

	/**
	 * Runs on the main thread for the timer. It advances and wraps around, so with 3 images an
	 * index of 2 goes to 0. An empty or missing list is skipped.
	 */
	private Handler imagehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (images == null || images.isEmpty())
				return;
			currentItem = (currentItem + 1) % images.size();
			pager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	/**
	 * Total = quantity × unit price for the checked type. For example, 3 × 12.5 shows "￥37.50元".
	 * With no type checked, the total text is left unchanged.
	 */
	private Handler priceHandler = new Handler() {
		public void handleMessage(Message msg) {
			int number = Integer
					.valueOf(number_textview.getText().toString());
			switch (good_deital_cao_rg.getCheckedRadioButtonId()) {
			case R.id.shiwu_rb:
				total_price_tv.setText("￥"
						+ df.format(JSONUtils.get(objectData, "ProductPrice",
								Double.valueOf(0))
								* number) + "元");
				break;
			case R.id.shiwujuan_rb:
				total_price_tv.setText("￥"
						+ df.format(number
								* JSONUtils
										.get(JSONUtils.getJsonObject(
												objectData, "Ticket"),
												"CurrentMemPrice",
												Double.valueOf(0)))
						+ "元");
				break;
			default:
				break;
			}

		};

	};

	/**
	 * Sends the add request with the type from the checked radio button, then starts the order
	 * page with the one-entry list right away; the add reply arrives later in addCartHandler.
	 * isShopOrCart is set so that reply shows no dialog.
	 */
	private void addShopCart(String Id) {
		int Total = Integer.valueOf(number_textview.getText().toString());
		ShopCartServerData cartServerData = new ShopCartServerData(
				LyGoodDetailActivity.this);
		switch (good_deital_cao_rg.getCheckedRadioButtonId()) {
		case R.id.shiwu_rb:
			cartServerData.addCartData((String) JSONUtils.get(objectData, "ProductId", ""),
					Id, Total, 0, addCartHandler);
			break;
		case R.id.shiwujuan_rb:
			cartServerData.addCartData((String) JSONUtils.get(objectData, "ProductId", ""),
					Id, Total, 1, addCartHandler);
			break;
		default:
			break;
		}
		Bundle bundle = new Bundle();
		shopIntent = new Intent(this, LyOrderActivity.class);
		bundle.putSerializable("list", list);
		shopIntent.putExtra("page", "goodDetail");
		shopIntent.putExtras(bundle);
		startActivity(shopIntent);
		isShopOrCart = true;
	}

	/**
	 * Reconciles the cart with the buy-now choice. A PaymentTotal of "0" counts as an empty cart,
	 * so the item is simply added. Otherwise, when the chosen id is already in the cart, its
	 * quantity is matched: with 2 in the cart, choosing 5 adds 3, choosing 1 removes 1, and
	 * choosing 2 opens the order page directly.
	 */
	private Handler shopDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject shopObject;
			String shopId = null;
			String shopPid = null;
			int shopNumber = 1;
			String number = null;
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				String reslut = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					shopObject = JSONUtils.getJsonObject(jsonObject,
							"ResultObj");
					number = JSONUtils.get(shopObject, "PaymentTotal", "");
					String ID = "";
					if (!SKUId.equals("-1")) {
						ID = SKUId;
					} else {
						ID = (String) JSONUtils.get(objectData,
								"CommodityId", "");// 商品id
					}
					if (number.equals("0")) {
						addShopCart(ID);
						// The list is cleared only after addShopCart has started the order page
						// with it.
						list.clear();
					} else {// 说明购物车有东西了
						JSONArray array = JSONUtils.getJsonArray(shopObject, "items");
						// Refilled from this reply alone, so ids from an earlier buy-now cannot
						// cause a false match.
						shopIdList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObject = JSONUtils.getJsonObject(array, i);
							String Id = null;
							Id = (String) JSONUtils.get(itemObject, "Id", "");
							shopIdList.add(Id);							
						}
						// 购物车里已有该商品时，先把数量调成所选数量再跳转到订单页
						if (shopIdList.contains(ID)) {
							int numbers = Integer.valueOf(number_textview
									.getText().toString());// 该用户选着的数量
							// Takes Qty, Id and PID from the first cart item whose Id equals the
							// chosen id; shopNumber keeps its default of 1 if none matches.
							for (int z = 0; z < array.length(); z++) {
								JSONObject jsonObject2 = JSONUtils.getJsonObject(array, z);
								String Id = (String) JSONUtils.get(jsonObject2, "Id", "");
								if (Id.equals(ID)) {
									shopNumber = (int) JSONUtils.get(
											jsonObject2, "Qty", 0);
									shopId = (String) JSONUtils.get(
											jsonObject2, "Id", "");
									shopPid = (String) JSONUtils.get(
											jsonObject2, "PID", "");
									break;
								}
							}
							if (numbers == shopNumber) {
								Bundle bundle = new Bundle();
								shopIntent = new Intent(
										LyGoodDetailActivity.this,
										LyOrderActivity.class);
								bundle.putSerializable("list", list);
								shopIntent.putExtra("page", "goodDetail");
								shopIntent.putExtras(bundle);
								startActivity(shopIntent);
								list.clear();
							} else if (numbers > shopNumber) {
								int count = numbers - shopNumber;
								switch (good_deital_cao_rg
										.getCheckedRadioButtonId()) {
								case R.id.shiwu_rb:
									shopData.addCartAound(shopPid, shopId,
											count, 0, addShopCount);
									break;
								case R.id.shiwujuan_rb:
									shopData.addCartAound(shopPid, shopId,
											count, 1, addShopCount);
									break;
								default:
									break;
								}
							} else if (numbers < shopNumber) {
								// 减去
								int count = shopNumber - numbers;
								shopData.deleteCartAound(shopPid, shopId,
										count, deleteShopCount);
							}
						} else {
							addShopCart(ID);
							list.clear();
						}
					}
				} else {
					// A reply with IsSuccess false gets the same timeout message as a network
					// failure.
					showToast("网络超时,请稍候..");
				}
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast("网络超时,请稍候..");
				break;
			default:
				break;
			}
		};
	};

	// 判断购物车去掉
	private Handler deleteShopCount = new Handler() {
		// Called after the cart quantity has been lowered. A success code alone is enough to open
		// the order page with the list, which is then cleared.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				Bundle bundle = new Bundle();
				shopIntent = new Intent(LyGoodDetailActivity.this,
						LyOrderActivity.class);
				bundle.putSerializable("list", list);
				shopIntent.putExtra("page", "goodDetail");
				shopIntent.putExtras(bundle);
				startActivity(shopIntent);
				list.clear();
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast("网络超时,请稍候..");
				break;
			default:
				break;
			}
		};
	};

	// 判断购物车加
	private Handler addShopCount = new Handler() {
		// Called after the cart quantity has been raised. It opens the order page with the list
		// and clears it, just as deleteShopCount does.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:// 如果请求成功返回
				Bundle bundle = new Bundle();
				shopIntent = new Intent(LyGoodDetailActivity.this,
						LyOrderActivity.class);
				bundle.putSerializable("list", list);
				shopIntent.putExtra("page", "goodDetail");
				shopIntent.putExtras(bundle);
				startActivity(shopIntent);
				list.clear();
				break;
			case Integer.MAX_VALUE:// 如果请求失败返回
				showToast("网络超时,请稍候..");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onStart() {
		// A new executor is created on each start, because onStop shuts the previous one down. The
		// first tick comes after 1 second, then every 3 seconds.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 当activity显示出来后，每三秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// 切换当前显示的图片
	private class ScrollTask implements Runnable {

		/**
		 * Runs on the executor thread and only posts to imagehandler, which performs the page
		 * switch on the main thread.
		 */
		public void run() {
			synchronized (pager) {
				System.out.println("currentItem: " + currentItem);
				imagehandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	@Override
	public void onStop() {
		// Stops the timer while the activity is hidden; onStart creates a fresh one.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Serves the current images list directly. Each ImageView is both the page view and its key,
	 * so isViewFromObject is an identity check.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return images.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(images.get(position));
			return images.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter keeps no state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to Umeng's SSO handler first, so share logins finish whatever the
		// request code is.
		super.onActivityResult(requestCode, resultCode, data);
		// 使用SSO授权必须添加如下代码
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case ISLOGIN:// 登录返回执行
			// A login that returns data reloads the detail by the product code, so login-dependent
			// fields such as IsCollection are refreshed.
			if (data != null) {
				detaildata.getProductDetail(Code, detailHandler);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps currentItem equal to the visible page, so automatic scrolling continues from a manual
	 * swipe. It also moves the focused dot from the old page to the new one.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0 to match dealDetail, which focuses the first dot.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dianImages.get(oldPosition).setBackgroundResource(
					R.drawable.cicle_banner_dian_blur);
			dianImages.get(position).setBackgroundResource(
					R.drawable.cicle_banner_dian_focus);

			oldPosition = position;

		}

	}
}
