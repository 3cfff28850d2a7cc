/*
 * Holds one pair's book; each level is a list of two strings, price then amount. Because both
 * sides run low to high, the best ask is the first entry of a and the best bid is the last entry
 * of b. Example: a = [["101","2"],["102","1"]] gives a best ask of 101.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个币对的深度: s 币对, t 时间, a 卖盘, b 买盘, 每档为 [价格, 数量], 两边都按价格从低到高;
 * f 为 true 表示全量(首次推送)
 */
public class DepthDataBean implements Serializable {

    private String s;
    private long t;
    /**
     * Starts as an empty list, so a reply without asks reads as empty instead of null, unless the
     * parser writes null over it.
     */
    private List<List<String>> a = new ArrayList<>();
    private List<List<String>> b = new ArrayList<>();
    /**
     * Primitive, so it is false when absent, unlike the boxed f on the response wrappers.
     */
    public boolean f;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public List<List<String>> getA() {
        return a;
    }

    public void setA(List<List<String>> a) {
        this.a = a;
    }

    public List<List<String>> getB() {
        return b;
    }

    public void setB(List<List<String>> b) {
        this.b = b;
    }
}
