// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): the SDK is not served by
// any package registry reachable here. Only the member the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /** The context may be an activity that is not attached yet: it is only used later. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }
}
