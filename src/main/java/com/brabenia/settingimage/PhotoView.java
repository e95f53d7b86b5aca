/*
 * Shows one image fitted to the view, and a two-finger pinch scales the whole view between 1x and
 * 3x.
 */
package com.brabenia.settingimage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the screen and can be zoomed with two fingers (1x to 3x).
 */
public class PhotoView extends ImageView {
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The running scale is multiplied by this step's factor and clamped, e.g. 2.5 ×
				// 1.5 = 3.75 becomes 3.
				scale = Math.max(1f, Math.min(3f, scale * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}
