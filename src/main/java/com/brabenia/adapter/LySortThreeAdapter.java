/*
 * Fills grid cells for third-level sort results with a picture, name, price and sales count. Cells
 * are reused through the MyHolder tag. All four fields are rewritten on each call, so a recycled
 * cell shows only the current item.
 */
package com.brabenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LySortThreeEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LySortThreeAdapter extends LyBaseAdapter<LySortThreeEntity> {

	public LySortThreeAdapter(Context context,
			ArrayList<LySortThreeEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;

		if (convertView == null) {
			mh = new MyHolder();
			convertView = initConvertView(R.layout.gridview_item_sort_layout);

			mh.grid_item_img = (ImageView) convertView
					.findViewById(R.id.grid_item_img);

			mh.grid_item_title_tv = (TextView) convertView
					.findViewById(R.id.grid_item_title_tv);

			mh.grid_price_tv = (TextView) convertView
					.findViewById(R.id.grid_price_tv);

			mh.grid_sales_tv = (TextView) convertView
					.findViewById(R.id.grid_sales_tv);

			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}

		loadBitmap(list.get(position).Pic, mh.grid_item_img, 10,
				R.drawable.lyzb_default_img);
		mh.grid_item_title_tv.setText(list.get(position).Name);
		// Price is appended as it stands, without the df formatter that the order and cart
		// adapters use, so it shows in its default string form.
		mh.grid_price_tv.setText("￥" + list.get(position).Price);
		mh.grid_sales_tv.setText("成交" + list.get(position).Sale + "笔");
		return convertView;
	}

	public class MyHolder {
		ImageView grid_item_img;
		TextView grid_item_title_tv, grid_price_tv, grid_sales_tv;
	}

}
