/*
 * Holds one appeal option: the numeric appeal type, which the appeal presenter sends to the
 * server, and its display theme text. It extends the base response type.
 */
package io.bhex.app.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class AppealTypeBean extends BaseResponse {

    private int appealType;
    private String appealTheme;

    public int getAppealType() {
        return appealType;
    }

    public void setAppealType(int appealType) {
        this.appealType = appealType;
    }

    public String getAppealTheme() {
        return appealTheme;
    }

    public void setAppealTheme(String appealTheme) {
        this.appealTheme = appealTheme;
    }
}
