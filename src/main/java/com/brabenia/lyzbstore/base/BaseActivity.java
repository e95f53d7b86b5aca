/*
 * Hosts the shop's WebView pages for subclasses and bridges page JavaScript to native features:
 * sharing, WeChat and Alipay payment, push on/off, image picking, dialing, logout and in-app
 * update. onCreate calls bindView, initView and initData, which subclasses override; setWebView
 * must then be called to configure the WebView and register HtmlApi as "htmlApi". HtmlApi methods
 * run on the WebView bridge thread, so they post UI work to uiHandler, zfbHandler, versionHandler
 * or runOnUiThread. The payment calls store the order number in goodOrder, and the result handlers
 * append it to the page they load. Updates run CHECK, then a dialog, then DOWNLOAD on a background
 * thread, then DONE, then INSTALL.
 */
package com.brabenia.lyzbstore.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.R;
import com.brabenia.alipay.AlipayServerObject;
import com.brabenia.alipay.PayResult;
import com.brabenia.lyzbstore.dialog.LyProgressDialog;
import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.manager.AppManager;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.lyzbstore.ui.activity.LyLoginActivity;
import com.brabenia.umengshare.Share;
import com.brabenia.lyzbstore.util.NetworkReceiver;
import com.brabenia.tool.LyPreference;
import com.brabenia.lyzbstore.util.ServerAddress;
import com.brabenia.lyzbstore.util.StatusBarUtil;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.lyzbstore.widget.MaterialDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.yongchun.library.view.ImageSelectorActivity;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;

/**
 * 基活动 继承Activity 主要处理BaseWebView
 */
public class BaseActivity extends Activity {
    private StatusBarUtil statusBarUtil = null;// 修改状态栏颜色的类
    /**
     * Shared by every dialog uiHandler shows. Each case assigns a fresh dialog before its
     * listeners run, so the listeners dismiss the dialog that is currently open.
     */
    private MaterialDialog materialDialog = null;
    /**
     * Taken from the application in setWebView and null until then; Logout writes refresh flags
     * through it.
     */
    private LyPreference preference = null;
    private LyzbApplication application = null;
    private Intent mIntent = null;
    private NetworkReceiver networkReceiver = null;
    private WebSettings webSettings = null;
    private AppVersionManager appVersionManager = null;
    private LyProgressDialog lyProgressDialog = null;
    private AppManager appManager = AppManager.getAppManager();

    /**
     * The activity passed to setWebView. Dialogs, toasts, push calls and the network check use it
     * as their context, so it stays null until setWebView runs.
     */
    private Activity activity;

    /**
     * Order number saved by ToWeixinPay or ToAliPay. The payment result handlers append it to the
     * result or cancel page URL.
     */
    private String goodOrder;

    /**
     * 分享相关
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.brabenia.lyzbstore");
    /**
     * Built in setWebView with mController; ToShare fills its content before the share panel
     * opens.
     */
    private Share share = null;
    /**
     * Kept in a field rather than a local because the copy-link listener reads it only when
     * tapped, so it copies the URL from the latest ToShare call.
     */
    private String shareUrl;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * 图片选择库
     */
    private int imageMode = 1;
    /**
     * These selector options are passed unchanged to ImageSelectorActivity.start by both gallery
     * bridge methods.
     */
    private boolean isShow = true;
    private boolean isPreview = true;
    private boolean isCrop = false;
    /**
     * True when ToGallery started the image selector and false when ToRefundGallery did; read back
     * through isJudgePostImg.
     */
    private boolean judgePostImg;

    public boolean isJudgePostImg() {
        return judgePostImg;
    }

    public void setJudgePostImg(boolean judgePostImg) {
        this.judgePostImg = judgePostImg;
    }

    public static final int CODE_SETTING_RESULT = 997;

    /**
     * Message codes for versionHandler, one per step of the update chain: DOWNLOAD fetches the
     * APK, CHECK shows the update dialog, DONE closes the progress UI and INSTALL launches the
     * installer.
     */
    private final int DOWNLOAD = 1;
    private final int CHECK = 2;
    private final int DONE = 3;
    private final int INSTALL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView runs before the status-bar colour is applied and before initView and initData,
        // so overrides can rely on that order.
        bindView();
        statusBarUtil = new StatusBarUtil(this);// 初始化状态栏类
        statusBarUtil.setStatusBarColor();// 设置状态栏颜色
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    protected void bindView() {

    }

