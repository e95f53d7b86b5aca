/*
 * Wraps the asynchronous GET and POST calls of LyHttpResponse and turns their callbacks into
 * Handler messages. A success sends what 1 with the response body as a String, and a failure sends
 * what 999 with the error's toString text. The two dialog variants show the shared LyWaitDialog
 * when a request starts and dismiss it on either outcome, while the NoDialog variants only log.
 * Each callback logs under the TAG the caller passes, and the caller's handler receives the result
 * in handleMessage.
 */
package com.brabenia.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brabenia.dialog.LyWaitDialog;
import com.brabenia.httpresponse.LyHttpResponse;
import com.brabenia.tool.LyPreference;

public class LyBaseServer {

	/**
	 * One dialog per server object, shared by all its requests.
	 */
	protected LyWaitDialog dialog;
	protected LyPreference preference;
	protected Context context;

	public LyBaseServer(Context context) {
		this.context = context;

		preference = new LyPreference(context);
		// Created from the context passed in, so that context must be able to host a dialog.
		dialog = new LyWaitDialog(context);
	}

	/**
	 * 正常的链接
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 * @param TAG
	 */
	protected void PostServer(final String url, final RequestParams params,
			final Handler handler, final String TAG) {
		LyHttpResponse.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				// msg.obj carries the error text only, not the Throwable itself.
				Message msg = new Message();
				// Receivers must tell outcomes apart by these codes: 999 for failure, 1 for
				// success.
				msg.what = 999;
				msg.obj = error.toString();
				handler.sendMessage(msg);

				Log.d(TAG, error.toString());
				// The dialog closes only after the message is queued, on both failure and success,
				// because onFinish does nothing.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String content) {
				Message msg = new Message();
				msg.what = 1;

				// The raw response text, unparsed; the receiver parses it.
				msg.obj = content;
				handler.sendMessage(msg);

				Log.d(TAG, content);
				dialog.dismiss();
			}

			@Override
			public void onStart() {
				// onStart runs before the request is sent, so the dialog stays visible for the
				// whole call.
				dialog.show();
				Log.d(TAG, params.toString());
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 正常的链接
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 * @param TAG
	 */
	protected void GetServer(final String url, final RequestParams params,
			final Handler handler, final String TAG) {
		// Same messages, logging and dialog handling as PostServer, but sent as GET.
		LyHttpResponse.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				Message msg = new Message();
				msg.what = 999;
				msg.obj = error.toString();
				handler.sendMessage(msg);

				Log.d(TAG, error.toString());
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String content) {
				Message msg = new Message();
				msg.what = 1;

				msg.obj = content;
				handler.sendMessage(msg);

				Log.d(TAG, content);
				dialog.dismiss();
			}

			@Override
			public void onStart() {
				dialog.show();
				Log.d(TAG, params.toString());
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 不显示等待框的链接
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 * @param TAG
	 */
	protected void PostNoDialogServer(final String url,
			final RequestParams params, final Handler handler, final String TAG) {
		// Same messages and logging as PostServer, but no dialog is shown or dismissed.
		LyHttpResponse.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				Message msg = new Message();
				msg.what = 999;
				msg.obj = error.toString();
				handler.sendMessage(msg);

				Log.d(TAG, error.toString());

			}

			@Override
			public void onSuccess(String content) {
				Message msg = new Message();
				msg.what = 1;

				msg.obj = content;
				handler.sendMessage(msg);

				Log.d(TAG, content);

			}

			@Override
			public void onStart() {
				Log.d(TAG, params.toString());
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 不显示等待框的链接
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 * @param TAG
	 */
	protected void GetNoDialogServer(final String url,
			final RequestParams params, final Handler handler, final String TAG) {
		// Same as PostNoDialogServer, but sent as GET.
		LyHttpResponse.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				Message msg = new Message();
				msg.what = 999;
				msg.obj = error.toString();
				handler.sendMessage(msg);

				Log.d(TAG, error.toString());
			}

			@Override
			public void onSuccess(String content) {
				Message msg = new Message();
				msg.what = 1;

				msg.obj = content;
				handler.sendMessage(msg);

				Log.d(TAG, content);
			}

			@Override
			public void onStart() {
				Log.d(TAG, params.toString());
			}

			@Override
			public void onFinish() {

			}
		});
	}

}
