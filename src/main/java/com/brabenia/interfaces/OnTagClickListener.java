/*
 * Reports a click on the tag at a given FlowTagLayout position.
 */
package com.brabenia.interfaces;

import android.view.View;

import com.brabenia.widgets.FlowTagLayout;

public interface OnTagClickListener {
	public void onItemClick(FlowTagLayout parent, View view, int position);
}
