/*
 * Hosts a WebView page opened with the "url" extra, and turns taps on certain site links into
 * native screens or EventBus messages. initData starts a 20-second timer, loads the page, and
 * installs a WebViewClient and a WebChromeClient. These share the is100, isLoadEnd and
 * JPushIsState fields: a page counts as loaded only when progress reaches 100 with no error
 * reported since its last page start. Otherwise the error path or the timer's end hands the page
 * views to shouldWebview. Back presses walk the WebView history with per-page exceptions, and
 * picked images returned to onActivityResult are uploaded and passed to the page's ShowImg script.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.brabenia.httpresponse.LyHttpResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.base.BaseActivity;
import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.widgets.CdActionBar;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyOtherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound in initView; initData and the WebView callbacks use them, so they must be bound
     * before initData runs.
     */
    WebView webView_other = null;
    ImageView img_load_other = null;
    TextView tv_loading = null;
    ImageView img_load_hint_other = null;
    Button btn_load_again_other = null;
    View view_load_other = null;
    Button btn_load_refresh_other = null;
    CdActionBar cdActionBar_other;

    /**
     * Reused for each native screen opened from shouldOverrideUrlLoading; only its latest value is
     * read.
     */
    Intent mIntent = null;
    private AppVersionManager appVersionManager = null;
    /**
     * One timer instance serves the first load and both retry buttons, which restart it; onDestroy
     * cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Reset to true in onPageStarted and cleared by onReceivedError; onProgressChanged reads it to
     * tell a clean load from a failed one.
     */
    private boolean isLoadEnd = true;
    /**
     * Set to false after the first clean 100 percent report, so later 100 reports for the same
     * page are ignored until onPageStarted resets it.
     */
    private boolean is100 = true;
    /**
     * 1 when JPush reports push running, 0 when stopped; sampled at each page start and sent to
     * the Member/SetMessage page.
     */
    private int JPushIsState;
    /**
     * Set only in onNewIntent from a non-empty push_url extra; when non-empty, onKeyDown takes its
     * push branch.
     */
    private String jpushUrl = null;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_other);
    }

    @Override
    protected void initView() {

        webView_other = (WebView) this.findViewById(R.id.webview_other);
        cdActionBar_other = (CdActionBar) this.findViewById(R.id.actionbar_other);
        img_load_other = (ImageView) this.findViewById(R.id.img_load_other);
        tv_loading = (TextView) this.findViewById(R.id.tv_loading);
        img_load_hint_other = (ImageView) this.findViewById(R.id.img_load_hint_other);
        btn_load_again_other = (Button) this.findViewById(R.id.btn_load_again_other);
        btn_load_refresh_other = (Button) this.findViewById(R.id.btn_load_refresh_other);
        view_load_other = this.findViewById(R.id.view_load_other);

    }

    @Override
    protected void initData() {
        super.initData();

        // Plays the loading GIF in img_load_other while the page loads.
        Glide.with(this).load(R.drawable.loading).asGif().into(img_load_other);
        appVersionManager = new AppVersionManager(this);
        // Registered here and unregistered in onDestroy, so onMainThread only receives MsgEvents
        // while this screen exists.
        EventBus.getDefault().register(this);


        // Gives the page 20 seconds (20000 ms, ticking every 1000 ms with no per-tick work). If no
        // clean load or error cancels it first, onFinish hides the spinner and passes the page
        // views to shouldWebview.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                img_load_other.setVisibility(View.GONE);

                shouldWebview(webView_other, img_load_other, tv_loading, img_load_hint_other, view_load_other, btn_load_again_other, btn_load_refresh_other, cdActionBar_other);

                countDownTimer.cancel();
            }
        }.start();


        // With no network the timer is stopped at once and the views go to hideWebview instead of
        // waiting out the 20 seconds; loadUrl below is still called in both cases.
        if (NetworkReceiver.isNetwork(this)) {
            setWebView(this, webView_other, "/other_cache");
        } else {
            countDownTimer.cancel();
            hideWebview(webView_other, img_load_other, tv_loading, img_load_hint_other, btn_load_again_other, view_load_other, btn_load_refresh_other, cdActionBar_other);
        }
        // Both retry buttons reload this same "url" extra, so this is the page the screen returns
        // to after a failure, not any page visited since.
        webView_other.loadUrl(getIntent().getStringExtra("url"));

        webView_other.setWebViewClient(new WebViewClient() {
                                           @Override
                                           public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                               // The spinner and loading text appear only when
                                               // online; offline, the views set by hideWebview stay
                                               // as they are.
                                               if (NetworkReceiver.isNetwork(LyOtherActivity.this)) {
                                                   img_load_other.setVisibility(View.VISIBLE);
                                                   tv_loading.setVisibility(View.VISIBLE);
                                               }
                                               // Each new page resets both flags, so a success or
                                               // error applies only to the page now loading.
                                               is100 = true;
                                               isLoadEnd = true;

                                               // Push state is read at each page start so the value
                                               // sent to Member/SetMessage is current when that
                                               // page finishes.
                                               if (JPushInterface.isPushStopped(LyOtherActivity.this)) {
                                                   JPushIsState = 0;
                                               } else {
                                                   JPushIsState = 1;
                                               }
                                           }

                                           @Override
                                           public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                               // Patterns are checked by substring in order and the
                                               // first match wins; e.g. a URL containing both
                                               // Product/Detail and Order/OrderDetail opens
                                               // LyGoodDetailActivity. Login, home, personal centre
                                               // and group detail close this screen; product,
                                               // logistics and order URLs open native screens on
                                               // top of it; anything else loads in this WebView.
                                               // Returning true in every case means the WebView
                                               // never loads a matched URL itself.
                                               if (url.contains("member/login")) {

                                                   mIntent = new Intent(LyOtherActivity.this, LyLoginActivity.class);
                                                   mIntent.putExtra("Login_url", url);
                                                   startActivity(mIntent);
                                                   finish();
                                               } else if (url.contains("Home/Index")) {
                                                   // A sticky post stays with EventBus for subscribers
                                                   // that register later; code 1001 also reaches this
                                                   // screen's own onMainThread, which finishes it.
                                                   EventBus.getDefault().postSticky(new MsgEvent(1001));
                                                   finish();
                                               } else if (url.contains("Member/PersonalCenter")) {
                                                   EventBus.getDefault().postSticky(new MsgEvent(1005));
                                                   finish();
                                               } else if (url.contains("Product/Detail")) {
                                                   mIntent = new Intent(LyOtherActivity.this, LyGoodDetailActivity.class);
                                                   mIntent.putExtra("GoodDetail_url", url);
                                                   // Request code 1003; onActivityResult acts only on
                                                   // CODE_SETTING_RESULT or an image pick with request
                                                   // code 0x42, so other results from this screen are
                                                   // ignored.
                                                   LyOtherActivity.this.startActivityForResult(mIntent, 1003);
                                               } else if (url.contains("Order/LogisticsTracking?")) {
                                                   mIntent = new Intent(LyOtherActivity.this, LyLogisticsActivity.class);
                                                   mIntent.putExtra("url", url);
                                                   startActivity(mIntent);
                                               } else if (url.contains("Order/OrderDetail") || url.contains("Order/RefundOrderDetail") || url.contains("Order/GroupOrderDetail")) {
                                                   mIntent = new Intent(LyOtherActivity.this, LyOrderDetailActivity.class);
                                                   mIntent.putExtra("Order_url", url);
                                                   startActivity(mIntent);
                                               } else if (url.contains("Group/Detail")) {
                                                   finish();
                                               } else if (url.contains("Member/PersonalCenter")) {
                                                   EventBus.getDefault().postSticky(new MsgEvent(1005));
                                                   finish();
                                               } else {
                                                   view.loadUrl(url);
                                               }
                                               return true;
                                           }

                                           @Override
                                           public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                               // Marks the load as failed and stops the timeout, so
                                               // the progress handler rather than the timer shows
                                               // the error state.
                                               super.onReceivedError(view, errorCode, description, failingUrl);
                                               isLoadEnd = false;
                                               countDownTimer.cancel();
                                           }
                                       }

        );

        webView_other.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Handles 100 percent at most once per page start, gated by is100.
                if (newProgress == 100 && is100) {
                    if (isLoadEnd) {
                        // A clean load stops the timeout before its onFinish can show the error
                        // views.
                        countDownTimer.cancel();

                        img_load_other.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                        webView_other.setVisibility(View.VISIBLE);

                        if (webView_other.getUrl().contains("Member/Setting")) {
                            // Once Member/Setting has loaded, the app version is passed into that
                            // page's setVersion script.
                            webView_other.loadUrl("javascript:setVersion('" + AppVersionManager.localVersion + "')");
                        }
                        if (webView_other.getUrl().contains("Member/SetMessage")) {
                            // Sends the push state sampled at page start, as '0' or '1', to the
                            // page's SetMessage script.
                            webView_other.loadUrl("javascript:SetMessage('" + JPushIsState + "')");
                        }
                        is100 = false;
                    } else {
                        // After an error the views go to shouldWebview only if the WebView is on
                        // screen; the timer was already cancelled in onReceivedError.
                        if (webView_other.isShown()) {
                            shouldWebview(webView_other, img_load_other, tv_loading, img_load_hint_other, view_load_other, btn_load_again_other, btn_load_refresh_other, cdActionBar_other);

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
            case R.id.btn_load_again_other:
                // The button's tag under the R.string.btn_load key must be set before a click,
                // since it is compared directly: "Again" reloads the page, "Set" calls
                // NetworkReceiver.setNetworkInfo, any other value does nothing.
                String Tag = (String) view.getTag(R.string.btn_load);
                if (Tag.equals("Again")) {
                    if (NetworkReceiver.isNetwork(this)) {
                        btn_load_again_other.setVisibility(View.GONE);
                        img_load_hint_other.setVisibility(View.GONE);
                        webView_other.setVisibility(View.VISIBLE);
                        // Restarting the shared timer gives the new attempt the full 20 seconds
                        // again.
                        countDownTimer.start();

                        // Reloads the original "url" extra from the launching Intent.
                        webView_other.loadUrl(getIntent().getStringExtra("url"));
                    } else {
                        Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
                    }
                } else if (Tag.equals("Set")) {
                    NetworkReceiver.setNetworkInfo(new Intent(), this);
                }
                break;
            case R.id.btn_load_refresh_other:
                // Unlike the retry path, refresh also hides the refresh button and
                // view_load_other, and calls setWebView again with the same cache path before
                // reloading.
                if (NetworkReceiver.isNetwork(this)) {
                    btn_load_again_other.setVisibility(View.GONE);
                    img_load_hint_other.setVisibility(View.GONE);
                    btn_load_refresh_other.setVisibility(View.GONE);
                    view_load_other.setVisibility(View.GONE);
                    webView_other.setVisibility(View.VISIBLE);
                    setWebView(this, webView_other, "/other_cache");
                    countDownTimer.start();

                    webView_other.loadUrl(getIntent().getStringExtra("url"));
                } else {
                    Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each code from 1001 to 1005 closes this screen; other codes are ignored. Delivery is on the
     * main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MsgEvent mEvent) {
        switch (mEvent.getMsgCode()) {
            case 1001:
                finish();
                break;
            case 1002:
                finish();
                break;
            case 1003:
                finish();
                break;
            case 1004:
                finish();
                break;
            case 1005:
                finish();
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A push_url is loaded and kept in jpushUrl for the back-key rules; if a url extra is also
        // present it is loaded afterwards, so loadUrl is called a second time with that address.
        if (!TextUtils.isEmpty(intent.getStringExtra("push_url"))) {
            webView_other.loadUrl(intent.getStringExtra("push_url"));
            jpushUrl = intent.getStringExtra("push_url");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            webView_other.loadUrl(intent.getStringExtra("url"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history left the back key closes the screen; either way it is reported as
            // handled at the end.
            if (webView_other.canGoBack()) {

                // When opened from a push URL containing Product/List, back is a plain history
                // step; any other push URL gets the same page rules as a normal launch.
                if (!TextUtils.isEmpty(jpushUrl)) {
                    if (jpushUrl.contains("Product/List")) {
                        webView_other.goBack();
                    } else {
                        if ((webView_other.getUrl().contains("Product/List")) || (webView_other.getUrl().contains("Member/Setting"))) {
                            finish();
                        } else if (webView_other.getUrl().contains("Order/OrderSearchList?")) {
                            webView_other.goBack();
                            webView_other.goBack();
                        } else if (webView_other.getUrl().contains("Member/ResetLoginPassword")) {
                            webView_other.loadUrl("https://api.shopmall.example/Member/Setting");
                            return true;
                        } else if (webView_other.getUrl().contains("Member/PersonalCenter")) {
                            EventBus.getDefault().postSticky(new MsgEvent(1005));
                            finish();
                        }
                        if ((webView_other.getUrl().contains("Order/WaitPaymentOrder")) || (webView_other.getUrl().contains("Order/WaitDeliverOrder")) || (webView_other.getUrl().contains("Group/List"))) {
                            finish();
                        }
                        webView_other.goBack();
                    }
                } else {
                    // Rules by current page: Product/List and Member/Setting close the screen,
                    // Order/OrderSearchList? steps back twice, Member/ResetLoginPassword loads the
                    // settings page instead, and Member/PersonalCenter posts 1005 before closing.
                    if ((webView_other.getUrl().contains("Product/List")) || (webView_other.getUrl().contains("Member/Setting"))) {
                        finish();
                    } else if (webView_other.getUrl().contains("Order/OrderSearchList?")) {
                        webView_other.goBack();
                        webView_other.goBack();
                    } else if (webView_other.getUrl().contains("Member/ResetLoginPassword")) {
                        // Returning here skips the goBack below, so the settings page stays
                        // loaded.
                        webView_other.loadUrl("https://api.shopmall.example/Member/Setting");
                        return true;
                    } else if (webView_other.getUrl().contains("Member/PersonalCenter")) {
                        EventBus.getDefault().postSticky(new MsgEvent(1005));
                        finish();
                    }
                    // Checked after the chain above, so these list pages also close the screen
                    // whatever that chain matched.
                    if ((webView_other.getUrl().contains("Order/WaitPaymentOrder")) || (webView_other.getUrl().contains("Order/WaitDeliverOrder")) || (webView_other.getUrl().contains("Group/List"))) {
                        finish();
                    }
                    // Pages with no rule fall through to a single history step.
                    webView_other.goBack();
                }
            } else {
                finish();
            }
        }
        // The back key is consumed here; any other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A CODE_SETTING_RESULT from a child screen is forwarded with the same data to this
        // screen's caller, and this screen closes, passing the result one level further up.
        if (resultCode == CODE_SETTING_RESULT) {
            setResult(CODE_SETTING_RESULT, data);
            finish();
        }

        // Uploads one to three paths from the outputList extra; any other count matches no case
        // and nothing is sent.
        if (resultCode == RESULT_OK && requestCode == 0x42) { //返回的图片列表，上传后交给网页显示
            ArrayList<String> images = (ArrayList) data.getSerializableExtra("outputList");
            switch (images.size()) {
                case 1:
                    try {
                        File file = new File(images.get(0));

                        // Files go in list order as file1, file2, file3, together with the fixed
                        // token field.
                        RequestParams params = new RequestParams();
                        params.put("token", "000");
                        params.put("file1", file);

                        String postUrl;
                        // isJudgePostImg picks the endpoint: true posts to UpateImages, false to
                        // UpateRefundImages.
                        if (isJudgePostImg()) {
                            postUrl = "https://api.shopmall.example/AppService/UpateImages";
                        } else {
                            postUrl = "https://api.shopmall.example/AppService/UpateRefundImages";
                        }
                        // The reply is parsed as JSON; when IsSuccess is true, ResultObj.Paths
                        // goes to the page, and a false flag or a failed request shows the same
                        // toast.
                        LyHttpResponse.post(postUrl, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                JSONObject json = JSONObject.parseObject(new String(responseBody));

                                boolean isSuccess = json.getBoolean("IsSuccess");
                                if (isSuccess) {

                                    String paths = json.getJSONObject("ResultObj").getString("Paths");

                                    // Paths is placed between single quotes in the script call, so
                                    // its text becomes part of the JavaScript source run in the
                                    // page.
                                    webView_other.loadUrl("javascript:" + "ShowImg('" + paths + "')");

                                } else {
                                    Toast.makeText(LyOtherActivity.this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Toast.makeText(LyOtherActivity.this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                                error.printStackTrace();
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                    break;
                // Same as the one-image case with a second file part.
                case 2:
                    try {
                        File file = new File(images.get(0));
                        File file1 = new File(images.get(1));

                        RequestParams params = new RequestParams();
                        params.put("token", "000");
                        params.put("file1", file);
                        params.put("file2", file1);
                        String postUrl;
                        if (isJudgePostImg()) {
                            postUrl = "https://api.shopmall.example/AppService/UpateImages";
                        } else {
                            postUrl = "https://api.shopmall.example/AppService/UpateRefundImages";
                        }

                        LyHttpResponse.post(postUrl, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                JSONObject json = JSONObject.parseObject(new String(responseBody));

                                boolean isSuccess = json.getBoolean("IsSuccess");
                                if (isSuccess) {

                                    String paths = json.getJSONObject("ResultObj").getString("Paths");

                                    webView_other.loadUrl("javascript:" + "ShowImg('" + paths + "')");
                                } else {
                                    Toast.makeText(LyOtherActivity.this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Toast.makeText(LyOtherActivity.this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                                error.printStackTrace();
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                    break;
                // Same again with three parts; the three cases differ only in how many files are
                // attached.
                case 3:
                    try {
                        File file = new File(images.get(0));
                        File file1 = new File(images.get(1));
                        File file2 = new File(images.get(2));

                        RequestParams params = new RequestParams();
                        params.put("token", "000");
                        params.put("file1", file);
                        params.put("file2", file1);
                        params.put("file3", file2);
                        String postUrl;
                        if (isJudgePostImg()) {
                            postUrl = "https://api.shopmall.example/AppService/UpateImages";
                        } else {
                            postUrl = "https://api.shopmall.example/AppService/UpateRefundImages";
                        }

                        LyHttpResponse.post(postUrl, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                JSONObject json = JSONObject.parseObject(new String(responseBody));

                                boolean isSuccess = json.getBoolean("IsSuccess");
                                if (isSuccess) {

                                    String paths = json.getJSONObject("ResultObj").getString("Paths");

                                    webView_other.loadUrl("javascript:" + "ShowImg('" + paths + "')");
                                } else {
                                    Toast.makeText(LyOtherActivity.this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Toast.makeText(LyOtherActivity.this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                                error.printStackTrace();
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(this, "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus delivery to a destroyed screen, and cancelling keeps the
        // timer's onFinish from touching its views afterwards.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        countDownTimer.cancel();
    }
}
