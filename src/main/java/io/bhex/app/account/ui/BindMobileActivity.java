package io.bhex.app.account.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.BindMobilePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;

/**
 * 绑定手机: 新手机收到的验证码和已绑定邮箱收到的验证码, 两个都填写后才能提交
 */
public class BindMobileActivity extends BaseActivity<BindMobilePresenter, BindMobilePresenter.BindMobileUI> implements BindMobilePresenter.BindMobileUI, View.OnClickListener, TextWatcher {

    private InputView regionInput;
    private InputView mobileInput;
    private InputView mobileCodeInput;
    private InputView emailCodeInput;

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_mobile_layout;
    }

    @Override
    protected BindMobilePresenter createPresenter() {
        return new BindMobilePresenter();
    }

    @Override
    protected BindMobilePresenter.BindMobileUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        regionInput = (InputView) viewFinder.find(R.id.region);
        regionInput.setInputHint(getString(R.string.string_hint_national_code));
        regionInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        regionInput.setInputString("86");
        mobileInput = (InputView) viewFinder.find(R.id.mobile);
        mobileInput.setInputHint(getString(R.string.string_hint_mobile));
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        emailCodeInput = (InputView) viewFinder.find(R.id.email_code);
        emailCodeInput.setInputHint(getString(R.string.string_hint_email_code));
        emailCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileCodeInput = (InputView) viewFinder.find(R.id.mobile_code);
        mobileCodeInput.setInputHint(getString(R.string.string_hint_mobile_code));
        mobileCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.get_email_code).setOnClickListener(this);
        viewFinder.find(R.id.get_mobile_code).setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        mobileInput.addTextWatch(this);
        mobileCodeInput.addTextWatch(this);
        emailCodeInput.addTextWatch(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_mobile_code:
                getPresenter().requestMobileCode(regionInput.getInputString(), mobileInput.getInputString(), "");
                break;
            case R.id.get_email_code:
                getPresenter().sendEmailCode();
                break;
            case R.id.btn_sure:
                getPresenter().requestBindMobile(mobileInput.getInputString(), mobileCodeInput.getInputString(), regionInput.getInputString(), emailCodeInput.getInputString());
                break;
        }
    }

    @Override
    public void setAuthTv(boolean isEmail, String statusStr) {
        viewFinder.textView(isEmail ? R.id.get_email_code : R.id.get_mobile_code).setText(statusStr);
    }

    @Override
    public void setAuthTvStatus(boolean isEmail, boolean hasEnabled) {
        viewFinder.find(isEmail ? R.id.get_email_code : R.id.get_mobile_code).setEnabled(hasEnabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        viewFinder.find(R.id.btn_sure).setEnabled(getPresenter().checkInputContentIsEmpty(mobileInput, emailCodeInput, mobileCodeInput));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
