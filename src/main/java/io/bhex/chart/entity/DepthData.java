/*
 * Holds both sides of a depth chart and keeps maxHeight equal to the largest y on either side:
 * every set and add method on the lists recomputes it with a full scan of both lists. scale and
 * the two digit counts are plain stored settings that play no part in that scan.
 */
package io.bhex.chart.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 深度图的数据: 左边买盘、右边卖盘, 每点 x 为价格, y 为累计数量; maxHeight 为两边最大的 y
 */
public class DepthData {

    /**
     * The setters replace a null list with an empty one, so neither list is ever null.
     */
    private List<DepthItem> leftDatas = new ArrayList<>();
    private List<DepthItem> rightDatas = new ArrayList<>();
    private float scale = 1;
    private float maxHeight;
    private int decimalDigitsX = 2;
    private int decimalDigitsY = 2;

    public List<DepthItem> getLeftDatas() {
        return leftDatas;
    }

    /**
     * Stores the caller's list itself, so later changes made directly to it, or through
     * getLeftDatas, skip updateMaxHeight.
     */
    public void setLeftDatas(List<DepthItem> leftDatas) {
        this.leftDatas = leftDatas == null ? new ArrayList<DepthItem>() : leftDatas;
        updateMaxHeight();
    }

    public void addLeftItem(DepthItem item) {
        leftDatas.add(item);
        updateMaxHeight();
    }

    public void addLeftItemList(List<DepthItem> items) {
        leftDatas.addAll(items);
        updateMaxHeight();
    }

    public List<DepthItem> getRightDatas() {
        return rightDatas;
    }

    public void setRightDatas(List<DepthItem> rightDatas) {
        this.rightDatas = rightDatas == null ? new ArrayList<DepthItem>() : rightDatas;
        updateMaxHeight();
    }

    public void addRightItem(DepthItem item) {
        rightDatas.add(item);
        updateMaxHeight();
    }

    public void addRightItemList(List<DepthItem> items) {
        rightDatas.addAll(items);
        updateMaxHeight();
    }

    /**
     * Starts at 0, so empty sides or all-negative y values give maxHeight 0; for example, bids
     * topping at 12.5 and asks at 30 give 30.
     */
    private void updateMaxHeight() {
        float max = 0;
        for (DepthItem item : leftDatas) {
            max = Math.max(max, item.getyData());
        }
        for (DepthItem item : rightDatas) {
            max = Math.max(max, item.getyData());
        }
        maxHeight = max;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    /**
     * The override lasts only until the next set or add call rescans the lists.
     */
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getDecimalDigitsX() {
        return decimalDigitsX;
    }

    public void setDecimalDigitsX(int decimalDigitsX) {
        this.decimalDigitsX = decimalDigitsX;
    }

    public int getDecimalDigitsY() {
        return decimalDigitsY;
    }

    public void setDecimalDigitsY(int decimalDigitsY) {
        this.decimalDigitsY = decimalDigitsY;
    }

    /** 一个点: x 价格, y 累计数量; xStart/xEnd 为绘制时算出的横坐标 */
    public static class DepthItem {
        private float xData;
        private float yData;
        private float xStart;
        private float xEnd;

        public float getxData() {
            return xData;
        }

        public void setxData(float xData) {
            this.xData = xData;
        }

        public float getyData() {
            return yData;
        }

        public void setyData(float yData) {
            this.yData = yData;
        }

        public float getxStart() {
            return xStart;
        }

        public void setxStart(float xStart) {
            this.xStart = xStart;
        }

        public float getxEnd() {
            return xEnd;
        }

        public void setxEnd(float xEnd) {
            this.xEnd = xEnd;
        }
    }
}
