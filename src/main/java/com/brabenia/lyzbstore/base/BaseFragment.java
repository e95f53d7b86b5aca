/*
 * Holds a base fragment that inflates its layout once, keeps that view, and hands setup to
 * subclasses through bindLayout, initView and initData. It can also set up a WebView for
 * JavaScript and register an HtmlApi object under the name htmlApi. Page scripts can then ask for
 * a dial confirmation, a return to the home tab, the image selector or a simulated back press.
 * Calls from the page arrive off the UI thread, so they reach views through runOnUiThread or
 * uiHandler. hideWebview and loadErrorWebView switch the same group of views between a
 * network-problem state and a retry state.
 */
package com.brabenia.lyzbstore.base;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.widget.MaterialDialog;
import com.yongchun.library.view.ImageSelectorActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * Root view inflated on the first onCreateView and kept for the fragment's lifetime; getView
     * returns this field directly.
     */
    private View view;
    private Fragment fragment;
    /**
     * Shared by setFragment_Webview and ToCall; ToCall replaces it on each call, and its button
     * listeners dismiss whichever dialog the field holds at click time.
     */
    private MaterialDialog materialDialog;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Starts empty and is set to "back" by GoBack.
     */
    private String mBack = "";
    /**
     * These four values are passed unchanged to ImageSelectorActivity.start by ToGallery; no
     * method in this class changes them.
     */
    private int imageMode = 2;
    private boolean isShow = true;
    private boolean isPreview = true;
    private boolean isCrop = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when view is null reuses the same widgets when the fragment's view is
        // recreated; attachToRoot is false because the fragment manager adds the returned view
        // itself.
        if (view == null) {
            view = inflater.inflate(bindLayout(), container, false);
        }
        // A reused view may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached first; otherwise adding it again throws
        // IllegalStateException.
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }

        // Both run on every call, even when the cached view is reused, so their setup runs again
        // each time the view is recreated.
        initView();
        initData();
        return view;
    }

    @Nullable
    @Override
    public View getView() {
        return view;
    }

    /*
     *webview设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setFragment_Webview(Fragment fragment, WebView webView, String APP_CACAHE_DIRNAME) {
        // The dialog is built from getActivity(), so this must be called while the fragment is
        // attached.
        materialDialog = new MaterialDialog(getActivity());
        this.fragment = fragment;
        this.webView = webView;
        webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure subresources, as a modern browser would.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //加载Html中JavaScript与Android交互调用
        webView.addJavascriptInterface(new HtmlApi(), "htmlApi");
    }

    /*
    *加载失败显示
    * */
    public void hideWebview(WebView webView, ImageView img_loading, TextView tv_loading, ImageView img_load_hint, Button btn_again, View view, Button btn_refresh) {
        // Network-problem state: the page and loading indicator are hidden, and the hint, settings
        // button and refresh button are shown. The tag under R.string.btn_load is "Set" here and
        // "Again" in loadErrorWebView, so btn_again's current role can be read back from that tag.
        webView.setVisibility(View.GONE);
        img_loading.setVisibility(View.GONE);
        tv_loading.setVisibility(View.GONE);
        img_load_hint.setVisibility(View.VISIBLE);
        img_load_hint.setBackgroundResource(R.drawable.load_network);
        btn_again.setVisibility(View.VISIBLE);
        btn_again.setBackgroundResource(R.drawable.load_set);
        btn_again.setTag(R.string.btn_load, "Set");
        view.setVisibility(View.VISIBLE);
        btn_refresh.setVisibility(View.VISIBLE);
        btn_refresh.setBackgroundResource(R.drawable.load_refresh);
    }

    /*
    *Load_again
    * */
    public void loadErrorWebView(WebView webView, ImageView img_loading, TextView tv_loading, ImageView img_load_hint, Button btn_again, View view, Button btn_refresh) {
        // Retry state: like hideWebview, but view and btn_refresh are hidden and btn_again gets
        // the retry background and the "Again" tag.
        webView.setVisibility(View.GONE);
        img_loading.setVisibility(View.GONE);
        tv_loading.setVisibility(View.GONE);
        img_load_hint.setVisibility(View.VISIBLE);
        img_load_hint.setBackgroundResource(R.drawable.load_error);
        view.setVisibility(View.GONE);
        btn_refresh.setVisibility(View.GONE);
        img_loading.setVisibility(View.GONE);
        tv_loading.setVisibility(View.GONE);
        btn_again.setVisibility(View.VISIBLE);
        btn_again.setBackgroundResource(R.drawable.load_again);
        btn_again.setTag(R.string.btn_load, "Again");
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * fragment, normally the main thread; ToMainView posts here to get from the JavaScript bridge
     * thread back to the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The cast requires the host activity to be LyHomeActivity, or ClassCastException
                // is thrown.
                case 1001:
                    ((LyHomeActivity) getActivity()).getBtn_home().performClick();
                    break;
            }
        }

        ;


    };

    /**
     * 内嵌JS调用Android代码
     */
    private class HtmlApi {
        //JS调用Android方法
        @JavascriptInterface
        public void UpdateShopItemCount(String count) {
        }

        //JS调用Android拨打电话
        @JavascriptInterface
        public void ToCall(String phoneNumber) {
            materialDialog = new MaterialDialog(getActivity());
            materialDialog.setTitle("温馨提示")
                    .setMessage("是否拨打客服电话 4000-123-456")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            materialDialog.dismiss();
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000123456"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            materialDialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(true);
            // The setters only store values; the dialog is built and shown on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    materialDialog.show();
                }
            });
        }

        //JS调用Android返回到app主页
        @JavascriptInterface
        public void ToMainView(String type) {
            // parseInt throws NumberFormatException on a non-numeric string; only 1 has an effect,
            // e.g. "1" sends 1001 and the home button is clicked on the UI thread.
            int number = Integer.parseInt(type);
            switch (number) {
                case 1:
                    uiHandler.sendEmptyMessage(1001);
                    break;
            }
        }

        //JS调用Android打开图库
        @JavascriptInterface
        public void ToGallery(String number) {
            // The page's string becomes the selection limit, e.g. "3" allows up to three images; a
            // non-numeric value throws before the selector opens.
            int maxNumber = Integer.parseInt(number);
            ImageSelectorActivity.start(getActivity(), maxNumber, imageMode, isShow, isPreview, isCrop);
        }

        //JS调点击返回按钮数据
        @JavascriptInterface
        public void GoBack(String value) {
            mBack = "back";
            // sendKeyDownUpSync injects a back key down and up and waits for them to be handled;
            // it throws if called on the main thread, and bridge calls do not run there.
            final Instrumentation instrumentation = new Instrumentation();
            instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        }
    }

    /**
     * Layout resource inflated once into the cached view.
     */
    protected abstract int bindLayout();

    /**
     * Runs before initData on every onCreateView, after the view exists.
     */
    protected abstract void initView();

    protected abstract void initData();
}
