/*
 * Shows the shopping cart tab, loading the user's cart from the server through LyCartServerData
 * and keeping selection, quantities, totals and postage in step with the server's replies. Each
 * request passes one of several Handlers that parse the JSON reply, update the shared list and
 * adapter, and switch between the logged-out, empty-cart and cart panels. Changes to selection, or
 * to the quantity of a selected item, post to orderHandler. It recomputes the local total and asks
 * for postage, and getmailHandler then stores the postage and price that the checkout button
 * passes on.
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyShopCartAdapter;
import com.brabenia.base.LyBaseAdapter;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LyCartServerData;
import com.brabenia.dialog.LyWarnDialog;
import com.brabenia.entity.LyShopCartEntity;
import com.brabenia.lyzbstore.LyCertificateActivity;
import com.brabenia.lyzbstore.LyConfirmOrderActivity;
import com.brabenia.lyzbstore.LyGoodDetailActivity;
import com.brabenia.lyzbstore.LyLoginActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.tool.LyDensityUtils;
import com.brabenia.view.LyActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCartFragment extends LyBaseFragment implements View.OnClickListener, LyBaseAdapter.onWhichButtonClick{
	private LyActionBar actionBar;
	private LinearLayout cartnologin,cartlogin;
	private ListView cart_listview;
	private CheckBox cart_cb;
	private TextView cart_all_tv;
	private Button cart_day_bt;
	private TextView cart_carriage_tv;
	private Button cart_shop_bt,cart_login_bt;
	private PopupWindow popupWindow;
	private ArrayList<LyShopCartEntity> list;
	private LyShopCartAdapter adapter;
	private RadioButton home_shop_rb,home_sort_rb,home_cart_rb,home_center_rb;
	private LinearLayout cartnoshop;
	private Button cart_souye_bt,cart_center_bt;
	/**
	 * Request code for the login screen, matched in onActivityResult to reload the cart after
	 * login.
	 */
	private static final int CART_LOGIN = 110;
	private TextView pop_cart_tv;
	private LyCartServerData data;
	/**
	 * Row indexes saved when a plus, minus or delete request is sent; the reply handlers read them
	 * back, so each refers to the row of the most recent request of its kind.
	 */
	private int pulsnumber;
	private int minusnumber;
	private int deletenumber;
	/**
	 * Price of the selected, buyable items, set by getmailHandler; checkout adds totalmail to it.
	 */
	private double totalprice;
	/**
	 * The message content is ignored; any message redraws the total from the selected items and
	 * requests postage for their combined quantity.
	 */
	private Handler orderHandler = new Handler(){
		public void handleMessage(Message msg) {
			cart_all_tv.setText("总计：￥"+df.format(getTotalPrice(list))+"元");
			data.getPostage(getListnumber(list), getmailHandler);
		};
	};
	/**
	 * Handles the cart-load reply: what 1 carries the JSON string and 999 means a network timeout.
	 */
	private Handler getHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(reslut);
					if(object.getString("IsSuccess").equals("true")){
						if(!object.getJSONObject("ResultObj").getJSONArray("items").toString().equals(null) &&
								!object.getJSONObject("ResultObj").getJSONArray("items").toString().equals("null") &&
								!object.getJSONObject("ResultObj").getJSONArray("items").toString().equals("")){
							// The field is pointed at a freshly parsed list and given to the
							// adapter, so later handlers and the adapter work on the new list.
							list.clear();
							Gson gson = new Gson();
							list = gson.fromJson(
									object.getJSONObject("ResultObj")
											.getJSONArray("items").toString(),
									new TypeToken<ArrayList<LyShopCartEntity>>() {
									}.getType());
							adapter.updateListView(list);
							data.getPostage(getListnumber(list), getmailHandler);
						}
					
					// The server-reported PaymentTotal is shown when present; otherwise the total
					// falls back to 0.00.
					if(!object.getJSONObject("ResultObj").getString("PaymentTotal").equals("") 
							&& object.getJSONObject("ResultObj").getString("PaymentTotal") != ""  
							){
						cart_all_tv.setText("总计：￥"+object.getJSONObject("ResultObj").getString("PaymentTotal")+"元");
					}else{
						cart_all_tv.setText("总计：￥0.00元");
					}
					
					// A non-empty cart shows the cart panel, and an empty one shows the empty-cart
					// panel.
					if(list.size() >0 ){
						cartnoshop.setVisibility(View.GONE);
						cartlogin.setVisibility(View.VISIBLE);
					}else{
						cartnoshop.setVisibility(View.VISIBLE);
						cartlogin.setVisibility(View.GONE);
					}
					}else{
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Even when the reply cannot be parsed, a panel is chosen from the current
					// list, because onResume left the cart panel invisible while loading.
					if(list.size() >0 ){
						cartnoshop.setVisibility(View.GONE);
						cartlogin.setVisibility(View.VISIBLE);
					}else{
						cartnoshop.setVisibility(View.VISIBLE);
						cartlogin.setVisibility(View.GONE);
					}
				}
				
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
			
		};
	};
	/**
	 * Quantity is raised locally only after the server confirms. The total is recomputed only for
	 * a selected row, since unselected rows do not count toward it.
	 */
	private Handler addHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(reslut);
					if(object.getString("IsSuccess").equals("true")){
						list.get(pulsnumber).Qty++;
						adapter.notifyDataSetChanged();
						if(list.get(pulsnumber).state==1){
							orderHandler.sendMessage(new Message());
						}
					}else{
						showToast(object.getString("Info"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};
	/**
	 * Mirrors addHandler: the quantity at minusnumber drops by one after the server confirms.
	 */
	private Handler minusHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(reslut);
					if(object.getString("IsSuccess").equals("true")){
						list.get(minusnumber).Qty--;
						adapter.notifyDataSetChanged();
						if(list.get(minusnumber).state==1){
							orderHandler.sendMessage(new Message());
						}
					}else{
						showToast(object.getString("Info"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};
	private double totalmail;
	/**
	 * Shows and stores the server's postage, and recalculates totalprice from the list at the same
	 * moment, so checkout uses a matching pair.
	 */
	private Handler getmailHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(reslut);
					if(object.getString("IsSuccess").equals("true")){
						cart_carriage_tv.setText("运费：￥"+df.format(object.getDouble("MailPaymentTotal")) +"元");
						totalmail = object.getDouble("MailPaymentTotal");
						totalprice = getTotalPrice(list);
					}else{
						showToast(object.getString("Info"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};
	/**
	 * After the server confirms, the row at deletenumber is removed and the panels are switched if
	 * the cart became empty. Totals are recomputed only if the removed row was selected.
	 */
	private Handler deleteHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(reslut);
					if(object.getString("IsSuccess").equals("true")){
						LyShopCartEntity removed = list.remove(deletenumber);
						adapter.notifyDataSetChanged();
						if( list.size() >0 ){
							cartnoshop.setVisibility(View.GONE);
							cartlogin.setVisibility(View.VISIBLE);
						}else{
							cartnoshop.setVisibility(View.VISIBLE);
							cartlogin.setVisibility(View.GONE);
						}
					if(removed.state==1){
						orderHandler.sendMessage(new Message());
					}
				}else{
					showToast(object.getString("Info"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 999:
			showToast("网络延迟，请稍后重试");
			break;
		}
	};
};

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	// initView must run first because the other init steps use the views it finds. initData
	// creates data and list before onResume uses them.
	View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_cart_fragment, container, false);
	initView(view);
	initActionbar();
	initPopupwindow();
	initData();
	return view;
}
/**
 * 初始化控件
 * @param view
 */
private void initView(View view){
	actionBar = (LyActionBar) view.findViewById(R.id.actionbar);
	cartnologin = (LinearLayout) view.findViewById(R.id.cartnologin);
	cartlogin = (LinearLayout) view.findViewById(R.id.cartlogin);
	cart_listview = (ListView) view.findViewById(R.id.cart_listview);
	cart_cb = (CheckBox) view.findViewById(R.id.cart_cb);
	cart_all_tv = (TextView) view.findViewById(R.id.cart_all_tv);
	cart_day_bt = (Button) view.findViewById(R.id.cart_day_bt);
	cart_day_bt.setOnClickListener(this);
	cart_carriage_tv = (TextView) view.findViewById(R.id.cart_carriage_tv);
	cart_shop_bt = (Button) view.findViewById(R.id.cart_shop_bt);
	cart_shop_bt.setOnClickListener(this);
	cart_login_bt = (Button) view.findViewById(R.id.cart_login_bt);
	cart_login_bt.setOnClickListener(this);
	// These radio buttons belong to the host activity's layout, not this fragment's view; onClick
	// checks them.
	home_shop_rb = (RadioButton) getActivity().findViewById(R.id.home_shop_rb);
	home_sort_rb = (RadioButton) getActivity().findViewById(R.id.home_sort_rb);
	home_cart_rb = (RadioButton) getActivity().findViewById(R.id.home_cart_rb);
	home_center_rb = (RadioButton) getActivity().findViewById(R.id.home_center_rb);
	cartnoshop = (LinearLayout) view.findViewById(R.id.cartnoshop);
	cart_souye_bt = (Button) view.findViewById(R.id.cart_souye_bt);
	cart_souye_bt.setOnClickListener(this);
	cart_center_bt = (Button) view.findViewById(R.id.cart_center_bt);
	cart_center_bt.setOnClickListener(this);
}
/**
 * 初始化ActionBar
 */
private void initActionbar(){
	actionBar.setTitle("我的购物车");
	actionBar.hideLeftActionButton();
	// The right action-bar icon opens the navigation popup under itself.
	actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(popupWindow != null){
				popupWindow.showAsDropDown(v, 0, 0);
			}
		}
	});
}
/**
 * 初始化adapter
 */
private void initData(){
	data = new LyCartServerData(getActivity());
	list = new ArrayList<LyShopCartEntity>();
	adapter = new LyShopCartAdapter(getActivity(), list);
	cart_listview.setAdapter(adapter);
	adapter.setOnWhichButtonClickListener(this);
	// Select-all sets every row's state to 1 or 0 and then recomputes totals. Calls to setChecked
	// from code also run this listener when the checked state changes.
	cart_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for(int i = 0 ; i<list.size(); i++){
				if(isChecked){
					list.get(i).state = 1;
				}else{
					list.get(i).state = 0;
				}
			}
			adapter.notifyDataSetChanged();
			orderHandler.sendMessage(new Message());
		}
	});
}
/**
 * 初始化导航菜单
 */
