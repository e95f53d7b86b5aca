/*
 * Hosts the phone-binding screen: it sets up the action bar with a back button and a menu popup,
 * and places LyEditPhoneFristFragment into edit_fragment_layout as the first step.
 */
package com.brabenia.lyzbstore;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.fragment.LyEditPhoneFristFragment;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

public class LyEditPhoneActivity extends LyBaseActivity {

	private LyActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_edit_phone);
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
	}

	private void initActionBar() {
		actionBar.setTitle("绑定手机");
		actionBar.setLeftActionButton(R.drawable.fanhui,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back(v);
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The shared popup gets this activity as its content before the window is
						// fetched, and it is shown only if one is returned.
						LyPopwindow.getInstance().setContent(
								LyEditPhoneActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyEditPhoneActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});

	}

	@Override
	public void initData() {
		// Only put the first step in an empty container, so a restored later step is kept.
		if (getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) != null) {
			return;
		}
		// replace clears anything already in the container, and commit runs the transaction
		// asynchronously after onCreate returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.edit_fragment_layout, new LyEditPhoneFristFragment())
				.commit();
	}

}
