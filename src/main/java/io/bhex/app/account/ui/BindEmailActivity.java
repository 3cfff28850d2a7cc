/*
 * Binds a new email address to the account. The new-email code button first shows a progress
 * dialog and runs TaldaVioVerify. Its listener dismisses the dialog when the verification UI
 * appears or fails, and on a result hands that result, with the typed email, to the presenter. The
 * mobile code is requested directly from the presenter, which drives both code buttons' text and
 * enabled state through setAuthTv and setAuthTvStatus. An edit in any of the three fields
 * recomputes whether the confirm button is enabled.
 */
package io.bhex.app.account.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.BindEmailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.safe.DeepSEListener;
import io.bhex.app.safe.TaldaVioVerify;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.ToastUtils;

/**
 * 绑定邮箱: 新邮箱收到的验证码和已绑定手机收到的验证码, 两个都填写后才能提交
 */
public class BindEmailActivity extends BaseActivity<BindEmailPresenter, BindEmailPresenter.BindEmailUI> implements BindEmailPresenter.BindEmailUI, View.OnClickListener, TextWatcher {

    private InputView emailInput;
    private InputView emailCodeInput;
    private InputView mobileCodeInput;
    private TaldaVioVerify taldaVioVerify;

    // 人机验证通过后才向新邮箱发验证码, 验证结果随请求发出
    private DeepSEListener seListener = new DeepSEListener() {
        @Override
        public void onShowDialog() {
            // Drops the progress dialog as soon as the verification UI shows, so the dialog does
            // not cover it.
            dismissProgressDialog();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            dismissProgressDialog();
            // The error code from the verifier is appended to the generic network-error text so
            // the failing case can be told apart.
            ToastUtils.showShort(getString(R.string.string_net_exception) + errorCode);
        }

        @Override
        public void onResult(String result) {
            // The email is read when verification completes, not when the button was tapped, so an
            // edit made in between is what gets sent.
            getPresenter().requestEmailVerifyCodeOfBindEmail(emailInput.getInputString(), result);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_email_layout;
    }

    @Override
    protected BindEmailPresenter createPresenter() {
        return new BindEmailPresenter();
    }

    @Override
    protected BindEmailPresenter.BindEmailUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        // Obtained here and released in onDestroy; seListener is passed to it on each email-code
        // tap.
        taldaVioVerify = TaldaVioVerify.getInstance(this);
        emailInput = (InputView) viewFinder.find(R.id.email);
        emailInput.setInputHint(getString(R.string.string_hint_email));
        // Text input with the email variation, so the keyboard offers an email layout.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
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
        emailInput.addTextWatch(this);
        emailCodeInput.addTextWatch(this);
        mobileCodeInput.addTextWatch(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_email_code:
                // This dialog is dismissed by the listener's onShowDialog or onError callbacks
                // rather than here.
                showProgressDialog("", "");
                taldaVioVerify.verify(seListener);
                break;
            case R.id.get_mobile_code:
                getPresenter().sendMobileCode();
                break;
            case R.id.btn_sure:
                // The raw strings of all three fields are passed on, and the presenter handles any
                // checking.
                getPresenter().requestBindEmail(emailInput.getInputString(), emailCodeInput.getInputString(), mobileCodeInput.getInputString());
                break;
        }
    }

    @Override
    public void setAuthTv(boolean isEmail, String statusStr) {
        // isEmail picks which of the two code buttons receives the presenter's status text, such
        // as a countdown.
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
        // Runs on every change in any of the three watched fields; the confirm button's enabled
        // state is whatever the presenter's check returns for them.
        viewFinder.find(R.id.btn_sure).setEnabled(getPresenter().checkInputContentIsEmpty(emailInput, emailCodeInput, mobileCodeInput));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the verifier obtained in initView.
        taldaVioVerify.destroy();
    }
}
