/*
 * Makes sure a default trade symbol exists once the trade tab's UI is ready. When
 * SymbolDataManager has no default pair yet, it fetches the symbol list, and after a successful
 * fetch that leaves a default, it posts that pair on the EventBus for the tab's pages. When a
 * default already exists, nothing is requested.
 */
package io.bhex.app.trade.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The trade tab's frame. Its pages load their own data; when the symbol list has not been loaded
 * yet, it is loaded here and the default symbol is sent to the pages.
 */
public class HomeTradeFragmentPresenter extends BaseFragmentPresenter<HomeTradeFragmentPresenter.HomeTradeUI> {

    public interface HomeTradeUI extends AppUI {
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, HomeTradeUI ui) {
        super.onUIReady(activity, ui);
        if (SymbolDataManager.GetInstance().getDefaultTradeCoinPair() == null) {
            SymbolDataManager.GetInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
                @Override
                public void onSuccess(NewCoinPairListBean response) {
                    // The default is read again only after the list arrives, since the fetch is
                    // what can fill it. A reply that still leaves no default posts nothing.
                    CoinPairBean coinPairBean = SymbolDataManager.GetInstance().getDefaultTradeCoinPair();
                    if (CodeUtils.isSuccess(response, true) && coinPairBean != null) {
                        // The pair is posted as a CoinPairBean event, the same event type the
                        // option page subscribes to, so pages pick it up as a symbol choice.
                        EventBus.getDefault().post(coinPairBean);
                    }
                }
            });
        }
    }
}
