/*
 * Displays the page given in the "url" extra inside a WebView, with the same 20-second load
 * timeout and loading/error panel flow as the login screen. Panel switching is delegated to
 * BaseActivity helpers (setWebView, hideWebview, shouldWebview). The is100 and isLoadEnd flags,
 * shared between the WebViewClient and WebChromeClient, decide whether a finished load shows the
 * page or the failure views. The activity registers with EventBus in initData and unregisters in
 * onDestroy. It closes itself on any MsgEvent code 1001 through 1005, such as those posted by the
 * login screen.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.base.BaseActivity;
import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.widgets.CdActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyLogisticsActivity extends BaseActivity implements View.OnClickListener {
	WebView webView_logistics = null;
	CdActionBar cdActionBar_logistics = null;
	ImageView img_load_logistics = null;
	TextView tv_loading_logistics = null;
	ImageView img_load_hint_logistics = null;
	Button btn_load_again_logistics = null;
	View view_load_logistics = null;
	Button btn_load_refresh_logistics = null;
	/**
	 * isLoadEnd is cleared by onReceivedError and reset on each page start. is100 lets the
	 * progress-100 success branch run once per page start.
	 */
	private boolean isLoadEnd = true, is100 = true;
	private CountDownTimer countDownTimer;

	@Override
	protected void bindView() {
		setContentView(R.layout.activity_logistics);
	}

	@Override
	protected void initView() {
		webView_logistics = (WebView) findViewById(R.id.webview_logistics);
		cdActionBar_logistics = (CdActionBar) findViewById(R.id.actionbar_logistics);
		img_load_logistics = (ImageView) findViewById(R.id.img_load_logistics);
		tv_loading_logistics = (TextView) findViewById(R.id.tv_loading_logistics);
		img_load_hint_logistics = (ImageView) findViewById(R.id.img_load_hint_logistics);
		btn_load_again_logistics = (Button) findViewById(R.id.btn_load_again_logistics);
		btn_load_refresh_logistics = (Button) findViewById(R.id.btn_load_refresh_logistics);
		view_load_logistics = findViewById(R.id.view_load_logistics);
	}

	@Override
	protected void initData() {
		super.initData();

		Glide.with(this).load(R.drawable.loading).asGif().into(img_load_logistics);
		// Must stay paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		// Timeout: after 20000 ms without a cancel, onFinish hides the spinner and hands all panel
		// views to shouldWebview. onTick is intentionally empty.
		countDownTimer = new CountDownTimer(20000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				img_load_logistics.setVisibility(View.GONE);
				shouldWebview(webView_logistics, img_load_logistics, tv_loading_logistics, img_load_hint_logistics, view_load_logistics, btn_load_again_logistics,
						btn_load_refresh_logistics, cdActionBar_logistics);
				countDownTimer.cancel();
			}
		}.start();
		// When online, the WebView is configured with the "/logistics_cache" argument. Offline,
		// the timer is cancelled and hideWebview shows the no-network state.
		if (NetworkReceiver.isNetwork(this)) {
			setWebView(this, webView_logistics, "/logistics_cache");
		} else {
			countDownTimer.cancel();
			hideWebview(webView_logistics, img_load_logistics, tv_loading_logistics, img_load_hint_logistics, btn_load_again_logistics, view_load_logistics,
					btn_load_refresh_logistics, cdActionBar_logistics);
		}
		// The load is issued before the clients below are attached; both are set in the same
		// main-thread pass.
		webView_logistics.loadUrl(getIntent().getStringExtra("url"));
		webView_logistics.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (NetworkReceiver.isNetwork(LyLogisticsActivity.this)) {
					img_load_logistics.setVisibility(View.VISIBLE);
					tv_loading_logistics.setVisibility(View.VISIBLE);
				}
				is100 = true;
				isLoadEnd = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link stays inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Unlike the login screen, is100 is left true, so the next 100% progress report
				// takes the failure branch.
				isLoadEnd = false;
				countDownTimer.cancel();
			}
		});
		webView_logistics.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100 && is100) {
					if (isLoadEnd) {
						countDownTimer.cancel();
						img_load_logistics.setVisibility(View.GONE);
						tv_loading_logistics.setVisibility(View.GONE);
						webView_logistics.setVisibility(View.VISIBLE);
						is100 = false;
					} else {
						// The failure views replace the page only while the WebView is still on
						// screen. The loading text is then shown again.
						if (webView_logistics.isShown()) {
							shouldWebview(webView_logistics, img_load_logistics, tv_loading_logistics, img_load_hint_logistics, view_load_logistics,
									btn_load_again_logistics, btn_load_refresh_logistics, cdActionBar_logistics);
							tv_loading_logistics.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_load_again_logistics:
				// The tag under key R.string.btn_load selects the action: "Again" reloads with a
				// fresh timeout, and "Set" calls NetworkReceiver.setNetworkInfo with a new empty
				// Intent.
				String Tag = (String) v.getTag(R.string.btn_load);

				if (Tag.equals("Again")) {
					if (NetworkReceiver.isNetwork(LyLogisticsActivity.this)) {
						btn_load_again_logistics.setVisibility(View.GONE);
						img_load_hint_logistics.setVisibility(View.GONE);
						webView_logistics.setVisibility(View.VISIBLE);
						countDownTimer.start();
						webView_logistics.loadUrl(getIntent().getStringExtra("url"));
					} else {
						Toast.makeText(LyLogisticsActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
					}
				} else if (Tag.equals("Set")) {
					NetworkReceiver.setNetworkInfo(new Intent(), LyLogisticsActivity.this);
				}
				break;
			case R.id.btn_load_refresh_logistics:
				// Refresh clears every panel view, reconfigures the WebView, restarts the timeout
				// and reloads the extra URL. Offline, it only shows a toast.
				if (NetworkReceiver.isNetwork(LyLogisticsActivity.this)) {
					btn_load_again_logistics.setVisibility(View.GONE);
					img_load_hint_logistics.setVisibility(View.GONE);
					btn_load_refresh_logistics.setVisibility(View.GONE);
					view_load_logistics.setVisibility(View.GONE);
					webView_logistics.setVisibility(View.VISIBLE);
					setWebView(this, webView_logistics, "/logistics_cache");
					countDownTimer.start();
					webView_logistics.loadUrl(getIntent().getStringExtra("url"));
				} else {
					Toast.makeText(LyLogisticsActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Delivered on the main thread, so finish() runs on the UI thread. Codes outside 1001 to 1005
	 * are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainThread(MsgEvent msgEvent) {
		switch (msgEvent.getMsgCode()) {
			case 1001:
				finish();
				break;
			case 1002:
				finish();
				break;
			case 1003:
				finish();
				break;
			case 1004:
				finish();
				break;
			case 1005:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK walks WebView history first and closes the activity only when none remains.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView_logistics.canGoBack()) {
				webView_logistics.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops the timer so its onFinish cannot touch views of a destroyed activity.
		countDownTimer.cancel();
	}
}
