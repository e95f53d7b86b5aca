/*
 * Sends one form-encoded POST per thread object, on that thread, and always ends by sending the
 * handler exactly one message. The URL goes through ServerAddress.resolve, and the params string
 * is written as the body unchanged. The reply is read whole into memory before the message is
 * built.
 */
package com.brabenia.https;

import android.os.Handler;
import android.os.Message;

import com.brabenia.lyzbstore.util.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a form body (e.g. p={"a":2}) to a url on its own thread and hands the reply to the
 * handler: what = 1 with the reply text, what = 0 when the request failed.
 */
public class MyThread extends Thread {
	private final String url;
	private final String params;
	private final Handler handler;

	public MyThread(String url, String params, Handler handler) {
		this.url = url;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The params string must already be form-encoded; it is sent as UTF-8 bytes without
			// any escaping.
			out.write(params.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Only 200 counts as success. A status of 400 or more makes getInputStream throw, so
			// those replies arrive as what = 0 with the exception text instead of a body.
			msg.what = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 1 : 0;
			msg.obj = body.toString("UTF-8");
		} catch (Exception e) {
			msg.what = 0;
			msg.obj = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		handler.sendMessage(msg);
	}
}
