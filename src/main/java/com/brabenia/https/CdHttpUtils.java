package com.brabenia.https;

import com.brabenia.httpresponse.LyHttpResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The V1 code's form POSTs (multipart when a file is put), through the same client as V2's
 * LyHttpResponse, which also keeps the handler until its replies are handled.
 */
public class CdHttpUtils {

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		LyHttpResponse.post(url, params, responseHandler);
	}
}
