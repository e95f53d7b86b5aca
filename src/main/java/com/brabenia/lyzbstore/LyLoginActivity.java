/*
 * Login screen: it validates the two form fields, sends the credentials through
 * LyRegisterServerData with the handler, and on a success reply stores the token, profile fields
 * and remember-password choice in preferences before returning RESULT_OK. The home screen starts
 * it for result and shows the account fragment when the returned intent is not null. The register
 * and forgot-password links open their own screens.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.brabenia.activitys.LyRegisterActivity;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyRegisterServerData;
import com.brabenia.lyzbstore.util.TimeUtils;
import com.brabenia.view.LyActionBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LyLoginActivity extends LyBaseActivity implements View.OnClickListener{

	private LyActionBar actionBar ; // ACTIVITY ACTIONBAR
	private FormEditText login_etusername_id; // 登录账号
	private FormEditText login_etpwd_id; // 登录密码
	private Button login_btnlogin_id; // 登录按钮
	private CheckBox login_cbsavepwd_id; // 记住密码

	private TextView login_findword_tv; // 找回密码

	private TextView login_tvregister_id; // 立即注册

	private LyRegisterServerData data;

	/**
	 * 网络请求数据处理Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the exact string "false" counts as failure; any other IsSuccess value, such as
			// "true" or "False", is handled as success.
			case 1: {
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {

						showToast("登录成功");

						// Each profile field is read from ResultObj; a missing key throws
						// JSONException and shows the failure toast, after any earlier values are
						// already saved. The password is kept only when the checkbox is ticked and
						// is stored as "" otherwise, and the home screen reads "ischeckd" on exit
						// to decide whether to wipe preferences.
						JSONObject ResultObj = object.getJSONObject("ResultObj");
						// 令牌
						preference.setString("Certificate", object.getString("Certificate"));
						// 保存当前时间
						preference.setString("nowtime", TimeUtils.getCurrentTime());
						// 保存帐号
						preference.setString("name", ResultObj.getString("LoginName"));
						// 保存密码
						preference.setString("password", login_cbsavepwd_id.isChecked() ? login_etpwd_id.getText().toString().trim() : "");
						// 头像地址
						preference.setString("UserImage", ResultObj.getString("UserImage"));
						// 账户类型
						preference.setString("AccountType", ResultObj.getString("AccountType"));
						// 是否是次级账号
						preference.setString("IsSecondaryAccount", ResultObj.getString("IsSecondaryAccount"));
						// 手机号码
						preference.setString("Moblie", ResultObj.getString("Moblie"));
						// 邮箱
						preference.setString("Email", ResultObj.getString("Email"));
						// 是否记住密码
						preference.setBoolean("ischeckd", login_cbsavepwd_id.isChecked());

						// IsSupplier is optional: any error reading it stores false instead of
						// failing the login.
						try {
							
							// 是否是供应商
							preference.setBoolean("IsSupplier", ResultObj.getBoolean("IsSupplier"));
						} catch (Exception e) {
							preference.setBoolean("IsSupplier", false);
						}
						// Even an empty intent is not null, which is what the home screen tests to
						// show the account fragment.
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						back(null);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("登录失败，请稍后重试");
				}
			}
			break;
			// 999 is the code the data layer uses for a network timeout.
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initView(); 

		initActionbar();
		
		initData();
	}



	@Override
	public void initView() { 
		actionBar = (LyActionBar) findViewById(R.id.actionbar);

		login_etusername_id = (FormEditText) findViewById(R.id.login_etusername_id);
		login_etpwd_id = (FormEditText) findViewById(R.id.login_etpwd_id);
		login_cbsavepwd_id = (CheckBox) findViewById(R.id.login_cbsavepwd_id);
		login_btnlogin_id = (Button) findViewById(R.id.login_btnlogin_id);
		login_btnlogin_id.setOnClickListener(this);

		login_tvregister_id = (TextView) findViewById(R.id.login_tvregister_id);
		login_tvregister_id.setOnClickListener(this);
		
		login_findword_tv = (TextView) findViewById(R.id.login_findword_tv);
		login_findword_tv.setOnClickListener(this);

	}



	@Override
	public void initData() {
		data = new LyRegisterServerData(this);
	}

	private void initActionbar() {
		actionBar.setTitle("登录");
		actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);

			}
		});
		actionBar.hideRightActionButton();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btnlogin_id:
			login(); 
			break; 
		case R.id.login_tvregister_id:{
			Intent intent = new Intent(LyLoginActivity.this , LyRegisterActivity.class);
			startActivity(intent); 
		}break;
		case R.id.login_findword_tv : {
			Intent intent = new Intent(this , LyForgetPasswordActivty.class);
			startActivity(intent);
		}break;
		default:
			break;
		}
	}



	private void login() {
		String name = login_etusername_id.getText().toString().trim();
		String password = login_etpwd_id.getText().toString().trim();

		// Fields are checked in order, username first, so only one field takes focus per attempt,
		// and the request is sent only when both pass.
		if (login_etusername_id.testValidity()) {
			if (login_etpwd_id.testValidity()) {
				data.login(name, password, handler);

			} else {
				login_etpwd_id.requestFocus();
				login_etpwd_id.setFocusable(true);
			}
		} else {
			login_etusername_id.requestFocus();
			login_etusername_id.setFocusable(true);
		}

	}

}
