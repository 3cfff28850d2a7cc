/*
 * Data holder for one home-grid shortcut: a name, an access type that picks the target page, an
 * icon given by URL or by a bundled resource, and an optional web link. Every field has a getter
 * and a setter, except iconUrl, which this class only reads.
 */
package io.bhex.app.main.bean;

/**
 * One shortcut entry of the home grid (OTC, exchange, option, finance ...).
 */
public class HomeAdsBean {
    private String name;
    /**
     * ACCESS_TYPE status value, tells which page the entry opens.
     */
    private int accessType;
    /**
     * Bundled icon, used only while iconUrl is empty.
     */
    private int iconRes;
    private String iconUrl;
    /**
     * H5 page to open, if the entry is a web page.
     */
    private String jumpUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
