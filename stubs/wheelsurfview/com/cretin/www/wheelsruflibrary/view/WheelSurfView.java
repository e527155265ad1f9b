// Small replacement for WheelSurfView (not the real library): a wheel of coloured segments with texts and icons, a go button and a pointer at the top.
package com.cretin.www.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;

import java.util.ArrayList;
import java.util.List;

public class WheelSurfView extends FrameLayout {
    private static final int TURNS = 4;
    private static final long DURATION = 3000;

    private final Disc mDisc;
    private final ImageView mGo;
    private RotateListener mRotateListener;
    private boolean mRotating;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    /**
     * Attributes in attrs go only to FrameLayout, so the XML settings the real WheelSurfView reads
     * (such as its wheel type and number of segments) have no effect here, and the disc draws
     * nothing until setConfig gives it a Builder.
     */
    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisc = new Disc(context);
        addView(mDisc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = Math.round(80 * getResources().getDisplayMetrics().density);
        mGo = new ImageView(context);
        mGo.setImageBitmap(goButton(size));
        addView(mGo, new LayoutParams(size, size, Gravity.CENTER));
        mGo.setOnClickListener(v -> {
            if (!mRotating && mRotateListener != null) {
                mRotateListener.rotateBefore(mGo);
            }
        });
    }

    /** Segment i of the config is drawn centred at i * 360 / n degrees clockwise from the pointer. */
    public void setConfig(Builder config) {
        mDisc.mConfig = config;
        mDisc.invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        mRotateListener = listener;
    }

    /**
     * Turns the wheel clockwise by a few whole turns and position - 1 segments (from its first
     * orientation), so segment (n - position + 1) % n stops under the pointer; then rotateEnd(position,
     * that segment's text).
     */
    public void startRotate(final int position) {
        final Builder config = mDisc.mConfig;
        if (config == null || mRotating) {
            return;
        }
        final int n = config.mTypeNum;
        float from = mDisc.getRotation();
        final float to = from - from % 360 + 360 * TURNS + ((position - 1) * 360f / n) % 360;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            mDisc.setRotation((float) a.getAnimatedValue());
            if (mRotateListener != null) {
                mRotateListener.rotating(a);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRotating = false;
                mDisc.setRotation(to % 360);
                if (mRotateListener != null) {
                    mRotateListener.rotateEnd(position, config.mDeses[((n - position + 1) % n + n) % n]);
                }
            }
        });
        mRotating = true;
        animator.start();
    }

    /** Icon i turned by i * 360 / n degrees, to stand upright in its segment. */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> bitmaps) {
        List<Bitmap> rotated = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            Matrix matrix = new Matrix();
            matrix.postRotate(i * 360f / bitmaps.size());
            rotated.add(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
        return rotated;
    }

    /** A red button with the word 抽奖 and the pointer above it. */
    private static Bitmap goButton(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#E53935"));
        float c = size / 2f;
        Path pointer = new Path();
        pointer.moveTo(c, 0);
        pointer.lineTo(c - size * 0.15f, c - size * 0.2f);
        pointer.lineTo(c + size * 0.15f, c - size * 0.2f);
        pointer.close();
        canvas.drawPath(pointer, paint);
        canvas.drawCircle(c, c, size * 0.3f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.18f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("抽奖", c, c - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    public static class Builder {
        Integer[] mColors;
        String[] mDeses;
        List<Bitmap> mIcons;
        int mTypeNum;

        public Builder setmColors(Integer[] colors) {
            mColors = colors;
            return this;
        }

        public Builder setmDeses(String[] deses) {
            mDeses = deses;
            return this;
        }

        /** One per segment, as rotateBitmaps gives them. */
        public Builder setmIcons(List<Bitmap> icons) {
            mIcons = icons;
            return this;
        }

        /** The real library's kind of wheel; this one draws every wheel from colours, texts and icons. */
        public Builder setmType(int type) {
            return this;
        }

        public Builder setmTypeNum(int typeNum) {
            mTypeNum = typeNum;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static class Disc extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Builder mConfig;

        Disc(Context context) {
            super(context);
            mTextPaint.setColor(Color.parseColor("#BF360C"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mConfig == null || mConfig.mTypeNum <= 0) {
                return;
            }
            int n = mConfig.mTypeNum;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy);
            float sweep = 360f / n;
            RectF disc = new RectF(cx - r, cy - r, cx + r, cy + r);
            float tr = r * 0.85f;
            RectF textRing = new RectF(cx - tr, cy - tr, cx + tr, cy + tr);
            mTextPaint.setTextSize(r / 10);
            for (int i = 0; i < n; i++) {
                float start = -90 - sweep / 2 + i * sweep;
                mPaint.setColor(mConfig.mColors[i]);
                canvas.drawArc(disc, start, sweep, true, mPaint);
                String des = mConfig.mDeses[i];
                Path arc = new Path();
                arc.addArc(textRing, start, sweep);
                float arcLength = (float) (Math.PI * tr * sweep / 180);
                canvas.drawTextOnPath(des, arc, (arcLength - mTextPaint.measureText(des)) / 2, mTextPaint.getTextSize(), mTextPaint);
                if (mConfig.mIcons != null && i < mConfig.mIcons.size()) {
                    Bitmap icon = mConfig.mIcons.get(i);
                    double angle = Math.toRadians(-90 + i * sweep);
                    float x = cx + (float) (r * 0.5 * Math.cos(angle));
                    float y = cy + (float) (r * 0.5 * Math.sin(angle));
                    float scale = r * 0.3f / Math.max(icon.getWidth(), icon.getHeight());
                    float hw = icon.getWidth() * scale / 2;
                    float hh = icon.getHeight() * scale / 2;
                    canvas.drawBitmap(icon, null, new RectF(x - hw, y - hh, x + hw, y + hh), mPaint);
                }
            }
        }
    }
}
