// Stand-in for the old Umeng social SDK (com.umeng.socialize.weixin.controller.UMWXHandler): the SDK is
// not served by any package registry reachable here. Only the members the app calls.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** Sharing to WeChat, or to WeChat Moments after setToCircle(true). */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
