/*
 * Fetches the user agreement address from the server and shows that page in a WebView. initData
 * sends the request through RegisterServerData with handler as the callback. It then configures
 * the WebView. The handler shows a toast on failure. On success it loads the returned Url into the
 * WebView, and a loading dialog covers each page load.
 */
package com.brabenia.activitys;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.RegisterServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import org.json.JSONObject;

/**
 * 用户协议
 */
public class LyProtocolActivity extends CdBaseActivity {


    private CdActionBar actionBar;
    private WebView webview_wv;
    /**
     * Receives the getUserProclo result: Integer.MAX_VALUE is handled as a failed request, and
     * Integer.MIN_VALUE carries the response body as a String in obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject o = JSONUtils.toJsonObject(result);
                    boolean isSuccess = JSONUtils.get(o,"IsSuccess",false);
                    if(isSuccess){
                        //获取的协议是H5界面的url
                        String url = JSONUtils.get(o,"Url","");
                        webview_wv.loadUrl(url);
                    }else{
                        // When IsSuccess is false the server's Info text is shown, with a fixed
                        // fallback when Info is absent.
                        showToast(JSONUtils.get(o,"Info","获取失败"));
                    }
                    break;
            }
        }
    };

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_protocol);
    }

    @Override
    protected void findViewById() {
        actionBar = (CdActionBar) findViewById(R.id.actionbar);
        webview_wv = (WebView) findViewById(R.id.webview_wv);
    }

    @Override
    protected void initData() {
        RegisterServerData data = new RegisterServerData(this);
        // The url is loaded only when handler processes the reply on the main looper, after
        // initData returns, so initWebView below has already installed the client and settings.
        data.getUserProclo(handler);
        initWebView();
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle("用户协议");
        actionBar.hideRightActionButton();
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView();
            }
        });
    }
    private void initWebView() {
        // 设置编码
        webview_wv.getSettings().setDefaultTextEncodingName("utf-8");
        // 设置javascript支持
        webview_wv.getSettings().setJavaScriptEnabled(true);
        webview_wv.getSettings().setAllowFileAccess(true); // 允许访问文件
        webview_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tap inside the agreement is cancelled, keeping the view on the
                // fetched page.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Paired with hideDialog in onPageFinished so the dialog spans the load.
                showDialog();
            }
        });
    }
}
