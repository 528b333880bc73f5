/*
 * Draws a round progress ring: a grey full circle as the track, and a yellow arc that starts at
 * twelve o'clock and covers progress/max of a turn. The stroke width scales with the view's width.
 * onSizeChanged precomputes the arc bounds that onDraw uses, and setProgress redraws and notifies
 * an optional listener.
 */
package com.quavotor.alarmmon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    private static final int START_ANGLE = -90;

    private Paint mPaint;
    private RectF mProgressDegreeBounds = new RectF();
    private int mProgress = 0;
    private int mMax = 100;

    private OnChangeDegreeListener mOnChangeDegreeListener;

    public interface OnChangeDegreeListener {
        void OnChangeDegree(float degree, boolean formUser);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(false);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int strokeSize;

        // Draw background arc
        mPaint.setColor(0xFFCACAC8);

        // The stroke is 27/252 of the width, so a 252 px view gets a 27 px stroke.
        strokeSize = getWidth() * 27 / 252;

        mPaint.setStrokeWidth(strokeSize);
        // The radius is inset by half the stroke so the ring stays inside the view: 252 px gives
        // 126 - 13 = 113.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - strokeSize / 2, mPaint);

        // Draw Progress arc
        mPaint.setColor(0xFFFFE21A);
        // The arithmetic is integer before the float conversion: progress 25 of max 100 gives 90
        // degrees. A max of 0 makes this division throw, and values above max are clamped to a
        // full circle on the next line.
        float degree = mProgress * 360 / mMax;
        if(degree > 360) degree = 360;
        canvas.drawArc(mProgressDegreeBounds, START_ANGLE, degree, false, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the same half-stroke inset as the circle drawn in onDraw, so the arc lies over the
        // track.
        int strokeSize = w * 27 / 252 / 2;
        mProgressDegreeBounds.set(strokeSize, strokeSize, w - strokeSize - 1, h - strokeSize - 1);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;

        invalidate();

        if(mOnChangeDegreeListener != null) {
            // Passes the raw progress value, not an angle, and always passes false for formUser.
            mOnChangeDegreeListener.OnChangeDegree(mProgress, false);
        }
    }

    public void setOnChangeDegreeListener(OnChangeDegreeListener listener) {
        mOnChangeDegreeListener = listener;
    }
}
