/*
 * Everything is drawn in onDraw from the candle list held in data. It takes the visible window
 * from the newest end and computes indicator series over the whole list with the static helpers.
 * It then finds each pane's value range over the visible window only, and maps values to pixels
 * with one Scale per pane. Indicator arrays are indexed like data, with NaN where a series lacks
 * history, and both line helpers skip NaN. Setters only store a value and invalidate, so every
 * frame recomputes all series from scratch.
 */
package io.bhex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import io.bhex.chart.entity.KlineItem;
import io.bhex.chart.enums.INDEX_TYPE;
import io.bhex.chart.utils.MiscUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * K线图: 上面主图画蜡烛(分时为收盘价折线)和主图指标(MA、EMA、BOLL, 可关), 下面副图画一个指标
 * (VOL、MACD、KDJ、RSI、BOLL). 数据按时间从早到晚, 显示放得下的最后几根.
 */
public class KlineView extends View {

    /**
     * Colours for indicator lines, cycled by series index; entry 1 also draws the time-line close
     * price.
     */
    private static final int[] LINE_COLORS = {0xFFE0A030, 0xFF3375E0, 0xFFB050E0};

    /**
     * Holds the view's own copy: setData copies into it and getData hands out a copy, so list
     * edits outside the view never reach the drawing code.
     */
    private final List<KlineItem> data = new ArrayList<>();
    private INDEX_TYPE mainIndex = INDEX_TYPE.INDEX_MA;
    private INDEX_TYPE subIndex = INDEX_TYPE.INDEX_VOL;
    private boolean timeLine;
    private int digits = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int riseColor = 0xFF12A36B;
    private int fallColor = 0xFFE0464F;

