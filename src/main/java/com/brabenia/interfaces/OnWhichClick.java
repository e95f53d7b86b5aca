package com.brabenia.interfaces;

import android.view.View;

/**
 * 功能描述：多个控件对象的Click处理
 */
public interface OnWhichClick {
	/** 处理控件Click */
	public void onWhichButtonClickListener(View view, int viewNum, int position);
}
