// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq): the SDK is not served by any
// package registry reachable here. Only the type the app's requests are sent as.
package com.tencent.mm.sdk.modelbase;

/** A request from the app to WeChat. */
public abstract class BaseReq {
}
