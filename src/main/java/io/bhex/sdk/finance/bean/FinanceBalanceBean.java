/*
 * Serializable holder pairing a finance product id with its held total; the total stays a string
 * and the accessors only store and return it.
 */
package io.bhex.sdk.finance.bean;

import java.io.Serializable;

/**
 * 理财资产详情中的持有数量
 */
public class FinanceBalanceBean implements Serializable {

    private String productId;
    private String total;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
