/*
 * Binds each order line item into a row view with its product picture, name, price and quantity.
 * getView reuses recycled rows through the MyHolder tag, so the view lookups run only when a row
 * is first inflated. Every call rewrites all four fields for the current position, so a reused row
 * never keeps old values.
 */
package com.brabenia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LyOrderChildEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LyOrderChildAdapter extends LyBaseAdapter<LyOrderChildEntity> {

	public LyOrderChildAdapter(Context context,
			ArrayList<LyOrderChildEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = initConvertView(R.layout.listview_order_chld_layout);

			mh.chld_img = (ImageView) convertView.findViewById(R.id.chld_img);

			mh.child_name_tv = (TextView) convertView
					.findViewById(R.id.child_name_tv);

			mh.child_price_tv = (TextView) convertView
					.findViewById(R.id.child_price_tv);

			mh.child_nuber_tv = (TextView) convertView
					.findViewById(R.id.child_nuber_tv);

			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}

		loadBitmap(list.get(position).Pic, mh.chld_img, 10,
				R.drawable.lyzb_default_img);

		// The OnSale string picks the name text. Null, empty or "true" leave the plain name, while
		// any other value, such as "false", appends a red HTML font marker.
		String name = "";
		if (list.get(position).OnSale != null && !list.get(position).OnSale.equals("")) {
			if (list.get(position).OnSale.equals("true")) {
				name = list.get(position).Name;
			} else {
				name = list.get(position).Name
						+ "<font color='#FF0000'>[已下架]</font>";
			}
		} else {
			name = list.get(position).Name;
		}

		// Html.fromHtml makes the font tag of the marker render as colour instead of literal text.
		mh.child_name_tv.setText(Html.fromHtml(name));

		mh.child_price_tv.setText("￥" + df.format(list.get(position).Price)
				+ "元");
		mh.child_nuber_tv.setText("数量：" + list.get(position).Qty);

		return convertView;
	}

	public class MyHolder {
		ImageView chld_img;
		TextView child_name_tv, child_price_tv, child_nuber_tv;
	}

}
