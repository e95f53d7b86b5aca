/*
 * Shows one of three edit flows chosen by the "page" extra. initData reads the extra, hands it to
 * a ReviseFristFragment through a Bundle and puts that fragment into password_fragment_layout, and
 * initActionBar picks the title from the same value. Because initActionBar reads page, the title
 * matches the extra only when initData has run first; before that, page is still 0.
 */
package com.brabenia.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brabenia.base.CdBaseFragmentActivity;
import com.brabenia.fragments.ReviseFristFragment;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

public class LyRevisePasswordActivity extends CdBaseFragmentActivity{
	private CdActionBar   actionBar;
	private int           page = 0;       //页面标示，0:密码，1:手机，2:支付密码
	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_revisepassword);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar)findViewById(R.id.actionbar);
	}

	@Override
	protected void initData() {
		//得到上一页面的值
		page = getIntent().getIntExtra("page", 0);
		ReviseFristFragment reviseFristFragment = new ReviseFristFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		reviseFristFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.password_fragment_layout, reviseFristFragment).commit(); 
		
	}

	@Override
	protected void initActionBar() {
		switch (page) {
		case 0:
			actionBar.setTitle("修改登录密码");
			break;
		case 1:
			actionBar.setTitle("修改验证手机");
			break;
		case 2:
			actionBar.setTitle("修改支付密码");
			break;
		// Any other page value leaves the title unset, while the fragment still receives that
		// value.
		default:
			break;
		}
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
				params.alpha=0.5f;
				getWindow().setAttributes(params);
				LyPopwindow lyPopwindow=new LyPopwindow(LyRevisePasswordActivity.this);
				PopupWindow popupWindow=lyPopwindow.getPopupWindow();
				if (popupWindow!=null) {
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}
	

}
