/*
 * Binds a list of image entities into a four-column grid of square cells; each cell shows a
 * thumbnail and a toggle marking whether the entity is in the shared selectedDataList. Cell size
 * is worked out from the screen width read once in the constructor. Thumbnails load through
 * BitmapCache, and the cell's ImageView is tagged with the image path so the shared callback sets
 * a bitmap only on a view that still shows that path. Toggle clicks go to the registered
 * OnItemClickListener with the position and the cell's choose button. The adapter never edits
 * selectedDataList itself, so the caller must update it and refresh the grid.
 */
package com.brabenia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.entitys.LySettingImageEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.settingimage.BitmapCache;
import com.brabenia.lyzbstore.util.DensityUtils;

import java.util.ArrayList;

/**
 * 照片选择 adapter
 */
public class LySettingPhotoGirdViewAdapter extends CdBaseAdapter<LySettingImageEntity>{
	
	/**
	 * Held by reference; getView tests membership with contains(), so entity equality decides
	 * which cells show as checked.
	 */
	private ArrayList<LySettingImageEntity> selectedDataList;	
	/**
	 * Read once at construction, so later changes to the display width are not picked up.
	 */
	private int dispayWidth;
	private OnItemClickListener mOnItemClickListener;
	
	private String TAG = "LySettingPhotoGirdViewAdapter";
	
	public LySettingPhotoGirdViewAdapter(Context context,ArrayList<LySettingImageEntity> listSettingImageEntity,
			ArrayList<LySettingImageEntity> selectedDataList) {
		super(context, listSettingImageEntity);
		
		this.selectedDataList = selectedDataList;
	
		// Each adapter gets its own cache instance, used by every cell for thumbnail loading.
		cache = new BitmapCache();
		
		//获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();   
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		dispayWidth = dm.widthPixels;
	}
	
	public class MyHolder{
	
		private ImageView image_view;//控件
		private ToggleButton toggle_button;//控件
		private Button choosedbt; 
		private RelativeLayout toggle;//控件 RelativeLayout
	}

	BitmapCache cache;
	/**
	 * One callback is shared by all cells, so it must check which path a recycled ImageView
	 * currently expects before setting the bitmap.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {

			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The first extra parameter is compared with the tag set in getView; a mismatch
				// means the view was reused for another item while loading, so the bitmap is
				// dropped.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyHolder mh = null;
		
		if(convertView == null){
			mh = new MyHolder();
			convertView = initConvertView(R.layout.gridview_camera_select_imageview);
			
			mh.image_view  = (ImageView) convertView.findViewById(R.id.image_view);//控件
			mh.toggle_button  = (ToggleButton) convertView.findViewById(R.id.toggle_button);//控件
			mh.choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
			mh.toggle = (RelativeLayout) convertView.findViewById(R.id.toggle);

			convertView.setTag(mh);
		}else{
			mh = (MyHolder) convertView.getTag();
		}
		
		
		// The screen width minus 25dp of spacing is split into four square columns; for example, a
		// 1080 px screen at density 3 gives (1080 - 75) / 4 = 251 px per side.
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams((dispayWidth - DensityUtils.dp2px(context, 25))/4, (dispayWidth - DensityUtils.dp2px(context, 25))/4);
		mh.image_view.setLayoutParams(params);
		mh.toggle.setLayoutParams(params);
		
		String imagePath = "";
		
		//适配器数据不足时，使用默认占位图
		if (list != null && list.size() > position) {
			imagePath = list.get(position).imagePath;
		} else {
			imagePath = "camera_default";
		}
		
		// Any path containing this text, not only an exact match, shows the no-pictures drawable
		// instead of loading.
		if (imagePath.contains("camera_default")) {
			mh.image_view.setImageResource(R.drawable.plugin_camera_no_pictures);
		} else {
			//使用缓存  效率高
			LySettingImageEntity imageItem = list.get(position);
			//界面stop时，会清空所有的View，但OnScroll依然能激活回调函数
			//因此需要,在ImageView绑定Bitmap的源对象。两个地方都判断：
			//从缓存获取图片失败需要执行回调callback；获取图片成功时确要验证Tag
			mh.image_view.setTag(imageItem.imagePath);
			cache.displayBmp(mh.image_view, imageItem.thumbnailPath, imageItem.imagePath, callback);
		}
		
		// Tags are reset on every bind because recycled views still carry the position of their
		// previous item.
		mh.toggle_button.setTag(position);//设置tag
		mh.choosedbt.setTag(position);
		// A new listener is created each bind so that it captures this cell's choose button.
		mh.toggle_button.setOnClickListener(new ToggleClickListener(mh.choosedbt));

		// The checked state and button visibility are always reset from the list, because a
		// recycled toggle keeps its old state.
		if (selectedDataList.contains(list.get(position))) {
			mh.toggle_button.setChecked(true);
			mh.choosedbt.setVisibility(View.VISIBLE);
		} else {
			mh.toggle_button.setChecked(false);
			mh.choosedbt.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * isChecked carries the toggle's state after the click, since ToggleButton flips itself before
	 * calling its click listener.
	 */
	public interface OnItemClickListener {
		public void onItemClick(ToggleButton view, int position, boolean isChecked,Button chooseBt);
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}
	
	private class ToggleClickListener implements View.OnClickListener{
		
		Button chooseBt;
		
		public ToggleClickListener(Button choosebt) {
			
			this.chooseBt = choosebt;
		}
		
		@Override
		public void onClick(View view) {
			
			if (view instanceof ToggleButton) {
				ToggleButton v = (ToggleButton) view;
				// The position comes from the tag set in getView, and is checked against
				// list.size() before it is passed on.
				int position = (Integer) v.getTag();//这里获取tag
				if (list != null && mOnItemClickListener != null
						&& position < list.size()) {
					mOnItemClickListener.onItemClick(v, position, v.isChecked(),chooseBt);
				}
			}				
		}
	}
}
