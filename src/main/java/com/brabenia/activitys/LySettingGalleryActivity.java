/*
 * Shows the pictures in the shared ImageBitmap.list as full-screen pages in a swipeable pager,
 * opening on the page given by the intent's "ID" extra, and lets the user delete the page in view.
 * The page listener keeps location in step with the selected page. The delete button uses that
 * index to remove the same entry from both the shared list and listViews, so the two lists must
 * stay aligned index by index.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brabenia.adapters.LyGalleryAdapter;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.settingimage.PhotoView;
import com.brabenia.utils.ImageBitmap;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 相册选择图片后预览页面
 * @ClassName:LySettingGalleryActivity 
 * @PackageName:com.brabenia.activitys
 */
public class LySettingGalleryActivity extends CdBaseActivity{
	private CdActionBar actionBar;		//actionbar
	private ViewPagerFixed setting_pager;
	private ArrayList<View> listViews = null;
	private LyGalleryAdapter adapter;
	/**
	 * Index of the page in view; it starts at 0 and only onPageSelected changes it, so it is
	 * always the deletion target.
	 */
	private int location = 0; 
	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_settinggallery);
	}

	@Override
	protected void findViewById() {
		setting_pager = (ViewPagerFixed) findViewById(R.id.setting_pager);
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
	}

	@Override
	protected void initData() {
		//添加图片源
		if(listViews == null){
			listViews = new ArrayList<View>();
		}
		// One PhotoView per shared entry, in the same order, so page i shows ImageBitmap.list item
		// i.
		for(int i = 0 ;i < ImageBitmap.list.size() ;i++){
			PhotoView img = new PhotoView(this);
			img.setBackgroundColor(0xff000000);
			img.setImageBitmap(ImageBitmap.list.get(i).getBitmap());
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			listViews.add(img);
		}
		
		adapter = new LyGalleryAdapter(listViews);
		setting_pager.setAdapter(adapter);
		setting_pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.setting_imge)); 
		// A missing "ID" extra opens the first page.
		int id = getIntent().getIntExtra("ID", 0);
        setting_pager.setOnPageChangeListener(pageChangeListener);
        setting_pager.setCurrentItem(id);        
	}

	@Override
	protected void initActionBar() {
		// The count is the shared list size out of 5, e.g. three chosen pictures give 图片浏览(3/5).
		actionBar.setTitle("图片浏览("+ImageBitmap.list.size()+"/5)");
		actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backView();
			}
		});
		actionBar.setRightIconActionButton(R.drawable.delete_img, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the only picture empties the shared list, sets result code 0 and
				// leaves, since no page would remain.
				if(listViews.size() == 1){
					ImageBitmap.list.remove(location);
					Intent intent = new Intent();
					setResult(0,intent);
					backView();
				}else{
					ImageBitmap.list.remove(location);	
					// Pager children are cleared before the list shrinks, and the adapter is then
					// handed the shortened list.
					setting_pager.removeAllViews();
					listViews.remove(location);
					adapter.updateList(listViews);
					// The title is refreshed, e.g. 4/5 becomes 3/5 after one delete.
					actionBar.setTitle("图片浏览("+ImageBitmap.list.size()+"/5)");
				}
			}
		});
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			location = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
