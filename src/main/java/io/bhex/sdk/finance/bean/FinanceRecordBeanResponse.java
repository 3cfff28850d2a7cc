/*
 * Response carrying only the string id of the record that a purchase or redemption created, with a
 * plain getter and setter.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 申购或赎回的结果(FinanceApi.financePurchase/financeRedeem): 记录id
 */
public class FinanceRecordBeanResponse extends BaseResponse {

    private String recordId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