    public KlineView(Context context) {
        this(context, null);
    }

    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10 * density);
        textPaint.setColor(Color.GRAY);
    }

    public void setData(List<KlineItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        invalidate();
    }

    public List<KlineItem> getData() {
        return new ArrayList<>(data);
    }

    /** 主图指标: INDEX_MA、INDEX_EMA、INDEX_BOLL; null 关掉 */
    public void setMainIndex(INDEX_TYPE type) {
        mainIndex = type;
        invalidate();
    }

    public INDEX_TYPE getMainIndex() {
        return mainIndex;
    }

    /** 副图指标: INDEX_VOL、INDEX_MACD、INDEX_KDJ、INDEX_RSI、INDEX_BOLL */
    public void setSubIndex(INDEX_TYPE type) {
        subIndex = type;
        invalidate();
    }

    public INDEX_TYPE getSubIndex() {
        return subIndex;
    }

    /** 分时: 主图只画收盘价折线 */
    public void setTimeLine(boolean timeLine) {
        this.timeLine = timeLine;
        invalidate();
    }

    public boolean isTimeLine() {
        return timeLine;
    }

    /** 价格的小数位 */
    public void setDigits(int digits) {
        this.digits = digits;
        invalidate();
    }

    public void setColors(int riseColor, int fallColor) {
        this.riseColor = riseColor;
        this.fallColor = fallColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn for an empty list, or before layout gives the view a size.
        if (data.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        float candleWidth = 7 * density;
        // The number of visible candles at 7dp each, never more than the data holds and never
        // below 1. For example, width 1080px at density 3 gives 21px candles and 1080 / 21 = 51,
        // so with 200 candles from is 149.
        int count = Math.max(1, Math.min(data.size(), (int) (width / candleWidth)));
        int from = data.size() - count;
        // Each pane reserves a label row of text size plus 2dp at its top; the main pane ends at
        // 70% of the height, and the sub pane starts one label row below that.
        float textHeight = textPaint.getTextSize() + 2 * density;
        float mainTop = textHeight;
        float mainBottom = height * 0.7f;
        float subTop = mainBottom + textHeight;
        float subBottom = height - 2 * density;

        // Closes are taken from the full history, so averages at the left edge of the screen
        // already have their lookback.
        float[] close = new float[data.size()];
        for (int i = 0; i < data.size(); i++) {
            close[i] = data.get(i).close;
        }
        List<float[]> mainLines = new ArrayList<>();
        List<String> mainNames = new ArrayList<>();
        if (mainIndex == INDEX_TYPE.INDEX_MA || mainIndex == INDEX_TYPE.INDEX_EMA) {
            for (int n : new int[]{5, 10, 30}) {
                mainLines.add(mainIndex == INDEX_TYPE.INDEX_MA ? ma(close, n) : ema(close, n));
                mainNames.add((mainIndex == INDEX_TYPE.INDEX_MA ? "MA" : "EMA") + n);
            }
        } else if (mainIndex == INDEX_TYPE.INDEX_BOLL) {
            mainLines.addAll(boll(close));
            mainNames.addAll(Arrays.asList("BOLL", "UB", "LB"));
        }

        // The range covers high and low (only close in time-line mode) plus every non-NaN main
        // indicator value in the visible window, so no line leaves the pane.
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = from; i < data.size(); i++) {
            KlineItem item = data.get(i);
            max = Math.max(max, timeLine ? item.close : item.high);
            min = Math.min(min, timeLine ? item.close : item.low);
            for (float[] line : mainLines) {
                if (!Float.isNaN(line[i])) {
                    max = Math.max(max, line[i]);
                    min = Math.min(min, line[i]);
                }
            }
        }
        Scale main = new Scale(min, max, mainTop, mainBottom);
        if (timeLine) {
            paint.setColor(LINE_COLORS[1]);
            drawLine(canvas, close, from, candleWidth, main);
        } else {
            for (int i = from; i < data.size(); i++) {
                KlineItem item = data.get(i);
                // Each candle is centred in its slot, so the first visible candle sits half a
                // candle width from the left.
                float x = (i - from + 0.5f) * candleWidth;
                paint.setColor(item.close >= item.open ? riseColor : fallColor);
                paint.setStrokeWidth(density);
                canvas.drawLine(x, main.y(item.high), x, main.y(item.low), paint);
                float top = main.y(Math.max(item.open, item.close));
                // The body is at least 1dp tall, so a candle with open equal to close still shows;
                // the body is 70% of the slot width, leaving a gap between candles.
                float bottom = Math.max(main.y(Math.min(item.open, item.close)), top + density);
                canvas.drawRect(x - candleWidth * 0.35f, top, x + candleWidth * 0.35f, bottom, paint);
            }
        }
        drawLines(canvas, mainLines, mainNames, from, candleWidth, main, 0);
        // The max label is right-aligned at the top of the main pane and the min label at its
        // bottom, both rounded to digits.
        canvas.drawText(MiscUtil.roundFormat(max, digits), width - textPaint.measureText(MiscUtil.roundFormat(max, digits)), mainTop + textPaint.getTextSize(), textPaint);
        canvas.drawText(MiscUtil.roundFormat(min, digits), width - textPaint.measureText(MiscUtil.roundFormat(min, digits)), mainBottom, textPaint);

        List<float[]> subLines = new ArrayList<>();
        List<String> subNames = new ArrayList<>();
        float[] bars = null;
        if (subIndex == INDEX_TYPE.INDEX_MACD) {
            // MACD(12, 26, 9): DIF is EMA12 minus EMA26, DEA is the EMA9 of DIF, and the bars are
            // DIF minus DEA.
            float[] dif = sub(ema(close, 12), ema(close, 26));
            float[] dea = ema(dif, 9);
            bars = sub(dif, dea);
            subLines.add(dif);
            subLines.add(dea);
            subNames.addAll(Arrays.asList("DIF", "DEA"));
        } else if (subIndex == INDEX_TYPE.INDEX_KDJ) {
            subLines.addAll(kdj());
            subNames.addAll(Arrays.asList("K", "D", "J"));
        } else if (subIndex == INDEX_TYPE.INDEX_RSI) {
            for (int n : new int[]{6, 12, 24}) {
                subLines.add(rsi(close, n));
                subNames.add("RSI" + n);
            }
        } else if (subIndex == INDEX_TYPE.INDEX_BOLL) {
            subLines.addAll(boll(close));
            subNames.addAll(Arrays.asList("BOLL", "UB", "LB"));
        } else {
            // Any type not matched above, including INDEX_MA, INDEX_EMA and null, falls back to
            // volume bars.
            bars = new float[data.size()];
            for (int i = 0; i < data.size(); i++) {
                bars[i] = data.get(i).volume;
            }
            subNames.add("VOL");
        }
        // When bars are drawn, the range starts at 0 so the zero line is always inside the sub
        // pane; for example, volumes 5 to 20 give a range of 0 to 20.
        float subMax = bars == null ? -Float.MAX_VALUE : 0;
        float subMin = bars == null ? Float.MAX_VALUE : 0;
        for (int i = from; i < data.size(); i++) {
            if (bars != null) {
                subMax = Math.max(subMax, bars[i]);
                subMin = Math.min(subMin, bars[i]);
            }
            for (float[] line : subLines) {
                if (!Float.isNaN(line[i])) {
                    subMax = Math.max(subMax, line[i]);
                    subMin = Math.min(subMin, line[i]);
                }
            }
        }
        Scale sub = new Scale(subMin, subMax, subTop, subBottom);
        if (bars != null) {
            for (int i = from; i < data.size(); i++) {
                KlineItem item = data.get(i);
                float x = (i - from + 0.5f) * candleWidth;
                // MACD bars are coloured by their sign, and volume bars by the direction of their
                // candle.
                boolean rise = subIndex == INDEX_TYPE.INDEX_MACD ? bars[i] >= 0 : item.close >= item.open;
                paint.setColor(rise ? riseColor : fallColor);
                float zero = sub.y(0);
                float y = sub.y(bars[i]);
                // Each bar spans from the zero line to its value, in either direction, and is at
                // least 1dp tall.
                canvas.drawRect(x - candleWidth * 0.35f, Math.min(zero, y), x + candleWidth * 0.35f, Math.max(Math.max(zero, y), Math.min(zero, y) + density), paint);
            }
            if (subIndex != INDEX_TYPE.INDEX_MACD) {
                textPaint.setColor(Color.GRAY);
                // Shows the newest candle's volume in the gap between the panes, always with two
                // decimals rather than digits.
                canvas.drawText("VOL:" + MiscUtil.roundFormat(bars[data.size() - 1], 2), 0, mainBottom + textPaint.getTextSize(), textPaint);
            }
        }
        // Sub-pane labels go in the same gap, starting at x 0; for volume the line list is empty,
        // so only the VOL readout appears there.
        drawLines(canvas, subLines, subNames, from, candleWidth, sub, mainBottom);
    }

    /**
     * Draws each series in its cycled colour and writes its name and newest value as a label,
     * placing labels left to right with a 6dp gap.
     */
    private void drawLines(Canvas canvas, List<float[]> lines, List<String> names, int from, float candleWidth, Scale scale, float labelTop) {
        float labelX = 0;
        for (int k = 0; k < lines.size(); k++) {
            int color = LINE_COLORS[k % LINE_COLORS.length];
            paint.setColor(color);
            drawLine(canvas, lines.get(k), from, candleWidth, scale);
            // The label uses the value at the newest candle, or -- while that series has none yet,
            // as with MA30 when there are fewer than 30 candles.
            float last = lines.get(k)[data.size() - 1];
            String label = names.get(k) + ":" + (Float.isNaN(last) ? "--" : MiscUtil.roundFormat(last, digits));
            textPaint.setColor(color);
            canvas.drawText(label, labelX, labelTop + textPaint.getTextSize(), textPaint);
            labelX += textPaint.measureText(label) + 6 * density;
        }
        textPaint.setColor(Color.GRAY);
    }

    /**
     * The path starts at the first non-NaN point in the visible window and joins the later non-NaN
     * points, so leading NaN stretches are simply not drawn.
     */
    private void drawLine(Canvas canvas, float[] values, int from, float candleWidth, Scale scale) {
        Path path = new Path();
        boolean started = false;
        for (int i = from; i < values.length; i++) {
            if (Float.isNaN(values[i])) {
                continue;
            }
            float x = (i - from + 0.5f) * candleWidth;
            if (started) {
                path.lineTo(x, scale.y(values[i]));
            } else {
                path.moveTo(x, scale.y(values[i]));
                started = true;
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawPath(path, paint);
        // Restores FILL because candle bodies and bars use the same paint and need fill style.
        paint.setStyle(Paint.Style.FILL);
    }

    /** 值到纵坐标 */
    private static final class Scale {
        final float min;
        final float range;
        final float top;
        final float bottom;

        Scale(float min, float max, float top, float bottom) {
            this.min = min;
            // A zero range, such as one flat candle where min equals max, becomes 1 to avoid
            // dividing by zero.
            this.range = max > min ? max - min : 1;
            this.top = top;
            this.bottom = bottom;
        }

        /**
         * A linear map with min at the bottom and max at the top; for example, min 100, max 200,
         * top 10 and bottom 710 put 150 at 710 - 0.5 * 700 = 360.
         */
        float y(float value) {
            return bottom - (value - min) / range * (bottom - top);
        }
    }

    /**
     * A simple moving average with a running sum: add the new value, drop the one n places back,
     * and output NaN until n values have been seen; for example, n 5 gives its first value at
     * index 4.
     */
    static float[] ma(float[] values, int n) {
        float[] out = new float[values.length];
        float sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= n) {
                sum -= values[i - n];
            }
            out[i] = i >= n - 1 ? sum / n : Float.NaN;
        }
        return out;
    }

    /**
     * An exponential average seeded with the first value, with weight k = 2 / (n + 1), which is 2
     * / 13 for n 12; NaN inputs count as 0, so a NaN does not spread into later outputs.
     */
    static float[] ema(float[] values, int n) {
        float[] out = new float[values.length];
        float k = 2f / (n + 1);
        for (int i = 0; i < values.length; i++) {
            float v = Float.isNaN(values[i]) ? 0 : values[i];
            out[i] = i == 0 ? v : v * k + out[i - 1] * (1 - k);
        }
        return out;
    }

    private static float[] sub(float[] a, float[] b) {
        float[] out = new float[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = a[i] - b[i];
        }
        return out;
    }

    /** BOLL(20, 2): 中轨、上轨、下轨 */
    static List<float[]> boll(float[] close) {
        int n = 20;
        float[] mid = ma(close, n);
        float[] up = new float[close.length];
        float[] dn = new float[close.length];
        for (int i = 0; i < close.length; i++) {
            if (Float.isNaN(mid[i])) {
                up[i] = dn[i] = Float.NaN;
                continue;
            }
            float var = 0;
            for (int j = i - n + 1; j <= i; j++) {
                var += (close[j] - mid[i]) * (close[j] - mid[i]);
            }
            // Uses the population deviation, dividing by n, over the same 20 closes as the middle
            // band; the bands sit two deviations above and below it.
            float sd = (float) Math.sqrt(var / n);
            up[i] = mid[i] + 2 * sd;
            dn[i] = mid[i] - 2 * sd;
        }
        return Arrays.asList(mid, up, dn);
    }

    /** KDJ(9, 3, 3) */
    private List<float[]> kdj() {
        int size = data.size();
        float[] k = new float[size];
        float[] d = new float[size];
        float[] j = new float[size];
        for (int i = 0; i < size; i++) {
            float high = -Float.MAX_VALUE;
            float low = Float.MAX_VALUE;
            // The window is the last nine candles, shorter near the start of the list.
            for (int t = Math.max(0, i - 8); t <= i; t++) {
                high = Math.max(high, data.get(t).high);
                low = Math.min(low, data.get(t).low);
            }
            // RSV places the close within the window's low-to-high range on a scale of 0 to 100,
            // and a flat window gives 50; for example, high 110, low 100 and close 105 give 50.
            float rsv = high > low ? (data.get(i).close - low) / (high - low) * 100 : 50;
            // K and D each keep 2/3 of their previous value and add 1/3 of the new input, both
            // seeded with 50; J = 3K - 2D can fall outside 0 to 100.
            k[i] = (i == 0 ? 50 : k[i - 1]) * 2 / 3 + rsv / 3;
            d[i] = (i == 0 ? 50 : d[i - 1]) * 2 / 3 + k[i] / 3;
            j[i] = 3 * k[i] - 2 * d[i];
        }
        return Arrays.asList(k, d, j);
    }

    /**
     * RSI from running gain and loss averages that start at 0: each step keeps (n-1)/n of the old
     * average and adds 1/n of the new move, and no movement gives 50. Index 0 is NaN; for example,
     * n 6 with a first change of +6 gives up 1, down 0 and RSI 100.
     */
    static float[] rsi(float[] close, int n) {
        float[] out = new float[close.length];
        float up = 0;
        float down = 0;
        for (int i = 0; i < close.length; i++) {
            if (i == 0) {
                out[i] = Float.NaN;
                continue;
            }
            float change = close[i] - close[i - 1];
            up = (up * (n - 1) + Math.max(change, 0)) / n;
            down = (down * (n - 1) + Math.max(-change, 0)) / n;
            out[i] = up + down > 0 ? up / (up + down) * 100 : 50;
        }
        return out;
    }
}
