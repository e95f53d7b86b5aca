package com.brabenia.swipeListview;

import android.content.Context;

/**
 * The swipe menu of one list item, handed to SwipeMenuCreator to be filled.
 */
public class SwipeMenu {
	private final Context context;
	private int viewType;

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
