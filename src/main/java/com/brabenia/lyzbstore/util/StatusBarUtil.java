package com.brabenia.lyzbstore.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.brabenia.lyzbstore.R;

/**
 * 状态栏: colours the status bar of the activity it is built for.
 */
public class StatusBarUtil {
    private Activity activity;

    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置状态栏颜色 (API 21 and later; older systems keep their own colour)
     */
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.red));
        }
    }
}
