/*
 * Requests category data. Each method fills a RequestParams with the fixed token string, the
 * stored Certificate and its own fields, then posts it through an inherited helper. Results are
 * delivered to the caller's Handler, not returned.
 */
package com.brabenia.data;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.LyBaseServer;

public class LySortServerData extends LyBaseServer {
	
	private String TAG="LySortServerData";

	public LySortServerData(Context context) {
		super(context);
	}
	
	public void getFristSort(Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));

		PostServer("http://api.store.example/baseapi/GetFirstCommodityList", params, mHandler, TAG);
	}
	
	/**
	 * The id string is sent as given under the field name id.
	 */
	public void getSecondSort(String	id,	Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("id", id);

		PostServer("http://api.store.example/baseapi/GetCommodityListByParentID", params, mHandler, TAG);
	}
	
	
	/**
	 * Every int argument is turned into its decimal string by appending an empty string before it
	 * is added, so P = 2 is sent as "2" and HP = -1 as "-1". CID is sent unchanged.
	 */
	public void getThreeSort(	String CID, int P,	int C, int S, int HP, int LP,	int O, 	Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		
		params.put("CID",	CID);
		params.put("P",	P+"");
		params.put("C",	C+"");
		params.put("S",	S+"");
		params.put("HP", HP+"");
		params.put("LP", LP+"");
		params.put("O",	O+"");
		// Posted with PostNoDialogServer rather than PostServer, the only such call in this class.
		PostNoDialogServer("http://api.store.example/baseapi/Product", params, mHandler, TAG);
	}


	
	/****
	 * 根据ID获取分类的名称
	 * @param id
	 * @param mHandler
	 */
	public void getGetSrotTitle(String id,	Handler mHandler){
		RequestParams params=new RequestParams();
		params.put("token", "000");
		params.put("certificate", preference.getString("Certificate"));
		params.put("id", id);

		PostServer("http://api.store.example/baseapi/GetCommodityNameById", params, mHandler, TAG);
	}

}
