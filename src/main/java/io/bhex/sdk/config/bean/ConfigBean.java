/*
 * Adds the list of ID card types to the function switches inherited from BasicFunctionsConfig, so
 * both config calls can fill this one class.
 */
package io.bhex.sdk.config.bean;

import java.util.List;

/**
 * 券商的基础配置(ConfigApi.getConfig): 实名认证可选的证件类型.
 * ConfigApi.getFunctionConfig 也解析成它, 所以它带着功能开关(BasicFunctionsConfig).
 */
public class ConfigBean extends BasicFunctionsConfig {

    private List<KycCardTypeBean> kycCardType;

    public List<KycCardTypeBean> getKycCardType() {
        return kycCardType;
    }

    public void setKycCardType(List<KycCardTypeBean> kycCardType) {
        this.kycCardType = kycCardType;
    }

    /**
     * 证件类型: key为提交时的类型编号(1为身份证), value为显示的名称
     */
    public static class KycCardTypeBean {
        /**
         * key is the int sent as the type number on submit, value is only shown; nothing here
         * orders or removes duplicates from the list.
         */
        private int key;
        private String value;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
