/*
 * Loads the home page content and later pages of home items. Both methods send only the fixed
 * token, plus a page index for paging, with no certificate, and post to a fixed URL with the
 * caller's Handler.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

/**
 * 首页
 */
public class LyHomeServerData extends LyBaseServer {

	private String TAG = "LyHomeServerData";

	public LyHomeServerData(Context context) {
		super(context);
	}
	/**
	 * 获取首页内容
	 * 
	 * @param handler
	 */
	public void getHomeData(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", "000");
		// No certificate field is added, unlike the account-bound request classes.
		String url = "http://api.shop.example/baseapi/GetIndex";
		PostServer(url, params, handler, TAG);
	}
	
	/**
	 * 分页加载首页展品
	 * @param page 分页index
	 * @param handler
	 */
	public void getHomeMore(int page, Handler handler){
		RequestParams params = new RequestParams();
		params.put("token", "000");
		// The page index is sent under the key P as text, so page 2 goes out as "2".
		params.put("P", String.valueOf(page));
		String url = "http://api.shop.example/baseapi/GetMore";
		// Paging uses PostNoDialogServer rather than the PostServer call used for the first load.
		PostNoDialogServer(url, params, handler, TAG);
	}
}
