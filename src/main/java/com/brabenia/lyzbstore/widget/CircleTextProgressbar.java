/*
 * Draws the TextView's text inside a filled circle and an outline, with an arc on top that grows
 * clockwise from the top. start() resets progress and posts a task on the view's own message
 * queue. That task adds 1 per step and redraws, so the ring is full after about 100 steps of
 * timeMillis / 100 ms each. stop() removes the task.
 */
package com.brabenia.lyzbstore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆形倒计时文本: a round text button (e.g. "跳过") ringed by a progress arc that fills
 * from 0 to 100 over the set time after start().
 */
public class CircleTextProgressbar extends TextView {

    /**
     * 进度类型: COUNT fills the ring from 0 to 100.
     */
    public enum ProgressType {
        COUNT
    }

    private int outLineColor = Color.BLACK;
    private int inCircleColor = Color.TRANSPARENT;
    private int progressColor = Color.BLUE;
    private int progressLineWidth = 8;
    private ProgressType progressType = ProgressType.COUNT;
    /**
     * With this default of 3000 ms, each step waits 30 ms.
     */
    private long timeMillis = 3000;
    private int progress = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final Rect bounds = new Rect();

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    /**
     * 倒计时时长 (ms): the time the ring takes to fill.
     */
    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    /**
     * Starts the ring from empty.
     */
    public void start() {
        stop();
        progress = 0;
        post(progressChangeTask);
    }

    public void stop() {
        removeCallbacks(progressChangeTask);
    }

    private final Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copy of this task, so only one chain of steps stays alive.
            removeCallbacks(this);
            if (progressType == ProgressType.COUNT) {
                progress += 1;
            }
            // Steps 1 to 100 redraw and schedule the next step. The step that reaches 101 only
            // clamps progress back to 100 and posts nothing, which ends the chain with the ring
            // full.
            if (progress >= 0 && progress <= 100) {
                invalidate();
                postDelayed(progressChangeTask, timeMillis / 100);
            } else {
                progress = Math.max(0, Math.min(progress, 100));
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(bounds);
        // The ring uses the smaller side, so on a non-square view it sits centred along the longer
        // one.
        int size = Math.min(bounds.width(), bounds.height());
        float outerRadius = size / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();

        // 内圆
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(inCircleColor);
        // The fill stops at the inner edge of the ring, one line width in from the edge of the
        // square.
        canvas.drawCircle(cx, cy, outerRadius - progressLineWidth, mPaint);

        // 外边线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressLineWidth);
        mPaint.setColor(outLineColor);
        // A stroke is centred on its path, so moving half a line width inward keeps the whole
        // outline inside the view.
        canvas.drawCircle(cx, cy, outerRadius - progressLineWidth / 2f, mPaint);

        // 文字
        super.onDraw(canvas);

        // 进度
        mPaint.setColor(progressColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        float half = progressLineWidth / 2f;
        mArcRect.set(cx - outerRadius + half, cy - outerRadius + half,
                cx + outerRadius - half, cy + outerRadius - half);
        // The sweep is 360 * progress / 100 degrees, starting at -90, which is the top. For
        // example, progress 25 draws a quarter ring ending at three o'clock.
        canvas.drawArc(mArcRect, -90, 360 * progress / 100f, false, mPaint);
    }
}
