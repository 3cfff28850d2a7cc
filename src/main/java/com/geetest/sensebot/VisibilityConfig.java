/*
 * One process-wide visibility flag behind instance methods.
 */
package com.geetest.sensebot;

/**
 * Whether the captcha's progress dialog shows its content (DialogManager.setLogEnabled sets it,
 * for every dialog made afterwards).
 */
public class VisibilityConfig {

    /**
     * Static, so setVisible on any instance changes what every instance reports. It starts true.
     */
    private static boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        VisibilityConfig.visible = visible;
    }
}
