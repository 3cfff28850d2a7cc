/*
 * Parsed reply of AssetRecordResponse flows, returned for OptionApi.RequestOptionAssetFlow among
 * others.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 资产流水(币币账户或期权账户的某币种), 新的在前. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class AssetRecordResponse extends BaseResponse {

    public List<RecordBean> array;

    /**
     * Unlike most beans here it is not Serializable.
     */
    public static class RecordBean {
        public String id;
        public String tokenId;
        /** 变动数量, 减少为负数 */
        public String change;
        /** 变动后的余额 */
        public String total;
        /** 流水类型: deposit、transfer_in、transfer_out、trade */
        public String flowType;
        /**
         * A numeric timestamp, unlike the String times in OrderBean.
         */
        public long created;
    }
}
