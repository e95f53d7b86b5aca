/*
 * Keeps a gray round clear mark in the right compound-drawable slot while the field has focus and
 * text. The text watcher and the focus callback both call updateClearMark to recompute this.
 * onTouchEvent empties the field when a finger lifts over the mark, which fires the watcher and
 * hides the mark again.
 */
package com.brabenia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear mark at its right end while it has focus and text; a tap on the
 * mark empties the field.
 */
public class CleanableEditText extends EditText {
	private Drawable clearDrawable;

	public CleanableEditText(Context context) {
		super(context);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ShapeDrawable mark = new ShapeDrawable(new OvalShape());
		mark.getPaint().setColor(Color.GRAY);
		// The mark is 90% of the text size in pixels, so a 40 px font gives a 36 px circle.
		int size = (int) (getTextSize() * 0.9f);
		mark.setIntrinsicWidth(size);
		mark.setIntrinsicHeight(size);
		// Bounds are set here because setCompoundDrawables draws a drawable at its own bounds.
		mark.setBounds(0, 0, size, size);
		clearDrawable = mark;
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearMark();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateClearMark();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearMark();
	}

	private void updateClearMark() {
		// Guards calls that arrive before init has set the mark.
		if (clearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		// Only the right slot (index 2) changes; the other three drawables are passed back as they
		// were.
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable sits between the total right padding and the plain right padding.
		// With width 300, right padding 10, an 18 px mark and no drawable padding, the total is
		// 28, so a lift at x between 272 and 290 clears.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Returning true consumes the lift, so the superclass does not also handle it.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
