/*
 * Shows a switch that mirrors whether JPush delivery is running and stops or resumes it as the
 * user toggles, plus an action bar with back and a menu popup.
 */
package com.brabenia.activitys;

import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

/**
 * 设置——消息设置界面
 */
public class LySettingMessageActivity extends CdBaseActivity {

	private CdActionBar actionBar;
	private ToggleButton message_tv;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_settingmessage);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		message_tv = (ToggleButton) findViewById(R.id.message_tv);
	}

	@Override
	protected void initData() {

		// Checked means push is active, so the value is inverted from isPushStopped; it is set
		// before the listener is attached, so this first setChecked calls neither stopPush nor
		// resumePush.
		message_tv.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
		message_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("消息设置");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						backView();
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window is dimmed to half opacity before the popup appears; this method does
				// not restore the alpha.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				LyPopwindow popwindow = new LyPopwindow(LySettingMessageActivity.this);
				PopupWindow popupWindow = popwindow.getPopupWindow();
				// If getPopupWindow returns null, nothing is shown and the window stays dimmed.
				if(popupWindow!=null){
					popupWindow.showAsDropDown(v,0,0);
				}
			}
		});
	}
}
