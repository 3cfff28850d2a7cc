/*
 * Loads one token's exchange-account balance and its balance flow, both keyed by the token id the
 * UI supplies, and hands each to the UI as it arrives. Both requests start on every onResume, so
 * the UI must be able to return its token id by then.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.AssetRecordResponse;

import java.util.List;

/**
 * A token's balance in the exchange account and its records; both reloaded each time the screen
 * shows (a transfer or a deposit may have changed them).
 */
public class AssetDetailPresenter extends BasePresenter<AssetDetailPresenter.AssetDetailUI> {

    public interface AssetDetailUI extends AppUI {
        String getTokenId();

        void showAsset(AssetListResponse.BalanceBean asset);

        void showRecords(List<AssetRecordResponse.RecordBean> records);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two requests do not depend on each other, so the balance and the records may arrive
        // in either order.
        getAsset();
        getRecords();
    }

    public void getAsset() {
        AssetApi.RequestTokenIdAsset(getUI().getTokenId(), UISafeKeeper.guard(getUI(), new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                // Only the first entry of the array is shown; an empty or missing array leaves the
                // earlier balance on screen.
                if (CodeUtils.isSuccess(response, true) && response.getArray() != null && !response.getArray().isEmpty()) {
                    getUI().showAsset(response.getArray().get(0));
                }
            }
        }));
    }

    public void getRecords() {
        AssetApi.RequestBalanceFlow(getUI().getTokenId(), UISafeKeeper.guard(getUI(), new SimpleResponseListener<AssetRecordResponse>() {
            @Override
            public void onSuccess(AssetRecordResponse response) {
                // A null array leaves the old records, but an empty list is passed on, so the UI
                // can show an empty state.
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    getUI().showRecords(response.array);
                }
            }
        }));
    }
}
