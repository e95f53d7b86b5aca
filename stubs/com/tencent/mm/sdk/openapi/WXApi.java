// Stand-in for the old WeChat SDK (the IWXAPI implementation behind WXAPIFactory.createWXAPI): the SDK
// is not served by any package registry reachable here. WeChat Pay is billing, so no payment is made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Talks to the WeChat app of this device. WeChat counts as installed, and as supporting the API,
 * when the package com.tencent.mm is installed. A request goes nowhere when it is not. When it is,
 * the request counts as handed over and the user cancels in WeChat: nothing is paid, and the
 * answer (errCode -2) would go to the app's wxapi.WXPayEntryActivity, which this app does not
 * declare, so the order stays unpaid.
 */
class WXApi implements IWXAPI {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;

    WXApi(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return isWXAppInstalled();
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
        return isWXAppInstalled();
    }
}
