/*
 * Sets or changes the fund password from two password fields and a verification code. The confirm
 * button is enabled only while all three fields hold text, because the activity watches each field
 * and rechecks on every edit. Tapping the code button asks the presenter to send a code, passing
 * whether the stored user has an email. Confirming hands both password inputs and the code to the
 * presenter. The presenter reports the code button's text and enabled state back through setAuthTv
 * and setAuthTvStatus.
 */
package io.bhex.app.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.FinancePasswdPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * 设置或修改资金密码; extra isBindTradePwd: 已设置过(修改)
 */
public class FinancePasswdActivity extends BaseActivity<FinancePasswdPresenter, FinancePasswdPresenter.FinancePasswdUI> implements FinancePasswdPresenter.FinancePasswdUI, View.OnClickListener, TextWatcher {

    /**
     * Read from the intent in initView, and false when the extra is absent.
     */
    private boolean isBindTradePwd;
    private InputView passwdInput;
    private InputView passwd2Input;
    private InputView verifyCodeInput;

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_passwd_layout;
    }

    @Override
    protected FinancePasswdPresenter createPresenter() {
        return new FinancePasswdPresenter();
    }

    @Override
    protected FinancePasswdPresenter.FinancePasswdUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        isBindTradePwd = getIntent().getBooleanExtra("isBindTradePwd", false);
        passwdInput = (InputView) viewFinder.find(R.id.passwd);
        passwdInput.setInputHint(getString(R.string.string_hint_finance_passwd));
        passwdInput.setInputMode(InputView.MODE_PASSWORD);
        passwd2Input = (InputView) viewFinder.find(R.id.passwd2);
        passwd2Input.setInputHint(getString(R.string.string_hint_finance_passwd2));
        passwd2Input.setInputMode(InputView.MODE_PASSWORD);
        verifyCodeInput = (InputView) viewFinder.find(R.id.verify_code);
        verifyCodeInput.setInputHint(getString(R.string.string_hint_verify_code));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.get_verify_code).setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        passwdInput.addTextWatch(this);
        passwd2Input.addTextWatch(this);
        verifyCodeInput.addTextWatch(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code:
                UserInfoBean userInfo = UserInfo.getUserInfo();
                // The flag is true only when user info exists and its email is non-empty, so a
                // missing user or an empty email passes false.
                getPresenter().sendVerifyCode(userInfo != null && !TextUtils.isEmpty(userInfo.getEmail()));
                break;
            case R.id.btn_sure:
                // The first argument is the inverse of isBindTradePwd: it is true on first setup
                // and false when an existing password is being changed. The two password
                // InputViews are passed whole, while the code is passed as its string.
                getPresenter().setFinancePasswd(!isBindTradePwd, passwdInput, passwd2Input, verifyCodeInput.getInputString());
                break;
        }
    }

    @Override
    public void setAuthTv(String statusStr) {
        viewFinder.textView(R.id.get_verify_code).setText(statusStr);
    }

    @Override
    public void setAuthTvStatus(boolean hasEnabled) {
        viewFinder.find(R.id.get_verify_code).setEnabled(hasEnabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in any of the three fields, since the same watcher was added to each.
        // Clearing any one of them disables the button again.
        viewFinder.find(R.id.btn_sure).setEnabled(!TextUtils.isEmpty(passwdInput.getInputString())
                && !TextUtils.isEmpty(passwd2Input.getInputString()) && !TextUtils.isEmpty(verifyCodeInput.getInputString()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
