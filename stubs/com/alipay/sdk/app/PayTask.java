// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the SDK is not served by any package
// registry reachable here. Alipay is billing, so the stand-in never pays: it answers as when the
// user cancels in the Alipay cashier.
package com.alipay.sdk.app;

import android.app.Activity;

/** Pays an order through Alipay; called off the main thread, it returns the result string. */
public class PayTask {

    /** Alipay's answer when the user cancels: status 6001, nothing paid. */
    private static final String RESULT_USER_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return RESULT_USER_CANCELLED;
    }
}