private void initPopupwindow(){
	View popup = LayoutInflater.from(getActivity()).inflate(
			R.layout.popupwindow_layout, null);
	// The popup is 160dp wide, converted to pixels, and focusable. A background drawable is set so
	// that touches outside it dismiss it.
	popupWindow = new PopupWindow(popup, LyDensityUtils.dp2px(getActivity(), 160),
			ViewGroup.LayoutParams.WRAP_CONTENT, true);
	popupWindow.setOutsideTouchable(true);
	popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(
			R.drawable.popunwindow_background));
	LinearLayout shop_layout = (LinearLayout) popup.findViewById(R.id.shop_layout);
	shop_layout.setOnClickListener(this);
	LinearLayout sort_layout = (LinearLayout) popup.findViewById(R.id.sort_layout);
	sort_layout.setOnClickListener(this);
	LinearLayout convert_layout = (LinearLayout) popup.findViewById(R.id.convert_layout);
	convert_layout.setOnClickListener(this);
	LinearLayout cart_layout = (LinearLayout) popup.findViewById(R.id.cart_layout);
	cart_layout.setOnClickListener(this);
	LinearLayout center_layout = (LinearLayout) popup.findViewById(R.id.center_layout);
	center_layout.setOnClickListener(this);
	pop_cart_tv = (TextView) popup.findViewById(R.id.pop_cart_tv);
	// The cart badge starts at "0"; onResume sets it to "2" once the user is logged in.
	pop_cart_tv.setText("0");
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.shop_layout://导航菜单首页
		home_shop_rb.setChecked(true);
		popupWindow.dismiss();
		break;
	case R.id.sort_layout://导航菜单分类
		home_sort_rb.setChecked(true);
		popupWindow.dismiss();
		break;
	case R.id.cart_layout://导航菜单购物车
		home_cart_rb.setChecked(true);
		popupWindow.dismiss();
		break;
	// The popup's center entry and the empty-cart center button share one branch.
	case R.id.center_layout:
	case R.id.cart_center_bt://跳转个人中心
		home_center_rb.setChecked(true);
		popupWindow.dismiss();
		break;
	case R.id.cart_souye_bt://去shop
	case R.id.cart_shop_bt:
		home_sort_rb.setChecked(true);
		break;
	case R.id.cart_login_bt://购物车登录
		Intent intent = new Intent(getActivity(),
				LyLoginActivity.class);
		startActivityForResult(intent,CART_LOGIN);
		break;
	case R.id.convert_layout://导航菜单兑换券
		Intent intent1 = new Intent(getActivity(),LyCertificateActivity.class);
		startActivity(intent1);
		break;
	// Only rows that are selected and have CanBuy "true" go to order confirmation; with none, a
	// toast is shown and nothing starts. For example, a totalprice of 50 and totalmail of 8 send
	// totalprice 58 and postage 8.
	case R.id.cart_day_bt://去结算
			ArrayList<LyShopCartEntity> checkList = new ArrayList<LyShopCartEntity>();
			for(int i = 0; i < list.size(); i++){
				//只结算选中且可购买(CanBuy)的商品
				if(list.get(i).state ==1 && list.get(i).CanBuy.equals("true")){
					checkList.add(list.get(i));
				}
			}
			if(checkList.size() == 0){
				showToast("请您至少选中一件商品");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("list",  checkList);
			bundle.putDouble("totalprice", totalmail+totalprice);
			bundle.putDouble("postage",totalmail);
			bundle.putString("page", "cart");
			Intent day_intent = new Intent(getActivity(),LyConfirmOrderActivity.class);
			day_intent.putExtras(bundle);
			startActivity(day_intent);
		break;
		default:
			break;
		}
	}
	@Override
	public void onWhichButtonClickListener(View view, int position, int which) {
		switch (which) {
		case 0://选中位置
			// Any positive state becomes 0, and 0 becomes 1.
			list.get(position).state = list.get(position).state > 0 ? 0 : 1;
			// Keeps select-all in step: it is unchecked when no row is selected and checked when
			// every row is. The listener that fires then writes the same state to every row.
			if(!getListState(list)){
				cart_cb.setChecked(false);
			}
			if(getListStateFalse(list)){
				cart_cb.setChecked(true);
			}
			adapter.notifyDataSetChanged();
			orderHandler.sendMessage(new Message());
			break;
		case 1:
			pulsnumber=position;
			//判断是否有券
			if(list.get(position).hasBuyTicket.equals("0")){//正常商品 ，加1
				data.addCartAound(list.get(position).PID, 
					list.get(position).Id,1,0, addHandler);
			}else{
				data.addCartAound(list.get(position).PID, 
						list.get(position).Id,1,1, addHandler);
			}
			break;
		case 2:
			// Above a quantity of 1, one unit is removed on the server. At 1, the user is asked to
			// confirm deleting the whole row instead.
			if(list.get(position).Qty>1){
				minusnumber=position;
				data.deleteCartAound(list.get(position).PID, 
						list.get(position).Id, 1,minusHandler);
			}else{
				deletenumber=position;
				final LyWarnDialog dialog = new LyWarnDialog(getActivity(), "您确认要删除该商品吗？");
				dialog.show();
				dialog.setWarnClickListener(new LyWarnDialog.onWarnClickListener() {
					@Override
					public void onWarnClick() {
						// deletenumber is read when the user confirms, not when the dialog opens.
						data.deleteCartData(list.get(deletenumber).PID, list.get(deletenumber).Id, deleteHandler);
					}
				});
			}
			break;
		case 3:
			deletenumber=position;
			final LyWarnDialog dialog = new LyWarnDialog(getActivity(), "您确认要删除该商品吗？");
			dialog.show();
			dialog.setWarnClickListener(new LyWarnDialog.onWarnClickListener() {
				@Override
				public void onWarnClick() {
					data.deleteCartData(list.get(deletenumber).PID, list.get(deletenumber).Id, deleteHandler);
				}
			});
			break;
		case 4:
			Intent goods = new Intent(getActivity(),LyGoodDetailActivity.class);
			goods.putExtra("code", list.get(position).Nums);
			startActivity(goods);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CART_LOGIN:
			// The cart is reloaded only when login returns an Intent. Panels stay hidden until
			// getHandler picks one.
			if(data != null){
				cartlogin.setVisibility(View.INVISIBLE);
				cartnoshop.setVisibility(View.GONE);
				cartnologin.setVisibility(View.GONE);
				this.data.getCartData(getHandler);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 计算购物车选中的总价格
	 * @param shoplist
	 */
	public float getTotalPrice(ArrayList<LyShopCartEntity> shoplist){
		float TotalPrice = 0;
		for(int i=0; i <shoplist.size(); i++){
			//只计算选中且可购买(CanBuy)的商品
			if(list.get(i).state ==1 && list.get(i).CanBuy.equals("true")){
				float quantity = list.get(i).Qty;
				TotalPrice += list.get(i).Price*quantity;
			}
		}
		return TotalPrice;		
	}
	/**
	 * 购物车选中的状态
	 * @param shoplist
	 * @return
	 */
	public boolean getListState(ArrayList<LyShopCartEntity> shoplist){
		// True as soon as any row is selected; false for an empty list.
		for(int i=0; i <shoplist.size(); i++){
			if(list.get(i).state ==1){
				return true;
			}
		}
		return false;		
	}
	/**
	 * False as soon as any row is unselected, so an empty list gives true.
	 */
	public boolean getListStateFalse(ArrayList<LyShopCartEntity> shoplist){
		for(int i=0; i <shoplist.size(); i++){
			if(list.get(i).state ==0){
				return false;
			}
		}
		return true;		
	}
	/**
	 * 获取购物车中选中且可购买的商品数量（不含ProductClass为1的商品）
	 * @param shopList
	 * @return
	 */
	public int getListnumber(List<LyShopCartEntity> shopList){
		int toal = 0;
		for(int i = 0; i < shopList.size(); i++){
			if(shopList.get(i).CanBuy.equals("true") && shopList.get(i).state ==1 && shopList.get(i).ProductClass != 1 ){					
				toal = toal + shopList.get(i).Qty;
			}
		}
		return toal;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The cart is reloaded on every resume while logged in. The cart panel stays invisible
		// until the reply arrives, and setChecked(true) selects all current rows through the
		// checkbox listener. Logged-out users see only the login panel.
		if(AppVerifyTools.isLogin(getActivity())){
			cartlogin.setVisibility(View.INVISIBLE);
			cartnoshop.setVisibility(View.GONE);
			cartnologin.setVisibility(View.GONE);
			data.getCartData(getHandler);
			pop_cart_tv.setText("2");
			cart_cb.setChecked(true);
		}else{
			cartlogin.setVisibility(View.GONE);
			cartnoshop.setVisibility(View.GONE);
			cartnologin.setVisibility(View.VISIBLE);
		}
	}
}
