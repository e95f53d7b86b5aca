/*
 * First step of changing the account's mobile number: the user enters a new number, requests a
 * verification code, then submits the number and code. Both buttons check the number with the
 * field's own rules and then AppVerifyTools.isMobileNO. verify_bt sends the code request with
 * handler; frist_bt sends the change with handler2. On success handler2 saves the number and
 * replaces this fragment with LyEditPhoneSecondFragment in R.id.edit_fragment_layout.
 */
package com.brabenia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andreabaccega.widget.FormEditText;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LySafeServerData;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.tool.LyPreference;
import com.brabenia.tool.MyCountTimer;

import org.json.JSONObject;

/**
 * 修改手机号码fragment
 * 
 */
public class LyEditPhoneFristFragment extends LyBaseFragment implements
		View.OnClickListener {
	/**
	 * select_pattype_tv holds the new mobile number in both click paths; code_et holds the
	 * received verification code.
	 */
	private FormEditText select_pattype_tv, code_et;
	private Button frist_bt, verify_bt;
	private LySafeServerData data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_phone, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		select_pattype_tv = (FormEditText) view
				.findViewById(R.id.select_pattype_tv);
		code_et = (FormEditText) view.findViewById(R.id.code_et);
		verify_bt = (Button) view.findViewById(R.id.verify_bt);
		verify_bt.setOnClickListener(this);
		frist_bt = (Button) view.findViewById(R.id.frist_bt);
		frist_bt.setOnClickListener(this);
		data = new LySafeServerData(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_bt:
			// testValidity runs the field's configured checks first, and only then is the trimmed
			// text matched against the mobile pattern. The explicit wrong-number error is set only
			// when the pattern check fails.
			if (select_pattype_tv.testValidity()) {
				if (AppVerifyTools.isMobileNO(select_pattype_tv.getText()
						.toString().trim())) {
					data.sendMoblie(select_pattype_tv.getText().toString().trim(),
							handler);
				} else {
					select_pattype_tv.requestFocus();
					select_pattype_tv.setFocusable(true);
					select_pattype_tv.setError("手机号码错误");
				}
			} else {
				select_pattype_tv.requestFocus();
				select_pattype_tv.setFocusable(true);
			}
			break;
		case R.id.frist_bt:
			if (select_pattype_tv.testValidity()) {
				if (AppVerifyTools.isMobileNO(select_pattype_tv.getText()
						.toString().trim())) {
					// The checks run in order: number field, number pattern, then code field. The
					// code is never validated while the number is wrong.
					if (code_et.testValidity()) {
						data.changeMobile(code_et.getText().toString().trim(),
								"", select_pattype_tv.getText().toString()
										.trim(), handler2);
					} else {
						code_et.requestFocus();
						code_et.setFocusable(true);
					}
				} else {
					select_pattype_tv.requestFocus();
					select_pattype_tv.setFocusable(true);
					select_pattype_tv.setError("手机号码错误");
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

	/**
	 * Bound to the constructing thread's Looper; what 1 carries the JSON reply in obj and 999
	 * shows a retry-later toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// Only an IsSuccess of exactly "false" counts as failure, so any other value
					// is treated as success.
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {
						showToast("发送成功");
						// Each successful send hands verify_bt to a new MyCountTimer and starts
						// it.
						MyCountTimer timer = new MyCountTimer(verify_bt);
						timer.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		}

	};
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {
						LyPreference preference = new LyPreference(getActivity());
						// The number is re-read from the field when the reply arrives and stored
						// under the key "Moblie".
						preference.setString("Moblie", select_pattype_tv.getText().toString().trim());
						// commitAllowingStateLoss lets the swap go through even if the reply
						// arrives after the activity has saved its state.
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.edit_fragment_layout, new LyEditPhoneSecondFragment())
								.commitAllowingStateLoss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		}

	};

}
