/*
 * Read-only screen that shows which contact type is bound and its value, both taken from the
 * launching Intent's extras.
 */
package io.bhex.app.account.ui;

import io.bhex.app.R;
import io.bhex.app.account.presenter.BindInfoPresenter;
import io.bhex.app.base.BaseActivity;

/**
 * 已绑定的邮箱或手机; extras: type ("email" 或 "mobile"), value
 */
public class BindInfoActivity extends BaseActivity<BindInfoPresenter, BindInfoPresenter.BindInfoUI> implements BindInfoPresenter.BindInfoUI {

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_info_layout;
    }

    @Override
    protected BindInfoPresenter createPresenter() {
        return new BindInfoPresenter();
    }

    @Override
    protected BindInfoPresenter.BindInfoUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        // Any type other than exactly "email", including a missing extra, shows the mobile label.
        boolean isEmail = "email".equals(getIntent().getStringExtra("type"));
        viewFinder.textView(R.id.bind_info_type).setText(isEmail ? R.string.string_security_email : R.string.string_security_mobile);
        // The value is displayed exactly as it was passed, with no formatting.
        viewFinder.textView(R.id.bind_info_value).setText(getIntent().getStringExtra("value"));
    }
}
