package com.brabenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

/**
 * 热门搜索关键字, one word per cell.
 */
public class LyHotKeyAdapter extends LyBaseAdapter<String> {

	public LyHotKeyAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView key_tv;
		if (convertView == null) {
			convertView = initConvertView(R.layout.listview_hot_key_item);
		}
		key_tv = (TextView) convertView.findViewById(R.id.hot_key_tv);
		key_tv.setText(list.get(position));
		return convertView;
	}
}
