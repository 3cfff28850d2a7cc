/*
 * Keeps a per-token cache of spot and option balances for the default account, and wraps the trade
 * socket topics for orders, fills, matches, positions and balances. Balance data reaches the two
 * LinkedHashMaps from socket pushes, HTTP account-list replies and one-off socket requests, and
 * all of it goes through setAsset or setOptionAsset, which replace entries by token id. The
 * singleton constructor starts these feeds at once, so the caches fill without any caller asking.
 * Order and position methods build a WebSocketBaseBean or OrderRequestSocketBean and pass it to
 * NetWorkApiManager.getTradeInstance(). The ResponseListener overloads wrap the observer overloads
 * and repackage the socket data into response beans.
 */
package io.bhex.sdk.data_manager;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.WebSocketBaseBean;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.AssetListSocketResponse;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListSocketResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderSocketResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderRequestSocketBean;
import io.bhex.sdk.trade.bean.OrderSocketResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TradeDataManager {

    private static TradeDataManager mInstance;

    /**
     * Last balance list from the one-off current_balance socket request; it starts as an empty
     * response and is never set to null in this class, which decides the shortcut in
     * getRequestCurrentBalance.
     */
    private AssetListResponse mAssetListResponse = new AssetListResponse();

    /**
     * Option counterpart of mAssetListResponse, filled by getRequestOptionCurrentBalance and
     * likewise created non-null.
     */
    private OptionAssetListResponse mOptionAssetListResponse = new OptionAssetListResponse();

    /**
     * Creates the manager on the first call, which also starts every balance request in the
     * constructor; after release() the next call builds a new manager and repeats those requests.
     */
    public static TradeDataManager GetInstance() {
        if (mInstance == null) {
            mInstance = new TradeDataManager();
        }

        return mInstance;
    }

    /**
     * Package-private, so outside code goes through GetInstance. tokenMap and optionTokenMap are
     * declared further down, but Java runs field initializers before this body, so the setAsset
     * calls triggered here find the maps ready.
     */
    TradeDataManager() {

        // A null listener skips the cached-response shortcut, so these calls actually send the
        // current_balance and option_current_balance socket requests and fill the caches from the
        // replies.
        getRequestCurrentBalance(null);
        getRequestOptionCurrentBalance(null);

        // Subscribes to pushed balance changes; both observers only write into tokenMap, skip null
        // bodies and ignore errors.
        RequestBalance(new NetWorkObserver<AssetListSocketResponse>() {
            @Override
            public void onShowUI(AssetListSocketResponse response) {
                if(response!=null&&response.data!=null){
                    setAsset(response.data);
                }
            }

            @Override
            public void onError(String error) {

            }
        }, new NetWorkObserver<AssetListResponse>() {
            @Override
            public void onShowUI(AssetListResponse response) {
                if(response!=null&&response.getBalance()!=null){
                    setAsset(response.getBalance());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        //主动请求一次余额
        PostParams.Builder<PostParams.Builder, PostParams> postParamsBuilder = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_LIST);
        // Direct HTTP read of the account list for the default account, independent of the socket
        // feeds; its reply is merged by setAsset like the subscription data.
        PostParams accountInfoParam = postParamsBuilder.addParam("account_id", UserInfo.getDefaultAccountId()).build();
        HttpUtils.getInstance().request(accountInfoParam, AssetListResponse.class, new SimpleResponseListener<AssetListResponse>() {
            @Override
            public void onSuccess(AssetListResponse assetListResponse) {
                super.onSuccess(assetListResponse);
                if(assetListResponse!=null){
                    setAsset(assetListResponse.getBalance());
                }
            }
        });

        // Same three-way setup for option balances, writing into optionTokenMap; the option HTTP
        // reply carries its list in the public array field instead of a getter.
        RequestOptionBalance(new NetWorkObserver<OptionAssetListSocketResponse>() {
            @Override
            public void onShowUI(OptionAssetListSocketResponse response) {
                if(response!=null&&response.data!=null){
                    setOptionAsset(response.data);
                }
            }

            @Override
            public void onError(String error) {

            }
        }, new NetWorkObserver<OptionAssetListResponse>() {
            @Override
            public void onShowUI(OptionAssetListResponse response) {
                if(response!=null&&response.array!=null){
                    setOptionAsset(response.array);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        //主动请求一次余额
        PostParams.Builder<PostParams.Builder, PostParams> optionBuilder = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_OPTION_LIST);
        PostParams optionAssetParam = optionBuilder.addParam("account_id", UserInfo.getDefaultAccountId()).build();
        HttpUtils.getInstance().request(optionAssetParam, OptionAssetListResponse.class, new SimpleResponseListener<OptionAssetListResponse>() {
            @Override
            public void onSuccess(OptionAssetListResponse optionAssetListResponse) {
                super.onSuccess(optionAssetListResponse);
                if(optionAssetListResponse!=null){
                    setOptionAsset(optionAssetListResponse.array);
                }
            }
        });
    }

    /**
     * Token id to latest spot balance entry; because setAsset removes before re-inserting,
     * iteration order follows the order of the most recent updates.
     */
    LinkedHashMap<String, AssetListResponse.BalanceBean> tokenMap = new LinkedHashMap<>();
    LinkedHashMap<String, OptionAssetListResponse.OptionAssetBean> optionTokenMap = new LinkedHashMap<>();

    /**
     * Plain cache lookup with no request sent; returns null for an unknown token or before any
     * balance data has arrived.
     */
    public AssetListResponse.BalanceBean getBalanceBean(String tokenId) {

        return tokenMap.get(tokenId);
    }

    public OptionAssetListResponse.OptionAssetBean getOptionBalanceBean(String tokenId) {

        return optionTokenMap.get(tokenId);
    }

    /**
     * Subscribes (event sub) to the order topic with null HTTP params, so only socket pushes reach
     * the observer.
     */
    public void RequestOrder(NetWorkObserver<OrderSocketResponse> observer) {
        WebSocketBaseBean tBaseBean = new WebSocketBaseBean();
        tBaseBean.topic = "order";
        tBaseBean.event = "sub";

        NetWorkApiManager.getTradeInstance().<OrderSocketResponse>SubRequestNetwork(tBaseBean, null, OrderSocketResponse.class, observer);
    }

    /**
     * Same subscription on the option_order topic, parsed with the same OrderSocketResponse type.
     */
    public void RequestOptionOrder(NetWorkObserver<OrderSocketResponse> observer) {
        WebSocketBaseBean tBaseBean = new WebSocketBaseBean();
        tBaseBean.topic = "option_order";
        tBaseBean.event = "sub";

        NetWorkApiManager.getTradeInstance().<OrderSocketResponse>SubRequestNetwork(tBaseBean, null, OrderSocketResponse.class, observer);
    }

    /**
     * Subscribes to option_position, parsing messages as OptionHoldOrderSocketResponse.
     */
    public void RequestOptionHoldOrder(NetWorkObserver<OptionHoldOrderSocketResponse> observer) {
        WebSocketBaseBean tBaseBean = new WebSocketBaseBean();
        tBaseBean.topic = "option_position";
        tBaseBean.event = "sub";

        NetWorkApiManager.getTradeInstance().<OptionHoldOrderSocketResponse>SubRequestNetwork(tBaseBean, null, OptionHoldOrderSocketResponse.class, observer);
    }

    /**
     * Wraps the order subscription and forwards only orders whose symbol id equals symbolId
     * ignoring case, e.g. symbolId abc keeps an order with ABC. A message with no matching order
     * produces no callback, so the listener only receives non-empty lists, each wrapped in a new
     * OpenOrderResponse.
     */
    public void RequestSymbolOrder(final String symbolId, final ResponseListener listener) {
        RequestOrder(new NetWorkObserver<OrderSocketResponse>() {
            @Override
            public void onShowUI(OrderSocketResponse orderSocketResponse) {
                if (orderSocketResponse != null && orderSocketResponse.data != null) {
                    List<OrderBean> orderBeans = new ArrayList<>();
                    for (int i = 0; i < orderSocketResponse.data.size(); i++) {
                        OrderBean orderBean = orderSocketResponse.data.get(i);
                        if (orderBean != null && orderBean.getSymbolId().equalsIgnoreCase(symbolId)) {
                            orderBeans.add(orderBean);
                        }
                    }

                    if (listener != null && orderBeans.size() > 0) {
                        OpenOrderResponse response1 = new OpenOrderResponse();
                        response1.setArray(orderBeans);
                        listener.onSuccess(response1);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Same filtering as RequestSymbolOrder, on the option_order subscription.
     */
    public void RequestOptionSymbolOrder(final String symbolId, final ResponseListener listener) {
        RequestOptionOrder(new NetWorkObserver<OrderSocketResponse>() {
            @Override
            public void onShowUI(OrderSocketResponse orderSocketResponse) {
                if (orderSocketResponse != null && orderSocketResponse.data != null) {
                    List<OrderBean> orderBeans = new ArrayList<>();
                    for (int i = 0; i < orderSocketResponse.data.size(); i++) {
                        OrderBean orderBean = orderSocketResponse.data.get(i);
                        if (orderBean != null && orderBean.getSymbolId().equalsIgnoreCase(symbolId)) {
                            orderBeans.add(orderBean);
                        }
                    }

                    if (listener != null && orderBeans.size() > 0) {
                        OpenOrderResponse response1 = new OpenOrderResponse();
                        response1.setArray(orderBeans);
                        listener.onSuccess(response1);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Wraps the option_position subscription; every entry of a message is copied as is, nulls
     * included, and the listener is called even when the copied list is empty, unlike the order
     * variants. The anonymous observer argument selects the NetWorkObserver overload.
     */
    public void RequestOptionHoldOrder(final String symbolId, final ResponseListener listener) {
        RequestOptionHoldOrder(new NetWorkObserver<OptionHoldOrderSocketResponse>() {
            @Override
            public void onShowUI(OptionHoldOrderSocketResponse responseSocketResponse) {
                if (responseSocketResponse != null && responseSocketResponse.data != null) {
                    List<OptionHoldOrderResponse.OptionHoldOrderBean> optionHoldOrderBeans = new ArrayList<>();
                    for (int i = 0; i < responseSocketResponse.data.size(); i++) {
                        OptionHoldOrderResponse.OptionHoldOrderBean optionHoldOrderBean = responseSocketResponse.data.get(i);
                        optionHoldOrderBeans.add(optionHoldOrderBean);
                    }

                    if (listener != null) {
                        OptionHoldOrderResponse response1 = new OptionHoldOrderResponse();
                        response1.array = optionHoldOrderBeans;
                        listener.onSuccess(response1);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Passes the whole pushed order list on in an OpenOrderResponse, unfiltered; messages with an
     * empty list are skipped.
     */
    public void RequestOrder(final ResponseListener listener) {
        RequestOrder(new NetWorkObserver<OrderSocketResponse>() {
            @Override
            public void onShowUI(OrderSocketResponse orderSocketResponse) {
                if (orderSocketResponse != null && orderSocketResponse.data != null) {
                    if (listener != null && orderSocketResponse.data.size() > 0) {
                        OpenOrderResponse response = new OpenOrderResponse();
                        response.setArray(orderSocketResponse.data);
                        listener.onSuccess(response);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Option counterpart of RequestOrder(ResponseListener), fed by the option_order subscription.
     */
    public void RequestOptionOrder(final ResponseListener listener) {
        RequestOptionOrder(new NetWorkObserver<OrderSocketResponse>() {
            @Override
            public void onShowUI(OrderSocketResponse orderSocketResponse) {
                if (orderSocketResponse != null && orderSocketResponse.data != null) {
                    if (listener != null && orderSocketResponse.data.size() > 0) {
                        OpenOrderResponse response = new OpenOrderResponse();
                        response.setArray(orderSocketResponse.data);
                        listener.onSuccess(response);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Like RequestOptionOrder(ResponseListener) but for positions: non-empty data is assigned
     * straight into the OptionHoldOrderResponse array.
     */
    public void RequestOptionHoldOrder(final ResponseListener listener) {
        RequestOptionHoldOrder(new NetWorkObserver<OptionHoldOrderSocketResponse>() {
            @Override
            public void onShowUI(OptionHoldOrderSocketResponse responseSocketResponse) {
                if (responseSocketResponse != null && responseSocketResponse.data != null) {
                    if (listener != null && responseSocketResponse.data.size() > 0) {
                        OptionHoldOrderResponse response = new OptionHoldOrderResponse();
                        response.array = responseSocketResponse.data;
                        listener.onSuccess(response);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Subscription to order_filled; messages are parsed as OrderSocketResponse like the order
     * topic.
     */
    public void RequestOrderFilled(NetWorkObserver<OrderSocketResponse> observer) {
        WebSocketBaseBean tBaseBean = new WebSocketBaseBean();
        tBaseBean.topic = "order_filled";
        tBaseBean.event = "sub";

        NetWorkApiManager.getTradeInstance().<OrderSocketResponse>SubRequestNetwork(tBaseBean, null, OrderSocketResponse.class, observer);
    }

    /**
     * Subscription to the match topic, parsed with the same OrderSocketResponse type.
     */
    public void RequestMatch(NetWorkObserver<OrderSocketResponse> observer) {
        WebSocketBaseBean tBaseBean = new WebSocketBaseBean();
        tBaseBean.topic = "match";
        tBaseBean.event = "sub";

        NetWorkApiManager.getTradeInstance().<OrderSocketResponse>SubRequestNetwork(tBaseBean, null, OrderSocketResponse.class, observer);
    }

    /**
     * Pairs the balance socket subscription with an HTTP post of the account list, each response
     * type with its own observer. The default account id is read when this method runs, not when
     * responses arrive.
     */
    public void RequestBalance(NetWorkObserver<AssetListSocketResponse> socketObserver,NetWorkObserver<AssetListResponse> httpObserver) {
        WebSocketBaseBean tBaseBean = new WebSocketBaseBean();
        tBaseBean.topic = "balance";
        tBaseBean.event = "sub";

        PostParams.Builder<PostParams.Builder, PostParams> postParamsBuilder = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_LIST);
        PostParams accountInfoParam = postParamsBuilder.addParam("account_id", UserInfo.getDefaultAccountId()).build();

        NetWorkApiManager.getTradeInstance().<AssetListSocketResponse,AssetListResponse>SubRequestNetwork(tBaseBean, accountInfoParam, AssetListSocketResponse.class, socketObserver,AssetListResponse.class, httpObserver);
    }

    /**
     * Option counterpart of RequestBalance, using the option_balance topic and the option
     * account-list URL.
     */
    public void RequestOptionBalance(NetWorkObserver<OptionAssetListSocketResponse> socketObserver,NetWorkObserver<OptionAssetListResponse> httpObserver) {
        WebSocketBaseBean tBaseBean = new WebSocketBaseBean();
        tBaseBean.topic = "option_balance";
        tBaseBean.event = "sub";

        PostParams.Builder<PostParams.Builder, PostParams> postParamsBuilder = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_OPTION_LIST);
        PostParams accountInfoParam = postParamsBuilder.addParam("account_id", UserInfo.getDefaultAccountId()).build();

        NetWorkApiManager.getTradeInstance().<OptionAssetListSocketResponse,OptionAssetListResponse>SubRequestNetwork(tBaseBean, accountInfoParam, OptionAssetListSocketResponse.class, socketObserver, OptionAssetListResponse.class, httpObserver);
    }


    /**
     * Answers from the cache when the token is already known, otherwise sends one HTTP
     * account-list request and answers after merging it. Either way it then subscribes to balance
     * updates, so the listener can be called many times: once per socket or HTTP message, each
     * time with the current entry for tokenId, which is null if no data so far contained that
     * token. Without a listener only the subscription runs, which still refreshes the cache.
     */
    public void RequestTokenBalance(final String tokenId, final ResponseListener listener) {
        if (listener != null) {
            if (tokenMap.get(tokenId) != null) {
                listener.onSuccess(tokenMap.get(tokenId));
            } else {
                //主动请求一次余额
                PostParams.Builder<PostParams.Builder, PostParams> postParamsBuilder = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_LIST);
                PostParams accountInfoParam = postParamsBuilder.addParam("account_id", UserInfo.getDefaultAccountId()).build();
                HttpUtils.getInstance().request(accountInfoParam, AssetListResponse.class, new SimpleResponseListener<AssetListResponse>() {
                    @Override
                    public void onSuccess(AssetListResponse assetListResponse) {
                        super.onSuccess(assetListResponse);
                        if(assetListResponse!=null){
                            setAsset(assetListResponse.getBalance());

                            if (listener != null) {
                                // Reads the map after setAsset so the answer reflects this reply;
                                // null if the token is not in the account list.
                                listener.onSuccess(TradeDataManager.this.tokenMap.get(tokenId));
                            }
                        }
                    }
                });
            }
        }

        RequestBalance(new NetWorkObserver<AssetListSocketResponse>() {
            @Override
            public void onShowUI(AssetListSocketResponse assetListSocketResponse) {
                if (assetListSocketResponse != null && assetListSocketResponse.data != null) {
                    setAsset(assetListSocketResponse.data);

                    if (listener != null) {
                        listener.onSuccess(tokenMap.get(tokenId));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        }, new NetWorkObserver<AssetListResponse>() {
            @Override
            public void onShowUI(AssetListResponse assetListResponse) {

                if(assetListResponse!=null&&assetListResponse.getBalance()!=null){
                    setAsset(assetListResponse.getBalance());

                    if (listener != null) {
                        listener.onSuccess(tokenMap.get(tokenId));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Option version of RequestTokenBalance, with the same cache-then-subscribe sequence and the
     * same repeated, possibly null callbacks, using optionTokenMap.
     */
    public void RequestOptionTokenBalance(final String tokenId, final ResponseListener listener) {
        if (listener != null) {
            if (optionTokenMap.get(tokenId) != null) {
                listener.onSuccess(optionTokenMap.get(tokenId));
            } else {
                //主动请求一次余额
                PostParams.Builder<PostParams.Builder, PostParams> postParamsBuilder = BParamsBuilder.post().url(Urls.API_ACCOUNT_GET_OPTION_LIST);
                PostParams accountInfoParam = postParamsBuilder.addParam("account_id", UserInfo.getDefaultAccountId()).build();
                HttpUtils.getInstance().request(accountInfoParam, OptionAssetListResponse.class, new SimpleResponseListener<OptionAssetListResponse>() {
                    @Override
                    public void onSuccess(OptionAssetListResponse optionAssetListResponse) {
                        super.onSuccess(optionAssetListResponse);
                        if(optionAssetListResponse!=null){
                            setOptionAsset(optionAssetListResponse.array);

                            if (listener != null) {
                                listener.onSuccess(TradeDataManager.this.optionTokenMap.get(tokenId));
                            }
                        }
                    }
                });
            }
        }

        RequestOptionBalance(new NetWorkObserver<OptionAssetListSocketResponse>() {
            @Override
            public void onShowUI(OptionAssetListSocketResponse assetListSocketResponse) {
                if (assetListSocketResponse != null && assetListSocketResponse.data != null) {
                    setOptionAsset(assetListSocketResponse.data);

                    if (listener != null) {
                        listener.onSuccess(optionTokenMap.get(tokenId));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        }, new NetWorkObserver<OptionAssetListResponse>() {
            @Override
            public void onShowUI(OptionAssetListResponse assetListResponse) {

                if(assetListResponse!=null&&assetListResponse.array!=null){
                    setOptionAsset(assetListResponse.array);

                    if (listener != null) {
                        listener.onSuccess(optionTokenMap.get(tokenId));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //获取现货当前委托
    public void RequestCurrentOrder(String symbolId, String fromId, NetWorkObserver<OrderSocketResponse> observer){
        // One-shot request (event req) rather than a subscription; extData carries the default
        // account, symbolId, fromId and a limit given as the string 20.
        OrderRequestSocketBean requestBean = new OrderRequestSocketBean();
        requestBean.topic = "order";
        requestBean.event = "req";
        requestBean.extData.accountId = UserInfo.getDefaultAccountId();
        requestBean.extData.dataType = "current_order";
        requestBean.extData.symbolId = symbolId;
        requestBean.extData.limit = "20";
        requestBean.extData.fromId = fromId;
        // Joins topic and data type, here order plus current_order giving ordercurrent_order,
        // which keeps this key distinct from the history_order request on the same topic.
        requestBean.key = requestBean.topic+requestBean.extData.dataType;
        NetWorkApiManager.getTradeInstance().SubRequestNetwork(requestBean, null, OrderSocketResponse.class, observer);
    }

    //现货历史委托
    public void RequestHistoryOrder(String symbolId, String fromId, NetWorkObserver<OrderSocketResponse> observer){
        OrderRequestSocketBean requestBean = new OrderRequestSocketBean();
        requestBean.topic = "order";
        requestBean.event = "req";
        requestBean.extData.accountId = UserInfo.getDefaultAccountId();
        requestBean.extData.dataType = "history_order";
        requestBean.extData.symbolId = symbolId;
        requestBean.extData.limit = "20";
        requestBean.extData.fromId = fromId;
        // Gives orderhistory_order.
        requestBean.key = requestBean.topic+requestBean.extData.dataType;
        NetWorkApiManager.getTradeInstance().SubRequestNetwork(requestBean, null, OrderSocketResponse.class, observer);
    }

    //现货历史成交
    public void RequestHistoryMatch(String symbolId,String fromId, NetWorkObserver<OrderSocketResponse> observer){
        // Match history request on the match topic, with the same extData fields as the order
        // queries.
        OrderRequestSocketBean requestBean = new OrderRequestSocketBean();
        requestBean.topic = "match";
        requestBean.event = "req";
        requestBean.extData.accountId = UserInfo.getDefaultAccountId();
        requestBean.extData.dataType = "history_match";
        requestBean.extData.symbolId = symbolId;
        requestBean.extData.limit = "20";
        requestBean.extData.fromId = fromId;

        NetWorkApiManager.getTradeInstance().SubRequestNetwork(requestBean, null, OrderSocketResponse.class, observer);
    }

    //现货资产
    public void RequestCurrentBalance(NetWorkObserver<AssetListSocketResponse> observer) {
        // Balance snapshot request; needReSub is the string true and the key becomes
        // balancecurrent_balance. No symbol or paging fields are set.
        OrderRequestSocketBean requestBean = new OrderRequestSocketBean();
        requestBean.topic = "balance";
        requestBean.event = "req";
        requestBean.needReSub = "true";
        requestBean.extData.accountId = UserInfo.getDefaultAccountId();
        requestBean.extData.dataType = "current_balance";
        requestBean.key = requestBean.topic+requestBean.extData.dataType;
        NetWorkApiManager.getTradeInstance().SubRequestNetwork(requestBean, null, AssetListSocketResponse.class, observer);
    }

    //期权资产
    public void RequestOptionCurrentBalance(NetWorkObserver<OptionAssetListSocketResponse> observer) {
        // The key here becomes option_balanceoption_current_balance.
        OrderRequestSocketBean requestBean = new OrderRequestSocketBean();
        requestBean.topic = "option_balance";
        requestBean.event = "req";
        requestBean.needReSub = "true";
        requestBean.extData.accountId = UserInfo.getDefaultAccountId();
        requestBean.extData.dataType = "option_current_balance";
        requestBean.key = requestBean.topic+requestBean.extData.dataType;
        NetWorkApiManager.getTradeInstance().SubRequestNetwork(requestBean, null, OptionAssetListSocketResponse.class, observer);
    }

    /**
     * Empties tokenMap and drops the singleton reference, so the next GetInstance builds a new
     * manager whose constructor requests balances again.
     */
    public void release() {
        tokenMap.clear();
        mInstance = null;
    }

    /**
     * mAssetListResponse is created at construction and never set to null here, so any non-null
     * listener gets it straight away and the method returns. Only a null listener, as passed by
     * the constructor, reaches the socket request below.
     */
    public void getRequestCurrentBalance(ResponseListener listener) {
        if (mAssetListResponse != null && listener != null) {
            listener.onSuccess(mAssetListResponse);
            return;
        }

            RequestCurrentBalance(new NetWorkObserver<AssetListSocketResponse>() {
                @Override
                public void onShowUI(AssetListSocketResponse assetListSocketResponse) {
                    if(assetListSocketResponse!=null&&assetListSocketResponse.data!=null){
                        if (listener != null) {
                            listener.onSuccess(assetListSocketResponse.data);
                        }

                        // Stores the list both in the cached wrapper and in the per-token map, so
                        // later listeners and getBalanceBean see the same snapshot.
                        mAssetListResponse.setBalance(assetListSocketResponse.data);

                        setAsset(assetListSocketResponse.data);
                    }

                }

                @Override
                public void onError(String error) {

                }
            });
    }

    /**
     * Same shortcut as getRequestCurrentBalance, on the option cache.
     */
    public void getRequestOptionCurrentBalance(ResponseListener listener) {
        if (mOptionAssetListResponse != null && listener != null) {
            listener.onSuccess(mOptionAssetListResponse);
            return;
        }

        RequestOptionCurrentBalance(new NetWorkObserver<OptionAssetListSocketResponse>() {
            @Override
            public void onShowUI(OptionAssetListSocketResponse assetListSocketResponse) {
                if(assetListSocketResponse!=null&&assetListSocketResponse.data!=null){
                    if (listener != null) {
                        listener.onSuccess(assetListSocketResponse.data);
                    }

                    // Caches the raw list in the wrapper's array field before merging it into
                    // optionTokenMap.
                    mOptionAssetListResponse.array = assetListSocketResponse.data;

                    setOptionAsset(assetListSocketResponse.data);
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Merges a balance list into tokenMap by token id; tokens absent from the list keep their old
     * entries, and a null or empty list changes nothing. Removing before put moves an updated
     * token to the end of the LinkedHashMap order, because put alone keeps an existing key in
     * place: with A, B, C cached, an update for A leaves B, C, A.
     */
    private void setAsset(List<AssetListResponse.BalanceBean> assetList) {
        if (assetList != null && assetList != null && !assetList.isEmpty()) {
            for (AssetListResponse.BalanceBean assetBean : assetList) {
                String tokenId = assetBean.getTokenId();

                AssetListResponse.BalanceBean token = tokenMap.get(tokenId);
                if (token != null) {
                    tokenMap.remove(tokenId);
                }

                tokenMap.put(tokenId, assetBean);

            }
        }
    }

    /**
     * Same merge for option balances, keyed on the public tokenId field.
     */
    private void setOptionAsset(List<OptionAssetListResponse.OptionAssetBean> assetList) {
        if (assetList != null && assetList != null && !assetList.isEmpty()) {
            for (OptionAssetListResponse.OptionAssetBean assetBean : assetList) {
                String tokenId = assetBean.tokenId;

                OptionAssetListResponse.OptionAssetBean token = optionTokenMap.get(tokenId);
                if (token != null) {
                    optionTokenMap.remove(tokenId);
                }

                optionTokenMap.put(tokenId, assetBean);

            }
        }
    }

    /**
     * Same result as getBalanceBean: null for an unknown token.
     */
    public AssetListResponse.BalanceBean getTokenAsset(String tokenId) {

        if (tokenMap != null) {
            return tokenMap.get(tokenId);
        }
        return null;
    }
}
