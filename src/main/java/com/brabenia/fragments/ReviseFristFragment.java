/*
 * Runs the first step of a verification flow for the task chosen by the "page" argument. On start
 * it asks SafeSreverData for the account's verification methods. wayHandler shows the first one
 * and stores its Value as the tag of phone_tv, and every later request reads that tag as the
 * target. The user can pick another method in LyChooseDialog, ask for a code (handler starts a
 * countdown on the send button) and submit the code. When handler2 gets a successful reply,
 * dealData swaps in the second-step fragment for that page.
 */
package com.brabenia.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.base.CdBaseFragment;
import com.brabenia.dialog.LyChooseDialog;
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.SafeSreverData;
import com.brabenia.utils.GSONUtils;
import com.brabenia.utils.JSONUtils;
import com.brabenia.tool.MyCountTimer;

import java.util.List;

import org.json.JSONObject;

/**
 * 修改密码、手机号码：包含选择验证方式、获取验证码、验证验证码
 */
public class ReviseFristFragment extends CdBaseFragment implements View.OnClickListener, LyChooseDialog.onSelectItem {
	private Button frist_bt, verify_bt;
	private SafeSreverData data;
	/**
	 * Handles the reply with the verification methods. If IsSuccess is false, nothing changes:
	 * wayList keeps its old value (null at first) and the views keep their layout text.
	 */
	private Handler wayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; returning here keeps
			// the views and getResources from being used then.
			if (getActivity() == null) return;
			switch (msg.what) {
			// Every handler in these fragments treats Integer.MIN_VALUE as a reply whose response
			// string is in obj, and Integer.MAX_VALUE as a failed request.
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					// The first entry of the new list becomes the default method.
					wayList = GSONUtils.getEntityList(JSONUtils.get(object, "ResultObj", ""), LyMdifyPasswordWayEntity.class);
					if (wayList.size() > 0) {
						select_pattype_tv.setText(wayList.get(0).Title);
						way_text.setText("已验证" + wayList.get(0).Title + "：");
						phone_tv.setText(wayList.get(0).Code);
						// The send and check requests use this tag, not the Code that is shown,
						// and dealData passes it on as "phoneEm".
						phone_tv.setTag(wayList.get(0).Value);
						frist_bt.setClickable(true);
					} else {
						select_pattype_tv.setText("暂无验证方式");
						phone_tv.setText("无");
						// With an empty list the tag is "0" and frist_bt stops taking clicks, so
						// no code can be checked; verify_bt is stopped separately by its own
						// list-size test.
						phone_tv.setTag("0");
						way_text.setText("验证方式：");
						frist_bt.setClickable(false);
					}
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		}

	};
	private int page;// page=0表示修改登陆密码；page=1表示认证手机；page=2表示修改支付密码

	private List<LyMdifyPasswordWayEntity> wayList;
	private String checkedCode; // 已提交校验的验证码
	private TextView update_tv, select_pattype_tv, phone_tv, way_text;
	private EditText code_et;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_revise_frist;
	}

	@Override
	protected void findViewById() {
		select_pattype_tv = (TextView) findViewById(R.id.select_pattype_tv);
		select_pattype_tv.setOnClickListener(this);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		update_tv = (TextView) findViewById(R.id.update_tv);
		way_text = (TextView) findViewById(R.id.way_text);
		code_et = (EditText) findViewById(R.id.code_et);
		verify_bt = (Button) findViewById(R.id.verify_bt);
		verify_bt.setOnClickListener(this);
		frist_bt = (Button) findViewById(R.id.frist_bt);
		frist_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// page is 0 when the argument is missing. A value outside 0 to 2 leaves the title unset
		// and makes both buttons send nothing.
		page = getArguments().getInt("page", 0);
		data = new SafeSreverData(getActivity());
		// The request returns asynchronously through wayHandler, so wayList can still be null
		// while the user clicks.
		data.getCheckMethod(wayHandler);

		switch (page) {
		case 0:
			update_tv.setText("修改登陆密码");
			break;
		case 1:
			update_tv.setText("认证手机");
			break;
		case 2:
			update_tv.setText("修改支付密码");
			break;
		}
	}

	@Override
	protected void initActionBar() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_bt:// 发送修改密码验证码
			// A code is sent only when at least one method has loaded; otherwise the user is asked
			// to bind a phone or email first.
			if (wayList != null && wayList.size() > 0)
				switch (page) {
				case 0:// 修改密码
					data.sendChangePasswordMessage(phone_tv.getTag().toString(), handler);
					break;
				case 1:// 认证手机
					data.sendMoblie((String) phone_tv.getTag(), handler);
					break;
				case 2:// 修改支付密码
					data.sendChangePayPasswordMessage((String) phone_tv.getTag(), handler);
					break;
				}
			else
				showToast("请先绑定手机或邮箱");
			break;
		case R.id.select_pattype_tv:// 选择验证方式dialog
			// The dialog gets the same list, and the chosen index comes back through
			// setOnSelectClick.
			LyChooseDialog tvMaterialVersionDialog = new LyChooseDialog(getActivity(), wayList, this);
			tvMaterialVersionDialog.showDialog();
			break;
		case R.id.frist_bt:// 验证验证码
			hideSoftInput();
			// Emptiness is tested before trimming, so input of only spaces passes and "" is sent.
			// For example, "  " is not empty, and it is trimmed to "".
			if (!code_et.getText().toString().isEmpty()) {
				// The code is saved before the check so that dealData can pass the same code
				// forward; it stays set even if the check fails.
				checkedCode = code_et.getText().toString().trim();
				switch (page) {
				case 0:
					data.checkChangePasswordMessage(code_et.getText().toString().trim(), (String) phone_tv.getTag(), handler2);
					break;
				case 1:
					data.checkMoblie(code_et.getText().toString().trim(), (String) phone_tv.getTag(), handler2);
					break;
				case 2:
					data.checkPayChangePasswordMessage(code_et.getText().toString().trim(), (String) phone_tv.getTag(), handler2);
					break;
				}
			} else {
				showToast("验证码非空");
			}
			break;
		}
	}

	/**
	 * Handles replies to send-code requests. On success MyCountTimer takes over verify_bt;
	 * otherwise the server's Info text is shown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					MyCountTimer timer = new MyCountTimer(verify_bt);
					timer.start();
					showToast("发送成功");
				} else {
					showToast(JSONUtils.get(object, "Info", ""));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		}

	};

	/**
	 * Handles replies to check-code requests; only a successful reply moves on to the next step.
	 */
	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					dealData();

				} else {
					showToast(JSONUtils.get(object, "Info", ""));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		}

	};

	/**
	 * Updates the same three views that wayHandler fills, for entry which; it does not change
	 * whether frist_bt can be clicked.
	 */
	@Override
	public void setOnSelectClick(int which) {
		select_pattype_tv.setText(wayList.get(which).Title);
		phone_tv.setText(wayList.get(which).Code);
		phone_tv.setTag(wayList.get(which).Value);
		way_text.setText("已验证" + wayList.get(which).Title + "：");
	}

	/**
	 * 处理不同的跳转
	 */
	private void dealData() {
		// Each branch gives the next fragment the tag as "phoneEm" and checkedCode as "code", then
		// replaces the content of password_fragment_layout. commitAllowingStateLoss lets the swap
		// go through even when the reply arrives after the activity has saved its state.
		switch (page) {
		case 0://修改登陆密码
			RevisePasswordSecondFragment fragement_0 = new RevisePasswordSecondFragment();
			Bundle bundle = new Bundle();
			bundle.putString("phoneEm", phone_tv.getTag().toString());
			bundle.putString("code", checkedCode);
			fragement_0.setArguments(bundle);
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.password_fragment_layout, fragement_0)
					.commitAllowingStateLoss();
			break;
		case 1://认证手机
			RevisePhoneSecondFragment fragement_1 = new RevisePhoneSecondFragment();
			Bundle bundle_1 = new Bundle();
			bundle_1.putString("phoneEm", phone_tv.getTag().toString());
			bundle_1.putString("code", checkedCode);
			fragement_1.setArguments(bundle_1);
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.password_fragment_layout, fragement_1)
					.commitAllowingStateLoss();
			break;
		case 2://修改支付密码
			RevisePaySecondFragment fragement_2 = new RevisePaySecondFragment();
			Bundle bundle_2 = new Bundle();
			bundle_2.putString("phoneEm", phone_tv.getTag().toString());
			bundle_2.putString("code", checkedCode);
			fragement_2.setArguments(bundle_2);
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.password_fragment_layout, fragement_2)
					.commitAllowingStateLoss();
			break;
		}
	}
}
