// Stand-in for SpinKit's Wave (not served by any registry): only the members this app calls.
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator drawable: five vertical bars that stretch one after another, like a wave.
 * It is Animatable, so a ProgressBar using it as indeterminate drawable starts and stops it.
 */
public class Wave extends Drawable implements Animatable {

    private static final int BARS = 5;
    private static final float MIN_SCALE = 0.4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator;
    private float mPhase;

    public Wave() {
        mPaint.setColor(Color.WHITE);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public int getColor() {
        return mPaint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float left = bounds.centerX() - size / 2f;
        float gap = size / (BARS * 5f);
        float barWidth = (size - gap * (BARS - 1)) / BARS;
        for (int i = 0; i < BARS; i++) {
            // Each bar runs the same stretch 0.1 of a cycle after the one before it.
            float t = mPhase - i * 0.1f;
            t -= (float) Math.floor(t);
            // Each bar here rises and falls along a sine curve over the first 0.4 of the 1200 ms
            // cycle. SpinKit's Wave instead eases the bar's height through the scales 0.4, 1 and
            // 0.4 at the fractions 0, 0.2 and 0.4, so the motion differs a little.
            float scale = t < 0.4f ? MIN_SCALE + (1 - MIN_SCALE) * (float) Math.sin(Math.PI * t / 0.4f) : MIN_SCALE;
            float half = size * scale / 2f;
            float x = left + i * (barWidth + gap);
            canvas.drawRect(x, bounds.centerY() - half, x + barWidth, bounds.centerY() + half, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
