/*
 * Serves as a security centre with three rows: login password, phone verification and payment
 * password. When the user is logged in, each row opens LyModifyPasswordActivity with a "page"
 * extra of 0, 1 or 2 to pick the form. The phone row instead opens LyEditPhoneActivity when no
 * "Moblie" value is stored. When the user is not logged in, a row starts LyLoginActivity for a
 * result with its own request code, and onActivityResult repeats the same routing after login.
 * initData labels the phone row from the stored "Moblie" value, which it reads through the
 * inherited preference object.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

public class LyMySafeActivity extends LyBaseActivity implements OnClickListener{
	
	private LyActionBar actionBar;
	private LinearLayout alterlogin_layout;
	private LinearLayout alterphone_layout;
	private LinearLayout alterpay_layout;
	private TextView alterphone_layout_tv;	
	
	/**
	 * Distinct request codes let onActivityResult route back to the row that asked for login.
	 */
	private static final int ISLOGIN_0 = 150;//修改登录密码
	private static final int ISLOGIN_1 = 151;//验证手机
	private static final int ISLOGIN_2 = 152;//修改支付密码

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_my_safe);
		initView();
		initActionBar();
		initData();
	}
	
	@Override
	public void initView() {
		actionBar=(LyActionBar) findViewById(R.id.actionbar);
		alterlogin_layout=(LinearLayout) findViewById(R.id.alterlogin_layout);
		alterlogin_layout.setOnClickListener(this);
		alterphone_layout=(LinearLayout) findViewById(R.id.alterphone_layout);
		alterphone_layout.setOnClickListener(this);
		alterpay_layout=(LinearLayout) findViewById(R.id.alterpay_layout);
		alterpay_layout.setOnClickListener(this);
		alterphone_layout_tv=(TextView) findViewById(R.id.alterphone_layout_tv);
	}
	
	private void initActionBar() {
		actionBar.setTitle("安全中心");
		actionBar.setLeftActionButton(R.drawable.fanhui,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						back(v);
					}
				});
		// 设置右菜单按钮
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LyPopwindow.getInstance().setContent(LyMySafeActivity.this);
				PopupWindow popupWindow = LyPopwindow.getInstance().getPopupWindow(LyMySafeActivity.this);
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}
	
	@Override
	public void initData() {
		// A non-empty stored "Moblie" value counts as a bound phone and selects the modify label;
		// an empty one selects the bind label. This runs only from onCreate, so the label reflects
		// the value at creation.
		if(!preference.getString("Moblie").equals("")&&!preference.getString("Moblie").equals(null)){
		  alterphone_layout_tv.setText("修改验证手机");
		}else{
		  alterphone_layout_tv.setText("绑定手机");
		}
	}

	@Override
	public void onClick(View v) {
		// No default branch is needed, because only the three rows register this listener in
		// initView.
		switch (v.getId()) {
		case R.id.alterlogin_layout:
			if(AppVerifyTools.isLogin(this)){
				Intent intent_3=new Intent(LyMySafeActivity.this,LyModifyPasswordActivity.class);
				// The "page" extra alone tells LyModifyPasswordActivity which form to show: 0
				// here, 1 for the phone row and 2 for the payment row.
				intent_3.putExtra("page", 0);
				startActivity(intent_3);
			}else{
				Intent intent=new Intent(LyMySafeActivity.this,LyLoginActivity.class);
				startActivityForResult(intent, ISLOGIN_0);
			}			
			break;
		case R.id.alterphone_layout:
			if(AppVerifyTools.isLogin(this)){
				// The stored phone is read again at click time, so the route follows the current
				// value even though the label was set earlier: a stored number opens page 1, an
				// empty one opens LyEditPhoneActivity.
				if(!preference.getString("Moblie").equals("")&&!preference.getString("Moblie").equals(null)){
					Intent intent_3=new Intent(LyMySafeActivity.this,LyModifyPasswordActivity.class);
					intent_3.putExtra("page", 1);
					startActivity(intent_3);
				}else{
					Intent intent_4=new Intent(LyMySafeActivity.this,LyEditPhoneActivity.class);
					startActivity(intent_4);
				}
			}else{
				Intent intent=new Intent(LyMySafeActivity.this,LyLoginActivity.class);
				startActivityForResult(intent, ISLOGIN_1);
			}			
			break;
		case R.id.alterpay_layout:
			if(AppVerifyTools.isLogin(this)){			
				Intent intent=new Intent(LyMySafeActivity.this,LyModifyPasswordActivity.class);
				intent.putExtra("page", 2);
				startActivity(intent);
			}else{
				Intent intent=new Intent(LyMySafeActivity.this,LyLoginActivity.class);
				startActivityForResult(intent, ISLOGIN_2);
			}			
			break;
		}
		
	}
	/**
	 * Only non-null result data counts as a finished login. After login the phone row goes to
	 * page 1, or to LyEditPhoneActivity when no phone is stored, as in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ISLOGIN_0:
			if(data!=null){
				Intent intent=new Intent(LyMySafeActivity.this,LyModifyPasswordActivity.class);
				intent.putExtra("page", 0);
				startActivity(intent);
			}
			break;
		case ISLOGIN_1:
			if(data!=null){
				if(!preference.getString("Moblie").equals("")&&!preference.getString("Moblie").equals(null)){
					Intent intent=new Intent(LyMySafeActivity.this,LyModifyPasswordActivity.class);
					intent.putExtra("page", 1);
					startActivity(intent);
				}else{
					Intent intent_4=new Intent(LyMySafeActivity.this,LyEditPhoneActivity.class);
					startActivity(intent_4);
				}
			}
			break;
		case ISLOGIN_2:
			if(data!=null){
				Intent intent=new Intent(LyMySafeActivity.this,LyModifyPasswordActivity.class);
				intent.putExtra("page", 2);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		// Every result, including codes not handled above, is passed on to LyBaseActivity after
		// the routing.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
