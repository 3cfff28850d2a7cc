/*
 * Draws a horizontal step progress bar and lets the user drag along it to set a fraction between 0
 * and 1. updateConfig derives the track ends, the dot spacing and the thumb position from the view
 * size, foreBigRadius, the step count and mProgress. It runs on every size change and every draw.
 * A touch clamps the finger's x to the track, turns it into mProgress, schedules a redraw and
 * reports the value to the progress listener. The touch listener hears when a drag starts and
 * ends.
 */
package io.bhex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.bhex.app.R;

public class StepView extends View {

    private static final String TAG = "StepView";

    private Paint paint;
    /**
     * Gap between neighbouring step dots: the track length divided by the number of gaps, mStepNum
     * - 1.
     */
    private float perStepX;
    private int mStepNum;
    // 百分比
    private float mProgress;

    // 分割线高度
    private float bgLineHeight;
    // 分割线颜色
    private int bgLineColor;
    // 分割线小圆点半径
    private float bgSmallRadius;
    // 分割线小圆点颜色
    private int bgSmallCircleColor;

    // 当前进度分割线高度
    private float foreLineHeight;
    // 当前进度分割线的颜色
    private int foreLineColor;
    // 当前进度小圆点半径
    private float foreSmallRadius;
    // 当前进度大圆点半径
    private float foreBigRadius;

    //当前进度小圆点颜色
    private int foreSmallCircleColor;
    //当前进度大圆点颜色
    private int foreBigCircleColor;


    // 步进View的起点x
    private float startX;
    // 步进View的终点x
    private float stopX;
    // 步进View的中心y
    private int centerY;

    // 实时终点X
    private float progressWidth;

    /**
     * Equals stopX - startX; it is the divisor that turns a touch x back into a 0..1 progress.
     */
    private float progressViewTotalLength;

    // View的宽，高
    private int viewHeight;
    private int viewWidth;

