/*
 * Builds the account screen: a header that switches between a logged-out block with a login button
 * and a logged-in block with name, avatar and a one-character rank mark, plus rows that each open
 * another activity. Every onResume rebuilds the drop-down menu popup and, when logged in, requests
 * the cart count, which shophandler writes into the popup's current pop_cart_tv. Menu entries
 * either open an activity directly or pass an index to the host activity through FragmentCallback.
 * Profile data comes from the application's map or its preferences, and dealRank turns three
 * string flags into the mark and the visibility of data_layout.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.LyzbApplication;
import com.brabenia.activitys.LyCashBookActivity;
import com.brabenia.activitys.LyCenterAdressActivity;
import com.brabenia.activitys.LyEmployeeActivity;
import com.brabenia.activitys.LyLoginActivity;
import com.brabenia.activitys.LyMyCollectActivity;
import com.brabenia.activitys.LyMyOrderActivity;
import com.brabenia.activitys.LyServiceActivity;
import com.brabenia.activitys.LySettingActivity;
import com.brabenia.base.CdBaseFragment;
import com.brabenia.interfaces.FragmentCallback;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.Login;
import com.brabenia.serverdatas.ShopCartServerData;
import com.brabenia.utils.DensityUtils;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.RoundImageView;

import org.json.JSONObject;

/**
 * 我的
 */
public class HomeCenterFragment extends CdBaseFragment implements View.OnClickListener {
	private CdActionBar actionBar;
	private Button unlogin_bt;
	// 头顶的
	private LinearLayout show_unlogin_id;
	/**
	 * show_unlogin_id and show_login_id are shown one at a time; onResume flips them on each login
	 * check.
	 */
	private LinearLayout show_login_id;
	private RoundImageView login_hender_iv;
	private TextView login_name_tv;
	private TextView tv_mark_id;

	/**
	 * Each of these rows opens its own activity from onClick; data_layout's visibility is also set
	 * by dealRank.
	 */
	private LinearLayout order_layout;
	private LinearLayout collect_layout;
	private LinearLayout address_layout;
	private LinearLayout data_layout;
	private LinearLayout setting_layout;
	private LinearLayout setting_client;

