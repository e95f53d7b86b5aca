/*
 * Shows one row per JSON object, each holding that object's "Title" text.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SortAdapter extends CdBaseAdapter<JSONObject>{
	
	public SortAdapter(Context context, ArrayList<JSONObject> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHodler mh;
		if(convertView == null){
			mh = new MyHodler();
			convertView = initConvertView(R.layout.listview_sort_item);
			
			mh.srot_item_tv = (TextView) convertView.findViewById(R.id.srot_item_tv);
			convertView.setTag(mh);
		}else{
			mh = (MyHodler) convertView.getTag();
		}
		
		// A missing "Title" key falls back to an empty string, leaving a blank row instead of
		// throwing.
		mh.srot_item_tv.setText(JSONUtils.get(list.get(position), "Title", ""));
		return convertView;
	}
	
	public class MyHodler{
		TextView srot_item_tv;
	}
	
	
}
