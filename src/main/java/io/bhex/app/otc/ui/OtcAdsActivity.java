/*
 * Hosts the signed-in user's OTC ads screen: a top bar whose right-hand action opens the ad
 * publishing screen, and two tabs backed by separate OtcAdsOrderFragment instances. initView finds
 * the views first and only then builds the tabs, because initTabs needs viewPager and tabLayout to
 * be non-null. Each fragment gets an "orderStatus" argument, 0 for the processing tab and 1 for
 * the finished tab. Both fragments and their titles go to FragmentAdapter as pairs.
 */
package io.bhex.app.otc.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.market.adapter.FragmentAdapter;
import io.bhex.app.otc.presenter.OtcAdsPresenter;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;

import java.util.ArrayList;

public class OtcAdsActivity extends BaseActivity<OtcAdsPresenter,OtcAdsPresenter.OtcAdsUI> implements OtcAdsPresenter.OtcAdsUI {


    private TopBar topBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Each tab's title paired with its fragment, in display order; this same list is what
     * FragmentAdapter pages through.
     */
    private ArrayList<Pair<String, Fragment>> items;
    private FragmentAdapter entrustAdapter;

    @Override
    protected OtcAdsPresenter createPresenter() {
        return new OtcAdsPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.goOtcPublishAds(OtcAdsActivity.this);
            }
        });
        tabLayout = viewFinder.find(R.id.tabLayout);
        viewPager = viewFinder.find(R.id.viewPager);
        initTabs();
    }

    private void initTabs() {
        items = new ArrayList<>();
        // The two tabs use the same fragment class and differ only in the "orderStatus" value in
        // their arguments, so a third tab would need a new Bundle with its own value.
        Fragment pendingOrderFragment = new OtcAdsOrderFragment();

        Bundle pendingBundle = new Bundle();
        pendingBundle.putInt("orderStatus", 0);
        pendingOrderFragment.setArguments(pendingBundle);


        Fragment completeOrderFragment = new OtcAdsOrderFragment();
        Bundle completeBundle = new Bundle();
        completeBundle.putInt("orderStatus", 1);
        completeOrderFragment.setArguments(completeBundle);

        items.add(new Pair<>(getString(R.string.string_otc_order_processing), pendingOrderFragment));
        items.add(new Pair<>(getString(R.string.string_otc_order_finished), completeOrderFragment));


        entrustAdapter = new FragmentAdapter(getSupportFragmentManager(), items);
        // setupWithViewPager builds the tabs from the adapter that is set just before it, so these
        // two calls must stay in this order.
        viewPager.setAdapter(entrustAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
    }







    @Override
    protected int getContentView() {
        return R.layout.activity_otc_ads_layout;
    }

    @Override
    protected OtcAdsPresenter.OtcAdsUI getUI() {
        return this;
    }

    /**
     * Returning true tells BaseActivity that this screen is for signed-in users.
     */
    @Override
    protected boolean isNeedLogin() {
        return true;
    }
}
