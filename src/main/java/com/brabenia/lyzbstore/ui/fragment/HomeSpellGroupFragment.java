/*
 * Shows a remote list page in a WebView inside a fragment and manages the loading, timeout and
 * offline screens around it. onViewCreated binds the views and calls initData, which configures
 * the WebView, starts a 20-second timer and loads the page. The WebChromeClient, the WebViewClient
 * and the timer then swap between the loading gif, the error hint and the retry buttons, using the
 * isLoadWin flag that onReceivedError clears. Links are routed either into this WebView or to
 * other activities, and the page reports a cart count through a JavaScript bridge to the listener
 * set by setonCartNumberListener. A stored preference flag forces a reload when the tab is shown
 * or resumed.
 */
package com.brabenia.lyzbstore.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.brabenia.lyzbstore.ui.interfaces.fragmentCartListener;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.tool.LyPreference;

public class HomeSpellGroupFragment extends Fragment implements View.OnClickListener {

    ImageView img_load = null;
    TextView tv_loading = null;
    WebSettings webSettings = null;
    WebView webView_group = null;
    ImageView img_load_hint_group = null;
    Button btn_load_again_group = null;
    View view_load_group = null;
    Button btn_load_refresh_group = null;
    /**
     * Cleared by onReceivedError and read when progress reaches 100 to choose between showing the
     * page and showing the error screen; set back to true after the error screen is built and
     * before each manual reload.
     */
    private boolean isLoadWin = true;
    private Intent mIntent = null;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long exitTime = 0;
    private CountDownTimer countDownTimer;//20秒倒计时类
    private static final String HTML_PATH = "https://api.store.example/Group/GroupList";
    //缓存的目录
    private static final String CACHE_PATH = "/webcache_GroupList";
    /**
     * Request code used when the detail screen is opened for a result.
     */
    private static final int CODE_SETTING = 3;
    private NetworkReceiver networkReceiver;
    private fragmentCartListener cartNumberListener;
    //判断当前是否是第一次执行的标志
    private boolean isOnCreate = true;
    /**
     * Assigned in initData and null until then; setUserVisibleHint can be called before the view
     * exists, which is why both readers check it for null.
     */
    protected LyPreference preference;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        img_load = (ImageView) view.findViewById(R.id.img_load_group);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        webView_group = (WebView) view.findViewById(R.id.webview_group);
        //set动图
        Glide.with(HomeSpellGroupFragment.this).load(R.drawable.loading).asGif().into(img_load);
        img_load_hint_group = (ImageView) view.findViewById(R.id.img_load_hint_group);
        btn_load_again_group = (Button) view.findViewById(R.id.btn_load_again_group);
        btn_load_refresh_group = (Button) view.findViewById(R.id.btn_load_refresh_group);
        view_load_group = view.findViewById(R.id.view_load_group);
        btn_load_refresh_group.setOnClickListener(this);
        btn_load_again_group.setOnClickListener(this);

