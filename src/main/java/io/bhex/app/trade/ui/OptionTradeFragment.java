/*
 * Drives the option trade page on top of BaseTradeFragment, reusing its book, form and stepper
 * while counting amounts in contracts and replacing the spot balance row with an order total. The
 * header's two tabs share one RecyclerView and switch its adapter between open orders and
 * holdings. An order passes local checks in createOrder and is parked in pendingPrice and
 * pendingAmount. It then goes through the opening dialog when option trading is off, then the
 * confirmation tip, and is finally sent by placeOrder. Symbol picks and logins arrive on the
 * EventBus, which is registered from onCreate until onDestroy.
 */
package io.bhex.app.trade.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.market.ui.OptionCoinDialogFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.app.trade.presenter.OptionTradeFragmentPresenter;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The trade tab's option page: the option's book and form as on the spot page, its open orders
 * and the option account's holdings. Amounts are whole contracts; a buy spends the quote token of
 * the option account, a sell its contracts. The first order of a user who has not opened option
 * trading shows the opening dialog; each order asks for confirmation (OptionCreateOrderTipDialog)
 * unless the user turned the tip off for the day.
 */
public class OptionTradeFragment extends BaseTradeFragment<OptionTradeFragmentPresenter, OptionTradeFragmentPresenter.OptionTradeFragmentUI>
        implements OptionTradeFragmentPresenter.OptionTradeFragmentUI {

    /**
     * Shows price times amount for a limit order, otherwise a placeholder.
     */
    private TextView optionTotalMoney;

    /**
     * These lists are owned by the adapters and are cleared and refilled in place, so each adapter
     * keeps showing the same list object.
     */
    private List<OrderBean> currentOrderDatas = new ArrayList<>();
    private List<OptionHoldOrderResponse.OptionHoldOrderBean> holdOrderDatas = new ArrayList<>();

    private OpenOrdersAdapter openOrdersAdapter;
    private OptionHoldAdapter holdAdapter;
    private String[] tabTitles;

    /** The order waiting for the opening dialog: price and amount as typed. */
    private String pendingPrice;
    /**
     * Both pending values are set together in createOrder and read by confirmOrder and placeOrder,
     * possibly after the asynchronous openOption call returns.
     */
    private String pendingAmount;

    @Override
    protected OptionTradeFragmentPresenter createPresenter() {
        return new OptionTradeFragmentPresenter();
    }

    @Override
    protected OptionTradeFragmentPresenter.OptionTradeFragmentUI getUI() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the default option pair only when no pair is set yet, so a pair already
        // chosen is kept.
        if (coinPairBean == null) {
            coinPairBean = SymbolDataManager.GetInstance().getDefaultOptionCoinPair();
        }
        // Paired with the unregister in onDestroy, so no events reach the fragment once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initInstanceView() {
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionCoinDialogFragment dialogFragment = new OptionCoinDialogFragment(coinPairBean, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 180, 0);
                        getPresenter().getTicker();
                    }
                });
                dialogFragment.show(getFragmentManager(), "dialog");
                // Tickers are stopped while the picker is open and restarted by getTicker when it
                // is dismissed.
                QuoteApi.UnSubTickers();
                AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 0, 180);
            }
        });
        // The spot balance row gives way to the option total row, which updateTradeAmountOfMoney
        // fills.
        headerView.findViewById(R.id.trade_money_ll).setVisibility(View.GONE);
        headerView.findViewById(R.id.option_money_ll).setVisibility(View.VISIBLE);
        optionTotalMoney = headerView.findViewById(R.id.option_total_money);
        headerView.findViewById(R.id.option_history_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goHistoryOptionDelivery(getActivity());
            }
        });

        openOrdersAdapter = new OpenOrdersAdapter(currentOrderDatas);
        // Header and footer stay visible even when the list is empty.
        openOrdersAdapter.setHeaderFooterEmpty(true, true);
        openOrdersAdapter.setEmptyView(emptyView());
        openOrdersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check drops a click whose position is beyond the list's current size.
                if (view.getId() == R.id.revoke_order && position < adapter.getData().size()) {
                    getPresenter().cancelOrder(((OrderBean) adapter.getData().get(position)).getOrderId());
                }
            }
        });
        recyclerView.setAdapter(openOrdersAdapter);

        holdAdapter = new OptionHoldAdapter(holdOrderDatas);
        holdAdapter.setHeaderFooterEmpty(true, true);
        holdAdapter.setEmptyView(emptyView());

        // Tab 0 is the open orders and tab 1 is the holdings. Their order must match the branch in
        // onPageSelected.
        tabTitles = new String[]{getString(R.string.string_current_entrust), getString(R.string.string_option_hold)};
        ViewPager viewPager = headerView.findViewById(R.id.clViewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // The pages are empty fragments. The pager only drives the tab strip, while the
                // lists live in the shared recyclerView.
                return new Fragment();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Open orders are shown as held. Holdings are fetched anew each time their tab is
                // chosen.
                if (position == 0) {
                    recyclerView.setAdapter(openOrdersAdapter);
                } else {
                    recyclerView.setAdapter(holdAdapter);
                    getPresenter().getHoldOrders();
                }
            }
        });
    }

    private View emptyView() {
        // Inflating against refreshLayout without attaching gives the view layout params, so its
        // height can be set here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, refreshLayout, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The empty view is 200dp tall. Each adapter calls this for its own instance.
        layoutParams.height = PixelUtils.dp2px(200);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void loadDefaultConfig(CoinPairBean bean) {
        super.loadDefaultConfig(bean);
        if (bean != null) {
            topBar.setTitle(bean.getSymbolName());
        }
    }

    /** A picked option (not a spot pair nor a category row) becomes the page's option. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(CoinPairBean coinPairBean) {
        if (coinPairBean == null || coinPairBean.baseTokenOption == null || coinPairBean.baseTokenOption.dataCategory != 0) {
            return;
        }
        this.coinPairBean = coinPairBean;
        String preSymbol = this.symbol;
        // Only the first event, or one marked to switch to the trade tab, reloads the page. Others
        // just replace coinPairBean.
        if (!coinPairBean.isNeedSwitchTradeTab() && !isFirst) {
            return;
        }
        isFirst = false;
        loadDefaultConfig(coinPairBean);
        // Data is reset only when the symbol changed. Picking the option already shown refreshes
        // the title and config but keeps the loaded data.
        if (!preSymbol.equals(coinPairBean.getSymbolId())) {
            switchBuySellTab(isBuyMode);
            getPresenter().resetAllData(coinPairBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(EventLogin eventLogin) {
        // The buy/sell tab is redrawn on a login event, the same call a symbol change makes.
        switchBuySellTab(isBuyMode);
    }

    @Override
    protected void updateTradeAmountOfMoney() {
        // The total shows only for a limit order with both fields filled. For example, price 0.05
        // and 12 contracts give 0.6, rounded down to digitAmount places and shown with the quote
        // token.
        String amount = editAmount.getText().toString().trim();
        String price = editPrice.getText().toString().trim();
        if (!isLimitedPrice || TextUtils.isEmpty(price) || TextUtils.isEmpty(amount)) {
            optionTotalMoney.setText(getString(R.string.string_placeholder));
            return;
        }
        String total = NumberUtils.roundFormatDown(String.valueOf(NumberUtils.mul(price, amount)), digitAmount);
        optionTotalMoney.setText(getString(R.string.string_option_total_format, total, quoteTokenName));
    }

    @Override
    protected void switchPriceMode(boolean isLimitedPrice) {
        this.isLimitedPrice = isLimitedPrice;
        // The amount is cleared whenever the price mode changes.
        editAmount.setText("");
        priceMode.setText(getString(isLimitedPrice ? R.string.string_limited_price : R.string.string_market_price));
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift between
        // modes.
        priceAbout.setVisibility(isLimitedPrice ? View.VISIBLE : View.INVISIBLE);
        updatePriceModeAssociatedView(isLimitedPrice);
        updateUnit();
    }

    @Override
    protected void updatePriceModeAssociatedView(boolean isLimitedPrice) {
        editPriceRela.setVisibility(isLimitedPrice ? View.VISIBLE : View.GONE);
        priceMarketTx.setVisibility(isLimitedPrice ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void updateUnit() {
        String unit = getString(R.string.string_option_unit);
        bookTitleAmount.setText(getString(R.string.string_amount_format, unit));
        bookTitlePrice.setText(getString(R.string.string_price_ph, quoteTokenName));
        editPriceUnit.setText(quoteTokenName);
        editAmount.setHint(getString(R.string.string_amount));
        editAmountUnit.setText(unit);
        // Amounts here are always in contracts, so isQuoteToken is forced to false.
        isQuoteToken = false;
        // A buy shows the quote token balance. A sell shows the closable contracts, which the
        // presenter supplies as the base token's asset.
        if (isBuyMode) {
            updateAsset(quoteToken, quoteTokenName);
        } else {
            updateAsset(baseToken, unit);
        }
        updateStepViewRange(false, baseToken, unit);
    }

    @Override
    protected void updateStepViewRange(boolean isAmount, String token, String tv) {
        // A sell's maximum is the closable contracts. A buy's maximum depends on the typed price
        // and the quote balance, and is empty until both are present.
        stepViewMaxValue = getBaseTokenAsset();
        if (isBuyMode) {
            String price = editPrice.getText().toString().trim();
            stepViewMaxValue = TextUtils.isEmpty(price) || TextUtils.isEmpty(getQuoteTokenAsset()) ? ""
                    : String.valueOf(NumberUtils.div(price, getQuoteTokenAsset(), digitBase));
        }
        stepViewMinTx.setText("0");
        // The maximum is shown rounded down to digitBase places, followed by the unit passed in.
        stepViewMaxTx.setText(getString(R.string.string_stepview_max_txt_format, NumberUtils.roundFormatDown(stepViewMaxValue, digitBase), tv));
        updateStepViewValue(editAmount.getText().toString());
    }

    /** Checks the form as the spot page does (whole contracts), then opens option trading or confirms the order. */
    @Override
    protected void createOrder(boolean isBuyMode) {
        String price = editPrice.getText().toString().trim();
        String amount = editAmount.getText().toString().trim();
        // A price is required only for limit orders.
        if (isLimitedPrice && (TextUtils.isEmpty(price) || Double.valueOf(price) <= 0)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
            return;
        }
        if (TextUtils.isEmpty(amount) || Double.valueOf(amount) <= 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            return;
        }
        if (coinPairBean == null) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_retry_select_trade_symbol));
            return;
        }
        String minTradeQuantity = coinPairBean.getMinTradeQuantity();
        // For example, a minimum of 1 and an amount of 0.5 give -0.5, so the order is refused with
        // the minimum and the contract unit.
        if (!TextUtils.isEmpty(minTradeQuantity) && NumberUtils.sub(amount, minTradeQuantity) < 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minTradeQuantity) + getString(R.string.string_option_unit));
            return;
        }
        // A buy is checked against the quote balance and a sell against the closable contracts. An
        // empty value means that balance has not loaded yet.
        String asset = isBuyMode ? getQuoteTokenAsset() : getBaseTokenAsset();
        if (TextUtils.isEmpty(asset)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
            return;
        }
        // A limit buy compares price times amount with the balance, for example 0.05 × 12 = 0.6.
        // Any other order compares the amount itself.
        String cost = isBuyMode && isLimitedPrice ? String.valueOf(NumberUtils.mul(price, amount)) : amount;
        if (NumberUtils.sub(cost, asset) > 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
            return;
        }
        // The values are parked so the order can resume after option trading is opened, which
        // returns asynchronously.
        pendingPrice = price;
        pendingAmount = amount;
        // When the user info is missing, the opening dialog is skipped and the order goes straight
        // to confirmation.
        if (UserInfo.getUserInfo() != null && !UserInfo.getUserInfo().isOpenOption()) {
            showOpenOptionDialog();
        } else {
            confirmOrder();
        }
    }

    private void showOpenOptionDialog() {
        final OpenOptionDialog dialog = new OpenOptionDialog(getActivity());
        dialog.setNegativeButton(R.string.string_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.string_option_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement box must be ticked. Otherwise a toast is shown and the dialog
                // stays open.
                if (!dialog.getOpenChecked()) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_option_agree_protocol));
                    return;
                }
                dialog.dismiss();
                // On success the presenter calls openOptionSuccess, which resumes this order.
                getPresenter().openOption();
            }
        });
        dialog.show();
    }

    @Override
    public void openOptionSuccess() {
        confirmOrder();
    }

    /** The order tip, unless turned off for today; then the order. */
    private void confirmOrder() {
        // When the user has turned the tip off, the order is placed with no dialog.
        if (!OptionCreateOrderTipDialog.getOptionTipSPShow()) {
            placeOrder();
            return;
        }
        final OptionCreateOrderTipDialog dialog = new OptionCreateOrderTipDialog(getActivity());
        dialog.setShowText(getString(R.string.string_option_create_tip,
                KlineUtils.getOptionBuyOrSellTxt(getActivity(), isBuyMode), pendingAmount, coinPairBean.getSymbolName(),
                isLimitedPrice ? pendingPrice : getString(R.string.string_market_price), isLimitedPrice ? quoteTokenName : ""));
        dialog.setNegativeButton(R.string.string_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.string_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip choice is saved before placing, so it takes effect from the next order.
                OptionCreateOrderTipDialog.setOptionTipSP(dialog.getTipChecked());
                dialog.dismiss();
                placeOrder();
            }
        });
        dialog.show();
    }

    private void placeOrder() {
        // exchangeId and symbol are the page's current values, while price and amount are the
        // parked ones.
        getPresenter().createOrder(isBuyMode, isLimitedPrice, exchangeId, symbol, pendingPrice, pendingAmount);
    }

    @Override
    public void showOpenOrders(List<OrderBean> orders) {
        // A logged-out user sees an empty list even if orders arrive.
        currentOrderDatas.clear();
        if (UserInfo.isLogin() && orders != null) {
            currentOrderDatas.addAll(orders);
        }
        openOrdersAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHistoryOrders(List<OrderBean> orders) {
    }

    @Override
    public void showHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> holdOrders) {
        holdOrderDatas.clear();
        if (UserInfo.isLogin() && holdOrders != null) {
            holdOrderDatas.addAll(holdOrders);
        }
        holdAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void loadMoreComplete() {
    }

    @Override
    public void loadMoreFailed() {
    }

    @Override
    public void loadEnd() {
    }

    /** A holding: the option, its contracts at the average price, its profit at the latest price. */
    private class OptionHoldAdapter extends BaseQuickAdapter<OptionHoldOrderResponse.OptionHoldOrderBean, BaseViewHolder> {

        OptionHoldAdapter(List<OptionHoldOrderResponse.OptionHoldOrderBean> data) {
            super(R.layout.item_option_hold_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OptionHoldOrderResponse.OptionHoldOrderBean item) {
            // position and averagePrice fill the hold format. changed is the profit, colored by
            // getMarketViewColor against "0".
            helper.setText(R.id.hold_symbol, item.symbolName);
            helper.setText(R.id.hold_position, getString(R.string.string_option_hold_format, item.position, item.averagePrice));
            helper.setText(R.id.hold_profit, getString(R.string.string_option_profit_format, item.changed, item.quoteTokenName));
            helper.setTextColor(R.id.hold_profit, KlineUtils.getMarketViewColor(mContext, item.changed, "0"));
        }
    }
}
