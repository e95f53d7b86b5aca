/*
 * Builds and runs a drop-down navigation menu for an Activity. The constructor that takes an
 * Activity inflates the layout and wires the five rows to onClick. For a logged-in user it also
 * asks the server for the cart count, which arrives on the handler and is written to pop_cart_tv.
 * Each click starts a screen from the stored Activity and then dismisses the window. The shared
 * instance from getInstance has no window of its own; its getPopupWindow(Activity) builds a new
 * LyPopwindow on every call.
 */
package com.brabenia.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.activitys.LyCashBookActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.https.CallRequestHandlerCode;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.ShopCartServerData;
import com.brabenia.lyzbstore.util.DensityUtils;
import com.brabenia.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 功能描述：首页菜单
 */
public class LyPopwindow implements View.OnClickListener {
	/** Activity */
	private Activity context;
	/** Popupwindow */
	private PopupWindow popupWindow;
	/** 马帮首页头部购物车 */
	private TextView pop_cart_tv;

	/**
	 * 功能描述：构造函数
	 * 
	 * @param m_context
	 *            Activity
	 */
	public LyPopwindow(Activity m_context) {
		context = m_context;
		popupWindow = initPopupWindow();
	}

	/**
	 * 功能描述：获得Pupwindow
	 * 
	 * @return PopupWindow
	 */
	public PopupWindow getPopupWindow() {
		return this.popupWindow;
	}

	/**
	 * Created lazily with no locking; its context and popupWindow start out null.
	 */
	private static LyPopwindow INSTANCE;

	private LyPopwindow() {
	}

	public static LyPopwindow getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LyPopwindow();
		}
		return INSTANCE;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	/**
	 * Builds the menu afresh for the given Activity (the shared instance's way); the shared
	 * instance keeps no Activity.
	 */
	public PopupWindow getPopupWindow(Activity context) {
		// The returned window belongs to the new LyPopwindow, whose onClick and handler serve it;
		// this instance's popupWindow is left as it was.
		this.context = null;
		return new LyPopwindow(context).getPopupWindow();
	}

	/**
	 * 功能描述：初始化Pupwindow
	 * 
	 * @return PopupWindow
	 */
	private PopupWindow initPopupWindow() {
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_layout, null, false);
		// 160 dp converted to pixels for the screen density; the height follows the content.
		int width = DensityUtils.dp2px(context, 160);
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		PopupWindow m_popupWindow = new PopupWindow(popupWindow_view, width,
				height, true);
		m_popupWindow.setOutsideTouchable(true);
		m_popupWindow.setBackgroundDrawable(
				context.getResources().getDrawable(R.drawable.popunwindow_background));
		LinearLayout shop_layout = (LinearLayout) popupWindow_view
				.findViewById(R.id.shop_layout);

		// All five rows share this object's onClick, which tells them apart by view id.
		shop_layout.setOnClickListener(this);
		LinearLayout sort_layout = (LinearLayout) popupWindow_view
				.findViewById(R.id.sort_layout);
		sort_layout.setOnClickListener(this);
		LinearLayout convert_layout = (LinearLayout) popupWindow_view
				.findViewById(R.id.convert_layout);
		convert_layout.setOnClickListener(this);
		LinearLayout cart_layout = (LinearLayout) popupWindow_view
				.findViewById(R.id.cart_layout);
		cart_layout.setOnClickListener(this);
		LinearLayout center_layout = (LinearLayout) popupWindow_view
				.findViewById(R.id.center_layout);
		center_layout.setOnClickListener(this);
		pop_cart_tv = (TextView) popupWindow_view
				.findViewById(R.id.pop_cart_tv);
		ShopCartServerData mCartServerData = new ShopCartServerData(context);

		// The count view is shown and filled only for a logged-in user; otherwise no request is
		// sent.
		if (Login.isLogin(context)) {
			// Field initializers run before the constructor body, so handler is already set when
			// this request is made.
			mCartServerData.getShopCartNumber(handler);
			pop_cart_tv.setVisibility(View.VISIBLE);
		}

		// 设置popwind关闭监听，改变当前Activity的透明度
		m_popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Resets the Activity window to full opacity whenever the menu closes, by any route.
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				// 设置当前Activity的透明度
				context.getWindow().setAttributes(lp);
			}
		});

		return m_popupWindow;
	}

	/**
	 * 功能描述：Popup选中事件处理
	 * 
	 * @param view
	 *            View
	 */
	@Override
	public void onClick(View view) {
		// Each row except points sends LyHomeActivity an allorder extra: 0 shop, 1 category, 2
		// cart, 3 member centre.
		Intent intent = null;
		switch (view.getId()) {
		// 购物
		case R.id.shop_layout:
			intent = new Intent(context, LyHomeActivity.class);
			intent.putExtra("allorder", 0);
			context.startActivity(intent);
			break;
		// 分类
		case R.id.sort_layout:
			intent = new Intent(context, LyHomeActivity.class);
			intent.putExtra("allorder", 1);
			context.startActivity(intent);
			break;
		// 积分
		case R.id.convert_layout:
			// Skipped when the menu is opened from LyCashBookActivity itself, so that screen is
			// not started again; the menu still closes.
			if (!context.getClass().equals(LyCashBookActivity.class)) {
				intent = new Intent(context, LyCashBookActivity.class);
				context.startActivity(intent);
			}
			break;
		// 购物车
		case R.id.cart_layout:
			intent = new Intent(context, LyHomeActivity.class);
			intent.putExtra("allorder", 2);
			context.startActivity(intent);
			break;
		// 会员中心
		case R.id.center_layout:
			intent = new Intent(context, LyHomeActivity.class);
			intent.putExtra("allorder", 3);
			context.startActivity(intent);
			break;
		}
		// Runs for every click, including ids not matched above.
		popupWindow.dismiss();
	}

	/**
	 * Bound to the thread that constructs the object, so results are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String reslut = "";
			JSONObject jsonObject;
			switch (msg.what) {
			case CallRequestHandlerCode.callRequestSuccess:
				reslut = (String) msg.obj;
				jsonObject = JSONUtils.toJsonObject(reslut);
				// IsSuccess defaults to false and Total to "0" when missing; a false IsSuccess
				// leaves the text unchanged.
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					String Total = JSONUtils.get(jsonObject, "Total", "0");
					pop_cart_tv.setText(Total);
				}
				break;
			case CallRequestHandlerCode.callRequestFailure:
				pop_cart_tv.setText("0");
				break;
			}
		}
	};
}
