/*
 * Shows whether an Alipay payment succeeded, using the intent extra "page" (0 success, 1 failure,
 * 1 when absent), then counts down and opens either the order list or the waiting-payment list. A
 * Runnable posts itself again each second and sends an empty message; the Handler decrements
 * number, updates the countdown text and, at zero, starts the next screen and finishes. onStop
 * removes the callback and onRestart posts it again, so the count pauses while the page is hidden.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.view.LyActionBar;

/**
 * 支付宝支付结果返回页
 */
public class LyAlipayResultActivity extends LyBaseActivity {
	private LyActionBar actionBar;
	private ImageView pay_img;
	private TextView pay_tv, alipay_tv;
	private int page;
	/**
	 * Seconds left, decremented on each tick: the first tick shows 2, and the third reaches 0 and
	 * leaves the page.
	 */
	private int number = 3;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ly_alipay_result);
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		pay_img = (ImageView) findViewById(R.id.pay_img);
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		alipay_tv = (TextView) findViewById(R.id.alipay_tv);
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
	}

	private void initActionBar() {
		actionBar.setTitle("支付宝支付结果");
		actionBar.hideLeftActionButton();
		actionBar.hideRightActionButton();
	}

	@Override
	public void initData() {
		handler.postDelayed(runnable, 1000);
		page = getIntent().getIntExtra("page", 1);
		switch (page) {
		case 0:
			pay_img.setBackground(getResources().getDrawable(
					R.drawable.pay_succeed));
			pay_tv.setText("支付成功");
			break;
		case 1:
			pay_img.setBackground(getResources().getDrawable(
					R.drawable.pay_failure));
			pay_tv.setText("支付失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resume the repeating tick stopped in onStop.
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Posting the next tick before sending the message keeps it repeating every second
			// until onStop removes it.
			handler.postDelayed(runnable, 1000);
			handler.sendMessage(new Message());
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			number--;
			alipay_tv.setText("页面将在" + number + "秒后跳转...");
			// Checks for exactly zero, so each tick after the third would drop below it; finish()
			// right after startActivity ends the page at that point.
			if (number == 0) {
				Intent intent = null;
				switch (page) {
				case 0:
					intent = new Intent(LyAlipayResultActivity.this, LyMyOrderActivity.class);
					break;
				case 1:
					intent = new Intent(LyAlipayResultActivity.this, LyWaitPayOrderActivity.class);
					break;
				default:
					break;
				}
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press is consumed, so the page can't be left by hand while the countdown
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
