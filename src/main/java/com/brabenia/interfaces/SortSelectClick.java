/*
 * Callback passing the clicked view, its list position and a number.
 */
package com.brabenia.interfaces;

import android.view.View;

/**
 * 功能描述：列表点击选中
 */
public interface SortSelectClick {
	public void onSelectClick(View v, int position, int num);
}
