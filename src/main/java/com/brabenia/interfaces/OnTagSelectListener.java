/*
 * Reports the list of selected tag positions in a FlowTagLayout.
 */
package com.brabenia.interfaces;

import com.brabenia.widgets.FlowTagLayout;

import java.util.List;

public interface OnTagSelectListener {
	public void onItemSelect(FlowTagLayout parent, List<Integer> selectList);
}
