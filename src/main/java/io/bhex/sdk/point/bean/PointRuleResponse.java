/*
 * Holds the rule text in value, as returned for the fixed point_card_rule key.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 点卡规则(HTML)
 */
public class PointRuleResponse extends BaseResponse {

    public String value;
}
