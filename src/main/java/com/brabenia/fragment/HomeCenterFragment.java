/*
 * Builds the personal-center tab. It shows either a logged-out panel with a login button or a
 * logged-in header with name, avatar and account badge, and routes taps on its rows to other
 * activities. Rows that need a login send the user to the login screen with a request code;
 * onActivityResult then opens the page the user first asked for. An action-bar menu opens a popup
 * whose items switch the host activity's tabs by checking its radio buttons. The logged-in header
 * is filled from values stored in LyPreference, and the same code runs on create, on resume and
 * after a login result.
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LyDBSearchManger;
import com.brabenia.dialog.LyWarnDialog;
import com.brabenia.lyzbstore.LyCertificateActivity;
import com.brabenia.lyzbstore.LyExitLoginActivty;
import com.brabenia.lyzbstore.LyLoginActivity;
import com.brabenia.lyzbstore.LyMyAccountActivity;
import com.brabenia.lyzbstore.LyMyAddressActivity;
import com.brabenia.lyzbstore.LyMyCollectActivity;
import com.brabenia.lyzbstore.LyMyOrderActivity;
import com.brabenia.lyzbstore.LyMySafeActivity;
import com.brabenia.lyzbstore.LyServiceActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.tool.LyDensityUtils;
import com.brabenia.tool.LyPreference;
import com.brabenia.view.LyActionBar;
import com.brabenia.view.LyRoundImageView;

/**
 * Implements OnClickListener so one onClick method handles the fragment's rows, the login button
 * and the popup's items, telling them apart by view id.
 */
public class HomeCenterFragment extends LyBaseFragment implements OnClickListener {

