/*
 * Same {"array":[...]} shape as the other list replies, with elements typed as ArrayBean.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 按币种查询的资产. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class AssetDataResponse extends BaseResponse {

    private List<ArrayBean> array;

    public List<ArrayBean> getArray() {
        return array;
    }

    public void setArray(List<ArrayBean> array) {
        this.array = array;
    }

    /**
     * Adds nothing to BalanceBean; it only gives this reply its own element type name.
     */
    public static class ArrayBean extends AssetListResponse.BalanceBean {
    }
}
