/*
 * Fills a grid with JSON category entries, each cell showing the "Title" text and the "Pic" image
 * loaded through the application's shared image loader.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SortSecondGridViewAdapter extends CdBaseAdapter<JSONObject>{
	
	public SortSecondGridViewAdapter(Context context, ArrayList<JSONObject> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if(convertView == null){
			mh = new MyHolder();
			convertView = initConvertView(R.layout.listview_sort_fragment_gridview_layout);
			mh.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
			mh.grid_item_tv = (TextView) convertView.findViewById(R.id.grid_item_tv);
			convertView.setTag(mh);
		}else{
			mh = (MyHolder) convertView.getTag();
		}
		
		// Missing keys fall back to empty strings, so a cell without a title shows blank text and
		// the loader gets an empty image path.
		mh.grid_item_tv.setText(JSONUtils.get(list.get(position), "Title", ""));
		application.getImageLoader().displayImage(JSONUtils.get(list.get(position), "Pic", ""), mh.grid_item_img, application.getDisplayImageOptions(true));
		return convertView;
	}
	
	public class MyHolder{
		ImageView grid_item_img;
		TextView grid_item_tv;
	}
	
}
