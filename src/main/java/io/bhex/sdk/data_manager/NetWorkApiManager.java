/*
 * Holds one lazily built controller per socket address as static state. All three methods lock the
 * class, so concurrent callers get the same instance and a release cannot interleave with
 * creation.
 */
package io.bhex.sdk.data_manager;

import io.bhex.sdk.Urls;
import io.bhex.sdk.socket.BHNetWorkController;

/**
 * 两条长连接: 行情(Urls.SOCKET_QUOTE, 公开)和交易(Urls.SOCKET_TRADE, 需要登录Cookie).
 * 第一次使用时创建; 交易连接在登录、退出时重建.
 */
public class NetWorkApiManager {

    private static BHNetWorkController mQuoteInstance;
    private static BHNetWorkController mTradeInstance;

    public static synchronized BHNetWorkController getQuoteInstance() {
        if (mQuoteInstance == null) {
            mQuoteInstance = new BHNetWorkController(Urls.SOCKET_QUOTE, true);
        }
        return mQuoteInstance;
    }

    public static synchronized BHNetWorkController getTradeInstance() {
        if (mTradeInstance == null) {
            mTradeInstance = new BHNetWorkController(Urls.SOCKET_TRADE, true);
        }
        return mTradeInstance;
    }

    /**
     * 断开交易连接并丢弃其上的订阅, 下次getTradeInstance时重新建立(带上新的登录Cookie).
     */
    public static synchronized void releaseTradeInstance() {
        if (mTradeInstance != null) {
            // release runs before the field is cleared, so the old connection is shut down and the
            // next getter builds a fresh one.
            mTradeInstance.release();
            mTradeInstance = null;
        }
    }
}
