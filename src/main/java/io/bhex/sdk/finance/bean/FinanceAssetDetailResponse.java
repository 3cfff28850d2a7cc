/*
 * Reply type for financeAssetDetail. One response bundles the product's FinanceBean with wallet
 * and balance objects plus userLastLimit, and each is a plain field with a getter and setter.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class FinanceAssetDetailResponse extends BaseResponse {

    private FinanceBean product;
    private WalletBean wallet;
    private FinanceBalanceBean balance;
    /**
     * Kept as text, like the limits in FinanceBean, and it stays null if it is never set.
     */
    private String userLastLimit;

    public FinanceBean getProduct() {
        return product;
    }

    public void setProduct(FinanceBean product) {
        this.product = product;
    }

    public WalletBean getWallet() {
        return wallet;
    }

    public void setWallet(WalletBean wallet) {
        this.wallet = wallet;
    }

    public FinanceBalanceBean getBalance() {
        return balance;
    }

    public void setBalance(FinanceBalanceBean balance) {
        this.balance = balance;
    }

    public String getUserLastLimit() {
        return userLastLimit;
    }

    public void setUserLastLimit(String userLastLimit) {
        this.userLastLimit = userLastLimit;
    }


}
