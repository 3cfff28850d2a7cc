/*
 * Public list of option balances as Strings; the element type is also used by pushes.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 期权账户资产列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class OptionAssetListResponse extends BaseResponse {

    public List<OptionAssetBean> array;

    /**
     * Also the per-item type of OptionAssetListSocketResponse and
     * OptionApi.SubOptionTokenBalanceChange.
     */
    public static class OptionAssetBean implements Serializable {
        public String tokenId;
        public String tokenName;
        /** 可用 */
        public String available;
        /** 冻结 */
        public String locked;
        /** 保证金 */
        public String margin;
    }
}
