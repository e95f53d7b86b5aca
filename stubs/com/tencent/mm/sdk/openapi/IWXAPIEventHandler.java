// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPIEventHandler): the SDK is not served by
// any package registry reachable here. What IWXAPI.handleIntent hands WeChat's requests and answers to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
