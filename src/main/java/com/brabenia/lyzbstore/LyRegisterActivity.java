/*
 * Runs the registration screen: one button asks the server to send a verification code, and the
 * other submits the registration, each only after local checks on the form fields. Both requests
 * go through LyRegisterServerData, and their replies arrive on the two Handler fields. A confirmed
 * code request starts the countdown on the code button. A successful registration stores the
 * returned account fields in preference, opens LyHomeActivity and closes this screen.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyRegisterServerData;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.tool.LyRepeatClick;
import com.brabenia.tool.LyTimeUtils;
import com.brabenia.tool.MyCountTimer;
import com.brabenia.view.LyActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LyRegisterActivity extends LyBaseActivity implements OnClickListener {
	
	private LyActionBar actionBar;
	private FormEditText phone_ed;  //电话
	private FormEditText verify_et; //验证码
	private FormEditText password_ed;   //密码
	private FormEditText enpassword_ed; //确认密码
	private Button verify_bt;  // 验证码按钮
	private Button register_bt;  // 注册按钮
	private LyRegisterServerData data;
	/**
	 * Drives the countdown on verify_bt; it is created in initData, started only after the server
	 * confirms a code was sent, and cancelled in onDestroy.
	 */
	private MyCountTimer timer;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_register);
		
		// initView must run first, because initActionbar and initData use the actionBar and
		// verify_bt views it looks up.
		initView();
		initActionbar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar)findViewById(R.id.actionbar);
		phone_ed = (FormEditText)findViewById(R.id.phone_ed);
		verify_et = (FormEditText)findViewById(R.id.verify_et);
		password_ed = (FormEditText)findViewById(R.id.password_ed);
		enpassword_ed = (FormEditText)findViewById(R.id.enpassword_ed);
		verify_bt = (Button)findViewById(R.id.verify_bt);
		verify_bt.setOnClickListener(this);
		register_bt = (Button)findViewById(R.id.register_bt);
		register_bt.setOnClickListener(this);
	}
	
	private void initActionbar(){
		actionBar.setTitle("注册");
		actionBar.setLeftActionButton(R.drawable.fanhui, new OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);	
			}
		});
		actionBar.hideRightActionButton();
	}

	@Override
	public void initData() {
		data = new LyRegisterServerData(this);
		//验证码按钮的倒计时
		timer = new MyCountTimer(verify_bt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击验证码的时候
		case R.id.verify_bt:
			// A tap that LyRepeatClick reports as a fast repeat is ignored, so one quick double
			// tap sends at most one request.
			if (!LyRepeatClick.isFastDoubleClick()) {
				// 验证登陆名
				if (phone_ed.testValidity()) {
					if (AppVerifyTools.isMobileNO(phone_ed.getText().toString()
							.trim())) {
						data.sendRegisterMessage(phone_ed.getText().toString().trim(), sendmessagehandler);
					} else {
						phone_ed.requestFocus();
						phone_ed.setFocusable(true);
						phone_ed.setError("电话号码格式不正确");
					}

				} else {
					phone_ed.requestFocus();
					phone_ed.setFocusable(true);
				}
			}
			break;
		// Checks run in field order (phone, code, password, confirmation) and stop at the first
		// failure, which focuses that field, so each tap shows at most one new error.
		case R.id.register_bt:
			//输入都符合要求才进行注册请求
			if (!LyRepeatClick.isFastDoubleClick()) {
				// 验证登陆名
				if (phone_ed.testValidity()) {
					if (AppVerifyTools.isMobileNO(phone_ed.getText().toString()
							.trim())) {
						// 验证验证码
						if (verify_et.testValidity()) {
							// 验证密码
							if (password_ed.testValidity()) {
								// length() counts the raw text including spaces, while the match
								// below compares trimmed text; for example "abcde " passes this
								// check with length 6 but is sent as "abcde".
								if (password_ed.length() >= 6) {
									// 验证确认密码
									if (enpassword_ed.testValidity()) {
										if (enpassword_ed.length() >= 6) {
											if (password_ed.getText().toString().trim()
													.equals(enpassword_ed.getText().toString().trim())) {
												// The reply to this request is delivered to
												// registerHandler.
												data.registerPerson(
												phone_ed.getText().toString().trim(),
												verify_et.getText().toString().trim(),
												phone_ed.getText().toString().trim(),
												password_ed.getText().toString().trim(),
												enpassword_ed.getText().toString().trim(), 
												registerHandler);
											} else {
												enpassword_ed
														.setError("两次输入密码不一致");
												enpassword_ed.requestFocus();
												enpassword_ed.setFocusable(true);
											}
										} else {
											enpassword_ed
													.setError("密码长度小于6位");
											enpassword_ed.requestFocus();
											enpassword_ed.setFocusable(true);
										}

									} else {
										enpassword_ed.requestFocus();
										enpassword_ed.setFocusable(true);
									}
								} else {
									password_ed.setError("密码长度小于6位");
									password_ed.requestFocus();
									password_ed.setFocusable(true);
								}

							} else {
								password_ed.requestFocus();
								password_ed.setFocusable(true);
							}
						} else {
							verify_et.requestFocus();
							verify_et.setFocusable(true);
						}
					} else {
						phone_ed.requestFocus();
						phone_ed.setFocusable(true);
						phone_ed.setError("电话号码格式不正确");
					}

				} else {
					phone_ed.requestFocus();
					phone_ed.setFocusable(true);
				}
			}
			break;
		default:
			break;
		}

	}
	//发送验证码的请求结果
	private Handler sendmessagehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the JSON reply text in obj, and 999 shows the network-delay retry
			// notice; the handler is a field initializer, so it exists before onCreate passes it
			// to a request.
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					// Only the exact string "false" counts as failure; any other IsSuccess value
					// takes the success branch and starts the countdown.
					if (object.getString("IsSuccess").equals("false")) {
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(LyRegisterActivity.this, object.getString("Info")+"~", 0).show();
					} else {
						
						
						
						showToast("发送成功~");
						
						
						
						timer.start();
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key ends here with only a stack trace: no
					// toast, and the timer does not start.
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			default:
				break;
			}
		};
	};

	// 成功注册的按钮数据请求
	public Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("false")) {
						Toast.makeText(LyRegisterActivity.this, object.getString("Info")+"~", 0).show();
					} else {
						Toast.makeText(LyRegisterActivity.this, "注册成功~", 0).show();
						// Each getString below throws JSONException if its key is missing, jumping
						// to the catch after the earlier preference writes; preferences then hold
						// a partial set and the screen stays open.
						JSONObject ResultObj = object.getJSONObject("ResultObj");
						//注册成功后本地数据保存尤其是Certificate
						preference.setString("Certificate", ResultObj.getString("Certificate"));
						// Stores the moment of registration next to the Certificate.
						preference.setString("nowtime", LyTimeUtils.getCurrentTime());
						preference.setString("name", ResultObj.getString("LoginName"));
						// The password is taken from the form field, not from the server reply.
						preference.setString("password", password_ed.getText().toString().trim());
						//用户头像
						preference.setString("UserImage", ResultObj.getString("UserImage"));
						//账号类型
						preference.setString("AccountType", ResultObj.getString("AccountType"));
						//是否是子账号
						preference.setString("IsSecondaryAccount", ResultObj.getString("IsSecondaryAccount"));
						//手机号码
						preference.setString("Moblie", ResultObj.getString("Moblie"));
						//邮箱地址
						preference.setString("Email", ResultObj.getString("Email"));
						//如果服务器的数据出现异常不在崩溃
						try {
							//商家 true
							preference.setBoolean("IsSupplier", ResultObj.getBoolean("IsSupplier"));
						} catch (Exception e) {
							// If IsSupplier is missing or not a boolean, false is stored; org.json
							// getBoolean also accepts the strings "true" and "false".
							preference.setBoolean("IsSupplier", false);
						}
						Intent intent = new Intent(LyRegisterActivity.this,LyHomeActivity.class);
						intent.putExtra("allorder", 3);
						startActivity(intent);
						// finish removes the registration screen, so going back from home does not
						// return to it.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates verify_bt after the screen is gone.
		timer.cancel();
		data = null;
	}
	
	
}
