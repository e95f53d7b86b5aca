// Stand-in for the old Umeng social SDK (com.umeng.socialize.sso.QZoneSsoHandler): the SDK is not served by any
// package registry reachable here. Only the constructor the app calls.
package com.umeng.socialize.sso;

import android.app.Activity;

/** Single sign-on with QQ空间. */
public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
