/*
 * A single-row AdapterView. On setAdapter and on every data change it drops its children and asks
 * the adapter for a new view per position, with no recycling. Children sit end to end from the
 * left, shifted left by scrollX. A horizontal drag changes scrollX and requests a new layout. A
 * touch that never becomes a drag is matched by x to a child and reported through
 * performItemClick.
 */
package com.brabenia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out in one row and scrolls them sideways. A tap on an item reaches the
 * OnItemClickListener. Every item is built once per data change (short lists only).
 */
public class LyHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left, kept between 0 and contentWidth minus the view width.
     */
    private int scrollX;
    /**
     * Sum of the children's measured widths, set in onLayout and read when a drag clamps scrollX.
     */
    private int contentWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private int touchSlop;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public LyHorizontalListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The observer is registered on the adapter, so notifyDataSetChanged rebuilds the row.
        adapter.registerDataSetObserver(observer);
        scrollX = 0;
        rebuild();
    }

    private void rebuild() {
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // A child without layout params gets its natural width and the full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
            }
            // No layout is requested per child; the single requestLayout after the loop measures
            // and places them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured unconstrained in both directions and takes its own natural
            // size.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the exact size when the parent fixes it, otherwise the tallest child. Width
        // always comes from the parent spec.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
                .getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // Example: children 100, 120 and 80 wide with scrollX 50 get lefts -50, 50 and 170,
            // and contentWidth becomes 300.
            child.layout(x - scrollX, 0, x - scrollX + w, child.getMeasuredHeight());
            x += w;
        }
        contentWidth = x;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // The stream is taken only after the finger passes the touch slop, so children still
            // get taps; from then on the moves reach onTouchEvent.
            if (Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                int max = Math.max(0, contentWidth - getWidth());
                // A finger moving left by d pixels raises scrollX by d. Example: contentWidth 300
                // and width 250 give max 50, so scrollX 40 plus a 20 px move clamps to 50.
                scrollX = (int) Math.max(0, Math.min(max, scrollX + lastX - ev.getX()));
                requestLayout();
            }
            lastX = ev.getX();
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                // Reached only when the finger never passed the slop, so the touch counts as an
                // item click.
                performClickAt(ev.getX(), ev.getY());
            }
            dragging = false;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void performClickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds already include the scroll shift, so x matches the item under the
            // finger; y is not checked.
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
