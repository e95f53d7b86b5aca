/*
 * Shows the member-center web page in a WebView and wraps it in native loading, error and retry
 * states. initData sets up a 20-second timeout, the WebView settings, a chrome client that settles
 * the loading state when progress reaches 100, and a client that keeps some links in this WebView
 * and opens others in separate activities; then the page loads. Scripts in the page call back
 * through the htmlApi bridge to pass the cart count, open the image picker, show the share panel
 * or simulate Back, and Back presses reach onKeyDown from its caller. The clients share isLoadWin,
 * is100 and html_Url: onPageStarted records the URL and clears is100, onReceivedError clears
 * isLoadWin, and onProgressChanged reads all three.
 */
package com.brabenia.lyzbstore.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.brabenia.httpresponse.LyHttpResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.serversdata.ServerData;
import com.brabenia.lyzbstore.ui.activity.LyGoodDetailActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LyLoginActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.brabenia.lyzbstore.ui.interfaces.fragmentCartListener;
import com.brabenia.umengshare.Share;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.tool.LyPreference;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.yongchun.library.view.ImageSelectorActivity;

import org.apache.http.Header;

import java.io.File;

/**
 * 会员中心的Fragment
 */
public class HomeCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Start page that retry, refresh and a successful image upload reload; setUserVisibleHint and
     * onResume write the same address out literally, so all of them have to be kept matching.
     */
    public static final String HTML_PATH = "https://api.shop.example/Member/PersonalCenter";

    private static final int CODE_LOGIN = 1;
    /**
     * Request code for the routes in shouldOverrideUrlLoading that use startActivityForResult:
     * settings, product detail and the fallback route.
     */
    private static final int CODE_SETTING = 3;

    /**
     * Appended to the app's private files directory to form the WebView app-cache path.
     */
    private static final String CACHE_PATH = "/webcache_center";

    ImageView img_load = null;
    TextView tv_loading = null;
    WebSettings webSettings = null;
    WebView webView_center = null;
    ImageView img_load_hint_center = null;
    Button btn_load_again_center = null;
    View view_load_center = null;
    Button btn_load_refresh_center = null;
    /**
     * Cleared only by onReceivedError and read when progress reaches 100 to choose the success or
     * error layout; retry and refresh set it back to true before reloading.
     */
    private boolean isLoadWin = true; // 判断WebView页面是否加载成功
    private Intent mIntent = null;
    /**
     * Time in milliseconds of the last Back press that showed the exit hint; starting at 0 means
     * the first press always shows the hint, because the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;// 再按一次退出程序
    /**
     * This field and the next four are passed unchanged to ImageSelectorActivity.start in
     * ToGallery: at most 1 image, mode 2, camera shown, preview on, no cropping.
     */
    private int maxSelectNum = 1; // 选择图片张数
    private int imageMode = 2; // 选择图片模式
    private boolean isShow = true; // 是否显示相机
    private boolean isPreview = true; // 是否预览图片
    private boolean isCrop = false; // 是否裁剪
    /**
     * Built from the activity in initData and holds the ImgLocal and ImgLocalUrl keys; the
     * preference field below comes from the application instead and is only written by the link
     * router.
     */
    private LyPreference preferenceUtils = null;
    private LyzbApplication application;
    private LyPreference preference;
    private ServerData serverData = null;
    private NetworkReceiver networkReceiver;
    /**
     * Stays true until the first page finishes loading successfully; until then onResume and
     * setUserVisibleHint skip reloading, which also keeps them from using webView_center before
     * onViewCreated assigns it.
     */
    private boolean isOnCreate = true;
    /**
     * Makes the progress-100 handling run only once per page, because onPageStarted clears it and
     * the handler sets it after its first pass.
     */
    private boolean is100 = false;
    /**
     * Set to "back" by the bridge's GoBack; onKeyDown consumes it to switch to the home tab
     * instead of running the exit logic.
     */
    private String mBack = "";
    /**
     * Load timeout: if it is not cancelled, onFinish replaces the page with the error layout after
     * 20 seconds.
     */
    private CountDownTimer countDownTimer;//设置计时器
    /**
     * URL of the page currently loading, as recorded by onPageStarted; the progress handler checks
     * it for the login page.
     */
    private String html_Url = null; //记录当前WebView访问的Url
    /**
     * These four values are sent to the login page's SetPhoneInfo in the order system, build
     * display, model, app version.
     */
    private String SYSTEM_INFO;//设备类型
    private String MODEL_INFO;//手机型号
    private String VERSION_INFO;//设备版本
    private String APP_INFO;//APP版本
    // 友盟分享
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.brabenia.lyzbstore");
    /**
     * Wraps mController; initData sets its platforms and ToShare sets its content before opening
     * the panel.
     */
    private Share share = null;
    /**
     * Supplied by the host through setonCartNumberListener and called from the bridge without a
     * null check, so it has to be set before the page reports a count.
     */
    private fragmentCartListener cartNumberListener;//添加到购物车
    /**
     * Kept in a field because the copy-link platform's click listener reads it later, when the
     * user taps; it holds the URL from the most recent ToShare call.
     */
    private String shareUrl;//分享的连接

    /**
     * Only inflates the layout; view lookups and WebView setup happen in onViewCreated, once the
     * view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取视图
        View view = inflater.inflate(R.layout.fragment_center, container, false);
        return view;
    }

    /**
     * Looks up every view initData needs and registers this fragment as click handler for the
     * retry and refresh buttons before initData runs.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cast to the app's own Application subclass to reach its shared preference object.
        application = (LyzbApplication) getActivity().getApplication();//获取自定义的Application类测获取首选项对象
        preference = application.getPreference();
        img_load = (ImageView) view.findViewById(R.id.img_load_center);// 加载中
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);// 加载中
        webView_center = (WebView) view.findViewById(R.id.webview_center);// 会员中心
        img_load_hint_center = (ImageView) view.findViewById(R.id.img_load_hint_center);// 加载错误的提示
        btn_load_again_center = (Button) view.findViewById(R.id.btn_load_again_center);// 重新加载
        btn_load_refresh_center = (Button) view.findViewById(R.id.btn_load_refresh_center); //刷新页面
        view_load_center = (View) view.findViewById(R.id.view_load_center);
        btn_load_refresh_center.setOnClickListener(this);
        btn_load_again_center.setOnClickListener(this);
        initData();
    }

    /**
     * Starts the timeout, configures the WebView, shows the offline layout when there is no
     * network, attaches the bridge and clients, and finally loads HTML_PATH. The load is issued
     * even when offline, so the error callbacks still run for that first attempt.
     */
    private void initData() {
        //设置Gif加载动画
        Glide.with(this).load(R.drawable.loading).asGif().into(img_load);
        //设置加载时长
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                img_load.setVisibility(View.GONE);
                tv_loading.setVisibility(View.GONE);
                img_load_hint_center.setVisibility(View.VISIBLE);
                img_load_hint_center.setBackgroundResource(R.drawable.load_error);
                view_load_center.setVisibility(View.GONE);
                btn_load_refresh_center.setVisibility(View.GONE);
                btn_load_again_center.setVisibility(View.VISIBLE);
                btn_load_again_center.setBackgroundResource(R.drawable.load_again);
                // The tag tells onClick what the button does: "Again" reloads the page, "Set" goes
                // to network settings.
                btn_load_again_center.setTag(R.string.btn_load, "Again");
                webView_center.setVisibility(View.GONE);
                countDownTimer.cancel();
            }
        }.start();
        //初始化分享平台
        share = new Share(getActivity(), mController);
        share.setSharePlatform();
        //获取APP版本号
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            APP_INFO = info.versionName;
        } catch (Exception e) {
        }
        SYSTEM_INFO = "Android";
        MODEL_INFO = android.os.Build.MODEL;
        VERSION_INFO = Build.DISPLAY;
        webSettings = webView_center.getSettings();
        webSettings.setJavaScriptEnabled(true);// 加载JS
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        preferenceUtils = new LyPreference(getActivity());
        String cachePath = getActivity().getFilesDir().getAbsolutePath() + CACHE_PATH;
        serverData = new ServerData(getActivity());
        webView_center.getSettings().setAppCachePath(cachePath);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Clears the pending-upload flag on every setup; uploadImg clears it again after each
        // attempt.
        preferenceUtils.setBoolean("ImgLocal", false); // 是否需要本地上传
        // Online uses the default cache mode; offline cancels the timeout and shows the network
        // image, a "Set" button and the refresh strip in place of the WebView.
        if (NetworkReceiver.isNetwork(getActivity())) {// 有网络
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {// 没有网络显示提示给用户
            countDownTimer.cancel();
            img_load.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
            webView_center.setVisibility(View.GONE);
            img_load_hint_center.setVisibility(View.VISIBLE);
            img_load_hint_center.setBackgroundResource(R.drawable.load_network);
            btn_load_again_center.setVisibility(View.VISIBLE);
            btn_load_again_center.setBackgroundResource(R.drawable.load_set);
            btn_load_again_center.setTag(R.string.btn_load, "Set");
            view_load_center.setVisibility(View.VISIBLE);
            btn_load_refresh_center.setVisibility(View.VISIBLE);
            btn_load_refresh_center.setBackgroundResource(R.drawable.load_refresh);
        }
        // The bridge is attached before the first loadUrl so scripts on the first page can already
        // reach htmlApi.
        setWebviewInterface(webView_center);//设置WebView的接口
        serverData = new ServerData(getActivity());
        webView_center.setWebChromeClient(new WebChromeClient() {
                                              @Override
                                              public void onProgressChanged(WebView view, int newProgress) {
                                                  super.onProgressChanged(view, newProgress);
                                                  // Trace for a normal load: onPageStarted clears
                                                  // is100, progress hits 100 with isLoadWin true, the
                                                  // timeout is cancelled, the WebView is shown, the
                                                  // cart count is requested and isOnCreate becomes
                                                  // false; is100 is then true, so a second 100 for the
                                                  // same page is ignored.
                                                  if (newProgress == 100) {
                                                      if (!is100) {
                                                          if (isLoadWin) {// 页面加载成功
                                                              countDownTimer.cancel();
                                                              img_load.setVisibility(View.GONE);
                                                              tv_loading.setVisibility(View.GONE);
                                                              webView_center.setVisibility(View.VISIBLE);
                                                              // Only a login page receives the device details, as
                                                              // SetPhoneInfo('Android', build display, model, app
                                                              // version) with each value in single quotes.
                                                              if (html_Url.contains("Member/Login")) {
                                                                  webView_center.loadUrl("javascript:SetPhoneInfo('" + SYSTEM_INFO + "','" + VERSION_INFO + "','" + MODEL_INFO + "','" + APP_INFO + "')");
                                                              }
                                                              // Asks the page for its cart count; the bridge's
                                                              // UpdateShopItemCount hands a count string to
                                                              // cartNumberListener.
                                                              webView_center.loadUrl("javascript:GetShopItemCount()");
                                                              isOnCreate = false;
                                                          } else {// 页面加载失败
                                                              // Swaps in the error layout only while the WebView
                                                              // is showing; if it is already hidden, for example
                                                              // after the timeout, the layout already on screen
                                                              // stays.
                                                              if (webView_center.isShown()) {
                                                                  webView_center.setVisibility(View.GONE);
                                                                  img_load_hint_center.setVisibility(View.VISIBLE);
                                                                  img_load.setVisibility(View.GONE);
                                                                  tv_loading.setVisibility(View.GONE);
                                                                  // A failure while offline gets the network-settings
                                                                  // layout; a failure while online gets the plain
                                                                  // retry layout.
                                                                  if (!NetworkReceiver.isNetwork(getActivity())) {//无网络连接
                                                                      img_load_hint_center.setBackgroundResource(R.drawable.load_network);
                                                                      btn_load_again_center.setVisibility(View.VISIBLE);
                                                                      btn_load_again_center.setBackgroundResource(R.drawable.load_set);
                                                                      btn_load_again_center.setTag(R.string.btn_load, "Set");
                                                                      view_load_center.setVisibility(View.VISIBLE);
                                                                      btn_load_refresh_center.setVisibility(View.VISIBLE);
                                                                      btn_load_refresh_center.setBackgroundResource(R.drawable.load_refresh);
                                                                  } else {//有网络
                                                                      img_load_hint_center.setBackgroundResource(R.drawable.load_error);
                                                                      view_load_center.setVisibility(View.GONE);
                                                                      btn_load_refresh_center.setVisibility(View.GONE);
                                                                      btn_load_again_center.setVisibility(View.VISIBLE);
                                                                      btn_load_again_center.setBackgroundResource(R.drawable.load_again);
                                                                      btn_load_again_center.setTag(R.string.btn_load, "Again");
                                                                  }
                                                              }
                                                              // Resets the flag so the next load counts as a
                                                              // success unless onReceivedError fires again, whether
                                                              // or not the WebView was visible.
                                                              isLoadWin = true;
                                                          }
                                                          is100 = true;
                                                      }
                                                  }
                                              }
                                          }
        );
        webView_center.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading spinner and text are shown only when a network is present; offline,
                // the error layout stays on screen.
                if (NetworkReceiver.isNetwork(getActivity())) {
                    img_load.setVisibility(View.VISIBLE);// 加载中
                    tv_loading.setVisibility(View.VISIBLE);// 加载中
                }
                html_Url = url;
                is100 = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Branches match by substring in this order, so order decides: a URL containing
                // both "Member/PersonalCenter" and "Login" stays here as the center page, and any
                // URL containing "Login" stays in this WebView even if it also contains "Order".
                // For example, a URL with "Member/Register" opens LyLoginActivity, and one with
                // "Order/List" opens LyOtherActivity without a result.
                if (url.contains("Member/PersonalCenter")) {//登录后跳转到个人中心页面
                    // Sets three refresh flags in the application preferences before loading the
                    // center page.
                    preference.setBoolean("isHomeToRefresh", true);
                    preference.setBoolean("isSortToRefresh", true);
                    preference.setBoolean("isSpellToRefresh", true);
                    view.loadUrl(url);
                } else if (url.contains("Login")) {//登录
                    view.loadUrl(url);
                } else if (url.contains("Member/Register") || url.contains("ForgetPwd")) {//注册和忘记密码
                    mIntent = new Intent(getActivity(), LyLoginActivity.class);
                    mIntent.putExtra("Login_url", url);
                    startActivity(mIntent);
                } else if (url.contains("Setting")) {//设置
                    mIntent = new Intent(getActivity(), LyOtherActivity.class);
                    mIntent.putExtra("url", url);
                    startActivityForResult(mIntent, CODE_SETTING);
                } else if (url.contains("Product/Detail")) {//详情
                    mIntent = new Intent(getActivity(), LyGoodDetailActivity.class);
                    mIntent.putExtra("GoodDetail_url", url);
                    startActivityForResult(mIntent, CODE_SETTING);
                } else if (url.contains("Order") || url.contains("Group/List")) {//订单和拼购
                    mIntent = new Intent(getActivity(), LyOtherActivity.class);
                    mIntent.putExtra("url", url);
                    startActivity(mIntent);
                } else {//其他页面
                    mIntent = new Intent(getActivity(), LyOtherActivity.class);
                    mIntent.putExtra("url", url);
                    startActivityForResult(mIntent, CODE_SETTING);
                }
                // Returning true means the WebView never navigates by itself; pages kept in place
                // are loaded explicitly with view.loadUrl above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only marks the failure and stops the timeout; the progress handler shows the
                // error layout once progress reaches 100.
                isLoadWin = false;
                countDownTimer.cancel();
            }
        });
        webView_center.loadUrl(HTML_PATH);//加载网页
    }

    //设置WebView接口
    @SuppressLint("AddJavascriptInterface")
    private void setWebviewInterface(WebView webView) {
        // Each public @JavascriptInterface method of HtmlApi becomes callable from page script
        // under the name htmlApi, for example htmlApi.ToShare(...).
        webView.addJavascriptInterface(new HtmlApi(), "htmlApi");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_load_again_center:// 重新加载
                // Tag values come from initData, the timeout and the progress handler: "Again" or
                // "Set".
                String Tag = (String) v.getTag(R.string.btn_load);
                if (Tag.equals("Again")) {
                    if (!NetworkReceiver.isNetwork(getActivity())) {
                        Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                    } else {
                        img_load_hint_center.setVisibility(View.GONE);
                        btn_load_again_center.setVisibility(View.GONE);
                        webView_center.setVisibility(View.VISIBLE);
                        isLoadWin = true;
                        // The timeout is cancelled on the paths that show this button, so starting
                        // it here times the new load from a full 20 seconds.
                        countDownTimer.start();
                        webView_center.loadUrl(HTML_PATH);
                    }
                } else if (Tag.equals("Set")) {
                    NetworkReceiver.setNetworkInfo(mIntent, getActivity());//跳转到设置网络的界面
                }
                break;
            // Same reload as "Again", but also hides the offline strip that holds this refresh
            // button.
            case R.id.btn_load_refresh_center://刷新页面
                if (!NetworkReceiver.isNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "请检查你的网络", Toast.LENGTH_SHORT).show();
                } else {
                    img_load_hint_center.setVisibility(View.GONE);
                    btn_load_again_center.setVisibility(View.GONE);
                    view_load_center.setVisibility(View.GONE);
                    btn_load_refresh_center.setVisibility(View.GONE);
                    webView_center.setVisibility(View.VISIBLE);
                    isLoadWin = true;
                    countDownTimer.start();
                    webView_center.loadUrl(HTML_PATH);
                }
                break;
        }
    }

    // 捕获回退按键点击事件
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Called by its caller, not by the framework, and it always returns true, so every key it
        // receives is treated as handled. Trace: Back at 10000 ms with exitTime 0 gives 10000 >
        // 2000, so the hint shows and exitTime becomes 10000; Back at 11500 gives 1500, so the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBack.equals("back")) {
                ((LyHomeActivity) getActivity()).getBtn_home().performClick();
                mBack = "";
            } else if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getActivity(), "再点击一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
        }
        return true;
    }

    // 上传用户图片
    public void uploadImg() {
        // Reads the file path stored under ImgLocalUrl and posts it as multipart field file1
        // together with a token. On success it calls the page's ShowImg with the returned Paths
        // and then reloads HTML_PATH; any failure shows a toast.
        try {
            File file = new File(preferenceUtils.getString("ImgLocalUrl"));
            RequestParams params = new RequestParams();
            params.put("token", "000");
            params.put("file1", file);
            LyHttpResponse.post("https://api.shop.example/AppService/UpateImages", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The response body is parsed as JSON with an IsSuccess flag and a
                            // ResultObj.Paths string.
                            JSONObject json = JSONObject.parseObject(new String(responseBody));
                            boolean isSuccess = json.getBoolean("IsSuccess");
                            if (isSuccess) {
                                String paths = json.getJSONObject("ResultObj").getString("Paths");
                                // toJSONString turns the path into a quoted JavaScript string
                                // literal, so a path a.jpg becomes ShowImg("a.jpg").
                                webView_center.loadUrl("javascript:ShowImg(" + JSONObject.toJSONString(paths) + ")");
                                webView_center.loadUrl(HTML_PATH);
                            } else {
                                Toast.makeText(getActivity(), "图片上传失败,请稍后尝试",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Toast.makeText(getActivity(), "图片上传失败,请稍后尝试",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            );
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "图片上传失败,请稍后尝试", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
        // The post is asynchronous, so the flag is cleared right after the request is sent or
        // fails to send, before any response arrives.
        preferenceUtils.setBoolean("ImgLocal", false);
    }

    //当碎片可见时
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Once the first load has finished, becoming visible asks for the cart count and reloads
        // the center page.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isOnCreate) {//Fragment可见
            webView_center.loadUrl("javascript:GetShopItemCount()");
            webView_center.loadUrl("https://api.shop.example/Member/PersonalCenter");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the center page on each resume after the first load, so the page is fresh after
        // returning from the activities started by the link router.
        if (!isOnCreate) {
            webView_center.loadUrl("https://api.shop.example/Member/PersonalCenter");
        }
    }

    //设置添加购物车的监听函数
    public void setonCartNumberListener(fragmentCartListener listener) {
        cartNumberListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timeout so that onFinish cannot touch the views after the fragment is
        // destroyed.
        countDownTimer.cancel();
    }

    /**
     * Methods that page script calls through htmlApi; the WebView runs them on a background
     * thread, not the main thread.
     */
    private class HtmlApi {
        //监听添加商品回调购物车的JS方法
        @JavascriptInterface
        public void UpdateShopItemCount(String count) {
            // Passes the page's count string through unchanged, on the bridge thread.
            cartNumberListener.onCartNumber(count);
        }

        // 上传图片接口
        @JavascriptInterface
        public void ToGallery(String arg) {
            // The argument is not used; the picker opens with the five selection fields declared
            // above.
            ImageSelectorActivity.start(getActivity(), maxSelectNum, imageMode, isShow, isPreview, isCrop);
        }

        //友盟第三方分享的JS方法
        @JavascriptInterface
        public void ToShare(String order) {
            // The page may send single-quoted JSON such as {'name':'a'}; fastjson reads it as is,
            // and an apostrophe inside a double-quoted value stays part of the text.
            String share_content = order;
            // The page sends JSON with the keys name, content, pic and url, which become the share
            // title, text, image and link.
            JSONObject jsonObject = JSONObject.parseObject(share_content);
            String title = jsonObject.getString("name");
            String content = jsonObject.getString("content");
            String imgurl = jsonObject.getString("pic");
            shareUrl = jsonObject.getString("url");
            // Extra "COPY" entry in the share panel; tapping it puts shareUrl on the clipboard as
            // plain text and shows a toast.
            CustomPlatform mCustomPlatform = new CustomPlatform("COPY", "复制连接", R.drawable.share_copy);
            mCustomPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
                @Override
                public void onClick(Context context, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                    Toast.makeText(context, "分享连接复制成功", Toast.LENGTH_LONG).show();
                }
            };
            // A new copy-link platform is added to the shared config on each ToShare call.
            mController.getConfig().addCustomPlatform(mCustomPlatform);
            mController.getConfig().closeToast();
            share.setShareContent(title, content, imgurl, shareUrl);
            // The share panel is UI, so it is opened on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mController.openShare(getActivity(), false);
                }
            });
        }

        //H5调用的返回方法，模拟按下返回键
        @JavascriptInterface
        public void GoBack(String arg) {
            // The flag is set before the key is sent, so the Back press handled by onKeyDown
            // switches to the home tab. Instrumentation's synchronous key injection is not allowed
            // on the main thread, and bridge methods run on a background thread.
            mBack = "back";
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        }
    }
}
