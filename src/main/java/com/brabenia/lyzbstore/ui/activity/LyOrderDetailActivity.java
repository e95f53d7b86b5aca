/*
 * Shows a single order's page in a WebView, loaded from the caller's "Order_url" extra, with a
 * loading GIF, a 20-second timeout and retry and refresh buttons. initData starts the timer, loads
 * the page and installs two clients that share isLoadEnd and is100. At 100% progress the page is
 * revealed if no error was reported; otherwise shouldWebview switches to the error layout. Product
 * links open LyGoodDetailActivity for a result and logistics-tracking links open
 * LyLogisticsActivity. EventBus codes 1001 to 1005 close the screen, and Back steps through the
 * WebView history and closes at its start.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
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
import com.brabenia.lyzbstore.base.BaseActivity;
import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.widgets.CdActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    WebView webView_order;
    CdActionBar cdActionBar_order;
    ImageView   img_load_order=null;
    TextView    tv_loading=null;
    ImageView   img_load_hint_order=null;
    Button  btn_load_again_order=null;
    View    view_load_order=null;
    Button  btn_load_refresh_order=null;
    /**
     * 20 s timeout with 1 s ticks. It is restarted in full by retry and refresh and cancelled on
     * success, on error, when offline and in onDestroy.
     */
    private CountDownTimer countDownTimer;//倒计时器
    Intent mIntent=null;
    /**
     * Cleared by onReceivedError and set back to true when the user retries or refreshes.
     */
    private boolean isLoadEnd=true;
    /**
     * Makes the success branch run once per page. onPageStarted sets it true and a successful
     * finish sets it false.
     */
    private boolean is100=true;

    NetworkReceiver networkReceiver;
    WebSettings webSettings;
    @Override
    protected void bindView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initView() {
        webView_order=(WebView) findViewById(R.id.webview_order);
        cdActionBar_order=(CdActionBar) findViewById(R.id.actionbar_order);
        img_load_order=(ImageView) findViewById(R.id.img_load_order);
        tv_loading=(TextView) findViewById(R.id.tv_loading);
        img_load_hint_order=(ImageView) findViewById(R.id.img_load_hint_order);
        btn_load_again_order=(Button)findViewById(R.id.btn_load_again_order);
        btn_load_refresh_order=(Button)findViewById(R.id.btn_load_refresh_order);
        view_load_order=findViewById(R.id.view_load_order);
    }

    @Override
    protected void initData() {
        super.initData();
        Glide.with(this).load(R.drawable.loading).asGif().into(img_load_order);
        //Eventbus注册
        EventBus.getDefault().register(this);
        // onTick is empty; only onFinish acts, once no finished page has cancelled the timer
        // within 20 s.
        countDownTimer=new CountDownTimer(20*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // On timeout the GIF is hidden first, and then shouldWebview shows the error
                // layout.
                img_load_order.setVisibility(View.GONE);
                shouldWebview(webView_order,img_load_order,tv_loading,img_load_hint_order,view_load_order,btn_load_again_order,
                        btn_load_refresh_order,cdActionBar_order);
                countDownTimer.cancel();
            }
        }.start();
        // Offline, the timer is cancelled and hideWebview runs at once. The loadUrl call below
        // still runs in both branches.
        if(networkReceiver.isNetwork(LyOrderDetailActivity.this)){
            webSettings =webView_order.getSettings();
            webSettings.setJavaScriptEnabled(true);
            setWebView(LyOrderDetailActivity.this,webView_order,"/order_cache");
        }else {
            countDownTimer.cancel();
            hideWebview(webView_order,img_load_order,tv_loading,img_load_hint_order,btn_load_again_order,
                    view_load_order,btn_load_refresh_order,cdActionBar_order);
        }
        webView_order.loadUrl(getIntent().getStringExtra("Order_url"));
        webView_order.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //加载开始显示进度条
                if(networkReceiver.isNetwork(LyOrderDetailActivity.this)){
                    img_load_order.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                }
                // Only is100 is reset here. After an error, isLoadEnd stays false until retry or
                // refresh sets it back to true.
                is100 =true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true. "Product/Detail" links open LyGoodDetailActivity with
                // request code 1003. Links containing "Order/LogisticsTracking?" open
                // LyLogisticsActivity, passing the URL in "url" and expecting no result. All other
                // links load in this WebView.
                if(url.contains("Product/Detail")){
                    mIntent=new Intent(LyOrderDetailActivity.this,LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url",url);
                    startActivityForResult(mIntent,1003);
                }else if(url.contains("Order/LogisticsTracking?")){
                    mIntent=new Intent(LyOrderDetailActivity.this,LyLogisticsActivity.class);
                    mIntent.putExtra("url",url);
                    startActivity(mIntent);
                }else {
                    view.loadUrl(url);
                }
                return true;//返回true表示浏览器页面内部处理页面跳转，false表示调用系统浏览器或第三方浏览器
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the load as failed and stops the timer, so the 100% check takes the error
                // branch and onFinish does not fire too.
                isLoadEnd =false;
                countDownTimer.cancel();
            }
        });
        webView_order.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Success cancels the timer, shows the page and clears is100. The error branch
                // keeps is100 true and acts only while the WebView is on screen.
                if(newProgress==100 && is100){
                    //加载完毕，进度条消失
                    if(isLoadEnd){
                        countDownTimer.cancel();
                        img_load_order.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                        webView_order.setVisibility(View.VISIBLE);
                        is100 =false;
                    }else {
                        //加载异常
                        if(webView_order.isShown()){
                            shouldWebview(webView_order,img_load_order,tv_loading,img_load_hint_order,view_load_order,btn_load_again_order,
                                    btn_load_refresh_order,cdActionBar_order);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread through EventBus. Each of codes 1001 to 1005 closes this activity,
     * and any other code is ignored.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public  void onMainThread(MsgEvent msgEvent){
        switch (msgEvent.getMsgCode()){
            case 1001:{
                finish();
                break;
            }
            case 1002:{
                finish();
                break;
            }
            case 1003:{
                finish();
                break;
            }
            case 1004:{
                finish();
                break;
            }
            case 1005:{
                finish();
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_load_again_order:{
                // The tag under R.string.btn_load selects the button's role. "Again" retries when
                // online and shows a toast when offline. "Set" calls setNetworkInfo, and any other
                // tag does nothing.
                String Tag=(String)v.getTag(R.string.btn_load);
                if(Tag.equals("Again")){
                    if(networkReceiver.isNetwork(LyOrderDetailActivity.this)){
                        btn_load_again_order.setVisibility(View.GONE);
                        img_load_hint_order.setVisibility(View.GONE);
                        webView_order.setVisibility(View.VISIBLE);
                        // isLoadEnd must be reset here because onPageStarted does not reset it.
                        // Otherwise the retried page would still be treated as failed when it
                        // reaches 100%.
                        isLoadEnd =true;
                        countDownTimer.start();
                        webView_order.loadUrl(getIntent().getStringExtra("Order_url"));
                    }else{
                        Toast.makeText(LyOrderDetailActivity.this,"请检查你的网络",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(Tag.equals("Set")){
                        networkReceiver.setNetworkInfo(new Intent(),LyOrderDetailActivity.this);
                    }
                }
                break;
            }
            case R.id.btn_load_refresh_order:{
                if(networkReceiver.isNetwork(LyOrderDetailActivity.this)){
                    btn_load_again_order.setVisibility(View.GONE);
                    img_load_hint_order.setVisibility(View.GONE);
                    btn_load_refresh_order.setVisibility(View.GONE);
                    view_load_order.setVisibility(View.GONE);
                    webView_order.setVisibility(View.VISIBLE);
                    // Refresh also hides the overlay and refresh button and repeats the setWebView
                    // call that initData makes when online, before resetting isLoadEnd and
                    // restarting the timer.
                    setWebView(LyOrderDetailActivity.this,webView_order,"/order_cache");
                    isLoadEnd =true;
                    countDownTimer.start();
                    webView_order.loadUrl(getIntent().getStringExtra("Order_url"));
                }else{
                    Toast.makeText(LyOrderDetailActivity.this,"请检查你的网络",Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
            // Back is always consumed. It goes back in the WebView history while there is any, and
            // otherwise closes the activity.
            if (webView_order.canGoBack()){
                webView_order.goBack(); // 后退
            }else{
                //退出网页
                finish();
            }
            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout, so onFinish cannot update views after destruction.
        countDownTimer.cancel();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }
}
