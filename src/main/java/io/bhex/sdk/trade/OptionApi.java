package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.quote.bean.OptionSymbolStatusBean;

/**
 * 期权的请求.
 */
public class OptionApi {

    /** 期权币对的交割状态 */
    public static void RequestOptionStatus(String symbolId, SimpleResponseListener<OptionSymbolStatusBean> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_STATUS)
                .addParam("symbol_id", symbolId)
                .build();
        HttpUtils.getInstance().request(params, OptionSymbolStatusBean.class, listener);
    }
}
