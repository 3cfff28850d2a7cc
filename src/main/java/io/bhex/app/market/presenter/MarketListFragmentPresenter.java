/*
 * Builds the symbol list for one market tab from the tab's token item and hands it to the view,
 * sorted when a sort is chosen. The token item is read from the UI on first attach, or replaced
 * later through setTokenItem. The sort type is kept here, so it survives every refresh. Each
 * change goes through showList, which builds a fresh list each time.
 */
package io.bhex.app.market.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.app.trade.sort.CoinPairComparator;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean.TokenItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个tab的交易对列表; 选了排序时按CoinPairComparator排好再显示
 */
public class MarketListFragmentPresenter extends BaseFragmentPresenter<MarketListFragmentPresenter.MarketListFragmentUI> {
    /**
     * Means no sort is chosen, so symbols stay in the order the map's values() returns them.
     */
    public static final int SORT_NONE = -1;

    private TokenItem tokenItem;
    private int sortType = SORT_NONE;

    public interface MarketListFragmentUI extends AppUI {
        TokenItem getTabToken();

        void showSortType(int sortType);

        void showMarketList(List<CoinPairBean> list);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, MarketListFragmentUI ui) {
        super.onUIReady(activity, ui);
        // The item is only read from the UI when none is set, so an item pushed earlier through
        // setTokenItem is not overwritten.
        if (tokenItem == null) {
            tokenItem = ui.getTabToken();
        }
        getUI().showSortType(sortType);
        showList();
    }

    public void setTokenItem(TokenItem item) {
        tokenItem = item;
        showList();
    }

    /**
     * 点同一列时在降序和升序之间切换, 点另一列时先按降序
     */
    public void sort(int descType, int ascType) {
        // Example: from VOL_DESC, sort(VOL_DESC, VOL_ASC) gives VOL_ASC, and a second call gives
        // VOL_DESC again. From PRICE_DESC the same call gives VOL_DESC. No call ever returns to
        // SORT_NONE.
        sortType = sortType == descType ? ascType : descType;
        getUI().showSortType(sortType);
        showList();
    }

    private void showList() {
        // setTokenItem can arrive before the UI attaches or after it dies; in either case nothing
        // is drawn now, and onUIReady draws the list once the UI attaches.
        if (getUI() == null || !getUI().isAlive()) {
            return;
        }
        // The values are copied into a new list, so sorting never touches the token item's own
        // map.
        List<CoinPairBean> list = new ArrayList<>();
        if (tokenItem != null) {
            list.addAll(tokenItem.getCoinPairMap().values());
        }
        if (sortType != SORT_NONE) {
            Collections.sort(list, new CoinPairComparator(sortType));
        }
        getUI().showMarketList(list);
    }
}
