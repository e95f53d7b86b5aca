/*
 * Shows an event page in a WebView, titled from the Name extra and loaded from the url extra.
 * Loading runs only for http or https addresses, with App=1 added, and a loading dialog spans each
 * page load. Any link tapped in the page is not followed but turned into a product code that opens
 * LyGoodDetailActivity.
 */
package com.brabenia.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

public class LyEventActivity extends CdBaseActivity {
	private CdActionBar actionBar;
	// 活动详情页
	private WebView webview_wv;
	private String name="";
	private String url="";
	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_event);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		webview_wv = (WebView) findViewById(R.id.webview_wv);
	}

	@Override
	protected void initData() {
		name = getIntent().getStringExtra("Name");
		url = getIntent().getStringExtra("url");
		initWebView();
	}

	@Override
	protected void initActionBar() {
		// A missing or empty Name falls back to the default event title.
		if(name == null || name.equals("")){
			actionBar.setTitle("活动专题");	
		}else{
			actionBar.setTitle(name);	
		}
		
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						backView();
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						LyPopwindow popwindow = new LyPopwindow(
								LyEventActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	/**
	 * 初始化webview（活动详情）
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// 初始化webview
		webview_wv.getSettings().setDefaultTextEncodingName("utf-8");
		// 启用JavaScript
		webview_wv.getSettings().setJavaScriptEnabled(true);
		webview_wv.getSettings().setAllowFileAccess(true);
		// ------加载一个网页---
		if (url != null && isWebUrl(url)) {
			// The suffix is appended as is, so an address ending in ?id=5 loads as ?id=5&App=1.
			webview_wv.loadUrl(url + "&App=1");
		}
		// 如果不设置Webview对象的setWebViewClient(new           WebViewClient())，      系统会启动第三方浏览器进行页面的加载。
		webview_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The code is the text after the last '=': a link ending in ?code=A12 gives A12,
				// and a link with no '=' gives the whole link.
				String[] codes = url.split("=");
				String code = codes[codes.length - 1];
				// 跳入商品详情
				Intent intent = new Intent(LyEventActivity.this, LyGoodDetailActivity.class);
				intent.putExtra("code", code);
				startActivity(intent);
				// Returning true stops the WebView from loading the link itself.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Paired with onPageFinished, so the dialog shows from the start of each page
				// until it finishes.
				showDialog();
			}
		});

	}

	private static boolean isWebUrl(String value) {
		// The comparison ignores case; a value with no scheme gives null, which fails both tests.
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
