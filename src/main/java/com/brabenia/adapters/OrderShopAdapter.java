/*
 * Shows a read-only list of cart entities on the order screen: picture, name, formatted price and
 * quantity. No listeners are attached, so rows react to nothing beyond the list's own handling.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class OrderShopAdapter extends CdBaseAdapter<LyShopCartEntity>{
	
	public OrderShopAdapter(Context context, ArrayList<LyShopCartEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		// Lookups run only when a row view is first inflated; reused views get their holder back
		// from the tag.
		if (convertView == null) {
			mh = new MyHolder();
			convertView = initConvertView(R.layout.listview_order_shopping_layout);
			//订单图片
			mh.cofirm_img = (ImageView) convertView.findViewById(R.id.cofirm_img);
			//订单name
			mh.item_confirm_name_tv = (TextView) convertView.findViewById(R.id.item_confirm_name_tv);
			//订单支付价格
			mh.cofirm_item_price_tv = (TextView) convertView.findViewById(R.id.cofirm_item_price_tv);
			//订单数量
			mh.cofirm_item_number_tv = (TextView) convertView.findViewById(R.id.cofirm_item_number_tv);

			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		
		//订单图片
		application.getImageLoader().displayImage(list.get(position).getPic(), mh.cofirm_img, application.getDisplayImageOptions(false));
		//订单name
		mh.item_confirm_name_tv.setText(list.get(position).getName());
		//订单支付价格
		mh.cofirm_item_price_tv.setText("￥" + df.format(list.get(position).getPrice()));
		
		//订单数量
		mh.cofirm_item_number_tv.setText("数量：" + list.get(position).getQty());
		// Every field is rewritten on each bind, so a recycled row shows no leftover data; the
		// price goes through the inherited df formatter.
		return convertView;
	}
	public class MyHolder {
		private ImageView cofirm_img ;//订单图片
		private TextView item_confirm_name_tv ;//订单name
		private TextView cofirm_item_price_tv ;//订单支付价格
		private TextView cofirm_item_number_tv ;//订单数量
	}
}
