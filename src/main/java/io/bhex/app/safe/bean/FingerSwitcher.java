/*
 * Serializable holder for a fingerprint check outcome, sent as an Intent extra: a success flag
 * that defaults to false and a failure message that defaults to null.
 */
package io.bhex.app.safe.bean;

import java.io.Serializable;

public class FingerSwitcher implements Serializable {
    private boolean authSuccess;
    private String failedMsg;

    public boolean isAuthSuccess() {
        return authSuccess;
    }

    public void setAuthSuccess(boolean authSuccess) {
        this.authSuccess = authSuccess;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }
}
