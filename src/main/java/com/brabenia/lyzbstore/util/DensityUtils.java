/*
 * Converts between dp and px with the display density, rounding to the nearest whole value.
 */
package com.brabenia.lyzbstore.util;

import android.content.Context;

/**
 * Converts between dp and px with the screen's density.
 */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // At density 2.75, 10 dp gives 27.5 + 0.5, which the cast turns into 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
