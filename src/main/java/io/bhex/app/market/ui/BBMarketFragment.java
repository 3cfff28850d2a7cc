/*
 * Market screen that turns the presenter's ordered map of quote tokens into one MarketListFragment
 * page per token, using the ViewPager and TabLayout set up by BaseMarketFragment. The first tab is
 * drawn as a favorites icon instead of text, and that icon switches between checked and unchecked
 * as pages change. Each page change reports the current page title to the presenter and stores the
 * position in currentPage. A search button opens the search screen.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.market.presenter.BBMarketFragmentPresenter;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.quote.bean.QuoteTokensBean.TokenItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class BBMarketFragment extends BaseMarketFragment<BBMarketFragmentPresenter, BBMarketFragmentPresenter.BBMarketFragmentUI>
        implements BBMarketFragmentPresenter.BBMarketFragmentUI {
    private final static String TAG = "BBMarketFragment";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Makes the search button visible in the shared layout; its click handler is attached in
        // addEvent.
        viewFinder.find(R.id.search).setVisibility(View.VISIBLE);
    }

    @Override
    protected BBMarketFragmentPresenter createPresenter() {
        return new BBMarketFragmentPresenter();
    }


    @Override
    protected BBMarketFragmentPresenter.BBMarketFragmentUI getUI() {
        // The fragment itself implements the UI interface, so presenter callbacks land on this
        // instance.
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.search) {
            IntentUtils.goSearch(getActivity());
        }
    }


    @Override
    protected void initFragmentTab(LinkedHashMap<String, TokenItem> quoteTokens) {
        // Tabs are built only once: when items already holds pages, later token maps leave the
        // tabs unchanged.
        if (items == null || items.size() < 1) {
            items = new ArrayList<>();
            // LinkedHashMap iteration keeps insertion order, so tabs appear in the order the
            // presenter put the tokens in.
            Iterator iter = quoteTokens.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                TokenItem value = quoteTokens.get(key);
                MarketListFragment fragment = new MarketListFragment();
                Bundle bundle = new Bundle();
                // Each page gets tradeType 0 and its own token item as arguments.
                bundle.putSerializable("tradeType", 0);
                bundle.putSerializable("tabToken", value);
                fragment.setArguments(bundle);
                String name;
                // The favorites entry is titled with its id rather than a name, so onPageSelected
                // reports "KEY_FAVORITE" to the presenter for that page.
                if (value.getTokenId().equals("KEY_FAVORITE")) {
                    name = "KEY_FAVORITE";
                } else {
                    name = value.getTokenName();
                }
                items.add(new Pair(name, fragment));
            }
            // Adapter, tab binding and page listener are set up only when no adapter exists yet,
            // so no second listener is added.
            if (marketAdapter == null) {
                marketAdapter = new MarketAdapter(getChildFragmentManager());
                viewPager.setAdapter(marketAdapter);
                tab.setupWithViewPager(viewPager);
                // Tab 0 shows the checked favorites icon instead of text; onPageSelected swaps in
                // the unchecked icon when another page is chosen.
                tab.getTabAt(0).setText("");
                tab.getTabAt(0).setIcon(R.mipmap.icon_favorite_checked);
                tab.setTabMode(TabLayout.MODE_SCROLLABLE);
                tab.setTabGravity(TabLayout.GRAVITY_CENTER);
                CommonUtil.setUpIndicatorWidthByReflex2(tab, 15, 15);
                viewPager.addOnPageChangeListener(this);
                // With more than one token the pager moves to currentPage, which starts at 1, so
                // the page after favorites opens first; with a single token it stays on page 0.
                if (quoteTokens.size() > 1) {
                    viewPager.setCurrentItem(currentPage);
                }
            }

        }

    }

    @Override
    public void onPageSelected(int position) {
        String name = "";
        if (marketAdapter != null) {
            // The title comes from the pager's current item, not from position: "KEY_FAVORITE" for
            // the favorites page, otherwise the token name.
            name = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        } else {
            name = "KEY_FAVORITE";
        }
        if (position == 0) {
            tab.getTabAt(0).setIcon(R.mipmap.icon_favorite_checked);
        } else {

            // The unchecked favorites icon follows the night or day theme.
            tab.getTabAt(0).setIcon(CommonUtil.isBlackMode() ? R.mipmap.icon_favorite_night : R.mipmap.icon_favorite_tab);
        }
        getPresenter().changePage(name);

        // initFragmentTab selects this page when it creates the adapter.
        currentPage = position;

    }
}
