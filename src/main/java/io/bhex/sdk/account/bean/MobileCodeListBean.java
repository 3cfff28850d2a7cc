/*
 * Reply holder for the country code list: the whole list sits in one field named array, matching
 * the wrapper key, and each entry is a MobileCodeBean.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 国家/地区码列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class MobileCodeListBean extends BaseResponse {

    /**
     * Stays null until set, so readers must check it before iterating.
     */
    private List<MobileCodeBean> array;

    public List<MobileCodeBean> getArray() {
        return array;
    }

    public void setArray(List<MobileCodeBean> array) {
        this.array = array;
    }

    /**
     * 可序列化, 选择结果通过Intent返回.
     */
    public static class MobileCodeBean implements Serializable {
        /**
         * All three fields are Strings, which keeps the entry serializable without custom
         * handling.
         */
        private String id;
        private String countryName;
        /** 不带"+"的国家码, 如 "86" */
        private String nationalCode;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getNationalCode() {
            return nationalCode;
        }

        public void setNationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
        }
    }
}