	private LyzbApplication application;
	private FragmentCallback callback;
	/**
	 * Replaced on every onResume by initPopupwindow; it stays null until the first resume.
	 */
	private PopupWindow popupWindow;
	/**
	 * Refers to the count view inside the current popup, so shophandler always writes into the
	 * popup built most recently.
	 */
	private TextView pop_cart_tv;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_center;
	}

	@Override
	protected void findViewById() {
		// Every clickable row registers this fragment as its listener, so all taps go through the
		// single onClick switch.
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		unlogin_bt = (Button) findViewById(R.id.unlogin_bt);
		unlogin_bt.setOnClickListener(this);
		order_layout = (LinearLayout) findViewById(R.id.order_layout);
		order_layout.setOnClickListener(this);
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		collect_layout.setOnClickListener(this);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(this);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		data_layout.setOnClickListener(this);
		setting_client = (LinearLayout) findViewById(R.id.setting_client);
		setting_client.setOnClickListener(this);
		setting_layout = (LinearLayout) findViewById(R.id.setting_layout);
		setting_layout.setOnClickListener(this);

		show_unlogin_id = (LinearLayout) findViewById(R.id.show_unlogin_id);
		show_login_id = (LinearLayout) findViewById(R.id.show_login_id);
		login_hender_iv = (RoundImageView) findViewById(R.id.login_hender_iv);
		login_name_tv = (TextView) findViewById(R.id.login_name_tv);
		tv_mark_id = (TextView) findViewById(R.id.tv_mark_id);
	}

	@Override
	protected void initData() {
		// Kept for updateData, which reads the profile and uses the image loader and options from
		// it.
		application = (LyzbApplication) getActivity().getApplication();
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("我的礼仪之邦");
		actionBar.hideLeftActionButton();
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup exists only after onResume, so a tap before then does nothing.
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 0);
					WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
					// Dims the whole activity window to half opacity while the menu is open; the
					// dismiss listener in initPopupwindow sets it back to 1.
					params.alpha = 0.5f;
					getActivity().getWindow().setAttributes(params);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Covers both the screen's own rows and the popup's entries, since initPopupwindow also
		// registers this fragment as their listener.
		switch (v.getId()) {
		case R.id.unlogin_bt:
			Intent intent = new Intent(getActivity(), LyLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.order_layout:
			Intent intent2 = new Intent(getActivity(), LyMyOrderActivity.class);
			startActivity(intent2);
			break;
		case R.id.collect_layout:
			Intent intent3 = new Intent(getActivity(), LyMyCollectActivity.class);
			startActivity(intent3);
			break;
		case R.id.address_layout:
			Intent intent4 = new Intent(getActivity(), LyCenterAdressActivity.class);
			// LyCenterAdressActivity gets a "page" extra with the value "address".
			intent4.putExtra("page", "address");
			startActivity(intent4);
			break;
		case R.id.data_layout:
			Intent intent5 = new Intent(getActivity(), LyEmployeeActivity.class);
			startActivity(intent5);
			break;
		case R.id.setting_client:
			Intent intent6 = new Intent(getActivity(), LyServiceActivity.class);
			startActivity(intent6);
			break;
		case R.id.setting_layout:
			Intent intent7 = new Intent(getActivity(), LySettingActivity.class);
			startActivity(intent7);
			break;

		// Popup entries pass 0 for shop, 1 for sort, 2 for cart and 3 for center to the host; they
		// then close the popup, which also restores the window alpha.
		case R.id.shop_layout:
			// callback is whatever onAttach stored; it is null if the host activity doesn't
			// implement FragmentCallback.
			callback.onFragmentCallback(null, 0, null);
			popupWindow.dismiss();
			break;
		case R.id.sort_layout:
			callback.onFragmentCallback(null, 1, null);
			popupWindow.dismiss();
			break;
		case R.id.convert_layout:
			// Unlike the other popup entries, this one starts an activity itself rather than going
			// through the callback.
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

	private void initPopupwindow() {
		// Closes any popup still open before the field is replaced, so its dismiss listener can
		// restore the window alpha.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_layout, null);
		// A fixed width of 160 dp converted to pixels for the current screen density; the height
		// wraps the content.
		int width = DensityUtils.dp2px(getActivity(), 160);
		int hight = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The final true makes the popup focusable, so it takes touches and the back key while it
		// is shown.
		popupWindow = new PopupWindow(view, width, hight, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable together with setOutsideTouchable lets a tap outside the popup
		// close it.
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
		// The count is requested only for a logged-in user; otherwise pop_cart_tv keeps the
		// visibility set in the layout.
		if (Login.isLogin(getActivity())) {
			ShopCartServerData shopData = new ShopCartServerData(getActivity());
			shopData.getShopCartNumber(shophandler);
			pop_cart_tv.setVisibility(View.VISIBLE);
		}

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.5 dimming applied when the menu was opened.
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Receives the cart-count reply; msg.what is Integer.MIN_VALUE with the response text in
	 * msg.obj, or Integer.MAX_VALUE.
	 */
	private Handler shophandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Parses msg.obj as JSON and updates the count only when IsSuccess is true; otherwise
			// the text is left unchanged.
			case Integer.MIN_VALUE:
				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					// A reply with no Total field shows "0".
					pop_cart_tv.setText(JSONUtils.get(object, "Total", "0"));
				}
				break;
			// The Integer.MAX_VALUE branch resets the count to "0".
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
			// A host that doesn't implement FragmentCallback is accepted silently and callback
			// stays null.
			callback = (FragmentCallback) activity;
		} catch (ClassCastException e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on each resume so the cart count is fetched again, for example after logging in.
		initPopupwindow();
		// Login state is checked again on every resume, so returning from the login screen
		// switches the header without recreating the fragment.
		if (Login.isLogin(getActivity())) {
			show_unlogin_id.setVisibility(View.GONE);
			show_login_id.setVisibility(View.VISIBLE);
			updateData();
		} else {
			show_unlogin_id.setVisibility(View.VISIBLE);
			show_login_id.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新数据
	 */
	private void updateData() {

		// Login.loginStyle chooses the source: true reads LoginName, UserImage and the three rank
		// flags from the application's map, false reads the same keys from its preferences.
		if (Login.loginStyle(getActivity())) {
			login_name_tv.setText((CharSequence) application.getAppMap().get("LoginName"));
			application.getImageLoader().displayImage((String) application.getAppMap().get("UserImage"), login_hender_iv,
					application.getDisplayImageOptions(true));
			// The three values are passed in the order IsSupplier, AccountType,
			// IsSecondaryAccount.
			dealRank((String) application.getAppMap().get("IsSupplier"), (String) application.getAppMap().get("AccountType"),
					(String) application.getAppMap().get("IsSecondaryAccount"));
		} else {
			login_name_tv.setText(application.getPreference().getString("LoginName"));
			application.getImageLoader().displayImage(application.getPreference().getString("UserImage"), login_hender_iv,
					application.getDisplayImageOptions(true));
			dealRank(application.getPreference().getString("IsSupplier"), application.getPreference().getString("AccountType"),
					application.getPreference().getString("IsSecondaryAccount"));
		}
	}

	private void dealRank(String gong, String rank, String yuan) {
		// Null values become "" so the equals and isEmpty checks below can't throw.
		gong = (gong == null ? "" : gong);
		rank = (rank == null ? "" : rank);
		yuan = (yuan == null ? "" : yuan);
		tv_mark_id.setVisibility(View.VISIBLE);

		// IsSupplier "true" takes precedence: AccountType is then never read and data_layout is
		// hidden.
		if (gong.equals("true")) {
			tv_mark_id.setText("供");
			data_layout.setVisibility(View.GONE);
		} else {

			// 999 means no account type given
			int AccountType = 999;

			if (!rank.isEmpty()) {
				// rank must be empty or a decimal integer; any other text makes Integer.parseInt
				// throw NumberFormatException.
				AccountType = Integer.parseInt(rank);

			}

			// Example: rank "0" with yuan "true" shows the first mark and keeps data_layout
			// visible; rank "0" with yuan "false" shows the second mark.
			switch (AccountType) {
			case 0:
				// Case 0 is the only one that makes data_layout visible.
				data_layout.setVisibility(View.VISIBLE);
				if (yuan.equals("true")) {
					tv_mark_id.setText("员");
				} else {
					tv_mark_id.setText("普");
				}

				break;
			case 1:
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("区");
				break;
			case 2:
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("特");
				break;
			case 8:
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("万");
				break;
			case 11:
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("开");
				break;
			// 12 and 13 have no break, so they fall through to 14; for example rank "13" shows the
			// same mark as 14 and hides data_layout.
			case 12:

			case 13:

			case 14:
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setText("运");
				break;
			// Any value with no case, such as the 999 left by an empty rank or "5", hides both
			// data_layout and the mark; INVISIBLE still reserves the mark's space.
			default:
				data_layout.setVisibility(View.GONE);
				tv_mark_id.setVisibility(View.INVISIBLE);
				break;

			}
		}

	}
}