        // Runs only after every view is bound, because initData and the callbacks it installs
        // touch all of them.
        initData();
    }

    private void initData() {
        preference = ((LyzbApplication) getActivity().getApplication()).getPreference();
        webSettings = webView_group.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21; below that the call is skipped.
        if (Build.VERSION.SDK_INT >= 21) {
            //以兼容模式加载混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The cache lives under the app's internal files directory, for example its absolute path
        // followed by "/webcache_GroupList".
        String cachePath = getActivity().getFilesDir().getAbsolutePath() + CACHE_PATH;
        webView_group.getSettings().setAppCachePath(cachePath);

        // 20000 ms in total, ticking every 1000 ms with no work per tick. Only onFinish matters:
        // if neither a completed load nor an error has cancelled the timer within 20 s, the error
        // screen with the "Again" button is shown.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            //倒计时结束后 超时显示网络异常情况
            @Override
            public void onFinish() {
                img_load.setVisibility(View.GONE);
                tv_loading.setVisibility(View.GONE);
                webView_group.setVisibility(View.GONE);
                img_load_hint_group.setVisibility(View.VISIBLE);
                img_load_hint_group.setBackgroundResource(R.drawable.load_error);
                view_load_group.setVisibility(View.GONE);
                btn_load_refresh_group.setVisibility(View.GONE);
                btn_load_again_group.setVisibility(View.VISIBLE);
                btn_load_again_group.setBackgroundResource(R.drawable.load_again);
                // The tag stored under R.string.btn_load tells onClick what this button does:
                // "Again" reloads the page and "Set" opens network settings.
                btn_load_again_group.setTag(R.string.btn_load, "Again");
                countDownTimer.cancel();
            }
        }.start();
        // 设置是否自动加载图片
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // 设置编码格式(设置网页的默认编码)
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置缓存模式
        if (NetworkReceiver.isNetwork(getActivity())) {
            webView_group.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            countDownTimer.cancel();
            img_load.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
            img_load_hint_group.setVisibility(View.VISIBLE);
            img_load_hint_group.setBackgroundResource(R.drawable.load_network);
            btn_load_again_group.setVisibility(View.VISIBLE);
            btn_load_again_group.setBackgroundResource(R.drawable.load_set);
            btn_load_again_group.setTag(R.string.btn_load, "Set");
            view_load_group.setVisibility(View.VISIBLE);
            btn_load_refresh_group.setVisibility(View.VISIBLE);
            btn_load_refresh_group.setBackgroundResource(R.drawable.load_refresh);
            webView_group.setVisibility(View.GONE);
        }
        //设置缓存
        webSettings.setAppCacheEnabled(true);
        webView_group.setHapticFeedbackEnabled(false);
        // js调用Android方法
        setWebviewInterface(webView_group);

        //监听是否加载完毕
        webView_group.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only the final progress value is handled. Without an error, the timer is
                // cancelled, the WebView revealed and the page's GetShopItemCount function called.
                if (newProgress == 100) {
                    if (isLoadWin == true) {
                        countDownTimer.cancel();
                        img_load.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                        webView_group.setVisibility(View.VISIBLE);
                        webView_group.loadUrl("javascript:GetShopItemCount()");//刷新BadgeView
                        isOnCreate = false;
                    } else {
                        // The error screen is built only while the WebView is still visible, so a
                        // repeated progress of 100 does not rebuild it. The branch then picks the
                        // offline layout ("Set") or the load-error layout ("Again") from the
                        // current network state.
                        if (webView_group.isShown()) {
                            webView_group.setVisibility(View.GONE);
                            img_load_hint_group.setVisibility(View.VISIBLE);
                            img_load.setVisibility(View.GONE);
                            tv_loading.setVisibility(View.GONE);
                            if (!NetworkReceiver.isNetwork(getActivity())) {
                                img_load_hint_group.setBackgroundResource(R.drawable.load_network);
                                btn_load_again_group.setVisibility(View.VISIBLE);
                                btn_load_again_group.setBackgroundResource(R.drawable.load_set);
                                btn_load_again_group.setTag(R.string.btn_load, "Set");
                                view_load_group.setVisibility(View.VISIBLE);
                                btn_load_refresh_group.setVisibility(View.VISIBLE);
                                btn_load_refresh_group.setBackgroundResource(R.drawable.load_refresh);
                            } else {
                                img_load_hint_group.setBackgroundResource(R.drawable.load_error);
                                view_load_group.setVisibility(View.GONE);
                                btn_load_refresh_group.setVisibility(View.GONE);
                                btn_load_again_group.setVisibility(View.VISIBLE);
                                btn_load_again_group.setBackgroundResource(R.drawable.load_again);
                                btn_load_again_group.setTag(R.string.btn_load, "Again");
                            }
                            // Reset so the next load starts out assumed successful.
                            isLoadWin = true;
                        }
                    }

                }

            }
        });

        //重写点击链接方法
        webView_group.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading gif is shown only when online, so the offline screen is not covered
                // by it.
                if (NetworkReceiver.isNetwork(getActivity())) {
                    img_load.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //控制h5页面跳转
                if (url.contains("Group/GroupList")) {
                    view.loadUrl(url);
                } else if (url.contains("Group/Detail")) {
                    mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url", url);
                    startActivityForResult(mIntent, CODE_SETTING);
                } else {
                    //点击非此链接跳转到新的webisite
                    mIntent = new Intent(getActivity(), LyOtherActivity.class);
                    mIntent.putExtra("url", url);
                    startActivity(mIntent);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadWin = false;
                countDownTimer.cancel();
            }
        });
        // The first load starts only after both clients are installed, so its callbacks reach
        // them.
        webView_group.loadUrl(HTML_PATH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_load_again_group:
                // The tag is whatever the last error screen set. "Again" reloads when online and
                // otherwise shows a toast; "Set" passes the fragment's last intent to
                // NetworkReceiver.setNetworkInfo.
                String Tag = (String) v.getTag(R.string.btn_load);
                if(Tag.equals("Again")){
                    if (!NetworkReceiver.isNetwork(getActivity())) {
                        Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                    } else {
                        img_load_hint_group.setVisibility(View.GONE);
                        btn_load_again_group.setVisibility(View.GONE);
                        webView_group.setVisibility(View.VISIBLE);
                        isLoadWin = true;
                        // start() restarts the countdown, so each retry gets a fresh 20-second
                        // window.
                        countDownTimer.start();
                        webView_group.loadUrl(HTML_PATH);
                    }
                } else if(Tag.equals("Set")){
                    NetworkReceiver.setNetworkInfo(mIntent,getActivity());
                }

            break;
            // This button appears only on the offline screen, so the whole offline screen is
            // hidden before reloading.
            case R.id.btn_load_refresh_group:
                if (!NetworkReceiver.isNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                } else {
                    img_load_hint_group.setVisibility(View.GONE);
                    btn_load_again_group.setVisibility(View.GONE);
                    btn_load_refresh_group.setVisibility(View.GONE);
                    view_load_group.setVisibility(View.GONE);
                    webView_group.setVisibility(View.VISIBLE);
                    isLoadWin = true;
                    countDownTimer.start();
                    webView_group.loadUrl(HTML_PATH);
                }
                break;
            default:
                break;
        }

    }

    @SuppressLint("AddJavascriptInterface")
    private void setWebviewInterface(WebView webView) {
        // Exposes HtmlApi to page scripts as the global object "htmlApi"; only methods annotated
        // with @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new HtmlApi(), "htmlApi");
    }

    private class HtmlApi {

        /**
         * Called from page script on the WebView's bridge thread, not the UI thread; the count
         * string goes unchanged to the listener set through setonCartNumberListener.
         */
        @JavascriptInterface
        public void UpdateShopItemCount(String count) {
            cartNumberListener.onCartNumber(count);
        }
    }

    //点击返回上一页面而不是退出浏览器
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView_group.canGoBack()) {
            webView_group.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !webView_group.canGoBack()) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getActivity(), "再点击一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Must be set before the page calls UpdateShopItemCount, since the bridge uses this field
     * directly.
     */
    public void setonCartNumberListener(fragmentCartListener listener) {
        cartNumberListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /**
         * Tab切换时处理BadgeView的显示问题
         */
        if (isVisibleToUser) {
            // On later tab switches the page is asked again for the cart count.
            if (!isOnCreate) {//第一次生命周期不做处理
                webView_group.loadUrl("javascript:GetShopItemCount()");
            }
            // A set isSpellToRefresh flag causes one reload and is then cleared, so each setting
            // of the flag triggers only one reload.
            if (!(preference == null)) {
                if (preference.getBoolean("isSpellToRefresh")) {
                    webView_group.reload();//刷新后会再回调WebChromeClient的进度,刷新UI
                    preference.setBoolean("isSpellToRefresh", false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as in setUserVisibleHint, here for returning from another activity rather
        // than switching tabs.
        if (!(preference == null)) {
            if (preference.getBoolean("isSpellToRefresh")) {
                webView_group.reload();//刷新后会再回调WebChromeClient的进度,刷新UI
                preference.setBoolean("isSpellToRefresh", false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onFinish from touching views after they are destroyed.
        countDownTimer.cancel();
    }

}
