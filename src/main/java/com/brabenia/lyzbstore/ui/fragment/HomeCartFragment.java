/*
 * Shows the store's shopping-cart web page in a WebView and switches between three panels: a
 * loading GIF, the page itself, and an error or offline panel with retry, settings and refresh
 * buttons. A 20-second timer, the progress callback and onReceivedError together decide which
 * panel is visible, sharing the isLoadWin flag. Links tapped in the page go to native activities
 * for product detail, login and order confirmation. The page talks back through the "htmlApi"
 * JavaScript bridge to report the cart count to a listener and to switch to the home tab. After
 * the first successful load, returning to or re-showing the fragment reloads the cart.
 */
package com.brabenia.lyzbstore.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LyLoginActivity;
import com.brabenia.lyzbstore.ui.activity.LyMyOrderActivity;
import com.brabenia.lyzbstore.ui.interfaces.fragmentCartListener;
import com.brabenia.lyzbstore.util.NetworkReceiver;

public class HomeCartFragment extends Fragment implements View.OnClickListener {
	//加载购物车页面fragment
	ImageView img_load = null;
	TextView tv_loading = null;
	WebSettings webSettings = null;
	private static final String HTML_PATH = "https://api.shop.example/ShopingCar";
	WebView webView_cart = null;
	private static final String CACHE_PATH = "/webcache_ShopingCar";
	ImageView img_load_hint_cart = null;
	Button btn_load_again_cart = null;
	View view_load_cart = null;
	Button btn_load_refresh_cart = null;
	/**
	 * Starts true and is cleared only by onReceivedError; when progress reaches 100 it picks the
	 * content panel or the error panel, and it is reset to true before each reload.
	 */
	private boolean isLoadWin = true;
	private Intent mIntent = null;
	/**
	 * Time of the last back press made at the root of the web history, used for the two-press exit
	 * check in onKeyDown.
	 */
	private long exitTime = 0;
	private static final int CODE_SETTING = 3;
	private fragmentCartListener cartNumberListener;
	private CountDownTimer countDownTimer;
	/**
	 * Stays true until the first load reaches 100 percent with no error, so onResume and
	 * setUserVisibleHint do not reload the page before it has finished once.
	 */
	private boolean isOnCreate = true;
	private NetworkReceiver networkReceiver;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		img_load = (ImageView) view.findViewById(R.id.img_load_cart);
		tv_loading = (TextView) view.findViewById(R.id.tv_loading);
		webView_cart = (WebView) view.findViewById(R.id.webview_cart);
		// asGif plays the animated loading drawable instead of showing a still first frame.
		Glide.with(this).load(R.drawable.loading).asGif().into(img_load);
		img_load_hint_cart = (ImageView) view.findViewById(R.id.img_load_hint_cart);
		btn_load_again_cart = (Button) view.findViewById(R.id.btn_load_again_cart);
		btn_load_refresh_cart = (Button) view.findViewById(R.id.btn_load_refresh_cart);
		view_load_cart = (View) view.findViewById(R.id.view_load_cart);
		btn_load_again_cart.setOnClickListener(this);
		btn_load_refresh_cart.setOnClickListener(this);
		initData();
	}

	private void initData() {
		webSettings = webView_cart.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//Android 5.0进行Https和Http混合加载
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//设置缓存路径
		String cachePath = getActivity().getFilesDir().getAbsolutePath() + CACHE_PATH;
		webView_cart.getSettings().setAppCachePath(cachePath);
		// 20秒内未加载完成则显示加载失败
		countDownTimer = new CountDownTimer(20000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				img_load.setVisibility(View.GONE);
				tv_loading.setVisibility(View.GONE);
				img_load_hint_cart.setVisibility(View.VISIBLE);
				img_load_hint_cart.setBackgroundResource(R.drawable.load_error);
				view_load_cart.setVisibility(View.GONE);
				btn_load_refresh_cart.setVisibility(View.GONE);
				btn_load_again_cart.setVisibility(View.VISIBLE);
				btn_load_again_cart.setBackgroundResource(R.drawable.load_again);
				// The tag under key R.string.btn_load tells onClick whether this button retries
				// the load or opens network settings.
				btn_load_again_cart.setTag(R.string.btn_load, "Again");
				webView_cart.setVisibility(View.GONE);
				countDownTimer.cancel();
			}
		}.start();
		//设置默认编码
		webSettings.setDefaultTextEncodingName("utf-8");
		// 判断网络状态
		if (networkReceiver.isNetwork(getActivity())) {
			isLoadWin = true;
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			countDownTimer.cancel();
			img_load.setVisibility(View.GONE);
			tv_loading.setVisibility(View.GONE);
			webView_cart.setVisibility(View.GONE);
			img_load_hint_cart.setVisibility(View.VISIBLE);
			img_load_hint_cart.setBackgroundResource(R.drawable.load_network);
			btn_load_again_cart.setVisibility(View.VISIBLE);
			btn_load_again_cart.setBackgroundResource(R.drawable.load_set);
			btn_load_again_cart.setTag(R.string.btn_load, "Set");
			view_load_cart.setVisibility(View.VISIBLE);
			btn_load_refresh_cart.setVisibility(View.VISIBLE);
			btn_load_refresh_cart.setBackgroundResource(R.drawable.load_refresh);
		}
		// 设置Web页面支持与JS交互
		setWebviewInterface(webView_cart);
		// 加载进度回调
		webView_cart.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only a finished load (progress 100) changes the panels; on success it hides the
				// spinner, asks the page to run GetShopItemCount and enables later reloads.
				if (newProgress == 100) {
					if (isLoadWin) {
						countDownTimer.cancel();
						img_load.setVisibility(View.GONE);
						tv_loading.setVisibility(View.GONE);
						webView_cart.setVisibility(View.VISIBLE);
						webView_cart.loadUrl("javascript:GetShopItemCount()");
						isOnCreate = false;
					} else {
						// The failure panel is built only while the web view is still visible, and
						// the network is checked again to choose between the offline panel ("Set"
						// plus refresh) and the error panel ("Again").
						if (webView_cart.isShown()) {
							webView_cart.setVisibility(View.GONE);
							img_load_hint_cart.setVisibility(View.VISIBLE);
							img_load.setVisibility(View.GONE);
							tv_loading.setVisibility(View.GONE);
							// 判断网络状态
							if (!NetworkReceiver.isNetwork(getActivity())) {
								img_load_hint_cart.setBackgroundResource(R.drawable.load_network);
								btn_load_again_cart.setVisibility(View.VISIBLE);
								btn_load_again_cart.setBackgroundResource(R.drawable.load_set);
								btn_load_again_cart.setTag(R.string.btn_load, "Set");
								view_load_cart.setVisibility(View.VISIBLE);
								btn_load_refresh_cart.setVisibility(View.VISIBLE);
								btn_load_refresh_cart.setBackgroundResource(R.drawable.load_refresh);

							} else {
								img_load_hint_cart.setBackgroundResource(R.drawable.load_error);
								view_load_cart.setVisibility(View.GONE);
								btn_load_refresh_cart.setVisibility(View.GONE);
								btn_load_again_cart.setVisibility(View.VISIBLE);
								btn_load_again_cart.setBackgroundResource(R.drawable.load_again);
								btn_load_again_cart.setTag(R.string.btn_load, "Again");
							}
							isLoadWin = true;
						}
					}

				}
			}
		});
		webView_cart.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner is shown only when online, so a load started offline leaves the
				// network panel on its own.
				if (NetworkReceiver.isNetwork(getActivity())) {
					img_load.setVisibility(View.VISIBLE);
					tv_loading.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Rules are checked in order and the first substring match wins, so a URL
				// containing both "ShopingCar" and "Login" stays in this WebView. Returning true
				// stops the WebView from loading any URL itself; URLs that match no rule are not
				// opened anywhere.
				if (url.contains("ShopingCar")) {
					view.loadUrl(url);
				} else if (url.contains("Product/Detail")) {
					mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
					mIntent.putExtra("GoodDetail_url", url);
					startActivityForResult(mIntent, CODE_SETTING);
				} else if (url.contains("Login")) {
					mIntent = new Intent(getActivity(), LyLoginActivity.class);
					mIntent.putExtra("Login_url", url);
					startActivityForResult(mIntent, CODE_SETTING);
				} else if (url.contains("Order/EnsureOrder")) {
					mIntent = new Intent(getActivity(), LyMyOrderActivity.class);
					mIntent.putExtra("MyOrder_url", url);
					startActivity(mIntent);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Marks the load as failed so the progress callback shows the error panel;
				// cancelling the timer keeps onFinish from also firing.
				isLoadWin = false;
				countDownTimer.cancel();
			}
		});
		// Loading starts only after both clients are set, so the first load already triggers
		// onPageStarted and the progress callbacks.
		webView_cart.loadUrl(HTML_PATH);
	}

	//js提供接口
	@SuppressLint("AddJavascriptInterface")
	private void setWebviewInterface(WebView webView) {
		//注入Java对象
		webView.addJavascriptInterface(new HtmlApi(), "htmlApi");
	}

	private class HtmlApi {
		@JavascriptInterface
		public void UpdateShopItemCount(String count) {
			//通知购物车数量变化
			cartNumberListener.onCartNumber(count);
		}

		@JavascriptInterface
		public void ToMainView(String value) {
			// A value that is not numeric makes parseInt throw NumberFormatException; 1 posts
			// message 1001 and any other number is ignored.
			int number = Integer.parseInt(value);
			switch (number) {
				case 1:
					//跳转到首页
					uiHandler.sendEmptyMessage(1001);
					break;
				default:
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_load_again_cart:
				// The tag was set by whichever failure panel was shown last: "Again" reloads once
				// the network is back, and "Set" passes mIntent to NetworkReceiver.setNetworkInfo.
				String Tag = (String) v.getTag(R.string.btn_load);
				if (Tag.equals("Again")) {
					if (!NetworkReceiver.isNetwork(getActivity())) {
						Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
					} else {
						img_load_hint_cart.setVisibility(View.GONE);
						btn_load_again_cart.setVisibility(View.GONE);
						webView_cart.setVisibility(View.VISIBLE);
						isLoadWin = true;
						// start() after cancel runs the full 20 seconds again for the new load.
						countDownTimer.start();
						webView_cart.loadUrl(HTML_PATH);
					}
				} else if (Tag.equals("Set")) {
					networkReceiver.setNetworkInfo(mIntent, getActivity());
				}
				break;
			case R.id.btn_load_refresh_cart:
				if (!NetworkReceiver.isNetwork(getActivity())) {
					Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
				} else {
					img_load_hint_cart.setVisibility(View.GONE);
					view_load_cart.setVisibility(View.GONE);
					btn_load_again_cart.setVisibility(View.GONE);
					view_load_cart.setVisibility(View.GONE);
					btn_load_refresh_cart.setVisibility(View.GONE);
					webView_cart.setVisibility(View.VISIBLE);
					isLoadWin = true;
					countDownTimer.start();
					webView_cart.loadUrl(HTML_PATH);
				}
				break;
			default:
				break;
		}
	}

	//视图更新回调处理机制
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					//跳转到首页
					((LyHomeActivity) getActivity()).getBtn_home().performClick();
					break;
				default:
			}
		}
	};

	//添加一个购物车数量变化接口的监听者
	public void setonCartNumberListener(fragmentCartListener listener) {
		this.cartNumberListener = listener;
	}

	/**
	 * 监听物理键方法
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView_cart.canGoBack()) { //表示按返回键 时的操作
			webView_cart.goBack(); //后退
			return true;    //已处理
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView_cart.canGoBack()) {//后退键.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getActivity(), "再点击一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				getActivity().finish();
			}
		}
		return true;
	}

	//用于监听当前Fragment是否可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Once the first load is done, becoming visible asks the page for the item count and then
		// reloads the cart.
		if (isVisibleToUser && !isOnCreate) {
			webView_cart.loadUrl("javascript:GetShopItemCount()");
			//Fragment页面刷新
			webView_cart.loadUrl(HTML_PATH);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume after the first load, for example when coming back from the
		// detail or login activity.
		if (!isOnCreate) {
			//Fragment页面刷新
			webView_cart.loadUrl(HTML_PATH);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a pending onFinish from touching views after the fragment is
		// destroyed.
		countDownTimer.cancel();
	}
}