    protected void initView() {

    }

    /**
     * Creates the version manager and progress dialog that checkUpdate and downFile use; an
     * override that skips super leaves them null.
     */
    protected void initData() {
        appVersionManager = new AppVersionManager(this);// 初始化版本信息管理
        lyProgressDialog = new LyProgressDialog(this);// 初始化版本加载对话框
    }

    /**
     * 第一次进来初始化webView
     */
    private WebView webView;


    /**
     * Must run before the page can call into HtmlApi, because the bridge methods read activity,
     * share, preference and materialDialog, which are set here.
     */
    public void setWebView(Activity activity, WebView webView, String cachePath) {
        this.webView = webView;
        this.activity = activity;

        /**
         * webView基本设置 允许混合内容
         */
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        // Mixed-content mode only exists from API 21; in compatibility mode, HTTPS pages may still
        // load some insecure subresources such as images.
        if (Build.VERSION.SDK_INT >= 21) {

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /**
         * 分享配置
         */
        share = new Share(this, mController);
        share.setSharePlatform();

        materialDialog = new MaterialDialog(activity);

        application = (LyzbApplication) getApplication();
        preference = application.getPreference();

        /**
         * 初始化缓存路径
         */
        webView.getSettings().setAppCachePath(
                getFilesDir().getAbsolutePath() + cachePath);

        // Registered last so every field the bridge reads is already set when the page first calls
        // it.
        setWebviewInterface(webView);
    }


    @SuppressLint("AddJavascriptInterface")
    public void setWebviewInterface(WebView webView) {
        /**
         * webView 交互接口
         */
        webView.addJavascriptInterface(new HtmlApi(), "htmlApi");
    }

    /**
     * 网络连接失败页面
     */
    public void hideWebview(WebView webView, ImageView img_loading,
                            TextView tv_loading, ImageView img_load_hint, Button btn_again,
                            View view, Button btn_refresh, CdActionBar cdActionBar) {
        // Always shows the no-network layout without checking connectivity; shouldWebview instead
        // chooses a layout from the network state.
        img_loading.setVisibility(View.GONE);
        tv_loading.setVisibility(View.GONE);
        img_load_hint.setVisibility(View.VISIBLE);
        img_load_hint.setBackgroundResource(R.drawable.load_network);
        btn_again.setVisibility(View.VISIBLE);
        btn_again.setBackgroundResource(R.drawable.load_set);
        // The "Set" tag under key R.string.btn_load marks this button as the settings action, as
        // opposed to "Again" for a retry.
        btn_again.setTag(R.string.btn_load, "Set");
        view.setVisibility(View.VISIBLE);
        btn_refresh.setVisibility(View.VISIBLE);
        btn_refresh.setBackgroundResource(R.drawable.load_refresh);

        webView.setVisibility(View.GONE);
        // 显示后退按钮
        cdActionBar.setVisibility(View.VISIBLE);
        // With the page hidden, the action bar back button is the way out; it finishes the
        // activity.
        cdActionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cdActionBar.setTitle("");
        cdActionBar.hideRightActionButton();
    }

    /**
     * 网络连接失败 错误页面
     */
    public void shouldWebview(WebView webView, ImageView img_loading,
                              TextView tv_loading, ImageView img_load_hint, View view,
                              Button btn_again, Button btn_refresh, CdActionBar cdActionBar) {
        // Uses NetworkReceiver.isNetwork(activity), so setWebView must have set activity first. No
        // connection gives the settings-and-refresh layout; a connection that still failed gives
        // the retry-only error layout.
        webView.setVisibility(View.GONE);
        img_loading.setVisibility(View.GONE);
        tv_loading.setVisibility(View.GONE);
        img_load_hint.setVisibility(View.VISIBLE);
        if (!NetworkReceiver.isNetwork(activity)) {
            img_load_hint.setBackgroundResource(R.drawable.load_network);
            btn_again.setVisibility(View.VISIBLE);
            btn_again.setBackgroundResource(R.drawable.load_set);
            btn_again.setTag(R.string.btn_load, "Set");
            view.setVisibility(View.VISIBLE);
            btn_refresh.setVisibility(View.VISIBLE);
            btn_refresh.setBackgroundResource(R.drawable.load_refresh);
            // 显示后退按钮
            cdActionBar.setVisibility(View.VISIBLE);
            cdActionBar.setLeftActionButton(R.drawable.actionbar_back,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            cdActionBar.setTitle("");
            cdActionBar.hideRightActionButton();
        } else {
            // Network is available, so the page itself failed. The refresh button and extra view
            // are hidden and btn_again becomes a retry tagged "Again".
            img_load_hint.setBackgroundResource(R.drawable.load_error);
            view.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
            btn_again.setVisibility(View.VISIBLE);
            btn_again.setBackgroundResource(R.drawable.load_again);
            btn_again.setTag(R.string.btn_load, "Again");
            // 显示后退按钮
            cdActionBar.setVisibility(View.VISIBLE);
            cdActionBar.setLeftActionButton(R.drawable.actionbar_back,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            cdActionBar.setTitle("");
            cdActionBar.hideRightActionButton();
        }
    }

    // 供网页JS调用的接口
    private class HtmlApi {
        /**
         * Every method below is called by page JavaScript on the WebView bridge thread, not the
         * main thread; any view or WebView change is therefore posted to a handler or
         * runOnUiThread.
         */
        @JavascriptInterface
        public void UpdateShopItemCount(String Count) {

        }

        /**
         * 返回 (调用返回键)
         */
        @JavascriptInterface
        public void GoBack(String url) {
            // Injects a synthetic BACK press, which goes to the focused window like a hardware
            // back key; the call is made here on the bridge thread rather than the main thread.
            Instrumentation ins = new Instrumentation();// 在后台编写按键触发事件
            ins.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void ToShare(String str) {
            // fastjson 可直接解析单引号JSON,双引号值中的撇号保持原样
            String strs = str;
            // Expects a JSON object with keys name, content, pic and url; for example
            // {'name':'Tea','content':'Sale','pic':'p.jpg','url':'u'} gives title "Tea" and
            // shareUrl "u".
            com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(strs);
            String title = jsonObject.getString("name");
            String content = jsonObject.getString("content");
            String imgurl = jsonObject.getString("pic");
            shareUrl = jsonObject.getString("url");


            // umeng分享自定义平台复制链接
            CustomPlatform customCopy = new CustomPlatform("COPY", "复制连接", R.drawable.share_copy);
            // Runs when the user taps the custom COPY entry in the share panel; it puts the
            // current shareUrl on the clipboard as plain text.
            customCopy.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
                @Override
                public void onClick(Context context, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                    Toast.makeText(context, "分享连接复制成功", Toast.LENGTH_LONG).show();
                }
            };
            mController.getConfig().addCustomPlatform(customCopy); // 注意添加的顺序即所呈现的排序
            // Turns off the share SDK's own toasts, leaving the copy toast above as the feedback.
            mController.getConfig().closeToast();

            share.setShareContent(title, content, imgurl, shareUrl);
            // 分享面板在主线程打开
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // openShare shows UI, so it is posted to the main thread; the activity must be
                    // the one passed to setWebView.
                    mController.openShare(activity, false);//参数2设置是否为打开底部列表视样式（true为ListView样式,false为GridView样式（默认））
                }
            });
        }

        /**
         * 微信支付
         */
        @JavascriptInterface
        public void ToWeixinPay(String str) {
            // 判断手机是否安装微信,与微信是否支持支付
            boolean isWXAPPInstalled = isWeixinInstall(msgApi);
            // Continues only when WeChat is installed and supports the pay API; otherwise message
            // 10010102 tells the page and shows a dialog.
            if (isWXAPPInstalled) {
                try {
                    // The page sends URL-encoded JSON; after decoding, the keys noncestr,
                    // partnerid, package, prepayid, sign, timestamp and orderno are read.
                    String jsonStr = URLDecoder.decode(str, "utf-8");

                    PayReq req = new PayReq();// 包含支付参数的订单信息对象还有APP注册到微信接口能力对象
                    com.alibaba.fastjson.JSONObject jsonObject = JSONObject
                            .parseObject(jsonStr);
                    req.appId = "YOUR_WECHAT_APP_ID";
                    req.nonceStr = jsonObject.getString("noncestr");// 随机数，用于加密
                    req.partnerId = jsonObject.getString("partnerid");
                    req.packageValue = jsonObject.getString("package");
                    req.prepayId = jsonObject.getString("prepayid");
                    req.sign = jsonObject.getString("sign");
                    req.timeStamp = jsonObject.getString("timestamp");

                    // Hands the signed order to the WeChat app. The order number is saved only
                    // after this call returns.
                    msgApi.sendReq(req);// 调用支付

                    // 保存订单号
                    setGoodOrder(jsonObject.getString("orderno"));
                } catch (Exception ex) {
                    // Any exception, from decoding, parsing or a missing key, sends 100102, which
                    // loads the pay-result page for whatever goodOrder holds, then shows a failure
                    // toast.
                    uiHandler.sendEmptyMessage(100102);
                    // 提示在主线程显示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "微信支付数据异常,支付失败",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    ex.printStackTrace();
                }
            } else {
                // Not installed or unsupported: uiHandler tells the page through
                // ShowWxAppPay('0'), reloads it and shows a notice.
                uiHandler.sendEmptyMessage(10010102);
            }
        }

        /**
         * 支付宝支付
         */
        @JavascriptInterface
        public void ToAliPay(String str) {
            // Decodes URL-encoded JSON with keys orderNumber, body, price and serverUrl.
            // AlipayServerObject later reports its result to zfbHandler, which needs goodOrder, so
            // the order is saved before payMoney starts.
            try {
                String jsonStr = URLDecoder.decode(str, "utf-8");
                AlipayServerObject serverObject = new AlipayServerObject(
                        zfbHandler, activity);
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject
                        .parseObject(jsonStr);

                // 保存订单号
                setGoodOrder(jsonObject.getString("orderNumber"));
                // order, subhead, body, price, serverUrl
                serverObject.payMoney(jsonObject.getString("orderNumber"),
                        "示例商城商品",
                        "订单名称" + jsonObject.getString("body"),
                        jsonObject.getString("price"),
                        jsonObject.getString("serverUrl"));
            } catch (Exception ex) {
                // 提示在主线程显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "支付宝支付数据异常,支付失败",
                                Toast.LENGTH_LONG).show();
                    }
                });
                ex.printStackTrace();
            }
        }

        /**
         * 离开订单支付页面提示
         */
        @JavascriptInterface
        public void OrderToBack() {
            // The confirm dialog is UI work, so it is sent to uiHandler as message 100101.
            uiHandler.sendEmptyMessage(100101);

        }

        /**
         * 修改头像 个人信息
         */
        @JavascriptInterface
        public void updateToBack(String url) {
            // Only URLs containing "Member/PersonalCenter" post sticky event 1005 and close this
            // page; other URLs do nothing. Because the event is sticky, a subscriber that
            // registers later still receives it.
            if (url.contains("Member/PersonalCenter")) {
                EventBus.getDefault().postSticky(new MsgEvent(1005));
                finish();
            }

        }

        /**
         * 获取新版本
         */
        @JavascriptInterface
        public void checkUpdate() {
            // 提示在主线程显示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "正在获取最新版本信息", Toast.LENGTH_SHORT)
                            .show();
                    // An empty serverVersion means the version fetch failed. Any string
                    // difference, not only a higher version, counts as new; for example, server
                    // "1.2" and local "1.2.0" trigger the update dialog.
                    if (!appVersionManager.serverVersion.equals("")) {
                        if (!appVersionManager.serverVersion
                                .equals(appVersionManager.localVersion)) {
                            versionHandler.sendEmptyMessage(CHECK);
                        } else if (appVersionManager.serverVersion
                                .equals(appVersionManager.localVersion)) {
                            Toast.makeText(activity, "当前版本已是最新版本",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "获取版本信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * 注销
         */
        @JavascriptInterface
        public void Logout() {
            // Setting these four flags to true marks the home, sort, center and spell tabs for
            // reload after login.
            preference.setBoolean("isHomeToRefresh", true);
            preference.setBoolean("isSortToRefresh", true);
            preference.setBoolean("isCenterToRefresh", true);
            preference.setBoolean("isSpellToRefresh", true);
            // createInstance must come before getInstance. removeSessionCookie clears only session
            // cookies, so persistent cookies survive logout.
            CookieSyncManager.createInstance(activity);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            Intent tent = new Intent(activity, LyLoginActivity.class);
            // The login activity receives its start page through the "Login_url" extra.
            tent.putExtra("Login_url", "https://api.shop.example//Member/Login?");
            startActivity(tent);
            finish();
        }

        /**
         * 拨打客服电话
         */
        @JavascriptInterface
        public void ToCall(String str) {
            // 提示用户用手机拨打
            uiHandler.sendEmptyMessage(100110);

        }

        /**
         * SetPush 设置开启/关闭消息盒子
         */
        @JavascriptInterface
        public void SetPush(String txt) {
            // "0" resumes push and "1" stops it; other numbers are ignored. Text that is not a
            // number makes parseInt throw out of this bridge method before anything is sent.
            int jpState;
            jpState = Integer.parseInt(txt);
            switch (jpState) {
                case 0:
                    // 开启极光推送服务
                    uiHandler.sendEmptyMessage(10000);
                    break;
                case 1:
                    // 关闭极光推送服务
                    uiHandler.sendEmptyMessage(10011);
                    break;
                default:
                    break;
            }
        }

        /**
         * ToGallery 添加相册
         */
        @JavascriptInterface
        public void ToGallery(String Max) {
            // Marks the request as coming from ToGallery before the selector opens, so the flag is
            // already set when the result returns.
            setJudgePostImg(true);

            // Max is the most images the user may pick; it must be numeric or parseInt throws.
            int MaxSelectCount = Integer.parseInt(Max);
            ImageSelectorActivity.start(activity, MaxSelectCount, imageMode,
                    isShow, isPreview, isCrop);
        }

        /**
         * ToRefundGallery 添加相册
         */
        @JavascriptInterface
        public void ToRefundGallery(String Max) {
            // Same selector launch as ToGallery, but with the flag false to mark a refund upload.
            setJudgePostImg(false);

            int MaxSelectCount = Integer.parseInt(Max);
            ImageSelectorActivity.start(activity, MaxSelectCount, imageMode,
                    isShow, isPreview, isCrop);
        }

        /**
         * ToMainView 回到首页
         */
        @JavascriptInterface
        public void ToMainView(String txt) {
            // Cases 1, 2, 3 and 5 post sticky events 1001, 1002, 1004 and 1005 and then finish, so
            // another screen can switch tab or refresh. Case 4 keeps this page and goes through
            // uiHandler, because loadUrl must run on the main thread. Other numbers do nothing.
            int MenuType;
            MenuType = Integer.parseInt(txt);
            switch (MenuType) {
                case 1:
                    // 首页
                    EventBus.getDefault().postSticky(new MsgEvent(1001));
                    finish();
                    break;
                case 2:
                    // 分类
                    EventBus.getDefault().postSticky(new MsgEvent(1002));
                    finish();
                    break;
                case 3:
                    // 会员
                    EventBus.getDefault().postSticky(new MsgEvent(1004));
                    finish();
                    break;
                case 4:
                    // 网页上面点击返回的处理方式
                    uiHandler.sendEmptyMessage(4);
                    break;
                case 5:
                    //网页返回到我的页面，刷新
                    EventBus.getDefault().postSticky(new MsgEvent(1005));
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 判断微信是否安装
     *
     * @param api
     * @return true 安装 false 未安装
     */
    private boolean isWeixinInstall(IWXAPI api) {
        // Both checks must pass: the app is present and its installed version supports the pay
        // API.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * checkHandler 用来处理主线程的UI
     */
    private Handler uiHandler = new Handler() {
        // Created while the activity is being constructed on the main thread, so it is bound to
        // the main looper; bridge methods use it to run WebView and dialog work there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10033:
                    // 模拟返回键
                    Instrumentation ins = new Instrumentation();// 在后台编写按键触发事件
                    ins.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    break;
                case 10000:
                    // 开启极光推送服务
                    JPushInterface.resumePush(activity);
                    // After changing push state, SetMessage reports it back to the page: '1' for
                    // on and '0' for off.
                    webView.loadUrl("javascript:SetMessage('1')");
                    break;
                case 10011:
                    // 关闭极光推送服务
                    JPushInterface.stopPush(activity);
                    webView.loadUrl("javascript:SetMessage('0')");
                    break;
                case 100101:
                    materialDialog = new MaterialDialog(activity);
                    materialDialog.setTitle("订单提示")
                            .setMessage("真的要离开订单支付页面?")
                            .setPositiveButton("去意已决",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            materialDialog.dismiss();
                                            // Confirming leaves the payment page for the
                                            // awaiting-payment order list.
                                            webView.loadUrl("https://api.shop.example/Order/WaitPaymentOrder");
                                        }
                                    })
                            .setNegativeButton("我再想想",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            materialDialog.dismiss();
                                        }
                                    })
                            .setCanceledOnTouchOutside(true)
                            .show();
                    break;
                // Loads the pay-result page for the current goodOrder; the page shows the order's
                // state.
                case 100102:
                    // 微信支付结束后回调
                    webView.loadUrl("https://api.shop.example/Order/PayResult?orderno="
                            + getGoodOrder());
                    break;
                // Sent by ToMainView with value 4; opens the awaiting-delivery order list with
                // every status.
                case 4:
                    webView.loadUrl("https://api.shop.example/Order/WaitDeliverOrder?Status=all");
                    break;
                case 10010102:
                    // 未安装微信
                    webView.loadUrl("javascript:ShowWxAppPay('0')");
                    // Reload runs after ShowWxAppPay('0') has been queued, so the redirected page
                    // is refreshed once the page knows WeChat Pay is unavailable.
                    webView.reload();// 重新把重定向的路径刷新
                    materialDialog = new MaterialDialog(activity);
                    materialDialog.setTitle("温馨提示")
                            .setMessage("您尚未安装微信，请选择其他支付方式")
                            .setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            materialDialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                            .setCanceledOnTouchOutside(true)
                            .show();
                    break;
                case 100110:
                    // 呼叫客服电话
                    materialDialog = new MaterialDialog(activity);
                    // Asks before dialing. ACTION_DIAL only opens the dialer with the number
                    // filled in, so no call-phone permission is needed.
                    materialDialog.setTitle("温馨提示")
                            .setMessage("是否拨打客服电话 4000-000-000")
                            .setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            materialDialog.dismiss();
                                            // 跳转到拨打电话页面
                                            Intent intent = new Intent(
                                                    Intent.ACTION_DIAL,
                                                    Uri.parse("tel:" + "4000000000"));
                                            // NEW_TASK lets the dialer start as its own task,
                                            // separate from this activity's stack.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            materialDialog.dismiss();
                                        }
                                    })
                            .setCanceledOnTouchOutside(true)
                            .show();
                    break;
            }
        }
    };

    /**
     * 支付宝支付完成后回调
     */
    private Handler zfbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2 is handled; its obj must be the raw result string, which PayResult
            // parses.
            switch (msg.what) {
                case 2:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 返回码 9000代表成功
                    String resultStatus = payResult.getResultStatus();
                    // 9000 is success and loads the result page; 6001 is a user cancel and loads
                    // the cancel page; any other code, for example "4000", shows a failure toast
                    // and still loads the result page.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        webView.loadUrl("https://api.shop.example//Order/PayResult?orderno=" + goodOrder);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                        Toast.makeText(activity, "支付宝支付已取消",
                                Toast.LENGTH_LONG).show();
                        webView.loadUrl("https://api.shop.example//Order/PayCancel?orderno=" + goodOrder);

                    } else {
                        Toast.makeText(activity, "支付宝支付失败",
                                Toast.LENGTH_LONG).show();
                        webView.loadUrl("https://api.shop.example//Order/PayResult?orderno=" + goodOrder);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public String getGoodOrder() {
        return goodOrder;
    }

    public void setGoodOrder(String goodOrder) {
        this.goodOrder = goodOrder;
    }

    /**
     * Runs the update steps in order on the main thread; the background download reports back
     * through it.
     */
    private Handler versionHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case DOWNLOAD:
                    // 下载
                    downFile(appVersionManager.Sversionaddress);
                    break;
                case CHECK:
                    // 检查新版本
                    doNewVersionUpdate();
                    break;
                case DONE:
                    downApp();
                    break;
                case INSTALL:
                    installApp();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断版本信息
     */
    private void doNewVersionUpdate() {
        // Touching outside the dialog does not close it, so the user must pick a button.
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog
                .setTitle("更新提示")
                .setMessage(
                        "发现新版本" + appVersionManager.serverVersion + "\n"
                                + appVersionManager.versionString)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        versionHandler.sendEmptyMessage(DOWNLOAD);
                    }
                })
                .setNegativeButton("以后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // versionIsState "1" means a forced update, and declining closes the
                        // activity. "0" just closes the dialog. Any other value leaves the dialog
                        // open.
                        if (appVersionManager.versionIsState.equals("1")) {
                            materialDialog.dismiss();
                            finish(); // 退出App
                        } else {
                            if (appVersionManager.versionIsState.equals("0")) {
                                materialDialog.dismiss();
                            }
                        }
                    }
                }).setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * 下载新版本
     *
     */
    private void downFile(final String url) {
        // 添加进度加载
        lyProgressDialog.show();// 显示进度加载
        // 设置透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window to half opacity while downloading; downloadFailed and downApp restore it
        // to 1.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        new Thread() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                InputStream is = null;
                HttpClient client = new DefaultHttpClient();
                // The address from the version manager goes through ServerAddress.resolve before
                // the request.
                HttpGet get = new HttpGet(ServerAddress.resolve(url));
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // getContentLength returns -1 when the server sends no length; that value
                    // still becomes the progress maximum, but no progress updates are sent.
                    long length = entity.getContentLength();
                    // Example: a 2,048,000-byte APK sets the maximum to 2048000, and count then
                    // rises by up to 1024 bytes per read until it reaches that total.
                    lyProgressDialog.setMaxp((int) length);// apk 文件的长度
                    is = entity.getContent();
                    if (is != null) {
                        // Written to the root of external storage under m_appNameStr, replacing
                        // any file with that name; installApp reads the same path.
                        File file = new File(
                                Environment.getExternalStorageDirectory(),
                                appVersionManager.m_appNameStr);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int charb = -1;
                        int count = 0;
                        while ((charb = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, charb);
                            count += charb;
                            if (length > 0) {
                                lyProgressDialog.setContent(count);// 当前已完成文件长度
                            }
                        }
                    }
                    // Flushes and closes the streams before DONE is sent, so the file is complete
                    // when install starts.
                    fileOutputStream.flush();
                    if (is != null) {
                        is.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // 发送消息
                    versionHandler.sendEmptyMessage(DONE);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Network or I/O failure closes the progress dialog and reports on the main
                    // thread; no DONE message is sent.
                    downloadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailed();
                } finally {
                    // Runs on both paths; closing a stream that is already closed has no effect.
                    IoUtils.closeSilently(is);
                    IoUtils.closeSilently(fileOutputStream);
                }
            }
        }.start();
    }

    /**
     * Called from the download thread, so the dialog, window and toast changes are posted to the
     * main thread through versionHandler.
     */
    private void downloadFailed() {
        versionHandler.post(new Runnable() {
            @Override
            public void run() {
                lyProgressDialog.cancel();// 取消进度加载
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                Toast.makeText(BaseActivity.this, "下载新版本失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The progress UI is restored first, then AppManager.AppExit runs, then INSTALL is queued;
     * that message is handled after this runnable finishes.
     */
    private void downApp() {
        versionHandler.post(new Runnable() {
            @Override
            public void run() {
                lyProgressDialog.cancel();// 取消进度加载
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                appManager.AppExit(activity);// 退出应用程序
                versionHandler.sendEmptyMessage(INSTALL); // 调用安装
            }
        });
    }

    private void installApp() {
        try {
            // Runs the APK path as a command; an IOException is printed, and the installer intent
            // below runs either way.
            Runtime.getRuntime().exec(
                    Environment.getExternalStorageDirectory()
                            + "/" + appVersionManager.m_appNameStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Opens the downloaded file with the package-archive MIME type so the system installer
        // handles it; NEW_TASK starts it as its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        appVersionManager.m_appNameStr)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
