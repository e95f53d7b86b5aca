/*
 * A ListView that wraps the adapter's rows with a header row (tip and time) and a footer row
 * (load-more text), and reports two requests through one listener. A downward drag while position
 * 0 is visible shows the header, and release past 60 dp calls onRefresh. A long upward drag at the
 * last position, a footer tap, or the list coming to rest there calls onLoadMore. The flags
 * refreshing and loading stop each request from starting again until stopRefresh or stopLoadMore.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-down refresh and load-more: pulling down at the top calls onRefresh, pulling up
 * at the end (or tapping the footer, or scrolling to it) calls onLoadMore. The owner ends them
 * with stopRefresh / stopLoadMore.
 */
public class LySwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

    private TextView headerTip;
    private TextView headerTime;
    private LinearLayout headerView;
    private TextView footerView;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    /**
     * -1 marks that no down has been recorded for the current gesture.
     */
    private float downY = -1;
    private int touchSlop;
    private int refreshDistance;

    public LySwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public LySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LySwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerTip = new TextView(context);
        headerTip.setText("下拉刷新");
        headerTime = new TextView(context);
        headerView.addView(headerTip);
        headerView.addView(headerTime);
        headerView.setVisibility(View.GONE);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 20, 0, 20);
        footerView.setText("查看更多");
        // A footer tap is one way to start loading; the guards in startLoadMore still apply.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The call goes through super so the list reports its own scroll states to this view.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Header and footer must be in place before the adapter is set.
        if (getHeaderViewsCount() == 0) {
            // Added only when the list has no header yet. Header and footer are passed as not
            // selectable, so they never come back as item clicks.
            addHeaderView(headerView, null, false);
        }
        if (!footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        // Footer visibility follows pullLoadEnable, which stays false until
        // setPullLoadEnable(true).
        footerView.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            headerView.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            // Disabling also drops a load in progress, so re-enabling lets startLoadMore run
            // again.
            loading = false;
        }
        footerView.setText("查看更多");
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerTip.setText("下拉刷新");
        headerView.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loading = false;
        // The footer stays visible; only its text returns to the idle one.
        footerView.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        headerView.setVisibility(View.VISIBLE);
        headerTip.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // No load starts while a refresh is running.
        if (loading || !pullLoadEnable || refreshing) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // When this view saw no down, the first move becomes the start point.
            if (downY < 0) {
                downY = ev.getY();
            }
            float dy = ev.getY() - downY;
            // Position 0 is the header row, so the tip appears only when the list is scrolled to
            // its start.
            if (pullRefreshEnable && !refreshing && dy > touchSlop
                    && getFirstVisiblePosition() == 0) {
                headerView.setVisibility(View.VISIBLE);
                headerTip.setText(dy >= refreshDistance ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // With density 2 the distance is 120 px. Releasing 150 px below the down point at the
            // top starts a refresh. Releasing 150 px above it, with the last position (the footer
            // row) visible, starts a load.
            float total = downY < 0 ? 0 : ev.getY() - downY;
            // Reset so the next gesture's first event sets its own start point.
            downY = -1;
            if (getFirstVisiblePosition() == 0 && total >= refreshDistance) {
                startRefresh();
            } else if (!refreshing) {
                headerView.setVisibility(View.GONE);
                if (-total >= refreshDistance
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }
            break;
        }
        // Every event still reaches ListView, so scrolling and clicks work as usual alongside
        // these checks.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This also starts a load whenever scrolling stops with the footer row visible, with no
        // pull at all.
        if (scrollState == SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
