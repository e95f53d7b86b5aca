/*
 * Fills a two-column product grid from JSON objects, reading Pic, Name, Price and Sale through
 * JSONUtils.get with defaults for missing keys. Each picture is a square whose side is half the
 * screen width less 18dp, worked out from the width read in the constructor.
 */
package com.brabenia.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.util.DensityUtils;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class LySortThreeAdapter extends CdBaseAdapter<JSONObject>{

	/**
	 * Screen width in pixels, read once when the adapter is built.
	 */
	private int dispayWidth;

	/**
	 * The context must be an Activity, because the constructor casts it to read the display
	 * metrics.
	 */
	public LySortThreeAdapter(Context context, ArrayList<JSONObject> list) {
		super(context, list);
		//获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();   
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		dispayWidth = dm.widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = initConvertView(R.layout.gridview_item_sort_layout);

			mh.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
			//name
			mh.grid_item_title_tv = (TextView) convertView.findViewById(R.id.grid_item_title_tv);
			//价格
			mh.grid_price_tv = (TextView) convertView.findViewById(R.id.grid_price_tv);
			//成交
			mh.grid_sales_tv = (TextView) convertView.findViewById(R.id.grid_sales_tv);

			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		

		JSONObject jsonObject = list.get(position);
		
		// For example, a 1080 px screen at density 3 gives (1080 - 54) / 2 = 513 px per side.
		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams((dispayWidth-DensityUtils.dp2px(context, 18))/2,(dispayWidth-DensityUtils.dp2px(context, 18))/2);
		mh.grid_item_img.setLayoutParams(params);
		
		// A missing "Pic" key passes an empty string to the image loader.
		application.getImageLoader().displayImage(JSONUtils.get(jsonObject,"Pic", ""), mh.grid_item_img, 
				application.getDisplayImageOptions(false));
		mh.grid_item_title_tv.setText(JSONUtils.get(jsonObject, "Name", ""));
		// The price is shown as the raw JSON text with a "￥" prefix, with no number formatting.
		mh.grid_price_tv.setText("￥" + JSONUtils.get(jsonObject, "Price", ""));
		// A missing "Sale" key defaults to 0, which shows "成交0笔".
		mh.grid_sales_tv.setText("成交" + JSONUtils.get(jsonObject, "Sale", 0) + "笔");
		
		return convertView;
	}

	public class MyHolder {
		ImageView grid_item_img;//图片
		TextView grid_item_title_tv;
		TextView grid_price_tv;//价格
		TextView grid_sales_tv;//成交
		
	}
}
