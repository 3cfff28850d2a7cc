/*
 * Serializable holder for one ticker entry as pushed or polled; every field except the long t is a
 * string, so values keep the server's exact text and numeric parsing is left to callers.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * 一个币对的24小时行情: t 时间, s 币对, c 最新价, o 开盘价, h 最高价, l 最低价, v 成交量
 */
public class TickerBean implements Serializable {

    private long t;
    private String s;
    private String c;
    private String o;
    private String h;
    private String l;
    private String v;

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
