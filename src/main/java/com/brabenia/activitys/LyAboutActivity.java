/*
 * Shows the About screen. The base-class hooks inflate the layout, look up the action bar and the
 * version label, fill in the installed version, and add a back button and a menu button to the
 * action bar. Both initData and initActionBar use the view fields set in findViewById.
 */
package com.brabenia.activitys;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

public class LyAboutActivity extends CdBaseActivity {
	private CdActionBar actionBar;
	private TextView about_version_tv;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_about);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		about_version_tv = (TextView) findViewById(R.id.about_version_tv);
	}

	@Override
	protected void initData() {
		try {
			// For example, a versionName of "2.3.1" is shown as "V2.3.1". If the package lookup
			// fails, the label falls back to "V1.0.0".
			about_version_tv.setText("V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			about_version_tv.setText("V1.0.0");
		}
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("关于示例商城");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {
					public void onClick(View v) {
						backView();
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {
					public void onClick(View v) {
						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						// Sets the window to 50% opacity as a backdrop while the menu pop-up is
						// open.
						params.alpha = 0.5f;
						getWindow().setAttributes(params);
						LyPopwindow popwindow = new LyPopwindow(
								LyAboutActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						// The pop-up is anchored under the tapped menu icon with no offset.
						// Nothing is shown if getPopupWindow returns null.
						if (popupWindow != null)
							popupWindow.showAsDropDown(v, 0, 0);
					}
				});
	}
}
