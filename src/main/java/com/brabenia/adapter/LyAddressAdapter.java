package com.brabenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LyAddressEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

/**
 * 我的地址列表. Button codes passed to the listener: 0 row, 1 check text or icon, 2 delete, 3 edit.
 */
public class LyAddressAdapter extends LyBaseAdapter<LyAddressEntity> {

	public LyAddressAdapter(Context context, ArrayList<LyAddressEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mh;
		if (convertView == null) {
			convertView = initConvertView(R.layout.listview_address_item);
			mh = new MyHolder();
			mh.item_name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
			mh.item_phone_tv = (TextView) convertView.findViewById(R.id.item_phone_tv);
			mh.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			mh.item_image = (ImageView) convertView.findViewById(R.id.item_image);
			mh.check_tv = (TextView) convertView.findViewById(R.id.check_tv);
			mh.edit_image_bt = (ImageButton) convertView.findViewById(R.id.edit_image_bt);
			mh.delet_image_bt = (ImageButton) convertView.findViewById(R.id.delet_image_bt);
			mh.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}

		LyAddressEntity entity = list.get(position);
		mh.item_name_tv.setText(entity.Name);
		mh.item_phone_tv.setText(entity.Mobile);
		// RegionName separates levels with ">>"; each level plus a space goes before Address.
		String[] str = entity.RegionName.split(">>");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length; i++) {
			sb.append(str[i] + " ");
		}
		mh.address_tv.setText(sb.toString() + entity.Address);
		// The default address gets the selected icon, and its delete button is hidden.
		mh.item_image.setBackgroundResource(entity.MemberAddressState > 0 ? R.drawable.login_save_select : R.drawable.login_save_nomal);
		mh.delet_image_bt.setVisibility(entity.MemberAddressState > 0 ? View.GONE : View.VISIBLE);

		mh.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (click != null)
					click.onWhichButtonClickListener(view, position, 0);
			}
		});
		mh.check_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (click != null)
					click.onWhichButtonClickListener(view, position, 1);
			}
		});
		mh.item_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (click != null)
					click.onWhichButtonClickListener(view, position, 1);
			}
		});
		mh.delet_image_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (click != null)
					click.onWhichButtonClickListener(view, position, 2);
			}
		});
		mh.edit_image_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (click != null)
					click.onWhichButtonClickListener(view, position, 3);
			}
		});
		return convertView;
	}

	public class MyHolder {
		TextView item_name_tv, item_phone_tv, address_tv;
		ImageView item_image;
		TextView check_tv;
		ImageButton edit_image_bt, delet_image_bt;
		LinearLayout item_layout;
	}
}
