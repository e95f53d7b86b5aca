/*
 * Draws a grey track circle, a red arc for progress / max starting at the top, and the white
 * percentage text in the middle. The setters and onDraw share the object's lock, and the setters
 * use postInvalidate. Progress and max can therefore change from another thread, and each draw
 * sees one matching pair.
 */
package com.brabenia.lyzbstore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brabenia.lyzbstore.R;

/**
 * 圆形进度条: a ring filled to progress / max, with the percentage in the middle.
 * setProgress and setMax may be called from a worker thread.
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private float roundWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring's stroke width: six dp converted to pixels.
        roundWidth = 6 * getResources().getDisplayMetrics().density;
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is laid out in the top-left square with side min(width, height), using the
        // same value for x and y.
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        float radius = centre - roundWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(getResources().getColor(R.color.gray_background));
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setColor(getResources().getColor(R.color.red));
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        // Counting in long keeps 100 * progress from overflowing, and max 0 shows 0%. For example,
        // progress 30 of max 120 gives 25%.
        int percent = max == 0 ? 0 : (int) (100L * progress / max);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(radius / 2);
        String text = percent + "%";
        canvas.drawText(text, centre - paint.measureText(text) / 2, centre + paint.getTextSize() / 3, paint);
    }
}
