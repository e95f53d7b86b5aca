package com.brabenia.httpresponse;

import com.brabenia.lyzbstore.util.ServerAddress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared AsyncHttpClient for every V2 request. Each URL goes through ServerAddress.resolve,
 * so the store.server setting points it at another server.
 */
public class LyHttpResponse {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(20 * 1000);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(ServerAddress.resolve(url), params, handler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(ServerAddress.resolve(url), params, handler);
	}
}
