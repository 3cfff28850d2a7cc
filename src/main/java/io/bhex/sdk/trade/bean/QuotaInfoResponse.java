/*
 * Parsed withdrawal quota of one token. The three amounts stay decimal strings as the server sent
 * them, so any comparison against a typed amount needs parsing first; the setters let a parser or
 * caller fill the object.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 某币种的提币额度(Urls.API_ASSET_QUOTA_INFO): 可提数量、手续费(按个)、最小提币数量
 */
public class QuotaInfoResponse extends BaseResponse {

    private String available;
    private String fee;
    private String minQuantity;

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }
}
