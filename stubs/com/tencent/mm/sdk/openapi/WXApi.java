// Stand-in for the old WeChat SDK (the IWXAPI implementation behind WXAPIFactory.createWXAPI): the SDK
// is not served by any package registry reachable here. WeChat Pay is billing, so no payment is made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Talks to the WeChat app of this device. WeChat counts as installed, and as supporting the API,
 * when the package com.tencent.mm is installed. A request goes nowhere when it is not. When it is,
 * the request (the app sends only payments) counts as handed over and the user cancels in WeChat:
 * nothing is paid, and WeChat answers (errCode -2) by starting the app's wxapi.WXPayEntryActivity,
 * so the order stays unpaid. Registering tells WeChat the app id by a broadcast to its
 * package; WeChat answers by starting the app's activity with the answer in the Intent's extras.
 */
class WXApi implements IWXAPI {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;

    WXApi(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER");
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtra("_mmessage_appPackage", context.getPackageName());
        intent.putExtra("_mmessage_content", "weixin://registerapp?appid=" + appId);
        context.sendBroadcast(intent);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent answer = new Intent().setClassName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXPayEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra("_mmessage_appPackage", WECHAT_PACKAGE);
        answer.putExtra("_wxapi_baseresp_errcode", -2);
        context.startActivity(answer);
        return true;
    }

    /** Hands an answer WeChat started the activity with (extras _wxapi_baseresp_*) to the handler. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !WECHAT_PACKAGE.equals(intent.getStringExtra("_mmessage_appPackage"))
                || !intent.hasExtra("_wxapi_baseresp_errcode")) {
            return false;
        }
        BaseResp resp = new BaseResp() {
        };
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        handler.onResp(resp);
        return true;
    }
}
