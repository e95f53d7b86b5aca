/*
 * Binds JSON items to two-column grid cells, each with a square image, the Name, a SellingPoint
 * subtitle and a ￥ price. The screen width comes from the Activity context at construction and is
 * kept for sizing. getView inflates the cell layout once per new view, keeps its four children in
 * a tagged holder, and rebinds every field on each call so a recycled cell never shows stale data.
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
 * 抢险推荐适配器
 */
public class LyHomeQiangXianAdapter extends CdBaseAdapter<JSONObject>  
{

	/**
	 * The screen width in pixels, read once from the Activity's default display.
	 */
	private int dispayWidth;
	public LyHomeQiangXianAdapter(Context context,	ArrayList<JSONObject> list)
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyHodler mh ;
		if(convertView == null){
			convertView = initConvertView(R.layout.gridview_home_qiangxian_item);
			mh = new MyHodler();
			mh.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
			mh.grid_price_tv = (TextView) convertView.findViewById(R.id.grid_price_tv);
			mh.grid_srecond_title_tv = (TextView) convertView.findViewById(R.id.grid_srecond_title_tv);
			mh.grid_title_tv = (TextView) convertView.findViewById(R.id.grid_title_tv);
			
			convertView.setTag(mh);
		}else{
			mh = (MyHodler) convertView.getTag();
		}
		// The square's side is (width - 23dp)/2. For example, at 1080px with 23dp converting to
		// 69px, the side is (1080-69)/2 = 505px, because integer division drops the half pixel.
		// The params are rebuilt on every call, including for recycled views.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dispayWidth-DensityUtils.dp2px(context, 23))/2, (dispayWidth-DensityUtils.dp2px(context, 23))/2);
		mh.grid_item_img.setLayoutParams(params);
		JSONObject object = list.get(position);
		application.getImageLoader().displayImage(JSONUtils.get(object, "PicPath", ""), mh.grid_item_img, application.getDisplayImageOptions(true));
		mh.grid_title_tv.setText(JSONUtils.get(object, "Name", ""));
		mh.grid_srecond_title_tv.setText(JSONUtils.get(object, "SellingPoint", ""));
		// A missing Price defaults to 0 and is shown as ￥0.00.
		mh.grid_price_tv.setText("￥"+df.format(JSONUtils.get(object, "Price", 0D)));
		return convertView;
	}

}
