/*
 * Shows a web page named in the intent extras inside a WebView and uses the passed name as the
 * action bar title. onCreate has to run initData before initActionBar and initWebView, because
 * both read the url, Name and wait dialog that initData fills in. The WebView client shows the
 * wait dialog when a page starts and dismisses it when the page finishes. Any link the page tries
 * to follow opens a product detail screen instead, using the text after the last '=' as the
 * product id.
 */
package com.brabenia.lyzbstore;

import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.dialog.LyWaitDialog;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

public class LyEventActivity extends LyBaseActivity {
	private LyActionBar actionBar;
	private WebView webview_wv;
	private String Name;
	private LyWaitDialog dialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_event);
		initView();
		initData();
		initActionBar();
		initWebView();
	}

	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		webview_wv = (WebView) findViewById(R.id.webview_wv);

	}

	private void initWebView() {
		webview_wv.getSettings().setDefaultTextEncodingName("utf-8");
		webview_wv.getSettings().setJavaScriptEnabled(true);
		webview_wv.getSettings().setAllowFileAccess(true);
		if (url != null) {
			// '&App=1' is appended as it is, so it forms a valid query only when the passed url
			// already contains '?'. With a null url nothing is loaded at all.
			webview_wv.loadUrl(url + "&App=1");
		}
		webview_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				dialog.dismiss();
				// Example: a link ending in 'id=42' splits into [..., '42'], so the code is '42'.
				// A link with no '=' yields the whole url as the code. Returning true stops the
				// WebView from loading the link itself.
				String[] codes = url.split("=");
				String code = codes[codes.length - 1];
				Intent intent = new Intent(LyEventActivity.this,
						LyGoodDetailActivity.class);
				intent.putExtra("GoodDetail_url", "https://shop.example/Product/Detail?id=" + code);
				startActivity(intent);
				log(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.show();
			}
		});
	}

	private void initActionBar() {
		actionBar.setTitle(Name);
		actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LyPopwindow.getInstance().setContent(
								LyEventActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyEventActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	public void initData() {
		
		dialog = new LyWaitDialog(LyEventActivity.this);
		url = getIntent().getStringExtra("url");
		 Name=getIntent().getStringExtra("Name");
	}
	   @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			// A back press is handled by back(null) and consumed. Every other key goes to the base
			// class.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				back(null);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
}
