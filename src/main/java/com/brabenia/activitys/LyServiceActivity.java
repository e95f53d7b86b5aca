/*
 * Shows the customer-service screen with two tappable rows and the usual back and menu actions.
 * The phone row opens the dialer with a fixed number filled in, and the QQ row opens a chat link
 * that only an app registered for that scheme can handle.
 */
package com.brabenia.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

public class LyServiceActivity extends CdBaseActivity implements OnClickListener{
	
	private CdActionBar        actionBar;  
	private RelativeLayout           phone_tv;
	private RelativeLayout           QQ_tv;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_service);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar)findViewById(R.id.actionbar);
		phone_tv = (RelativeLayout) findViewById(R.id.phone_tv);
		phone_tv.setOnClickListener(this);
		QQ_tv = (RelativeLayout) findViewById(R.id.QQ_tv);
		QQ_tv.setOnClickListener(this);
	}

	/**
	 * Nothing to load, since the screen's content comes entirely from the layout.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("客户服务");
		actionBar.setLeftActionButton(R.drawable.actionbar_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backView();
			}
		});
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置页面背景半透明
				WindowManager.LayoutParams params=getWindow().getAttributes();
				// Half-opacity dim applied to the whole window before the popup opens under the
				// menu icon.
				params.alpha=0.5f;
				getWindow().setAttributes(params);
				LyPopwindow lyPopwindow=new LyPopwindow(LyServiceActivity.this);
				PopupWindow popupWindow=lyPopwindow.getPopupWindow();
				if (popupWindow!=null) {
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ACTION_DIAL only fills the number into the dialer and leaves placing the call to the
		// user, so no call permission is involved.
		case R.id.phone_tv:
			//客服电话
			Intent mIntent = new Intent(
			Intent.ACTION_DIAL, Uri
			.parse("tel:" + "4000000000"));
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			break;
		case R.id.QQ_tv:
			//打开QQ在线客服
			String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=100000000";
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
			} catch (ActivityNotFoundException e) {
				// No app can open the chat link; stay on this screen.
			}
			break;

		default:
			break;
		}
		
	}

}
