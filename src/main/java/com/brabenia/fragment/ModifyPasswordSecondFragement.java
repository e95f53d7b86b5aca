/*
 * Second step of the login-password change: takes "phoneEm" and "code" from the first step, checks
 * the new password and its confirmation, and sends both with those values to the server. On a
 * successful reply it replaces itself with ModifyPasswordThreeFragement, built in initData with
 * page 0 so that the success screen shows the login-password texts.
 */
package com.brabenia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andreabaccega.widget.FormEditText;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LySafeServerData;
import com.brabenia.lyzbstore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordSecondFragement extends LyBaseFragment implements
		View.OnClickListener {
	private FormEditText select_pattype_tv;
	private FormEditText code_et;
	private Button sencond_bt;
	private LySafeServerData data;
	/**
	 * Value of the verification way chosen in the first step, forwarded unchanged with the change
	 * request.
	 */
	private String phoneEm;
	/**
	 * The code already accepted by the server in the first step, sent again with the new password.
	 */
	private String code;
	/**
	 * Built ahead of time in initData, so the reply handler only has to swap it in.
	 */
	private ModifyPasswordThreeFragement fragement;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modifypassword_second,
				null, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		select_pattype_tv = (FormEditText) view
				.findViewById(R.id.select_pattype_tv);
		code_et = (FormEditText) view.findViewById(R.id.code_et);
		sencond_bt = (Button) view.findViewById(R.id.sencond_bt);
		sencond_bt.setOnClickListener(this);
	}

	private void initData() {
		fragement = new ModifyPasswordThreeFragement();
		Bundle bundle = new Bundle();
		bundle.putInt("page", 0);
		fragement.setArguments(bundle);
		data = new LySafeServerData(getActivity());
		// getArguments must be non-null; the first step always sets both keys before committing
		// this fragment.
		phoneEm = getArguments().getString("phoneEm");
		code = getArguments().getString("code");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sencond_bt:
			hideSoftInput();
			// Checks run in this order: validators on the first field, its length of at least 6,
			// validators on the confirmation, its length, then equality. Lengths are measured on
			// the trimmed text, the same text that is compared and sent.
			if (select_pattype_tv.testValidity()) {
				if (select_pattype_tv.getText().toString().trim().length() >= 6) {
					if (code_et.testValidity()) {
						if (code_et.getText().toString().trim().length() >= 6) {
							if (select_pattype_tv.getText().toString().trim()
									.equals(code_et.getText().toString().trim())) {
								// The reply comes back on handler, which moves on to the final
								// screen only when IsSuccess is "true".
								data.changePassword(
										select_pattype_tv.getText().toString()
												.trim(), code_et.getText()
												.toString().trim(), phoneEm,
										code, handler);
							} else {
								// For example "123456" and "123457" both pass the length check but
								// differ, so the error is shown on the confirmation field and
								// nothing is sent.
								code_et.setError("两次输入密码不一致");
								code_et.requestFocus();
								code_et.setFocusable(true);
							}
						} else {
							code_et.setError("密码长度不能小于6位");
							code_et.requestFocus();
							code_et.setFocusable(true);
						}
					} else {
						code_et.requestFocus();
						code_et.setFocusable(true);
					}
				} else {
					select_pattype_tv.setError("密码长度不能小于6位");
					select_pattype_tv.requestFocus();
					select_pattype_tv.setFocusable(true);
				}
			} else {
				select_pattype_tv.requestFocus();
				select_pattype_tv.setFocusable(true);
			}
			break;
		default:
			break;
		}
	}

	// 重置登陆密码
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Skips the reply if the fragment has been detached, since the transaction below needs
			// the activity.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("IsSuccess").equals("true")) {
						showToast("密码重置成功");
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.password_fragment_layout,
										fragement).commitAllowingStateLoss();
					} else {
						// On failure the server's Info text is shown and the form stays filled for
						// another try.
						showToast(jsonObject.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};
}
