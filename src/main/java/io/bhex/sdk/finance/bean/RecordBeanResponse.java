/*
 * Response for one finance record; its public fields are filled directly by deserialization, and
 * amount and createdAt stay strings.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 一条申购或赎回记录(FinanceApi.financeRecordDetail)
 */
public class RecordBeanResponse extends BaseResponse {

    public String id;
    public String productId;
    public String productName;
    public String token;
    /** 0申购, 1赎回, 2收益 */
    public int type;
    public String amount;
    /** 毫秒 */
    public String createdAt;
}
