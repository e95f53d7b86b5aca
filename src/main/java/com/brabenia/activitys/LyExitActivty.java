/*
 * Logout screen offering a way back to the shop or a fresh login. The back arrow, the hardware
 * back key and the shop button all start LyHomeActivity with allorder 0 instead of just closing
 * this screen. The login button starts LyLoginActivity for a result; when that returns any data
 * Intent, LyHomeActivity is started with allorder 3.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

/**
 * 
 * @描述 退出登录
 */
public class LyExitActivty extends CdBaseActivity implements View.OnClickListener {
	/**
	 * Request code matched in onActivityResult for the login screen.
	 */
	private static final int LOGIN_EXIT = 598;
	private CdActionBar actionBar;
	// 跳入商城
	private Button exit_shop_bt;
	// 立即登录
	private Button exit_login_bt;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_exit);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		exit_shop_bt = (Button) findViewById(R.id.exit_shop_bt);
		exit_shop_bt.setOnClickListener(this);
		exit_login_bt = (Button) findViewById(R.id.exit_login_bt);
		exit_login_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("退出登录");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The back arrow opens the shop rather than finishing this screen, the
						// same as the back key in onKeyDown.
						Intent intent = new Intent(LyExitActivty.this, LyHomeActivity.class);
						intent.putExtra("allorder", 0);
						startActivity(intent);
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						LyPopwindow popwindow = new LyPopwindow(
								LyExitActivty.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳入商城
		case R.id.exit_shop_bt:
			Intent intent =  new Intent(this, LyHomeActivity.class);
			intent.putExtra("allorder", 0);
			startActivity(intent);
			break;
		// 立即登录
		case R.id.exit_login_bt:
			Intent loginIntent = new Intent(this, LyLoginActivity.class);
			startActivityForResult(loginIntent, LOGIN_EXIT);
			break;
		}

	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
        // Only the back key's down event is taken; returning true stops the default handling that
        // would finish the screen, and every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
        	Intent intent =  new Intent(this, LyHomeActivity.class);
			intent.putExtra("allorder", 0);
			startActivity(intent);
            isTrue = true;
        } else {
            isTrue = super.onKeyDown(keyCode, event);
        } 
        
        return isTrue;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 成功登录
		case LOGIN_EXIT:
			// A login counts as done only by a non-null data Intent; resultCode is not checked.
			if (data != null) {
				Intent intent =  new Intent(this, LyHomeActivity.class);
				intent.putExtra("allorder", 3);
				startActivity(intent);
			}

			break;
		}
		// super runs after the switch for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
