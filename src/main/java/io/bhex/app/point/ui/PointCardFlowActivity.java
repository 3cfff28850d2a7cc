/*
 * Hosts two pages in a ViewPager under a custom two-button tab bar: the balance-detail fragment at
 * position 0 and the purchase-records fragment at position 1. The items list is filled in
 * initFragment before the pager adapter is attached, and the adapter reads that list for its
 * pages, count and titles. Tapping a tab restyles both tabs and moves the pager. Swiping the pager
 * triggers onPageSelected, which restyles the tabs too, so both paths go through switchTab. The
 * back button simply finishes the activity.
 */
package io.bhex.app.point.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.point.presenter.PointCardFlowPresenter;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.PixelUtils;

import java.util.ArrayList;
import java.util.List;

public class PointCardFlowActivity extends BaseActivity<PointCardFlowPresenter,PointCardFlowPresenter.PointCardBuyFlowUI> implements PointCardFlowPresenter.PointCardBuyFlowUI
        , View.OnClickListener, ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private PointCardFragmentAdapter fragmentAdapter;
    private List<Pair<String, Fragment>> items;
    private TextView tabA,tabB;
    private View tabLinear;
    /**
     * Mirrors which tab is styled as selected; only switchTab writes it, and it starts true to
     * match page 0.
     */
    private boolean isPointDetail = true;

    @Override
    protected PointCardFlowPresenter createPresenter() {
        return new PointCardFlowPresenter();
    }

    @Override
    protected void initView() {
        super.initView();

        viewPager = (ViewPager) viewFinder.find(R.id.viewPager);

        initTabView();
        initFragment();
    }

    /**
     * Caches both tab TextViews, since switchTab restyles them on every selection, then adds the
     * shadow to the tab container and routes both tab clicks to onClick.
     */
    private void initTabView() {
        tabA = viewFinder.textView(R.id.tab_a);
        tabB = viewFinder.textView(R.id.tab_b);
        tabLinear = viewFinder.find(R.id.tabLinear);
        setShadow(tabLinear);
        viewFinder.find(R.id.tab_a).setOnClickListener(this);
        viewFinder.find(R.id.tab_b).setOnClickListener(this);
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        viewFinder.find(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.tab_a: {
                switchTab(true);
                // When this changes the page, onPageSelected calls switchTab(true) again, so the
                // same styling is applied twice with the same result.
                viewPager.setCurrentItem(0);
                break;
            }

            case R.id.tab_b: {
                switchTab(false);
                // Same as the first tab: a page change here triggers onPageSelected, which repeats
                // switchTab(false).
                viewPager.setCurrentItem(1);
                break;
            }
        }
    }

    /**
     * With true, tabA gets blue bold text on the blue rounded background, and tabB gets dark grey
     * text on white. With false, the two roles swap, so exactly one tab looks selected at a time.
     */
    private void switchTab(boolean isBuyDetail) {
        this.isPointDetail = isBuyDetail;
        if (this.isPointDetail){
            tabA.setTextColor(getResources().getColor(R.color.blue));
            tabA.setTextAppearance(this, R.style.Body_Blue_Bold);

            tabB.setTextColor(getResources().getColor(R.color.dark));
            tabB.setTextAppearance(this, R.style.Body_Grey);

            tabA.setBackgroundResource(R.drawable.bg_corner_rect_blue);
            tabB.setBackgroundResource(R.color.white);
        }else {
            tabB.setTextColor(getResources().getColor(R.color.blue));
            tabB.setTextAppearance(this, R.style.Body_Blue_Bold);

            tabA.setTextColor(getResources().getColor(R.color.dark));
            tabA.setTextAppearance(this, R.style.Body_Grey);

            tabB.setBackgroundResource(R.drawable.bg_corner_rect_blue);
            tabA.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Paints a shadow behind the tab bar in the dark10 colour; the dp sizes are turned into pixels
     * for the current screen density.
     */
    private void setShadow(View view) {
        ShadowDrawable.setShadowDrawable(view,
                PixelUtils.dp2px(2),
                getResources().getColor(R.color.dark10),
                PixelUtils.dp2px(2),
                0,
                PixelUtils.dp2px(1));
    }

    /**
     * The order of items sets the page positions: "detail" is 0 and "records" is 1. tab_a, tab_b
     * and onPageSelected all rely on those indexes.
     */
    private void initFragment() {
        items = new ArrayList<>();
        PointCardDetailFragment detailFragment = new PointCardDetailFragment();
        PointCardRecordsFragment pointCardRecordsFragment = new PointCardRecordsFragment();
        items.add(new Pair<>("detail", (Fragment) detailFragment));
        items.add(new Pair<>("records", (Fragment) pointCardRecordsFragment));
        fragmentAdapter = new PointCardFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // The page listener is added only after this call, so selecting page 0 here does not run
        // onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Only two pages exist, so any position other than 0 means the records tab.
        if (arg0 == 0){
            switchTab(true);
        }else{
            switchTab(false);
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it gets from getItem in the fragment manager.
     * getItem is therefore asked only for positions the manager does not yet hold.
     */
    private class PointCardFragmentAdapter extends FragmentPagerAdapter {

        public PointCardFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the instance built in initFragment for that position rather than creating
            // a new fragment.
            return (Fragment) items.get(position).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the first value of the pair, so "detail" for position 0 and
            // "records" for position 1.
            return items.get(position).first;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pointcard_buy_flow_layout;
    }

    @Override
    protected PointCardFlowPresenter.PointCardBuyFlowUI getUI() {
        return this;
    }


}
