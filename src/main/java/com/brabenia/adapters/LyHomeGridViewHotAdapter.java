/*
 * Binds each JSON product in the list to a recycled grid cell that shows its PicPath image in a
 * RoundImageView and its Name as text. getView inflates the cell layout once per new view, caches
 * the two child views in a holder stored as the view's tag, and takes that holder back from the
 * tag when the grid hands in a recycled view.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.RoundImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 热卖推荐Adapter
 */
public class LyHomeGridViewHotAdapter extends CdBaseAdapter<JSONObject>
{

	public LyHomeGridViewHotAdapter(Context context,
			ArrayList<JSONObject> list)
	{
		super(context, list);
	}
	/**
	 * Holds the two child views of one cell, so a recycled cell skips the findViewById lookups.
	 */
	public class MyHodler {
		TextView grid_hot_tv;
		RoundImageView grid_hot_img;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHodler mh;
		if(convertView == null){
			convertView = initConvertView(R.layout.gridview_hot_item_layout);
			mh = new MyHodler();
			mh.grid_hot_tv = (TextView) convertView.findViewById(R.id.grid_hot_tv);
			mh.grid_hot_img = (RoundImageView) convertView.findViewById(R.id.grid_hot_img);
			convertView.setTag(mh);
		}else{
			mh = (MyHodler) convertView.getTag();
		}
		JSONObject object = list.get(position);
		// Every call rebinds both the image and the name, so a recycled cell never keeps the
		// previous product. A missing PicPath or Name falls back to the empty default given in
		// each get call.
		application.getImageLoader().displayImage(JSONUtils.get(object, "PicPath", ""), mh.grid_hot_img, application.getDisplayImageOptions(true));
		mh.grid_hot_tv.setText(JSONUtils.get(object, "Name", ""));
		return convertView;
	}

}
