/*
 * Loads the token list and both accounts' balances when the UI is ready, and keeps each token's
 * free amount per account in two maps. A transfer is checked against these maps before it is sent.
 * The toOption flag sets the direction everywhere: true moves funds from the exchange account to
 * the option account, which makes the exchange map the source. Each balance reply replaces its map
 * whole and asks the UI to read the amount again through getAvailable.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves an amount of a token between the exchange account and the option account: the amount
 * must be positive and within the source account's available balance.
 */
public class AssetTransferPresenter extends BasePresenter<AssetTransferPresenter.AssetTransferUI> {

    public interface AssetTransferUI extends AppUI {
        void showTokens(List<QuoteTokensBean.TokenItem> tokens);

        /** The source account's balances changed: show the chosen token's available amount. */
        void showAvailable();

        void transferSuccess();
    }

    /**
     * Maps a token id to the free amount from the exchange balance list; it is the source when
     * toOption is true.
     */
    private final Map<String, String> exchangeFree = new HashMap<>();
    /**
     * Maps a token id to the available amount in the option account; it is the source when
     * toOption is false.
     */
    private final Map<String, String> optionFree = new HashMap<>();

    @Override
    public void onUIReady(BaseCoreActivity activity, AssetTransferUI ui) {
        super.onUIReady(activity, ui);
        AssetApi.RequestQuoteTokens(UISafeKeeper.guard(getUI(), new SimpleResponseListener<List<QuoteTokensBean.TokenItem>>() {
            @Override
            public void onSuccess(List<QuoteTokensBean.TokenItem> tokens) {
                if (tokens != null) {
                    getUI().showTokens(tokens);
                }
            }
        }));
        // Runs alongside the token request, so showAvailable may be called before showTokens.
        getBalances();
    }

    public void getBalances() {
        AssetApi.RequestAssetList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<AssetListResponse>() {
            @Override
            public void onSuccess(AssetListResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.getBalance() != null) {
                    // The map is cleared only on a good reply, so a failed refresh keeps the last
                    // known balances and never shows zeros.
                    exchangeFree.clear();
                    for (AssetListResponse.BalanceBean bean : response.getBalance()) {
                        exchangeFree.put(bean.getTokenId(), bean.getFree());
                    }
                    getUI().showAvailable();
                }
            }
        }));
        OptionApi.RequestOptionAssetList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<OptionAssetListResponse>() {
            @Override
            public void onSuccess(OptionAssetListResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    optionFree.clear();
                    for (OptionAssetListResponse.OptionAssetBean bean : response.array) {
                        optionFree.put(bean.tokenId, bean.available);
                    }
                    getUI().showAvailable();
                }
            }
        }));
    }

    /**
     * The available amount of tokenId in the source account ("0" when it holds none).
     */
    public String getAvailable(String tokenId, boolean toOption) {
        // For example, BTC with toOption true reads exchangeFree. A token missing from the map, or
        // one stored with an empty value, gives "0".
        String free = (toOption ? exchangeFree : optionFree).get(tokenId);
        return TextUtils.isEmpty(free) ? "0" : free;
    }

    public void transfer(String tokenId, String amount, boolean toOption) {
        BigDecimal value;
        try {
            // Text such as "abc" throws NumberFormatException and ends up as null, which the next
            // check rejects.
            value = new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            value = null;
        }
        // Zero and negative amounts are refused too: "0.00" has signum 0 and "-1" has signum -1.
        if (TextUtils.isEmpty(tokenId) || value == null || value.signum() <= 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_asset_transfer_input_amount));
            return;
        }
        // compareTo ignores scale, so 1.50 against an available 1.5 is equal and allowed, while
        // 1.51 is refused.
        if (value.compareTo(new BigDecimal(getAvailable(tokenId, toOption))) > 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_asset_transfer_insufficient));
            return;
        }
        // toPlainString sends an input of "1E+3" as "1000" and never in exponent form.
        AssetApi.RequestAssetTransfer(tokenId, value.toPlainString(), toOption, UISafeKeeper.guard(getUI(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_asset_transfer_success));
                    getUI().transferSuccess();
                }
            }
        }));
    }
}
