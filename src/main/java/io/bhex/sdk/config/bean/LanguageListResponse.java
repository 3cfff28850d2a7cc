/*
 * Reply holder for the supported languages: the list sits under array to match the wrapper key,
 * and each entry is a LanguageBean of display name and language tag.
 */
package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 券商支持的语言列表. 服务端返回数组, 经JsonLevelChangeInterceptor包成 {"array":[...]}.
 */
public class LanguageListResponse extends BaseResponse {

    private List<LanguageBean> array;

    public List<LanguageBean> getArray() {
        return array;
    }

    public void setArray(List<LanguageBean> array) {
        this.array = array;
    }

    /**
     * name为显示的名称, language为语言标签, 如 "en-US"
     */
    public static class LanguageBean {
        private String name;
        /**
         * The tag has the same shape RateAndLocalManager.getCurLocalLanguage builds: language and
         * country joined by a hyphen.
         */
        private String language;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
}
