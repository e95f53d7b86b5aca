// Stand-in for the old Umeng social SDK (com.umeng.socialize.sso.TencentWBSsoHandler): the SDK is not served by any
// package registry reachable here.
package com.umeng.socialize.sso;

/** Single sign-on with 腾讯微博. */
public class TencentWBSsoHandler extends UMSsoHandler {
}