	protected static final String TAG = "HomeCenterFragment";
	private LinearLayout  show_unlogin_id,show_login_id;
	private LinearLayout order_layout,collect_layout,address_layout,safe_layout,logout_layout,data_layout,kefu_layout;
	private Button unlogin_bt;
	private LyPreference preference;
	private LyActionBar actionBar;
	private PopupWindow popupWindow;
	private RadioButton home_shop_rb,home_sort_rb,home_cart_rb,home_center_rb;
	private TextView pop_cart_tv;
	private LyRoundImageView  login_hender_iv;
	private TextView login_name_tv,tv_mark_id;
	private View data_layout_line;
	/**
	 * Request codes for startActivityForResult. Each one maps back in onActivityResult to a
	 * refresh of the header or to the page that was blocked by the login check.
	 */
	private static final	int LOGIN_CENTER = 120;
	private static final	int LOGIN_ADRESS = 125;
	private static final	int LOGIN_ACCOUNT = 126;
	private static final	int LOGIN_ADDRESS = 129;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with attachToRoot false because the fragment manager attaches the returned view
		// itself. The init calls depend on order: initView must run first because initActionbar
		// uses actionBar and initData uses the layouts.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_center_fragment, container, false);
		initView(view);
		initActionbar();
		initPopupwindow();
		initData();
		return view;
	}
	private void initView(View view) {
		// The tab radio buttons are looked up in the host activity, not in this fragment's view,
		// so the host layout must already contain them when onCreateView runs.
		home_shop_rb = (RadioButton) getActivity().findViewById(R.id.home_shop_rb);
		home_sort_rb = (RadioButton) getActivity().findViewById(R.id.home_sort_rb);
		home_cart_rb = (RadioButton) getActivity().findViewById(R.id.home_cart_rb);
		home_center_rb = (RadioButton) getActivity().findViewById(R.id.home_center_rb);
		actionBar = (LyActionBar) view.findViewById(R.id.actionbar);
		show_unlogin_id = (LinearLayout) view.findViewById(R.id.show_unlogin_id);
		show_login_id = (LinearLayout) view.findViewById(R.id.show_login_id);
		
		order_layout = (LinearLayout) view.findViewById(R.id.order_layout);
		order_layout.setOnClickListener(this);
		
		collect_layout = (LinearLayout) view.findViewById(R.id.collect_layout);
		collect_layout.setOnClickListener(this);
		
		address_layout = (LinearLayout) view.findViewById(R.id.address_layout);
		address_layout.setOnClickListener(this);
		
		safe_layout = (LinearLayout) view.findViewById(R.id.safe_layout);
		safe_layout.setOnClickListener(this);
		
		data_layout = (LinearLayout) view.findViewById(R.id.data_layout);
		data_layout.setOnClickListener(this);
		
		logout_layout = (LinearLayout) view.findViewById(R.id.logout_layout);
		logout_layout.setOnClickListener(this);
		
		kefu_layout = (LinearLayout) view.findViewById(R.id.kefu_layout);
		kefu_layout.setOnClickListener(this);
		
		unlogin_bt = (Button) view.findViewById(R.id.unlogin_bt);
		unlogin_bt.setOnClickListener(this);
		
		login_hender_iv = (LyRoundImageView) view.findViewById(R.id.login_hender_iv);
		
		login_name_tv = (TextView) view.findViewById(R.id.login_name_tv);
		
		tv_mark_id = (TextView) view.findViewById(R.id.tv_mark_id);
		
		data_layout_line = view.findViewById(R.id.data_layout_line);
	}
	private void initPopupwindow() {
		// Inflated with a null parent, so the root's layout params are ignored; the window sets
		// its own size: 160dp turned into pixels for the width, and wrap-content for the height.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_layout, null);
		int height=ViewGroup.LayoutParams.WRAP_CONTENT;
		int width= LyDensityUtils.dp2px(getActivity(), 160);
		// A focusable window with outside touch enabled and a background drawable set can be
		// dismissed by a tap outside it. On older Android versions the background is what makes
		// that work.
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
		pop_cart_tv.setText("2");
	}
	private void initActionbar() {
		actionBar.setTitle("我的礼仪之邦");
		actionBar.hideLeftActionButton();
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Anchors the popup below the tapped icon with no offset.
				if(popupWindow!=null){
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}

	private void initData() {
		// Creates the preference object that onResume, onActivityResult and dealAccountState read.
		// Since onCreateView runs before onResume, it exists before they use it.
		preference=new LyPreference(getActivity());
		if(AppVerifyTools.isLogin(getActivity())){
			show_unlogin_id.setVisibility(View.GONE);
			show_login_id.setVisibility(View.VISIBLE);
			login_name_tv.setText(preference.getString("name"));
			// The third argument is a drawable resource passed to the base class's loadBitmap
			// together with the stored image URL.
			loadBitmap(preference.getString("UserImage"), login_hender_iv, R.drawable.login_header_img);
			dealAccountState();
		}else{
			show_unlogin_id.setVisibility(View.VISIBLE);
			show_login_id.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unlogin_bt:
			Intent intent=new Intent(getActivity(), LyLoginActivity.class);
			// The "page" extra goes to the login screen; the result comes back under LOGIN_CENTER,
			// which refreshes the header in place.
			intent.putExtra("page", "center");
			startActivityForResult(intent, LOGIN_CENTER);
			break;
		case R.id.order_layout:
			Intent intent2=new Intent(getActivity(), LyMyOrderActivity.class);
			startActivity(intent2);
			break;
		case R.id.collect_layout:
			// When logged in, the page opens directly. Otherwise login is started with
			// LOGIN_ADRESS, and onActivityResult opens the collect page once login returns a data
			// intent.
			if(AppVerifyTools.isLogin(getActivity())){
			Intent intent3=new Intent(getActivity(), LyMyCollectActivity.class);
			startActivity(intent3);
			}else {
				Intent intent4=new Intent(getActivity(), LyLoginActivity.class);
				startActivityForResult(intent4, LOGIN_ADRESS);
			}
			break;
		case R.id.address_layout:
			if(AppVerifyTools.isLogin(getActivity())){
				Intent intent5=new Intent(getActivity(), LyMyAddressActivity.class);
				startActivity(intent5);
			}else {
				Intent intent4=new Intent(getActivity(), LyLoginActivity.class);
				startActivityForResult(intent4, LOGIN_ADDRESS);
			}

			break;
		case R.id.safe_layout:
			Intent intent7=new Intent(getActivity(), LyMySafeActivity.class);
			startActivity(intent7);
			break;
		case R.id.data_layout:
			if(AppVerifyTools.isLogin(getActivity())){
			Intent intent6=new Intent(getActivity(), LyMyAccountActivity.class);
			startActivity(intent6);
			} else {
				Intent intent4=new Intent(getActivity(), LyLoginActivity.class);
				startActivityForResult(intent4, LOGIN_ACCOUNT);
			}
			break;
			
		case R.id.kefu_layout:
			Intent intent8=new Intent(getActivity(), LyServiceActivity.class);
			startActivity(intent8);
			break;
		case R.id.logout_layout:
			// The dialog is built before the login check and its listener is attached after
			// show(). The confirm action can only run when the dialog was shown, that is, when the
			// user is logged in.
			final LyWarnDialog dialog=new LyWarnDialog(getActivity(), "是否退出该账号？");
			if(AppVerifyTools.isLogin(getActivity())){
				dialog.show();
			}else {
				Toast.makeText(getActivity(), "您还未登录~", Toast.LENGTH_SHORT).show();
			}

			dialog.setWarnClickListener(new LyWarnDialog.onWarnClickListener() {
				
				@Override
				public void onWarnClick() {
					
					// Clears all stored preferences, then deletes the local search records and
					// switches the header back to the logged-out panel before opening the exit
					// screen and finishing the host activity.
					preference.removePreference();
					LyDBSearchManger dbSearchManger=new LyDBSearchManger(getActivity());
					dbSearchManger.deleteAll();
					show_unlogin_id.setVisibility(View.VISIBLE);
					show_login_id.setVisibility(View.GONE);
					
					
					
			       Intent intent=new Intent(getActivity(), LyExitLoginActivty.class);
			       startActivity(intent);
			       getActivity().finish();
			       // The "guide" flag is written after removePreference, so it is kept after the
			       // clear.
			       preference.setBoolean("guide", true);
				}
			});
			break;
		case R.id.shop_layout://商城

			// Checking the host's radio button is what switches tabs here; the popup is then
			// dismissed so it does not stay over the new tab.
			home_shop_rb.setChecked(true);
			popupWindow.dismiss();
			break;
		case R.id.sort_layout://分类
			
			home_sort_rb.setChecked(true);
			popupWindow.dismiss();
			break;
		case R.id.convert_layout://兑换
			// Unlike the other popup items, this one opens a separate activity instead of
			// switching a tab.
			Intent intentConvert=new Intent(getActivity(), LyCertificateActivity.class);
			startActivity(intentConvert);
			popupWindow.dismiss();
			
			break;
		case R.id.cart_layout://购物车
			
			home_cart_rb.setChecked(true);
			popupWindow.dismiss();
			break;
		case R.id.center_layout://个人中心
			
			home_center_rb.setChecked(true);
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Checks the login state again on every resume, because login or logout can happen in
		// other activities while this fragment is in the background.
		if (AppVerifyTools.isLogin(getActivity())) {
			show_unlogin_id.setVisibility(View.GONE);
			show_login_id.setVisibility(View.VISIBLE);
			login_name_tv.setText(preference.getString("name"));
			loadBitmap(preference.getString("UserImage"), login_hender_iv, R.drawable.login_header_img);
			dealAccountState();
		} else {
			show_unlogin_id.setVisibility(View.VISIBLE);
			show_login_id.setVisibility(View.GONE);

		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null data intent is taken as a finished login, and resultCode is not checked. A
		// null intent leaves the screen as it was.
		switch (requestCode) {
		case LOGIN_CENTER:
			if(data!=null){
			show_login_id.setVisibility(View.VISIBLE);
			show_unlogin_id.setVisibility(View.GONE);
			login_name_tv.setText(preference.getString("name"));
			loadBitmap(preference.getString("UserImage"), login_hender_iv, R.drawable.login_header_img);
			dealAccountState();
			}
			break;
		case LOGIN_ADRESS:
			if(data!=null){
				Intent intent5=new Intent(getActivity(), LyMyCollectActivity.class);
				startActivity(intent5);
			}
			break;
		case LOGIN_ACCOUNT:
			if(data!=null){
				Intent intent6=new Intent(getActivity(), LyMyAccountActivity.class);
				startActivity(intent6);
			}
			break;
			
		case LOGIN_ADDRESS:
			if(data!=null){
				Intent intent6=new Intent(getActivity(), LyMyAddressActivity.class);
				startActivity(intent6);
			}
			break;
		default:
			break;
		}
	}




	
	/**
	 * Sets the badge letter and decides whether the data row and its divider line are shown. The
	 * IsSupplier flag is checked first; only when it is false is AccountType read.
	 */
	private void dealAccountState() {
		tv_mark_id.setVisibility(View.VISIBLE);
		if(preference.getBoolean("IsSupplier")){
			data_layout_line.setVisibility(View.GONE);
			data_layout.setVisibility(View.GONE);
			tv_mark_id.setText("供");
		}else {
			int AccountType;
			// An empty AccountType becomes 999, which falls to the default case. A non-empty value
			// that is not a number would make parseInt throw NumberFormatException. For example,
			// "2" parses to 2, which hides the data row and shows the badge for case 2.
			if(preference.getString("AccountType").isEmpty()){
					AccountType=999;
			}else {
				AccountType =Integer.parseInt(preference.getString("AccountType"));
			}
			
			switch (AccountType) {
			
			case 1:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("区");
				break;
			case 2:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("特");
				break;
			// Type 0 is the only case that shows the data row. Its badge depends on
			// IsSecondaryAccount being stored as the exact string "true", not as a boolean.
			case 0:
				data_layout.setVisibility(View.VISIBLE);
				data_layout_line.setVisibility(View.VISIBLE);
				if(preference.getString("IsSecondaryAccount").equals("true")){
					tv_mark_id.setText("员");
				}else {
					tv_mark_id.setText("普");
				}
				break;
			case 8:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("万");
				break;
			// Types 12, 13 and 14 give the same badge text and hide the data row the same way.
			case 13:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("运");
				break;
			case 11:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("开");
				break;
			case 12:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("运");
				break;
			case 14:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("运");
				break;

			// Unknown types, including the 999 used for an empty value, hide the badge with
			// INVISIBLE rather than GONE, so it still takes up its space in the header layout.
			default:
				data_layout_line.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setVisibility(View.INVISIBLE);
				break;
			}
		}
		
	}


    }
