/*
 * Fixed numeric codes for home shortcut types; getmStatus returns the code, which runs from 0 to 8
 * in declaration order.
 */
package io.bhex.app.enums;

/**
 * 首页快捷入口的类型; mStatus 存在 HomeAdsBean.accessType 中, 决定入口打开哪个页面
 */
public enum ACCESS_TYPE {
    TYPE_OTC(0),
    TYPE_BB(1),
    TYPE_OPTION(2),
    TYPE_FINANCE(3),
    TYPE_NOVICE(4),
    TYPE_customer(5),
    TYPE_INVITE(6),
    TYPE_GUILD(7),
    TYPE_REWARD(8);

    private final int mStatus;

    ACCESS_TYPE(int status) {
        this.mStatus = status;
    }

    public int getmStatus() {
        return mStatus;
    }
}
