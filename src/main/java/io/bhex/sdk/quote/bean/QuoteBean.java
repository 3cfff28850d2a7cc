/*
 * Mutable 24-hour quote for one trading pair: a long timestamp plus open, high, low, close and
 * volume kept as strings, so number parsing, formatting and precision are left to the caller.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * 交易对的24小时行情, 由ticker推送(TickerBean)填入
 */
public class QuoteBean implements Serializable {

    /**
     * Copied as is from the ticker; no unit conversion happens in this class.
     */
    private long time;
    private String open;
    private String high;
    private String low;
    private String close;
    private String volume;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
