/*
 * Shows one web page from the "url" extra inside a WebView, with a wait dialog while it loads and
 * a title picked by the "page" extra. onCreate must call initData before initWebView and
 * initActionBar, because those two read the dialog, url and page that initData fills.
 */
package com.brabenia.lyzbstore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.dialog.LyWaitDialog;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

/**
 * 商品详细信息介绍
 */
public class LyProductIntroduceActivity extends LyBaseActivity {

	private LyActionBar actionBar;
	private WebView webview_wv;
	private LyWaitDialog dialog;
	private String url;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_product_introduce);
		initView();
		initData();
		initWebView();
		initActionBar();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		webview_wv = (WebView) findViewById(R.id.webview_wv);
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		webview_wv.getSettings().setDefaultTextEncodingName("utf-8");
		webview_wv.getSettings().setJavaScriptEnabled(true);
		webview_wv.getSettings().setAllowFileAccess(true);
		// Without a "url" extra nothing is loaded and the wait dialog is never shown.
		if(url != null){
			webview_wv.loadUrl(url);
		}
		webview_wv.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
			
			// Returning true stops the WebView from following links, so the first loaded page
			// stays on screen.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				dialog.show();
			}
		});
	}

	private void initActionBar() {
		// Titles exist for pages 1, 2 and 3; any other value leaves the action bar title unset.
		switch (page) {
		case 1:
			actionBar.setTitle("商品详情介绍");
			break;
		case 2:
			actionBar.setTitle("支付及配送范围");
			break;
		case 3:
			actionBar.setTitle("售后保障");
			break;

		default:
			break;
		}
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
				LyPopwindow.getInstance().setContent(LyProductIntroduceActivity.this);
				PopupWindow popupWindow = LyPopwindow.getInstance().getPopupWindow(LyProductIntroduceActivity.this);
				if (popupWindow != null) {
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}

	@Override
	public void initData() {
		dialog=new LyWaitDialog(this);
		url = getIntent().getStringExtra("url");
		// A missing "page" extra defaults to 1, which gives the product detail title.
		page = getIntent().getIntExtra("page",1);
	}

}
