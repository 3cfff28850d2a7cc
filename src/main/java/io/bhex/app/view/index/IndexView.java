/*
 * A vertical letter index bar: the height is split into equal slices for A-Z and "#", and a touch
 * or drag selects the letter under the finger. Each change of selection highlights the letter,
 * shows it in the optional tip TextView and reports it to the optional Delegate. Lifting the
 * finger or cancelling clears the selection and hides the tip. letterOf is the shared rule for
 * which group a first letter belongs to.
 */
package io.bhex.app.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 竖排的字母索引条(A-Z, #): 按住或滑动选中一个字母, 提示框显示它, Delegate收到它
 */
public class IndexView extends View {

    /**
     * This order sets both the drawing order from top to bottom and the mapping from touch
     * position to letter.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView tipTv;
    private Delegate delegate;
    /**
     * -1 means no letter is currently pressed.
     */
    private int selected = -1;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The 11 is scaled by screen density only, so the user's font size setting does not change
        // it.
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    /**
     * 首字母所属的索引: A-Z大写, 其他为"#"
     */
    public static String letterOf(String firstLetter) {
        // Null, empty and non-Latin first characters all fall into "#".
        if (firstLetter != null && firstLetter.length() > 0) {
            char c = Character.toUpperCase(firstLetter.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    public void setTipTv(TextView tipTv) {
        this.tipTv = tipTv;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice, with its baseline at three quarters of the slice. For
        // example, a height of 540 gives 20px slices, and "C" (i=2) is drawn at y=55.
        float h = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.BLUE : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with a height of 540, y=50 gives 50/540*27 = 2.5, truncated to 2, which is
        // "C". The clamp maps a drag above or below the bar to "A" or "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of letter updates the tip and the delegate, so a drag within one
                // slice reports nothing more.
                if (index != selected) {
                    selected = index;
                    if (tipTv != null) {
                        tipTv.setText(LETTERS[index]);
                        tipTv.setVisibility(VISIBLE);
                    }
                    if (delegate != null) {
                        delegate.onIndexViewSelectedChanged(this, LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            // UP, CANCEL and every other action clear the selection and hide the tip.
            default:
                selected = -1;
                if (tipTv != null) {
                    tipTv.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
    }

    public interface Delegate {
        void onIndexViewSelectedChanged(IndexView indexView, String text);
    }
}
