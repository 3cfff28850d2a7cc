/*
 * Sends the favourite toggle for a pair and reports the outcome through CallBack, leaving the pair
 * object itself untouched.
 */
package io.bhex.app.market.api;

import android.app.Activity;

import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * 行情的用户操作
 */
public class MarketApi {

    public interface CallBack {
        void success(Object t);

        void failed();
    }

    /**
     * 收藏交易对, 已收藏的则取消收藏; 没有登录时去登录. 成功后由调用者改交易对的收藏状态.
     */
    public static void favoriteCoin(Activity activity, CoinPairBean coinPairBean, final CallBack callBack) {
        // Logged-out users are sent to login and the callback is never called, so callers see
        // neither success nor failure.
        if (!UserInfo.isLogin()) {
            IntentUtils.goLogin(activity, "");
            return;
        }
        // The pair's current flag goes with the request, which tells the server which way to
        // toggle.
        AccountInfoApi.RequestFavoriteSymbol(coinPairBean.isFavorite(), coinPairBean.getExchangeId(), coinPairBean.getSymbolId(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                // A reply whose code fails the check counts as failure, the same as a network
                // error.
                if (CodeUtils.isSuccess(response, true)) {
                    callBack.success(response);
                } else {
                    callBack.failed();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                callBack.failed();
            }
        });
    }
}
