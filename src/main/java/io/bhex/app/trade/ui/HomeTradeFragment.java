/*
 * Hosts up to three swipeable trading pages under one tab bar: spot, option and OTC. A page is
 * added only when its config flag is false, so tab positions depend on the config and are always
 * looked up with items.indexOf. Each child page gets a HomeTradeControl so it can hide or show the
 * shared tab bar and ask whether it is the visible, selected page. Selecting the spot or option
 * page, or this fragment becoming visible, refreshes that page's ticker and depth data. SetTab
 * records the requested tab type so that a later rebuild in initFragmentTab selects the same page.
 */
package io.bhex.app.trade.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.market.adapter.FragmentAdapter;
import io.bhex.app.otc.ui.OtcFragment;
import io.bhex.app.trade.presenter.HomeTradeFragmentPresenter;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.CommonUtil;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.util.ArrayList;

public class HomeTradeFragment extends BaseFragment<HomeTradeFragmentPresenter, HomeTradeFragmentPresenter.HomeTradeUI> implements HomeTradeFragmentPresenter.HomeTradeUI {

    private TabLayout tab;
    private View tabline;
    private ViewPager viewPager;

    /**
     * These are tab types, not pager positions; e.g. with the spot page disabled, TAB_OPTION sits
     * at position 0.
     */
    public final static int TAB_TRADE = 0;//币币
    public final static int TAB_OPTION = 1;//期权
    public final static int TAB_OTC = 2;//法币

    /**
     * Read in initViews before initFragmentTab runs; each page's inclusion is decided by this
     * config.
     */
    private BasicFunctionsConfig basicFunctionsConfig;//平台数据

    /**
     * Optional pair from the "symbols" argument; it goes to the option page when baseTokenOption
     * is set, and to the spot page otherwise.
     */
    private CoinPairBean coinPairBean;

    private FragmentAdapter marketAdapter;
    private ArrayList<Pair<String, Fragment>> items;


    /**
     * This field and tradeFragment stay null when their page is disabled; every use checks for
     * null first.
     */
    OptionTradeFragment optionTradeFragment;
    TradeFragment tradeFragment;

    private Pair<String, Fragment> otcFragmentPair;
    private Pair<String, Fragment> tradeFragmentPair;
    private Pair<String, Fragment> optionFragmentPair;

    /**
     * Pager position applied at the end of initFragmentTab; 0 selects the first page that was
     * added.
     */
    private int mCurrentIndex = 0;

    /**
     * -1 means SetTab has not been called yet, so initFragmentTab keeps mCurrentIndex as it is.
     */
    private int currentTabType = -1;

    /**
     * 子页面控制tab的显隐
     */
    public interface HomeTradeControl {
        /**
         * 控制tab显示或隐藏
         */
        void OnShowTab(boolean isShow);

        /**
         * 判断当前tab选中
         */
        boolean IsSelected();
    }


    @Override
    protected HomeTradeFragmentPresenter createPresenter() {
        return new HomeTradeFragmentPresenter();
    }

