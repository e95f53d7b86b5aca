package com.brabenia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a FlowTagLayout: one text per item, drawn light grey, red when selected.
 */
public class TagAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> dataList = new ArrayList<T>();

	public TagAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(pad * 2, pad, pad * 2, pad);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(Color.parseColor("#E53935")));
		background.addState(new int[] {}, new ColorDrawable(Color.parseColor("#EEEEEE")));
		textView.setBackgroundDrawable(background);
		textView.setTextColor(Color.parseColor("#222222"));
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
		textView.setLayoutParams(lp);
		textView.setText(String.valueOf(dataList.get(position)));
		return textView;
	}

	/**
	 * Replaces the tags with the given ones.
	 */
	public void onlyAddAll(List<T> datas) {
		dataList.clear();
		dataList.addAll(datas);
		notifyDataSetChanged();
	}
}
