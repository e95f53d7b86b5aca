/*
 * Fetches the user's address list once per start command and caches the default shipping address.
 * onStartCommand sends the stored token and a certificate to the GetAddressList endpoint through
 * CdHttpUtils. The callback decodes the body as UTF-8 and posts it to the handler, tagging success
 * with Integer.MIN_VALUE and failure with Integer.MAX_VALUE. On success the handler scans
 * ResultObj and writes matching entries to the ACache opened in onCreate, which must run before
 * the handler can use it.
 */
package com.brabenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.https.CdHttpUtils;
import com.brabenia.utils.ACache;
import com.brabenia.utils.JSONUtils;
import com.brabenia.tool.LyPreference;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginService extends Service {
	private ACache cache;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		cache = ACache.get(LoginService.this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LyzbApplication myapplication = (LyzbApplication) getApplication();

		// 从本地取用户TOKEN

		String token = myapplication.getToken();

		// 取身份凭证 Certificate
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("certificate", getCertificate(myapplication));

		String httpurl = myapplication.getUrl();
		PostNoServer(httpurl + "GetAddressList", params, handler);

		return super.onStartCommand(intent, flags, startId);
	}

	public void PostNoServer(String url, RequestParams params,
			final Handler handler) {
		CdHttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// With no body the failure message is the empty string; with a body it is the
				// decoded text, and the placeholder text stays only if decoding fails.
				String reslut = "";
				if (responseBody != null) {
					reslut = "数据请求无返回";
					try {
						reslut = new String(responseBody, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
				}
				Message msg = new Message();
				msg.what = Integer.MAX_VALUE;
				msg.obj = reslut;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String reslut = "";
				try {
					reslut = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = Integer.MIN_VALUE;
				msg.obj = reslut;
				handler.sendMessage(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The body is parsed here on the handler's thread; IsSuccess is read with false as its
			// fallback, so a reply that lacks it skips the scan.
			case Integer.MIN_VALUE:

				String json = (String) msg.obj;
				JSONObject jsonObject = JSONUtils.toJsonObject(json);
				boolean IsSuccess = JSONUtils.get(jsonObject, "IsSuccess",
						false);
				if (IsSuccess) {
					JSONArray resultObj = JSONUtils.getJsonArray(jsonObject,
							"ResultObj");

					// 缓存默认收货地址
					for (int i = 0; i < resultObj.length(); i++) {
						JSONObject object = JSONUtils.getJsonObject(resultObj,
								i);
						int defaultaddress = JSONUtils.get(object,
								"MemberAddressState", 0);
						// State 1 marks the default address; every matching entry is put under the
						// same key, so when several match, the last one in the array is the one
						// written last.
						if (defaultaddress == 1) {
							cache.put("defaultaddress", object);
						}
					}
				}

				break;

			// Failures are received but not acted on; whatever default address is already cached
			// is left as it was.
			case Integer.MAX_VALUE:

				break;

			}
		}
	};

	/**
	 * Returns true only when the app map holds the string "true" under saveTime; a missing value
	 * becomes "" and yields false.
	 */
	public boolean loginStyle(LyzbApplication myapplication) {
		String savaString = (String) myapplication.getAppMap().get("saveTime");
		if (savaString == null || savaString.equals(null)) {
			savaString = "";
		}
		boolean b = savaString.equals("true");
		return b;
	}

	/**
	 * When loginStyle is true the certificate is read from the app map, otherwise from
	 * LyPreference under "Certificate".
	 */
	public String getCertificate(LyzbApplication myapplication) {
		String certificate = (String) myapplication.getAppMap().get(
				"Certificate");
		if (!loginStyle(myapplication)) {
			LyPreference pu = new LyPreference(LoginService.this);
			certificate = pu.getString("Certificate");
		}
		return certificate;
	}
}
