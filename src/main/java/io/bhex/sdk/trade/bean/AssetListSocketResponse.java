/*
 * Uses the same BalanceBean as the REST balance reply; data is a public field.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 资产推送(balance): data为变化的币种
 */
public class AssetListSocketResponse extends BaseResponse {
    public List<AssetListResponse.BalanceBean> data;
}
