/*
 * Describes one order, filled by the response parser through the matching private field names. It
 * extends BaseResponse so it can be the reply class of the create and cancel calls, and the same
 * type is the element of OpenOrderResponse lists. Every field, including times, is a String and
 * defaults to null when the server omits it, so callers parse before comparing or doing
 * arithmetic. The getters and setters only copy values and derive nothing.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * 委托单, 也是下单、撤单接口的应答.
 * type: LIMIT / MARKET; side: BUY / SELL; status: NEW / PARTIALLY_FILLED / FILLED / CANCELED.
 * 市价买单的origQty是计价币金额, 其它是基础币数量.
 */
public class OrderBean extends BaseResponse {

    /**
     * Server id; pass it to the cancel calls and as the from_order_id cursor when paging order
     * lists.
     */
    private String orderId;
    /**
     * Echo of the client_order_id sent on creation, which the API classes set from the current
     * epoch milliseconds.
     */
    private String clientOrderId;
    private String accountId;
    private String exchangeId;
    private String symbolId;
    private String symbolName;
    private String baseTokenId;
    private String baseTokenName;
    private String quoteTokenId;
    private String quoteTokenName;
    /**
     * Limit price. For market orders the create calls send no price, so do not rely on this field
     * for them.
     */
    private String price;
    /**
     * Requested size; its unit depends on the order, as the class comment says, so label it with
     * the right token.
     */
    private String origQty;
    /**
     * Filled size so far; comparing it with origQty shows partial fills, e.g. origQty "5" and
     * executedQty "2" means 3 are still unfilled.
     */
    private String executedQty;
    /**
     * Filled value in the quote token, kept apart from executedQty because the units differ.
     */
    private String executedAmount;
    /**
     * Average fill price; parse it before computing anything from it.
     */
    private String avgPrice;
    private String type;
    private String side;
    /**
     * One of the values listed in the class comment; compare it as plain text.
     */
    private String status;
    /**
     * Creation time as sent, in String form; it is not parsed here.
     */
    private String time;
    /**
     * Time of the last change, also kept as the raw String.
     */
    private String updateTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public String getBaseTokenId() {
        return baseTokenId;
    }

    public void setBaseTokenId(String baseTokenId) {
        this.baseTokenId = baseTokenId;
    }

    public String getBaseTokenName() {
        return baseTokenName;
    }

    public void setBaseTokenName(String baseTokenName) {
        this.baseTokenName = baseTokenName;
    }

    public String getQuoteTokenId() {
        return quoteTokenId;
    }

    public void setQuoteTokenId(String quoteTokenId) {
        this.quoteTokenId = quoteTokenId;
    }

    public String getQuoteTokenName() {
        return quoteTokenName;
    }

    public void setQuoteTokenName(String quoteTokenName) {
        this.quoteTokenName = quoteTokenName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrigQty() {
        return origQty;
    }

    public void setOrigQty(String origQty) {
        this.origQty = origQty;
    }

    public String getExecutedQty() {
        return executedQty;
    }

    public void setExecutedQty(String executedQty) {
        this.executedQty = executedQty;
    }

    public String getExecutedAmount() {
        return executedAmount;
    }

    public void setExecutedAmount(String executedAmount) {
        this.executedAmount = executedAmount;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
