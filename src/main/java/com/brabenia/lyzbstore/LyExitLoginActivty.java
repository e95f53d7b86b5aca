/*
 * Offers two actions after logout: going back to the shop home or logging in again. Every route
 * reopens the home screen with an 'allorder' extra that depends on the route. It is 0 for the
 * action bar back button and the hardware back key, 1 for the shop button, and 3 once the login
 * screen returns with a result intent. The login screen is started for a result under LOGIN_EXIT
 * so that onActivityResult can tell its reply apart.
 */
package com.brabenia.lyzbstore;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

public class LyExitLoginActivty extends LyBaseActivity implements
		View.OnClickListener {
	private LyActionBar actionBar;
	private Button exit_shop_bt;
	private Button exit_login_bt;
	/**
	 * Request code matched in onActivityResult. It only needs to differ from other request codes
	 * this activity uses.
	 */
	private static final int LOGIN_EXIT = 160;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_exit_login);
		initView();
		initActionBar();
		initData();
	}

	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		exit_shop_bt = (Button) findViewById(R.id.exit_shop_bt);
		exit_shop_bt.setOnClickListener(this);
		exit_login_bt = (Button) findViewById(R.id.exit_login_bt);
		exit_login_bt.setOnClickListener(this);

	}

	private void initActionBar() {
		actionBar.setTitle("退出登录");
		actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LyExitLoginActivty.this,
						LyHomeActivity.class);
				intent.putExtra("allorder", 0);
				startActivity(intent);
				back(v);
			}
		});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LyPopwindow.getInstance().setContent(
								LyExitLoginActivty.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyExitLoginActivty.this);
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
		switch (v.getId()) {
		case R.id.exit_shop_bt:
			Intent intent1 = new Intent(this, LyHomeActivity.class);
			intent1.putExtra("allorder", 1);
			startActivity(intent1);
			back(v);
			break;
		case R.id.exit_login_bt:
			Intent intent = new Intent(this, LyLoginActivity.class);
			// This activity stays open here. The home screen is opened only after the login screen
			// finishes with result data.
			startActivityForResult(intent, LOGIN_EXIT);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN_EXIT:
			// Only the presence of data is checked, not resultCode. A login screen that finishes
			// without setting a result intent therefore leaves the user on this screen.
			if (data != null) {
				Intent intent = new Intent(this, LyHomeActivity.class);
				intent.putExtra("allorder", 3);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Mirrors the action bar back button: it opens home with allorder 0, then calls
		// back(null), and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(LyExitLoginActivty.this,
					LyHomeActivity.class);
			intent.putExtra("allorder", 0);
			startActivity(intent);
			back(null);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
