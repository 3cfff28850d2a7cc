/*
 * Shows one product passed as the "detail" extra: its name in the title, two tabs that switch a
 * text between trading rules and help, the remaining amount, the rate and a purchase button.
 * initView fills the rules text from the intent's bean. Each onResume asks the presenter for fresh
 * detail, and showFinanceDetail then replaces the bean and rebuilds the rules, remaining amount
 * and rate. The activity registers itself in ActivityCache's finance list on create and removes
 * itself on destroy.
 */
package io.bhex.app.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.FinanceDetailPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.bean.FinanceBean;

public class FinanceDetailActivity extends BaseActivity<FinanceDetailPresenter, FinanceDetailPresenter.FinanceDetailUI>
        implements FinanceDetailPresenter.FinanceDetailUI, View.OnClickListener {

    private TopBar topBar;

    private TabLayout tabLayout;

    // 剩余额度
    private TextView surplusAmountTx;

    // 预期收益率
    private TextView returnRateTx;

    private TextView tipsContentTx;

    private FinanceBean financeBean;

    private String securityTipsContent;


    @Override
    protected FinanceDetailPresenter createPresenter() {
        return new FinanceDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeFinanceActivity in onDestroy, so the cache holds this screen only
        // while it exists.
        ActivityCache.getInstance().addFinanceActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().removeFinanceActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves financeBean null, so the title, the formatted rules, the
            // refresh in onResume and the purchase click are all skipped.
            financeBean = (FinanceBean) intent.getSerializableExtra("detail");
            if (financeBean != null) {
                topBar.setTitle(financeBean.getProductName());
            }
        }

        tabLayout = viewFinder.find(R.id.tabLayout);

        TabLayout.Tab ruleTab = tabLayout.newTab();
        ruleTab.setText(getResources().getString(R.string.string_finance_trade_rules));
        TabLayout.Tab qaTab = tabLayout.newTab();
        qaTab.setText(getResources().getString(R.string.string_finance_qa));
        tabLayout.addTab(ruleTab);
        tabLayout.addTab(qaTab);
        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
        // The rules tab is position 0, which the listener in addEvent maps to securityTipsContent;
        // the help tab is position 1.
        ruleTab.select();

        returnRateTx = viewFinder.textView(R.id.returnRate);
        surplusAmountTx = viewFinder.textView(R.id.surplusAmount);

        tipsContentTx = viewFinder.textView(R.id.finance_trade_tips_content);
        // This unformatted string stays the rules text when no bean was passed.
        securityTipsContent = getString(R.string.string_finance_security_rules);

        if (financeBean != null) {
            NumberUtils.calNumerCount(this, financeBean.getTradeScale());
            // The six arguments are the user limit, token, minimum amount, token, trade scale and
            // token. Here the values are shown as received; showFinanceDetail later rounds the two
            // amounts.
            securityTipsContent = String.format(getString(R.string.string_finance_security_rules), financeBean.getUserLimit(),
                    financeBean.getToken(), financeBean.getTradeMinAmount(), financeBean.getToken(), financeBean.getTradeScale(),financeBean.getToken());
            tipsContentTx.setText(securityTipsContent);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0){
                    // Reads the field at the time of selection, so reselecting the rules tab shows
                    // the latest text built by showFinanceDetail.
                    FinanceDetailActivity.this.tipsContentTx.setText(FinanceDetailActivity.this.securityTipsContent);
                }else{
                    FinanceDetailActivity.this.tipsContentTx.setText(getString(R.string.string_finance_help));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewFinder.find(R.id.btn_purchase).setOnClickListener(this);
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.blue);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_finance_detail_layout;
    }

    @Override
    protected FinanceDetailPresenter.FinanceDetailUI getUI() {
        return this;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (financeBean != null) {
            // Runs on every resume, including a return from the purchase screen, so the remaining
            // amount and rate are refreshed each time.
            getPresenter().getFinanceDetail(financeBean.getId());
        }
    }

    @Override
    public void showFinanceDetail(FinanceBean financeBean) {
        // A null result is ignored, and the previous bean and texts stay on screen.
        if (financeBean != null) {
            this.financeBean = financeBean;
            // tradeCount is computed from the trade scale and is used as the number of decimals
            // for every amount rounded below.
            int tradeCount = NumberUtils.calNumerCount(this, this.financeBean.getTradeScale());
            // Only the stored text is rebuilt here; tipsContentTx picks it up the next time tab 0
            // is selected.
            securityTipsContent = String.format(getString(R.string.string_finance_security_rules),
                    NumberUtils.roundFormatDown(this.financeBean.getUserLimit(), tradeCount),
                    this.financeBean.getToken(),
                    NumberUtils.roundFormatDown(this.financeBean.getTradeMinAmount(), tradeCount),
                    this.financeBean.getToken(),
                    this.financeBean.getTradeScale(),this.financeBean.getToken());
            // The label, a space, the rounded daily remaining amount and the token are joined with
            // no space between the amount and the token.
            surplusAmountTx.setText(getString(R.string.string_finance_surplus_amount) + " " +
                    NumberUtils.roundFormatDown(this.financeBean.getDailyLastLimit(), tradeCount) +
                    this.financeBean.getToken());
            // The rate is multiplied by 100 and formatted to 2 decimals, so "0.05234" becomes
            // 5.234 and then "5.23%".
            returnRateTx.setText(NumberUtils.roundFormatDown(Double.valueOf(NumberUtils.mul(this.financeBean.getSevenYearRate(), "100")), 2) + "%");
        }
    }

    @Override
    public void onClick(View view) {
        // The conditions are checked in order: the login check runs before the bean check, and
        // only the product id is passed on.
        if(view.getId() == R.id.btn_purchase && UserInfo.isLogin(this, "login_caller_trade") && financeBean!=null){
            IntentUtils.goFinancePurchase(this, financeBean.getId());
        }
    }
}
