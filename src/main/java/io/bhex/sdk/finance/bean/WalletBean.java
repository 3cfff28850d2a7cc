/*
 * Serializable pair of token id and available amount from the finance asset detail; available is a
 * string, so callers parse it before doing arithmetic.
 */
package io.bhex.sdk.finance.bean;

import java.io.Serializable;

/**
 * 理财资产详情中的钱包: 产品币种在币币账户中的可用数量
 */
public class WalletBean implements Serializable {

    private String tokenId;
    private String available;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
