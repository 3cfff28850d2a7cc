/*
 * Shows a user's asset screen: a header with the total balance and an approximate legal-money
 * value, a ViewPager of wallet pages, and three list sections (token balances, option balances
 * with held option positions, and finance products). Only the section whose tag matches the
 * selected page is visible. The header and pager are redrawn from the AllAssetResponse snapshot
 * cached in AssetUtilsManager, which this screen observes between onResume and onPause. The lists
 * are pushed in by MyAssetPresenter through the show* callbacks. onResume and pull-to-refresh
 * trigger both sources, and an eye checkbox, persisted under "asset_eye_switcher", masks every
 * amount with a placeholder string.
 */
package io.bhex.app.account.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.account.adapter.MyAssetMultiplePagerAdapter;
import io.bhex.app.account.presenter.MyAssetPresenter;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.data_manager.AssetUtilsManager;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.AllAssetResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CoinplusAssetResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A fragment, despite its name, that is its own presenter UI, checkbox listener, search text
 * watcher and asset observer, so one instance receives all of these callbacks and shares the
 * fields below between them.
 */
public class MyAssetActivity extends BaseFragment<MyAssetPresenter, MyAssetPresenter.MyAssetUI> implements MyAssetPresenter.MyAssetUI, CompoundButton.OnCheckedChangeListener, TextWatcher, AssetUtilsManager.AssetChangeInterface {

    private SmartRefreshLayout swipeRefresh;

    private TextView totalAssetTx;
    private TextView totalAssetCurrencyTx;
    /**
     * eyeCheckbox drives the masking flag isOpenEye; isInvisibleCbox's state is passed as the
     * second argument of every presenter search call.
     */
    private CheckBox eyeCheckbox, isInvisibleCbox;

    private EditText searchEditText;

    private RecyclerView recyclerView, option_recyclerView, option_hold_recyclerView, coinplus_recyclerView;
    private AssetListAdapter assetListAdapter;
    private OptionAssetListAdapter optionAssetListAdapter;
    private OptionHoldOrdersAdapter optionHoldOrdersAdapter;
    private CoinplusAdapter coinplusAdapter;

    /**
     * True shows amounts, false shows the placeholder string; it is read in onResume from SPEx
     * with a default of true and consulted by the header and by every adapter's convert.
     */
    private boolean isOpenEye;
    private boolean isVisibleAsset;


    private String totalAsset = "";
    private String totalAssetCurrency = "";

    /**
     * Last list handed in by the presenter for each section; switchEye re-submits these so
     * existing rows rebind under the new mask.
     */
    private List<AssetListResponse.BalanceBean> mTokenList = new ArrayList<>();
    private List<OptionAssetListResponse.OptionAssetBean> mOptionTokenList = new ArrayList<>();
    private List<OptionHoldOrderResponse.OptionHoldOrderBean> mOptionHoldOrderList = new ArrayList<>();
    private List<CoinplusAssetResponse.CoinplusItemBean> mCoinPlusTokenList = new ArrayList<>();


    private LinearLayout bb_asset_layout, option_asset_layout, coinplus_asset_layout;

    private TextView option_asset_available, option_asset_frozen, option_asset_earnest_money;


    /**
     * Cached asset snapshot; it is null until AssetUtilsManager has one, or after logout, and
     * showAssetView branches on that.
     */
    private AllAssetResponse mAllAssetResponse;


    private BasicFunctionsConfig basicFunctionsConfig;


    /**
     * Tab codes accepted by SetTab, not page indexes: SetTab maps them to the index of the page
     * tagged "BB" or "CoinPlus".
     */
    public static final int TAB_WALLET = 0;
    public static final int TAB_FINANCE = 2;


    private ViewPager walletVp;

    private MyAssetMultiplePagerAdapter walletAdapter;

