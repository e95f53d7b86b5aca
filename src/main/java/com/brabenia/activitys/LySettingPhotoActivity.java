/*
 * Lists every image from all album buckets in a grid and lets the user pick up to five, recording
 * picks directly in the shared ImageBitmap.list that the gallery screen also reads and edits.
 * Preview opens LySettingGalleryActivity over that same list, and onResume refreshes the grid and
 * counter because that screen can delete entries. The 完成 counter is rewritten after each change to
 * the list.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brabenia.adapters.LySettingPhotoGirdViewAdapter;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.entitys.LySettingImageEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.settingimage.AlbumHelper;
import com.brabenia.settingimage.ImageBucket;
import com.brabenia.utils.ImageBitmap;
import com.brabenia.widgets.CdActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择图片界面
 */
public class LySettingPhotoActivity extends CdBaseActivity {

	private CdActionBar actionBar;
	private AlbumHelper helper;
	private GridView myGrid;
	/**
	 * Placeholder image decoded in initData and exposed statically; onDestroy sets it back to
	 * null.
	 */
	public static Bitmap bitmap = null;
	private LySettingPhotoGirdViewAdapter adapter;
	private TextView yulan_tv,wancheng_tv,no_photo_tv;
	/**
	 * Buckets from the last initData call, shared statically.
	 */
	public static List<ImageBucket> contentList;
	private ArrayList<LySettingImageEntity> dataList;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_settingphoto);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		myGrid = (GridView) findViewById(R.id.myGrid);
		yulan_tv = (TextView) findViewById(R.id.yulan_tv);
		wancheng_tv = (TextView) findViewById(R.id.wancheng_tv);
		no_photo_tv = (TextView) findViewById(R.id.no_photo_tv);
	}

	@Override
	protected void initData() {
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<LySettingImageEntity>();
		// Flattens all buckets into one list so a grid position maps directly to a dataList entry.
		for(int i = 0 ;i< contentList.size();i++){
			dataList.addAll(contentList.get(i).imageList);
		}
		// The cast needs ImageBitmap.list to be an ArrayList at runtime, otherwise a
		// ClassCastException is thrown here.
		adapter = new LySettingPhotoGirdViewAdapter(this, dataList,(ArrayList<LySettingImageEntity>)ImageBitmap.list);
		myGrid.setAdapter(adapter);
		//照片列表数据是否为空
		if(dataList.size() == 0){
			no_photo_tv.setVisibility(View.VISIBLE);
			myGrid.setVisibility(View.GONE);
		}else{
			no_photo_tv.setVisibility(View.GONE);
			myGrid.setVisibility(View.VISIBLE);
		}
		wancheng_tv.setText("完成("+ImageBitmap.list.size()+"/5)");
		adapter.setOnItemClickListener(new LySettingPhotoGirdViewAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked,Button chooseBt) {
				// At five the tap is never taken as a new pick: an image already chosen is removed
				// instead, so tapping a chosen one leaves 4/5, while tapping a new one shows the
				// toast and stays at 5/5.
				if (ImageBitmap.list.size() >= 5) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!removeOneData(dataList.get(position))) {
						showToast("超出可选图片张数");
					}
				} else if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					ImageBitmap.list.add(dataList.get(position));
					wancheng_tv.setText("完成("+ImageBitmap.list.size()+"/5)");
				} else {
					ImageBitmap.list.remove(dataList.get(position));
					chooseBt.setVisibility(View.GONE);
					wancheng_tv.setText("完成("+ImageBitmap.list.size()+"/5)");
				}
			
			}
		});
		yulan_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preview needs at least one chosen image.
				if(ImageBitmap.list.size() == 0){
					showToast("您还未选择上传图片");
				}else{
					Intent intent = new Intent(LySettingPhotoActivity.this,LySettingGalleryActivity.class);
					startActivity(intent);
				}
				
			}
		});
		wancheng_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backView();
			}
		});
		
		
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("相册浏览");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						backView();
					}
				});
		actionBar.hideRightActionButton();
	}

	/**
	 * Returns true only when the item was in the shared list and has been removed, updating the
	 * counter; false leaves everything untouched.
	 */
	private boolean removeOneData(LySettingImageEntity imageItem) {
		if (ImageBitmap.list.contains(imageItem)) {
			ImageBitmap.list.remove(imageItem);
			wancheng_tv.setText("完成("+ImageBitmap.list.size()+"/5)");
			return true;
		}
		return false;

	}
    @Override
    protected void onResume() {
     
        super.onResume();
        // Reflects deletions made in the gallery screen, which edits the same shared list.
        adapter.notifyDataSetChanged();
        wancheng_tv.setText("完成("+ImageBitmap.list.size()+"/5)");
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	bitmap = null;
    }
	
}
