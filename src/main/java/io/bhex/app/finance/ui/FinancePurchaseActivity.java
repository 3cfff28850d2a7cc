/*
 * Purchase page that opens only for logged-in users, fetches the product's balance and limits on
 * every resume, and fills the labels when they arrive. The All button copies the last known
 * balance into the amount field, and the submit button passes the raw text to the presenter, which
 * does all validation. The page is kept in ActivityCache from onCreate to onDestroy.
 */
package io.bhex.app.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.FinancePurchasePresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;

/**
 * 理财申购(extra "productId"): 产品名、可用余额、还能申购的数量和申购数量
 */
public class FinancePurchaseActivity extends BaseActivity<FinancePurchasePresenter, FinancePurchasePresenter.FinancePurchaseUI>
        implements FinancePurchasePresenter.FinancePurchaseUI, View.OnClickListener {

    private EditText amountEdit;
    /**
     * Balance from the last showAsset; empty until the first reply, so All pressed before then
     * clears the field.
     */
    private String available = "";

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
    protected FinancePurchasePresenter createPresenter() {
        return new FinancePurchasePresenter();
    }

    @Override
    protected FinancePurchasePresenter.FinancePurchaseUI getUI() {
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
        topBar.setTitle(getString(R.string.string_asset_coinplus_buy));
        viewFinder.textView(R.id.btn_submit).setText(R.string.string_asset_coinplus_buy);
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
        // Reloading on each resume keeps balance and limits current after returning from other
        // pages.
        getPresenter().getAsset(getIntent().getStringExtra("productId"));
    }

    @Override
    public void showAsset(FinanceAssetDetailResponse response) {
        String token = response.getProduct().getToken();
        // Stored so the All button can copy it without another request.
        available = response.getWallet().getAvailable();
        viewFinder.textView(R.id.finance_product_name).setText(response.getProduct().getProductName());
        viewFinder.textView(R.id.finance_available).setText(getString(R.string.string_finance_available, available, token));
        // The limit shown is computed by the same method the presenter uses to check the amount.
        viewFinder.textView(R.id.finance_limit).setText(getString(R.string.string_finance_limit_left, FinancePurchasePresenter.limitLeft(response), token));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_all) {
            amountEdit.setText(available);
        } else if (v.getId() == R.id.btn_submit) {
            // Text is passed untrimmed; the presenter trims and parses it.
            getPresenter().purchase(amountEdit.getText().toString());
        }
    }
}
