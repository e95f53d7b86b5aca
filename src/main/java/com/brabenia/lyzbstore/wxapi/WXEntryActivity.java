/*
 * Receives WeChat responses and hands each to the Umeng callback base class; the switch returns
 * for every error code.
 */
package com.brabenia.lyzbstore.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		switch (resp.errCode) {
		default:
			return;
		}
	}
}
