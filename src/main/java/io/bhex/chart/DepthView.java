/*
 * Draws a market-depth chart: two stepped, gradient-filled areas built from the left and right
 * item lists held in a DepthData, with y-axis labels, x-axis labels, an optional grid and an
 * optional long-press crosshair. Data setters push items into DepthData and call updateView, which
 * recomputes the x ranges (calPerXYPixel), converts each item into a pixel span (handleData) and
 * schedules a redraw. onDraw repeats that work through init with the current view size, then
 * paints the grid, both areas, the labels and the crosshair in that order. Touch handling shares
 * touchX, lastX/lastY and the long-press flag between onTouchEvent, dispatchTouchEvent and
 * drawFingerCross, and a gesture detector passes single taps to an optional listener.
 */
package io.bhex.chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import io.bhex.chart.entity.DepthData;
import io.bhex.chart.utils.MiscUtil;

import java.util.List;

public class DepthView extends View {
    private final String TAG = "DepthView";
    /**
     * Margins inset the plot area from the view edges. The plot is viewWidth - marginLeft -
     * marginRight wide, and the labels and crosshair boxes are clamped against these edges.
     */
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    /**
     * Width of the central gap around the plot's midpoint. Touches inside this gap draw no
     * crosshair, and drawBuyAndSellRatio places its prices on either side of it.
     */
    private float marginMiddle;

    /**
     * Height multiplier for every step and gradient. init reloads it from depthData on each draw,
     * so a change must go through depthData (see setScale) to survive the next frame.
     */
    private float canvasScale;
    /**
     * Full view size in pixels, refreshed by onSizeChanged and again at the start of every init.
     */
    private float viewWidth;
    private float viewHeight;


    private int fontColor;
    private int fontColorOfFinger;
    private float fontSize;
    private Context mContext;
    private DepthData depthData;
    private boolean isNeedCrossLine;
    /**
     * Read in updateConfig, where rightCount is derived from it as mTotalCount - leftCount.
     */
    private int mTotalCount = 100;
    private boolean isNeedGrid;
    /**
     * Grid divisions. They set the grid spacing, the number of y labels (rows + 1) and, through
     * drawXText, the number of x labels per side.
     */
    private int bgGridColumnNum = 2;
    private int bgGridRowNum = 2;
    /**
     * 背景渐变色
     */
    private int bgGradientStartColorLeft;
    /**
     * 背景渐变色
     */
    private int bgGradientEndColorLeft;
    /**
     * 背景渐变色
     */
    private int bgGradientStartColorRight;
    /**
     * 背景渐变色
     */
    private int bgGradientEndColorRight;
    /**
     * 横纵直线/表格直线
     */
    private int bgGridLineColor;
    /**
     * 十字线颜色
     */
    private int crossLineColor;
    private int lineColorLeft;
    private int lineColorRight;
    private int leftCount;
    private int rightCount;
    private boolean isShowXMiddleTxt;
    private int decimalDigitsY;

    /**
     * Outlines of the two filled areas. init resets both at the start of every draw, and
     * drawLeftLines/drawRightLines append to them, so each frame is built from scratch.
     */
    private Path leftPaths;
    private Path rightPaths;
    private float lastY;
    private float lastX;
    private int decimalDigitsX;
    /**
     * Becomes true once a move event arrives at least 300 ms after the down, and is cleared on up.
     * It gates the crosshair and decides whether the parent may intercept moves.
     */
    private boolean mIsLongPressed;
    private boolean isBeyondBoundary;
    /**
     * 定义手指触摸坐标
     */
    private float touchX;

    /**
     * Plot area size; vWidth also sets the half width that each side's steps fill.
     */
    private float vWidth;
    private float vHeight;
    /**
     * Pixels per x unit on the shared scale, set by calPerXYPixel and used by handleData when
     * either side has fewer than two items.
     */
    private float perXPiexl;
    /**
     * Height of one grid row; longitudeSpacing below is the width of one grid column.
     */
    private float latitudeSpacing;
    private float perYPiexl;
    private float longitudeSpacing;
    /**
     * Last canvas handed to onDraw, reused when onTouchEvent handles ACTION_UP.
     */
    private Canvas canvas;
    /**
     * X extremes of each side. Max starts at 0 and min at Float.MAX_VALUE; calPerXYPixel resets
     * them to these values before scanning, so an empty side keeps both sentinels.
     */
    float maxXOfLeft = 0;
    float minXOfLeft = Float.MAX_VALUE;
    float maxXOfRight = 0;
    float minXOfRight = Float.MAX_VALUE;
    private GestureDetectorCompat gestureDetectorCompat;
    /**
     * Time of the last ACTION_DOWN in milliseconds, the start point of the long-press timer.
     */
    private long lastTime = 0l;
    private DepthView.OnClickListener mClickLintener;

    /**
     * Callback for single taps, delivered through the gesture detector rather than View's own
     * click handling.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * Each constructor stores the context and reads the styled attributes; with no AttributeSet
     * every attribute takes the default given in initView.
     */
    public DepthView(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
    }

