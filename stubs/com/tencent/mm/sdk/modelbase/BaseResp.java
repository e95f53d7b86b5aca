// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): the SDK is not served by any
// package registry reachable here. Only the member the app reads.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: errCode 0 is success, -2 the user cancelled. */
public abstract class BaseResp {

    public int errCode;
}
