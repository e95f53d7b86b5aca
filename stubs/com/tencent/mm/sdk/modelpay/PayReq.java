// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelpay.PayReq): the SDK is not served by any
// package registry reachable here. Only the fields the app sets.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A WeChat Pay request, filled from the prepay order the store's server made. */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
