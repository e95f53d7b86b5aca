/*
 * Hosts the online shop's home page in a WebView, adds a loading and error overlay around it, and
 * ties the page to the AMap location client and native screens. Page progress drives most of the
 * logic: the first completed load reloads the home URL and makes the WebView visible, and each
 * later completion pushes the chosen city and asks for the cart count through javascript: URLs.
 * Link clicks are intercepted and routed to native activities, and the page calls back through the
 * htmlApi bridge for cart counts and a dial prompt. The chosen city is stored in LyPreference
 * under default_location and is shared by the start-up code, the progress callback, setLocation
 * and onLocationChanged. Flags such as isLoadWin, is100, isReload and mRepeat carry state between
 * these callbacks, so their order matters.
 */
package com.brabenia.lyzbstore.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LyLocationActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.brabenia.lyzbstore.ui.interfaces.fragmentCartListener;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.tool.LyPreference;
import com.brabenia.lyzbstore.widget.MaterialDialog;

/**
 * 首页-线上商城
 */
public class HomeShopFragment extends Fragment implements AMapLocationListener {

    /**
     * Appended to the app's internal files directory to form the WebView application cache path.
     */
    private static final String CACHE_PATH = "/webcache_Shop";
    /**
     * Loaded at start-up, on each retry or refresh, and again on the first completed load.
     */
    private static final String HTML_PATH = "https://store-api.example/Home/Index";
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long exitTime = 0;
    private ImageView img_loading = null, img_load_hint = null;
    private Button btn_again, btn_refresh;
    private TextView tv_loading = null;
    private View view_load = null;
    private WebSettings webSettings = null;
    private WebView webview_home = null;
    /**
     * Set once a load reaches 100% so that onProgressChanged handles each page only once;
     * onPageStarted clears it for the next page.
     */
    private Boolean is100 = false;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private String CityName;
    private Intent mIntent = null;
    private LyzbApplication application;
    /**
     * isLoadWin tells whether the current load is still considered successful, and becomes false
     * on a network loss or a load error; isOnCreate stays true until the first successful
     * completion and is set back to true when the error view replaces the page.
     */
    private boolean isLoadWin = true, isOnCreate = true;
    private NetworkReceiver networkReceiver;
    protected LyPreference preference;
    private LyPreference pres = null;
    private CountDownTimer countDownTimer;

    private fragmentCartListener cartNumberListener;
    public static final int CODE_LOCATION = 2;
    private static final int CODE_SETTING = 3;
    /**
     * isLocation suppresses the location-permission dialog once a city has been picked through
     * setLocation; isReload asks the next successful completion to reload the page one more time.
     */
    private boolean isLocation = false, isReload = false;

    private MaterialDialog materialDialog = null;
    /**
     * Counts successful completions, so the first one (value 0) can be told apart from later ones
     * in onProgressChanged.
     */
    private int mRepeat = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        img_loading = (ImageView) view.findViewById(R.id.img_loading);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        img_load_hint = (ImageView) view.findViewById(R.id.img_load_hint);
        view_load = (View) view.findViewById(R.id.view_load);
        btn_again = (Button) view.findViewById(R.id.btn_load_again);
        btn_refresh = (Button) view.findViewById(R.id.btn_load_refresh);
        webview_home = (WebView) view.findViewById(R.id.webview_home);

        // Views must be looked up before initData, because initData wires listeners and changes
        // visibility on them directly.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The application preference is the one checked for the isHomeToRefresh flag, while pres,
        // created later, holds the location keys.
        application = (LyzbApplication) getActivity().getApplication();
        preference=application.getPreference();
        materialDialog = new MaterialDialog(getActivity());

        // Sets a 20 second watchdog on page loading; onTick does nothing, and only onFinish acts,
        // by switching to the error view.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {//加载时间过长
                img_loading.setVisibility(View.GONE);
                tv_loading.setVisibility(View.GONE);
                img_load_hint.setVisibility(View.VISIBLE);
                img_load_hint.setBackgroundResource(R.drawable.load_error);
                view_load.setVisibility(View.GONE);
                btn_refresh.setVisibility(View.GONE);
                btn_again.setVisibility(View.VISIBLE);
                btn_again.setBackgroundResource(R.drawable.load_again);
                btn_again.setTag(R.string.btn_load, "Again");

