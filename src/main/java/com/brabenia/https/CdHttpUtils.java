package com.brabenia.https;

import com.brabenia.lyzbstore.util.ServerAddress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one HTTP client of the V1 code (form POSTs, or multipart when a file is put).
 */
public class CdHttpUtils {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(30 * 1000);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(ServerAddress.resolve(url), params, responseHandler);
	}
}
