/*
 * Public String fields for the parsed totals; nothing here adds them up or checks the sum.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 总资产: 各账户资产以unit计价(如USDT)的折合值.
 * coinAsset币币账户, optionAsset期权账户, financeAsset理财(币多多)资产, totalAsset三者之和.
 */
public class AllAssetResponse extends BaseResponse {

    public String unit;
    public String totalAsset;
    public String coinAsset;
    public String optionAsset;
    public String financeAsset;
}
