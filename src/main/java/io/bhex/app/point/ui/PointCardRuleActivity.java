/*
 * Shows the point-card rule text that the presenter supplies, rendering it as HTML in the content
 * TextView.
 */
package io.bhex.app.point.ui;

import android.text.Html;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.point.presenter.PointCardRulePresenter;

public class PointCardRuleActivity extends BaseActivity<PointCardRulePresenter,PointCardRulePresenter.PointCardRuleUI> implements PointCardRulePresenter.PointCardRuleUI {
    @Override
    protected PointCardRulePresenter createPresenter() {
        return new PointCardRulePresenter();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void showContent(String s) {
        // A null or empty string leaves the TextView with whatever text it already has; otherwise
        // Html.fromHtml turns the markup into styled text before display.
        if (!TextUtils.isEmpty(s)){
            viewFinder.textView(R.id.content).setText(Html.fromHtml(s));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pointcard_rule_layoout;
    }

    @Override
    protected PointCardRulePresenter.PointCardRuleUI getUI() {
        return this;
    }
}
