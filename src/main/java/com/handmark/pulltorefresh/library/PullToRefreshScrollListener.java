/*
 * Single-method callback that receives a view along with a MotionEvent.
 */
package com.handmark.pulltorefresh.library;

import android.view.MotionEvent;
import android.view.View;

public interface PullToRefreshScrollListener {
    public void onTouchListener(View view, MotionEvent event);
}
