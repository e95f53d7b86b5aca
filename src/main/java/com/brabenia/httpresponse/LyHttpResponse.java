package com.brabenia.httpresponse;

import android.os.Handler;
import android.os.Looper;

import com.brabenia.lyzbstore.util.ServerAddress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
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
		keep(handler, client.post(ServerAddress.resolve(url), params, handler));
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		keep(handler, client.get(ServerAddress.resolve(url), params, handler));
	}

	/**
	 * This library version holds a handler only weakly once its request has run, so a garbage
	 * collection before the main thread reads the replies loses them: the handler is kept until
	 * the request is done and its replies, queued before, have been handled.
	 */
	private static void keep(final AsyncHttpResponseHandler handler, final RequestHandle request) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				main.postDelayed(request.isFinished() ? new Runnable() {
					@Override
					public void run() {
						handler.hashCode();
					}
				} : this, 100);
			}
		});
	}
}
