/*
 * Holds two public, non-final static URL strings for in-app H5 pages.
 */
package io.bhex.app.aft;

public class Constant {

    /**
     * 限时秒抢
     */
    public static String H5_FLASH_SALE = "https://mobile.trade.example/#/buy/index";

    /**
     * 邀请奖励
     */
    public static String H5_INVITE_REWARD = "https://mobile.trade.example/#/invite/index";

}
