/*
 * Runs the sign-up screen: the user enters a phone number, an SMS code and a password twice, ticks
 * the agreement box, and the form goes out through RegisterServerData. The code button checks the
 * phone format and asks the server for a code, with the reply going to sendmessagehandler. The
 * register button hides the keyboard and runs register(), whose reply goes to registerHandler.
 * Both handlers switch on msg.what: Integer.MIN_VALUE carries the server text in msg.obj, parsed
 * as JSON, and Integer.MAX_VALUE shows the shared failure string. On a successful sign-up the
 * returned user data is saved to preference and ACache before the home screen opens.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.serverdatas.RegisterServerData;
import com.brabenia.utils.ACache;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.utils.JSONUtils;
import com.brabenia.tool.MyCountTimer;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.CleanableEditText;

import org.json.JSONObject;

public class LyRegisterActivity extends CdBaseActivity implements OnClickListener{
	
	private CdActionBar    actionBar;
	private CleanableEditText    phone_ed;      //电话号码
	private CleanableEditText    verify_et;     //验证码
	private Button               verify_bt;     //获取验证码
	private CleanableEditText    password_ed;   //密码
	private CleanableEditText    enpassword_ed; //确认密码
	private CheckBox             register_cb;   //选择按钮
	private TextView             register_tv;   //用户协议跳转
	private Button               register_bt;   //注册按钮
	private RegisterServerData  data;        //进行网络数据处理
	private ACache acache;		//缓存
	/**
	 * Created in initData around verify_bt, started only after the server reports that the code
	 * was sent, and cancelled in onDestroy.
	 */
	private MyCountTimer timer;


	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_register);
	}

	@Override
	protected void findViewById() {
		actionBar = ((CdActionBar) findViewById(R.id.actionbar));
		phone_ed = (CleanableEditText)findViewById(R.id.phone_ed);
		verify_et = (CleanableEditText)findViewById(R.id.verify_et);
		verify_bt=(Button)findViewById(R.id.verify_bt);
		verify_bt.setOnClickListener(this);
		password_ed = (CleanableEditText)findViewById(R.id.password_ed);
		enpassword_ed = (CleanableEditText) findViewById(R.id.enpassword_ed);
		register_cb = (CheckBox)findViewById(R.id.register_cb);
		register_tv = (TextView)findViewById(R.id.register_tv);
		register_tv.setOnClickListener(this);
		register_bt = (Button)findViewById(R.id.register_bt);
		register_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// This method uses register_tv and verify_bt, so findViewById must have run before it;
		// otherwise both calls hit null fields.
		acache=ACache.get(this);
		String text="阅读<font color='#3299CC'>《星河科技用户协议》</font>";
		register_tv.setText(Html.fromHtml(text));
		data=new RegisterServerData(this);
		timer=new MyCountTimer(verify_bt);  //验证码获取倒计时
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("注册");
		actionBar.hideRightActionButton();
		actionBar.setLeftActionButton(R.drawable.actionbar_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backView();
			}
		});
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses the same phone check as register(). The countdown is not started here but only in
		// sendmessagehandler once the reply says IsSuccess, so a failed send does not start it.
		case R.id.verify_bt:
			//发送验证码
			if(AppVerifyTools.isMobileNO(phone_ed.getText().toString().trim())){
				data.sendRegisterMessage(phone_ed.getText().toString().trim(), sendmessagehandler);
			}else {
				phone_ed.requestFocus();
				phone_ed.setFocusable(true);
				showToast("手机号码格式非法");
			}
			break;
		case R.id.register_tv:
			//查看用户协议
			Intent intent=new Intent(this,LyProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.register_bt:
			//点击注册按钥进行相应的动作
			hideSoftInput();//先隐藏输入法
			//进行数据处理
			register();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops any countdown still running on verify_bt. timer is built in initData, so this
		// relies on initData having run.
		timer.cancel();//验证码获取倒计时取消
		data=null;
	}
	
	
	
	//校验输入后提交注册
					private void register() {
						// Checks run in a fixed order: phone format, code present, password
						// present and at least 6 characters, confirmation present and at least 6,
						// both equal, agreement ticked. Only the first failure is reported, with a
						// toast and focus on that field, and the request is sent only when every
						// check passes.
						if(AppVerifyTools.isMobileNO(phone_ed.getText().toString().trim())){
							if(!verify_et.getText().toString().trim().isEmpty()){
								if (!password_ed.getText().toString().trim().isEmpty()) {
									// The length, empty and equality checks all use trimmed text.
									// For example, "  12345" counts as 5 characters and fails.
									if (password_ed.getText().toString().trim().length()>=6) {
										if (!enpassword_ed.getText().toString().trim().isEmpty()) {
                                            if (enpassword_ed.getText().toString().trim().length()>=6) {
                                            	// Compares trimmed text, so "abc123 " and "abc123"
                                            	// count as the same password.
                                            	if (password_ed.getText().toString().trim().equals(enpassword_ed.getText().toString().trim())) {
        											// The third argument is the phone with "JSH" in
        											// front, so a phone of 13800000000 gives
        											// "JSH13800000000". Both the trimmed password and
        											// the trimmed confirmation are sent.
        											if (register_cb.isChecked()) {
        												//调用接口
        												data.registerPerson(phone_ed.getText().toString().trim(),
        														verify_et.getText().toString().trim(),
        														"JSH"+phone_ed.getText().toString().trim(),
        														password_ed.getText().toString().trim(), 
        														enpassword_ed.getText().toString().trim(), registerHandler);
        											}else {
        												showToast("您还没有阅读用户协议");
        											}
        										}else {
        											showToast("两次输入密码不一致");
        											enpassword_ed.requestFocus();
        											enpassword_ed.setFocusable(true);
        										}
											}else {
												showToast("密码长度小于6位");
												enpassword_ed.requestFocus();
												enpassword_ed.setFocusable(true);
											}
										}else {
											enpassword_ed.requestFocus();
											enpassword_ed.setFocusable(true);
											showToast("确认密码不能为空");
										}
									}else {
										showToast("密码长度小于6位");
										password_ed.requestFocus();
										password_ed.setFocusable(true);
									}
								}else {
									password_ed.requestFocus();
									password_ed.setFocusable(true);
									showToast("密码不能为空");
								}
								
							}else {
								verify_et.requestFocus();
								verify_et.setFocusable(true);
								showToast("验证码为空");
							}
						}else {
							phone_ed.requestFocus();
							phone_ed.setFocusable(true);
							showToast("电话号码格式非法");
						}
						
					}

	
	/**
	 * Handles the reply to the code request. A false IsSuccess counts as failure and shows the
	 * server's Info, or the built-in fallback text passed as its default, and any other msg.what
	 * is ignored.
	 */
	private Handler sendmessagehandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String data=(String)msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(data);
				//判断发送是否成功
				boolean IsSuccess=JSONUtils.get(jsonObject, "IsSuccess", false);
				if (IsSuccess) {
					showToast("发送成功");
					timer.start();//验证码获取倒计时开始
				}else {
					String Info=JSONUtils.get(jsonObject, "Info", "获取失败");
					showToast(Info);
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			default:
				break;
			}
		};
	};
	//注册接口
		private Handler registerHandler=new Handler(){
		// On success onscuess runs before the home screen is started, so the stored login data is
		// in place when that screen opens, and the extra "allorder" is set to 3. Failure handling
		// matches sendmessagehandler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String data=(String)msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(data);
				//判断注册是否成功
				boolean IsSuccess=JSONUtils.get(jsonObject, "IsSuccess", false);
				if (IsSuccess) {
					onscuess(jsonObject);//成功处理
					//跳转到主页
					Intent intent=new Intent(LyRegisterActivity.this,LyHomeActivity.class);
					intent.putExtra("allorder", 3);
					startActivity(intent);
				}else {
					String Info=JSONUtils.get(jsonObject, "Info", "获取失败");
					showToast(Info);
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			default:
				break;
			}
		};
	};
	
		
		/**
		 * 注册成功后将用户信息保存到本地
		 */
		private void onscuess(JSONObject msg) {
			// Certificate is read from the top level of the reply and the other fields from its
			// nested ResultObj. Each read passes an empty-string default.
			JSONObject ResultObj=JSONUtils.getJsonObject(msg, "ResultObj");
			// 1209600 is 14 × 24 × 3600, which is two weeks expressed in seconds.
			acache.put("saveTime", "true", 1209600); //设置保存两个星期的用户登录信息默认为true
			preference.setString("Certificate", JSONUtils.get(msg, "Certificate", "")); //用户票据
			preference.setString("LoginName",JSONUtils.get(ResultObj, "LoginName", "")); //用户登录名
			preference.setString("UserImage", JSONUtils.get(ResultObj, "UserImage", "")); //用户头像
			preference.setString("InviteCode", JSONUtils.get(ResultObj, "InviteCode", "")); //用户邀请码
			preference.setString("AccountType", JSONUtils.get(ResultObj, "AccountType", "")); //账户类型
			preference.setString("IsSupplier", JSONUtils.get(ResultObj, "IsSupplier", "")); //是否是供应商
			preference.setString("IsSecondaryAccount", JSONUtils.get(ResultObj, "IsSecondaryAccount", "")); //是否是副账号
		}
}
