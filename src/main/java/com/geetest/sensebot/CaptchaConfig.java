/*
 * A plain settings holder for the captcha page. Only the app id comes from the constructor;
 * challenge, lang and width can be changed later. Every other field keeps its built-in default for
 * the life of the object.
 */
package com.geetest.sensebot;

/**
 * The parameters of the captcha page that CaptchaWebDialog loads.
 */
public class CaptchaConfig {

    /**
     * Not final, but it has no setter, so the constructor value stays. A null id is accepted.
     */
    private String appId;
    /**
     * Text fields start as empty strings rather than null, so readers can use them without null
     * checks.
     */
    private String challenge = "";
    private String lang = "";
    private String title = "";
    private String type = "sense";
    private String typeValue = "";
    private String apiServer = "api.geetest.com";
    private String staticServers = "static.geetest.com";
    /**
     * Zero until setWidth is called. SEAPI sets it to the screen width in pixels.
     */
    private int width;
    private boolean debug;
    private int timeout = 10000;
    private float heightRatio = 100f;

    public CaptchaConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getStaticServers() {
        return staticServers;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getTimeout() {
        return timeout;
    }

    public float getHeightRatio() {
        return heightRatio;
    }
}
