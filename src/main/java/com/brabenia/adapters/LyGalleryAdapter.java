package com.brabenia.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the picture preview, one view per picture.
 */
public class LyGalleryAdapter extends PagerAdapter {
	private ArrayList<View> listViews;

	public LyGalleryAdapter(ArrayList<View> listViews) {
		this.listViews = listViews;
	}

	public void updateList(ArrayList<View> listViews) {
		this.listViews = listViews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listViews == null ? 0 : listViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
