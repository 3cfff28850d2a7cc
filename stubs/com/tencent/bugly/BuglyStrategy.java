// Stand-in for Tencent Bugly's BuglyStrategy (crash/upgrade SDK, not served): only the members
// this app calls; it keeps the channel in memory.
package com.tencent.bugly;

public class BuglyStrategy {

    private String appChannel;

    public BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }
}
