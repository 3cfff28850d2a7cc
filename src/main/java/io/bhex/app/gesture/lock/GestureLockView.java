/*
 * Custom view that draws a 3 by 3 grid of dots and records the order in which a finger passes over
 * them. Touch events fill the selected list, onDraw turns that list into lines and highlighted
 * dots, and the listener gets the result once on lift. Dot centres and sizes come from the current
 * width and height, so they follow the measured size.
 */
package io.bhex.app.gesture.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;

/**
 * 3x3的手势图案: 按下后划过的点依次连起来, 抬起时把点的序号(0-8, 从左上起按行)交给监听
 */
public class GestureLockView extends View {

    public interface OnPatternListener {
        void onPattern(String pattern);
    }

    /**
     * Dot indexes in the order they were reached, each at most once. The list is kept after lift,
     * so the last pattern stays drawn until the next press.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(getResources().getColor(R.color.grey));
        selectedPaint.setColor(getResources().getColor(R.color.blue));
        selectedPaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    private float centerX(int i) {
        // Column i % 3 sits at 1/6, 3/6 or 5/6 of the width; on a 600 px wide view, dot 5 is at x
        // = 500.
        return getWidth() * ((i % 3) * 2 + 1) / 6f;
    }

    private float centerY(int i) {
        return getHeight() * ((i / 3) * 2 + 1) / 6f;
    }

    private float radius() {
        // A touch within this distance of a centre selects the dot, and the drawn dot is half of
        // it: on a 600 by 600 view that is 60 px to hit and 30 px drawn.
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                // 按下处的点也算, 与移动同样处理
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    float dx = event.getX() - centerX(i);
                    float dy = event.getY() - centerY(i);
                    // Comparing squared distances avoids a square root. contains stops a dot from
                    // being added twice when the finger returns to it.
                    if (!selected.contains(i) && dx * dx + dy * dy <= radius() * radius()) {
                        selected.add(i);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no dot touched sends nothing.
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int i : selected) {
                        pattern.append(i);
                    }
                    listener.onPattern(pattern.toString());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starting at index 1 joins each dot to the one before it, so a single dot draws no line.
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), selectedPaint);
        }
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(centerX(i), centerY(i), radius() / 2, selected.contains(i) ? selectedPaint : dotPaint);
        }
    }
}
