/*
 * Holds seven independent on/off switches, alpha through eta, each false until set; it mirrors
 * FeatureFlags in shape but has no iota, kappa, theta or iota-like extras beyond eta.
 */
package com.geetest.deepknow.bean;

public class ToggleStates {
    /**
     * Defaults are false, so an unconfigured instance reads as all off; there is no validation or
     * coupling between switches, and any combination can be set.
     */
    private boolean alpha = false;
    private boolean beta = false;
    private boolean gamma = false;
    private boolean delta = false;
    private boolean epsilon = false;
    private boolean zeta = false;
    private boolean eta = false;

    public boolean getAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public boolean getBeta() {
        return beta;
    }

    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    public boolean getGamma() {
        return gamma;
    }

    public void setGamma(boolean gamma) {
        this.gamma = gamma;
    }

    public boolean getDelta() {
        return delta;
    }

    public void setDelta(boolean delta) {
        this.delta = delta;
    }

    public boolean getEpsilon() {
        return epsilon;
    }

    public void setEpsilon(boolean epsilon) {
        this.epsilon = epsilon;
    }

    public boolean getZeta() {
        return zeta;
    }

    public void setZeta(boolean zeta) {
        this.zeta = zeta;
    }

    public boolean getEta() {
        return eta;
    }

    public void setEta(boolean eta) {
        this.eta = eta;
    }

}
