/*
 * Hosts EditPhoneFragment under an action bar titled for phone binding, with the usual back arrow
 * and menu popup; the fragment holds the screen's content.
 */
package com.brabenia.activitys;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brabenia.base.CdBaseFragmentActivity;
import com.brabenia.fragments.EditPhoneFragment;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

public class LyEditPhoneActivity extends CdBaseFragmentActivity {
	private CdActionBar actionBar;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_editphone);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
	}

	@Override
	protected void initData() {
		// replace leaves only this fragment in edit_fragment_layout, removing any fragment already
		// in that container.
		EditPhoneFragment	editPhoneFragment = new EditPhoneFragment();
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.edit_fragment_layout, editPhoneFragment)
		.commit();
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("绑定手机");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						backView();
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						// Dims the window to half opacity, then shows the menu popup below the
						// icon when one is available.
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						LyPopwindow popwindow = new LyPopwindow(
								LyEditPhoneActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

}
