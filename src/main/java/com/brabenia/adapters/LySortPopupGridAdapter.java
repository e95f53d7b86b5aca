/*
 * Shows each price-range entity's title in a grid cell, highlighting it with the red background
 * when its state is above 0. Selection is read only from the entity's state, so the caller changes
 * state and refreshes the grid to move the highlight.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.entitys.LyPriceRangeEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

/**
 *  筛选 选择条件
 *
 */
public class LySortPopupGridAdapter extends CdBaseAdapter<LyPriceRangeEntity> {

	public LySortPopupGridAdapter(Context context, ArrayList<LyPriceRangeEntity> list) {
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
		// The background is set on every bind, in both branches, so a recycled cell never keeps
		// the previous item's highlight.
		mh.grid_sort_tv.setBackground(list.get(position).state > 0 ? context.getResources().getDrawable(R.drawable.shape_backgroud_red) 
				: context.getResources().getDrawable(R.drawable.shape_edit_backgroud));
		return convertView;
	}

	public class MyHolder {
		TextView grid_sort_tv;
	}
}
