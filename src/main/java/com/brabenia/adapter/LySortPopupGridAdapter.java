/*
 * Shows price-range choices as grid cells, each with its title, and highlights the selected ones.
 * The cell view is reused through the MyHolder tag.
 */
package com.brabenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LyPriceRangeEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LySortPopupGridAdapter extends LyBaseAdapter<LyPriceRangeEntity> {

	public LySortPopupGridAdapter(Context context,
			ArrayList<LyPriceRangeEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = initConvertView(R.layout.gridview_sort_popupwindow_item);
			mh.grid_sort_tv = (TextView) convertView.findViewById(R.id.grid_sort_tv);

            convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		mh.grid_sort_tv.setText(list.get(position).title);
        // A state above zero gives the red background, and zero or below gives the plain edit
        // background. Both cases are set on every call, so a reused cell never keeps the previous
        // item's highlight.
        mh.grid_sort_tv.setBackground(list.get(position).state>0 ? context.getResources().getDrawable(R.drawable.shape_backgroud_red):context.getResources().getDrawable(R.drawable.shape_edit_backgroud));
		return convertView;
	}

	public class MyHolder {
		TextView grid_sort_tv;
	}

}
