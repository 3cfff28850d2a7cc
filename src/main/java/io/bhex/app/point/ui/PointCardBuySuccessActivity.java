/*
 * Shows the result of a completed point-card purchase, read from the BuyPointResponse passed in
 * the "pointResult" intent extra. It fills a points tip and, when the first bonus entry has a
 * positive quantity, a gift tip. "Buy" closes this screen. "Look up" opens the point-card screen
 * first, then closes.
 */
package io.bhex.app.point.ui;

import android.content.Intent;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.point.presenter.PointCardBuySuccessPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.point.bean.BuyPointResponse;

import java.util.List;

public class PointCardBuySuccessActivity extends BaseActivity<PointCardBuySuccessPresenter, PointCardBuySuccessPresenter.PointCardBuySuccessUI>
        implements PointCardBuySuccessPresenter.PointCardBuySuccessUI, View.OnClickListener {

    @Override
    protected PointCardBuySuccessPresenter createPresenter() {
        return new PointCardBuySuccessPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pointcard_buy_success_layout;
    }

    @Override
    protected PointCardBuySuccessPresenter.PointCardBuySuccessUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        if (null != intent) {
            // The extra key must match the one the sender used. If the object is missing, both
            // tips keep their layout text.
            BuyPointResponse buyPointResponse = (BuyPointResponse) intent.getSerializableExtra("pointResult");
            if (null != buyPointResponse) {
                viewFinder.textView(R.id.tips_a).setText(getString(R.string.string_format_tips_point_buy_success, "" + buyPointResponse.getPointQuantity()));

                List<BuyPointResponse.BonusTokenListBean> bonuses = buyPointResponse.getBonusTokenList();
                if (null != bonuses && bonuses.size() > 0) {
                    // Only the first bonus entry is shown, and only when its quantity is above
                    // zero.
                    BuyPointResponse.BonusTokenListBean bonus = bonuses.get(0);
                    if (null != bonus) {
                        if (bonus.getQuantity() > 0) {
                            viewFinder.textView(R.id.tips_b).setText(getString(R.string.string_format_tips_gift_buy_success, "" + bonus.getQuantity(), bonus.getTokenId()));
                        }
                    }

                }

            }
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_buy).setOnClickListener(this);
        viewFinder.find(R.id.btn_lookup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Closes this screen without opening anything new.
                finish();
                break;
            case R.id.btn_lookup:
                // Opens the point-card screen first, then closes this one.
                IntentUtils.goPointCard(this);
                finish();
                break;
            default:
                break;
        }
    }
}
