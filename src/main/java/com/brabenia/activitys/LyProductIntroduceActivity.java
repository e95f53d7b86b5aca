/*
 * Shows one of three product information pages in a WebView loaded from the "url" extra, with the
 * title picked by the "page" extra. A loading dialog covers each page load and is hidden when the
 * page finishes. The right action button dims the window and drops down the shared LyPopwindow
 * menu.
 */
package com.brabenia.activitys;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

/**
 * 商品详情介绍、支付及配送范围、售后保障页面
 */

public class LyProductIntroduceActivity extends CdBaseActivity {
    private CdActionBar actionBar;
    /**
     * 1 product details, 2 payment and delivery area, 3 after-sales guarantee; any other value
     * leaves the title unset.
     */
    private int page;//页面值
    private WebView webview_wv;
    private String url;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_productintroduce);
    }

    @Override
    protected void findViewById() {
        actionBar = (CdActionBar) findViewById(R.id.actionbar);
        webview_wv = (WebView) findViewById(R.id.webview_wv);
    }

    @Override
    protected void initData() {
        // Defaults to 1, the product details title.
        page = getIntent().getIntExtra("page",1);
        url = getIntent().getStringExtra("url");
        initWebView();//加载界面
    }

    @Override
    protected void initActionBar() {
        //跟据传过来的类型去显示标题
        switch (page){
            case 1:
                actionBar.setTitle("商品详情介绍");
                break;
            case 2:
                actionBar.setTitle("支付及配送范围");
                break;
            case 3:
                actionBar.setTitle("售后保障");
                break;
        }
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView();
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置弹出popwindow
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Dims this activity's window to 50% behind the menu popup.
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                LyPopwindow popwindow = new LyPopwindow(LyProductIntroduceActivity.this);
                PopupWindow popupWindow = popwindow.getPopupWindow();
                // The popup is shown only when LyPopwindow produced one, anchored directly below
                // the tapped menu button.
                if(popupWindow != null){
                    popupWindow.showAsDropDown(view,0, 0);
                }
            }
        });
    }
    /**
     * 加载界面方法
     */

    private void initWebView() {
        // 设置编码
        webview_wv.getSettings().setDefaultTextEncodingName("utf-8");
        // 设置javascript支持
        webview_wv.getSettings().setJavaScriptEnabled(true);
        webview_wv.getSettings().setAllowFileAccess(true); // 允许访问文件
        // Without a url nothing is loaded, so the WebView stays blank and no loading dialog
        // appears.
        if(url != null){//判断url是否为空
            webview_wv.loadUrl(url);
        }
        webview_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialog();//界面加载完去掉dialog
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every link navigation inside the page, so the WebView
                // keeps showing the page loaded from url.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the dialog and the matching onPageFinished hides it, so
                // the dialog spans the whole load.
                showDialog();//等待直到界面加载完
            }
        });
    }
}
