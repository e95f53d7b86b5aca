/*
 * Fills a list of top-level sort categories, one text row per entry showing its Name. Rows are
 * reused through the MyHodler tag, so findViewById runs only when a row is first inflated, and the
 * text is reset on every call.
 */
package com.brabenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LyFristSortEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LySortAdapter extends LyBaseAdapter<LyFristSortEntity> {

	public LySortAdapter(Context context,
			ArrayList<LyFristSortEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		MyHodler mh = null;
		if (convertView == null) {

			mh = new MyHodler();

			convertView = initConvertView(R.layout.listview_sort_item);

			mh.srot_item_tv = (TextView) convertView
					.findViewById(R.id.srot_item_tv);

			convertView.setTag(mh);
		} else {
			mh = (MyHodler) convertView.getTag();
		}
		mh.srot_item_tv.setText(list.get(postion).Name);

		return convertView;
	}

	public class MyHodler {
		TextView srot_item_tv;
	}

}
