/*
 * Immutable carrier of the values one check needs: an application id, an integer type and an
 * optional map, all fixed in the constructor. Nothing is validated, so a null id is stored as is.
 * The map is kept by reference, not copied, so later changes to the caller's map show through.
 */
package com.geetest.deepknow.bean;

import java.util.Map;

/**
 * 相关业务的配置对象（发送行为数据时使用）
 *
 * Built by the app as new DPJudgementBean(appId, type, params) and passed unchanged to
 * DPAPI.emitSenseData (whose reading code sits behind JniLib1542801658) and to SEAPI.onVerify,
 * which reads the application id.
 */
public class DPJudgementBean {
    /**
     * The Geetest application id.
     */
    private final String appId;
    /**
     * The integer the app passes (1 in the app).
     */
    private final int type;
    /**
     * Optional extra parameters. The app passes null.
     */
    private final Map<String, Object> params;

    public DPJudgementBean(String appId, int type, Map<String, Object> params) {
        this.appId = appId;
        this.type = type;
        this.params = params;
    }

    public String getAppId() {
        return appId;
    }
}
