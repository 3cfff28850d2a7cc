/*
 * Plain data holder for one order-book row: the price and volume text, whether the row is a bid or
 * an ask, and the depth bar's colour, length fraction and side. It has only getters and setters.
 * Fields start as false, null or 0 until they are set.
 */
package io.bhex.app.view.bean;

/**
 * One price level of the order book as drawn by BookView: price and volume text, which side it
 * is on, and the depth bar behind it.
 */
public class Book {
    /**
     * true for a bid (buy) level, false for an ask (sell) level; picks the price colour.
     */
    private boolean bid;
    private String price;
    private String volume;
    /**
     * Colour of the depth bar; 0 keeps the colour BookView already has.
     */
    private int progressColor;
    /**
     * Bar length as a fraction of the row width, e.g. 0.3f.
     */
    private float progress;
    /**
     * BookView.PROGRESS_LEFT_MODE (0) or BookView.PROGRESS_RIGHT_MODE (1).
     */
    private int progressMode;

    public boolean isBid() {
        return bid;
    }

    public void setBid(boolean bid) {
        this.bid = bid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getProgressMode() {
        return progressMode;
    }

    public void setProgressMode(int progressMode) {
        this.progressMode = progressMode;
    }
}
