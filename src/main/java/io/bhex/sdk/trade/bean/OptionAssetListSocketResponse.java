/*
 * Does not extend BaseResponse; it only holds the list.
 */
package io.bhex.sdk.trade.bean;

import java.util.List;

/**
 * 期权资产推送(topic "option_balance"): data为变化了的期权资产
 */
public class OptionAssetListSocketResponse {

    public List<OptionAssetListResponse.OptionAssetBean> data;
}