    /**
     * defaultTab is the pager index to select; currentTab is the last code passed to SetTab, and
     * stays -1 until SetTab is called.
     */
    private int defaultTab = TAB_WALLET, currentTab = -1;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root view's XML layout parameters are not resolved against a
        // container.
        return inflater.inflate(R.layout.activity_my_asset_layout, null, false);
    }

    @Override
    protected MyAssetPresenter createPresenter() {
        return new MyAssetPresenter();
    }

    @Override
    protected MyAssetPresenter.MyAssetUI getUI() {
        return this;
    }

    /**
     * Wires the title bar and the deposit/withdraw buttons, then builds the three list sections
     * and finally draws the header from any snapshot already cached, so totals appear before the
     * first network reply.
     */
    @Override
    protected void initViews() {
        super.initViews();
        basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();

        viewFinder.find(R.id.title_bar_left_img).setVisibility(View.GONE);
        // The transfer entry in the title bar is hidden when the basic-functions config reports
        // options as enabled.
        viewFinder.find(R.id.title_bar_right_layout).setVisibility(basicFunctionsConfig.isOption() ? View.GONE : View.VISIBLE);
        viewFinder.find(R.id.title_bar_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goAssetTransfer(getActivity());
            }
        });

        // Deposit and withdraw open the same token list; only the boolean flag differs (true for
        // deposit, false for withdraw).
        viewFinder.find(R.id.asset_deposit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goTokenList(getActivity(), true);
            }
        });
        viewFinder.find(R.id.asset_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goTokenList(getActivity(), false);
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        totalAssetTx = viewFinder.find(R.id.asset_total);
        totalAssetCurrencyTx = viewFinder.find(R.id.asset_total_currency);

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        eyeCheckbox = viewFinder.find(R.id.asset_eye);


        bb_asset_layout = viewFinder.find(R.id.bb_asset_layout);
        bb_asset_layout.setVisibility(View.VISIBLE);

        recyclerView = viewFinder.find(R.id.recyclerView);
        assetListAdapter = new AssetListAdapter(mTokenList);
        // Inflating against swipeRefresh without attaching gives the empty view real layout
        // params, so their height can be overridden to 300dp here (200dp and 320dp for the other
        // two sections).
        View emptyView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams emptyLayoutParams = emptyView.getLayoutParams();
        emptyLayoutParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(emptyLayoutParams);
        // Lets the empty view still appear when the adapter has a header; isFirstOnly(false)
        // replays the item animation on every bind, not only the first time.
        assetListAdapter.setHeaderAndEmpty(true);
        assetListAdapter.setEmptyView(emptyView);
        assetListAdapter.isFirstOnly(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(assetListAdapter);


        searchEditText = viewFinder.find(R.id.search_edit);
        ShadowDrawable.setShadow(searchEditText);
        // Moving focus to the total text keeps the search box from taking focus when the screen
        // opens.
        searchEditText.clearFocus();
        totalAssetTx.requestFocus();


        isInvisibleCbox = viewFinder.find(R.id.btn_invisible_other_entrust);

        option_asset_layout = viewFinder.find(R.id.option_asset_layout);
        // Only the token-balance section starts visible; onPageSelected switches between the three
        // sections afterwards.
        option_asset_layout.setVisibility(View.GONE);
        option_recyclerView = viewFinder.find(R.id.option_recyclerView);
        optionAssetListAdapter = new OptionAssetListAdapter(mOptionTokenList);
        View emptyOptionView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams emptyOptionLayoutParams = emptyOptionView.getLayoutParams();
        emptyOptionLayoutParams.height = PixelUtils.dp2px(200);
        emptyOptionView.setLayoutParams(emptyOptionLayoutParams);
        optionAssetListAdapter.setHeaderAndEmpty(true);
        optionAssetListAdapter.setEmptyView(emptyOptionView);
        optionAssetListAdapter.isFirstOnly(false);

        LinearLayoutManager linearOptionLayoutManager = new LinearLayoutManager(getActivity());
        option_recyclerView.setLayoutManager(linearOptionLayoutManager);
        option_recyclerView.setAdapter(optionAssetListAdapter);

        option_hold_recyclerView = viewFinder.find(R.id.option_hold_recyclerView);
        // The held-orders list gets no empty view, so an empty list simply shows nothing.
        optionHoldOrdersAdapter = new OptionHoldOrdersAdapter(mOptionHoldOrderList);

        optionHoldOrdersAdapter.isFirstOnly(false);

        LinearLayoutManager linearOptionHoldLayoutManager = new LinearLayoutManager(getActivity());
        option_hold_recyclerView.setLayoutManager(linearOptionHoldLayoutManager);
        option_hold_recyclerView.setAdapter(optionHoldOrdersAdapter);


        coinplus_asset_layout = viewFinder.find(R.id.coinplus_asset_layout);
        coinplus_asset_layout.setVisibility(View.GONE);
        coinplus_recyclerView = viewFinder.find(R.id.coinplus_recyclerView);
        coinplusAdapter = new CoinplusAdapter(mCoinPlusTokenList);
        View emptyCoinPlusView = layoutInflater.inflate(R.layout.coinplus_empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams emptyCoinPlusLayoutParams = emptyCoinPlusView.getLayoutParams();
        emptyCoinPlusLayoutParams.height = PixelUtils.dp2px(320);
        emptyCoinPlusView.setLayoutParams(emptyCoinPlusLayoutParams);
        // The finance empty state carries a button that opens the finance product list.
        emptyCoinPlusView.findViewById(R.id.btn_gobuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goFinanceList(getActivity());
            }
        });

        coinplusAdapter.setHeaderAndEmpty(true);
        coinplusAdapter.setEmptyView(emptyCoinPlusView);
        coinplusAdapter.isFirstOnly(false);

        LinearLayoutManager linearCoinplusManager = new LinearLayoutManager(getActivity());
        coinplus_recyclerView.setLayoutManager(linearCoinplusManager);
        coinplus_recyclerView.setAdapter(coinplusAdapter);

        walletVp = viewFinder.find(R.id.walletVp);
        // Keeps up to three pages on each side of the current one alive.
        walletVp.setOffscreenPageLimit(3);

        // Reads whatever snapshot is already cached (possibly null) before the first draw.
        mAllAssetResponse = AssetUtilsManager.GetInstance().GetAllAsset();

        showAssetView();


    }

    /**
     * Registers as observer before requesting data, so the refreshed snapshot arrives through
     * OnAssetChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        AssetUtilsManager.GetInstance().AddAssetObserver(this);
        // Restores the mask state on every resume, defaulting to showing amounts.
        isOpenEye = SPEx.get("asset_eye_switcher", true);

        // If the checked-change listener is already attached and the value differs, this fires
        // onCheckedChanged and so switchEye.
        eyeCheckbox.setChecked(isOpenEye);

        if (UserInfo.isLogin()) {
            // When offline, a toast is shown and nothing is requested; header and lists keep their
            // previous content.
            if (!NetWorkStatus.isConnected(getActivity())) {
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
                return;
            }
            // Requests the snapshot, then each list from the presenter; replies come back
            // asynchronously through OnAssetChanged and the show* callbacks.
            AssetUtilsManager.GetInstance().requestAllAsset();

            getPresenter().getQuoteTokens();
            getPresenter().getOptionAssetList();
            getPresenter().getOptionHoldOrderList();
            getPresenter().getCoinPlusAssetList();
        } else {
            // Logged out: the total (cleared with the user) and the lists show nothing of the
            // last user.
            OnAssetChanged();
            getPresenter().clearAssets();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so snapshot changes are not
        // drawn while the screen is paused.
        AssetUtilsManager.GetInstance().removeAssetObserver(this);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ends the spinner after one second whatever the requests do; refreshAssetComplete
                // can end it sooner.
                refreshLayout.finishRefresh(1000);

                // When logged out, pulling to refresh requests nothing.
                if (UserInfo.isLogin()) {
                    if (!NetWorkStatus.isConnected(getActivity())) {
                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
                        return;
                    }
                    AssetUtilsManager.GetInstance().requestAllAsset();
                    getPresenter().getQuoteTokens();
                    getPresenter().getOptionAssetList();
                    getPresenter().getOptionHoldOrderList();
                    getPresenter().getCoinPlusAssetList();
                }
            }
        });

        // One listener instance serves both checkboxes; onCheckedChanged tells them apart by view
        // id.
        eyeCheckbox.setOnCheckedChangeListener(this);
        isInvisibleCbox.setOnCheckedChangeListener(this);
        searchEditText.addTextChangedListener(this);
    }

    /**
     * Maps a tab code to a pager index by scanning the page views for a tag, assuming each page
     * view's tag is a String. Example: pages tagged "BB", "Option", "CoinPlus" and
     * SetTab(TAB_FINANCE) give defaultTab 2. If the adapter is not built yet, only currentTab is
     * recorded; showAssetView applies TAB_FINANCE when it first builds the adapter.
     */
    public void SetTab(int TabIndex) {
        currentTab = TabIndex;
        // Resetting to index 0 first means an unknown code or a missing tag falls back to the
        // first page.
        defaultTab = TAB_WALLET;
        if (currentTab != -1) {
            if (currentTab == TAB_WALLET) {
                if (walletAdapter != null) {
                    List<View> itemViews = walletAdapter.getItemViews();
                    if (itemViews != null) {
                        for (View itemView : itemViews) {
                            if (((String) itemView.getTag()).equals("BB")) {
                                defaultTab = itemViews.indexOf(itemView);
                                break;
                            }
                        }
                    }
                }
            } else if (currentTab == TAB_FINANCE) {
                if (walletAdapter != null) {
                    List<View> itemViews = walletAdapter.getItemViews();
                    if (itemViews != null) {
                        for (View itemView : itemViews) {
                            if (((String) itemView.getTag()).equals("CoinPlus")) {
                                defaultTab = itemViews.indexOf(itemView);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Selects the page only when the resolved index is within the page count.
        if (walletAdapter != null && walletVp != null && defaultTab < walletAdapter.getCount())
            walletVp.setCurrentItem(defaultTab);
    }

    @Override
    public void AssetChange() {
        AssetUtilsManager.GetInstance().requestAllAsset();
        String query = searchEditText.getText().toString();
        boolean checked = isInvisibleCbox.isChecked();
        getPresenter().search(query, checked);
    }


    /**
     * Redraws the header totals and the pager from mAllAssetResponse. While no asset snapshot is
     * cached (not yet, or logged out) the totals and the built pages show no amounts.
     */
    public void showAssetView() {
        if (mAllAssetResponse == null) {
            totalAssetTx.setText("");
            totalAssetCurrencyTx.setText("");
            if (walletAdapter != null) {
                walletAdapter.ChangeData(null, isOpenEye);
            }
            return;
        }
        //本地计价转成BTC计价
        totalAsset = RateDataManager.getTokenToBTC(mAllAssetResponse.unit, mAllAssetResponse.totalAsset);
        totalAsset = NumberUtils.roundFormatDown(totalAsset, 8);
        // The legal-money figure comes from CurRatePrice on the same unit and total, formatted by
        // getShowLegalMoney with 4 as its precision argument.
        String totalAssetCurrency = RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(mAllAssetResponse.unit, mAllAssetResponse.totalAsset),4);
        if (isOpenEye) {
            totalAssetTx.setText(totalAsset);
            totalAssetCurrencyTx.setText("≈" + totalAssetCurrency);
        } else {
            totalAssetTx.setText(getString(R.string.string_star_star));
            totalAssetCurrencyTx.setText(getString(R.string.string_star_star));
        }

        // The pager adapter is built only on the first call with a snapshot, so the page-change
        // listener below is attached once. Later calls push new data into the existing adapter.
        if (walletAdapter == null) {
            walletAdapter = new MyAssetMultiplePagerAdapter(getActivity(), mAllAssetResponse, walletVp, isOpenEye);
            walletVp.setAdapter(walletAdapter);

            // Show the asset list matching the tag of the selected wallet page
            walletVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (null != walletAdapter) {
                        List<View> itemViews = walletAdapter.getItemViews();
                        if (null != itemViews) {
                            // The selected page's tag picks the visible section; a tag other than
                            // the three known ones leaves the visibility unchanged.
                            String tag = (String) itemViews.get(position).getTag();
                            if (tag.equals("BB")) {
                                bb_asset_layout.setVisibility(View.VISIBLE);
                                option_asset_layout.setVisibility(View.GONE);
                                coinplus_asset_layout.setVisibility(View.GONE);
                            } else if (tag.equals("Option")) {
                                bb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.VISIBLE);
                                coinplus_asset_layout.setVisibility(View.GONE);
                            } else if (tag.equals("CoinPlus")) {
                                bb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                coinplus_asset_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // Only TAB_FINANCE is resolved here; for TAB_WALLET, or when SetTab was never called,
            // defaultTab keeps its current value (0 unless SetTab changed it).
            if (currentTab != -1) {
                if (currentTab == TAB_FINANCE) {
                    if (walletAdapter != null) {
                        List<View> itemViews = walletAdapter.getItemViews();
                        if (itemViews != null) {
                            for (View itemView : itemViews) {
                                if (((String) itemView.getTag()).equals("CoinPlus")) {
                                    defaultTab = itemViews.indexOf(itemView);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Selects the page only when the index is within the page count.
            if (defaultTab < walletAdapter.getCount())
                walletVp.setCurrentItem(defaultTab);

        } else {
            // Pushes the new snapshot and mask state, then asks the pager to rebind its pages.
            walletAdapter.ChangeData(mAllAssetResponse, isOpenEye);
            walletAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The field is updated even with null, but only a non-null list replaces the adapter data, so
     * a null keeps the old rows on screen; the other show* callbacks follow the same rule.
     */
    @Override
    public void showAssetList(List<AssetListResponse.BalanceBean> balanceBeansList) {
        mTokenList = balanceBeansList;
        if (balanceBeansList != null) {
            assetListAdapter.setNewData(balanceBeansList);
        }
    }

    @Override
    public void showOptionAssetList(List<OptionAssetListResponse.OptionAssetBean> balanceBeansList) {
        mOptionTokenList = balanceBeansList;
        if (balanceBeansList != null) {
            optionAssetListAdapter.setNewData(balanceBeansList);
        }
    }

    @Override
    public void showOptionHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> balanceBeansList) {
        mOptionHoldOrderList = balanceBeansList;
        if (balanceBeansList != null) {
            optionHoldOrdersAdapter.setNewData(balanceBeansList);
        }
    }

    @Override
    public void showCoinPlusLists(List<CoinplusAssetResponse.CoinplusItemBean> coinPlusTokenList) {
        mCoinPlusTokenList = coinPlusTokenList;
        if (coinPlusTokenList != null) {
            coinplusAdapter.setNewData(coinPlusTokenList);
        }
    }

    /**
     * Lets the presenter end the refresh spinner as soon as loading completes.
     */
    @Override
    public void refreshAssetComplete() {
        swipeRefresh.finishRefresh();
    }

    /**
     * Binds one row per token balance, showing available, frozen and an approximate legal-money
     * total; tapping a row opens that token's detail.
     */
    private class AssetListAdapter extends BaseQuickAdapter<AssetListResponse.BalanceBean, BaseViewHolder> {

        AssetListAdapter(List<AssetListResponse.BalanceBean> balanceBeans) {
            super(R.layout.item_asset_list_layout, balanceBeans);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AssetListResponse.BalanceBean item) {
            if (null == item) return;
            helper.setText(R.id.item_asset_coin_name, item.getTokenName());
            // An empty free or locked value is shown as "0" before rounding down to 8 decimals.
            String available = TextUtils.isEmpty(item.getFree()) ? "0" : item.getFree();
            available = NumberUtils.roundFormatDown(available, 8);
            helper.setText(R.id.item_asset_available, available);
            String frozen = TextUtils.isEmpty(item.getLocked()) ? "0" : item.getLocked();
            frozen = NumberUtils.roundFormatDown(frozen, 8);
            helper.setText(R.id.item_asset_frozen, frozen);

            // The approximate value comes from CurRatePrice on the token id and total, then
            // getShowLegalMoney with a precision of 4.
            String tokenAssetTotalAbout = RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(item.getTokenId(),item.getTotal()),4);
            helper.setText(R.id.item_asset_total_asset_about, "≈" + tokenAssetTotalAbout);
            // Blue when the total parses above zero, dark50 otherwise; for example, a total of "0"
            // or an empty total is shown in dark50.
            if (!TextUtils.isEmpty(item.getTotal()) && Double.valueOf(item.getTotal()) > 0) {
                helper.setTextColor(R.id.item_asset_total_asset_about, MyAssetActivity.this.getResources().getColor(R.color.blue));
            } else {
                helper.setTextColor(R.id.item_asset_total_asset_about, MyAssetActivity.this.getResources().getColor(R.color.dark50));
            }
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.goAssetDetail(getActivity(), item);
                }
            });
            // Masking runs after the real texts are set so it overrides them; the colour chosen
            // above is kept.
            if (!isOpenEye) {
                helper.setText(R.id.item_asset_available, getString(R.string.string_star_star));
                helper.setText(R.id.item_asset_frozen, getString(R.string.string_star_star));
                helper.setText(R.id.item_asset_total_asset_about, getString(R.string.string_star_star));
            }
        }

    }

    /**
     * Eye toggles the mask; the other checkbox reruns the search with the current text and its new
     * state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int resId = buttonView.getId();
        switch (resId) {
            case R.id.asset_eye:
                switchEye(isChecked);
                break;
            case R.id.btn_invisible_other_entrust:
                String query = searchEditText.getText().toString();
                getPresenter().search(query, isChecked);
                break;
        }
    }

    /**
     * Persists the choice, then redraws the header and pager and re-submits each stored list so
     * every row rebinds with the new mask.
     */
    private void switchEye(boolean isCheck) {
        SPEx.set("asset_eye_switcher", isCheck);
        isOpenEye = isCheck;
        showAssetView();
        // A stored list that is null is skipped by the show* guards, leaving that section as it
        // was.
        showAssetList(mTokenList);
        showOptionAssetList(mOptionTokenList);
        showOptionHoldOrders(mOptionHoldOrderList);
        showCoinPlusLists(mCoinPlusTokenList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change reruns the search with the full current text and the checkbox state.
        getPresenter().search(s.toString(), isInvisibleCbox.isChecked());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Observer callback: the snapshot is re-read rather than passed in, and may be null, which
     * blanks the totals.
     */
    @Override
    public void OnAssetChanged() {
        mAllAssetResponse = AssetUtilsManager.GetInstance().GetAllAsset();
        showAssetView();
    }

    /**
     * Binds one row per option balance with available, locked and margin, each defaulting to "0"
     * and rounded down to 8 decimals; tapping a row opens its option asset detail.
     */
    private class OptionAssetListAdapter extends BaseQuickAdapter<OptionAssetListResponse.OptionAssetBean, BaseViewHolder> {

        OptionAssetListAdapter(List<OptionAssetListResponse.OptionAssetBean> balanceBeans) {
            super(R.layout.item_option_asset_list_layout, balanceBeans);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OptionAssetListResponse.OptionAssetBean item) {
            if (null == item) return;
            helper.setText(R.id.item_asset_option_name, item.tokenName);

            // The tip text is set when the token name contains any of the explore tokens held by
            // SymbolDataManager.
            List<String> exploreToken = SymbolDataManager.GetInstance().getExploreToken();
            if (exploreToken != null && exploreToken.size() > 0) {
                for (String token : exploreToken) {
                    if (!TextUtils.isEmpty(item.tokenName) && item.tokenName.contains(token)) {
                        helper.setText(R.id.item_explore_tip, MyAssetActivity.this.getString(R.string.string_exploretoken_tip));
                    }
                }
            }

            // Empty values become "0" before formatting, so rounding always receives a number
            // string.
            String available = !TextUtils.isEmpty(item.available) ? item.available : "0";
            available = NumberUtils.roundFormatDown(available, 8);
            helper.setText(R.id.option_asset_item_available, available);

            String locked = !TextUtils.isEmpty(item.locked) ? item.locked : "0";
            locked = NumberUtils.roundFormatDown(locked, 8);
            helper.setText(R.id.option_asset_frozen, locked);

            String margin = !TextUtils.isEmpty(item.margin) ? item.margin : "0";
            margin = NumberUtils.roundFormatDown(margin, 8);
            helper.setText(R.id.option_asset_earnest_money, margin);

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.goOptionAssetDetail(getActivity(), item);
                }
            });

            if (!isOpenEye) {
                helper.setText(R.id.option_asset_item_available, getString(R.string.string_star_star));
                helper.setText(R.id.option_asset_frozen, getString(R.string.string_star_star));
                helper.setText(R.id.option_asset_earnest_money, getString(R.string.string_star_star));
            }

        }

    }

    /**
     * Binds one held option position per row: side, prices, sizes, change and margin, plus trade
     * and share buttons.
     */
    public class OptionHoldOrdersAdapter extends BaseQuickAdapter<OptionHoldOrderResponse.OptionHoldOrderBean, BaseViewHolder> {

        OptionHoldOrdersAdapter(List<OptionHoldOrderResponse.OptionHoldOrderBean> balanceBeans) {
            super(R.layout.item_option_hold_order_layout, balanceBeans);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OptionHoldOrderResponse.OptionHoldOrderBean item) {
            if (null == item) return;
            // Any exception while binding, such as a null position or a non-numeric size, ends the
            // bind for that row silently, leaving only the fields set so far.
            try {
                String txt;
                int buyOrSellColor;
                // A position starting with "-" gets the false variant of the side text and colour;
                // any other value gets the true variant.
                if (item.position.startsWith("-")) {
                    txt = KlineUtils.getOptionBuyOrSellTxt(mContext, false);
                    buyOrSellColor = KlineUtils.getBuyOrSellColor(mContext, false);
                } else {
                    txt = KlineUtils.getOptionBuyOrSellTxt(mContext, true);
                    buyOrSellColor = KlineUtils.getBuyOrSellColor(mContext, true);
                }
                helper.setText(R.id.order_buy_type, txt);
                helper.setTextColor(R.id.order_buy_type, buyOrSellColor);
                helper.setText(R.id.order_coin_name, item.symbolName);
                helper.setText(R.id.option_indices, item.indices + " " + item.quoteTokenName);
                helper.setText(R.id.option_strikePrice, item.strikePrice + " " + item.quoteTokenName);
                // setGone's flag is visibility (true shows, false hides), so the index and strike
                // rows are always hidden here although their texts are set.
                helper.setGone(R.id.option_indices_title, false);
                helper.setGone(R.id.option_indices, false);
                helper.setGone(R.id.option_strikePrice_title, false);
                helper.setGone(R.id.option_strikePrice, false);
                helper.setText(R.id.option_hold_price, item.averagePrice + " " + item.quoteTokenName);
                helper.setText(R.id.option_market_price, item.price + " " + item.quoteTokenName);
                // Sizes are shown unsigned: a position of "-3" parses to -3.0 and is shown as
                // "3.0" followed by the unit string.
                helper.setText(R.id.option_position, String.valueOf(Math.abs(Double.valueOf(item.position))) + " " + mContext.getString(R.string.string_option_unit));
                helper.setText(R.id.option_availPosition, String.valueOf(Math.abs(Double.valueOf(item.availPosition))) + " " + mContext.getString(R.string.string_option_unit));
                helper.setText(R.id.option_changed, item.changed + " " + item.quoteTokenName);
                // The margin row is shown only for positions starting with "-" and hidden for the
                // rest.
                if (item.position.startsWith("-")) {
                    helper.setGone(R.id.option_margin_title, true);
                    helper.setGone(R.id.option_margin, true);
                } else {
                    helper.setGone(R.id.option_margin_title, false);
                    helper.setGone(R.id.option_margin, false);
                }
                helper.setText(R.id.option_margin, item.margin + " " + item.quoteTokenName);
                helper.setText(R.id.option_positionRights, item.positionRights + " " + item.quoteTokenName);
                helper.setText(R.id.option_changed_rate, "(" + item.changedRate + "%)");

                int BuyOrSellColor;
                // The rate colour follows the sign of changed; an empty changed value takes the
                // true colour.
                if (!TextUtils.isEmpty(item.changed) && item.changed.startsWith("-")) {
                    BuyOrSellColor = KlineUtils.getBuyOrSellColor(mContext, false);
                } else {
                    BuyOrSellColor = KlineUtils.getBuyOrSellColor(mContext, true);
                }
                helper.setTextColor(R.id.option_changed_rate, BuyOrSellColor);


                if (!isOpenEye) {
                    helper.setText(R.id.option_hold_price, getString(R.string.string_star_star));
                    helper.setText(R.id.option_market_price, getString(R.string.string_star_star));
                    helper.setText(R.id.option_position, getString(R.string.string_star_star));
                    helper.setText(R.id.option_availPosition, getString(R.string.string_star_star));
                    helper.setText(R.id.option_changed, getString(R.string.string_star_star));
                    helper.setText(R.id.option_margin, getString(R.string.string_star_star));
                    helper.setText(R.id.option_positionRights, getString(R.string.string_star_star));
                    helper.setText(R.id.option_changed_rate, getString(R.string.string_star_star));
                }

                // The trade button is relabelled with the trade title on every bind.
                helper.setText(R.id.order_close, getString(R.string.title_trade));
                helper.getView(R.id.order_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the symbol is cached, it is flagged for buy mode and a trade-tab
                        // switch and posted as a sticky EventBus event; otherwise the presenter is
                        // asked to request option symbols for that id.
                        CoinPairBean symbolInfo = SymbolDataManager.GetInstance().getSymbolInfoById(item.symbolId);
                        if (symbolInfo == null) {
                            getPresenter().RequestOptionSymbols(item.symbolId);
                        } else {
                            symbolInfo.setBuyMode(true);
                            symbolInfo.setNeedSwitchTradeTab(true);
                            EventBus.getDefault().postSticky(symbolInfo);
                        }

                    }
                });

                // Share opens the profit-share screen for this position with no extra argument.
                helper.getView(R.id.order_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.goShareProfit(mContext, item, null);
                    }
                });

            } catch (Exception e) {
            }
        }

    }


    /**
     * Binds one finance product per row: holding, total profit, last profit and the seven-year
     * rate, with purchase and redeem buttons coloured by the product's allow flags.
     */
    public class CoinplusAdapter extends BaseQuickAdapter<CoinplusAssetResponse.CoinplusItemBean, BaseViewHolder> {

        CoinplusAdapter(List<CoinplusAssetResponse.CoinplusItemBean> balanceBeans) {
            super(R.layout.item_coinplus_asset, balanceBeans);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CoinplusAssetResponse.CoinplusItemBean item) {
            if (null == item) return;
            // As in the held-orders adapter, any exception stops binding the row silently.
            try {
                helper.setText(R.id.item_asset_coinplus_name, item.productName);

                helper.setText(R.id.item_asset_coinplus_title, getString(R.string.string_asset_coinplus_hold) + "(" + item.token + ")");
                helper.setText(R.id.item_asset_coinplus_value, NumberUtils.roundFormatDown(item.total, 8));

                helper.setText(R.id.title_totalProfit, getString(R.string.string_asset_coinplus_total_profit) + "(" + item.token + ")");
                helper.setText(R.id.title_lastProfit, getString(R.string.string_asset_coinplus_last_profit) + "(" + item.token + ")");
                helper.setText(R.id.title_sevenYearRate, getString(R.string.string_asset_coinplus_seven_year_rate) + "(" + item.token + ")");


                helper.setText(R.id.value_totalProfit, NumberUtils.roundFormatDown(item.totalProfit, 8));
                helper.setText(R.id.value_lastProfit, NumberUtils.roundFormatDown(item.lastProfit, 8));
                // The rate fraction is multiplied by "100" and suffixed with "%" to show it as a
                // percentage.
                helper.setText(R.id.value_sevenYearRate, String.valueOf(NumberUtils.mul(item.sevenYearRate, "100")) + "%");


                // Only holding, total profit and last profit are masked; the rate stays visible.
                if (!isOpenEye) {
                    helper.setText(R.id.value_totalProfit, getString(R.string.string_star_star));
                    helper.setText(R.id.value_lastProfit, getString(R.string.string_star_star));
                    helper.setText(R.id.item_asset_coinplus_value, getString(R.string.string_star_star));
                }
                // The colours reflect allowPurchase and allowRedeem only; the click listeners
                // below are attached whatever the flags say.
                if (item.allowPurchase) {
                    helper.getView(R.id.item_asset_coinplus_buy).setBackgroundColor(getResources().getColor(R.color.blue10));
                    ((TextView) helper.getView(R.id.item_asset_coinplus_buy)).setTextColor(getResources().getColor(R.color.blue));
                } else {
                    helper.getView(R.id.item_asset_coinplus_buy).setBackgroundColor(getResources().getColor(R.color.color_e1dede));
                    ((TextView) helper.getView(R.id.item_asset_coinplus_buy)).setTextColor(getResources().getColor(R.color.grey));
                }

                if (item.allowRedeem) {
                    helper.getView(R.id.item_asset_coinplus_sell).setBackgroundColor(getResources().getColor(R.color.blue10));
                    ((TextView) helper.getView(R.id.item_asset_coinplus_sell)).setTextColor(getResources().getColor(R.color.blue));
                } else {
                    helper.getView(R.id.item_asset_coinplus_sell).setBackgroundColor(getResources().getColor(R.color.color_e1dede));
                    ((TextView) helper.getView(R.id.item_asset_coinplus_sell)).setTextColor(getResources().getColor(R.color.grey));
                }

                // Purchase and redeem both navigate by the product id, to the purchase screen or
                // the redemption screen respectively.
                helper.getView(R.id.item_asset_coinplus_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.goFinancePurchase(mContext, item.productId);
                    }
                });


                helper.getView(R.id.item_asset_coinplus_sell).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.goFinanceRedemption(mContext, item.productId);
                    }
                });

            } catch (Exception e) {
            }
        }

    }


}
