/*
 * Fills the nested grid cells of one second-level category. Each cell shows a Title and a picture
 * loaded through the base class's loadBitmap, which is also passed a default drawable. Cells are
 * reused through the MyHolder tag, so the view lookups happen only when a cell is first inflated.
 */
package com.brabenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LySecondEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LySortSecondGridViewAdapter extends LyBaseAdapter<LySecondEntity> {

	public LySortSecondGridViewAdapter(Context context,
			ArrayList<LySecondEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();

			convertView = initConvertView(R.layout.listview_sort_fragment_gridview_layout);
			mh.grid_item_img = (ImageView) convertView
					.findViewById(R.id.grid_item_img);

			mh.grid_item_tv = (TextView) convertView
					.findViewById(R.id.grid_item_tv);

			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}

		mh.grid_item_tv.setText(list.get(position).Title);
		loadBitmap(list.get(position).Pic, mh.grid_item_img, 10,
				R.drawable.lyzb_default_img);
		return convertView;
	}

	public class MyHolder {
		ImageView grid_item_img;
		TextView grid_item_tv;
	}

}