    @Override
    protected HomeTradeFragmentPresenter.HomeTradeUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_trade_layout, null,
                false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();
        viewPager = viewFinder.find(R.id.viewPager);
        tab = viewFinder.find(R.id.tab);
        tabline = viewFinder.find(R.id.tabline);
        Bundle bundle = getArguments();
        if (bundle != null) {
            coinPairBean = (CoinPairBean) bundle.getSerializable("symbols");
        }
        initFragmentTab();
    }

    private void initFragmentTab() {
        // The old list is emptied and then replaced by a fresh one, so the rebuild always starts
        // from no pages.
        if (items != null) {
            items.clear();
        }
        items = new ArrayList<>();

        //币币
        if (!basicFunctionsConfig.isExchange()) {
            // Added only when isExchange() returns false.
            tradeFragment = new TradeFragment();
            tradeFragmentPair = new Pair<>(getString(R.string.string_trade_bb), tradeFragment);
            if (coinPairBean != null) {
                // A pair without baseTokenOption is treated as a spot pair and preset on this page
                // only.
                if (coinPairBean.baseTokenOption == null) {
                    tradeFragment.setDefalutCoinPair(coinPairBean);
                }
            }
            tradeFragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void OnShowTab(boolean isShow) {
                    if (isShow) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean IsSelected() {
                    // True only while this fragment is visible and the pager shows this page;
                    // indexOf yields -1 for a missing pair, which never equals a pager position.
                    return isVisible && viewPager.getCurrentItem() == items.indexOf(tradeFragmentPair);
                }
            });
            // The order of the add calls fixes the tab order: spot, option, OTC. E.g. with option
            // disabled, OTC becomes position 1.
            items.add(tradeFragmentPair);
        }

        //期权
        if (!basicFunctionsConfig.isOption()) {
            // Added only when isOption() returns false.
            optionTradeFragment = new OptionTradeFragment();
            optionFragmentPair = new Pair<>(getString(R.string.string_trade_option), optionTradeFragment);
            if (coinPairBean != null) {
                if (coinPairBean.baseTokenOption != null) {
                    optionTradeFragment.setDefalutCoinPair(coinPairBean);
                }
            }
            optionTradeFragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void OnShowTab(boolean isShow) {
                    if (isShow) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean IsSelected() {
                    return isVisible && viewPager.getCurrentItem() == items.indexOf(optionFragmentPair);
                }
            });
            items.add(optionFragmentPair);
        }

        //法币
        if (!basicFunctionsConfig.isOtc()) {
            // Kept only as a local and in its pair, so page changes trigger no refresh for OTC.
            OtcFragment otcFragment = new OtcFragment();
            otcFragmentPair = new Pair<>(getString(R.string.string_trade_otc), otcFragment);
            otcFragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void OnShowTab(boolean isShow) {
                    if (isShow) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean IsSelected() {
                    return isVisible && viewPager.getCurrentItem() == items.indexOf(otcFragmentPair);
                }
            });
            items.add(otcFragmentPair);
        }

        marketAdapter = new FragmentAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(marketAdapter);
        // A limit of 3 keeps all of the at most three pages alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        tab.setupWithViewPager(viewPager);

        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);
        CommonUtil.setUpIndicatorWidthByReflex2(tab, 5, 5);


        // Turns a stored tab type into a position; if that page was not added, indexOf gives -1.
        if (currentTabType != -1 && items != null) {
            switch (currentTabType) {
                case TAB_TRADE:
                    mCurrentIndex = items.indexOf(tradeFragmentPair);
                    break;
                case TAB_OPTION:
                    mCurrentIndex = items.indexOf(optionFragmentPair);
                    break;
                case TAB_OTC:
                    mCurrentIndex = items.indexOf(otcFragmentPair);
                    break;
            }
        }

        viewPager.setCurrentItem(mCurrentIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the spot and option pages refresh their ticker and depth when selected.
                if (tradeFragment != null && position == items.indexOf(tradeFragmentPair)) {
                    //撮合交易ticker  深度数据
                    tradeFragment.getTicker();
                    tradeFragment.requestDepthData();
                } else if (optionTradeFragment != null && position == items.indexOf(optionFragmentPair)) {
                    optionTradeFragment.getTicker();
                    optionTradeFragment.requestDepthData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 切换到指定类型的tab
     *
     * @param nIndex tab类型
     */
    public void SetTab(int nIndex) {
        // Stored so that a later initFragmentTab call can restore this tab type.
        currentTabType = nIndex;
        // Stays 0 when items is null or the type is unknown.
        int position = 0;
        if (items != null) {
            switch (nIndex) {
                case TAB_TRADE:
                    position = items.indexOf(tradeFragmentPair);
                    break;
                case TAB_OPTION:
                    position = items.indexOf(optionFragmentPair);
                    break;
                case TAB_OTC:
                    position = items.indexOf(otcFragmentPair);
                    break;
            }
        }
        // If the views are not built yet (tab is null), the request is only stored and applied
        // later in initFragmentTab.
        if (tab != null && position < tab.getTabCount()) {
            viewPager.setCurrentItem(position);
        }

        mCurrentIndex = position;
    }

    /**
     * Called by child pages through HomeTradeControl; GONE also frees the space of the tab bar and
     * its line.
     */
    public void ShowTab() {
        tab.setVisibility(View.VISIBLE);
        tabline.setVisibility(View.VISIBLE);
    }

    public void HideTab() {
        tab.setVisibility(View.GONE);
        tabline.setVisibility(View.GONE);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Read by every IsSelected callback, so children see false while this fragment is hidden.
     */
    private boolean isVisible;

    @Override
    public void onVisibleChanged(boolean visible) {
        // When the fragment becomes visible again, the current spot or option page is refreshed
        // just as on page selection.
        super.onVisibleChanged(visible);
        isVisible = visible;
        if (isVisible) {
            if (tradeFragment != null && viewPager.getCurrentItem() == items.indexOf(tradeFragmentPair)) {
                //撮合交易ticker  深度数据
                tradeFragment.getTicker();
                tradeFragment.requestDepthData();
            } else if (optionTradeFragment != null && viewPager.getCurrentItem() == items.indexOf(optionFragmentPair)) {
                optionTradeFragment.getTicker();
                optionTradeFragment.requestDepthData();
            }
        }
    }
}
