/*
 * A ring progress indicator. A grey full circle is drawn as the track, with a green arc on top of
 * it, and both strokes are 10dp wide. setProgress animates the stored progress from its current
 * value to the target, redrawing on every frame. onDraw maps 0–100 to 0–360 degrees.
 */
package com.veldelor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度，进度0-100
 */
public class CircularProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp converted to pixels, for example 30px at density 3. The same width is used for both
        // paints.
        float width = 10 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(width);
        mBackPaint.setColor(Color.parseColor("#E0E0E0"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#2DBE60"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBackPaint.getStrokeWidth() / 2;
        // The rectangle is inset by half the stroke width so the thick stroke is not cut off at
        // the view's edges.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        // The sweep starts at -90°, which is 12 o'clock, and runs clockwise. A progress of 50
        // sweeps 180°.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100, false, mProgressPaint);
    }

    /**
     * @param progress 目标进度(0-100，超出按100)
     * @param duration 动画时长(毫秒)
     */
    public void setProgress(int progress, long duration) {
        // The animation starts from the current progress, so a new call continues from where the
        // previous one left the ring. Targets above 100 are drawn as 100.
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, Math.min(progress, 100));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
