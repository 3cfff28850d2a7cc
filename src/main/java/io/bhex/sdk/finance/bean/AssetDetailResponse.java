package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 理财产品的资产详情(FinanceApi.getFinanceAssetDetail); 字段随理财页面一起补充
 */
public class AssetDetailResponse extends BaseResponse {
}
