/*
 * Does not extend BaseResponse; it only wraps the pushed list.
 */
package io.bhex.sdk.trade.bean;

import java.util.List;

/**
 * 期权持仓推送(topic "option_position"): data为当前持仓
 */
public class OptionHoldOrderSocketResponse {

    public List<OptionHoldOrderResponse.OptionHoldOrderBean> data;
}
