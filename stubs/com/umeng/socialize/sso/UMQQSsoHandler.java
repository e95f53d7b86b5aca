// Stand-in for the old Umeng social SDK (com.umeng.socialize.sso.UMQQSsoHandler): the SDK is not served by any
// package registry reachable here. Only the constructor the app calls.
package com.umeng.socialize.sso;

import android.app.Activity;

/** Single sign-on with QQ. */
public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
