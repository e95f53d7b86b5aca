// Stand-in for the old Umeng social SDK (com.umeng.socialize.weixin.view.WXCallbackActivity, the
// activity WeChat answers a share through): the SDK is not served by any package registry reachable
// here. Only the members the app overrides.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives WeChat's answer to a share and closes. No WeChat app answers on this device, so
 * onCreate has nothing to hand on and closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onResp(BaseResp resp) {
        finish();
    }
}
