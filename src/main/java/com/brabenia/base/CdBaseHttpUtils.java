package com.brabenia.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brabenia.https.CdHttpUtils;
import com.brabenia.lyzbstore.LyzbApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

/**
 * Base of the V1 server calls (serverdatas.*). A reply goes to the handler as what =
 * Integer.MIN_VALUE with the body text; a failed request as what = Integer.MAX_VALUE.
 * PostServer shows a wait dialog on a screen while the request runs; PostNoServer shows none.
 */
public class CdBaseHttpUtils {
	protected Context context;
	protected LyzbApplication application;
	private ProgressDialog dialog;

	public CdBaseHttpUtils(Context context) {
		this.context = context;
		this.application = (LyzbApplication) context.getApplicationContext();
	}

	protected void PostServer(String url, RequestParams params, Handler handler, String TAG) {
		post(url, params, handler, TAG, true);
	}

	protected void PostNoServer(String url, RequestParams params, Handler handler, String TAG) {
		post(url, params, handler, TAG, false);
	}

	private void post(String url, final RequestParams params, final Handler handler,
			final String TAG, final boolean withDialog) {
		AsyncHttpResponseHandler responder = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.d(TAG, String.valueOf(params));
				if (withDialog) {
					showWait();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg = handler.obtainMessage(Integer.MIN_VALUE, text(responseBody));
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d(TAG, String.valueOf(error));
				Message msg = handler.obtainMessage(Integer.MAX_VALUE, text(responseBody));
				handler.sendMessage(msg);
			}

			@Override
			public void onFinish() {
				if (withDialog) {
					hideWait();
				}
			}
		};
		CdHttpUtils.post(url, params, responder);
	}

	/** A request that reached no server fails with no body: the handler gets "". */
	private static String text(byte[] body) {
		return body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}

	private void showWait() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	private void hideWait() {
		dialog.dismiss();
	}
}
