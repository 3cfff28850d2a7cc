/*
 * Hosts a two-tab pager of current and history entrust-order fragments, with a slide-in filter
 * panel and a revoke-all button. Each tab owns its own OrderFilterEvent, and the flag isOpenOrders
 * and the pointer currentFilterEvent track which one is live; the radio listeners and the reset
 * and complete handlers all write into that one. Switching page first moves the flag and the
 * pointer, then repaints the panel from the selected event. Complete copies the token fields in
 * and posts the live event on the default EventBus, while revoke-all posts a RevokeOrderEvent.
 */
package io.bhex.app.account.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AllOrderPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.event.RevokeOrderEvent;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.view.TopBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AllOrdersActivity extends BaseActivity<AllOrderPresenter, AllOrderPresenter.AllOrderUI>
        implements AllOrderPresenter.AllOrderUI, View.OnClickListener, ViewPager.OnPageChangeListener {
    private TopBar topBar;
    private View filterLayout;

    /**
     * Whether the filter panel is showing; every show and hide path keeps it in step with
     * filterLayout's visibility, so the back key and the left button know whether to close the
     * panel or leave.
     */
    private boolean isShowFilter = false;
    private ViewPager viewPager;
    private SkinTabLayout tabLayout;
    private ArrayList<Pair<String, Fragment>> items;
    private EntrustAdapter entrustAdapter;
    /**
     * Filter for the current-orders tab (page 0); created up front so the listeners can write into
     * it before any page change.
     */
    private OrderFilterEvent filterEventCurrent = new OrderFilterEvent();
    /**
     * Filter for the history tab (any page other than 0); kept apart so each tab keeps its own
     * choices while the user switches between them.
     */
    private OrderFilterEvent filterEventHistory = new OrderFilterEvent();
    /**
     * Points at one of the two events above and is what complete posts; initView starts it on the
     * current-orders event, matching isOpenOrders starting true.
     */
    private OrderFilterEvent currentFilterEvent;

    private EditText baseTokenEt;
    private EditText quoteTokenEt;
    private RadioGroup orderStatusRadio;
    private RadioGroup priceModeRadio;
    private View revokeAllOrders;

    /**
     * True while page 0 is selected; every radio listener and the reset and complete handlers
     * branch on it to choose which event to change.
     */
    private boolean isOpenOrders = true;

    @Override
    protected AllOrderPresenter createPresenter() {
        return new AllOrderPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        filterLayout = viewFinder.find(R.id.filter_layout);
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        // Closes an open filter panel before leaving the screen, so one tap backs out of the panel
        // and a second tap finishes the activity.
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowFilter) {
                    closeKeyBoard();
                    isShowFilter = false;
                    filterLayout.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
        topBar.setRightImg(R.mipmap.icon_book_setting);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowFilter) {
                    isShowFilter = true;
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    closeKeyBoard();
                    isShowFilter = false;
                    filterLayout.setVisibility(View.GONE);
                }
            }
        });

        tabLayout = (SkinTabLayout) viewFinder.find(R.id.tabLayout);
        viewPager = (ViewPager) viewFinder.find(R.id.viewPager);
        revokeAllOrders = viewFinder.find(R.id.revoke_all_orders);

        baseTokenEt = viewFinder.editText(R.id.baseToken);
        quoteTokenEt = viewFinder.editText(R.id.quoteToken);
        orderStatusRadio = (RadioGroup) viewFinder.find(R.id.order_status_group);
        priceModeRadio = (RadioGroup) viewFinder.find(R.id.price_mode_group);

        currentFilterEvent = filterEventCurrent;
        initTabs();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // filter_layout has no case in onClick, so this listener only makes the panel take taps
        // instead of letting them reach the list below.
        viewFinder.find(R.id.filter_layout).setOnClickListener(this);
        viewFinder.find(R.id.revoke_all_orders).setOnClickListener(this);
        viewFinder.find(R.id.btn_reset).setOnClickListener(this);
        viewFinder.find(R.id.btn_complete).setOnClickListener(this);
        // viewPager is only assigned in initView, so this needs initView to have run first.
        viewPager.addOnPageChangeListener(this);
        // Maps the checked button to "", "BUY" or "SELL" in the active tab's event; an empty
        // string means no side filter. It also fires when setFilterView or reset check buttons in
        // code, and then it writes the same value back.
        orderStatusRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (isOpenOrders) {
                    switch (i) {
                        case R.id.order_status_all:
                            filterEventCurrent.orderStatus = "";
                            break;
                        case R.id.order_status_buy:
                            filterEventCurrent.orderStatus = "BUY";
                            break;
                        case R.id.order_status_sell:
                            filterEventCurrent.orderStatus = "SELL";
                            break;
                    }
                } else {
                    switch (i) {
                        case R.id.order_status_all:
                            filterEventHistory.orderStatus = "";
                            break;
                        case R.id.order_status_buy:
                            filterEventHistory.orderStatus = "BUY";
                            break;
                        case R.id.order_status_sell:
                            filterEventHistory.orderStatus = "SELL";
                            break;
                    }
                }

            }
        });
        // Same scheme for price type: "", "LIMIT" or "MARKET", written into the event that
        // isOpenOrders picks.
        priceModeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (isOpenOrders) {
                    switch (i) {
                        case R.id.price_mode_all:
                            filterEventCurrent.priceMode = "";
                            break;
                        case R.id.price_mode_limited:
                            filterEventCurrent.priceMode = "LIMIT";
                            break;
                        case R.id.price_mode_market:
                            filterEventCurrent.priceMode = "MARKET";
                            break;
                    }
                } else {
                    switch (i) {
                        case R.id.price_mode_all:
                            filterEventHistory.priceMode = "";
                            break;
                        case R.id.price_mode_limited:
                            filterEventHistory.priceMode = "LIMIT";
                            break;
                        case R.id.price_mode_market:
                            filterEventHistory.priceMode = "MARKET";
                            break;
                    }
                }
            }
        });
    }

    private void initTabs() {
        items = new ArrayList<>();
        // The order of the list sets the page order: position 0 is current orders and position 1
        // is history, which onPageSelected relies on. The fragments are created once, and the
        // adapter hands them out.
        items.add(new Pair<>(getString(R.string.string_current_entrust), new CurrentEntrustOrderFragment()));
        items.add(new Pair<>(getString(R.string.string_history_entrust), new HistoryEntrustOrderFragment()));
        entrustAdapter = new EntrustAdapter(getSupportFragmentManager());

        viewPager.setAdapter(entrustAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only reachable on page 0, because onPageSelected hides the button on every other
            // page.
            case R.id.revoke_all_orders:
                EventBus.getDefault().post(new RevokeOrderEvent());
                break;
            // Checking the "all" buttons fires the radio listeners, which already clear side and
            // price type; resetFilterConditions then also clears the tokens. Reset only changes
            // the stored event and posts nothing until complete is pressed.
            case R.id.btn_reset:
                baseTokenEt.setText("");
                quoteTokenEt.setText("");
                ((RadioButton)viewFinder.find(R.id.order_status_all)).setChecked(true);
                ((RadioButton)viewFinder.find(R.id.price_mode_all)).setChecked(true);
                resetFilterConditions();
                break;
            case R.id.btn_complete:
                closeKeyBoard();
                // Tokens are trimmed, so "  BTC " is stored as "BTC" and blank input becomes "".
                String baseToken = viewFinder.editText(R.id.baseToken).getText().toString().trim();
                String quoteToken = viewFinder.editText(R.id.quoteToken).getText().toString().trim();
                if (isOpenOrders) {
                    this.filterEventCurrent.baseToken = baseToken;
                    filterEventCurrent.quoteToken = quoteToken;
                } else {
                    this.filterEventHistory.baseToken = baseToken;
                    this.filterEventHistory.quoteToken = quoteToken;
                }

                // Posts the same long-lived event object each time, so it carries both the tokens
                // set just above and the radio choices already stored in it.
                EventBus.getDefault().post(currentFilterEvent);
                isShowFilter = false;
                filterLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Clears all four fields of the active tab's event only; the other tab's filter is left as it
     * was.
     */
    private void resetFilterConditions() {
        if (isOpenOrders) {
            filterEventCurrent.baseToken = "";
            filterEventCurrent.quoteToken = "";
            filterEventCurrent.orderStatus = "";
            filterEventCurrent.priceMode = "";
        } else {
            filterEventHistory.baseToken = "";
            filterEventHistory.quoteToken = "";
            filterEventHistory.orderStatus = "";
            filterEventHistory.priceMode = "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the keyboard, but it is consumed only when the filter panel was open,
        // so a second back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeKeyBoard();
            if (isShowFilter) {
                isShowFilter = false;
                filterLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Hides the soft keyboard, using the base-token field as the anchor view.
     */
    private void closeKeyBoard() {
        KeyBoardUtil.closeKeybord(viewFinder.textView(R.id.baseToken), this);
    }


    /**
     * Serves fragments and titles straight from items, so the count and order follow initTabs.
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


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Flag and pointer must change before setFilterView. Its radio checks fire the listeners,
        // which write into whichever event isOpenOrders picks, so updating afterwards would copy
        // the new tab's choices into the old tab's event.
        if (position == 0) {
            isOpenOrders = true;
            currentFilterEvent = filterEventCurrent;
            revokeAllOrders.setVisibility(View.VISIBLE);
        } else {
            isOpenOrders = false;
            currentFilterEvent = filterEventHistory;
            revokeAllOrders.setVisibility(View.GONE);
        }

        setFilterView();
    }

    /**
     * Repaints the panel from currentFilterEvent. An empty field checks the "all" button; a value
     * other than BUY/SELL or LIMIT/MARKET (compared ignoring case) leaves that group's previous
     * check in place.
     */
    private void setFilterView() {
        baseTokenEt.setText(currentFilterEvent.baseToken);
        quoteTokenEt.setText(currentFilterEvent.quoteToken);

        if (TextUtils.isEmpty(currentFilterEvent.orderStatus)) {
            orderStatusRadio.check(R.id.order_status_all);
        } else {
            if (currentFilterEvent.orderStatus.equalsIgnoreCase("BUY")) {
                orderStatusRadio.check(R.id.order_status_buy);
            } else if (currentFilterEvent.orderStatus.equalsIgnoreCase("SELL")) {
                orderStatusRadio.check(R.id.order_status_sell);
            }
        }

        if (TextUtils.isEmpty(currentFilterEvent.priceMode)) {
            priceModeRadio.check(R.id.price_mode_all);

        } else {
            if (currentFilterEvent.priceMode.equalsIgnoreCase("LIMIT")) {
                priceModeRadio.check(R.id.price_mode_limited);
            } else if (currentFilterEvent.priceMode.equalsIgnoreCase("MARKET")) {
                priceModeRadio.check(R.id.price_mode_market);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_all_orders_layout;
    }

    @Override
    protected AllOrderPresenter.AllOrderUI getUI() {
        return this;
    }
}
