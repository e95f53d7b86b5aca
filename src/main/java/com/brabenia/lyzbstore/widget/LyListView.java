/*
 * Measures the list with an effectively unlimited height, so it takes the full height of all its
 * rows instead of scrolling on its own.
 */
package com.brabenia.lyzbstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows, for use inside a scrolling parent.
 */
public class LyListView extends ListView {

    public LyListView(Context context) {
        super(context);
    }

    public LyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; AT_MOST lets the list grow up to that size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
