package com.brabenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

import java.util.List;

/**
 * 搜索历史, one entry per row.
 */
public class LySreachListViewAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public LySreachListViewAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_sreach_item, null);
		}
		TextView sreach_tv = (TextView) convertView.findViewById(R.id.sreach_item_tv);
		sreach_tv.setText(list.get(position));
		return convertView;
	}
}
