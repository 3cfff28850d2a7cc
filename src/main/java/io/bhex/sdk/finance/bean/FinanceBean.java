/*
 * Describes one finance product with plain fields and accessors. The class is itself a
 * BaseResponse, so getFinanceDetail parses its reply straight into it. It also appears nested as
 * the product of FinanceAssetDetailResponse. Amounts, limits, rates and scales are kept as
 * strings, so the text from the reply is held exactly as received and any arithmetic on it happens
 * outside this class.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;

/**
 * Its own fields are only strings, ints and one boolean, so all of them can be written by Java
 * serialization.
 */
public class FinanceBean extends BaseResponse implements Serializable{

    private String id;
    private String productName;
    private String orgId;
    private String token;
    /**
     * type, sort and status are ints. If one is never set it stays 0, which cannot be told apart
     * from a real 0.
     */
    private int type;
    /**
     * totalLimit and dailyLimit have matching totalLastLimit and dailyLastLimit fields. This class
     * never computes one from the other; each is only stored and returned.
     */
    private String totalLimit;
    private String dailyLimit;
    private String userLimit;
    private String tradeMinAmount;
    private String interestMinAmount;
    private String sevenYearRate;
    private String dailyLastLimit;
    private String totalLastLimit;
    private int sort;
    /**
     * Defaults to false when never set.
     */
    private boolean showInHomePage;
    /**
     * startTime is text, and no format is fixed by this class.
     */
    private String startTime;
    private int status;
    /**
     * tradeScale and interestScale are strings too, so callers must parse them before using them
     * as numbers.
     */
    private String tradeScale;
    private String interestScale;

    /**
     * purchaseMinAmount and redeemMinAmount sit next to tradeMinAmount and interestMinAmount. None
     * of these minimums is enforced by financePurchase or financeRedeem, which send amount
     * unchanged.
     */
    private String purchaseMinAmount;
    private String redeemMinAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
    }

    public String getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(String dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public String getUserLimit() {
        return userLimit;
    }

    public void setUserLimit(String userLimit) {
        this.userLimit = userLimit;
    }

    public String getTradeMinAmount() {
        return tradeMinAmount;
    }

    public void setTradeMinAmount(String tradeMinAmount) {
        this.tradeMinAmount = tradeMinAmount;
    }

    public String getInterestMinAmount() {
        return interestMinAmount;
    }

    public void setInterestMinAmount(String interestMinAmount) {
        this.interestMinAmount = interestMinAmount;
    }

    public String getSevenYearRate() {
        return sevenYearRate;
    }

    public void setSevenYearRate(String sevenYearRate) {
        this.sevenYearRate = sevenYearRate;
    }

    public String getDailyLastLimit() {
        return dailyLastLimit;
    }

    public void setDailyLastLimit(String dailyLastLimit) {
        this.dailyLastLimit = dailyLastLimit;
    }

    public String getTotalLastLimit() {
        return totalLastLimit;
    }

    public void setTotalLastLimit(String totalLastLimit) {
        this.totalLastLimit = totalLastLimit;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isShowInHomePage() {
        return showInHomePage;
    }

    public void setShowInHomePage(boolean showInHomePage) {
        this.showInHomePage = showInHomePage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTradeScale() {
        return tradeScale;
    }

    public void setTradeScale(String tradeScale) {
        this.tradeScale = tradeScale;
    }

    public String getInterestScale() {
        return interestScale;
    }

    public void setInterestScale(String interestScale) {
        this.interestScale = interestScale;
    }

    public String getPurchaseMinAmount() {
        return purchaseMinAmount;
    }

    public void setPurchaseMinAmount(String purchaseMinAmount) {
        this.purchaseMinAmount = purchaseMinAmount;
    }

    public String getRedeemMinAmount() {
        return redeemMinAmount;
    }

    public void setRedeemMinAmount(String redeemMinAmount) {
        this.redeemMinAmount = redeemMinAmount;
    }


}
