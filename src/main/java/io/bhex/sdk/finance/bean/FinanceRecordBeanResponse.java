package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 申购或赎回的结果(FinanceApi.financePurchase/financeRedeem); 字段随理财页面一起补充
 */
public class FinanceRecordBeanResponse extends BaseResponse {
}
