/*
 * Shared base for market screens. It inflates a layout holding a top bar, a ViewPager and a
 * TabLayout, and leaves two jobs to subclasses: building pages from quote tokens and reacting to
 * page selection. Pages are kept in items as title and fragment pairs that the inner adapter reads
 * directly, so items must be filled before the adapter is attached. Presenter callbacks arrive
 * through showTabOfQuoteTokens and through notifyDataChange, which forwards a token update to the
 * page on screen. Whether the screen counts as selected is left to an optional home control.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.market.presenter.BaseMarketFragmentPresenter;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.QuoteTokensBean.TokenItem;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseMarketFragment<P extends BaseMarketFragmentPresenter<V>, V extends BaseMarketFragmentPresenter.BaseMarketFragmentUI>
        extends BaseFragment<P, V> implements BaseMarketFragmentPresenter.BaseMarketFragmentUI,
        ViewPager.OnPageChangeListener, View.OnClickListener {
    protected TopBar topBar;
    protected ViewPager viewPager;
    protected TabLayout tab;
    /**
     * Ordered pairs of tab title and page fragment; the adapter reads count, pages and titles from
     * this list, so it and the pager must change together.
     */
    protected List<Pair<String, MarketListFragment>> items;
    protected MarketAdapter marketAdapter;
    /**
     * Page opened when the adapter is first attached; 1 is the page right after the first tab.
     */
    protected int currentPage = 1;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bb_market_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        topBar = viewFinder.find(R.id.topBar);
        viewPager = viewFinder.find(R.id.viewPager);
        tab = viewFinder.find(R.id.tab);
    }

    private MarketFragment.HomeMarktControl mHomeControl;

    public void setHomeControl(MarketFragment.HomeMarktControl homeControl) {
        mHomeControl = homeControl;
    }

    @Override
    protected void addEvent() {
        super.addEvent();

    }

    @Override
    public void showTabOfQuoteTokens(LinkedHashMap<String, TokenItem> quoteTokens) {
        initFragmentTab(quoteTokens);
    }

    protected abstract void initFragmentTab(LinkedHashMap<String, TokenItem> quoteTokens);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public abstract void onPageSelected(int position);

    @Override
    public void onPause() {
        super.onPause();

    }


    protected class MarketAdapter extends FragmentPagerAdapter {
        public MarketAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public MarketListFragment getItem(int position) {
            return items.get(position).second;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }

        /**
         * POSITION_NONE makes ViewPager treat every page as changed after notifyDataSetChanged, so
         * all pages are rebuilt from items.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * Translates the current page title through the explore token map when that map has a
     * non-empty entry: a title "A" mapped to "B" returns "B", while an unmapped "A" returns "A".
     * Before the adapter exists it returns "KEY_FAVORITE".
     */
    public String getCurrentTab() {
        String currentTab;
        if (marketAdapter != null) {
            currentTab = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
            String nickName = SymbolDataManager.GetInstance().getExploreTokenMap().get(currentTab);
            if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            } else {
                return currentTab;
            }
        } else {
            return "KEY_FAVORITE";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void notifyDataChange(TokenItem item) {
        // Only the fragment of the page on screen receives the update; other pages are not
        // notified.
        if (items.get(viewPager.getCurrentItem()).second != null) {
            items.get(viewPager.getCurrentItem()).second.OnDataChangeNotify(item);
        }
    }

    @Override
    public boolean isSelected() {
        // Without a home control the screen counts as selected.
        return mHomeControl != null ? mHomeControl.IsSelected() : true;
    }

    public void getRealTimeData() {

        // Nothing is requested until a presenter is attached.
        if (getPresenter() != null) {
            getPresenter().getRealTimeData();
        }
    }

}
