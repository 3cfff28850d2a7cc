/*
 * Spot trading screen built on a shared base trade fragment. It fills in the price-mode, unit and
 * step-range hooks, checks order input, and passes accepted orders to its presenter. Two order
 * lists, open and history, share one RecyclerView. A ViewPager in the header only drives a tab
 * strip, and its page changes swap the RecyclerView adapter and start a history fetch. The
 * presenter sends results back through the UI interface methods, which refill the two backing
 * lists in place. Pair changes arrive as sticky EventBus CoinPairBean events, received between
 * registration in onCreate and unregistration in onDestroy.
 */
package io.bhex.app.trade.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.account.ui.HistoryEntrustOrderFragment;
import io.bhex.app.market.ui.CoinDialogFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.app.trade.presenter.TradeFragmentPresenter;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is also the presenter's UI callback, because getUI returns this. The presenter
 * therefore calls showOpenOrders, showHistoryOrders and the load-more hooks directly on this
 * instance.
 */
public class TradeFragment extends BaseTradeFragment<TradeFragmentPresenter, TradeFragmentPresenter.TradeFragmentUI>
        implements TradeFragmentPresenter.TradeFragmentUI {

    private static final String TAG = TradeFragment.class.getSimpleName();

    private TextView tradeTotalMoney;
    private TextView tradeTotalMoneyTitle;

    /**
     * Each adapter is built over one of these lists and keeps using it. The lists are cleared and
     * refilled in place rather than replaced, so notifyDataSetChanged is enough to refresh the
     * screen.
     */
    private List<OrderBean> currentOrderDatas = new ArrayList<>();
    private List<OrderBean> historyOrderDatas = new ArrayList<>();

    private OpenOrdersAdapter openOrdersAdapter;
    private HistoryEntrustOrderFragment.HistoryEntrustAdapter historyEntrustAdapter;
    /**
     * Holds tab titles paired with page fragments. Both entries are built with a null fragment, so
     * the pager only supplies the tab strip and the orders themselves show in recyclerView.
     */
    private ArrayList<Pair<String, Fragment>> items;


    @Override
    protected TradeFragmentPresenter createPresenter() {
        return new TradeFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_trade_layout, null, false);
    }

    @Override
    protected void initInstanceView() {
        // Tapping the title opens the coin picker dialog and drops ticker subscriptions while it
        // is open. On dismiss the listener rotates the title arrow back and asks the presenter for
        // the ticker again. The two rotations mirror each other: 0 to 180 on open, 180 to 0 on
        // dismiss.
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                final CoinDialogFragment dialogFragment = new CoinDialogFragment(ShadowDrawable.getBlurBg(getActivity()), coinPairBean, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        //关闭动画
                        AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 180, 0);
                        getPresenter().getTicker();
                    }
                });
                dialogFragment.show(fragmentManager, "dialog");
                QuoteApi.UnSubTickers();
                //执行动画
                AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 0, 180);
            }
        });
        // Spot mode shows the trade total row and hides the option row of the shared header.
        headerView.findViewById(R.id.trade_money_ll).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.option_money_ll).setVisibility(View.GONE);
        tradeTotalMoneyTitle = headerView.findViewById(R.id.trade_total_money_title);
        tradeTotalMoney = headerView.findViewById(R.id.trade_total_money);

        // The open-orders adapter is set on the RecyclerView first, which matches tab 0 being
        // selected at start.
        openOrdersAdapter = new OpenOrdersAdapter(currentOrderDatas);
        openOrdersAdapter.isFirstOnly(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The empty view is inflated against refreshLayout without attaching, so it gets layout
        // params that can be set to 200dp tall. setHeaderFooterEmpty(true, true) keeps the header
        // and footer shown beside the empty view, so the order form stays on screen with no
        // orders.
        View view = inflater.inflate(R.layout.empty_layout, refreshLayout, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(200);
        view.setLayoutParams(layoutParams);
        openOrdersAdapter.setHeaderFooterEmpty(true, true);
        openOrdersAdapter.setEmptyView(view);
        openOrdersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.revoke_order:
                        // The bounds check skips a click whose position is no longer inside the
                        // list. Only the revoke button is handled, and it cancels by the order's
                        // id.
                        if (adapter.getData() != null && position < adapter.getData().size()) {
                            OrderBean orderBean = (OrderBean) adapter.getData().get(position);
                            getPresenter().cancelOrder(orderBean.getOrderId());
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(openOrdersAdapter);

        historyEntrustAdapter = new HistoryEntrustOrderFragment.HistoryEntrustAdapter(getActivity(), historyOrderDatas);
        historyEntrustAdapter.isFirstOnly(false);
        // A second empty view is inflated because one View can have only one parent, so the two
        // adapters cannot share it.
        view = inflater.inflate(R.layout.empty_layout, refreshLayout, false);
        layoutParams = view.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(200);
        view.setLayoutParams(layoutParams);
        historyEntrustAdapter.setHeaderFooterEmpty(true, true);
        historyEntrustAdapter.setEmptyView(view);
        // Only the history list pages. Load-more requests call onLoadMoreRequested, which asks the
        // presenter for the next page.
        historyEntrustAdapter.setOnLoadMoreListener(TradeFragment.this, recyclerView);
        historyEntrustAdapter.setEnableLoadMore(true);
        balanceAvailableAboutTx.setVisibility(View.VISIBLE);

        initTabs();
    }

    private void initTabs() {
        // Tab 0 is current entrusts and tab 1 is history. onPageSelected depends on this order.
        items = new ArrayList<>();
        items.add(new Pair<>(getString(R.string.string_current_entrust), null));
        items.add(new Pair<>(getString(R.string.string_history_entrust), null));
        OrderAdapter adapter = new OrderAdapter(getChildFragmentManager());
        ViewPager viewPager = headerView.findViewById(R.id.clViewPager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // scrollable tabs, centered
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A tab switch swaps the adapter on the shared RecyclerView. Only the history tab
                // asks the presenter to reload, passing false. The open tab just reattaches its
                // adapter with the data it already holds.
                if (position == 0){
                    recyclerView.setAdapter(openOrdersAdapter);
                }else if (position == 1){
                    recyclerView.setAdapter(historyEntrustAdapter);
                    getPresenter().getHistoryEntrustOrders(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Passes 15 and 15 to a shared helper that sets the tab indicator width through
        // reflection.
        CommonUtil.setUpIndicatorWidthByReflex(tabLayout,15,15);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the default trade pair when none was set, so coinPairBean holds a value
        // before the first pair event arrives.
        if (coinPairBean == null) {
            coinPairBean = SymbolDataManager.GetInstance().getDefaultTradeCoinPair();
        }

        // The subscription lasts from here until onDestroy, including while the fragment is
        // hidden. A sticky CoinPairBean posted before registration is delivered as soon as this
        // runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public synchronized void onMessageEvent(CoinPairBean coinPairBean) {
        //过滤期权Symbol
        if (coinPairBean == null || coinPairBean.baseTokenOption != null) return;
        // The pair is stored before the early returns, so createOrder later checks against the
        // newest pair even when the rest of this handler is skipped.
        this.coinPairBean = coinPairBean;
        // The previous symbol is read before loadDefaultConfig runs, so the comparison below can
        // tell whether the pair changed.
        String preSymbol = this.symbol;
        // After the first event, only events that ask for a trade tab switch are handled. The
        // first one, such as the sticky event delivered at registration, always goes through.
        if (!coinPairBean.isNeedSwitchTradeTab() && !isFirst) return;
        isFirst = false;
        // The buy/sell highlight slides only when the side changes. Toward buy it moves from the
        // view's width to 0, and toward sell from 0 to the width.
        if (isBuyMode != coinPairBean.isBuyMode()) {
            if (coinPairBean.isBuyMode()) {
                AnimalUtils.transAnimRun(buySellTabBg, buySellTabBg.getWidth(), 0);
            } else {
                AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
            }
        }

        loadDefaultConfig(coinPairBean);

        // The side tab, units and presenter data are reset only when the symbol id differs.
        // Re-selecting the same pair only reloads its config.
        if (!preSymbol.equals(coinPairBean.getSymbolId())) {
            switchBuySellTab(isBuyMode);
            updateUnit();
            getPresenter().resetAllData(coinPairBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(EventLogin eventLogin) {
        // Any login event re-runs switchBuySellTab for the current side.
        switchBuySellTab(isBuyMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, orders left from an earlier session are cleared. setNewData is called
        // only when a list actually held items.
        if (!UserInfo.isLogin()) {
            if (currentOrderDatas.size() > 0) {
                currentOrderDatas.clear();
                if (openOrdersAdapter != null)
                    openOrdersAdapter.setNewData(currentOrderDatas);
            }
            if (historyOrderDatas.size() > 0) {
                historyOrderDatas.clear();
                if (historyEntrustAdapter != null)
                    historyEntrustAdapter.setNewData(historyOrderDatas);
            }

        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // This reads the Fragment's own isVisible() together with login state. When logged out,
        // the balance shows the placeholder and both order lists are emptied.
        if (isVisible() && !UserInfo.isLogin()) {
            balanceAvailableTx.setText(getString(R.string.string_placeholder));
            currentOrderDatas.clear();
            if (openOrdersAdapter != null)
                openOrdersAdapter.notifyDataSetChanged();

            historyOrderDatas.clear();
            if (historyEntrustAdapter != null)
                historyEntrustAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void updateTradeAmountOfMoney(){
        // The total applies only in limit mode. Market orders have no entered price, and
        // switchPriceMode hides these views in that mode.
        if (!isLimitedPrice) {
            return;
        }

        String amount = editAmount.getText().toString();
        String price = editPrice.getText().toString().trim();
        // If either field is empty, both total views show the placeholder instead of a number.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(amount)) {
            tradeTotalMoneyTitle.setText(getString(R.string.string_placeholder));
            tradeTotalMoney.setText(getString(R.string.string_placeholder));
            return;
        }

        // The total is price × amount rounded down to digitAmount digits, then shown in legal
        // currency with 4 digits. For example, price 2.5 and amount 4 give 10 before rounding. The
        // title shows it with the quote token name after it, and the second line prefixes it with
        // ≈.
        String total = NumberUtils.roundFormatDown(String.valueOf(NumberUtils.mul(price, amount)), digitAmount);
        String amountOfMoney = RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(quoteToken, total), 4);
        tradeTotalMoneyTitle.setText(total + quoteTokenName);
        tradeTotalMoney.setText("≈" + amountOfMoney);

    }

    @Override
    protected void switchPriceMode(boolean isLimitedPrice) {
        this.isLimitedPrice = isLimitedPrice;
        // The amount is cleared because its meaning can change with the mode: in a market buy it
        // is quote money, and elsewhere it is a base quantity.
        editAmount.setText("");
        if (this.isLimitedPrice) {
            priceMode.setText(getString(R.string.string_limited_price));
            priceAbout.setVisibility(View.VISIBLE);
            tradeTotalMoney.setVisibility(View.VISIBLE);
            tradeTotalMoneyTitle.setVisibility(View.VISIBLE);
        } else {
            priceMode.setText(getString(R.string.string_market_price));
            priceAbout.setVisibility(View.INVISIBLE);
            tradeTotalMoney.setVisibility(View.INVISIBLE);
            tradeTotalMoneyTitle.setVisibility(View.INVISIBLE);
        }
        // updateUnit must run after isLimitedPrice is set, because it picks the hint, unit and
        // step range from that flag.
        updatePriceModeAssociatedView(this.isLimitedPrice);
        updateUnit();
    }

    @Override
    public void showOpenOrders(List<OrderBean> orderBeanList) {
        // A result that arrives after logout is dropped, and any orders still shown are cleared.
        if (!UserInfo.isLogin()) {
            if (!currentOrderDatas.isEmpty()) {
                currentOrderDatas.clear();
                openOrdersAdapter.notifyDataSetChanged();
            }
            return;
        }

        // A null list leaves the current rows untouched, while an empty list clears them.
        if (orderBeanList != null) {
            currentOrderDatas.clear();
            currentOrderDatas.addAll(orderBeanList);
            openOrdersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistoryOrders(List<OrderBean> orderBeanList) {
        // This works the same way as showOpenOrders, but for the history list and its adapter.
        if (!UserInfo.isLogin()) {
            if (!historyOrderDatas.isEmpty()) {
                historyOrderDatas.clear();
                historyEntrustAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (orderBeanList != null) {
            historyOrderDatas.clear();
            historyOrderDatas.addAll(orderBeanList);
            historyEntrustAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the history adapter when the list scrolls to its end. The presenter answers
        // with loadMoreComplete, loadMoreFailed or loadEnd.
        getPresenter().loadMore();
    }

    @Override
    public void loadMoreComplete() {
        // The three load-more results map onto the adapter's complete, fail and end states. Each
        // is null-guarded in case it arrives before initInstanceView has built the adapter.
        if (historyEntrustAdapter != null) {
            historyEntrustAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (historyEntrustAdapter != null) {
            historyEntrustAdapter.loadMoreFail();
        }
    }

    @Override
    public void loadEnd() {
        if (historyEntrustAdapter != null) {
            historyEntrustAdapter.loadMoreEnd();
        }
    }

    @Override
    protected void updatePriceModeAssociatedView(boolean isLimitedPrice) {
        // Limit mode shows the price input, and market mode replaces it with the market price
        // label.
        if (isLimitedPrice) {
            editPriceRela.setVisibility(View.VISIBLE);
            priceMarketTx.setVisibility(View.GONE);
        } else {
            editPriceRela.setVisibility(View.GONE);
            priceMarketTx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateUnit() {
        // The order book headers and the price unit follow the current pair's token names whatever
        // the side or mode.
        bookTitleAmount.setText(getString(R.string.string_amount_format, baseTokenName));
        bookTitlePrice.setText(getString(R.string.string_price_ph, quoteTokenName));
        editPriceUnit.setText(quoteTokenName);
        // isQuoteToken is true in market mode on either side. Only a market buy switches the hint,
        // unit and step range to the quote token, while a market sell keeps the base amount hint
        // and unit. Buying shows the quote asset as available, and selling shows the base asset.
        if (isBuyMode) {
            if (isLimitedPrice) {
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(quoteToken, quoteTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            } else {
                isQuoteToken = true;
                editAmount.setHint(getResources().getString(R.string.string_amount_of_money));
                editAmountUnit.setText(quoteTokenName);
                updateAsset(quoteToken, quoteTokenName);
                updateStepViewRange(true, quoteToken, quoteTokenName);
            }
        } else {
            if (isLimitedPrice) {
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(baseToken, baseTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            } else {
                isQuoteToken = true;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(baseToken, baseTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            }
        }
    }

    @Override
    protected void updateStepViewRange(boolean isAmount, String token, String tv) {
        // Sets the step bar's maximum. Selling uses the base asset. Buying uses the quote asset,
        // and in limit mode with both a price and an asset present, it uses NumberUtils.div(price,
        // quote asset, digitPrice) instead.
        if (isBuyMode) {
            stepViewMaxValue = getQuoteTokenAsset();
            if (isLimitedPrice) {
                String price = editPrice.getText().toString().trim();
                if (!TextUtils.isEmpty(stepViewMaxValue) && !TextUtils.isEmpty(price)) {
                    stepViewMaxValue = (NumberUtils.div(price, getQuoteTokenAsset(), digitPrice) + "");
                }
            }
        } else {
            stepViewMaxValue = getBaseTokenAsset();
        }
        stepViewMinTx.setText("0");
        // The minimum label is always 0. The maximum is rounded down to digitPrice digits when
        // isAmount is true, otherwise to digitBase. The slider is then re-synced to the current
        // amount text.
        stepViewMaxTx.setText(getString(R.string.string_stepview_max_txt_format, NumberUtils.roundFormatDown(stepViewMaxValue, isAmount ? digitPrice : digitBase), tv));
        updateStepViewValue(editAmount.getText().toString());
    }

    @Override
    protected void createOrder(boolean isQuoteAmount) {
        // Checks run in a fixed order: price (limit only), amount, pair, the pair's minimums, then
        // balance. The first failing check shows a toast and stops, so only input that passes them
        // all reaches the presenter.
        String price = editPrice.getText().toString().trim();
        if (isLimitedPrice) {
            if (TextUtils.isEmpty(price)) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }
            // Double.valueOf throws NumberFormatException on text it cannot parse, so this relies
            // on the field holding numeric text.
            if (Double.valueOf(price) <= 0) {
                //price need >0
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }
        }

        String amount = editAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            // The message asks for money only for a market order priced in quote. Otherwise it
            // asks for a quantity.
            if (isQuoteAmount && !isLimitedPrice) {
                //amount of money need >0
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                //amount need >0
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }

            return;
        }
        if (Double.valueOf(amount) <= 0) {
            if (isQuoteAmount && !isLimitedPrice) {
                //amount of money need >0
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                //amount need >0
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }
            return;
        }

        if (coinPairBean == null) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_retry_select_trade_symbol));
            return;
        }
        String minTradeQuantity = coinPairBean.getMinTradeQuantity();
        String minTradeAmount = coinPairBean.getMinTradeAmount();
        // Limit orders check price, quantity and total (price × amount) against the pair's
        // minimums, and an empty minimum skips its check. For example, with a minimum total of 10,
        // price 2 and amount 4 give 8, which is rejected.
        if (isLimitedPrice) {
            String minPricePrecision = coinPairBean.getMinPricePrecision();
            if (!TextUtils.isEmpty(minPricePrecision)) {
                if (NumberUtils.sub(price, minPricePrecision) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_price, minPricePrecision) + quoteTokenName);
                    return;
                }
            }

            if (!TextUtils.isEmpty(minTradeQuantity)) {
                if (NumberUtils.sub(amount, minTradeQuantity) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minTradeQuantity) + baseTokenName);
                    return;
                }
            }
            if (!TextUtils.isEmpty(minTradeAmount)) {
                if (NumberUtils.sub(String.valueOf(NumberUtils.mul(price, amount)), minTradeAmount) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_amount, minTradeAmount) + quoteTokenName);
                    return;
                }
            }
        } else {
            // Market orders compare the single amount to one minimum: the money minimum for quote
            // amounts, otherwise the quantity minimum.
            if (isQuoteAmount) {
                if (!TextUtils.isEmpty(minTradeAmount)) {
                    if (NumberUtils.sub(amount, minTradeAmount) < 0) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_amount, minTradeAmount) + quoteTokenName);
                        return;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(minTradeQuantity)) {
                    if (NumberUtils.sub(amount, minTradeQuantity) < 0) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minTradeQuantity) + baseTokenName);
                        return;
                    }
                }
            }
        }
        // An empty asset string prompts a refresh. Otherwise the cost must not exceed the asset,
        // so equal values pass. The cost is price × amount for a limit quote order, the amount
        // itself for a market quote order, and the amount against the base asset otherwise.
        if (isQuoteAmount) {
            if (isLimitedPrice) {
                if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                    return;
                }
                if (NumberUtils.sub(String.valueOf(NumberUtils.mul(price, amount)), getQuoteTokenAsset()) > 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                    return;
                }
                if (NumberUtils.sub(amount, getQuoteTokenAsset()) > 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                    return;
                }
            }
        } else {
            if (TextUtils.isEmpty(getBaseTokenAsset())) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                return;
            }
            if (NumberUtils.sub(amount, getBaseTokenAsset()) > 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                return;
            }
        }
        // The trimmed price and amount text is passed as typed. For market orders the price is
        // passed as well, and it may be empty.
        getPresenter().createOrder(isQuoteAmount, isLimitedPrice, exchangeId, symbol, price, amount);
    }

    @Override
    protected TradeFragmentPresenter.TradeFragmentUI getUI() {
        return this;
    }

    /**
     * Serves the tab strip from items: the count, the titles and each entry's fragment, which
     * initTabs sets to null for both tabs.
     */
    private class OrderAdapter extends FragmentPagerAdapter{

        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return items.get(i).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }
    }

}
