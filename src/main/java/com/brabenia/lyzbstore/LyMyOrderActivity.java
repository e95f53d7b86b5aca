/*
 * Serves as an order menu with three rows that lead to LyWaitPayOrderActivity, LyRealOrderActivity
 * and LyConvertOrderActivity. A click checks AppVerifyTools.isLogin and opens the target list at
 * once when the user is logged in. Otherwise it starts LyLoginActivity for a result, under a
 * request code tied to that row. onActivityResult maps the returned code back to the same target,
 * so the user lands on the list they tapped once login returns data. The action bar has a back
 * button and a menu button that drops down the shared LyPopwindow popup.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

/**
 * 我的订单
 */
public class LyMyOrderActivity extends LyBaseActivity implements
		OnClickListener {

	private LyActionBar actionBar;
	private LinearLayout waitpay_layout;
	private LinearLayout shiwu_layout;
	private LinearLayout duihuan_layout;

	/**
	 * Each row has its own request code so onActivityResult can tell which list to open after
	 * login; the three values must stay distinct.
	 */
	private static final int ISLOGIN = 132;// 待支付订单是否需要登录
	private static final int ISLOGIN_0 = 133;// 实物订单是否需要登录
	private static final int ISLOGIN_1 = 134;// 兑换券是否需要登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_my_order);
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		waitpay_layout = (LinearLayout) findViewById(R.id.waitpay_layout);
		waitpay_layout.setOnClickListener(this);
		shiwu_layout = (LinearLayout) findViewById(R.id.shiwu_layout);
		shiwu_layout.setOnClickListener(this);
		duihuan_layout = (LinearLayout) findViewById(R.id.duihuan_layout);
		duihuan_layout.setOnClickListener(this);
	}

	private void initActionBar() {
		actionBar.setTitle("全部订单");
		actionBar.setLeftActionButton(R.drawable.fanhui,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						back(v);
					}
				});
		// 设置右菜单按钮
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup's content is set for this activity before the popup is fetched, and a
				// null popup means nothing is shown.
				LyPopwindow.getInstance().setContent(LyMyOrderActivity.this);
				PopupWindow popupWindow = LyPopwindow.getInstance().getPopupWindow(LyMyOrderActivity.this);
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

		// Every row follows the same pattern, so a new row needs its own target class and request
		// code here and a matching case in onActivityResult.
		switch (v.getId()) {
		case R.id.waitpay_layout:// 待支付订单
			if (AppVerifyTools.isLogin(this)) {
				Intent intent = new Intent(LyMyOrderActivity.this,
						LyWaitPayOrderActivity.class);
				startActivity(intent);
			} else {
				Intent intent_1 = new Intent(LyMyOrderActivity.this,
						LyLoginActivity.class);
				startActivityForResult(intent_1, ISLOGIN);
			}

			break;
		case R.id.shiwu_layout:// 实物订单
			if (AppVerifyTools.isLogin(this)) {
				Intent intent = new Intent(LyMyOrderActivity.this,
						LyRealOrderActivity.class);
				startActivity(intent);
			} else {
				Intent intent_1 = new Intent(LyMyOrderActivity.this,
						LyLoginActivity.class);
				startActivityForResult(intent_1, ISLOGIN_0);
			}

			break;
		case R.id.duihuan_layout:// 兑换券
			if (AppVerifyTools.isLogin(this)) {
				Intent intent = new Intent(LyMyOrderActivity.this,
						LyConvertOrderActivity.class);
				startActivity(intent);
			} else {
				Intent intent_1 = new Intent(LyMyOrderActivity.this,
						LyLoginActivity.class);
				startActivityForResult(intent_1, ISLOGIN_1);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result Intent counts as a finished login; resultCode is not read, and a
		// login that returns no data leaves the user on this menu.
		switch (requestCode) {
		case ISLOGIN: {
			if (data != null) {
				Intent intent = new Intent(LyMyOrderActivity.this,
						LyWaitPayOrderActivity.class);
				startActivity(intent);
			}
		}
			break;
		case ISLOGIN_0:
			if (data != null) {
				Intent intent = new Intent(LyMyOrderActivity.this,
						LyRealOrderActivity.class);
				startActivity(intent);
			}
			break;
		case ISLOGIN_1:
			if (data != null) {
				Intent intent = new Intent(LyMyOrderActivity.this,
						LyConvertOrderActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