                // Shows the load-error image with a retry button tagged Again, which the btn_again
                // listener later reads to choose a full reload.
                countDownTimer.cancel();
            }
        }.start();

        // With no network at start-up, the timer is cancelled, the network hint and a button
        // tagged Set replace the page, and isLoadWin is set false so the progress callback takes
        // its failure branch.
        if (!networkReceiver.isNetwork(getActivity())) {//网络不佳
            countDownTimer.cancel();

            isLoadWin = false;

            img_load_hint.setVisibility(View.VISIBLE);
            img_load_hint.setBackgroundResource(R.drawable.load_network);

            btn_again.setVisibility(View.VISIBLE);
            btn_again.setBackgroundResource(R.drawable.load_set);
            btn_again.setTag(R.string.btn_load, "Set");

            view_load.setVisibility(View.VISIBLE);
            btn_refresh.setVisibility(View.VISIBLE);
            btn_refresh.setBackgroundResource(R.drawable.load_refresh);

            webview_home.setVisibility(View.GONE);

        } else {
            // Loading is shown as an animated GIF through Glide only when the network check
            // passes.
            Glide.with(this).load(R.drawable.loading).asGif().into(img_loading);

            isLoadWin = true;
        }

        // Example: a files directory of /data/x/files gives the cache path
        // /data/x/files/webcache_Shop.
        String cachePath = getActivity().getFilesDir().getAbsolutePath() + CACHE_PATH;
        webview_home.getSettings().setAppCachePath(cachePath);

        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocationListener(this);

        mLocationOption = new AMapLocationClientOption();
        // Asks for a single battery-saving fix with address details, so the province name is
        // available in onLocationChanged, and mock locations are refused.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);


        webSettings = webview_home.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode only exists from API 21, so older devices keep the platform
            // default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        pres = new LyPreference(getActivity());

        webSettings.setDefaultTextEncodingName("utf-8");

        // -1 is WebSettings.LOAD_DEFAULT, so cached pages are used according to their HTTP cache
        // headers.
        webSettings.setCacheMode(-1);

        // Exposes HtmlApi to the page as the global object htmlApi, whose methods are invoked from
        // page script.
        webview_home.addJavascriptInterface(new HtmlApi(), "htmlApi");

        webview_home.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Acts only on the first 100% report of a load; is100 is set at the end of this
                // block and cleared again in onPageStarted.
                if (newProgress == 100 && !is100) {

                    if (isLoadWin) {
                        countDownTimer.cancel();
                        isLoadWin = true;
                        // A retry or refresh sets isReload, so the first completion after it
                        // reloads once more and clears the flag.
                        if (isReload) {
                            webview_home.reload();
                            isReload = false;
                        }
                        isLoadWin = true;

                        // When mRepeat is 0 (first completion), the else branch shows the WebView
                        // and loads HTML_PATH again. The next completion then arrives with mRepeat
                        // 1 and takes this branch, which handles the location.
                        if(mRepeat != 0){
                            //定位
                            img_loading.setVisibility(View.GONE);
                            tv_loading.setVisibility(View.GONE);

                            if (!isLocation) {
                                // The prompt appears only when no fix has produced a city and no
                                // city is stored. Allowing it starts a location request, and
                                // refusing it opens the city picker with request code 11.
                                if (CityName == null && pres.getString("default_location").equals("")) {
                                    materialDialog = new MaterialDialog(getActivity());
                                    materialDialog.setTitle("定位提示").setMessage("是否允许定位到当前位置?")
                                            .setPositiveButton("允许", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mLocationClient.startLocation();
                                                    materialDialog.dismiss();
                                                }
                                            }).setNegativeButton("不允许", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), LyLocationActivity.class);
                                            startActivityForResult(intent, 11);
                                            materialDialog.dismiss();
                                        }
                                    }).setCanceledOnTouchOutside(true).show();
                                }
                            }

                            //已缓存城市
                            if (!pres.getString("default_location").equals("")) {
                                if(pres.getString("default_location").equals("重庆")){
                                    webview_home.loadUrl("javascript:SetLocation('重庆')");
                                }

                                // The stored city is escaped with escapeJsString before being
                                // placed inside the single-quoted JavaScript string argument.
                                webview_home.loadUrl("javascript:SetLocation('" + escapeJsString(pres.getString("default_location")) + "')");

                            }

                        }else{
                            // Runs only on the first completion: the WebView becomes visible, and
                            // the home URL is requested again.
                            webview_home.setVisibility(View.VISIBLE);
                            webview_home.loadUrl(HTML_PATH);

                        }

                        //购物车数量
                        webview_home.loadUrl("javascript:GetShopItemCount()");

                        // After this point, setUserVisibleHint may hide the loader and ask the
                        // page for its cart count.
                        isOnCreate = false;

                        // Incremented on each successful completion, so every completion after the
                        // first takes the location branch.
                        mRepeat++;

                    } else if (!isLoadWin) {
                        // The failure view is built only while the WebView is still on screen, so
                        // a later failed completion does not rebuild it. The view then depends on
                        // a fresh network check: it shows either the network hint with Set and
                        // refresh, or the error image with Again.
                        if (webview_home.isShown()) {
                            isOnCreate = true;
                            webview_home.setVisibility(View.GONE);
                            img_loading.setVisibility(View.GONE);
                            tv_loading.setVisibility(View.GONE);
                            img_load_hint.setVisibility(View.VISIBLE);

                            if (!networkReceiver.isNetwork(getActivity())) {
                                //没网
                                img_load_hint.setBackgroundResource(R.drawable.load_network);

                                btn_again.setVisibility(View.VISIBLE);
                                btn_again.setBackgroundResource(R.drawable.load_set);
                                btn_again.setTag(R.string.btn_load, "Set");
                                view_load.setVisibility(View.VISIBLE);
                                btn_refresh.setVisibility(View.VISIBLE);
                                btn_refresh.setBackgroundResource(R.drawable.load_refresh);

                            } else {
                                //有网
                                img_load_hint.setBackgroundResource(R.drawable.load_error);
                                view_load.setVisibility(View.GONE);
                                btn_refresh.setVisibility(View.GONE);
                                img_loading.setVisibility(View.GONE);
                                tv_loading.setVisibility(View.GONE);
                                btn_again.setVisibility(View.VISIBLE);
                                btn_again.setBackgroundResource(R.drawable.load_again);
                                btn_again.setTag(R.string.btn_load, "Again");
                            }
                        }
                    }
                    // Marks this load as handled, which also lets onPause and onDestroy disable
                    // JavaScript.
                    is100 = true;

                }

            }

        });
        webview_home.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // A load that starts without a network is flagged as failed, so its completion
                // takes the failure branch instead of showing the page.
                if (!networkReceiver.isNetwork(getActivity())) {
                    isLoadWin = false;
                } else {
                    img_loading.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                }
                // Clears the once-per-load guard so that the next 100% report is handled.
                is100 = false;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs are matched by substring: home links load in place, the location link opens
                // the city picker with CODE_LOCATION, category links click the host activity's
                // sort button, product details open the detail activity with CODE_SETTING, and any
                // other URL opens LyOtherActivity.
                if (url.contains("Home/Index")) {
                    view.loadUrl(url);
                } else if (url.contains("Home/SetLocation")) {
                    Intent intent = new Intent(getActivity(), LyLocationActivity.class);
                    startActivityForResult(intent, CODE_LOCATION);

                } else if (url.contains("Product/ProCategory")) {
                    ((LyHomeActivity) getActivity()).getBtn_sort().performClick();

                }else if(url.contains("Product/Detail")){
                    mIntent=new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url",url);
                    startActivityForResult(mIntent, CODE_SETTING);

                } else {
                    mIntent = new Intent(getActivity(), LyOtherActivity.class);
                    mIntent.putExtra("url", url);
                    startActivity(mIntent);
                }
                // Returning true stops the WebView from navigating by itself, so only the
                // Home/Index branch, which calls loadUrl, changes the page shown here.
                return true;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stops the 20 second watchdog and marks the load as failed, so the completion
                // that follows shows the error view instead of the page.
                countDownTimer.cancel();
                isLoadWin = false;
            }

        });

        // At start-up, a fix is requested only if a city is already stored and one_location is
        // true; onLocationChanged sets one_location to false after any result.
        if (!pres.getString("default_location").equals("")) {
            if (pres.getBoolean("one_location")) {
                mLocationClient.startLocation();
            }
        }

        // The first load of HTML_PATH; its completion (mRepeat 0) triggers the second load.
        webview_home.loadUrl(HTML_PATH);

        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set by whichever view was last shown decides the action: Again retries
                // the page, and Set hands off to the network receiver.
                String Tag = (String) v.getTag(R.string.btn_load);

                if (Tag.equals("Again")) {//重新加载网页
                    if (networkReceiver.isNetwork(getActivity())) {
                        img_load_hint.setVisibility(View.GONE);
                        btn_again.setVisibility(View.GONE);
                        btn_refresh.setVisibility(View.GONE);
                        view_load.setVisibility(View.GONE);
                        webview_home.setVisibility(View.VISIBLE);

                        isLoadWin = true;
                        // Restarting the watchdog together with isReload means the retried load
                        // gets a fresh 20 seconds, followed by one extra reload on success.
                        countDownTimer.start();
                        webview_home.loadUrl(HTML_PATH);
                        isReload = true;
                    } else {
                        Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                    }
                } else if (Tag.equals("Set")) {
                    // mIntent is whatever intent was last built by the URL router, and may still
                    // be null if no link has been followed yet.
                    networkReceiver.setNetworkInfo(mIntent, getActivity());
                }
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the Again action of btn_again, but is shown only on the no-network
                // view.
                if (networkReceiver.isNetwork(getActivity())) {
                    img_load_hint.setVisibility(View.GONE);
                    btn_again.setVisibility(View.GONE);
                    btn_refresh.setVisibility(View.GONE);
                    view_load.setVisibility(View.GONE);
                    webview_home.setVisibility(View.VISIBLE);

                    isLoadWin = true;
                    countDownTimer.start();
                    webview_home.loadUrl(HTML_PATH);

                    isReload = true;
                } else {
                    Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The intent is used only when it carries a location extra; a non-null location requires a
     * type extra too, since type is read without a null check.
     */
    public void setLocation(Intent intent) {
        if (intent.getStringExtra("location") != null) {

            // A type of no stores the fixed fallback city only when no city is stored yet, leaving
            // an existing choice unchanged.
            if (intent.getStringExtra("type").equals("no")) {

                if (pres.getString("default_location").equals("")) {
                    webview_home.loadUrl("javascript:SetLocation('重庆')");
                    pres.setString("default_location", "重庆");
                    isLocation = true;
                    webview_home.reload();
                }

            } else {

                if (intent.getStringExtra("location").equals("重庆")) {
                    webview_home.loadUrl("javascript:SetLocation('重庆')");
                }
                webview_home.loadUrl("javascript:SetLocation('" + escapeJsString(intent.getStringExtra("location")) + "')");

                // The picked city is stored, isLocation stops the permission prompt from
                // returning, and the reload lets the page pick up the new location.
                pres.setString("default_location", intent.getStringExtra("location"));
                isLocation = true;
                webview_home.reload();
            }

        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means the fix succeeded; either way, one_location is cleared so that
        // start-up does not request another fix.
        if (aMapLocation != null) {

            if (aMapLocation.getErrorCode() == 0) {
                pres.setBoolean("one_location", false);
                //可在其中解析amapLocation获取相应内容。
                String[] provinces = getResources().getStringArray(R.array.provincesInfo);

                // Each entry from the provincesInfo array is checked with contains against the
                // reported province, and a later match overwrites an earlier one. CityName keeps
                // its previous value when nothing matches.
                for (int i = 0; i < provinces.length; i++) {
                    if (aMapLocation.getProvince().contains(provinces[i])) {
                        CityName = provinces[i];

                    }
                }

                // With no match and no earlier fix there is no city to store or offer.
                if (CityName == null) {
                    return;
                }

                // The first successful fix with no stored city is stored and applied at once,
                // without asking.
                if (pres.getString("default_location").equals("")) {
                    pres.setString("default_location", CityName);

                    if (CityName.equals("重庆")) {
                        webview_home.loadUrl("javascript:SetLocation('重庆')");
                    } else {
                        webview_home.loadUrl("javascript:SetLocation('" + escapeJsString(CityName) + "')");
                    }

                    webview_home.reload();

                } else {

                    // When the fix differs from the stored city, a dialog offers to switch.
                    // Accepting stores the new city, pushes it to the page and reloads.
                    if (!pres.getString("default_location").equals(CityName)) {
                        materialDialog = new MaterialDialog(getActivity());
                        materialDialog.setTitle("定位提示").setMessage("系统判断你在" + CityName + ",是否切换到" + CityName + "?")
                                .setPositiveButton("切换", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (CityName.equals("重庆")) {
                                            webview_home.loadUrl("javascript:SetLocation('重庆')");
                                        } else {
                                            webview_home.loadUrl("javascript:SetLocation('" + escapeJsString(CityName) + "')");
                                        }
                                        pres.setString("default_location", CityName);

                                        webview_home.reload();

                                        materialDialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(true).show();
                    }
                }

            } else {
                // On failure, the user is asked to pick a city only if none is stored. Confirming
                // opens the picker with request code 11.
                pres.setBoolean("one_location", false);

                if (pres.getString("default_location").equals("")) {
                    materialDialog = new MaterialDialog(getActivity());
                    materialDialog.setTitle("定位提示").setMessage("定位失败,请手动选择城市进行定位")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();

                                    Intent intent = new Intent(getActivity(), LyLocationActivity.class);
                                    startActivityForResult(intent, 11);

                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling falls back to the fixed default city, unless a city was
                            // stored while the dialog was open.
                            if (pres.getString("default_location").equals("")) {
                                pres.setString("default_location", "重庆");
                                webview_home.loadUrl("javascript:SetLocation('重庆')");

                                webview_home.reload();

                            }
                            materialDialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(true).show();
                }
            }
        }
    }

    private static String escapeJsString(String value) {
        // String.valueOf turns a null argument into the text null, so the loop never receives a
        // null string.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '\u2028' || c == '\u2029') {
                // Percent is escaped as well, because loadUrl treats the text as a URL, and a raw
                // % could be read as the start of a percent-encoded sequence.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private class HtmlApi {

        @JavascriptInterface
        public void UpdateShopItemCount(String num) {

            // Relies on setonCartNumberListener having been called before the page reports a
            // count.
            cartNumberListener.onCartNumber(num);
        }

        /**
         * Shows a confirmation dialog, and confirming opens the dialer with the support number
         * already filled in, without placing the call. The num argument from the page is not read.
         */
        @JavascriptInterface
        public void ToCall(String num) {
            materialDialog = new MaterialDialog(getActivity());
            materialDialog.setTitle("温馨提示").setMessage("是否拨打客服电话 "+"4000-123-456")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            materialDialog.dismiss();
                            Intent intent = new Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:4000123456"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                }
            }).setCanceledOnTouchOutside(true);
            // The setters only store values; the dialog is built and shown on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    materialDialog.show();
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The host activity is expected to forward key events here. Back first steps back through the
     * WebView history, and only on the first page does it start the double-press exit.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_home.canGoBack()) {
            //当webView不是处于第一页面时，返回上一个页面
            webview_home.goBack();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webview_home.canGoBack()) {
            // Example: a press at t=10000 ms shows the toast and records 10000. A second press at
            // 11500 is 1500 ms later, so the activity finishes, while a press at 12500 would show
            // the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getActivity(), "再点击一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
        }
        // Every key is reported as handled, including keys other than back.
        return true;
    }

    /**
     * Must be called before the page reports a cart count, because HtmlApi passes counts straight
     * to this listener.
     */
    public void setonCartNumberListener(fragmentCartListener cartNumberListener) {
        this.cartNumberListener = cartNumberListener;
    }

    /**
     * Can be called before the view exists, which is why preference is null-checked and the cart
     * branch waits until isOnCreate has been cleared by a completed load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // The isHomeToRefresh flag is consumed here or in onResume, whichever runs first, so
            // the page reloads only once for each request.
            if(preference!=null && preference.getBoolean("isHomeToRefresh")){
                webview_home.reload();
                preference.setBoolean("isHomeToRefresh",false);
            }else{
                // Once a load has completed, becoming visible only hides the loader and asks the
                // page for its cart count, with no reload.
                if (!isOnCreate) {
                    img_loading.setVisibility(View.GONE);
                    tv_loading.setVisibility(View.GONE);
                    webview_home.loadUrl("javascript:GetShopItemCount()");

                }
            }
        }
    }

    /**
     * Undoes the JavaScript switch-off done in onPause, and applies a pending isHomeToRefresh
     * reload.
     */
    @Override
      public void onResume() {
        super.onResume();

        if(preference!=null){
            if(preference.getBoolean("isHomeToRefresh")){
                webview_home.reload();
                preference.setBoolean("isHomeToRefresh",false);
            }
        }

        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping here ends any fix still in progress, so no location arrives while the fragment
        // is not visible.
        mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁

    }

    @Override
    public void onPause() {
        super.onPause();

        // JavaScript is turned off while paused only after the current page has finished loading,
        // so a load still in progress is not cut off.
        if (is100) {
            webSettings.setJavaScriptEnabled(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The location client is destroyed and the watchdog cancelled here, so neither can call
        // back into a destroyed fragment.
        mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        countDownTimer.cancel();

        if (is100) {
            webSettings.setJavaScriptEnabled(false);
        }

    }


}
