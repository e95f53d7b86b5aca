/*
 * Binds JSON items to three-per-row cells, each with a square image, the Name, a SellingPoint
 * subtitle and a ￥ price. Like the two-column grids, it reads the screen width from the Activity
 * context once in the constructor, reuses inflated rows through a tagged holder, and rebinds every
 * field on each getView call.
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

/**
 * 限时抢购适配器
 */
public class LyHomeXianShiAdapter extends CdBaseAdapter<JSONObject>
{
	/**
	 * The screen width in pixels, read once from the Activity's default display.
	 */
	private int dispayWidth;
	public LyHomeXianShiAdapter(Context context, ArrayList<JSONObject> list)
	{
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        dispayWidth = dm.widthPixels;
	}
	
	public class MyHodler {
		/**
		 * 图片
		 */
		ImageView grid_item_img;
		/**
		 * 标题
		 */
		TextView grid_title_tv;
		/**
		 * 副标题
		 */
		TextView grid_srecond_title_tv;
		/**
		 * 价格
		 */
		TextView grid_price_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHodler mh;
		if(convertView == null){
			convertView = initConvertView(R.layout.listview_home_xianshi_item);
			mh = new MyHodler();
			mh.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
			mh.grid_price_tv = (TextView) convertView.findViewById(R.id.grid_price_tv);
			mh.grid_srecond_title_tv = (TextView) convertView.findViewById(R.id.grid_srecond_title_tv);
			mh.grid_title_tv = (TextView) convertView.findViewById(R.id.grid_title_tv);
			convertView.setTag(mh);
		}else{
			mh = (MyHodler) convertView.getTag();
		}
		// Three squares share the width after 32dp of spacing. For example, at 1080px with 32dp
		// converting to 96px, each side is (1080-96)/3 = 328px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dispayWidth-DensityUtils.dp2px(context, 32))/3, (dispayWidth-DensityUtils.dp2px(context, 32))/3);
		mh.grid_item_img.setLayoutParams(params);
		JSONObject object = list.get(position);
		// Unlike the two-column grids, the image options here are requested with false rather than
		// true.
		application.getImageLoader().displayImage(JSONUtils.get(object, "PicPath", ""), mh.grid_item_img, application.getDisplayImageOptions(false));
		mh.grid_title_tv.setText(JSONUtils.get(object, "Name", ""));
		mh.grid_srecond_title_tv.setText(JSONUtils.get(object, "SellingPoint", ""));
		mh.grid_price_tv.setText("￥"+df.format(JSONUtils.get(object, "Price", 0D)));
		return convertView;
	}

}
