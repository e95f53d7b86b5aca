/*
 * Lets a user start password recovery: it shows a captcha image from the ImgeCode singleton,
 * checks the typed username and captcha locally, and then asks ForgetPasswordServerData to check
 * the user, passing the handler for the reply. The handler parses the JSON reply. On success it
 * opens LyForgetPasswordOperationActivity with the returned recovery options and the username;
 * otherwise it shows a toast. Tapping the image draws a new captcha, which replaces the code that
 * the submit button compares against.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.LyForgetPasswordOperationActivity;
import com.brabenia.serverdatas.ForgetPasswordServerData;
import com.brabenia.utils.GSONUtils;
import com.brabenia.tool.ImgeCode;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class LyForgetPasswordActivity extends CdBaseActivity implements
		View.OnClickListener {
	private CdActionBar actionBar;
	private EditText foget_etusername_ed, foget_code_img_et;
	private ImageView code_img;
	private Button forget_btnlogin_id;
	private ForgetPasswordServerData data;
	/**
	 * Runs on the thread that created the activity. A message with what == Integer.MIN_VALUE
	 * carries the response body as a String in obj. Integer.MAX_VALUE means the request failed and
	 * shows the generic failure string.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String reslut = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(reslut);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					// ResultObj is read as a string, which is empty if the key is absent, and is
					// parsed into a list of LyMdifyPasswordWayEntity.
					List<LyMdifyPasswordWayEntity> list = GSONUtils
							.getEntityList(
									JSONUtils.get(object, "ResultObj", ""),
									LyMdifyPasswordWayEntity.class);
					Bundle bundle = new Bundle();
					// The cast relies on the List that GSONUtils returns being Serializable. The
					// name is read from the field again when the reply arrives.
					bundle.putSerializable("list", (Serializable) list);
					bundle.putString("name", foget_etusername_ed.getText()
							.toString().trim());
					Intent intent = new Intent(LyForgetPasswordActivity.this,
							LyForgetPasswordOperationActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// When the server gives no Info text, a fixed default message is shown
					// instead.
					showToast(JSONUtils.get(object, "Info", "用户名错误"));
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
		setContentView(R.layout.activity_ly_forgetpassword);

	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		foget_etusername_ed = (EditText) findViewById(R.id.foget_etusername_ed);
		foget_code_img_et = (EditText) findViewById(R.id.foget_code_img_et);
		code_img = (ImageView) findViewById(R.id.code_img);
		code_img.setOnClickListener(this);
		forget_btnlogin_id = (Button) findViewById(R.id.forget_btnlogin_id);
		forget_btnlogin_id.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Needs code_img to be bound already. It draws the first captcha so that a code exists
		// before any submit compares against it.
		code_img.setImageBitmap(ImgeCode.getInstance().createBitmap());
		data = new ForgetPasswordServerData(this);
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("找回密码");
		actionBar.hideRightActionButton();
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						backView();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_img:
			code_img.setImageBitmap(ImgeCode.getInstance().createBitmap());
			break;
		case R.id.forget_btnlogin_id:
			// The checks run in order (username present, captcha present, captcha matches), so
			// only the first failing one shows a toast and no request is sent.
			if (!foget_etusername_ed.getText().toString().isEmpty()) {
				if (!foget_code_img_et.getText().toString().isEmpty()) {
					// Compares the trimmed input and the current code, both in upper case. For
					// example, typing "ab3d " matches a code of "AB3D".
					if (foget_code_img_et.getText().toString().trim()
							.toUpperCase()
							.equals(ImgeCode.getInstance().getCode().toUpperCase())) {

						data.checkUser(foget_etusername_ed.getText()
								.toString().trim(), handler);
					} else {
						showToast("验证码错误");
					}
				} else {
					showToast("请输入验证码");
				}

			} else {
				showToast("请输入用户名");
			}

			break;
		default:
			break;
		}

	}
}
