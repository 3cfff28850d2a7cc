/*
 * Spot-trading calls that place and cancel orders, query open and past orders and their fills, and
 * register for order and balance pushes. Each request builds POST parameters with BParamsBuilder
 * and passes them to the shared HttpUtils instance with the reply class; the listener gets the
 * parsed result. Optional filters and page cursors go through addIfSet, so null or empty values
 * never reach the server. PAGE_LIMIT is also used by OptionApi, so changing it changes the page
 * size of the option queries as well.
 */
package io.bhex.sdk.trade;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.data_manager.TradeDataManager;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

/**
 * 币币交易: 下单、撤单、当前与历史委托, 以及委托和资产变化的订阅.
 */
public class TradeApi {

    /** 每页委托数 */
    public static final String PAGE_LIMIT = "20";

    /**
     * Places a spot order. client_order_id is the current epoch milliseconds as a string; side is
     * "BUY" or "SELL" from isBuyMode, and type is "LIMIT" or "MARKET" from isLimitedPrice.
     * quantity carries request.amount, whose unit depends on the order kind as CreateOrderRequest
     * describes.
     */
    public static void RequestCreateOrder(CreateOrderRequest request, SimpleResponseListener<OrderBean> listener) {
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_ORDER_CREATE)
                .addParam("exchange_id", request.exchangeId)
                .addParam("symbol_id", request.symbol)
                .addParam("client_order_id", String.valueOf(System.currentTimeMillis()))
                .addParam("side", request.isBuyMode ? "BUY" : "SELL")
                .addParam("type", request.isLimitedPrice ? "LIMIT" : "MARKET")
                .addParam("quantity", request.amount);
        // price is sent only for limit orders; for market orders request.price is dropped even if
        // it is set.
        if (request.isLimitedPrice) {
            builder.addParam("price", request.price);
        }
        HttpUtils.getInstance().request(builder.build(), OrderBean.class, listener);
    }

    /**
     * Cancels one order by its server orderId; a new time-based client_order_id is generated for
     * the cancel request itself.
     */
    public static void RequestCancelOrder(String orderId, SimpleResponseListener<OrderBean> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_ORDER_CANCEL)
                .addParam("order_id", orderId)
                .addParam("client_order_id", String.valueOf(System.currentTimeMillis()))
                .build();
        HttpUtils.getInstance().request(params, OrderBean.class, listener);
    }

    /** 撤销该交易对的全部委托 */
    public static void RequestCancelAllOrder(String symbolId, SimpleResponseListener<ResultResponse> listener) {
        // One request cancels every order of the symbol; the reply is only a ResultResponse.
        PostParams params = BParamsBuilder.post().url(Urls.API_ORDER_CANCEL_BATCH)
                .addParam("symbol_id", symbolId)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 该交易对的当前委托 */
    public static void RequestSymbolOpenOrder(String symbolId, SimpleResponseListener<OpenOrderResponse> listener) {
        // No cursor, so this returns at most one page of 20 orders.
        PostParams params = BParamsBuilder.post().url(Urls.API_ORDER_OPEN_ORDERS)
                .addParam("symbol_id", symbolId)
                .addParam("limit", PAGE_LIMIT)
                .build();
        HttpUtils.getInstance().request(params, OpenOrderResponse.class, listener);
    }

    /** 该交易对的历史委托, pageId为空取第一页, 否则取该单之前的一页 */
    public static void RequestSymbolHistoryEntrustOrders(String symbolId, String pageId, SimpleResponseListener<OpenOrderResponse> listener) {
        // pageId is sent under the key from_order_id; pass the orderId of the last order already
        // shown.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_ORDER_TRADE_ORDERS)
                .addParam("symbol_id", symbolId)
                .addParam("limit", PAGE_LIMIT);
        if (!TextUtils.isEmpty(pageId)) {
            builder.addParam("from_order_id", pageId);
        }
        HttpUtils.getInstance().request(builder.build(), OpenOrderResponse.class, listener);
    }

    /** 全部交易对的历史委托, 按request中非空的条件筛选 */
    public static void RequestHistoryEntrustOrders(OpenOrderRequest request, SimpleResponseListener<OpenOrderResponse> listener) {
        // Filters are optional; for example, baseToken "BTC" with every other field empty sends
        // only base_token_id, limit and no cursor.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_ORDER_TRADE_ORDERS)
                .addParam("limit", PAGE_LIMIT);
        addIfSet(builder, "base_token_id", request.baseToken);
        addIfSet(builder, "quote_token_id", request.quoteToken);
        // The field names differ from the keys: orderStatus goes out as side, and priceMode as
        // type.
        addIfSet(builder, "side", request.orderStatus);
        addIfSet(builder, "type", request.priceMode);
        addIfSet(builder, "from_order_id", request.orderPageId);
        HttpUtils.getInstance().request(builder.build(), OpenOrderResponse.class, listener);
    }

    /** 全部交易对的当前委托, 按request中非空的条件筛选 */
    public static void RequestOpenOrders(OpenOrderRequest request, SimpleResponseListener<OpenOrderResponse> listener) {
        // Uses the same filter mapping as RequestHistoryEntrustOrders but a different URL.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_ORDER_OPEN_ORDERS)
                .addParam("limit", PAGE_LIMIT);
        addIfSet(builder, "base_token_id", request.baseToken);
        addIfSet(builder, "quote_token_id", request.quoteToken);
        addIfSet(builder, "side", request.orderStatus);
        addIfSet(builder, "type", request.priceMode);
        addIfSet(builder, "from_order_id", request.orderPageId);
        HttpUtils.getInstance().request(builder.build(), OpenOrderResponse.class, listener);
    }

    /** 委托的成交明细, fromTradeId为空取第一页, 否则取该笔成交之后的一页 */
    public static void RequestOrderDealDetail(String orderId, String fromTradeId, SimpleResponseListener<OrderDealDetailResponse> listener) {
        // order_id is always sent; the trade cursor is optional.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_ORDER_MATCH_INFO)
                .addParam("order_id", orderId)
                .addParam("limit", PAGE_LIMIT);
        addIfSet(builder, "from_trade_id", fromTradeId);
        HttpUtils.getInstance().request(builder.build(), OrderDealDetailResponse.class, listener);
    }

    /** 订阅该交易对的委托变化 */
    public static void SubSymbolOrderChange(String symbolId, SimpleResponseListener<OpenOrderResponse> listener) {
        // Nothing is requested here; TradeDataManager keeps the subscription and calls the
        // listener.
        TradeDataManager.GetInstance().RequestSymbolOrder(symbolId, listener);
    }

    /** 订阅某币种的资产变化 */
    public static void SubTokenBalanceChange(String tokenId, SimpleResponseListener<AssetListResponse.BalanceBean> listener) {
        // Updates reach the listener as single BalanceBean items for the given tokenId.
        TradeDataManager.GetInstance().RequestTokenBalance(tokenId, listener);
    }

    /**
     * Adds key=value only when value is neither null nor "". It takes the raw PostParams.Builder
     * type so it accepts the generic builders used above.
     */
    private static void addIfSet(PostParams.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.addParam(key, value);
        }
    }
}
