/*
 * Filters the spot symbol list by a search term, and shows the stored search history when the term
 * is blank. onUIReady shows the history at once and requests the symbol list. When the list
 * arrives it replaces coinPairList and reruns the last term, so text typed before loading finished
 * still gets matched. Until then coinPairList is empty, and any search gives an empty result.
 */
package io.bhex.app.market.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索交易对: 空的搜索词显示搜索历史, 否则显示名字含搜索词的币币交易对
 */
public class SearchPresenter extends BasePresenter<SearchPresenter.SearchUI> {
    private List<CoinPairBean> coinPairList = new ArrayList<>();
    /**
     * Holds the last trimmed term so the load callback can apply it again.
     */
    private String searchText = "";

    public interface SearchUI extends AppUI {
        void showMarket(List<CoinPairBean> marketList, boolean history);

        void showHistory(List<CoinPairBean> search);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, SearchUI ui) {
        super.onUIReady(activity, ui);
        showHistory();
        SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                // A failed response or a missing symbol field leaves the current list and result
                // unchanged.
                if (CodeUtils.isSuccess(response, true) && response.symbol != null) {
                    coinPairList = response.symbol;
                    search(searchText);
                }
            }
        }));
    }

    public void showHistory() {
        getUI().showHistory(KlineUtils.getSearchRecord());
    }

    public void search(String text) {
        // The term is trimmed first, so input of only spaces counts as empty and shows the
        // history. The trimmed form is what the load callback later reuses.
        searchText = text.trim();
        if (TextUtils.isEmpty(searchText)) {
            showHistory();
            return;
        }
        List<CoinPairBean> result = new ArrayList<>();
        // This is a linear scan over every loaded symbol on each keystroke. The result keeps the
        // loaded list's order.
        for (CoinPairBean coinPairBean : coinPairList) {
            if (isMatch(searchText, coinPairBean)) {
                result.add(coinPairBean);
            }
        }
        getUI().showMarket(result, false);
    }

    /**
     * 不分大小写, 基础币、计价币或交易对名含搜索词时匹配, 如"bt"匹配BTC/USDT
     */
    private boolean isMatch(String match, CoinPairBean coinPairBean) {
        // Example: "bt" becomes "BT" and matches a base token name "BTC". Null or empty names are
        // skipped rather than compared.
        match = match.toUpperCase();
        String[] names = {coinPairBean.getBaseTokenName(), coinPairBean.getQuoteTokenName(), coinPairBean.getSymbolName()};
        for (String name : names) {
            if (!TextUtils.isEmpty(name) && name.toUpperCase().contains(match)) {
                return true;
            }
        }
        return false;
    }
}
