// Stand-in for the old Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): the SDK is not served
// by any package registry reachable here. Only the members the app calls.
package com.umeng.socialize.sso;

/**
 * Single sign-on with one platform. This device has no platform app, so a handler signs in
 * nowhere; every SHARE_MEDIA platform is on the stand-in's share board whether or not its handler
 * was added.
 */
public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
