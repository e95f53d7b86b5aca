package com.brabenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LyProductAddressEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

/**
 * Delivery areas of a product in the select dialog, one name per row.
 */
public class LyDialogProductAddressAdapter extends LyBaseAdapter<LyProductAddressEntity> {

	public LyDialogProductAddressAdapter(Context context,
			ArrayList<LyProductAddressEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initConvertView(R.layout.listview_dialog_address_item);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.textview);
		textview.setText(list.get(position).Name);
		return convertView;
	}
}
