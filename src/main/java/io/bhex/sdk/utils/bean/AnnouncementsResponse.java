/*
 * Parsed announcement list: array holds one AnnounceBean per announcement, each with a title, a
 * publish time, and a flag telling whether a tap opens directUrl. Plain getters and setters expose
 * the fields.
 */
package io.bhex.sdk.utils.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 公告列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class AnnouncementsResponse extends BaseResponse {

    /**
     * Null when the body carried no array; the getter returns this same list.
     */
    private List<AnnounceBean> array;

    public List<AnnounceBean> getArray() {
        return array;
    }

    public void setArray(List<AnnounceBean> array) {
        this.array = array;
    }

    public static class AnnounceBean implements Serializable {
        private String title;
        /**
         * 发布时间, 毫秒
         */
        private String publishTime;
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

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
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
