/*
 * Fills a two-column product grid from JSON items, showing the Pic image, the Name, a yuan price
 * with two decimals and a sales count. The constructor reads the screen width once through the
 * hosting Activity's window manager, so the context passed in must be an Activity or the cast
 * fails. getView then sizes each image as a square from that stored width and reuses cells through
 * a tagged holder.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class LyHomeMoreAdapter extends CdBaseAdapter<JSONObject>
{
	/**
	 * Prices always show exactly two decimals, so 9.5 is shown as 9.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * The screen width in pixels, read once in the constructor and used for every cell's size.
	 */
	private int dispayWidth;
	public LyHomeMoreAdapter(Context context, ArrayList<JSONObject> list)
	{
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        dispayWidth = dm.widthPixels;
	}
	
	public class MyHolder{
		ImageView grid_item_img;
		TextView grid_item_title_tv;
		TextView grid_price_tv;
		TextView grid_sales_tv;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder hodler ;
		if(convertView == null){
			hodler = new MyHolder();
			convertView = initConvertView(R.layout.gridview_item_home_more_layout);
			hodler.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
			hodler.grid_item_title_tv = (TextView) convertView.findViewById(R.id.grid_item_title_tv);
			hodler.grid_price_tv = (TextView) convertView.findViewById(R.id.grid_price_tv);
			hodler.grid_sales_tv = (TextView) convertView.findViewById(R.id.grid_sales_tv);
			convertView.setTag(hodler);
		}else{
			hodler = (MyHolder) convertView.getTag();
		}
		JSONObject object = list.get(position);
		// Each image is a square whose side is half of the screen width after 14dp of spacing. For
		// example, on a 1080px screen where 14dp converts to 42px, each side is (1080-42)/2 =
		// 519px. The title's maximum width is capped at the same value so a long name cannot widen
		// the cell.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dispayWidth-DensityUtils.dp2px(context, 14))/2, (dispayWidth-DensityUtils.dp2px(context, 14))/2);
		hodler.grid_item_img.setLayoutParams(params);
		application.getImageLoader().displayImage(JSONUtils.get(object, "Pic", ""), hodler.grid_item_img, application.getDisplayImageOptions(true));
		hodler.grid_item_title_tv.setMaxWidth((dispayWidth-DensityUtils.dp2px(context, 14))/2);
		hodler.grid_item_title_tv.setText(JSONUtils.get(object, "Name", ""));
		hodler.grid_price_tv.setText("￥"+df.format(JSONUtils.get(object, "Price", 0D)));
		// Sale defaults to 0, so an item without it reads 成交0笔.
		hodler.grid_sales_tv.setText("成交"+String.valueOf(JSONUtils.get(object, "Sale", 0))+"笔");
		return convertView;
	}
	
}