    public DepthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    public DepthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context, attrs);
    }

    @TargetApi(21)
    public DepthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(context, attrs);
    }

    /**
     * Reads the styled attributes with their fallbacks, recycles the TypedArray, and creates the
     * DepthData, both paths and the gesture detector. The decimal-digit values read here are
     * replaced by depthData's values on the first init.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DepthView);
        marginLeft = typedArray.getDimension(R.styleable.DepthView_marginLeft, 10);
        marginTop = typedArray.getDimension(R.styleable.DepthView_marginTop, 10);
        marginRight = typedArray.getDimension(R.styleable.DepthView_marginRight, 10);
        marginBottom = typedArray.getDimension(R.styleable.DepthView_marginBottom, 10);
        marginMiddle = typedArray.getDimension(R.styleable.DepthView_marginMiddle, 10);
        fontSize = typedArray.getDimension(R.styleable.DepthView_fontSize, 10);
        fontColor = typedArray.getColor(R.styleable.DepthView_fontColor, context.getResources().getColor(R.color.white));
        fontColorOfFinger = typedArray.getColor(R.styleable.DepthView_fontColorOfFinger, context.getResources().getColor(R.color.white));
        canvasScale = typedArray.getFloat(R.styleable.DepthView_scale, 1);
        bgGridLineColor = typedArray.getColor(R.styleable.DepthView_bgGridLineColor, context.getResources().getColor(R.color.color_2c2c34));
        lineColorLeft = typedArray.getColor(R.styleable.DepthView_lineColor, context.getResources().getColor(R.color.color_528bf4));
        bgGradientStartColorLeft = typedArray.getColor(R.styleable.DepthView_gradientStartColor, context.getResources().getColor(R.color.color_000000));
        bgGradientEndColorLeft = typedArray.getColor(R.styleable.DepthView_gradientEndColor, context.getResources().getColor(R.color.color_568eff));
        crossLineColor = typedArray.getColor(R.styleable.DepthView_crossLineColor, context.getResources().getColor(R.color.color_568eff));
        lineColorRight = typedArray.getColor(R.styleable.DepthView_line2Color, context.getResources().getColor(R.color.color_528bf4));
        bgGradientStartColorRight = typedArray.getColor(R.styleable.DepthView_gradient2StartColor, context.getResources().getColor(R.color.color_000000));
        bgGradientEndColorRight = typedArray.getColor(R.styleable.DepthView_gradient2EndColor, context.getResources().getColor(R.color.color_568eff));
        isNeedGrid = typedArray.getBoolean(R.styleable.DepthView_isNeedGrid, false);
        isNeedCrossLine = typedArray.getBoolean(R.styleable.DepthView_isNeedCrossLine, false);
        bgGridRowNum = typedArray.getInteger(R.styleable.DepthView_bgGridRowNum, 2);
        bgGridColumnNum = typedArray.getInteger(R.styleable.DepthView_bgGridColumnNum, 2);
        isShowXMiddleTxt = typedArray.getBoolean(R.styleable.DepthView_isShowXMiddleTxt, true);
        decimalDigitsX = typedArray.getInteger(R.styleable.DepthView_decimalDigitsX, 2);
        decimalDigitsY = typedArray.getInteger(R.styleable.DepthView_decimalDigitsY, 2);
        typedArray.recycle();

        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // DepthData owns the current scale from here on, seeded with the attribute value.
        depthData = new DepthData();
        depthData.setScale(canvasScale);

        leftPaths = new Path();
        rightPaths = new Path();

        // Receives every event from onTouchEvent; only onSingleTapUp is handled by its listener.
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), new DepthViewGestureViewListener());
    }

    /**
     * Called at the start of every onDraw. It recomputes the plot geometry from the current size
     * and data. calPerXYPixel must run before handleData because handleData reads the min/max
     * fields and perXPiexl that it sets.
     */
    private void init() {
        leftPaths.reset();
        rightPaths.reset();
        viewHeight = getHeight();
        viewWidth = getWidth();
        vHeight = viewHeight - marginTop - marginBottom;
        vWidth = viewWidth - marginLeft - marginRight;

        latitudeSpacing = (viewHeight - marginTop - marginBottom) / bgGridRowNum;
        longitudeSpacing = (viewWidth - marginLeft - marginRight) / bgGridColumnNum;

        // Digits stored in depthData override the values read from XML attributes.
        decimalDigitsX = depthData.getDecimalDigitsX();
        decimalDigitsY = depthData.getDecimalDigitsY();
        if (!depthData.getLeftDatas().isEmpty()) {
            leftCount = depthData.getLeftDatas().size();
        }
        if (!depthData.getRightDatas().isEmpty()) {
            rightCount = depthData.getRightDatas().size();
        }
        //采用数据中当前的scale值
        canvasScale = depthData.getScale();
        calPerXYPixel();
        handleData();
    }

    /**
     * 根据左右数据集分别计算每个item的起始绘制点
     */
    private void handleData() {
        // Turns each item's x value into a horizontal pixel span [xStart, xEnd), laid end to end.
        // An item's width is its x distance from the previous item times the side's
        // pixels-per-unit, and the first item's width is measured from the side's minimum.
        // Example: left xs 10, 12, 15 with vWidth 200 and two items on each side give perXLeft =
        // 100 / 5 = 20, so the spans are [ml, ml], [ml, ml+40] and [ml+40, ml+100], and the left
        // steps end at the centre.
        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        // With at least two items on both sides, each side fills its own half of the plot.
        boolean halfEach = leftDatas.size() >= 2 && depthData.getRightDatas().size() >= 2;
        // A zero range (all x equal) is replaced by 1 so the division stays finite; in that case
        // every left span has zero width.
        float perXLeft = halfEach ? vWidth / 2 / (maxXOfLeft - minXOfLeft > 0 ? maxXOfLeft - minXOfLeft : 1) : perXPiexl;
        float perXRight = halfEach ? vWidth / 2 / (maxXOfRight - minXOfRight > 0 ? maxXOfRight - minXOfRight : 1) : perXPiexl;
        float start = marginLeft;
        // Plot left edge, kept so the right side's start can be placed relative to it.
        float left = marginLeft;
        for (int i = 0; i < leftDatas.size(); i++) {
            DepthData.DepthItem depthItem = leftDatas.get(i);
            float end;
            if (i == 0) {
                end = start + (depthItem.getxData() - minXOfLeft) * perXLeft;
                depthItem.setxStart(start);
                depthItem.setxEnd(end);
                start = end;
            } else {
                DepthData.DepthItem preDepthItem = leftDatas.get(i - 1);
                end = start + (depthItem.getxData() - preDepthItem.getxData()) * perXLeft;
                depthItem.setxStart(start);
                depthItem.setxEnd(end);
                start = end;
            }
        }
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        // On an empty left side, minXOfLeft is still Float.MAX_VALUE here, so the right side
        // starts at the centre instead of being offset from that sentinel.
        float startR = halfEach || leftDatas.isEmpty() ? left + vWidth / 2 : left + (minXOfRight - minXOfLeft) * perXPiexl;
        for (int i = 0; i < rightDatas.size(); i++) {
            DepthData.DepthItem depthItem = rightDatas.get(i);
            float end;
            if (i == 0) {
                end = startR + (depthItem.getxData() - minXOfRight) * perXRight;
                depthItem.setxStart(startR);
                depthItem.setxEnd(end);
                startR = end;
            } else {
                DepthData.DepthItem preDepthItem = rightDatas.get(i - 1);
                end = startR + (depthItem.getxData() - preDepthItem.getxData()) * perXRight;
                depthItem.setxStart(startR);
                depthItem.setxEnd(end);
                startR = end;
            }
        }
    }

    /**
     * 计算x轴每像素代表的x值
     */
    private void calPerXYPixel() {
        // Resetting to the sentinels stops extremes from earlier data leaking into this pass.
        maxXOfLeft = 0;
        minXOfLeft = Float.MAX_VALUE;
        maxXOfRight = 0;
        minXOfRight = Float.MAX_VALUE;
        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        for (DepthData.DepthItem depthItem : leftDatas) {
            float xData = depthItem.getxData();
            maxXOfLeft = xData > maxXOfLeft ? xData : maxXOfLeft;
            minXOfLeft = xData < minXOfLeft ? xData : minXOfLeft;
        }
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        for (DepthData.DepthItem depthItem : rightDatas) {
            float xData = depthItem.getxData();
            maxXOfRight = xData > maxXOfRight ? xData : maxXOfRight;
            minXOfRight = xData < minXOfRight ? xData : minXOfRight;
        }
        // Combined range over both sides. Example: left xs 8..10 and a single right x 11 give v =
        // 3; with vWidth 200 and fewer than two right items, perXPiexl = 100 / 3 ≈ 33.3.
        float maxX = maxXOfLeft >= maxXOfRight ? maxXOfLeft : maxXOfRight;
        float minX = minXOfLeft <= minXOfRight ? minXOfLeft : minXOfRight;
        float v = maxX - minX;
        // When either side has fewer than two items, the whole range is mapped onto half the
        // width. Otherwise it is mapped onto the full width, although handleData then uses its
        // per-side scales instead of this value.
        if (leftDatas.size() < 2 || rightDatas.size() < 2) {
            perXPiexl = vWidth / 2 / (v > 0 ? v : 1);
        } else {
            perXPiexl = vWidth / (v > 0 ? v : 1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stores the new size, then recomputes the spans and requests a redraw. onDraw's init
        // recomputes everything again with the current dimensions.
        viewWidth = w;
        viewHeight = h;
        updateView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // Rebuilds the paths and spans for this frame. Drawing order puts the grid under the areas
        // and the crosshair on top of everything.
        init();
        if (isNeedGrid) {
            drawLongitudeLines(canvas);//经线垂直
            drawLatitudeLines(canvas);//横线
        }
        drawLeftLines(canvas);
        drawRightLines(canvas);
        drawXText(canvas);
        drawYText(canvas);
        if (isNeedCrossLine) {
            drawFingerCross(canvas);
        }
    }

    /**
     * Draws bgGridRowNum + 1 labels from 0 up to maxHeight / canvasScale, one per horizontal grid
     * line. Dividing by the scale keeps the labels matched to the scaled steps. Example: maxHeight
     * 500 with 2 rows gives 0, 250, 500 at scale 1, and 0, 125, 250 at scale 2, where a value of
     * 250 already reaches the top.
     */
    private void drawYText(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(fontColor);
        int count = bgGridRowNum + 1;
        float v = depthData.getMaxHeight() / canvasScale / (count - 1);
        float marginStartX = marginLeft + 8;
        float ySpacing = vHeight / (count - 1);
        for (int i = 0; i < count; i++) {
            String roundFormat = MiscUtil.roundFormat(v * i, decimalDigitsY);
            float textLength = textPaint.measureText(roundFormat);
            // The top label is placed one font size below the top margin so it stays inside the
            // plot; the others sit 6 px above their grid line.
            drawText(canvas, roundFormat, marginStartX, (i == count - 1 ? marginTop + fontSize + 2 : vHeight + marginTop - ySpacing * i - 6), textPaint);
        }
    }

    /**
     * Labels each half of the x axis with evenly spaced values from that side's minimum to its
     * maximum. A side with no items gets a minimum of 0.
     */
    private void drawXText(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(fontColor);

        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        float minL = MiscUtil.roundFormatFloat(Float.MAX_VALUE, decimalDigitsX);
        float maxL = 0;
        if (leftDatas == null || leftDatas.size() < 1) {
            minL = 0;
        }
        for (DepthData.DepthItem item : leftDatas) {
            float xData = item.getxData();
            if (xData > maxL) {
                maxL = xData;
            }
            if (xData < minL) {
                minL = xData;
            }
        }
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        float minR = MiscUtil.roundFormatFloat(Float.MAX_VALUE, decimalDigitsX);
        if (rightDatas == null || rightDatas.size() < 1) {
            minR = 0;
        }
        float maxR = 0;
        for (DepthData.DepthItem item : rightDatas) {
            float xData = item.getxData();
            if (xData > maxR) {
                maxR = xData;
            }
            if (xData < minR) {
                minR = xData;
            }
        }

        //以偶数为基数处理
        int count = bgGridColumnNum % 2 == 0 ? bgGridColumnNum + 2 : bgGridColumnNum + 3;
        float xl = maxL - minL;
        float xSpacingL = xl / (count / 2 - 1);
        float xr = maxR - minR;
        float xSpacingR = xr / (count / 2 - 1);

        // With count - 2 gaps across the plot, label i of each half sits i gaps from that half's
        // start, so each half's last label falls on its end.
        float vWidthSpacing = vWidth / (count - 2);//2将首尾压住

        // Baseline one font size below the plot bottom.
        float ys = vHeight + marginTop + fontSize;
        for (int i = 0; i < count / 2; i++) {
            // 横坐标Bottom
            float xValue = xSpacingL * i + minL;
            String roundFormat = MiscUtil.roundFormat(xValue, decimalDigitsX);
            float textLength = textPaint.measureText(roundFormat);
            // The first label is left-aligned 8 px in, the last is right-aligned 8 px before the
            // position, and the ones between are centred on their position.
            float xs = i == 0 ? marginLeft + 8 : (i == count / 2 - 1 ? marginLeft + vWidthSpacing * i - textLength - 8 : marginLeft + vWidthSpacing * i - textLength / 2);
            // The left side's last label sits at the centre. isShowXMiddleTxt false hides it,
            // unless it is the side's only label.
            if (isShowXMiddleTxt || i != (count / 2 - 1) || count / 2 <= 1) {
                drawText(canvas, roundFormat, xs, ys, textPaint);
            }
        }

        for (int i = 0; i < count / 2; i++) {
            // 横坐标Bottom
            float xValue = xSpacingR * i + minR;
            String roundFormat = MiscUtil.roundFormat(xValue, decimalDigitsX);
            float textLength = textPaint.measureText(roundFormat);
            float xsR = i == 0 ? marginLeft + vWidth / 2 + 8 : (i == count / 2 - 1 ? marginLeft + vWidth / 2 + vWidthSpacing * i - textLength - 8 : marginLeft + vWidth / 2 + vWidthSpacing * i - textLength / 2);
            // Likewise hides the right side's first label, which also sits at the centre.
            if (isShowXMiddleTxt || i != 0 || count / 2 <= 1) {
                drawText(canvas, roundFormat, xsR, ys, textPaint);
            }

        }
    }

    /**
     * 绘制经线
     */
    private void drawLongitudeLines(Canvas canvas) {
        // Draws bgGridColumnNum + 1 vertical lines, including both plot edges.
        Paint paint = new Paint();
        paint.setColor(bgGridLineColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        for (int i = 0; i < bgGridColumnNum + 1; i++) {
            canvas.drawLine(marginLeft + longitudeSpacing * i, marginTop, marginLeft + longitudeSpacing * i, viewHeight - marginBottom, paint);
        }
    }

    /**
     * 绘制纬线
     */
    private void drawLatitudeLines(Canvas canvas) {
        // Draws bgGridRowNum + 1 horizontal lines from the top margin down to the plot bottom.
        Paint paint = new Paint();
        paint.setColor(bgGridLineColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        for (int i = 0; i < bgGridRowNum + 1; i++) {
            canvas.drawLine(marginLeft, marginTop + latitudeSpacing * i, viewWidth - marginRight, marginTop + latitudeSpacing * i, paint);
        }
    }

    /**
     * Strokes each item as a horizontal step at its height across its span, with a vertical riser
     * at the previous item's end. It also traces the same staircase into leftPaths from the
     * bottom-left corner, then fills that path with a gradient. Height is yData / maxHeight *
     * plotHeight * scale; for example 250 / 500 * 300 * 1 puts the step 150 px above the plot
     * bottom.
     */
    private void drawLeftLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(lineColorLeft);
        leftPaths.moveTo(marginLeft, viewHeight - marginBottom);
        float maxHeight = depthData.getMaxHeight();
        float valueHeight = viewHeight - marginTop - marginBottom;
        float startB = 0;
        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        for (int i = 0; i < leftDatas.size(); i++) {
            DepthData.DepthItem depthItem = leftDatas.get(i);
            float xStart = depthItem.getxStart();
            float xEnd = depthItem.getxEnd();
            startB = xEnd;
            if (i == 0) {
                float zoomedHeight = depthItem.getyData() / maxHeight * valueHeight * canvasScale;
                float v = viewHeight - marginBottom - zoomedHeight;
                canvas.drawLine(xStart, v, xEnd, v, paint);
                leftPaths.lineTo(xStart, v);
                leftPaths.lineTo(xEnd, v);
            } else {
                DepthData.DepthItem depthItemPre = leftDatas.get(i - 1);
                float zoomedHeightPre = depthItemPre.getyData() / maxHeight * valueHeight * canvasScale;
                float yPre = viewHeight - marginBottom - zoomedHeightPre;
                float zoomedHeight = depthItem.getyData() / maxHeight * valueHeight * canvasScale;
                float y = viewHeight - marginBottom - zoomedHeight;
                canvas.drawLine(depthItemPre.getxEnd(), yPre, depthItemPre.getxEnd(), y, paint);
                canvas.drawLine(xStart, y, xEnd, y, paint);
                leftPaths.lineTo(depthItemPre.getxEnd(), yPre);
                leftPaths.lineTo(xStart, y);
                // The final horizontal end point is added only for the last item, because for
                // every other item the next iteration adds its xEnd as the riser's start.
                if (i == leftDatas.size() - 1) {
                    leftPaths.lineTo(xEnd, y);
                }
            }
        }
        // Drops back to the baseline under the last step; close() joins it to the starting corner.
        leftPaths.lineTo(startB, viewHeight - marginBottom);
        leftPaths.close();
        // Once a shader is set, the shader supplies the fill colour in place of lineColorLeft. The
        // gradient runs vertically from y = valueHeight up to valueHeight * (1 - scale), and
        // MIRROR reflects it beyond that band.
        paint.setShader(new LinearGradient(marginLeft, valueHeight, marginLeft, valueHeight * (1 - canvasScale), bgGradientStartColorLeft, bgGradientEndColorLeft, Shader.TileMode.MIRROR));
        canvas.drawPath(leftPaths, paint);
    }

    /**
     * Same staircase as drawLeftLines for the right items, except the path starts at the first
     * item's xStart on the baseline.
     */
    private void drawRightLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(lineColorRight);
        float maxHeight = depthData.getMaxHeight();
        float valueHeight = viewHeight - marginTop - marginBottom;
        float startB = 0;
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        for (int i = 0; i < rightDatas.size(); i++) {
            DepthData.DepthItem depthItem = rightDatas.get(i);
            float xStart = depthItem.getxStart();
            float xEnd = depthItem.getxEnd();
            startB = xEnd;
            if (i == 0) {
                float zoomedHeight = depthItem.getyData() / maxHeight * valueHeight * canvasScale;
                float v = viewHeight - marginBottom - zoomedHeight;
                canvas.drawLine(xStart, v, xEnd, v, paint);
                rightPaths.moveTo(xStart, viewHeight - marginBottom);
                rightPaths.lineTo(xStart, v);
                rightPaths.lineTo(xEnd, v);
            } else {
                DepthData.DepthItem depthItemPre = rightDatas.get(i - 1);
                float zoomedHeightPre = depthItemPre.getyData() / maxHeight * valueHeight * canvasScale;
                float yPre = viewHeight - marginBottom - zoomedHeightPre;
                float zoomedHeight = depthItem.getyData() / maxHeight * valueHeight * canvasScale;
                float y = viewHeight - marginBottom - zoomedHeight;
                canvas.drawLine(depthItemPre.getxEnd(), yPre, depthItemPre.getxEnd(), y, paint);
                canvas.drawLine(xStart, y, xEnd, y, paint);
                rightPaths.lineTo(depthItemPre.getxEnd(), yPre);
                rightPaths.lineTo(xStart, y);
                if (i == rightDatas.size() - 1) {
                    rightPaths.lineTo(xEnd, y);
                }
            }
        }
        // Ends on the baseline under the last step; filling treats the open contour as closed.
        rightPaths.lineTo(startB, viewHeight - marginBottom);
        // Vertical gradient from the plot bottom up to valueHeight * (1 - scale) + marginTop,
        // which is the plot top at scale 1.
        paint.setShader(new LinearGradient(viewWidth - marginRight, viewHeight - marginBottom, viewWidth - marginRight, valueHeight * (1 - canvasScale) + marginTop, bgGradientStartColorRight, bgGradientEndColorRight, Shader.TileMode.MIRROR));
        canvas.drawPath(rightPaths, paint);
    }

    /**
     * Every axis label goes through this single pass-through to Canvas.drawText.
     */
    public void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Down records the touch origin and time. Move sets the long-press flag once 300 ms have
     * passed since the down, and touchX follows the finger only after that. Up clears the flag;
     * the drawFingerCross call that follows then returns at once, since it requires the flag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastTime = System.currentTimeMillis();
                isBeyondBoundary = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsLongPressed = false;
                isBeyondBoundary = false;
                drawFingerCross(canvas);
                break;
            case MotionEvent.ACTION_MOVE:
                float xTmp = event.getX();
                float yTmp = event.getY();
                long currentTimeMillis = System.currentTimeMillis();
                if (!mIsLongPressed) {
                    mIsLongPressed = isLongPressed(lastX, lastY, xTmp, yTmp, lastTime, currentTimeMillis, 300);
                }
                touchX = mIsLongPressed ? xTmp : touchX;
                if (!isBeyondXBoundary(touchX)) {
                    // Redraws only while touchX lies within the plot's horizontal bounds.
                    postInvalidate();
                }
                break;
        }

        // Every event also feeds the gesture detector; returning true keeps the rest of the
        // gesture coming to this view.
        gestureDetectorCompat.onTouchEvent(event);//单击事件
        return true;
    }

    /**
     * True when x lies outside [marginLeft, viewWidth - marginRight], and in that case it also
     * sets isBeyondBoundary.
     */
    private boolean isBeyondXBoundary(float touchX) {
        if ((touchX < marginLeft) || touchX > viewWidth - marginRight) {
            isBeyondBoundary = true;
            return true;
        }
        return false;
    }

    /**
     * The result depends only on elapsed time. Example: a down at t and a move at t + 350 with
     * longPressTime 300 returns true.
     */
    private boolean isLongPressed(float pre_x, float pre_y, float x, float y, long pre_time, long current_time, long longPressTime) {
        float xDistance = Math.abs(x - pre_x);
        float yDistance = Math.abs(y - pre_y);
        return current_time - pre_time >= longPressTime;
    }

    /**
     * 绘制手指滑动的十字架
     */
    private void drawFingerCross(Canvas canvas) {
        //长按时才显示十字架
        if (!mIsLongPressed || !isNeedCrossLine) {
            return;
        }
        if (touchX < marginLeft || touchX > viewWidth - marginRight) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(crossLineColor);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(false);//关闭抗锯齿
        paint.setDither(false);//关闭抖动
        paint.setTextSize(fontSize);
        //落在中间的话不绘制十字线
        float leftBoundary = vWidth / 2 - marginMiddle / 2 + marginLeft;
        float rightBoundary = vWidth / 2 + marginMiddle / 2 + marginLeft;
        if (touchX > leftBoundary && touchX < rightBoundary) {
            return;
        }
        // A touch at or left of the dead zone looks up a left item, and one at or right of it
        // looks up a right item.
        int direction = touchX <= leftBoundary ? -1 : (touchX >= rightBoundary ? 1 : 0);
        DepthData.DepthItem currentItem = null;
        switch (direction) {
            case -1:
                currentItem = calCurrentItem(true, touchX);
                break;
            case 1:
                currentItem = calCurrentItem(false, touchX);
                break;
            default:
                break;
        }
        float x = touchX;
        if (currentItem != null) {
            // Same height formula as the staircase drawing, since vHeight equals the plot height
            // used there.
            float zoomedHeight = currentItem.getyData() / depthData.getMaxHeight() * vHeight * canvasScale;
            float y = viewHeight - marginBottom - zoomedHeight;
            Path path = new Path();
            canvas.drawLine(x, marginTop, x, viewHeight - marginBottom, paint);//十字架竖线
            canvas.drawLine(marginLeft, y, viewWidth - marginRight, y, paint);//十字架横线

            String roundFormat = MiscUtil.roundFormat(currentItem.getxData(), decimalDigitsX);

            float textLength = paint.measureText(roundFormat);
            paint.setStyle(Paint.Style.FILL);
            float textSize = fontSize + 2;
            paint.setTextSize(textSize);
            paint.setColor(crossLineColor);

            //矩形框范围处理
            float leftRectXRaw = x - textLength / 2;
            float leftRectX = leftRectXRaw > marginLeft ? leftRectXRaw : marginLeft;
            leftRectX = leftRectXRaw > (viewWidth - marginRight - textLength) ? (viewWidth - marginRight - textLength) : leftRectX;
            float rightRectXRaw = x + textLength / 2;
            float rightRectX = rightRectXRaw < viewWidth - marginRight ? rightRectXRaw : viewWidth - marginRight;
            rightRectX = rightRectXRaw < marginLeft + textLength ? marginLeft + textLength : rightRectX;
            // Background box just below the plot bottom, textSize + 5 tall, under the x-value
            // text.
            canvas.drawRect(leftRectX - 5, viewHeight - marginBottom, rightRectX + 10, viewHeight - marginBottom + textSize + 5, paint);

            //十字架文字显示范围处理
            float leftRectXTxt = x - textLength / 2;
            leftRectXTxt = leftRectXTxt < marginLeft ? marginLeft : leftRectXTxt;
            leftRectXTxt = leftRectXTxt > (viewWidth - marginRight - textLength) ? (viewWidth - marginRight - textLength) : leftRectXTxt;

            paint.setColor(fontColorOfFinger);
            canvas.drawText(roundFormat, leftRectXTxt, viewHeight - marginBottom + textSize, paint);

            String roundFormatY = MiscUtil.roundFormat(currentItem.getyData(), decimalDigitsY);
            float textLengthY = paint.measureText(roundFormatY);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(crossLineColor);
            float topRectY, bottomRectY, leftRectY, rightRectY, txtX, txtY;
            // A touch in the right half puts the y-value box at the left plot edge, and a touch in
            // the left half puts it at the right edge.
            if (x > (vWidth / 2 + marginLeft)) {
                leftRectY = marginLeft;
                topRectY = y - textSize / 2;
                rightRectY = marginLeft + textLengthY;
                bottomRectY = y + textSize / 2;
                txtX = marginLeft;
                txtY = bottomRectY;
            } else {
                leftRectY = viewWidth - marginRight - textLengthY;
                topRectY = y - textSize / 2;
                rightRectY = viewWidth - marginRight;
                bottomRectY = y + textSize / 2;
                txtX = viewWidth - marginRight - textLengthY;
                txtY = bottomRectY;
            }
            // Moves the box down to the top margin, or up to the plot bottom, when the crosshair's
            // y would push it outside the plot.
            if (y < marginTop + textSize / 2) {
                topRectY = marginTop;
                bottomRectY = marginTop + textSize;
            }
            if (topRectY > (viewHeight - marginBottom - textSize)) {
                topRectY = (viewHeight - marginBottom - textSize);
                bottomRectY = viewHeight - marginBottom;
            }
            canvas.drawRect(leftRectY - 5, topRectY, rightRectY + 5, bottomRectY + 5, paint);

            //竖坐标文字显示范围处理
            if (txtY < marginTop + textSize) {
                txtY = marginTop + textSize;
            }
            if (txtY > (viewHeight - marginBottom)) {
                txtY = (viewHeight - marginBottom);
            }
            paint.setColor(fontColorOfFinger);
            canvas.drawText(roundFormatY, txtX, txtY, paint);
        } else {
            // Reached when no item span contains touchX, for example over a zero-width first span.
            Log.e(TAG, "x：" + x + "  marginLeft:" + marginLeft + " marginRight:" + marginRight);
        }
    }

    /**
     * 计算手指当前位置对应的左侧或右侧数据项
     */
    private DepthData.DepthItem calCurrentItem(boolean isLeft, float x) {
        if (isLeft) {
            List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
            for (DepthData.DepthItem depthItem : leftDatas) {
                float xStart = depthItem.getxStart();
                float xEnd = depthItem.getxEnd();
                if (xStart <= x && x < xEnd) {
                    return depthItem;
                }
            }
        } else {
            List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
            for (DepthData.DepthItem depthItem : rightDatas) {
                float xStart = depthItem.getxStart();
                float xEnd = depthItem.getxEnd();
                if (xStart <= x && x < xEnd) {
                    return depthItem;
                }
            }
        }
        return null;
    }

    /**
     * Prints the last left x just left of the centre gap and the first right x just right of it,
     * near the top. When both sides have items, it also prints the percentage difference between
     * the last left x and the last right x relative to their mean, over a bracket at the centre.
     */
    private void drawBuyAndSellRatio(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setStrokeWidth(2);
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        float x, y;
        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();

        if (!leftDatas.isEmpty()) {
            DepthData.DepthItem item = leftDatas.get(leftDatas.size() - 1);
            //Buy
            String roundFormat = MiscUtil.roundFormat(item.getxData(), decimalDigitsX);
            float textWidthLeft = paint.measureText(roundFormat);
            x = marginLeft + vWidth / 2 - textWidthLeft - marginMiddle / 2;
            y = marginTop + fontSize + 5;
            drawText(canvas, roundFormat, x, y, paint);
        }
        if (!rightDatas.isEmpty()) {
            DepthData.DepthItem itemRight = rightDatas.get(0);
            //Sell
            String roundFormat = MiscUtil.roundFormat(itemRight.getxData(), decimalDigitsX);
            x = marginLeft + vWidth / 2 + marginMiddle / 2;
            y = marginTop + fontSize + 5;
            drawText(canvas, roundFormat, x, y, paint);
        }
        if (!leftDatas.isEmpty() && !rightDatas.isEmpty()) {
            DepthData.DepthItem item = leftDatas.get(leftDatas.size() - 1);
            DepthData.DepthItem itemRight = rightDatas.get(rightDatas.size() - 1);

            float buyNum = item.getxData();
            float sellNum = itemRight.getxData();
            // Example: buy 99 and sell 101 give (2 / 100) * 100 = 2, shown as "2.00%" if
            // roundFormat pads to two digits.
            float ratio = ((sellNum - buyNum) / ((buyNum + sellNum) / 2)) * 100;//乘以100 变为百分数
            String roundFormat = MiscUtil.roundFormat(ratio, 2);
            roundFormat += "%";
            float textWidthLeft = paint.measureText(roundFormat);
            float start = vWidth / 2 + marginLeft;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(crossLineColor);
            //线
            float lineOffsetY = 100;
            // Horizontal bar 20 px wider than the text, centred on the midpoint 100 px below the
            // top margin, with 10 px upward ticks at both ends.
            canvas.drawLine(start - (20 + textWidthLeft) / 2, marginTop + lineOffsetY, start + (20 + textWidthLeft) / 2, marginTop + lineOffsetY, paint);
            canvas.drawLine(start - (20 + textWidthLeft) / 2, marginTop + lineOffsetY - 10, start - (20 + textWidthLeft) / 2, marginTop + lineOffsetY, paint);
            canvas.drawLine(start + (20 + textWidthLeft) / 2, marginTop + lineOffsetY - 10, start + (20 + textWidthLeft) / 2, marginTop + lineOffsetY, paint);
            //百分比
            paint.setColor(fontColor);
            canvas.drawText(roundFormat, start - textWidthLeft / 2, marginTop + lineOffsetY - 5, paint);
        }
    }

    /**
     * 长按之后禁止父控件拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //按下时上层不能拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dealtX = (int) (0 + Math.abs(x - lastX));
                int dealtY = (int) (0 + Math.abs(y - lastY));
                Log.i("DepthView", "dealtX:=" + dealtX);
                Log.i("DepthView", "dealtY:=" + dealtY);

                // Once a long press is established, the parent may not intercept, so moves reach
                // the crosshair; before that, the parent may take the gesture, such as a scroll.
                if (mIsLongPressed) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP: //抬起时上层要能拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Stores the scale in depthData, because init reloads canvasScale from there on every draw,
     * then recomputes and redraws.
     */
    public void setScale(float scale) {
        depthData.setScale(scale);
        updateView();
    }

    /**
     * Returns the value loaded by the last updateConfig or init.
     */
    public float getScale() {
        return canvasScale;
    }

    /**
     * Recomputes the spans with the current fields, then posts a redraw.
     */
    private void updateView() {
        updateConfig();
        postInvalidate();
    }

    /**
     * Example: 30 left items give rightCount 70 whatever the right list's size. calPerXYPixel must
     * precede handleData, as in init.
     */
    private void updateConfig() {
        canvasScale = depthData.getScale();
        leftCount = depthData.getLeftDatas().size();
        rightCount = mTotalCount - leftCount;
        calPerXYPixel();
        handleData();
    }

    /**
     * 设置精度
     */
    public void setDecimalDigits(int decimalDigitsX, int decimalDigitsY) {
        depthData.setMaxHeight(0);
        depthData.setDecimalDigitsX(decimalDigitsX);
        depthData.setDecimalDigitsY(decimalDigitsY);
    }

    /**
     * Replaces the left list in depthData and redraws; the other setters and adders follow the
     * same pattern for single items, lists and the right side.
     */
    public void setLeftData(List<DepthData.DepthItem> leftDatas) {
        depthData.setLeftDatas(leftDatas);
        updateView();
    }

    public void addLeftData(DepthData.DepthItem item) {
        depthData.addLeftItem(item);
        updateView();
    }

    public void addLeftDataList(List<DepthData.DepthItem> items) {
        depthData.addLeftItemList(items);
        updateView();
    }

    public void setRightData(List<DepthData.DepthItem> rightData) {
        depthData.setRightDatas(rightData);
        updateView();
    }

    public void addRightData(DepthData.DepthItem item) {
        depthData.addRightItem(item);
        updateView();
    }

    public void addRightDataList(List<DepthData.DepthItem> items) {
        depthData.addRightItemList(items);
        updateView();
    }

    /**
     * Forwards single taps to the listener if one is set, and returns true to mark the tap as
     * consumed.
     */
    class DepthViewGestureViewListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mClickLintener != null) {
                mClickLintener.onClick(DepthView.this);
            }
            return true;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the tap callbacks.
     */
    public void setOnClickLintener(DepthView.OnClickListener listener) {
        mClickLintener = listener;
    }
}
