// Stand-in for the old Umeng social SDK (com.umeng.socialize.sso.SinaSsoHandler): the SDK is not served by any
// package registry reachable here.
package com.umeng.socialize.sso;

/** Single sign-on with 新浪微博. */
public class SinaSsoHandler extends UMSsoHandler {
}
