/*
 * Recovers a forgotten password by email or by mobile number, chosen with two tabs. Requesting a
 * code first checks the account field, then runs taldaVioVerify with seListener. Its result is
 * passed, with the mode, country code and account, to the presenter's first verify request. The
 * presenter drives the code button's text and state. After findPasswdCheck succeeds, checkSuccess
 * forwards the account data to ResetPasswdActivity and closes this screen. The country code is
 * picked in a separate list screen and comes back through onActivityResult.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ForgetPasswdPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.safe.DeepSEListener;
import io.bhex.app.safe.TaldaVioVerify;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.MobileCodeListBean;

/**
 * Forgot password (IntentUtils.goForgetPwd): the email or mobile number gets a code (after the
 * captcha check); the checked code leads to ResetPasswdActivity.
 */
public class ForgetPasswdActivity extends BaseActivity<ForgetPasswdPresenter, ForgetPasswdPresenter.ForgetPasswdUI> implements ForgetPasswdPresenter.ForgetPasswdUI, View.OnClickListener {

    /**
     * Pairs the country-code list launch with its result in onActivityResult; any other request
     * code is ignored there.
     */
    private static final int MOBILE_CODE_REQUEST_CODE = 19;

    /**
     * Defaults to email; initView overwrites it from the intent's isEmail extra, which also
     * defaults to true.
     */
    private boolean isEmail = true;
    private InputView accountInput;
    private InputView codeInput;
    private TextView mobileCode;
    private TextView authTv;
    private TaldaVioVerify taldaVioVerify;

    /**
     * Callbacks for the taldaVioVerify step. Both the dialog path and the error path close the
     * progress dialog that was opened before verify was called.
     */
    private DeepSEListener seListener = new DeepSEListener() {
        @Override
        public void onShowDialog() {
            dismissProgressDialog();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            dismissProgressDialog();
            // The error code is appended directly after the network-error text, so the user can
            // tell failures apart.
            ToastUtils.showShort(getString(R.string.string_net_exception) + errorCode);
        }

        @Override
        public void onResult(String result) {
            // The mode and country code are read when this callback fires, not when the button was
            // tapped. The account InputView itself is passed on with the result.
            getPresenter().verifyFirstRequest(isEmail, getMobileCode(), accountInput, result);
        }
    };

    @Override
    protected ForgetPasswdPresenter createPresenter() {
        return new ForgetPasswdPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_passwd_layout;
    }

    @Override
    protected ForgetPasswdPresenter.ForgetPasswdUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        taldaVioVerify = TaldaVioVerify.getInstance(this);
        accountInput = viewFinder.find(R.id.account_input);
        codeInput = viewFinder.find(R.id.verify_code_input);
        codeInput.setInputHint(getString(R.string.input_verify));
        mobileCode = viewFinder.textView(R.id.mobile_code);
        authTv = viewFinder.textView(R.id.get_verify_code);
        setEmail(getIntent().getBooleanExtra("isEmail", true));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.tab_a_rela).setOnClickListener(this);
        viewFinder.find(R.id.tab_b_rela).setOnClickListener(this);
        viewFinder.find(R.id.mobile_code_linear).setOnClickListener(this);
        authTv.setOnClickListener(this);
        viewFinder.find(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Switching tabs toggles the two indicators and the country-code row. It also clears the
     * account text, so text typed for one mode is not sent in the other.
     */
    private void setEmail(boolean email) {
        isEmail = email;
        viewFinder.find(R.id.tab_a_indicator).setVisibility(email ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.tab_b_indicator).setVisibility(email ? View.GONE : View.VISIBLE);
        viewFinder.find(R.id.mobile_code_linear).setVisibility(email ? View.GONE : View.VISIBLE);
        accountInput.setInputString("");
        accountInput.setInputHint(getString(email ? R.string.string_email : R.string.string_mobile_number));
    }

    private String getMobileCode() {
        // Drops the plus sign shown in the label, so "+86" becomes "86".
        return mobileCode.getText().toString().replace("+", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_a_rela:
                setEmail(true);
                break;
            case R.id.tab_b_rela:
                setEmail(false);
                break;
            case R.id.mobile_code_linear:
                IntentUtils.goMobileCodeList(this, MOBILE_CODE_REQUEST_CODE);
                break;
            case R.id.get_verify_code:
                // An empty account stops here with an error on the field, before the progress
                // dialog or the verify step starts.
                if (TextUtils.isEmpty(accountInput.getInputString())) {
                    accountInput.setError(getString(isEmail ? R.string.input_email : R.string.input_phone_number));
                    return;
                }
                showProgressDialog("", "");
                taldaVioVerify.verify(seListener);
                break;
            case R.id.btn_next:
                getPresenter().findPasswdCheck(isEmail, getMobileCode(), accountInput, codeInput);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MOBILE_CODE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            MobileCodeListBean.MobileCodeBean bean = (MobileCodeListBean.MobileCodeBean) data.getSerializableExtra("mobileCode");
            // A missing bean or an empty national code leaves the previous label unchanged.
            if (bean != null && !TextUtils.isEmpty(bean.getNationalCode())) {
                mobileCode.setText("+" + bean.getNationalCode());
            }
        }
    }

    @Override
    public boolean isChinaMobile() {
        // True only in mobile mode with country code 86. In email mode it is false whatever the
        // label shows.
        return !isEmail && "86".equals(getMobileCode());
    }

    @Override
    public void setAuthTvStatus(boolean enable) {
        authTv.setEnabled(enable);
    }

    @Override
    public void setAuthTv(String value) {
        authTv.setText(value);
    }

    @Override
    public void checkSuccess(boolean isEmail, String account, String countryCode, String requestId) {
        Intent intent = new Intent(this, ResetPasswdActivity.class);
        intent.putExtra("isEmail", isEmail);
        intent.putExtra("account", account);
        intent.putExtra("nationalCode", countryCode);
        intent.putExtra("orderId", requestId);
        startActivity(intent);
        // Finishing removes this screen, so going back from the reset screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // taldaVioVerify was obtained with this activity in initView and is released together with
        // it.
        taldaVioVerify.destroy();
    }
}
