/*
 * Screen for binding the user as an employee account. initData shows one of two layouts from the
 * stored "IsSecondaryAccount" string; the bind button validates the form field and sends its
 * trimmed text through LyBindingAccountServerData with the handler. A success reply stores "true"
 * and swaps the layouts at once, and the other button opens the home screen on its first tab and
 * closes this one.
 */
package com.brabenia.lyzbstore;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.andreabaccega.widget.FormEditText;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyBindingAccountServerData;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LyMyAccountActivity extends LyBaseActivity implements
		View.OnClickListener {

	private LyActionBar actionBar; // actionbar
	private LinearLayout nolongin_lyaout; // 没有绑定时布局
	private LinearLayout longin_lyaout; // 登录后的布局

	private FormEditText nologin_form_et; // 正则验证类
	private Button nologin_bt;
	private Button account_bt; // 进入主页

	private LyBindingAccountServerData data;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// IsSuccess must be exactly "true"; any other value shows the server's Info text,
				// and a reply that is not valid JSON only prints the stack trace, so the user sees
				// nothing.
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("true")) {

						showToast("恭喜成为员工会员");
						// Stored as the string "true" because initData compares the preference
						// with that exact string the next time the screen opens.
						preference.setString("IsSecondaryAccount", "true");

						nolongin_lyaout.setVisibility(View.GONE);
						longin_lyaout.setVisibility(View.VISIBLE);

					} else {
						showToast(object.getString("Info"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			// 999 marks a network timeout from the data layer.
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			default:
				break;
			}
			;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_my_account);

		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		nolongin_lyaout = (LinearLayout) findViewById(R.id.nolongin_lyaout);
		longin_lyaout = (LinearLayout) findViewById(R.id.longin_lyaout);

		account_bt = (Button) findViewById(R.id.account_bt);
		account_bt.setOnClickListener(this);
		nologin_bt = (Button) findViewById(R.id.nologin_bt);
		nologin_bt.setOnClickListener(this);
		nologin_form_et = (FormEditText) findViewById(R.id.nologin_form_et);
	}

	private void initActionBar() {
		actionBar.setTitle("员工账号");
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
						LyPopwindow.getInstance().setContent(
								LyMyAccountActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyMyAccountActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void initData() {
		data = new LyBindingAccountServerData(this);

		// Any value other than "true", "True" included, shows the unbound layout with the form.
		if (preference.getString("IsSecondaryAccount").equals("true")) {
			nolongin_lyaout.setVisibility(View.GONE);
			longin_lyaout.setVisibility(View.VISIBLE);
		} else {
			nolongin_lyaout.setVisibility(View.VISIBLE);
			longin_lyaout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_bt: {
			Intent intent = new Intent(this, LyHomeActivity.class);
			// 0 selects the shop tab in the home screen's initData; finish removes this screen so
			// back does not return to it.
			intent.putExtra("allorder", 0);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.nologin_bt: {
			// The request is sent only after the field passes its validation; otherwise nothing is
			// sent.
			if (nologin_form_et.testValidity()) {
				data.bindingAccount(nologin_form_et.getText().toString().trim(),
						handler);
			}
		}
			break;

		default:
			break;
		}
	}

}
