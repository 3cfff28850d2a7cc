/*
 * Carries one reply field, the latest price as a decimal string, read through a plain getter.
 */
package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 币种在法币下的最新价格
 */
public class OtcLastPriceResponse extends BaseResponse {

    public String lastPrice;

    public String getLastPrice() {
        return lastPrice;
    }
}
