/*
 * An immutable candle: every field is final and set once by the constructor, so a candle held by
 * KlineView cannot change after setData.
 */
package io.bhex.chart.entity;

/**
 * 一根K线: time 开始时间(毫秒), 开高低收和成交量
 */
public class KlineItem {
    public final long time;
    public final float open;
    public final float high;
    public final float low;
    public final float close;
    public final float volume;

    public KlineItem(long time, float open, float high, float low, float close, float volume) {
        this.time = time;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
    }
}
