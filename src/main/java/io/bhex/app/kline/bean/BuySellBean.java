/*
 * Plain holder for one order-book row that pairs a buy level with a sell level. Prices stay as
 * text, while amounts and deal values are floats; the no-argument constructor leaves prices null
 * and numbers zero.
 */
package io.bhex.app.kline.bean;

/**
 * 盘口的一行: 左边买盘, 右边卖盘; deal 为价格乘数量
 */
public class BuySellBean {

    public String buyPrice;
    public float buyAmount;
    public String sellPrice;
    public float sellAmount;
    public float dealBuy;
    public float dealSell;

    public BuySellBean() {
    }

    public BuySellBean(String buyPrice, float buyAmount, String sellPrice, float sellAmount, float dealBuy, float dealSell) {
        this.buyPrice = buyPrice;
        this.buyAmount = buyAmount;
        this.sellPrice = sellPrice;
        this.sellAmount = sellAmount;
        this.dealBuy = dealBuy;
        this.dealSell = dealSell;
    }
}
