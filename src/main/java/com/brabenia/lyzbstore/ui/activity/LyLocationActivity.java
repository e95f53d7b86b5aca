/*
 * Shows a region-selection web page in a WebView and hands the chosen region back to the calling
 * activity. onCreate styles the status bar, binds views in initView and then runs initData.
 * initData enables JavaScript, starts a 20-second timeout timer, picks a cache mode by
 * connectivity, installs the page clients and loads the page. onReceivedError only clears
 * isLoadWin; onProgressChanged at 100% reads that flag to show either the page or an error screen.
 * The retry and refresh buttons restart the shared timer and reload. The back key and the page's
 * GoBack and SelLocation calls each set a result with CODE_LOCATION_RESULT and the extras
 * "location" and "type", then finish.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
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
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.lyzbstore.util.StatusBarUtil;
import com.brabenia.widgets.CdActionBar;

//切换地区
public class LyLocationActivity extends Activity implements View.OnClickListener {
    /**
     * Result code passed to setResult by the back key, GoBack and SelLocation, so the caller can
     * match it in onActivityResult.
     */
    public  static final int CODE_LOCATION_RESULT = 998;
    private static final String HTML_PATH = "https://shop.example/Home/SetLocation";
    /**
     * Appended to the app's files directory to build the WebView app-cache path in initData.
     */
    private static final String CACHE_PATH = "/cache_location";
    CdActionBar cdActionBar = null;
    WebView webview_location = null;
    WebSettings webSettings_location = null;
    ImageView img_load_location = null;
    TextView tv_loading = null;
    ImageView img_load_hint_location = null;
    Button btn_load_again_location = null;
    View view_load_location = null;
    Button btn_load_refresh_location = null;
    /**
     * One timer is shared by the first load and both reload buttons. start() gives each reload a
     * fresh window; it is cancelled on success, on error or in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Outcome of the current load: it starts true and onReceivedError sets it false.
     * onProgressChanged reads it at 100% and then resets it to true, so the next load starts
     * clean.
     */
    private boolean isLoadWin = true;
    /**
     * Built anew on each exit path. Until one of them runs it is null, and that is the value the
     * "Set" button passes to setNetworkInfo.
     */
    private Intent mIntent = null;
    private StatusBarUtil statusBarUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setStatusBarColor();
        // initView must run first because initData and its callbacks use the views found there.
        initView();
        initData();
    }

    private void initView() {
        webview_location = (WebView) findViewById(R.id.webview_location);
        img_load_location = (ImageView) findViewById(R.id.img_load_location);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        img_load_hint_location = (ImageView) findViewById(R.id.img_load_hint_location);
        btn_load_again_location = (Button) findViewById(R.id.btn_load_again_location);
        view_load_location = findViewById(R.id.view_load_location);
        btn_load_refresh_location = (Button) findViewById(R.id.btn_load_refresh_location);
        cdActionBar = (CdActionBar) findViewById(R.id.actionbar_location);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        btn_load_again_location.setOnClickListener(this);
        btn_load_refresh_location.setOnClickListener(this);
    }

    private void initData() {
        //WebSettings实体
        webSettings_location = webview_location.getSettings();
        // The page calls back into the app through the htmlApi bridge, which only works with
        // JavaScript enabled.
        webSettings_location.setJavaScriptEnabled(true);  //设置支持Js
        //载入加载页面
        Glide.with(this).load(R.drawable.loading).override(210, 210).into(img_load_location);
        //超时提醒
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Fires 20 s after initData or after a reload from the buttons, because onTick
                // does nothing.
                img_load_location.setVisibility(View.GONE);
                tv_loading.setVisibility(View.GONE);
                img_load_hint_location.setVisibility(View.VISIBLE);
                img_load_hint_location.setBackgroundResource(R.drawable.load_error);
                view_load_location.setVisibility(View.GONE);
                btn_load_refresh_location.setVisibility(View.GONE);
                btn_load_again_location.setVisibility(View.VISIBLE);
                btn_load_again_location.setBackgroundResource(R.drawable.load_again);
                // This tag decides what onClick does: "Again" reloads the page, "Set" opens
                // network settings.
                btn_load_again_location.setTag(R.string.btn_load, "Again");
                countDownTimer.cancel();
            }
        }.start();

        // The bridge is added if the network is up at creation, or on refresh once the network
        // is back. A page shown offline from cache cannot call GoBack or SelLocation.
        if (NetworkReceiver.isNetwork(this)) {
            setWebviewInterface(webview_location);
        } else {
            // Offline at creation: the timer is cancelled so the timeout screen never replaces the
            // no-network screen. The loadUrl at the end still runs, and if no error is reported,
            // reaching 100% makes the WebView visible again with cached content.
            countDownTimer.cancel();
            webview_location.setVisibility(View.GONE);
            img_load_hint_location.setVisibility(View.VISIBLE);
            img_load_hint_location.setBackgroundResource(R.drawable.load_network);
            btn_load_again_location.setVisibility(View.VISIBLE);
            btn_load_again_location.setBackgroundResource(R.drawable.load_set);
            btn_load_again_location.setTag(R.string.btn_load, "Set");
            view_load_location.setVisibility(View.VISIBLE);
            btn_load_refresh_location.setVisibility(View.VISIBLE);
            btn_load_refresh_location.setBackgroundResource(R.drawable.load_refresh);
            webview_location.setVisibility(View.GONE);
            cdActionBar.setVisibility(View.VISIBLE);
            // The action bar is only set up in the offline case. Its back button opens the home
            // activity and finishes without setting a result.
            cdActionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LyLocationActivity.this, LyHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            cdActionBar.setTitle("");
            cdActionBar.hideRightActionButton();
        }
        //设置缓存路径
        String cachePath = getFilesDir().getAbsolutePath() + CACHE_PATH;
        //设置路径到webview
        webview_location.getSettings().setAppCachePath(cachePath);
        //根据网络状态设置缓存模式
        if (NetworkReceiver.isNetwork(this)) {
            isLoadWin = true;
            // The cache mode is chosen here and switched to the default on refresh with network.
            webSettings_location.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // With no network a cached copy is used when present; otherwise the network is tried.
            webSettings_location.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //复写WebViewClient类,当打开新的Url时调用此类
        webview_location.setWebViewClient(new WebViewClient() {
            //网页加载时执行
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //有网络时显示加载动画
                if (NetworkReceiver.isNetwork(LyLocationActivity.this)) {
                    img_load_location.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is loaded in this same WebView, and returning true keeps it out of any
                // external browser. A URL containing "Home/Index" also switches to the home
                // activity and finishes this one without a result.
                view.loadUrl(url);
                //拦截加载新的页面
                if (url.contains("Home/Index")) {
                    Intent intent = new Intent(LyLocationActivity.this, LyHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                return true;
            }

            //页面加载完毕
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            //加载错误时候回调，如没有网络，找不到assets资源等
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only records the failure and stops the timeout. The error screen itself is drawn
                // when progress reaches 100.
                isLoadWin = false;
                countDownTimer.cancel();
            }
        });

        //复写WebChromeClient类,监听网页加载进度
        webview_location.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //获取网页加载进度，newProgress-->进度条值 (0-100)
                if (newProgress == 100) {
                    if (isLoadWin) {
                        countDownTimer.cancel();
                        webview_location.setVisibility(View.VISIBLE);
                        img_load_location.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                    } else {
                        webview_location.setVisibility(View.GONE);
                        img_load_location.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                        img_load_hint_location.setVisibility(View.VISIBLE);
                        //判断网络是否连接
                        if (!NetworkReceiver.isNetwork(LyLocationActivity.this)) {
                            //网络未连接状态
                            img_load_hint_location.setBackgroundResource(R.drawable.load_network);
                            btn_load_again_location.setVisibility(View.VISIBLE);
                            btn_load_again_location.setBackgroundResource(R.drawable.load_set);
                            btn_load_again_location.setTag(R.string.btn_load, "Set");
                            view_load_location.setVisibility(View.VISIBLE);
                            btn_load_refresh_location.setVisibility(View.VISIBLE);
                            btn_load_refresh_location.setBackgroundResource(R.drawable.load_refresh);
                        } else {
                            img_load_hint_location.setBackgroundResource(R.drawable.load_error);
                            view_load_location.setVisibility(View.GONE);
                            btn_load_refresh_location.setVisibility(View.GONE);
                            btn_load_again_location.setVisibility(View.VISIBLE);
                            btn_load_again_location.setBackgroundResource(R.drawable.load_again);
                            btn_load_again_location.setTag(R.string.btn_load, "Again");
                        }
                        // Reset so a later reload that succeeds is not treated as failed.
                        isLoadWin = true;
                    }
                }
            }
        });
        // Starts the first load. Every later change to what is shown comes from the callbacks
        // above or from the buttons.
        webview_location.loadUrl(HTML_PATH);
    }

    @SuppressLint("AddJavascriptInterface")
    private void setWebviewInterface(WebView webView) {
        // Exposes HtmlApi's annotated methods to page script under the name "htmlApi". Injected
        // objects only become visible to script after the next page load, which is why each call
        // here is followed by a loadUrl.
        webView.addJavascriptInterface(new HtmlApi(), "htmlApi");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_load_again_location:
                // Holds whatever tag the last error screen set on this button.
                String tag = (String) v.getTag(R.string.btn_load);
                if (tag.equals("Again")) {
                    //点击再次刷新页面
                    if (NetworkReceiver.isNetwork(LyLocationActivity.this)) {
                        btn_load_again_location.setVisibility(View.GONE);
                        img_load_hint_location.setVisibility(View.GONE);
                        // Restarting the timer gives this reload a new 20-second limit.
                        countDownTimer.start();
                        webview_location.loadUrl(HTML_PATH);
                    } else {
                        Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
                    }
                } else if (tag.equals("Set")) {
                    //点击按钮跳转到网络设置页面
                    NetworkReceiver.setNetworkInfo(mIntent, LyLocationActivity.this);
                }
                break;
            case R.id.btn_load_refresh_location:
                //点击刷新页面
                if (NetworkReceiver.isNetwork(LyLocationActivity.this)) {
                    btn_load_again_location.setVisibility(View.GONE);
                    img_load_hint_location.setVisibility(View.GONE);
                    btn_load_refresh_location.setVisibility(View.GONE);
                    view_load_location.setVisibility(View.GONE);
                    // Adds the bridge for online loads, including when the activity started
                    // offline. Switching to LOAD_DEFAULT makes the refresh use the network rather
                    // than the cache chosen at start.
                    setWebviewInterface(webview_location);
                    webSettings_location.setCacheMode(WebSettings.LOAD_DEFAULT);
                    countDownTimer.start();
                    webview_location.loadUrl(HTML_PATH);
                } else {
                    Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    //按下手机上的返回键执行
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //切换为手动选择地区，默认为重庆
            mIntent = new Intent();
            mIntent.putExtra("location", "重庆");
            mIntent.putExtra("type", "no");
            setResult(CODE_LOCATION_RESULT, mIntent);
            finish();
            return true;
        }
        // Only back is handled here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from touching the views of a destroyed activity.
        countDownTimer.cancel();
    }

    /**
     * JS调用安卓方法
     * 必须添加  @JavascriptInterface
     */
    private class HtmlApi {
        /**
         * Called from page script to leave without choosing; the argument is ignored and the fixed
         * default region is returned.
         */
        @JavascriptInterface
        public void GoBack(String arg) {
            //切换为手动选择地区，默认为重庆
            mIntent = new Intent();
            mIntent.putExtra("location", "重庆");
            mIntent.putExtra("type", "no");
            setResult(CODE_LOCATION_RESULT, mIntent);
            finish();
        }

        /**
         * Called from page script with the chosen region, which is returned as given with type
         * "yes".
         */
        @JavascriptInterface
        public void SelLocation(String location) {

            mIntent = new Intent();
            mIntent.putExtra("location", location);
            mIntent.putExtra("type", "yes");
            setResult(CODE_LOCATION_RESULT, mIntent);
            finish();
        }
    }


}
