/*
 * Shows the user's order pages in a WebView, loaded from the URL in the caller's "MyOrder_url"
 * extra, with a loading GIF, a 20-second timeout and retry and refresh buttons. initData starts
 * the timer, checks the network, loads the page and installs a WebViewClient and a
 * WebChromeClient. These share the isLoadEnd and is100 flags, which decide at 100% progress
 * whether to reveal the page or switch to the error layout through shouldWebview. Product links
 * open LyGoodDetailActivity, and EventBus payment events load a result or cancel page. Back walks
 * the WebView history, and some URLs close the screen. The EventBus registration made in initData
 * is undone in onDestroy.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

public class LyMyOrderActivity extends BaseActivity implements View.OnClickListener{
    WebView webView_my_order;
    CdActionBar cdActionBar_my_order;
    ImageView   img_load_my_order=null;
    TextView    tv_loading=null;
    ImageView   img_load_hint_my_order=null;
    Button  btn_load_again_my_order=null;
    View    view_load_my_order=null;
    Button  btn_load_refresh_my_order=null;
    /**
     * Load timeout of 20 s, started in initData and restarted by retry and refresh. It is
     * cancelled when a page finishes or fails, when there is no network, and in onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * Reused for both navigation intents and the result intent sent back from onKeyDown.
     */
    Intent  mIntent=null;
    WebSettings webSettings;
    /**
     * Cleared by onReceivedError; onPageStarted sets it back to true for each new page.
     */
    private boolean isLoadEnd=true;
    /**
     * Makes the success branch of onProgressChanged run once per page. onPageStarted sets it true
     * and a successful finish sets it false, so later 100% reports for the same page are ignored.
     */
    private boolean is100=true;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void initView() {
        webView_my_order=(WebView) findViewById(R.id.webview_my_order);
        cdActionBar_my_order=(CdActionBar) findViewById(R.id.actionbar_my_order);
        img_load_my_order=(ImageView) findViewById(R.id.img_load_my_order);
        tv_loading=(TextView) findViewById(R.id.tv_loading);
        img_load_hint_my_order=(ImageView) findViewById(R.id.img_load_hint_my_order);
        btn_load_again_my_order=(Button)findViewById(R.id.btn_load_again_my_order);
        btn_load_refresh_my_order=(Button)findViewById(R.id.btn_load_refresh_my_order);
        view_load_my_order=findViewById(R.id.view_load_my_order);
    }

    @Override
    protected void initData() {
        super.initData();
        //Eventbus注册
        EventBus.getDefault().register(this);
        Glide.with(this).load(R.drawable.loading).asGif().into(img_load_my_order);
        // 20 * 1000 ms total with 1000 ms ticks. onTick does nothing, so only onFinish matters: if
        // no page has cancelled the timer within 20 s, the error layout is shown through
        // shouldWebview.
        countDownTimer=new CountDownTimer(20*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                shouldWebview(webView_my_order,img_load_my_order,tv_loading,img_load_hint_my_order,view_load_my_order,btn_load_again_my_order,
                        btn_load_refresh_my_order,cdActionBar_my_order);
                countDownTimer.cancel();
            }
        }.start();
        // Offline, the timer is cancelled and hideWebview runs at once. The loadUrl call below
        // still runs in both branches.
        if(NetworkReceiver.isNetwork(LyMyOrderActivity.this)){
            webSettings =webView_my_order.getSettings();
            webSettings.setJavaScriptEnabled(true);
            setWebView(LyMyOrderActivity.this,webView_my_order,"/order_cache");
        }else {
            countDownTimer.cancel();
            hideWebview(webView_my_order,img_load_my_order,tv_loading,img_load_hint_my_order,btn_load_again_my_order,
                    view_load_my_order,btn_load_refresh_my_order,cdActionBar_my_order);
        }
        // The same extra is reloaded by retry, by refresh and by orderHandler, so it is the fixed
        // starting page of this screen.
        webView_my_order.loadUrl(getIntent().getStringExtra("MyOrder_url"));
        webView_my_order.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //加载开始显示进度条
                if(NetworkReceiver.isNetwork(LyMyOrderActivity.this)){
                    img_load_my_order.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                }
                // Both flags are reset for each new page, so a new page is not judged by the
                // previous page's error or finish.
                is100 =true;
                isLoadEnd =true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches end in returning true. Links containing "Product/Detail" open
                // LyGoodDetailActivity with request code 1003 and are never loaded here. Every
                // other link is loaded again in this same WebView.
                if(url.contains("Product/Detail")){
                    mIntent=new Intent(LyMyOrderActivity.this,LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url",url);
                    startActivityForResult(mIntent,1003);
                }else {
                    view.loadUrl(url);
                }
                return true;//返回true表示浏览器页面内部处理页面跳转，false表示调用系统浏览器或第三方浏览器
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Flags the page as failed, so the 100% check shows the error layout instead of
                // the page. It also stops the timer, so onFinish does not fire a second time.
                isLoadEnd =false;
                countDownTimer.cancel();
            }
        });
        webView_my_order.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // On success the GIF and text are hidden and the page is shown. On failure the
                // error layout is used, but only while the WebView is on screen. is100 stays true
                // in the failure branch, so a repeated 100% report can run it again.
                if(newProgress==100&& is100){
                    //加载完毕，进度条消失
                    if(isLoadEnd){
                        countDownTimer.cancel();
                        img_load_my_order.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                        webView_my_order.setVisibility(View.VISIBLE);
                        is100 =false;
                    }else {

                        if(webView_my_order.isShown()){
                            shouldWebview(webView_my_order,img_load_my_order,tv_loading,img_load_hint_my_order,view_load_my_order,btn_load_again_my_order,
                                    btn_load_refresh_my_order,cdActionBar_my_order);
                            tv_loading.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread. Codes -1 and 0 both load the PayResult page and -2
     * loads PayCancel, each with the getGoodOrder() value as the orderno parameter. Any other code
     * is ignored.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public  void onMainThread(MsgEvent msgEvent){
        switch (msgEvent.getMsgCode()){
            case -1:{
                webView_my_order.loadUrl("https://api.shop.example/Order/PayResult?orderno="+getGoodOrder());
                break;
            }
            case -2:{
                webView_my_order.loadUrl("https://api.shop.example/Order/PayCancel?orderno="+getGoodOrder());
                break;
            }
            case 0:{
                webView_my_order.loadUrl("https://api.shop.example/Order/PayResult?orderno="+getGoodOrder());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_load_again_my_order:{
                // The button's tag under R.string.btn_load decides its role. "Again" reloads when
                // online and shows a toast when offline. "Set" calls
                // NetworkReceiver.setNetworkInfo, and any other tag does nothing.
                String Tag=(String)v.getTag(R.string.btn_load);
                if(Tag.equals("Again")){
                    if(NetworkReceiver.isNetwork(LyMyOrderActivity.this)){
                        img_load_hint_my_order.setVisibility(View.GONE);
                        btn_load_again_my_order.setVisibility(View.GONE);
                        webView_my_order.setVisibility(View.VISIBLE);
                        // start() runs the 20 s timeout again from the full length before the
                        // reload. isLoadEnd is reset by onPageStarted, not here.
                        countDownTimer.start();
                        webView_my_order.loadUrl(getIntent().getStringExtra("MyOrder_url"));
                    }else{
                        Toast.makeText(LyMyOrderActivity.this,"请检查你的网络",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(Tag.equals("Set")){
                        NetworkReceiver.setNetworkInfo(new Intent(),LyMyOrderActivity.this);
                    }
                }
                break;
            }
            case R.id.btn_load_refresh_my_order:{
                if(NetworkReceiver.isNetwork(LyMyOrderActivity.this)){
                    img_load_hint_my_order.setVisibility(View.GONE);
                    btn_load_again_my_order.setVisibility(View.GONE);
                    view_load_my_order.setVisibility(View.GONE);
                    btn_load_refresh_my_order.setVisibility(View.GONE);
                    webView_my_order.setVisibility(View.VISIBLE);
                    // Unlike retry, refresh also hides the overlay view and the refresh button,
                    // and repeats the setWebView call that initData makes when online.
                    setWebView(LyMyOrderActivity.this,webView_my_order,"/order_cache");
                    countDownTimer.start();
                    webView_my_order.loadUrl(getIntent().getStringExtra("MyOrder_url"));
                }else{
                    Toast.makeText(LyMyOrderActivity.this,"请检查你的网络",Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Created as the activity is built on the main thread, so messages are handled there. Message
     * 102011 reloads the starting URL. When onKeyDown sends it, the reload runs after the current
     * key event, which means after the goBack below.
     */
    private Handler orderHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 102011:{
                    webView_my_order.loadUrl(getIntent().getStringExtra("MyOrder_url"));
                    break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
            // The URL checks are separate ifs and finish() does not return, so several checks can
            // apply in one press. For example, on a WaitPaymentOrder page result 1005 is set and
            // finish is called, and then the start-URL check still calls finish or goBack. Back is
            // always consumed by returning true.
            if (webView_my_order.canGoBack()){
                if(webView_my_order.getUrl().contains("Order/EnsureOrder")){
                    finish();
                }
                if(webView_my_order.getUrl().contains("Order/WaitPaymentOrder")||webView_my_order.getUrl().contains("Order/WaitDeliverOrder")
                        ||webView_my_order.getUrl().contains("Group/List")){
                    mIntent=new Intent();
                    setResult(1005,mIntent);
                    finish();
                }
                // A shipping-address page queues a reload of the starting URL through
                // orderHandler.
                if(webView_my_order.getUrl().contains("Member/ShippingAddress")){
                    orderHandler.sendEmptyMessage(102011);
                }
                if(webView_my_order.getUrl().equals(getIntent().getStringExtra("MyOrder_url"))){
                    finish();
                }else {
                    webView_my_order.goBack(); // 后退
                }
            }else{
                //退出网页
                finish();
            }
            return true;
        }
        // Keys other than Back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked and requestCode is ignored. CODE_SETTING_RESULT passes
        // the returned data on to this activity's caller and closes it; other results do nothing.
        switch (resultCode){
            case CODE_SETTING_RESULT:{
                setResult(CODE_SETTING_RESULT,data);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
        // Stops a pending timeout, so onFinish cannot touch the views after destruction.
        countDownTimer.cancel();
    }
}
