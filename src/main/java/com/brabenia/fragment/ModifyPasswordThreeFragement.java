/*
 * Final screen shared by the three flows: the "page" argument chooses the success message and
 * title, and the return button opens LyHomeActivity.
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.R;

public class ModifyPasswordThreeFragement extends Fragment implements
		View.OnClickListener {

	private TextView text_1;
	private TextView text_2;
	private Button fanhui_bt;
	private TextView three_center_tv;
	/**
	 * 0 shows the login-password texts, 1 the phone texts, 2 the pay-password texts; any other
	 * value keeps the layout's own text.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modifypassword_three,
				null, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		text_1 = (TextView) view.findViewById(R.id.text_1);
		text_2 = (TextView) view.findViewById(R.id.text_2);
		three_center_tv = (TextView) view.findViewById(R.id.three_center_tv);
		fanhui_bt = (Button) view.findViewById(R.id.fanhui_bt);
		fanhui_bt.setOnClickListener(this);
	}

	private void initData() {
		// getArguments must be set; both second-step password fragments build this fragment with
		// "page" already in its bundle.
		page = getArguments().getInt("page");
		switch (page) {
		case 0:
			text_1.setText("新密码设置成功");
			text_2.setText("请牢记您设置的密码");
			three_center_tv.setText("修改登陆密码");
			break;
		case 1:
			text_1.setText("手机号码重置成功");
			text_2.setText("请牢记您设置的手机号码");
			three_center_tv.setText("认证手机");
			break;
		case 2:
			text_1.setText("支付密码重置成功");
			text_2.setText("请牢记您设置的支付密码");
			three_center_tv.setText("修改支付密码");
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_bt:
			// Starts LyHomeActivity with "allorder" set to 0; the current activity is not finished
			// here.
			Intent intent = new Intent(getActivity(),
					LyHomeActivity.class);
			intent.putExtra("allorder", 0);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
