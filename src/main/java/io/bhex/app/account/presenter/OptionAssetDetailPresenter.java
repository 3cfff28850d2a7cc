/*
 * Shows one token's option-account balance and its balance records, both fetched again on every
 * resume so that returning to the screen shows fresh values. The token comes from the UI's
 * getTokenId. The balance is found by scanning the full option asset list, while the records are
 * requested for that token directly. The two requests run independently, so either part can appear
 * first, or alone if the other fails.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.AssetRecordResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;

import java.util.List;

/**
 * A token's balance in the option account and its records, reloaded each time the screen shows.
 */
public class OptionAssetDetailPresenter extends BasePresenter<OptionAssetDetailPresenter.OptionAssetDetailUI> {

    public interface OptionAssetDetailUI extends AppUI {
        String getTokenId();

        void showAsset(OptionAssetListResponse.OptionAssetBean asset);

        void showRecords(List<AssetRecordResponse.RecordBean> records);
    }

    @Override
    public void onResume() {
        super.onResume();
        OptionApi.RequestOptionAssetList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<OptionAssetListResponse>() {
            @Override
            public void onSuccess(OptionAssetListResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    for (OptionAssetListResponse.OptionAssetBean bean : response.array) {
                        // Every entry with a matching token id is shown. If none matches,
                        // showAsset is not called and the previous value stays.
                        if (bean.tokenId.equals(getUI().getTokenId())) {
                            getUI().showAsset(bean);
                        }
                    }
                }
            }
        }));
        // Sent without waiting for the balance reply.
        OptionApi.RequestOptionAssetFlow(getUI().getTokenId(), UISafeKeeper.guard(getUI(), new SimpleResponseListener<AssetRecordResponse>() {
            @Override
            public void onSuccess(AssetRecordResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.array != null) {
                    getUI().showRecords(response.array);
                }
            }
        }));
    }
}
