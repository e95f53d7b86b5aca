/*
 * Reads the display's width in pixels from the context's resource display metrics.
 */
package com.brabenia.lyzbstore.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class Metrics {

    /**
     * 屏幕宽度 (px)
     */
    public static int getDispayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
