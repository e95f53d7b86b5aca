/*
 * Hosts the screens for changing the login password, the verified phone or the payment password.
 * The "page" extra, 0 to 2, picks the action bar title and is passed in the arguments of
 * ModifyPasswordFristFragement, which fills the container. The menu button shows the shared
 * LyPopwindow dropdown under itself.
 */
package com.brabenia.lyzbstore;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.fragment.ModifyPasswordFristFragement;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

public class LyModifyPasswordActivity extends LyBaseActivity {

	private LyActionBar actionBar;
	private ModifyPasswordFristFragement fragement;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_modify_password);

		initView();
		initActionBar();
		initData();
	};

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
	}

	private void initActionBar() {
		actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});

		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared popup is pointed at this activity before it is fetched, since
						// one instance serves several screens.
						LyPopwindow.getInstance().setContent(
								LyModifyPasswordActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyModifyPasswordActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void initData() {

		// A missing extra gives 0; any value outside 0 to 2 leaves the title unset but is still
		// passed to the fragment.
		int page = getIntent().getIntExtra("page", 0);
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
		default:
			break;
		}
		// After recreation the restored fragment is already in the container, so returning here
		// avoids stacking a second one on top.
		if (getSupportFragmentManager().findFragmentById(R.id.password_fragment_layout) != null) {
			return;
		}
		fragement = new ModifyPasswordFristFragement();

		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		fragement.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.password_fragment_layout, fragement).commit();

	}
}
