/*
 * Wraps each option-trading endpoint in one static call: it builds POST parameters with
 * BParamsBuilder and hands them to the shared HttpUtils instance along with the class the reply
 * should be parsed into, and the caller's listener receives the result. The class keeps no state,
 * so calls are independent and can come in any order. Paged queries all send TradeApi.PAGE_LIMIT
 * and add a cursor only when one is given. The Sub* methods send nothing themselves; they register
 * the listener with the TradeDataManager singleton.
 */
package io.bhex.sdk.trade;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.TradeDataManager;
import io.bhex.sdk.quote.bean.OptionCoinPairBean;
import io.bhex.sdk.quote.bean.OptionSymbolStatusBean;
import io.bhex.sdk.trade.bean.AssetRecordResponse;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

/**
 * 期权的请求.
 */
public class OptionApi {

    /** 期权币对的交割状态 */
    public static void RequestOptionStatus(String symbolId, SimpleResponseListener<OptionSymbolStatusBean> listener) {
        // symbolId is sent as given, even when null or empty; RequestOptionSymbols instead leaves
        // an empty id out.
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_STATUS)
                .addParam("symbol_id", symbolId)
                .build();
        HttpUtils.getInstance().request(params, OptionSymbolStatusBean.class, listener);
    }

    /** 期权账户的资产 */
    public static void RequestOptionAssetList(ResponseListener<OptionAssetListResponse> listener) {
        // The account is not a parameter: it is read from UserInfo.getDefaultAccountId() at the
        // moment of the call.
        PostParams params = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_OPTION_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .build();
        HttpUtils.getInstance().request(params, OptionAssetListResponse.class, listener);
    }

    /** 期权持仓 */
    public static void RequestOptionHoldOrders(ResponseListener<OptionHoldOrderResponse> listener) {
        // Sends no filter, limit or cursor, so unlike the order queries this is a single unpaged
        // request.
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_HOLD_ORDERS).build();
        HttpUtils.getInstance().request(params, OptionHoldOrderResponse.class, listener);
    }

    /** 期权账户某币种最近的资产流水 */
    public static void RequestOptionAssetFlow(String tokenId, ResponseListener<AssetRecordResponse> listener) {
        // Only token_id is sent; there is no limit or cursor, so the page size is whatever the
        // server returns.
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_ASSET_DETAIL)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AssetRecordResponse.class, listener);
    }

    /** 期权交易对, 含已交割的; symbolId为空时是全部在交易的期权 */
    public static void RequestOptionSymbols(String symbolId, SimpleResponseListener<OptionCoinPairBean> listener) {
        // The builder is kept in a variable so the optional symbol_id can be added before build().
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_OPTION_SYMBOL);
        // TextUtils.isEmpty treats null and "" the same, so both leave symbol_id out of the
        // request.
        if (!TextUtils.isEmpty(symbolId)) {
            builder.addParam("symbol_id", symbolId);
        }
        HttpUtils.getInstance().request(builder.build(), OptionCoinPairBean.class, listener);
    }

    /** 期权的历史交割, fromId为空取第一页, 否则取该记录之前的一页 */
    public static void RequestOptionHistory(String fromId, SimpleResponseListener<OptionHistoryResponse> listener) {
        // limit is always sent and is "20" from TradeApi.PAGE_LIMIT.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_OPTION_HISTORY_DELIVERY)
                .addParam("limit", TradeApi.PAGE_LIMIT);
        // Cursor paging: pass null for the first page, then the id of the last OptionHistoryBean
        // of the previous page to get the next 20.
        if (!TextUtils.isEmpty(fromId)) {
            builder.addParam("from_id", fromId);
        }
        HttpUtils.getInstance().request(builder.build(), OptionHistoryResponse.class, listener);
    }

    /** 开通期权交易 */
    public static void RequestOpenOption(SimpleResponseListener<ResultResponse> listener) {
        // Has no parameters of its own; the reply only carries the generic ResultResponse outcome.
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_OPEN).build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 期权下单, 参数同币币下单 */
    public static void RequestCreateOptionOrder(CreateOrderRequest request, SimpleResponseListener<OrderBean> listener) {
        // Sends the same parameters as TradeApi.RequestCreateOrder to the option URL.
        // client_order_id is the current epoch milliseconds as a decimal string, taken fresh on
        // every call. isBuyMode true maps to "BUY" and false to "SELL"; isLimitedPrice true maps
        // to "LIMIT" and false to "MARKET".
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_CREATE)
                .addParam("exchange_id", request.exchangeId)
                .addParam("symbol_id", request.symbol)
                .addParam("client_order_id", String.valueOf(System.currentTimeMillis()))
                .addParam("side", request.isBuyMode ? "BUY" : "SELL")
                .addParam("type", request.isLimitedPrice ? "LIMIT" : "MARKET")
                .addParam("quantity", request.amount);
        // price is attached only to limit orders, so on a market order request.price is ignored
        // even if it is set.
        if (request.isLimitedPrice) {
            builder.addParam("price", request.price);
        }
        HttpUtils.getInstance().request(builder.build(), OrderBean.class, listener);
    }

    /**
     * Cancels one option order by its server orderId. It also sends a fresh time-based
     * client_order_id, and the reply is parsed as the cancelled OrderBean.
     */
    public static void RequestCancelOptionOrder(String orderId, SimpleResponseListener<OrderBean> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_CANCEL)
                .addParam("order_id", orderId)
                .addParam("client_order_id", String.valueOf(System.currentTimeMillis()))
                .build();
        HttpUtils.getInstance().request(params, OrderBean.class, listener);
    }

    /** 撤销该期权的全部委托 */
    public static void RequestCancelAllOptionOrder(String symbolId, SimpleResponseListener<ResultResponse> listener) {
        // Cancels by symbol in one request; the reply only says whether it worked and lists no
        // orders.
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_CANCEL_BATCH)
                .addParam("symbol_id", symbolId)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** 该期权的当前委托 */
    public static void RequestOptionSymbolOpenOrder(String symbolId, SimpleResponseListener<OpenOrderResponse> listener) {
        // No cursor is sent, so only the first page (up to 20 orders) of this symbol's open orders
        // comes back.
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_OPEN_ORDERS)
                .addParam("symbol_id", symbolId)
                .addParam("limit", TradeApi.PAGE_LIMIT)
                .build();
        HttpUtils.getInstance().request(params, OpenOrderResponse.class, listener);
    }

    /** 订阅该期权的委托变化 */
    public static void SubOptionSymbolOrderChange(String symbolId, SimpleResponseListener<OpenOrderResponse> listener) {
        // Nothing is requested here; the listener is handed to TradeDataManager, which owns the
        // subscription.
        TradeDataManager.GetInstance().RequestOptionSymbolOrder(symbolId, listener);
    }

    /** 订阅期权账户某币种的资产变化 */
    public static void SubOptionTokenBalanceChange(String tokenId, SimpleResponseListener<OptionAssetListResponse.OptionAssetBean> listener) {
        // Hands the listener to TradeDataManager; updates arrive as single OptionAssetBean items,
        // not as a whole list.
        TradeDataManager.GetInstance().RequestOptionTokenBalance(tokenId, listener);
    }

    /** 订阅期权持仓的变化 */
    public static void SubOptionHoldOrderChange(String symbolId, SimpleResponseListener<OptionHoldOrderResponse> listener) {
        // Hands the listener to TradeDataManager, keyed by symbolId.
        TradeDataManager.GetInstance().RequestOptionHoldOrder(symbolId, listener);
    }

    /** 全部期权的当前委托 */
    public static void RequestOptionOpenOrders(SimpleResponseListener<OpenOrderResponse> listener) {
        // Uses the same URL as RequestOptionSymbolOpenOrder but without symbol_id, so orders of
        // every option come back, first page only.
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_OPEN_ORDERS)
                .addParam("limit", TradeApi.PAGE_LIMIT)
                .build();
        HttpUtils.getInstance().request(params, OpenOrderResponse.class, listener);
    }

    /** 期权的历史委托, fromOrderId为空取第一页, 否则取该单之前的一页 */
    public static void RequestOptionHistoryEntrustOrders(String fromOrderId, SimpleResponseListener<OpenOrderResponse> listener) {
        // limit is always sent; from_order_id is added only when a cursor is given.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_TRADE_ORDERS)
                .addParam("limit", TradeApi.PAGE_LIMIT);
        // Pass null for the first page, then the orderId of the last OrderBean of the previous
        // page.
        if (!TextUtils.isEmpty(fromOrderId)) {
            builder.addParam("from_order_id", fromOrderId);
        }
        HttpUtils.getInstance().request(builder.build(), OpenOrderResponse.class, listener);
    }

    /** 期权的成交记录, fromTradeId为空取第一页, 否则取该笔之前的一页 */
    public static void RequestOptionDealOrders(String fromTradeId, SimpleResponseListener<OrderDealDetailResponse> listener) {
        // The cursor key here is from_trade_id, not from_order_id.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_DEAL_ORDERS)
                .addParam("limit", TradeApi.PAGE_LIMIT);
        if (!TextUtils.isEmpty(fromTradeId)) {
            builder.addParam("from_trade_id", fromTradeId);
        }
        HttpUtils.getInstance().request(builder.build(), OrderDealDetailResponse.class, listener);
    }

    /** 自己的期权交割记录, fromId为空取第一页, 否则取该条之前的一页 */
    public static void RequestOptionDeliveryRecords(String fromId, SimpleResponseListener<OptionHistoryResponse> listener) {
        // Replies use the same OptionHistoryResponse as RequestOptionHistory but come from a
        // different URL, with from_id as the cursor.
        PostParams.Builder<PostParams.Builder, PostParams> builder = BParamsBuilder.post().url(Urls.API_OPTION_ORDER_DELIVERY_ORDERS)
                .addParam("limit", TradeApi.PAGE_LIMIT);
        if (!TextUtils.isEmpty(fromId)) {
            builder.addParam("from_id", fromId);
        }
        HttpUtils.getInstance().request(builder.build(), OptionHistoryResponse.class, listener);
    }
}
