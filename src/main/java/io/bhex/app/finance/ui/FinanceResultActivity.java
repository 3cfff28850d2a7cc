/*
 * Shows the outcome of a purchase or redemption. The title first comes from the isPurchase extra,
 * and the optional rate extra fills the seven-day line. When FinanceResultPresenter delivers the
 * record through showRecord, the title is set again from the record's type, and the amount,
 * product and time are filled in.
 */
package io.bhex.app.finance.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.FinanceResultPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.finance.bean.RecordBeanResponse;

/**
 * 申购或赎回的结果(extras "isPurchase", "rate", "recordId"): 打开时关闭申购、赎回和详情页,
 * 显示记录的类型、数量、产品、时间, 有七日年化时一并显示
 */
public class FinanceResultActivity extends BaseActivity<FinanceResultPresenter, FinanceResultPresenter.FinanceResultUI>
        implements FinanceResultPresenter.FinanceResultUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate, so it happens once per opening rather than on every resume.
        ActivityCache.getInstance().finishActivity();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_result_layout;
    }

    @Override
    protected FinanceResultPresenter createPresenter() {
        return new FinanceResultPresenter();
    }

    @Override
    protected FinanceResultPresenter.FinanceResultUI getUI() {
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
        // A missing isPurchase extra defaults to true, so the purchase title shows until
        // showRecord sets it from the record.
        topBar.setTitle(getString(getIntent().getBooleanExtra("isPurchase", true)
                ? R.string.string_finance_purchase_result : R.string.string_finance_redeem_result));
        String rate = getIntent().getStringExtra("rate");
        if (!TextUtils.isEmpty(rate)) {
            // rate is taken as a fraction: it is multiplied by 100 as a string, passed to
            // roundFormatDown with 2 digits and given a "%"; "0.0567" becomes 5.67 before
            // formatting.
            viewFinder.textView(R.id.finance_result_rate).setText(getString(R.string.string_finance_result_rate,
                    NumberUtils.roundFormatDown(Double.valueOf(NumberUtils.mul(rate, "100")), 2) + "%"));
        }
        viewFinder.find(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showRecord(RecordBeanResponse record) {
        // Type 0 reads as buy and 1 as sell; every other value falls back to the get string.
        String type = getString(record.type == 0 ? R.string.string_asset_coinplus_buy
                : record.type == 1 ? R.string.string_asset_coinplus_sell : R.string.string_asset_coinplus_get);
        // The title follows the record's own type (the orders page opens every record as a purchase).
        if (record.type == 0 || record.type == 1) {
            ((TopBar) viewFinder.find(R.id.topBar)).setTitle(getString(record.type == 0
                    ? R.string.string_finance_purchase_result : R.string.string_finance_redeem_result));
        }
        // Amount and token are joined with spaces exactly as the record holds them, without
        // reformatting.
        viewFinder.textView(R.id.finance_result_amount).setText(type + " " + record.amount + " " + record.token);
        viewFinder.textView(R.id.finance_result_product).setText(record.productName);
        viewFinder.textView(R.id.finance_result_time).setText(DateUtils.getSimpleTimeFormatS(record.createdAt, "HH:mm:ss yyyy/MM/dd"));
    }
}
