/*
 * Shows a remote product-category web page in a WebView inside a fragment, with a loading
 * animation, a 20-second timeout and error or retry overlays. onViewCreated finds the views and
 * calls initData, which sets up the WebView, starts the timer and loads the page. The chrome
 * client's progress callback and the web client's error callback share isLoadWin and
 * countDownTimer to decide whether the page or an error screen is shown. Tapped links are routed
 * by URL: category links stay in the WebView, detail links open a detail activity and all others
 * open a generic one. A JavaScript bridge passes a cart count from the page to a listener, and a
 * stored preference flag forces a reload when the fragment becomes visible or resumes.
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
import com.brabenia.lyzbstore.serversdata.ServerData;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.brabenia.lyzbstore.ui.interfaces.fragmentCartListener;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.tool.LyPreference;

public class HomeSortFragment extends Fragment implements View.OnClickListener{
    /**
     * Time of the last back press that showed the exit toast. Starting at zero means the first
     * press always shows the toast, because the current time minus zero is far above 2000 ms.
     */
    private long exitTime = 0;
    protected LyzbApplication application;
    protected LyPreference preference;

    private static final String CACHE_PATH = "/webcache_ProCategory";
    private static final String HTML_PATH = "https://shop.example/Product/ProCategory";

    /**
     * Request code used when the product detail activity is started for a result.
     */
    private static final int CODE_SETTING = 3;

    private ServerData payServerData = null;

    ImageView img_load = null;
    WebSettings webSettings = null;
    WebView webView_sort = null;
    TextView tv_loading = null;
    private CountDownTimer countDownTimer;
    ImageView img_load_hint_sort = null;
    Button btn_load_again_sort = null;
    View view_load_sort = null;
    Button btn_load_refresh_sort = null;
    private NetworkReceiver networkReceiver;
    /**
     * Cleared by onReceivedError and checked once progress reaches 100, so a failed load ends on
     * an error screen instead of the page. It is set back to true after that error screen is
     * handled.
     */
    private boolean isLoadWin = true;
    /**
     * Holds the last intent built for routing a link, and is also handed to
     * NetworkReceiver.setNetworkInfo by the "Set" button.
     */
    private Intent mIntent = null;
    private fragmentCartListener cartNumberListener;
    /**
     * Stays true until the first load reaches 100% with no error. While it is true,
     * setUserVisibleHint does not call the page's JavaScript, because no page has loaded yet.
     */
    private boolean isOnCreate = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img_load = (ImageView) view.findViewById(R.id.img_load_sort);
        tv_loading = (TextView)view.findViewById(R.id.tv_loading);
        webView_sort = (WebView) view.findViewById(R.id.webview_sort);
        img_load_hint_sort = (ImageView)view.findViewById(R.id.img_load_hint_sort);
        btn_load_again_sort = (Button) view.findViewById(R.id.btn_load_again_sort);
        btn_load_refresh_sort = (Button) view.findViewById(R.id.btn_load_refresh_sort);
        view_load_sort = (View)view.findViewById(R.id.view_load_sort);

        btn_load_refresh_sort.setOnClickListener(this);
        btn_load_again_sort.setOnClickListener(this);

        // initData needs every view found above, since it shows, hides and configures them right
        // away.
        initData();
    }

    private void initData() {
        application = (LyzbApplication) getActivity().getApplication();
        preference = application.getPreference();
        payServerData = new ServerData(getActivity());

        Glide.with(this).load(R.drawable.loading).asGif().into(img_load);

        webSettings = webView_sort.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//有http图片和https链接同时加载的情况
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A 20 s timeout that ticks every second, though onTick does nothing. It starts at once,
        // and if it is not cancelled by a finished load, an error or a missing network, onFinish
        // switches to the error screen with the "Again" button.
        countDownTimer = new CountDownTimer(20*1000,1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                img_load.setVisibility(View.GONE);
                tv_loading.setVisibility(View.GONE);
                img_load_hint_sort.setBackgroundResource(R.drawable.load_error);
                img_load_hint_sort.setVisibility(View.VISIBLE);
                view_load_sort.setVisibility(View.GONE);
                btn_load_refresh_sort.setVisibility(View.GONE);
                btn_load_again_sort.setVisibility(View.VISIBLE);
                btn_load_again_sort.setBackgroundResource(R.drawable.load_again);
                // The tag stored under R.string.btn_load tells onClick which of its two actions
                // the shared button performs.
                btn_load_again_sort.setTag(R.string.btn_load,"Again");
                webView_sort.setVisibility(View.GONE);
                countDownTimer.cancel();
            }
        }.start();

        // With a network, the app cache is placed under the app's files directory and the default
        // cache mode is used. Without one, the timer is stopped and the offline screen with "Set"
        // and refresh buttons is shown, but the URL is still loaded below.
        if (NetworkReceiver.isNetwork(getActivity())) {
            String appCachePath = getActivity().getFilesDir().getAbsolutePath() + CACHE_PATH;
            webView_sort.getSettings().setAppCachePath(appCachePath);
            webView_sort.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            countDownTimer.cancel();
            img_load.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
            webView_sort.setVisibility(View.GONE);
            img_load_hint_sort.setVisibility(View.VISIBLE);
            img_load_hint_sort.setBackgroundResource(R.drawable.load_network);
            btn_load_again_sort.setVisibility(View.VISIBLE);
            btn_load_again_sort.setBackgroundResource(R.drawable.load_set);
            btn_load_again_sort.setTag(R.string.btn_load,"Set");
            view_load_sort.setVisibility(View.VISIBLE);
            btn_load_refresh_sort.setVisibility(View.VISIBLE);
            btn_load_refresh_sort.setBackgroundResource(R.drawable.load_refresh);
        }

        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setAppCacheEnabled(true);

        webView_sort.setHapticFeedbackEnabled(false);

        // The bridge is added before loadUrl so the page can reach htmlApi from the start.
        setWebviewInterface(webView_sort);

        webView_sort.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress also reaches 100 after a failed load, so isLoadWin is what separates
                // success from failure here.
                if (newProgress == 100) {
                    if(isLoadWin){
                        countDownTimer.cancel();
                        img_load.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                        webView_sort.setVisibility(View.VISIBLE);
                        // Runs the page's GetShopItemCount JavaScript function once the page has
                        // loaded.
                        webView_sort.loadUrl("javascript:GetShopItemCount()");
                        isOnCreate = false;
                    } else {
                        // On failure the screen changes only while the WebView is still shown.
                        // Connectivity is checked again to choose the offline screen ("Set" plus
                        // refresh) or the error screen ("Again").
                        if(!isLoadWin){
                            if(webView_sort.isShown()){
                                webView_sort.setVisibility(View.GONE);
                                img_load_hint_sort.setVisibility(View.VISIBLE);
                                img_load.setVisibility(View.GONE);
                                if(!NetworkReceiver.isNetwork(getActivity())){
                                    img_load_hint_sort.setBackgroundResource(R.drawable.load_network);
                                    btn_load_again_sort.setVisibility(View.VISIBLE);
                                    btn_load_again_sort.setBackgroundResource(R.drawable.load_set);
                                    btn_load_again_sort.setTag(R.string.btn_load,"Set");
                                    view_load_sort.setVisibility(View.VISIBLE);
                                    btn_load_refresh_sort.setVisibility(View.VISIBLE);
                                    btn_load_refresh_sort.setBackgroundResource(R.drawable.load_refresh);
                                } else {
                                    img_load_hint_sort.setBackgroundResource(R.drawable.load_error);
                                    img_load_hint_sort.setVisibility(View.VISIBLE);
                                    view_load_sort.setVisibility(View.GONE);
                                    btn_load_refresh_sort.setVisibility(View.GONE);
                                    btn_load_again_sort.setVisibility(View.VISIBLE);
                                    btn_load_again_sort.setBackgroundResource(R.drawable.load_again);
                                    btn_load_again_sort.setTag(R.string.btn_load,"Again");
                                }
                            }
                            // Reset so the next load attempt is treated as a success unless
                            // another error arrives.
                            isLoadWin = true;
                        }
                    }
                }
            }
        });

        webView_sort.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading animation appears only when online, so it never covers the offline
                // screen.
                if (NetworkReceiver.isNetwork(getActivity())) {
                    img_load.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading any URL itself. A URL containing
                // "Product/ProCategory" is loaded in place, one containing "Product/Detail" opens
                // LyGoodDetailActivity, and any other URL opens LyOtherActivity.
                if(url.contains("Product/ProCategory")){
                    view.loadUrl(url);
                }else if(url.contains("Product/Detail")){
                    mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url", url);
                    startActivityForResult(mIntent,CODE_SETTING);
                }else{
                    mIntent = new Intent(getActivity(),LyOtherActivity.class);
                    mIntent.putExtra("url",url);
                    startActivity(mIntent);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only marks the failure and stops the timeout. The screen changes in
                // onProgressChanged once progress reaches 100.
                isLoadWin = false;
                countDownTimer.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView_sort.loadUrl(HTML_PATH);
    }

    @SuppressLint("AddJavascriptInterface")
    private void setWebviewInterface(WebView mWebview) {
        mWebview.addJavascriptInterface(new HtmlApi(), "htmlApi");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_load_again_sort:
                // "Again" reloads the page if online, or else shows a toast. "Set" hands mIntent
                // to NetworkReceiver.setNetworkInfo.
                String Tag = (String) view.getTag(R.string.btn_load);
                if(Tag.equals("Again")){
                    if(NetworkReceiver.isNetwork(getActivity())){
                        img_load_hint_sort.setVisibility(View.GONE);
                        btn_load_again_sort.setVisibility(View.GONE);
                        webView_sort.setVisibility(View.VISIBLE);
                        // Restarting the timer gives each retry its own 20 s timeout.
                        countDownTimer.start();
                        webView_sort.loadUrl(HTML_PATH);
                    }else{
                        Toast.makeText(getActivity(),"请检查你的网络",Toast.LENGTH_SHORT).show();
                    }
                }else if(Tag.equals("Set")){
                    NetworkReceiver.setNetworkInfo(mIntent,getActivity());
                }
                break;
            // This button is shown only on the offline screen, so a successful retry hides every
            // overlay, including view_load_sort.
            case R.id.btn_load_refresh_sort:
                if(NetworkReceiver.isNetwork(getActivity())){
                    img_load_hint_sort.setVisibility(View.GONE);
                    btn_load_again_sort.setVisibility(View.GONE);
                    btn_load_refresh_sort.setVisibility(View.GONE);
                    view_load_sort.setVisibility(View.GONE);
                    webView_sort.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    webView_sort.loadUrl(HTML_PATH);
                }else{
                    Toast.makeText(getActivity(),"请检查你的网络",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private class HtmlApi {
        @JavascriptInterface
        public void UpdateShopItemCount(String carnumber) {
           cartNumberListener.onCartNumber(carnumber);
        }
    }

    public void setonCartNumberListener (fragmentCartListener listener){
        this.cartNumberListener = listener;
    }

    /**
     * Not a Fragment callback, so it acts only when something calls it. Back first steps through
     * WebView history; with no history, two presses within 2000 ms finish the activity. For
     * example, a press at 10,000 ms shows the toast, and a press at 11,500 ms gives 1,500 ≤ 2000
     * and finishes. A press at 12,500 ms instead would give 2,500 and show the toast again. It
     * returns true for every key, so the caller treats each key as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView_sort.canGoBack()) {
            webView_sort.goBack();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView_sort.canGoBack()) {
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
     * This can run before the views exist. Then preference is still null and isOnCreate is still
     * true, so neither branch touches the WebView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The flag is cleared right after the reload, so one request triggers only one reload,
            // whether it is consumed here or in onResume.
            if(preference!=null && preference.getBoolean("isSortToRefresh")){
                webView_sort.reload();
                preference.setBoolean("isSortToRefresh",false);
            }else{
                if(!isOnCreate)
                webView_sort.loadUrl("javascript:GetShopItemCount()");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // preference is null until initData runs, so this check protects a resume before the view
        // is set up.
        if(preference!=null){
            if(preference.getBoolean("isSortToRefresh")){
                webView_sort.reload();
                preference.setBoolean("isSortToRefresh",false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from changing views after the fragment is destroyed.
        countDownTimer.cancel();
    }
}
