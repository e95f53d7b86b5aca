/*
 * Hosts a web login page in a WebView, loading the URL passed in the "Login_url" extra. A
 * 20-second CountDownTimer acts as the load timeout. The timer, the progress callback and the
 * error callback share the is100 and isLoadWin flags to decide between showing the page, a generic
 * error panel and a no-network panel. Navigations the page attempts are intercepted. Each one
 * either stays in the WebView or sets refresh flags in LyPreference, posts a sticky MsgEvent and
 * hands off to another activity before this one finishes. The panel buttons retry the load or go
 * to network settings, chosen by a tag stored on the retry button.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.tool.LyPreference;
import com.brabenia.lyzbstore.util.StatusBarUtil;
import com.brabenia.widgets.CdActionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LyLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Read once in initData and reloaded unchanged on every retry.
	 */
	private String HTML_PATH = null;
	CdActionBar cdActionBar = null;
	ImageView img_load_login = null;
	TextView tv_loading = null;
	WebSettings webSettings_login = null;
	WebView webView_login = null;
	ImageView img_load_hint_login = null;
	Button btn_load_again_login = null;
	View view_load_login = null;
	Button btn_load_refresh_login = null;
	private Intent mIntent = null;
	/**
	 * Gates the progress-100 handler so it runs at most once per page start. It is reset to true
	 * in onPageStarted and cleared after handling or by onReceivedError.
	 */
	private boolean is100 = true;
	/**
	 * Cleared by onReceivedError. When a later progress-100 callback runs with it false, the error
	 * panel is shown instead of the page and the flag is set back to true.
	 */
	private boolean isLoadWin = true;
	private String mBack = "";

	private StatusBarUtil statusBarUtil = null;

	private LyzbApplication application;
	private LyPreference preference;

	/**
	 * Sent to the page through SetPhoneInfo once a load completes.
	 */
	private String APP_INFO, SYSTEM_INFO, MODEL_INFO, VERSION_INFO;
	/**
	 * Load timeout: started in initData and restarted by each retry. It is cancelled when the page
	 * completes, on error, when offline and in onDestroy.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		statusBarUtil = new StatusBarUtil(this);
		statusBarUtil.setStatusBarColor();
		initView();
		initData();
	}

	private void initView() {
		img_load_login = (ImageView) findViewById(R.id.img_load_login);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		webView_login = (WebView) findViewById(R.id.webview_login);
		// Plays the animated loading GIF in the spinner view.
		Glide.with(this).load(R.drawable.loading).asGif().into(img_load_login);
		webSettings_login = webView_login.getSettings();
		// Required both for the javascript: SetPhoneInfo call and for the htmlApi bridge.
		webSettings_login.setJavaScriptEnabled(true);
		img_load_hint_login = (ImageView) findViewById(R.id.img_load_hint_login);
		btn_load_again_login = (Button) findViewById(R.id.btn_load_again_login);
		btn_load_refresh_login = (Button) findViewById(R.id.btn_load_refresh_login);
		view_load_login = findViewById(R.id.view_load_login);
		cdActionBar = (CdActionBar) findViewById(R.id.actionbar_login);
		btn_load_refresh_login.setOnClickListener(this);
		btn_load_again_login.setOnClickListener(this);
	}

	private void initData() {
		application = (LyzbApplication) getApplication();
		preference = application.getPreference();
		HTML_PATH = getIntent().getStringExtra("Login_url");
		// The timer starts before the network check. If no cancel arrives within 20000 ms,
		// onFinish swaps the spinner for the load_error panel tagged "Again". onTick is empty
		// because only expiry matters.
		countDownTimer = new CountDownTimer(20000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				img_load_login.setVisibility(View.GONE);
				img_load_hint_login.setBackgroundResource(R.drawable.load_error);
				view_load_login.setVisibility(View.GONE);
				btn_load_refresh_login.setVisibility(View.GONE);
				btn_load_again_login.setVisibility(View.VISIBLE);
				btn_load_again_login.setBackgroundResource(R.drawable.load_again);
				// onClick reads this tag to decide between a reload ("Again") and network settings
				// ("Set").
				btn_load_again_login.setTag(R.string.btn_load, "Again");
				countDownTimer.cancel();
			}
		}.start();
		// The JS bridge is registered only when connected. Offline, the timer is stopped at once
		// and the no-network panel (tag "Set") replaces the WebView, with a visible action bar.
		if (NetworkReceiver.isNetwork(this)) {
			setWebviewInterface(webView_login);
		} else {
			countDownTimer.cancel();
			img_load_login.setVisibility(View.GONE);
			tv_loading.setVisibility(View.GONE);
			img_load_hint_login.setVisibility(View.VISIBLE);
			img_load_hint_login.setBackgroundResource(R.drawable.load_network);
			btn_load_again_login.setVisibility(View.VISIBLE);
			btn_load_again_login.setBackgroundResource(R.drawable.load_set);
			btn_load_again_login.setTag(R.string.btn_load, "Set");
			view_load_login.setVisibility(View.VISIBLE);
			btn_load_refresh_login.setVisibility(View.VISIBLE);
			btn_load_refresh_login.setBackgroundResource(R.drawable.load_refresh);
			webView_login.setVisibility(View.GONE);
			cdActionBar.setVisibility(View.VISIBLE);
			// In the offline state the action bar's back button opens LyHomeActivity and closes
			// the login screen.
			cdActionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LyLoginActivity.this, LyHomeActivity.class);
					startActivity(intent);
					finish();
				}
			});
			cdActionBar.setTitle("");
			cdActionBar.hideRightActionButton();
		}

		// 获取版本信息
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			APP_INFO = info.versionName;
		} catch (Exception e) {

		}
		// 设置使用网络图片

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21+, lets the page load mixed HTTP/HTTPS content in compatibility mode.
			webSettings_login.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		SYSTEM_INFO = "Android";
		MODEL_INFO = Build.MODEL;
		VERSION_INFO = Build.DISPLAY;

		webView_login.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Acts only on the first 100% report after a page start, because is100 is cleared
				// in both branches' paths.
				if (newProgress == 100 && is100) {
					if (isLoadWin) {
						countDownTimer.cancel();
						img_load_login.setVisibility(View.GONE);
						tv_loading.setVisibility(View.GONE);
						webView_login.setVisibility(View.VISIBLE);
						is100 = false;

						// Calls the page's SetPhoneInfo with four single-quoted string arguments
						// in the order OS name, build display, model, app version.
						webView_login.loadUrl(
								"javascript:SetPhoneInfo('" + SYSTEM_INFO + "','" + VERSION_INFO + "','" + MODEL_INFO + "','" + APP_INFO + "')");
					} else {
						webView_login.setVisibility(View.GONE);
						img_load_hint_login.setVisibility(View.VISIBLE);
						img_load_login.setVisibility(View.GONE);
						tv_loading.setVisibility(View.GONE);
						// Re-checks connectivity to choose between the no-network panel (tag
						// "Set") and the generic error panel (tag "Again").
						if (!NetworkReceiver.isNetwork(LyLoginActivity.this)) {
							img_load_hint_login.setBackgroundResource(R.drawable.load_network);

							btn_load_again_login.setVisibility(View.VISIBLE);
							btn_load_again_login.setBackgroundResource(R.drawable.load_set);
							btn_load_again_login.setTag(R.string.btn_load, "Set");
							view_load_login.setVisibility(View.VISIBLE);
							btn_load_refresh_login.setVisibility(View.VISIBLE);
							btn_load_refresh_login.setBackgroundResource(R.drawable.load_refresh);
						} else {
							img_load_hint_login.setBackgroundResource(R.drawable.load_error);
							view_load_login.setVisibility(View.GONE);
							btn_load_refresh_login.setVisibility(View.GONE);
							btn_load_again_login.setVisibility(View.VISIBLE);
							btn_load_again_login.setBackgroundResource(R.drawable.load_again);
							btn_load_again_login.setTag(R.string.btn_load, "Again");
						}
						isLoadWin = true;
					}
				}
			}
		});
		webView_login.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The spinner is shown only when connected. Resetting is100 arms the progress
				// handler for this new page.
				if (NetworkReceiver.isNetwork(LyLoginActivity.this)) {
					img_load_login.setVisibility(View.VISIBLE);
					tv_loading.setVisibility(View.VISIBLE);
				}
				is100 = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any main tab URL marks all four tab refresh flags and posts sticky MsgEvent
				// 1001, then closes login. Because the event is sticky, it remains available to
				// subscribers that register after it is posted.
				if (url.contains("Home/Index") || url.contains("Member/PersonalCenter") || url.contains("Product/ProCategory")
						|| url.contains("Group/GroupList")) {
					preference.setBoolean("isHomeToRefresh", true);
					preference.setBoolean("isSortToRefresh", true);
					preference.setBoolean("isCenterToRefresh", true);
					preference.setBoolean("isSpellToRefresh", true);
					EventBus.getDefault().postSticky(new MsgEvent(1001));
					finish();
				} else if (url.contains("ShopingCar")) {
					preference.setBoolean("isCenterToRefresh", true);
					EventBus.getDefault().postSticky(new MsgEvent(1004));
					finish();
				} else if (url.contains("Member/Register") || url.contains("ForgetPwd")) {
					// Registration and password-reset pages stay inside this WebView.
					view.loadUrl(url);
				} else if (url.contains("Member/UpgradePersonal")) {
					mIntent = new Intent(LyLoginActivity.this, LyOtherActivity.class);
					mIntent.putExtra("url", url);
					startActivity(mIntent);
					finish();
				} else if (url.contains("Member/UpgradePersonal")) {
					mIntent = new Intent(LyLoginActivity.this, LyOtherActivity.class);
					mIntent.putExtra("url", url);
					startActivity(mIntent);
					finish();
				} else {
					// Any other URL marks all four refresh flags. Product detail URLs open
					// LyGoodDetailActivity with "GoodDetail_url", and everything else opens
					// LyOtherActivity with "url". Both paths then close login.
					preference.setBoolean("isHomeToRefresh", true);
					preference.setBoolean("isSortToRefresh", true);
					preference.setBoolean("isCenterToRefresh", true);
					preference.setBoolean("isSpellToRefresh", true);
					if (url.contains("Product/Detail")) {
						mIntent = new Intent(LyLoginActivity.this, LyGoodDetailActivity.class);
						mIntent.putExtra("GoodDetail_url", url);
						startActivity(mIntent);
					} else {
						mIntent = new Intent(LyLoginActivity.this, LyOtherActivity.class);
						mIntent.putExtra("url", url);
						startActivity(mIntent);
					}
					finish();
				}
				// Returning true stops the WebView from loading the URL itself; each branch above
				// has already handled it.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Cancelling the timer keeps the timeout panel from also appearing. The two flags
				// route the next armed progress-100 callback into the error branch.
				is100 = false;
				isLoadWin = false;
				countDownTimer.cancel();
			}
		});
		// Loaded only after both clients are installed, so the first page's callbacks are
		// observed.
		webView_login.loadUrl(HTML_PATH);
	}

	/**
	 * Exposes HtmlApi to page scripts as window.htmlApi.
	 */
	@SuppressLint("AddJavascriptInterface")
	private void setWebviewInterface(WebView webView) {
		// 与js交互
		webView.addJavascriptInterface(new HtmlApi(), "htmlApi");
	}

	/**
	 * Bridge object whose methods page JavaScript may call.
	 */
	private class HtmlApi {
		// 后退
		@JavascriptInterface
		public void GoBack(String string) {
			// Bridge methods run on a WebView background thread, where
			// Instrumentation.sendKeyDownUpSync is allowed. The injected BACK key reaches
			// onKeyDown like a hardware press.
			mBack = "back";
			// 响应 Android后退按钮
			Instrumentation inst = new Instrumentation();
			inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Refresh hides the whole panel, re-registers the bridge, restarts the timeout and reloads
		// HTML_PATH. Offline, it only shows a toast.
		case R.id.btn_load_refresh_login:
			if (NetworkReceiver.isNetwork(LyLoginActivity.this)) {
				img_load_hint_login.setVisibility(View.GONE);
				view_load_login.setVisibility(View.GONE);
				btn_load_again_login.setVisibility(View.GONE);
				btn_load_refresh_login.setVisibility(View.GONE);
				setWebviewInterface(webView_login);
				countDownTimer.start();
				webView_login.loadUrl(HTML_PATH);
			} else {
				Toast.makeText(LyLoginActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_load_again_login:
			// "Again" reloads with a fresh timeout when connected. "Set" hands mIntent, the intent
			// from the last intercepted navigation (null if none), to
			// NetworkReceiver.setNetworkInfo.
			String Tag = (String) v.getTag(R.string.btn_load);

			if (Tag.equals("Again")) {
				if (NetworkReceiver.isNetwork(LyLoginActivity.this)) {
					img_load_hint_login.setVisibility(View.GONE);
					btn_load_again_login.setVisibility(View.GONE);
					countDownTimer.start();
					webView_login.loadUrl(HTML_PATH);
				} else {
					Toast.makeText(LyLoginActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
				}
			} else if (Tag.equals("Set")) {
				NetworkReceiver.setNetworkInfo(mIntent, LyLoginActivity.this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, a current URL containing "Login" finishes the activity, and goBack runs
		// either way. Without history, session cookies are cleared and three refresh flags (not
		// home) are set before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView_login.canGoBack()) {
				if (webView_login.getUrl().contains("Login")) {
					finish();
				}
				webView_login.goBack();
			} else {
				// createInstance must precede getInstance, or getInstance throws.
				CookieSyncManager.createInstance(this);
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeSessionCookie();
				preference.setBoolean("isSortToRefresh", true);
				preference.setBoolean("isCenterToRefresh", true);
				preference.setBoolean("isSpellToRefresh", true);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so onFinish cannot update views after destruction.
		countDownTimer.cancel();
	}
}
