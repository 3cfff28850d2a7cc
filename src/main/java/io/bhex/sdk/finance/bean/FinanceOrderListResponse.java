package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 理财申购、赎回记录(FinanceApi.getFinanceOrderList); 字段随理财页面一起补充
 */
public class FinanceOrderListResponse extends BaseResponse {
}
