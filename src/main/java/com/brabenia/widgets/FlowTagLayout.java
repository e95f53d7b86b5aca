/*
 * Builds one child per adapter item whenever the adapter is set or reports a change, then places
 * the children left to right in rows. onMeasure and onLayout apply the same wrap rule to measured
 * sizes plus margins, so the measured height matches the rows laid out. Taps go through
 * onTagClick, which keeps selected positions in a list, mirrors them in each child's selected
 * state and hands a copy to the listener. Selection relies on child index equalling adapter
 * position.
 */
package com.brabenia.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.brabenia.interfaces.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's tag views out in rows, wrapping to a new row when one is full. A tap on a
 * tag selects it: in single mode (1) it replaces the earlier choice, in multiple mode (2) it is
 * added; a tap on a selected tag unselects it. Mode 0 selects nothing.
 */
public class FlowTagLayout extends ViewGroup {
	public static final int FLOW_TAG_CHECKED_NONE = 0;
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;

	private ListAdapter adapter;
	/**
	 * Any value other than the two constants, such as 2, lets several tags stay selected.
	 */
	private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
	private OnTagSelectListener onTagSelectListener;
	/**
	 * Adapter positions in the order they were selected; reloadData clears it, so a data change
	 * drops the selection.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * Both a change and an invalidation rebuild every child from the adapter.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}

		@Override
		public void onInvalidated() {
			reloadData();
		}
	};

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagCheckedMode(int tagCheckMode) {
		this.tagCheckMode = tagCheckMode;
	}

	public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
		this.onTagSelectListener = onTagSelectListener;
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes no longer rebuild this layout.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		reloadData();
	}

	private void reloadData() {
		removeAllViews();
		selected.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Passing null as the recycled view makes the adapter build a new view for each
			// position.
			View child = adapter.getView(i, null, this);
			child.setSelected(false);
			addView(child);
			// Each listener captures its own position, which is also the child's index because
			// children are added in adapter order.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClick(position);
				}
			});
		}
	}

	private void onTagClick(int position) {
		if (tagCheckMode == FLOW_TAG_CHECKED_NONE) {
			return;
		}
		// Boxing matters: remove(Integer) removes that value, while remove(int) would remove by
		// index.
		Integer key = Integer.valueOf(position);
		if (selected.contains(key)) {
			selected.remove(key);
			getChildAt(position).setSelected(false);
		} else {
			if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
				// In single mode the earlier choice is unselected before the new one is added.
				for (Integer old : selected) {
					getChildAt(old).setSelected(false);
				}
				selected.clear();
			}
			selected.add(key);
			getChildAt(position).setSelected(true);
		}
		if (onTagSelectListener != null) {
			// The listener gets a copy, so changing it leaves the layout's own list alone.
			onTagSelectListener.onItemSelect(this, new ArrayList<Integer>(selected));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an unspecified width every child stays on one row.
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test lets a child wider than the row sit alone instead of leaving
			// an empty row. With 200 px available and children 120 and 100 px wide, the second
			// would end at 220, so it starts a new row and the first row's 120 px and height are
			// recorded.
			if (!unbounded && lineWidth + cw > maxWidth && lineWidth > 0) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// The last row is never closed inside the loop, so it is added here, then the padding.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed in this view's own coordinates, so the right limit is its width
		// minus right padding.
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same wrap rule as onMeasure; left above the left padding means the row already holds
			// a child.
			if (left + cw > maxRight && left > getPaddingLeft()) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			// Margins offset the child inside its slot, and the slot width cw includes them.
			child.layout(left + lp.leftMargin, top + lp.topMargin,
					left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
			left += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	/**
	 * Every child needs MarginLayoutParams because onMeasure and onLayout cast to it; these
	 * overrides supply or convert them.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// A false result makes ViewGroup convert the params with
		// generateLayoutParams(LayoutParams) when a child is added.
		return p instanceof MarginLayoutParams;
	}
}
