/*
 * Loads a product's purchase data, keeps the last good response, and checks an entered amount
 * against it before submitting. getAsset must have succeeded first, since purchase does nothing
 * while no response is kept. Checks run in a fixed order, each stopping at its own toast: positive
 * amount, minimum trade amount, wallet balance, then remaining limit. A passing amount is sent as
 * a plain decimal string, and a returned record id opens the result page.
 */
package io.bhex.app.finance.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.finance.bean.FinanceRecordBeanResponse;

import java.math.BigDecimal;

/**
 * 理财申购: 加载产品、可用余额和剩余额度(FinanceApi.financeAssetDetail); 申购数量须不小于起购数量,
 * 不超过可用余额, 也不超过个人、当日和总额度的剩余, 通过后申购(FinanceApi.financePurchase)并打开结果页
 */
public class FinancePurchasePresenter extends BasePresenter<FinancePurchasePresenter.FinancePurchaseUI> {

    public interface FinancePurchaseUI extends AppUI {
        void showAsset(FinanceAssetDetailResponse response);
    }

    /**
     * Replaced on every successful getAsset, so purchase always checks against the newest balance
     * and limits.
     */
    private FinanceAssetDetailResponse asset;

    public void getAsset(String productId) {
        FinanceApi.financeAssetDetail(productId, new SimpleResponseListener<FinanceAssetDetailResponse>() {
            @Override
            public void onSuccess(FinanceAssetDetailResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true) && response.getProduct() != null) {
                    asset = response;
                    getUI().showAsset(response);
                }
            }
        });
    }

    /** 还能申购的数量: 个人、当日和总额度剩余中最小的 */
    public static String limitLeft(FinanceAssetDetailResponse response) {
        FinanceBean product = response.getProduct();
        // Example: personal 500, daily 300, total 1000 gives 300; a negative minimum is raised to
        // 0, and an unparsable field counts as 0, which makes the result 0.
        return number(response.getUserLastLimit()).min(number(product.getDailyLastLimit()))
                .min(number(product.getTotalLastLimit())).max(BigDecimal.ZERO).toPlainString();
    }

    public void purchase(String amount) {
        if (asset == null) {
            return;
        }
        final FinanceBean product = asset.getProduct();
        // Blank input and text that is not a number both become 0 and get the enter-amount toast.
        BigDecimal value = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : number(amount.trim());
        if (value.signum() <= 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_finance_input_amount));
            return;
        }
        if (value.compareTo(number(product.getTradeMinAmount())) < 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_finance_below_min, product.getTradeMinAmount(), product.getToken()));
            return;
        }
        if (value.compareTo(number(asset.getWallet().getAvailable())) > 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_finance_over_balance));
            return;
        }
        // Uses the same limit the screen shows: with 300 left, 300 passes and 300.5 is refused.
        if (value.compareTo(new BigDecimal(limitLeft(asset))) > 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_finance_over_limit, limitLeft(asset), product.getToken()));
            return;
        }
        FinanceApi.financePurchase(product.getId(), value.toPlainString(), new SimpleResponseListener<FinanceRecordBeanResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(FinanceRecordBeanResponse response) {
                super.onSuccess(response);
                // A success code without a record id shows nothing, because the result page needs
                // that id to load the record.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true) && !TextUtils.isEmpty(response.getRecordId())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_finance_purchase_success));
                    IntentUtils.goFinanceResult(getActivity(), true, product.getSevenYearRate(), response.getRecordId());
                }
            }
        });
    }

    /**
     * Any parse failure, including a null string, yields 0 instead of an exception.
     */
    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
