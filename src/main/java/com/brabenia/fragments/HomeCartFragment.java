/*
 * Drives the shopping-cart tab. It shows one of three layouts (not logged in, empty cart, or item
 * list), loads the cart through ShopCartServerData into the shared list, and backs the adapter
 * with that same list. Row actions reach the fragment through onWhichButtonClickListener and
 * adapterHandler, and quantity changes and deletions are sent to the server. Every response
 * handler reloads the whole cart on success, so the list is rebuilt from server data and never
 * edited locally. The displayed total is recomputed through orderHandler from the selected,
 * buyable items, and a popup menu rebuilt on each resume hands navigation to the host activity.
 */
package com.brabenia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brabenia.activitys.LyCashBookActivity;
import com.brabenia.activitys.LyGoodDetailActivity;
import com.brabenia.activitys.LyLoginActivity;
import com.brabenia.activitys.LyMyCollectActivity;
import com.brabenia.activitys.LyOrderActivity;
import com.brabenia.adapters.LyShopCartAdapter;
import com.brabenia.base.CdBaseFragment;
import com.brabenia.dialogs.CdWarnDialog;
import com.brabenia.dialogs.CdWarnDialog.onWarnCancleClickListener;
import com.brabenia.dialogs.CdWarnDialog.onWarnClickListener;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.interfaces.FragmentCallback;
import com.brabenia.interfaces.OnWhichClick;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.Login;
import com.brabenia.serverdatas.ShopCartServerData;
import com.brabenia.utils.DensityUtils;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCartFragment extends CdBaseFragment implements OnClickListener, OnWhichClick {

	private LinearLayout cartnoshop; // 暂无商品布局
	private LinearLayout cartnologin; // 未登录布局
	private Button cart_shop_bt;
	private Button cart_login_bt; // 立即登录
	private ListView cart_listview;
	private LinearLayout cartlogin; // 有内容布局
	private Button cart_day_bt; // 结算
	private CheckBox cart_cb;
	private TextView cart_all_tv;
	private ShopCartServerData data; // 购物车加载
	/**
	 * Same instance the adapter holds, so changes here show after notifyDataSetChanged; an item's
	 * state 1 means selected and 0 means not.
	 */
	private ArrayList<LyShopCartEntity> list;
	private Button cart_souye_bt; // 返回首页
	private Button cart_center_bt; // 我的收藏
	private LyShopCartAdapter adapter;
	private FragmentCallback callback;
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private final int CART_LOGIN = 608; // 登录
	private CdActionBar actionBar;
	/**
	 * Null until the first onResume builds it, so the action-bar menu button does nothing before
	 * then.
	 */
	private PopupWindow popupWindow;
	private TextView pop_cart_tv;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_cart;
	}

	/**
	 * Binds the view fields and routes the four cart buttons to onClick; initData relies on
	 * cart_listview and cart_cb being set here.
	 */
	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		cart_souye_bt = (Button) findViewById(R.id.cart_souye_bt);
		cart_souye_bt.setOnClickListener(this);
		cart_center_bt = (Button) findViewById(R.id.cart_center_bt);
		cart_center_bt.setOnClickListener(this);
		cartnoshop = (LinearLayout) findViewById(R.id.cartnoshop);
		cartnologin = (LinearLayout) findViewById(R.id.cartnologin);
		cart_shop_bt = (Button) findViewById(R.id.cart_shop_bt);
		cart_shop_bt.setOnClickListener(this);
		cart_login_bt = (Button) findViewById(R.id.cart_login_bt);
		cart_login_bt.setOnClickListener(this);
		cart_listview = (ListView) findViewById(R.id.cart_listview);
		cartlogin = (LinearLayout) findViewById(R.id.cartlogin);
		cart_cb = (CheckBox) findViewById(R.id.cart_cb);
		cart_all_tv = (TextView) findViewById(R.id.cart_all_tv);
		cart_day_bt = (Button) findViewById(R.id.cart_day_bt);
		cart_day_bt.setOnClickListener(this);
	}

	/**
	 * Creates the loader, the list and its adapter, then wires select-all and picks the starting
	 * layout.
	 */
	@Override
	protected void initData() {
		data = new ShopCartServerData(getActivity());
		list = new ArrayList<LyShopCartEntity>();
		adapter = new LyShopCartAdapter(getActivity(), list, adapterHandler);
		cart_listview.setAdapter(adapter);
		adapter.setOnWhichClickListener(this);
		// 全选

		cart_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked already holds the state this click produced, and that state is copied
				// to every item; for example, checking it with three items sets all three states
				// to 1, then the rows are redrawn and a message to orderHandler recomputes the
				// total.
				if (cart_cb.isChecked()) {
					cart_cb.setChecked(true);
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setState(1);
					}
				} else {
					cart_cb.setChecked(false);
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setState(0);
					}
				}
				adapter.notifyDataSetChanged();
				orderHandler.sendMessage(new Message());
			}
		});

		// When logged in, all three layouts stay hidden until the getCartData response makes
		// dealCartData show either the list or the empty layout.
		if (Login.isLogin(getActivity())) {
			cartlogin.setVisibility(View.GONE);
			cartnoshop.setVisibility(View.GONE);
			cartnologin.setVisibility(View.GONE);
			cart_cb.setChecked(false);
		} else {
			cartlogin.setVisibility(View.GONE);
			cartnoshop.setVisibility(View.GONE);
			cartnologin.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The right button drops the popup below itself and dims the window to alpha 0.5; the popup's
	 * dismiss listener restores alpha 1.0.
	 */
	@Override
	protected void initActionBar() {
		actionBar.setTitle("购物车");
		actionBar.hideLeftActionButton();
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 0);
					LayoutParams params = getActivity().getWindow().getAttributes();
					params.alpha = 0.5f;// 设置透明度
					getActivity().getWindow().setAttributes(params);
				}
			}
		});
	}

	/**
	 * Runs on every onResume, so each resume replaces the previous PopupWindow with a new
	 * 160dp-wide, focusable one whose outside touches dismiss it.
	 */
	private void initPopupwindow() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_layout, null);
		int height = LayoutParams.WRAP_CONTENT;
		int width = DensityUtils.dp2px(getActivity(), 160);
		popupWindow = new PopupWindow(view, width, height, true);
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
		// The cart count is requested only when logged in, and shophandler writes the reply into
		// pop_cart_tv.
		if (Login.isLogin(getActivity())) {
			ShopCartServerData shopData = new ShopCartServerData(getActivity());
			shopData.getShopCartNumber(shophandler);
			pop_cart_tv.setVisibility(View.VISIBLE);
		}

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1.0f;
				getActivity().getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * The menu rows pass indices 0 to 3 to the host activity's callback and dismiss the popup; the
	 * cart buttons open login, favorites or checkout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_souye_bt:
		case R.id.cart_shop_bt:
		case R.id.shop_layout:
			callback.onFragmentCallback(null, 0, null);
			popupWindow.dismiss();
			break;
		case R.id.cart_login_bt:
			Intent intent = new Intent(getActivity(), LyLoginActivity.class);
			startActivityForResult(intent, CART_LOGIN);
			break;
		case R.id.cart_center_bt:
			intent = new Intent(getActivity(), LyMyCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.sort_layout:
			callback.onFragmentCallback(null, 1, null);
			popupWindow.dismiss();
			break;
		case R.id.convert_layout:
			intent = new Intent(getActivity(), LyCashBookActivity.class);
			startActivity(intent);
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

		// 结算
		case R.id.cart_day_bt:

			// Checkout keeps only items that are both selected and buyable; with states 1,1,0 and
			// CanBuy true,false,true only the first item is passed on.
			ArrayList<LyShopCartEntity> checkList = new ArrayList<LyShopCartEntity>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getState() == 1 && list.get(i).getCanBuy()) {
					checkList.add(list.get(i));
				}
			}

			if (checkList.size() == 0) {
				showToast("请您至少选中一件商品");
				return;
			}

			Bundle bundle = new Bundle();
			// The chosen items go to LyOrderActivity as a Serializable under "list", with "page"
			// set to "cart".
			bundle.putSerializable("list", checkList);
			bundle.putString("page", "cart");

			intent = new Intent(getActivity(), LyOrderActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * If the host activity does not implement FragmentCallback, the cast fails and callback stays
	 * null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (FragmentCallback) activity;
		} catch (ClassCastException e) {
		}
	}

	/**
	 * The cart is reloaded on every resume while logged in, so changes made on other screens
	 * appear here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Login.isLogin(getActivity())) {
			data.getCartData(getHandler);
		}
		initPopupwindow();
	}

	/**
	 * A non-null result intent from the login screen is taken as a successful login; resultCode is
	 * not read.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
		case CART_LOGIN:
			if (intent != null) {
				cartlogin.setVisibility(View.GONE);
				cartnoshop.setVisibility(View.GONE);
				cartnologin.setVisibility(View.GONE);
				data.getCartData(getHandler);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 数据处理
	 * 
	 * @param array
	 */
	public void dealCartData(JSONArray array) {
		// With items present, the list layout is shown; the orderHandler message is only queued
		// here and runs after this method returns, so the total is computed from the rebuilt list.
		if (array.length() > 0) {
			cartnoshop.setVisibility(View.GONE);
			cartlogin.setVisibility(View.VISIBLE);
			orderHandler.sendMessage(new Message()); // 总计金额
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				LyShopCartEntity entity = new LyShopCartEntity();

				// Missing JSON keys take the defaults given here, for example Price 0.0 and
				// ProductClass 1.
				JSONObject object = JSONUtils.getJsonObject(array, i);
				entity.setCanBuy(JSONUtils.get(object, "CanBuy", false));
				entity.setCode(JSONUtils.get(object, "Code", ""));
				entity.setHasBuyTicket(JSONUtils.get(object, "hasBuyTicket", false));
				entity.setHasTicket(JSONUtils.get(object, "hasTicket", ""));
				entity.setId(JSONUtils.get(object, "Id", ""));
				entity.setMailPaymentTotal(JSONUtils.get(object, "MailPaymentTotal", ""));
				entity.setMailPaymentTotal2(JSONUtils.get(object, "MailPaymentTotal2", ""));
				entity.setMailQty(JSONUtils.get(object, "MailQty", 0));
				entity.setName(JSONUtils.get(object, "Name", ""));
				entity.setNums(JSONUtils.get(object, "Nums", ""));
				entity.setPaymentTotal(JSONUtils.get(object, "PaymentTotal", ""));
				entity.setPic(JSONUtils.get(object, "Pic", ""));
				entity.setPID(JSONUtils.get(object, "PID", ""));
				entity.setPrice(JSONUtils.get(object, "Price", 0.0d));
				entity.setProductClass(JSONUtils.get(object, "ProductClass", 1));
				entity.setQty(JSONUtils.get(object, "Qty", 0));
				entity.setUrl(JSONUtils.get(object, "Url", ""));

				list.add(entity);
			}

			adapter.updateListView(list);
		} else {

			cartnoshop.setVisibility(View.VISIBLE);
			cartlogin.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取数量总计
	 * 
	 * @param shopList
	 * @return
	 */
	public int getListnumber(List<LyShopCartEntity> shopList) {
		// Sums Qty over selected, buyable items whose ProductClass is not 1; for items (Qty 2,
		// class 2) and (Qty 3, class 1), both selected and buyable, it returns 2.
		int toal = 0;
		for (int i = 0; i < shopList.size(); i++) {
			if (shopList.get(i).getCanBuy() && shopList.get(i).getState() == 1 && shopList.get(i).getProductClass() != 1) {
				toal += shopList.get(i).getQty();
			}
		}

		return toal;
	}

	/**
	 * Two fixed decimals, so 12.5 is shown as "12.50".
	 */
	protected DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Fills the popup's cart count from the reply's "Total" when IsSuccess is true, and shows "0"
	 * on the Integer.MAX_VALUE failure message.
	 */
	private Handler shophandler = new Handler() {
		@Override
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

			default:
				break;
			}
		}

	};

	// 获取购物车列表
	private Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Responses that arrive after the fragment lost its activity are dropped, because
			// showToast and getResources need one.
			if (getActivity() == null) return;

			switch (msg.what) {
			case Integer.MIN_VALUE:

				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);

				if (IsSuccess) {
					// Select-all is cleared before the rebuilt list replaces the old one.
					cart_cb.setChecked(false);
					dealCartData(JSONUtils.getJsonArray(JSONUtils.getJsonObject(object, "ResultObj"), "items"));
				} else {
					showToast(JSONUtils.get(object, "Info", "数据获取失败"));
				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;

			default:
				break;
			}
		}

	};

	// 判断列表是否全部选中
	public boolean getListStateFalse(ArrayList<LyShopCartEntity> shoplist) {

		for (int i = 0; i < shoplist.size(); i++) {
			if (list.get(i).getState() == 0) {

				return false;
			}
		}

		return true;
	}

	// 商品数量
	private Handler adapterHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideSoftInput();
			final int numberTotal = (Integer) msg.obj;
			final int position = msg.what;
			// A quantity of 0 asks for delete confirmation; cancelling redraws the rows, so the
			// list's unchanged quantity is shown again.
			if (numberTotal == 0) {
				CdWarnDialog deleteDialog = new CdWarnDialog(getActivity(), "您确认要删除该商品吗？");
				deleteDialog.show();
				deleteDialog.setWarnClickListener(new onWarnClickListener() {

					@Override
					public void onWarnClick() {
						data.deleteCartData(list.get(position).getPID(), list.get(position).getId(), deleteHandler);

					}
				});
				deleteDialog.setWarnCancleClickListener(new onWarnCancleClickListener() {

					@Override
					public void onWarnCancleClick() {
						adapter.notifyDataSetChanged();

					}
				});

			} else {
				// 原数量与新数量的差值
				int chazhi = list.get(position).getQty() - numberTotal;
				// The new quantity minus the old one is sent to the server: old 3 and new 5 gives
				// chazhi -2, so 2 are added; old 5 and new 2 gives 3 removed, and equal counts
				// reach deleteCartAound with 0.
				if (chazhi < 0) {
					if (list.get(position).getHasBuyTicket()) {
						// The fourth argument is 1 for items with HasBuyTicket and 0 otherwise,
						// matching the single-step add in onWhichButtonClickListener.
						data.addCartAound(list.get(position).getPID(), list.get(position).getId(), Math.abs(chazhi),
								1, addHandler);
					} else {
						data.addCartAound(list.get(position).getPID(), list.get(position).getId(), Math.abs(chazhi),
								0, addHandler);
					}

				} else {
					data.deleteCartAound(list.get(position).getPID(), list.get(position).getId(), chazhi, minusHandler);
				}

			}

		};
	};

	// 总计金额
	private Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cart_all_tv.setText("总计：￥" + df.format(getTotalPrice(list)) + "元");
		}
	};

	/**
	 * Adds Qty times Price for each selected, buyable item, so Qty 2 at 9.9 plus Qty 1 at 5 gives
	 * 24.8; like getListStateFalse, it iterates by the argument's size but reads the field list.
	 */
	public float getTotalPrice(ArrayList<LyShopCartEntity> shoplist) {
		float total = 0;
		for (int i = 0; i < shoplist.size(); i++) {
			if (list.get(i).getState() == 1 && list.get(i).getCanBuy()) {
				total += (list.get(i).getQty() * list.get(i).getPrice());
			}

		}
		return total;

	}

	/**
	 * which 0 toggles selection, 1 adds one unit, 2 removes one unit, 3 deletes, and 4 opens the
	 * item detail with Nums passed as "code".
	 */
	@Override
	public void onWhichButtonClickListener(View view, final int position, int which) {

		switch (which) {
		// 选择
		case 0:
			// Any state above 0 becomes 0, and 0 becomes 1; select-all is then checked only when
			// every item is selected.
			list.get(position).setState((list.get(position).getState()) > 0 ? 0 : 1);
			if (getListStateFalse(list)) {
				cart_cb.setChecked(true);
			} else {
				cart_cb.setChecked(false);
			}
			adapter.notifyDataSetChanged();
			orderHandler.sendMessage(new Message()); // 总计金额
			break;
		// +
		case 1:
			if (list.get(position).getHasBuyTicket()) {
				data.addCartAound(list.get(position).getPID(), list.get(position).getId(), 1, 1, addHandler);
			} else {
				data.addCartAound(list.get(position).getPID(), list.get(position).getId(), 1, 0, addHandler);
			}
			break;
		// -
		case 2:
			// At quantity 1 or less, the minus button turns into a delete confirmation, so the
			// server is never asked to go below one unit.
			if (list.get(position).getQty() > 1) {
				data.deleteCartAound(list.get(position).getPID(), list.get(position).getId(), 1, minusHandler);
			} else {
				CdWarnDialog minsdialog = new CdWarnDialog(getActivity(), "您确认要删除该商品吗？");
				minsdialog.show();
				minsdialog.setWarnClickListener(new onWarnClickListener() {

					@Override
					public void onWarnClick() {
						data.deleteCartData(list.get(position).getPID(), list.get(position).getId(), deleteHandler);

					}
				});
			}
			break;
		// 删除
		case 3:
			CdWarnDialog deleteDialog = new CdWarnDialog(getActivity(), "您确认要删除该商品吗？");
			deleteDialog.show();
			deleteDialog.setWarnClickListener(new onWarnClickListener() {

				@Override
				public void onWarnClick() {
					data.deleteCartData(list.get(position).getPID(), list.get(position).getId(), deleteHandler);

				}
			});
			break;
			
		case 4:
			Intent intent = new Intent(getActivity(), LyGoodDetailActivity.class);
			intent.putExtra("code", list.get(position).getNums());
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	// 删除
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;

			switch (msg.what) {
			case Integer.MIN_VALUE:

				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);

				if (IsSuccess) {
					data.getCartData(getHandler);
				} else {
					showToast(JSONUtils.get(object, "Info", "数据获取失败"));
				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;

			default:
				break;
			}

		}
	};

	// 减
	private Handler minusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;

			switch (msg.what) {
			case Integer.MIN_VALUE:

				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);

				if (IsSuccess) {
					data.getCartData(getHandler);
				} else {
					adapter.notifyDataSetChanged();
					showToast(JSONUtils.get(object, "Info", "数据获取失败"));
				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;

			default:
				break;
			}

		}
	};

	// 加
	private Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;

			switch (msg.what) {
			case Integer.MIN_VALUE:

				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);

				if (IsSuccess) {
					data.getCartData(getHandler);
				} else {
					adapter.notifyDataSetChanged();
					showToast(JSONUtils.get(object, "Info", "数据获取失败"));
				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;

			default:
				break;
			}

		}
	};
}
