/*
 * Watches vertical drags over its content child and turns a long enough pull into a request. At
 * the content's top, a downward pull shows the header tip; at its bottom, an upward pull shows the
 * footer tip. Releasing past 60 dp sets the tip's busy text and calls the matching listener. The
 * view then ignores touches until the owner calls the matching complete method, so only one
 * request runs at a time.
 */
package com.brabenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical container around one list, grid or scroll view. Pulling down while the content is at
 * its top asks the header listener to refresh; pulling up at its bottom asks the footer listener
 * to load more. The owner calls onHeaderRefreshComplete / onFooterRefreshComplete when done.
 */
public class LyPullRefreshView extends LinearLayout {

    /**
     * Values of pullState; 0 means this gesture has not been claimed as a pull.
     */
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView headerView;
    private TextView footerView;
    private View contentView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private float lastY;
    private float downY;
    private int pullState;
    private int touchSlop;
    private int refreshDistance;

    public LyPullRefreshView(Context context) {
        super(context);
        init();
    }

    public LyPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 120 px at density 2, is how far a pull must reach to trigger.
        refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = makeTip("下拉刷新");
        footerView = makeTip("上拉加载更多");
        // Added at index 0 during construction, before any XML children exist, so it stays first.
        addView(headerView, 0);
    }

    private TextView makeTip(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);
        tv.setVisibility(View.GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Appended after the inflated children, giving the order header, content, footer. The
        // content is the first child that is neither tip.
        addView(footerView);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                contentView = child;
                break;
            }
        }
    }

    private boolean contentAtTop() {
        if (contentView instanceof AbsListView) {
            AbsListView list = (AbsListView) contentView;
            // An empty list counts as being at its top, and below at its bottom, so either pull
            // works on it.
            if (list.getChildCount() == 0) {
                return true;
            }
            // At the top only when position 0 is shown and its top edge is not tucked under the
            // top padding.
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        if (contentView instanceof ScrollView) {
            return contentView.getScrollY() == 0;
        }
        // Any other content type is treated as being at its top, and contentAtBottom does the same
        // for its bottom.
        return true;
    }

    private boolean contentAtBottom() {
        if (contentView instanceof AbsListView) {
            AbsListView list = (AbsListView) contentView;
            int count = list.getChildCount();
            if (count == 0) {
                return true;
            }
            return list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom() <= list
                            .getHeight() - list.getPaddingBottom();
        }
        if (contentView instanceof ScrollView) {
            ScrollView sv = (ScrollView) contentView;
            View child = sv.getChildAt(0);
            // A ScrollView without a child counts as at its bottom. Otherwise, scroll offset plus
            // visible height must reach the child's height.
            return child == null
                    || sv.getScrollY() + sv.getHeight() >= child.getHeight();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a request runs, touches pass straight to the content and no new pull can start.
        if (headerRefreshing || footerRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = ev.getY();
            pullState = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            // A downward move claims the gesture only when a header listener is set and the
            // content is at its top. Once claimed, the later events of the gesture go to
            // onTouchEvent.
            if (dy > touchSlop && headerListener != null && contentAtTop()) {
                pullState = PULL_DOWN;
                return true;
            }
            if (dy < -touchSlop && footerListener != null && contentAtBottom()) {
                pullState = PULL_UP;
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerRefreshing || footerRefreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = event.getY();
            // Taking a down that no child took keeps the gesture here. pullState stays 0 then, so
            // on release such a gesture only hides the tips.
            return true;
        case MotionEvent.ACTION_MOVE:
            lastY = event.getY();
            float dy = lastY - downY;
            if (pullState == PULL_DOWN) {
                headerView.setVisibility(View.VISIBLE);
                // Only the text follows the distance; the tip switches to its release text once dy
                // reaches refreshDistance.
                headerView.setText(dy >= refreshDistance ? "松开刷新" : "下拉刷新");
            } else if (pullState == PULL_UP) {
                footerView.setVisibility(View.VISIBLE);
                footerView.setText(-dy >= refreshDistance ? "松开加载" : "上拉加载更多");
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so a cancelled pull that had gone far enough still
            // triggers.
            float total = event.getY() - downY;
            if (pullState == PULL_DOWN && total >= refreshDistance) {
                headerRefreshing();
            } else if (pullState == PULL_UP && -total >= refreshDistance) {
                footerRefreshing();
            } else {
                headerView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
            // Reset so the next gesture must be claimed again by onInterceptTouchEvent.
            pullState = 0;
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void headerRefreshing() {
        headerRefreshing = true;
        headerView.setVisibility(View.VISIBLE);
        headerView.setText("正在刷新...");
        if (headerListener != null) {
            // Called synchronously from the touch event; touches stay blocked until
            // onHeaderRefreshComplete.
            headerListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footerRefreshing = true;
        footerView.setVisibility(View.VISIBLE);
        footerView.setText("正在加载...");
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        // Clears the flag that blocks touches and hides the header. With no refresh running, it
        // only hides the header.
        headerRefreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void onFooterRefreshComplete() {
        // Same for the footer: unblocks touches and hides the tip.
        footerRefreshing = false;
        footerView.setVisibility(View.GONE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public interface OnHeaderRefreshListener {
        public void onHeaderRefresh(LyPullRefreshView view);
    }

    public interface OnFooterRefreshListener {
        public void onFooterRefresh(LyPullRefreshView view);
    }
}
