/*
 * Immutable event carrying one coin pair; the constructor stores the given object itself, not a
 * copy.
 */
package io.bhex.app.event;

import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * 币对的收藏状态改变了, coin 带新的状态
 */
public class FavoriteChangeEvent {

    private final CoinPairBean coin;

    public FavoriteChangeEvent(CoinPairBean coin) {
        this.coin = coin;
    }

    public CoinPairBean getCoin() {
        return coin;
    }
}
