/*
 * Login screen: login validates the trimmed username and password, hides the keyboard, and sends
 * them through LoginServerData with loginHandler for the reply. On success, onSuccess stores the
 * session fields and starts LoginService. The activity then finishes with RESULT_OK and a non-null
 * Intent, which LyHomeActivity treats as a completed login. The register and forgot-password links
 * open their own screens.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.LoginServerData;
import com.brabenia.service.LoginService;
import com.brabenia.utils.ACache;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.CleanableEditText;

import org.json.JSONObject;

public class LyLoginActivity extends CdBaseActivity implements View.OnClickListener {
	private CdActionBar actionBar;
	private CleanableEditText login_etusername_id, login_etpwd_id;
	private CheckBox login_cbsavepwd_id;
	private Button login_btnlogin_id;
	private TextView login_tvregister_id, login_findword_tv;
	private LoginServerData loginData;
	private ACache acache;
	/**
	 * A message with what == Integer.MIN_VALUE carries the JSON reply as a String.
	 * Integer.MAX_VALUE signals a failed request and shows the generic failure string.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					onSuccess(object);
					// The result carries an empty Intent rather than none, because the caller
					// checks for non-null data to detect success.
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					backView();
				} else {
					// A rejected login shows the server's Info text, or a fixed default when Info
					// is absent.
					showToast(JSONUtils.get(object, "Info", "用户名或密码错误"));
				}
				break;

			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_login);

	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		login_etusername_id = (CleanableEditText) findViewById(R.id.login_etusername_id);
		login_etpwd_id = (CleanableEditText) findViewById(R.id.login_etpwd_id);
		login_cbsavepwd_id = (CheckBox) findViewById(R.id.login_cbsavepwd_id);
		login_btnlogin_id = (Button) findViewById(R.id.login_btnlogin_id);
		login_btnlogin_id.setOnClickListener(this);
		login_tvregister_id = (TextView) findViewById(R.id.login_tvregister_id);
		login_tvregister_id.setOnClickListener(this);
		login_findword_tv = (TextView) findViewById(R.id.login_findword_tv);
		login_findword_tv.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		loginData = new LoginServerData(this);
		// ACache holds the expiring saveTime flag that is written when the save box is checked.
		acache = ACache.get(this);
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("登录");
		actionBar.hideRightActionButton();
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						backView();
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btnlogin_id:
			login();
			break;
		case R.id.login_tvregister_id:
			Intent intent = new Intent(LyLoginActivity.this,
					LyRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_findword_tv:
			Intent forget = new Intent(LyLoginActivity.this,
					LyForgetPasswordActivity.class);
			startActivity(forget);
			break;
		default:
			break;
		}
	}

	private void login() {
		String name = login_etusername_id.getText().toString().trim();
		String password = login_etpwd_id.getText().toString().trim();
		// Both fields are trimmed first, so whitespace-only input counts as empty. The username is
		// checked before the password, so at most one toast shows.
		if (name.isEmpty()) {
			showToast("请输入用户名");
		} else if (password.isEmpty()) {
			showToast("请输入密码");
		} else {
			hideSoftInput();
			loginData.sendLogin(name, password, loginHandler);
		}
	}

	/**
	 * Certificate comes from the top level of the reply, and the other fields come from ResultObj.
	 * Each field defaults to an empty string when it is missing.
	 */
	private void onSuccess(JSONObject msg) {
		JSONObject ResultObj = JSONUtils.getJsonObject(msg, "ResultObj");
		/**
		 * 用户信息
		 */
		if (login_cbsavepwd_id.isChecked()) {
			// 14 days, in seconds
			acache.put("saveTime", "true", 1209600);

			// With the save box checked, the session fields go to preference and only saveTime
			// goes to ACache with an expiry.
			preference.setString("Certificate",
					JSONUtils.get(msg, "Certificate", ""));
			preference.setString("LoginName",
					JSONUtils.get(ResultObj, "LoginName", ""));
			preference.setString("UserImage",
					JSONUtils.get(ResultObj, "UserImage", ""));
			preference.setString("InviteCode",
					JSONUtils.get(ResultObj, "InviteCode", ""));
			preference.setString("AccountType",
					JSONUtils.get(ResultObj, "AccountType", ""));
			preference.setString("IsSupplier",
					JSONUtils.get(ResultObj, "IsSupplier", ""));
			preference.setString("Moblie",
					JSONUtils.get(ResultObj, "Moblie", ""));
			preference.setString("IsSecondaryAccount",
					JSONUtils.get(ResultObj, "IsSecondaryAccount", ""));
		} else {
			// When the box is unchecked, the same keys go only into the application's map, and
			// saveTime is stored there without an expiry.
			application.getAppMap().put("saveTime", "true");
			application.getAppMap().put("Certificate",
					JSONUtils.get(msg, "Certificate", ""));
			application.getAppMap().put("LoginName",
					JSONUtils.get(ResultObj, "LoginName", ""));
			application.getAppMap().put("UserImage",
					JSONUtils.get(ResultObj, "UserImage", ""));
			application.getAppMap().put("InviteCode",
					JSONUtils.get(ResultObj, "InviteCode", ""));
			application.getAppMap().put("AccountType",
					JSONUtils.get(ResultObj, "AccountType", ""));
			application.getAppMap().put("IsSupplier",
					JSONUtils.get(ResultObj, "IsSupplier", ""));
			application.getAppMap().put("Moblie",
					JSONUtils.get(ResultObj, "Moblie", ""));
			application.getAppMap().put("IsSecondaryAccount",
					JSONUtils.get(ResultObj, "IsSecondaryAccount", ""));
		}

        /**
         * 启动后台登陆服务
         */
        Intent servierintent = new Intent(LyLoginActivity.this,LoginService.class);
        // The service is started in both branches, after the session fields have been stored.
        startService(servierintent);

    }

}
