/*
 * Backs the pricing-currency picker. The selection starts at the saved kind, changes in memory
 * through setSelect, and is stored only when saveSelect runs. The full RateKind list is shown at
 * once and shown again when fresh rates arrive.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.data_manager.RateAndLocalManager;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.quote.bean.RateResponse;

/**
 * Lets the user choose the pricing currency from every RateKind value, starting from the current
 * setting.
 */
public class RateSelectPresenter extends BasePresenter<RateSelectPresenter.RatesListUI> {

    /**
     * A public field holding the pending choice, which saveSelect writes back.
     */
    public RateAndLocalManager.RateKind mSelectRate;

    public interface RatesListUI extends AppUI {
        void showRateList(RateAndLocalManager.RateKind[] rates);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, RatesListUI ui) {
        super.onUIReady(activity, ui);
        mSelectRate = RateAndLocalManager.GetInstance(getActivity()).getCurRateKind();
        // Shown before the rates load, so the list appears without waiting for the network.
        getUI().showRateList(RateAndLocalManager.RateKind.values());
        // 汇率到达后(RateDataManager填好priceToUSD)再显示一次
        RateDataManager.RequestRates(new SimpleResponseListener<RateResponse>() {
            @Override
            public void onSuccess(RateResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive()) {
                    getUI().showRateList(RateAndLocalManager.RateKind.values());
                }
            }
        });
    }

    public void setSelect(RateAndLocalManager.RateKind rate) {
        this.mSelectRate = rate;
    }

    /**
     * 保存所选的计价货币
     */
    public void saveSelect() {
        // Saves whatever is selected. If setSelect never ran, that is the kind read in onUIReady.
        RateAndLocalManager.GetInstance(getActivity()).SetCurRateKind(getActivity(), mSelectRate);
    }
}
