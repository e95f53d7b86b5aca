/*
 * A LinearLayout that can be checked, for example by a list in choice mode, and restyles its
 * children by position. Child 0 is an indicator shown only when checked, child 1 must be a
 * TextView whose color changes, and child 2 is a line whose background changes. It has only the
 * constructor with attributes, so it is built from XML.
 */
package com.brabenia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

public class LyCheckableLinearLayout extends LinearLayout implements Checkable {

	public LyCheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The only state kept; the colors and visibility are applied again from it on each setChecked
	 * call.
	 */
	private boolean mChecked;

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		View lineView = getChildAt(2);
		setBackgroundColor(checked? getResources().getColor(R.color.white):getResources().getColor(R.color.background));
		lineView.setBackgroundColor(checked?getResources().getColor(R.color.background):getResources().getColor(R.color.table_background));
		View color = getChildAt(0);
		color.setVisibility(checked?VISIBLE:INVISIBLE);
		TextView textView = (TextView) getChildAt(1);
		textView.setTextColor(checked?getResources().getColor(R.color.sort_text):getResources().getColor(R.color.black));
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

}
