/*
 * Hosts the bottom tab bar and shows the page of whichever tab is checked. TAB_IDS and
 * TAB_FRAGMENTS are parallel arrays indexed by the same tab position. A check change maps the
 * radio id back to that index, and the presenter shows the matching fragment. Other pages can
 * switch tabs through a sticky CoinPairBean event or through showTradeTab. Back presses go first
 * to one static listener and then to the presenter.
 */
package io.bhex.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import io.bhex.app.R;
import io.bhex.app.account.ui.MyAssetActivity;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.main.presenter.MainPresenter;
import io.bhex.app.market.ui.MarketFragment;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.CoinPairBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面: 底部tab切换首页、行情、交易、资产
 */
public class MainActivity extends BaseActivity<MainPresenter, MainPresenter.MainUI> implements MainPresenter.MainUI, RadioGroup.OnCheckedChangeListener {

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_market, R.id.tab_trade, R.id.tab_asset};
    // 每个tab的页面, 按TAB_IDS的顺序; 页面进入编译后在这里登记
    private static final Class<? extends Fragment>[] TAB_FRAGMENTS = new Class[TAB_IDS.length];
    /**
     * Must equal the position of tab_trade in TAB_IDS, because both setTabChecked and the fragment
     * table index by it.
     */
    private static final int TAB_TRADE = 2;

    static {
        TAB_FRAGMENTS[0] = HomeFragment.class;
        TAB_FRAGMENTS[1] = MarketFragment.class;
        TAB_FRAGMENTS[TAB_TRADE] = HomeTradeFragment.class;
        TAB_FRAGMENTS[3] = MyAssetActivity.class;
    }

    private static KeyBackListener keyBackListener;
    private RadioGroup tabGroup;
    /**
     * Stays -1 until the first tab is shown. showTab compares against it so the login check fires
     * only when the asset tab is newly entered.
     */
    private int shownTab = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected MainPresenter.MainUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        tabGroup = viewFinder.find(R.id.main_tab_group);
        // The launch intent is handled here; later intents are handled in onNewIntent.
        getPresenter().handleIntent(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate. A sticky event that was already posted is
        // delivered as soon as register runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no event reaches the activity while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 其他页面要去交易(如K线页的买入、卖出, 币对带 needSwitchTradeTab): 切到交易tab, 交易页自己读这个币对
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(CoinPairBean coinPairBean) {
        // A null event, or one without the flag, leaves the current tab alone.
        if (coinPairBean != null && coinPairBean.isNeedSwitchTradeTab()) {
            setTabChecked(TAB_TRADE);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        tabGroup.setOnCheckedChangeListener(this);
        // The listener is attached first, and then the initially checked tab is shown by hand,
        // because no check change happens at startup.
        showTab(getTabCheckedIndex());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(getTabCheckedIndex());
    }

    private void showTab(int index) {
        // 切换到资产tab: 未登录时转到登录页, 资产页照常显示(未登录时不请求数据)
        if (index >= 0 && index != shownTab && TAB_IDS[index] == R.id.tab_asset) {
            // If showTab is called again for the asset tab, shownTab already holds that index, so
            // the login check runs once per switch into it.
            UserInfo.isLogin(this, BaseActivity.LOGIN_CALLER_NEED_LOGIN);
        }
        shownTab = index;
        // An index of -1 or an empty table slot shows nothing, but shownTab is updated anyway.
        if (index >= 0 && TAB_FRAGMENTS[index] != null) {
            getPresenter().showFragment(TAB_FRAGMENTS[index], null);
            // RadioGroup.check reports the same tab twice: the second call finds the fragment added
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getPresenter().handleIntent(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 弹出的选择框登记了返回键监听时, 返回键先关闭它
        if (keyCode == KeyEvent.KEYCODE_BACK && keyBackListener != null) {
            keyBackListener.onKeyBack();
            return true;
        }
        // When no back listener takes the key, the presenter may consume it; otherwise the default
        // handling runs.
        return getPresenter().handleKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTabChecked(int tabIndex) {
        // Checking a button fires onCheckedChanged, which shows the fragment, unless that tab is
        // already checked.
        tabGroup.check(TAB_IDS[tabIndex]);
    }

    /**
     * 切到交易tab的一页(HomeTradeFragment的TAB_TRADE、TAB_OPTION、TAB_OTC); 交易tab的页面由HomeTradeFragment.SetTab选择
     */
    public void showTradeTab(int tradePage) {
        // The tab is checked first so the trade fragment is in place before the lookup. The lookup
        // uses the class name as tag, and nothing happens if no fragment is found.
        setTabChecked(TAB_TRADE);
        Fragment tradeTab = getSupportFragmentManager().findFragmentByTag(HomeTradeFragment.class.getName());
        if (tradeTab instanceof HomeTradeFragment) {
            ((HomeTradeFragment) tradeTab).SetTab(tradePage);
        }
    }

    @Override
    public int getTabCheckedIndex() {
        // Returns -1 when no button is checked or the checked id is not in TAB_IDS.
        int checkedId = tabGroup.getCheckedRadioButtonId();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getBottomView() {
        return tabGroup;
    }

    /**
     * A single static slot: a new registration replaces the old one, and while a listener stays
     * registered it keeps taking the back key.
     */
    public static void registerBackKeyListener(KeyBackListener listener) {
        keyBackListener = listener;
    }

    public static void removeBackKeyListener() {
        keyBackListener = null;
    }

    public interface KeyBackListener {
        void onKeyBack();
    }
}
