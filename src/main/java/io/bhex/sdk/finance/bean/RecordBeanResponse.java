package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 一条申购或赎回记录(FinanceApi.financeRecordDetail); 字段随理财页面一起补充
 */
public class RecordBeanResponse extends BaseResponse {
}
