/*
 * Models the ad list nested one level down under data, unlike the array-wrapped replies. Callers
 * go through getData().getAdvertisementList() and must null-check both steps.
 */
package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 广告列表: {"data":{"advertisementList":[...]}}
 */
public class AdvertisementListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<AdvertisementBean> advertisementList;

        public List<AdvertisementBean> getAdvertisementList() {
            return advertisementList;
        }

        public void setAdvertisementList(List<AdvertisementBean> advertisementList) {
            this.advertisementList = advertisementList;
        }
    }

    /**
     * One ad entry with a title, an image address and a jump target, all public strings with no
     * accessors.
     */
    public static class AdvertisementBean implements Serializable {
        public String title;
        public String imgUrl;
        public String jumpUrl;
    }
}
