/*
 * Shows the customer-service screen. Its only action is tapping phone_tv, which opens the phone
 * dialer with a fixed number already filled in; the action-bar back button leaves through back.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.view.LyActionBar;

public class LyServiceActivity extends LyBaseActivity implements OnClickListener{
	
	private LyActionBar actionBar;
	private TextView phone_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_service);
	
		initView();
		initActionbar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar)findViewById(R.id.actionbar);
		phone_tv = (TextView)findViewById(R.id.phone_tv);
		phone_tv.setOnClickListener(this);
	}
	
	private void initActionbar(){
		actionBar.setTitle("客服中心");
		actionBar.setLeftActionButton(R.drawable.fanhui, new OnClickListener() {

			@Override
			public void onClick(View v) {
				LyServiceActivity.this.back(v);	
				
			}
		});
		actionBar.hideRightActionButton();
		
		
	}

	@Override
	public void initData() {
	
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_tv:
			//跳到拨打状态
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));  
			// The NEW_TASK flag starts the dialer in a separate task rather than on top of this
			// screen's task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	

}
