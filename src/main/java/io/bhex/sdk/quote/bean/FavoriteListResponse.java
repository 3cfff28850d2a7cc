/*
 * Holds the favorite pairs as the wrapped array of CoinPairBean. Items carry ids, so look up the
 * full pair data by exchangeId and symbolId before use.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 收藏的交易对列表(Urls.API_FAVORITE_LIST_URL): 每项有 exchangeId 和 symbolId
 */
public class FavoriteListResponse extends BaseResponse {

    private List<CoinPairBean> array;

    public List<CoinPairBean> getArray() {
        return array;
    }

    public void setArray(List<CoinPairBean> array) {
        this.array = array;
    }
}
