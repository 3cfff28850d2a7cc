/*
 * Lets the user redeem a finance product. On every resume it asks FinanceRedemptionPresenter for
 * the asset of the productId extra, and the presenter answers through showAsset, which keeps the
 * product and the held total and fills the name and held text. The submit button checks the typed
 * amount against that total before calling redeem. The page stays in ActivityCache's finance list
 * from onCreate until onDestroy, which is the list FinanceResultActivity's finishActivity call
 * acts on.
 */
package io.bhex.app.finance.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.FinanceRedemptionPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceBean;

import java.math.BigDecimal;

/**
 * 理财赎回(extra "productId"): 产品名、持有数量和赎回数量; 数量须大于0且不超过持有数量
 */
public class FinanceRedemptionActivity extends BaseActivity<FinanceRedemptionPresenter, FinanceRedemptionPresenter.FinanceRedemptionUI>
        implements FinanceRedemptionPresenter.FinanceRedemptionUI, View.OnClickListener {

    private EditText amountEdit;
    /**
     * Product from the last showAsset; stays null until the first answer arrives, and submit does
     * nothing while it is null.
     */
    private FinanceBean financeBean;
    /**
     * Held total as the server sent it. It is empty until showAsset runs, and the All button
     * copies it into the input unchanged.
     */
    private String held = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCache.getInstance().addFinanceActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().removeFinanceActivity(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_trade_layout;
    }

    @Override
    protected FinanceRedemptionPresenter createPresenter() {
        return new FinanceRedemptionPresenter();
    }

    @Override
    protected FinanceRedemptionPresenter.FinanceRedemptionUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_asset_coinplus_sell));
        viewFinder.textView(R.id.btn_submit).setText(R.string.string_asset_coinplus_sell);
        viewFinder.find(R.id.finance_limit).setVisibility(View.GONE);
        amountEdit = viewFinder.find(R.id.finance_amount);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_all).setOnClickListener(this);
        viewFinder.find(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so coming back to the page refreshes the held amount.
        getPresenter().getAsset(getIntent().getStringExtra("productId"));
    }

    @Override
    public void showAsset(FinanceAssetDetailResponse response) {
        financeBean = response.getProduct();
        held = response.getBalance().getTotal();
        viewFinder.textView(R.id.finance_product_name).setText(financeBean.getProductName());
        viewFinder.textView(R.id.finance_available).setText(getString(R.string.string_finance_held, held, financeBean.getToken()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_all) {
            amountEdit.setText(held);
        } else if (v.getId() == R.id.btn_submit && financeBean != null) {
            String amount = amountEdit.getText().toString().trim();
            BigDecimal value;
            try {
                // Text that is not a number, such as "1.2.3", becomes zero, so it takes the
                // enter-an-amount branch below instead of throwing.
                value = new BigDecimal(amount);
            } catch (NumberFormatException e) {
                value = BigDecimal.ZERO;
            }
            if (TextUtils.isEmpty(amount) || value.signum() <= 0) {
                ToastUtils.showShort(this, getString(R.string.string_finance_input_amount));
            } else if (value.compareTo(new BigDecimal(held)) > 0) {
                ToastUtils.showShort(this, getString(R.string.string_finance_over_held));
            } else {
                // toPlainString keeps exponent notation out of the request: a typed "1E+2" is sent
                // as "100".
                getPresenter().redeem(financeBean, value.toPlainString());
            }
        }
    }
}
