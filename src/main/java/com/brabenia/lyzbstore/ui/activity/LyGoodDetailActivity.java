/*
 * Shows a product page in a WebView with a loading GIF, a 20-second timeout and a failure overlay
 * with retry buttons. Loading state moves through three flags: onReceivedError clears isLoadEnd,
 * onPageStarted re-arms is100, and at progress 100 onProgressChanged either reveals the page or,
 * after an error, hands the views to shouldWebview. shouldOverrideUrlLoading sends login, upgrade
 * and order URLs to other activities and keeps the rest in this WebView. A result code of 1005
 * from any started activity is re-posted as a sticky event before this page closes.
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

public class LyGoodDetailActivity extends BaseActivity implements View.OnClickListener {
    CdActionBar cdActionBar_good_detail;
    WebView webView_good_detail;
    WebSettings webSettings;
    ImageView img_load_good_detail = null;
    TextView tv_loading = null;
    ImageView img_load_hint_good_detail = null;
    Button btn_load_again_good_detail = null;
    View view_load_good_detail = null;
    Button btn_load_refresh_good_detail = null;
    /**
     * Runs 20 s with 1 s ticks. Both a successful load and an error cancel it, so onFinish shows
     * the failure views only when neither has happened in time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Reused both for the order screen request and for the result sent back when Home/Index is
     * reached.
     */
    Intent mIntent = null;
    /**
     * Set false by onReceivedError and reset when the user retries. While it is false, a load that
     * reaches 100 shows the failure overlay instead of the page.
     */
    private boolean isLoadEnd = true;
    /**
     * Re-armed in onPageStarted and cleared once a successful load reaches 100, so later 100
     * reports for the same page do nothing.
     */
    private boolean is100 = true;
    /**
     * True while the current page is Order/EnsureOrder; onKeyDown then makes three goBack calls
     * instead of one.
     */
    private boolean isFirstAddress = false;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_good_detail);
    }

    @Override
    protected void initView() {
        webView_good_detail = (WebView) findViewById(R.id.webview_detail);
        cdActionBar_good_detail = (CdActionBar) findViewById(R.id.actionbar_detail);
        img_load_good_detail = (ImageView) findViewById(R.id.img_load_detail);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        img_load_hint_good_detail = (ImageView) findViewById(R.id.img_load_hint_detail);
        btn_load_again_good_detail = (Button) findViewById(R.id.btn_load_again_detail);
        btn_load_refresh_good_detail = (Button) findViewById(R.id.btn_load_refresh_detail);
        view_load_good_detail = findViewById(R.id.view_load_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        Glide.with(this).load(R.drawable.loading).asGif().into(img_load_good_detail);
        // 20000 ms in total with 1000 ms ticks; onTick is empty, so only the final timeout has any
        // effect.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                shouldWebview(webView_good_detail, img_load_good_detail, tv_loading, img_load_hint_good_detail, view_load_good_detail, btn_load_again_good_detail, btn_load_refresh_good_detail, cdActionBar_good_detail);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
        // With a network, setWebView sets up the view with the "/order_cache" path. Without one,
        // the failure views are shown at once and the timer is stopped so onFinish does not show
        // them a second time.
        if (NetworkReceiver.isNetwork(this)) {
            setWebView(this, webView_good_detail, "/order_cache");
        } else {
            countDownTimer.cancel();
            hideWebview(webView_good_detail, img_load_good_detail, tv_loading, img_load_hint_good_detail, btn_load_again_good_detail, view_load_good_detail, btn_load_refresh_good_detail, cdActionBar_good_detail);
        }
        // This runs in both branches, and the WebViewClient and WebChromeClient are attached only
        // after this call.
        webView_good_detail.loadUrl(getIntent().getStringExtra("GoodDetail_url"));
        webView_good_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // 商品详情和收货地址页面不改变标记
                if (!url.contains("Product/Detail") && !url.contains("Member/ShippingAddress")) {
                    // Example: EnsureOrder sets the flag, a later Member/ShippingAddress page
                    // keeps it true, and any other page such as Home/Index clears it.
                    if (url.contains("Order/EnsureOrder")) {
                        isFirstAddress = true;
                    } else {
                        isFirstAddress = false;
                    }
                }
                // Offline, the loading GIF and text stay hidden and the views are left as the
                // earlier failure handling set them.
                if (NetworkReceiver.isNetwork(LyGoodDetailActivity.this)){
                    img_load_good_detail.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                }
                // Re-arms the progress-100 handling for this new page.
                is100 = true;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The branches are tested in order and the first match wins. This first test
                // checks the URL that started this activity, not the current page: after a product
                // detail launch, address management loads here before the later branches can run.
                if (getIntent().getStringExtra("GoodDetail_url").contains("Product/Detail") && url.contains("Member/ShippingAddressSourceManage")) {
                    webView.loadUrl(url);
                } else if (url.contains("Login")) {
                    Intent intent = new Intent(LyGoodDetailActivity.this, LyLoginActivity.class);
                    intent.putExtra("Login_url", url);
                    startActivity(intent);
                } else if (url.contains("Member/UpgradePersonal")) {
                    Intent intent = new Intent(LyGoodDetailActivity.this, LyOtherActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.contains("Order/EnsureOrder")) {
                    mIntent = new Intent(LyGoodDetailActivity.this, LyMyOrderActivity.class);
                    mIntent.putExtra("MyOrder_url", url);
                    // Request code 100 is not read back; onActivityResult checks only resultCode.
                    startActivityForResult(mIntent, 100);
                } else if (url.contains("Home/Index")) {
                    mIntent = new Intent();
                    mIntent.putExtra("MenuType","Home");
                    // Returns MenuType "Home" to the caller under CODE_SETTING_RESULT, then closes
                    // this page.
                    setResult(CODE_SETTING_RESULT,mIntent);
                    finish();
                } else {
                    webView.loadUrl(url);
                }
                // Returning true for every URL stops WebView from loading anything by itself; each
                // URL kept here is loaded by the explicit loadUrl calls above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stops the timeout and marks the load as failed; the failure overlay then appears
                // when progress reaches 100.
                countDownTimer.cancel();
                isLoadEnd = false;
            }
        });

        webView_good_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // i is the load progress from 0 to 100; only the first 100 after a page start gets
                // past is100.
                if (i == 100 && is100) {
                    if (isLoadEnd) {
                        countDownTimer.cancel();
                        img_load_good_detail.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                        webView_good_detail.setVisibility(View.VISIBLE);
                        is100 = false;
                    } else {
                        // The failure branch acts only while the WebView is on screen, and it
                        // leaves is100 set.
                        if (webView_good_detail.isShown()){
                            shouldWebview(webView_good_detail, img_load_good_detail, tv_loading, img_load_hint_good_detail, view_load_good_detail, btn_load_again_good_detail, btn_load_refresh_good_detail, cdActionBar_good_detail);
                            tv_loading.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_load_again_detail:
                // The tag stored under R.string.btn_load selects the action: "Again" reloads the
                // page, and "Set" calls NetworkReceiver.setNetworkInfo.
                String Tag = (String) view.getTag(R.string.btn_load);
                if (Tag.equals("Again")) {
                    if (NetworkReceiver.isNetwork(this)) {
                        img_load_hint_good_detail.setVisibility(View.GONE);
                        btn_load_again_good_detail.setVisibility(View.GONE);
                        webView_good_detail.setVisibility(View.VISIBLE);
                        // isLoadEnd is reset and the timer restarted before loadUrl so the new
                        // attempt is judged afresh.
                        isLoadEnd = true;
                        countDownTimer.start();
                        webView_good_detail.loadUrl(getIntent().getStringExtra("GoodDetail_url"));
                    } else {
                        Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
                    }
                } else if (Tag.equals("Set")) {
                    NetworkReceiver.setNetworkInfo(new Intent(), this);
                }
                break;
            case R.id.btn_load_refresh_detail:
                if (NetworkReceiver.isNetwork(this)) {
                    img_load_hint_good_detail.setVisibility(View.GONE);
                    btn_load_again_good_detail.setVisibility(View.GONE);
                    btn_load_refresh_good_detail.setVisibility(View.GONE);
                    view_load_good_detail.setVisibility(View.GONE);
                    webView_good_detail.setVisibility(View.VISIBLE);
                    // Unlike the Again path, this also hides the overlay views and runs setWebView
                    // again before reloading the original URL.
                    setWebView(this, webView_good_detail, "/order_cache");
                    isLoadEnd = true;
                    countDownTimer.start();
                    webView_good_detail.loadUrl(getIntent().getStringExtra("GoodDetail_url"));
                } else {
                    Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 1005 is handled. It is posted as a sticky MsgEvent, so a subscriber that
        // registers later still receives it, and then this page closes.
        if (resultCode == 1005){
            EventBus.getDefault().postSticky(new MsgEvent(1005));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (webView_good_detail.canGoBack()){
                // With the flag set, two extra goBack calls run before the usual one, making three
                // in all.
                if (isFirstAddress){
                    webView_good_detail.goBack();
                    webView_good_detail.goBack();
                }
                webView_good_detail.goBack();
            }else{
                finish();
            }
            return true;
        }
        // Keys other than Back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onFinish cannot touch views after the activity is destroyed.
        countDownTimer.cancel();
    }
}
