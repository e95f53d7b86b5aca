/*
 * Lets a user enter a referral code to become an employee account, or enter the shop once already
 * one. The stored IsSecondaryAccount preference picks which of two layouts shows at start; a
 * successful bindingAccount reply sets it to "true" and swaps the layouts at once, so later visits
 * open on the account layout. Replies come through handler, where what Integer.MIN_VALUE carries
 * the server JSON and Integer.MAX_VALUE marks a failed request.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.BindingAccountServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.CleanableEditText;

import org.json.JSONObject;

/**
 * 
 * @描述 非会员选择员工帐号
 */
public class LyEmployeeActivity extends CdBaseActivity implements View.OnClickListener {
	private CdActionBar actionBar;
	// 顶部布局
	private LinearLayout longin_lyaout;
	// 进入员工帐号
	private Button account_bt;
	// 无登录信息布局
	private LinearLayout nolongin_lyaout;
	// 输入推荐码
	private CleanableEditText nologin_form_et;
	// 确定推荐码
	private Button nologin_bt;
	// 数据管理类
	private BindingAccountServerData data;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_employee);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		longin_lyaout = (LinearLayout) findViewById(R.id.longin_lyaout);
		account_bt = (Button) findViewById(R.id.account_bt);
		account_bt.setOnClickListener(this);
         nolongin_lyaout = (LinearLayout) findViewById(R.id.nolongin_lyaout);
         nologin_form_et = (CleanableEditText) findViewById(R.id.nologin_form_et);
         nologin_bt=(Button) findViewById(R.id.nologin_bt);
         nologin_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		data= new BindingAccountServerData(this);
		// Only the exact string "true" counts as an employee account; any other stored value shows
		// the referral-code form.
		if(preference.getString("IsSecondaryAccount").equals("true")){
			nolongin_lyaout.setVisibility(View.GONE);
			longin_lyaout.setVisibility(View.VISIBLE);
		}else{
			nolongin_lyaout.setVisibility(View.VISIBLE);
			longin_lyaout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("员工账号");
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
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						LyPopwindow popwindow = new LyPopwindow(
								LyEmployeeActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	/**
	 * 处理返回的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				// IsSuccess defaults to false when missing, so a reply without it is handled as a
				// refusal.
				boolean IsSuccess = (boolean) JSONUtils.get(object, "IsSuccess",
						false);
				if (IsSuccess) {
					showToast("恭喜成为员工会员");
					preference.setString("IsSecondaryAccount", "true");
					nolongin_lyaout.setVisibility(View.GONE);
					longin_lyaout.setVisibility(View.VISIBLE);
				} else {
					// Shows the server's Info text, or a fixed failure text when Info is absent.
					String message = (String) JSONUtils.get(object, "Info",
							"修改失败");
					showToast(message);
				}
				break;
			case Integer.MAX_VALUE:
				// A failed request shows the shared failer string resource.
				showToast(getResources().getString(R.string.failer));
				break;

			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_bt:// 跳入商城
			Intent intent =  new Intent(this,LyHomeActivity.class);
			// Passes allorder 0 to LyHomeActivity, the same value the logout screen uses for its
			// shop button.
			intent.putExtra("allorder", 0);
			startActivity(intent);
			break;
		case R.id.nologin_bt:// 确定推荐码
			if(nologin_form_et.getText().toString().trim().isEmpty()){
				showToast("请输入推荐码");
				return;
			}
			// The code is trimmed both for the empty check and for the request.
			data.bindingAccount(nologin_form_et.getText().toString().trim(), handler);
			break;
		}
	}

}
