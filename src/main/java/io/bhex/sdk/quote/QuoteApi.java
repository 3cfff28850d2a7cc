/*
 * Starts and stops market-data streams for k-lines, order-book depth, tickers and trades, and also
 * offers one plain HTTP ticker fetch. Each subscribe method fills a socket request with a topic,
 * an event and a symbol, and builds matching GET parameters for an HTTP endpoint. It then passes
 * both, with the response class and observer, to the shared quote instance of NetWorkApiManager.
 * Unsubscribe methods pass only a topic string, so a subscription is released by the same topic it
 * was registered with. The depth and ticker methods cancel their topic before subscribing again.
 */
package io.bhex.sdk.quote;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.data_manager.NetWorkApiManager;
import io.bhex.sdk.quote.bean.DealPriceSocketRequest;
import io.bhex.sdk.quote.bean.DealPriceSocketResponse;
import io.bhex.sdk.quote.bean.DepthSocketRequest;
import io.bhex.sdk.quote.bean.DepthSocketResponse;
import io.bhex.sdk.quote.bean.KLineSocketRequst;
import io.bhex.sdk.quote.bean.KLineSocketResponse;
import io.bhex.sdk.quote.bean.RealTimeSocketRequest;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

public class QuoteApi {

    public static void SubKline(String period, String from, String to, String limit, NetWorkObserver<KLineSocketResponse> observer) {
        KLineSocketRequst requst = new KLineSocketRequst();
        // The topic embeds the period, so period "1m" gives "kline_1m". UnSubKline must receive
        // that same period to build a matching topic.
        requst.topic = "kline_" + period;
        requst.event = "sub";
        // The symbol joins the two arguments with a dot, so from "301" and to "BTCUSDT" give
        // "301.BTCUSDT". The GET request uses the same string.
        requst.symbol = from + "." + to;
        // The limit goes both on the request field and into its Params object. The GET parameters
        // carry only symbol and interval.
        requst.limit = limit;
        KLineSocketRequst.Params params = new KLineSocketRequst.Params();
        params.setLimit(limit);
        requst.setParams(params);

        GetParams getParams = BParamsBuilder.get()
                .url(Urls.API_KLINE_URL)
                .addParam("symbol", from + "." + to)
                .addParam("interval", period)
                .build();


        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(requst,getParams, KLineSocketResponse.class, observer);
    }

    public static void UnSubKline(String ticker) {
        // This only prefixes "kline_", so the argument is the period part of the topic, not a full
        // symbol.
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("kline_" + ticker);
    }

    public static void GetKlineHistory(String period, String from, String symbol,Long to, String limit, NetWorkObserver<KLineSocketResponse> observer){

        GetParams getParams = BParamsBuilder.get()
                .url(Urls.API_KLINE_URL)
                .addParam("exchangeId", from)
                .addParam("symbol", from + "." + symbol)
                .addParam("interval", period)
                .addParam("to", to)
                .build();

        KLineSocketRequst requst = new KLineSocketRequst();
        requst.topic = "kline_" + period;
        // Event "req" marks a one-time history request rather than a "sub" stream. The key
        // combines topic and event, so period "1m" gives "kline_1mreq".
        requst.event = "req";
        requst.symbol = from + "." + symbol;
        requst.limit = limit;
        // to is a boxed Long, so String.valueOf picks the Object overload, and a null to becomes
        // the text "null" instead of throwing.
        requst.to = String.valueOf(to);
        requst.key = requst.topic + requst.event;

        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(requst,getParams, KLineSocketResponse.class, observer);
    }

    public static void SubDepthData(String from, String to, NetWorkObserver<DepthSocketResponse> observer) {
        // The diffDepth topic is cancelled before the new request is registered, so each call
        // starts with no depth subscription on that topic.
        UnSubDepthData();
        DepthSocketRequest request = new DepthSocketRequest();
        request.topic = "diffDepth";
        request.event = "sub";
        request.symbol = from + "." + to;
        // The same limit of 100 is sent over the socket and as the GET limit parameter.
        request.limit = 100;

        GetParams getParams = BParamsBuilder.get()
                .url(Urls.API_DEPTHVIEW_URL)
                .addParam("symbol", from + "." + to)
                .addParam("limit", request.limit)
                .build();


        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request,getParams, DepthSocketResponse.class, observer);
    }

    public static void UnSubDepthData() {
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("diffDepth");
    }


    public static void SubTicker(String exchange, String symbolName, NetWorkObserver<TickerListBean> observer) {
        // TextUtils.isEmpty is true for null or "". The early return happens before UnSubTickers,
        // so an empty symbol leaves any current ticker subscription running.
        if (TextUtils.isEmpty(symbolName)) return;
        UnSubTickers();
        RealTimeSocketRequest request = new RealTimeSocketRequest();
        request.topic = "realtimes";
        request.event = "sub";
        request.symbol = exchange + "." + symbolName;

        GetParams getParams = BParamsBuilder.get()
                .url(Urls.API_TICKER_URL)
                .addParam("symbol", exchange + "." + symbolName)
                .build();

        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request,getParams, TickerListBean.class, observer);
    }


    /**
     * A one-shot HTTP fetch through HttpUtils, with no socket subscription and no empty-symbol
     * check.
     */
    public static void RequestTicker(String exchange, String symbolName, SimpleResponseListener<TickerListBean> listener) {

        GetParams getParams = BParamsBuilder.get()
                .url(Urls.API_TICKER_URL)
                .addParam("symbol", exchange + "." + symbolName)
                .build();
        HttpUtils.getInstance().request(getParams, TickerListBean.class, listener);
    }


    public static void SubTickers(String symbolName, NetWorkObserver<TickerListBean> observer) {
        if (TextUtils.isEmpty(symbolName)) return;
        UnSubTickers();
        RealTimeSocketRequest request = new RealTimeSocketRequest();
        request.topic = "realtimes";
        request.event = "sub";
        // Unlike SubTicker, this uses the symbol as given, with no exchange prefix, so callers
        // pass an already-joined symbol string.
        request.symbol = symbolName;


        GetParams getParams = BParamsBuilder.get()
                .url(Urls.API_TICKER_URL)
                .addParam("symbol", symbolName)
                .build();

        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request, getParams, TickerListBean.class, observer);
    }

    public static void UnSubTickers() {
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("realtimes");
    }


    public static void SubTradeData(String from, String to, NetWorkObserver<DealPriceSocketResponse> observer) {
        // Unlike the depth and ticker methods, no unsubscribe runs first here. UnSubTradeData
        // releases the "trade" topic.
        DealPriceSocketRequest request = new DealPriceSocketRequest();
        request.topic = "trade";
        request.event = "sub";
        request.symbol = from + "." + to;


        GetParams getParams = BParamsBuilder.get()
                .url(Urls.API_LATEST_TRADE_URL)
                .addParam("symbol", from + "." + to)
                .build();

        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request,getParams, DealPriceSocketResponse.class, observer);
    }

    public static void UnSubTradeData() {
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("trade");
    }


}
