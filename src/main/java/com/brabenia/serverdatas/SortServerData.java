/*
 * Fetches category data at three levels, plus category headers. The first level needs no id and
 * the second takes a parent id. The third posts paging, filter and sort values to the Product
 * endpoint. The token and stored certificate go with each call.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;

/***
 * 分类
 */
public class SortServerData extends CdBaseHttpUtils {
	private String TAG = "SortServerData";

	public SortServerData(Context context) {
		super(context);
	}

	/**
	 * 获取一级分类
	 */
	public void getFristSort(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		String url = application.getUrl() + "GetFirstCommodityList";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 获取 二级分类
	 */
	public void getSecondSort(String id, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("id", id);
		String url = application.getUrl() + "GetCommodityListByParentID";
		PostServer(url, params, handler, TAG);
	}

	/**
	 * 获取三级分类
	 */
	public void getThreeSort(String CID, int P, int C, int S, int HP, int LP,
			int O, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		// All six ints are turned into text before sending, so P 2 with HP 0 and LP 0 goes out as
		// "2", "0" and "0".
		params.put("CID", CID);
		params.put("P", P + "");// (页码)
		params.put("C", C + "");// (显示分类0(默认)，1,2)
		params.put("S", S + "");// (显示促销1，0)
		params.put("HP", HP + "");// (最高价)
		params.put("LP", LP + "");// (最低价)
		params.put("O", O + "");// (排序 0(默认),1,2)
		String url = application.getUrl() + "Product";
		// The first page goes through PostServer and every other page through PostNoServer. P 1
		// picks PostServer, while P 2 picks PostNoServer.
		if (P == 1) {
			PostServer(url, params, handler, TAG);
		} else {
			PostNoServer(url, params, handler, TAG);
		}

	}

	/**
	 * 获取分类头信息
	 */
	public void getGetSrotTitle(String id, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("id", id);
		String url = application.getUrl() + "GetCommodityNameById";
		// The header lookup also uses PostNoServer and sends the id unchanged.
		PostNoServer(url, params, handler, TAG);
	}

}
