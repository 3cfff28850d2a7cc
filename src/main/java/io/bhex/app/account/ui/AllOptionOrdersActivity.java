/*
 * Hosts five option-order fragments (current orders, current holdings, order history, deal
 * history, delivery history) in a ViewPager joined to a scrollable, centred TabLayout. The items
 * list is the only source of pages and tab titles: initTabs fills it, and the pager adapter reads
 * fragments and titles from it by index. The activity registers itself for page changes and
 * clicks, and its handlers for these have no body.
 */
package io.bhex.app.account.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AllOptionOrderPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.view.TopBar;

import java.util.ArrayList;

public class AllOptionOrdersActivity extends BaseActivity<AllOptionOrderPresenter, AllOptionOrderPresenter.AllOptionOrderUI> implements AllOptionOrderPresenter.AllOptionOrderUI, View.OnClickListener, ViewPager.OnPageChangeListener {


    private EntrustAdapter entrustAdapter;
    private ViewPager viewPager;
    private View revokeAllOrders;
    private ArrayList<Pair<String, Fragment>> items;
    private TopBar topBar;
    private SkinTabLayout tabLayout;
    private View filterLayout;
    private boolean isShowFilter = false;
    private OrderFilterEvent filterEventCurrent = new OrderFilterEvent();
    private OrderFilterEvent filterEventHistory = new OrderFilterEvent();
    private boolean isOpenOrders = true;
    private OrderFilterEvent currentFilterEvent;
    private RadioGroup priceModeRadio;
    private RadioGroup orderStatusRadio;
    private EditText quoteTokenEt;
    private EditText baseTokenEt;

    @Override
    protected AllOptionOrderPresenter createPresenter() {
        return new AllOptionOrderPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow goes through onBackPressed rather than finish, so any back handling
                // in the activity or its base applies.
                onBackPressed();
            }
        });

        tabLayout = viewFinder.find(R.id.tabLayout);
        viewPager = viewFinder.find(R.id.viewPager);
        initTabs();
    }


    /**
     * Tab order follows insertion order here, because the adapter serves page n from items.get(n).
     */
    private void initTabs() {
        items = new ArrayList<>();
        items.add(new Pair<>(getString(R.string.string_current_entrust), new CurrentOptionEntrustOrderFragment()));
        items.add(new Pair<>(getString(R.string.string_current_hold), new CurrentOptionHoldOrderFragment()));
        items.add(new Pair<>(getString(R.string.string_history_entrust), new OptionHistoryOrderFragment()));
        items.add(new Pair<>(getString(R.string.string_history_deal), new OptionHistoryDealRecordFragment()));
        items.add(new Pair<>(getString(R.string.string_history_delivery), new OptionHistoryDeliverRecordFragment()));
        entrustAdapter = new EntrustAdapter(getSupportFragmentManager());
        viewPager.setAdapter(entrustAdapter);
        // Linked after setAdapter so the tabs are built from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        viewPager.addOnPageChangeListener(this);
        // Indicator insets of 15 on each side are set through a reflection helper on the tab
        // layout.
        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_all_option_orders_layout;
    }

    @Override
    protected AllOptionOrderPresenter.AllOptionOrderUI getUI() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Returns the fragment instances stored in items rather than creating new ones, and its count
     * and titles track that same list.
     */
    private class EntrustAdapter extends FragmentPagerAdapter {

        public EntrustAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
    }
}
