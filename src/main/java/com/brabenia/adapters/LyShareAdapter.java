/*
 * Shows a fixed grid of eight share targets, pairing each label in strs with the icon at the same
 * index in drawbles. The item count comes from strs, so the two arrays must stay the same length
 * and in the same order. Each cell is a square, one quarter of the screen width less 2dp.
 */
package com.brabenia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.util.DensityUtils;

public class LyShareAdapter extends BaseAdapter {
	
	private String[] strs=new String[]{"微信","朋友圈","QQ","QQ空间","微博","腾讯微博","短信","复制"};
	private Context context;

	private int[] drawbles = new int[]{R.drawable.umeng_socialize_wechat,R.drawable.umeng_socialize_wxcircle,
			R.drawable.umeng_socialize_qq_on,R.drawable.umeng_socialize_qzone_on,R.drawable.umeng_socialize_sina_on,
			R.drawable.umeng_socialize_tx_on,R.drawable.share_duanxin,R.drawable.share_fuzhi};
	private int dispayWidth;
	
	public LyShareAdapter(Context context) {
		this.context=context;
		// The context must be an Activity; the width is read once here and used for every cell.
		dispayWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
	}
	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHodler mh = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item, parent,false);
			mh = new MyHodler();
			
			mh.dialog_item_img  = (ImageView) convertView.findViewById(R.id.dialog_item_img);
			mh.dialog_item_tv  = (TextView) convertView.findViewById(R.id.dialog_item_tv);
			convertView.setTag(mh);
		}else{
			mh = (MyHodler) convertView.getTag();
		}
		// For example, a 1080 px screen at density 3 gives (1080 - 6) / 4 = 268 px per square
		// cell.
		AbsListView.LayoutParams params =new AbsListView.LayoutParams((dispayWidth-DensityUtils.dp2px(context, 2))/4,(dispayWidth-DensityUtils.dp2px(context, 2))/4);
		convertView.setLayoutParams(params);
		// Uses the same index as strs, so the label and the icon in a cell come from the same
		// slot.
		mh.dialog_item_img.setBackgroundResource(drawbles[position]);
		mh.dialog_item_tv.setText(strs[position]);
		return convertView;
	}
	
	
	 
	
	public class MyHodler{
		ImageView dialog_item_img;
		TextView dialog_item_tv;
	}

}