    private StepViewProgressListener mProgressListener;
    private StepTouchListener mTouchListener;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads styled attributes with fallbacks: 2 steps, progress 0, 20 for the radii, 2 for the
     * line heights and the divider color for every color.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StepView);
        mStepNum = array.getInteger(11, 2);
        mProgress = array.getFloat(10, 0);

        bgSmallRadius = array.getDimension(3, 20);
        foreSmallRadius = array.getDimension(9, 20);

        bgLineHeight = array.getDimension(1, 2);
        foreLineHeight = array.getDimension(7, 2);

        foreBigRadius = array.getDimension(5, 20);

        bgLineColor = array.getColor(0, getResources().getColor(R.color.divider_line_color));
        foreLineColor = array.getColor(6, getResources().getColor(R.color.divider_line_color));

        bgSmallCircleColor = array.getColor(2, getResources().getColor(R.color.divider_line_color));
        foreSmallCircleColor = array.getColor(8, getResources().getColor(R.color.divider_line_color));
        foreBigCircleColor = array.getColor(4, getResources().getColor(R.color.divider_line_color));
        array.recycle();

        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();

        // Before layout the width and height are still 0, so this geometry is provisional;
        // onSizeChanged and onDraw recompute it through updateConfig.
        viewHeight = getHeight();
        viewWidth = getWidth();

        startX = foreBigRadius;
        stopX = viewWidth - foreBigRadius;
        progressViewTotalLength = stopX - startX;
        centerY = viewHeight / 2;
        // Needs a step count of at least 2, since the divisor is the number of gaps.
        perStepX = progressViewTotalLength / (mStepNum - 1);
    }

    public void changeColor(int bgLineColor, int foreLineColor, int bgSmallCircleColor,
                            int foreSmallCircleColor, int foreBigCircleColor) {
        this.bgLineColor = bgLineColor;
        this.foreLineColor = foreLineColor;
        this.bgSmallCircleColor = bgSmallCircleColor;
        this.foreSmallCircleColor = foreSmallCircleColor;
        this.foreBigCircleColor = foreBigCircleColor;

        invalidate();
    }

    /**
     * Does not redraw; the new count takes effect on the next draw, when updateConfig recomputes
     * perStepX.
     */
    public void setStepCount(int stepCount) {
        this.mStepNum = stepCount;
    }

    /**
     * Clamps to [0, 1] before storing, e.g. 1.3 becomes 1. Unlike dragging, this does not notify
     * the progress listener.
     */
    public void setStepProgress(float progress) {
        if (progress > 1) {
            progress = 1;
        }

        if (progress < 0) {
            progress = 0;
        }
        mProgress = progress;
        invalidate();
    }

    public float getStepProgress() {
        return mProgress;
    }

    public void setOnProgressListener(StepViewProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateConfig();
    }

    /**
     * Example: width 300 and foreBigRadius 20 give startX 20, stopX 280 and length 260. With 3
     * steps perStepX is 130, so dots sit at 20, 150 and 280, and progress 0.5 puts the thumb at
     * 150. Insetting by the big radius keeps the thumb inside the view at both ends.
     */
    private void updateConfig() {
        startX = foreBigRadius;
        stopX = viewWidth - foreBigRadius;
        centerY = viewHeight / 2;
        progressViewTotalLength = stopX - startX;
        perStepX = progressViewTotalLength / (mStepNum - 1);

        progressWidth = startX + (stopX - startX) * mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later shapes paint over earlier ones, so the background track and dots come first and
        // the thumb last. The filled line is skipped at progress 0.
        updateConfig();
        drawBgLine(canvas);
        drawBgCircle(canvas);

        if (mProgress > 0) {
            drawForeLine(canvas);
        }
        drawForeCircle(canvas);
    }

    private void drawForeCircle(Canvas canvas) {
        float newPerX;
        float centerY = this.centerY;
        paint.setAntiAlias(true);

        // 小圆点
        paint.setColor(foreSmallCircleColor);
        // A step dot is filled once the thumb reaches or passes it; with the thumb at 150, the
        // dots at 20 and 150 are filled and 280 is not.
        for (int i = 0; i < mStepNum; i++) {
            newPerX = startX + perStepX * i;
            // 绘制已完成的，所以newPerX小于处理过的数值
            if (newPerX <= progressWidth) {
                canvas.drawCircle(newPerX, centerY, foreSmallRadius, paint);
            }
        }

        // 绘制颜色一样的大圆点
        paint.setColor(bgSmallCircleColor);
        // The thumb is three concentric circles: a background-colored ring one unit wider than
        // foreBigRadius as an outline, the big circle over it, then a small centre dot.
        canvas.drawCircle(progressWidth, centerY, foreBigRadius + 1, paint);
        paint.setColor(foreBigCircleColor);
        canvas.drawCircle(progressWidth, centerY, foreBigRadius, paint);
        paint.setColor(foreSmallCircleColor);
        canvas.drawCircle(progressWidth, centerY, foreSmallRadius, paint);
    }

    private void drawForeLine(Canvas canvas) {
        // 绘制前景色线
        paint.setStrokeWidth(foreLineHeight);
        paint.setAntiAlias(true);
        paint.setColor(foreLineColor);
        canvas.drawLine(startX, centerY, progressWidth, centerY, paint);
    }

    // 背景小圆点
    private void drawBgCircle(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(bgSmallCircleColor);
        float newPerX;
        float centerY = this.centerY;
        for (int i = 0; i < mStepNum; i++) {
            newPerX = startX + perStepX * i;
            canvas.drawCircle(newPerX, centerY, bgSmallRadius, paint);
        }
    }

    private void drawBgLine(Canvas canvas) {
        // 绘制背景色线
        paint.setStrokeWidth(bgLineHeight);
        paint.setAntiAlias(true);
        paint.setColor(bgLineColor);
        canvas.drawLine(startX, centerY, stopX, centerY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event is consumed (return true), so the MOVE and UP events of a gesture keep
        // arriving here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops ancestors such as a scrolling container from taking over the drag;
                // released again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                float newX = event.getX();
                if (mTouchListener != null) {
                    mTouchListener.onTouchDown();
                }
                updateProgress(newX);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                updateProgress(moveX);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mTouchListener != null) {
                    mTouchListener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (mTouchListener != null) {
                    mTouchListener.onTouchUp();
                }
                break;
        }
        return true;
    }

    /**
     * Clamps x to the track and converts it to progress. With startX 20 and length 260, x 85 gives
     * (85 - 20) / 260 = 0.25, and x 5 clamps to 20 and gives 0. Progress is continuous, not
     * snapped to a step.
     */
    private void updateProgress(float x) {
        if (x <= startX) {
            x = startX;
        } else if (x >= stopX) {
            x = stopX;
        }
        progressWidth = x;

        mProgress = (progressWidth - startX) / progressViewTotalLength;

        // 重绘
        postInvalidate();
        // The listener runs right after the redraw is scheduled, with the new value already
        // stored.
        if (mProgressListener != null) {
            mProgressListener.onStepViewProgress(mProgress);
        }
    }

    public interface StepViewProgressListener {
        void onStepViewProgress(float progress);
    }

    public void setStepTouchListener(StepTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * onTouchDown fires on ACTION_DOWN; onTouchUp fires on ACTION_UP, ACTION_CANCEL or
     * ACTION_OUTSIDE.
     */
    public interface StepTouchListener {
        void onTouchDown();

        void onTouchUp();
    }
}
