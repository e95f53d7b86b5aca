/*
 * Log tag and a flag, read once at class load, for verbose slide logging.
 */
package com.brabenia.lyzbstore.widget;

import android.util.Log;

public class SlideDebug {
	public static final String TAG = "slide";
	public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);
}
