/*
 * First step of password recovery. The user enters an account name and a captcha drawn by
 * ImgeCode, and the name is sent to the server through LyForgetPasswordServerData.checkUser. The
 * reply comes back on the handler, either as message 1 carrying JSON text or as 999 for a network
 * delay. On success, the list of recovery ways parsed from ResultObj is passed, together with the
 * trimmed name, to LyForgetPasswordOperationActivity.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.reflect.TypeToken;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyForgetPasswordServerData;
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.tool.ImgeCode;
import com.brabenia.view.LyActionBar;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LyForgetPasswordActivty extends LyBaseActivity implements
		View.OnClickListener {
	private LyActionBar actionBar;
	private FormEditText foget_etusername_ed;
	private Button forget_btnlogin_id;
	private ImageView code_img;
	private FormEditText foget_code_img_et;
	private LyForgetPasswordServerData data;
	private List<LyMdifyPasswordWayEntity> list;
	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * creates the activity. Only the codes 1 and 999 trigger anything; other codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				showToast("网络延迟，请稍后重试");
				break;

			case 1:
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					// IsSuccess is compared as the text "false", and the break leaves the switch
					// without navigating. A missing key throws JSONException, which is printed
					// and reported to the user with a toast.
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
						break;
					}
					// ResultObj is read as a JSON string and decoded by the inherited gson into a
					// typed list. The cast to Serializable works because Gson builds an ArrayList
					// for a List type. The name is read from the field again when the reply
					// arrives, so any edit made while waiting is what gets passed on.
					list = gson.fromJson(object.getString("ResultObj"),
							new TypeToken<List<LyMdifyPasswordWayEntity>>() {
							}.getType());

					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) list);
					bundle.putString("name", foget_etusername_ed.getText()
							.toString().trim());
					Intent intent = new Intent(LyForgetPasswordActivty.this,
							LyForgetPasswordOperationActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据异常，请稍后重试");
				}
				break;
			default:
				break;

			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_forget_passowrd);
		initView();
		initActionbar();
		initData();
	}

	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		code_img = (ImageView) findViewById(R.id.code_img);
		code_img.setOnClickListener(this);
		foget_etusername_ed = (FormEditText) findViewById(R.id.foget_etusername_ed);
		foget_code_img_et = (FormEditText) findViewById(R.id.foget_code_img_et);
		forget_btnlogin_id = (Button) findViewById(R.id.forget_btnlogin_id);
		forget_btnlogin_id.setOnClickListener(this);

	}

	private void initActionbar() {
		actionBar.setTitle("找回密码");
		actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		actionBar.hideRightActionButton();
	}

	public void initData() {
		// onClick compares the input against ImgeCode.getInstance().getCode(), read from the same
		// singleton that draws this bitmap. The captcha is redrawn on each tap of the image.
		code_img.setImageBitmap(ImgeCode.getInstance().createBitmap());
		data = new LyForgetPasswordServerData(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_img:
			code_img.setImageBitmap(ImgeCode.getInstance().createBitmap());
			break;
		case R.id.forget_btnlogin_id:
			if (foget_etusername_ed.testValidity()) {
				if (foget_code_img_et.testValidity()) {
					// The captcha check trims the input and ignores case, so 'ab12 ' matches a
					// code of 'AB12'. Checks run in order: name field, then captcha field, then
					// captcha value. Focus moves to the first one that fails.
					if (foget_code_img_et.getText().toString().trim()
							.toUpperCase()
							.equals(ImgeCode.getInstance().getCode().toUpperCase())) {
						data.checkUser(
								foget_etusername_ed.getText().toString().trim(),
								handler);

					} else {
						foget_code_img_et.requestFocus();
						foget_code_img_et.setFocusable(true);
						foget_code_img_et.setError("验证码错误");
					}
				} else {
					foget_code_img_et.requestFocus();
					foget_code_img_et.setFocusable(true);
				}

			} else {
				foget_etusername_ed.requestFocus();
				foget_etusername_ed.setFocusable(true);
			}
			break;

		default:
			break;
		}
	}

}
