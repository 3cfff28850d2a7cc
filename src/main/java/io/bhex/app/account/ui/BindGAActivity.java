/*
 * Binds an authenticator app by sending its current code together with a verification code. That
 * code goes to the bound email when cached user info has one, and otherwise to the mobile. The
 * presenter drives the code button's text and enabled state, and the confirm button follows the
 * presenter's check of both fields.
 */
package io.bhex.app.account.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.BindGAPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * 绑定谷歌认证: 认证器显示的验证码, 和发到已绑定邮箱(没有邮箱时发到手机)的验证码
 */
public class BindGAActivity extends BaseActivity<BindGAPresenter, BindGAPresenter.BindGAUI> implements BindGAPresenter.BindGAUI, View.OnClickListener, TextWatcher {

    private InputView gaCodeInput;
    private InputView verifyCodeInput;

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_ga_layout;
    }

    @Override
    protected BindGAPresenter createPresenter() {
        return new BindGAPresenter();
    }

    @Override
    protected BindGAPresenter.BindGAUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        gaCodeInput = (InputView) viewFinder.find(R.id.ga_code);
        gaCodeInput.setInputHint(getString(R.string.string_hint_ga_code));
        gaCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInput = (InputView) viewFinder.find(R.id.verify_code);
        verifyCodeInput.setInputHint(getString(R.string.string_hint_verify_code));
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.get_verify_code).setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        gaCodeInput.addTextWatch(this);
        verifyCodeInput.addTextWatch(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code:
                UserInfoBean userInfo = UserInfo.getUserInfo();
                // The flag is true only when cached user info exists and has a non-empty email;
                // null user info or a blank email gives false, which selects the other channel.
                getPresenter().requestVerifyCodeOfBindGA(userInfo != null && !TextUtils.isEmpty(userInfo.getEmail()), "");
                break;
            case R.id.btn_sure:
                // Passes the raw authenticator and verification codes in that order; any checking
                // is left to the presenter.
                getPresenter().requestBindGA(gaCodeInput.getInputString(), verifyCodeInput.getInputString());
                break;
        }
    }

    @Override
    public void setAuthTv(String statusStr) {
        // Called by the presenter to update the code button's label, such as a countdown after a
        // code is sent.
        viewFinder.textView(R.id.get_verify_code).setText(statusStr);
    }

    @Override
    public void setAuthTvStatus(boolean hasEnabled) {
        // Lets the presenter disable the code button while a request or countdown is running, and
        // enable it again afterwards.
        viewFinder.find(R.id.get_verify_code).setEnabled(hasEnabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit in either field, setting the confirm button's enabled state from the
        // presenter's check.
        viewFinder.find(R.id.btn_sure).setEnabled(getPresenter().checkInputContentIsEmpty(gaCodeInput, verifyCodeInput));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
