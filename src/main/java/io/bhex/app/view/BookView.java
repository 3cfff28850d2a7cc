/*
 * Draws one order-book row: a bar filled to a fraction of the width, with the price at the left
 * and the volume at the right, both roughly centred vertically. init reads styling from XML
 * attributes. setBook later replaces the row data, the progress and, when non-zero, the bar
 * colour, then requests a redraw. onSizeChanged stores the size that the three draw helpers share,
 * and onDraw calls them in order so the bar sits under the text. A gesture detector hands the
 * current book to the listener as soon as a finger goes down.
 */
package io.bhex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.view.bean.Book;

public class BookView extends View {
    private static final String TAG = "BookView";
    public static final int PROGRESS_LEFT_MODE = 0;
    public static final int PROGRESS_RIGHT_MODE = 1;

    public interface OnClickListener {
        void onClick(Book book);
    }

    /**
     * Fires the click on touch-down rather than on release, passing whatever book is set at that
     * moment, which may be null.
     */
    class BookViewGestureViewListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (mClickLintener != null) {
                mClickLintener.onClick(mBook);
            }
            return true;
        }
    }

    private float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private float priceSize, volumeSize;
    private int priceGreenColor, priceRedColor;
    private int volumeColor, progressColor;

    /**
     * init copies these zeros over the left and right padding, so XML values for those two sides
     * are dropped and only the setters change them.
     */
    private int DEFAULT_PADDING_RIGHT = 0;
    private int DEFAULT_PADDING_LEFT = 0;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private GestureDetectorCompat gestureDetectorCompat;
    private Book mBook;
    private BookView.OnClickListener mClickLintener;
    /**
     * Used as a fraction of the width, so 0.5 covers half. PROGRESS_LEFT_MODE grows the bar from
     * the left edge, and any other mode grows it from the right.
     */
    private float mProgress;
    private int mProgressMode;
    private final DisplayMetrics mDisplayMetrices = getResources().getDisplayMetrics();

    /**
     * Fallback size for unconstrained measure specs, converted from dp with the screen density; at
     * density 2 this is 500 by 48 px.
     */
    private int mDefaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, mDisplayMetrices);
    private int mDefaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, mDisplayMetrices);


    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BookView);

        paddingLeft = typedArray.getDimension(1, 0);
        paddingTop = typedArray.getDimension(3, 0);
        paddingRight = typedArray.getDimension(2, 0);
        paddingBottom = typedArray.getDimension(0, 0);

        priceSize = typedArray.getDimension(6, getResources().getDimension(R.dimen.font_12));
        volumeSize = typedArray.getDimension(11, getResources().getDimension(R.dimen.font_12));

        priceGreenColor = typedArray.getColor(4, getResources().getColor(R.color.dark));
        priceRedColor = typedArray.getColor(5, getResources().getColor(R.color.dark));

        CommonUtil.isBlackMode();
        volumeColor = typedArray.getColor(10, getResources().getColor(R.color.dark));
        progressColor = typedArray.getColor(7, getResources().getColor(R.color.red));


        mProgress = typedArray.getFloat(9, 0.0f);
        mProgressMode = typedArray.getInt(8, PROGRESS_LEFT_MODE);


        typedArray.recycle();

        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        gestureDetectorCompat = new GestureDetectorCompat(context, new BookViewGestureViewListener());

        paddingRight = DEFAULT_PADDING_RIGHT;
        paddingLeft = DEFAULT_PADDING_LEFT;
        paint = new Paint();

        viewHeight = getHeight();
        viewWidth = getWidth();

    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * book must not be null. A progress colour of 0 keeps the current colour, while progress and
     * mode are always taken from the book.
     */
    public void setBook(Book book) {
        mBook = book;
        if (book.getProgressColor() != 0) {
            this.progressColor = book.getProgressColor();
        }

        mProgress = book.getProgress();
        mProgressMode = book.getProgressMode();

        invalidate();
    }

    public Book getBook() {
        return mBook;
    }

    public void setOnClickLintener(BookView.OnClickListener lintener) {
        mClickLintener = lintener;
    }

    /**
     * Changes only the fallback size that onMeasure reads and requests no layout, so it affects
     * the next measure pass only.
     */
    public void setViewWH(int with, int height) {
        mDefaultWidth = with;
        mDefaultHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int modeWight = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED width gets the default width, while AT_MOST and EXACTLY both take the
        // offered size, so the row fills what the parent allows.
        if (modeWight != MeasureSpec.AT_MOST && modeWight != MeasureSpec.EXACTLY) {
            widthSize = mDefaultWidth;
        }

        // AT_MOST caps the default: a 48 px default with a 100 px limit gives 48, and with a 30 px
        // limit gives 30. UNSPECIFIED gets the default, and EXACTLY keeps the offered size.
        if (modeHeight == MeasureSpec.AT_MOST) {
            heightSize = Math.min(mDefaultHeight, heightSize);
        } else if (modeHeight != MeasureSpec.EXACTLY) {
            heightSize = mDefaultHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawPrice(canvas);
        drawVolume(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so whether later events of the gesture arrive depends
        // on the superclass handling.
        gestureDetectorCompat.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Right-aligns the text at width minus text width minus paddingRight. The baseline is half the
     * height plus half the text size: 48 px high with 24 px text gives 24 + 12 = 36.
     */
    private void drawVolume(Canvas canvas) {
        if (mBook == null) {
            return;
        }
        // One paint serves all three helpers, so each sets its style, size and colour before
        // drawing.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(volumeSize);
        paint.setColor(volumeColor);
        if (!TextUtils.isEmpty(mBook.getVolume())) {
            String volume = mBook.getVolume();
            float volumeWidth = paint.measureText(volume);
            canvas.drawText(volume, viewWidth - volumeWidth - paddingRight, viewHeight / 2 + volumeSize / 2, paint);
        }
    }

    private void drawPrice(Canvas canvas) {
        if (mBook == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(priceSize);
        paint.setColor(mBook.isBid() ? priceGreenColor : priceRedColor);
        if (!TextUtils.isEmpty(mBook.getPrice())) {
            canvas.drawText(mBook.getPrice(), paddingLeft, viewHeight / 2 + priceSize / 2, paint);
        }
    }

    /**
     * Runs even with no book set, using the attribute progress and mode. Left mode fills from 0 to
     * width * progress, and otherwise from width * (1 - progress) to width: width 400 with
     * progress 0.25 gives 300 to 400.
     */
    private void drawProgress(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
        float rectLeft = 0;
        float rectRight = 0;
        if (mProgressMode == PROGRESS_LEFT_MODE) {
            rectLeft = 0;
            rectRight = viewWidth * mProgress;
        } else {
            rectLeft = viewWidth * (1 - mProgress);
            rectRight = viewWidth;
        }
        canvas.drawRect(rectLeft, 0 + paddingTop, rectRight, viewHeight - paddingBottom, paint);
    }
}
