/*
 * Holds the saved withdrawal addresses as a list of AddressBean entries. The list and every entry
 * field are filled by the response parser through the matching names and default to null when
 * absent. AddressBean implements Serializable so single entries can be passed on using Java
 * serialization.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 保存的提币地址. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class AddressListResponse extends BaseResponse {

    /**
     * Stays null if the reply carries no array, so check it before iterating.
     */
    private List<AddressBean> array;

    public List<AddressBean> getArray() {
        return array;
    }

    public void setArray(List<AddressBean> array) {
        this.array = array;
    }

    /**
     * One saved address; id identifies it for later operations.
     */
    public static class AddressBean implements Serializable {
        private String id;
        private String tokenId;
        private String address;
        /**
         * Same name as CoinAddressBean's tag field; it is empty when the address needs no tag.
         */
        private String addressExt;
        private String remark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressExt() {
            return addressExt;
        }

        public void setAddressExt(String addressExt) {
            this.addressExt = addressExt;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
