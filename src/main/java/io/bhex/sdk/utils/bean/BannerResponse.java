/*
 * Parsed banner list for the home screen: array holds one BannerBean per banner, each with a
 * title, an image address, and a flag telling whether a tap opens directUrl. Plain getters and
 * setters expose the fields.
 */
package io.bhex.sdk.utils.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 首页banner列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class BannerResponse extends BaseResponse {

    /**
     * Null when the body carried no array; the getter returns this same list.
     */
    private List<BannerBean> array;

    public List<BannerBean> getArray() {
        return array;
    }

    public void setArray(List<BannerBean> array) {
        this.array = array;
    }

    public static class BannerBean implements Serializable {
        private String title;
        private String imgUrl;
        /**
         * true 时点击打开 directUrl
         */
        private boolean isDirect;
        private String directUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Named isIsDirect because the field itself is isDirect; callers use this exact name.
         */
        public boolean isIsDirect() {
            return isDirect;
        }

        public void setIsDirect(boolean isDirect) {
            this.isDirect = isDirect;
        }

        public String getDirectUrl() {
            return directUrl;
        }

        public void setDirectUrl(String directUrl) {
            this.directUrl = directUrl;
        }
    }
}
