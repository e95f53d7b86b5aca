/*
 * Runs the second step of changing a mobile number: the user types a new number, asks for a
 * verification code, then submits it. The submission also carries the "code" string read from the
 * fragment arguments. verify_bt sends the number through LySafeServerData.sendMoblie, and the
 * reply reaches sendhandler, which starts a MyCountTimer on that button when the send succeeds.
 * sencond_bt validates both fields before calling changeMobile, and handler then swaps a prebuilt
 * ModifyPasswordThreeFragement into password_fragment_layout. Both handlers read msg.what 1 as a
 * JSON reply string in obj and 999 as a network failure.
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
import com.brabenia.tool.MyCountTimer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号第二步
 */
public class ModifyPhoneSecondFragement extends LyBaseFragment implements View.OnClickListener {

	/**
	 * verify_bt is also handed to MyCountTimer after a successful send.
	 */
	private Button sencond_bt,verify_bt ;
	private FormEditText select_pattype_tv;
	private LySafeServerData data ;
	/**
	 * Taken from the arguments and sent as the second argument of changeMobile, separate from the
	 * code the user types into code_et.
	 */
	private String code ;
	private FormEditText code_et ; 
	
	
	/**
	 * Built once in initData with "page" set to 1, and shown only after the change succeeds.
	 */
	private ModifyPasswordThreeFragement fragement  ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modifyphone_second, null,false) ;
		initView(view) ;
	    initData();
		return view;
	}
	
	private void initView(View view) {
		select_pattype_tv = (FormEditText) view.findViewById(R.id.select_pattype_tv) ;
		code_et = (FormEditText) view.findViewById(R.id.code_et) ;
		sencond_bt = (Button) view.findViewById(R.id.sencond_bt) ;
		sencond_bt.setOnClickListener(this);
		
		verify_bt = (Button) view.findViewById(R.id.verify_bt) ;
		verify_bt.setOnClickListener(this);
	}
	
	private void initData() {
		fragement = new ModifyPasswordThreeFragement() ;
		Bundle bundle = new Bundle() ;
		bundle.putInt("page", 1);
		fragement.setArguments(bundle);
		data = new LySafeServerData(getActivity()) ;
		// getArguments() must be non-null here, or this line throws a NullPointerException.
		code = getArguments().getString("code") ;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_bt:
			data.sendMoblie(select_pattype_tv.getText().toString().trim(), sendhandler);
			break;
		case R.id.sencond_bt:
			// Checks run in order: the field's own rules, then the mobile format, then the code
			// field. The first failing field gets focus and no request is sent.
			if (select_pattype_tv.testValidity()) {
				if (AppVerifyTools.isMobileNO(select_pattype_tv.getText().toString().trim())) {
					if (code_et.testValidity()) {
						data.changeMobile(code_et.getText().toString().trim(), code, select_pattype_tv.getText().toString().trim(), handler);
					}else{
						code_et.requestFocus() ;
						code_et.setFocusable(true) ;
					}
				}else {
					select_pattype_tv.setError("\u7535\u8bdd\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e") ;
					select_pattype_tv.requestFocus() ;
					select_pattype_tv.setFocusable(true) ;
				}
			}else{
				select_pattype_tv.requestFocus() ;
				select_pattype_tv.setFocusable(true) ;
			}
			
			break;

		default:
			break;
		}
	}
	
	private Handler sendhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success is decided by "IsSuccess" equalling the string "true"; otherwise the
			// server's "Info" text is shown.
			case 1:
				String result = (String) msg.obj ;
				JSONObject object;
				try {
					object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("true")) {
						showToast("\u53d1\u9001\u6210\u529f") ;
						// Each successful send creates and starts a new timer on the same button.
						MyCountTimer timer = new MyCountTimer(verify_bt) ;
						timer.start() ;
					}else{
						showToast(object.getString("Info")) ;
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key is only logged, so the user sees no
					// message.
					e.printStackTrace();
				}
				
				break;
			case 999:
				showToast("\u7f51\u7edc\u5ef6\u8fdf\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5") ;
				break;

			default:
				break;
			}
		};
	} ;
	
	private Handler handler = new Handler(){
		@Override
		public  void handleMessage(Message msg) {
			// Replies can arrive after the fragment has detached; without this guard,
			// getActivity() below would be null.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj ;
				JSONObject object;
				try {
					object = new JSONObject(result);
					if (object.getString("IsSuccess").equals("true")) {
						showToast("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f") ;
						// commitAllowingStateLoss lets the replace go through even after the
						// activity has saved its state.
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.password_fragment_layout, fragement).commitAllowingStateLoss() ;
						
					}else{
						showToast(object.getString("Info")) ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 999:
				showToast("\u7f51\u7edc\u5ef6\u8fdf\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5") ;
				break;

			default:
				break;
			}
		};
		
	} ;

}
