package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 理财产品列表(FinanceApi.getFinanceList); 字段随理财页面一起补充
 */
public class FinanceListResponse extends BaseResponse {
}
