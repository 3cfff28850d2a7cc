/*
 * Holds ten independent on/off switches, alpha through kappa, all false until their setters are
 * called; the class only stores and returns them and attaches no behaviour to any value.
 */
package com.geetest.deepknow.bean;

/**
 * 配置参数对象
 */
public class FeatureFlags {
    /**
     * Every switch starts false, so a freshly constructed object reports all options off. The
     * fields are plain and unsynchronized, so a value set on one thread is not guaranteed to be
     * visible on another without outside synchronization.
     */
    private boolean alpha = false;
    private boolean beta = false;
    private boolean gamma = false;
    private boolean delta = false;
    private boolean epsilon = false;
    private boolean zeta = false;
    private boolean eta = false;
    private boolean theta = false;
    private boolean iota = false;
    private boolean kappa = false;

    /**
     * Getters use the get prefix rather than is, so callers and any reflective mapping must look
     * for getAlpha and the like.
     */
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
    public boolean getTheta() {
        return theta;
    }

    public void setTheta(boolean theta) {
        this.theta = theta;
    }
    public boolean getIota() {
        return iota;
    }

    public void setIota(boolean iota) {
        this.iota = iota;
    }
    public boolean getKappa() {
        return kappa;
    }

    public void setKappa(boolean kappa) {
        this.kappa = kappa;
    }

}
