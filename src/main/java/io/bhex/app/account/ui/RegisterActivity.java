/*
 * Collects an account, two passwords and a verification code and hands them to RegisterPresenter.
 * The email or mobile tab sets isEmail, which decides the hint, the error text and how the
 * presenter treats the account. The country code comes back from the mobile code list screen
 * through onActivityResult. The get-code button starts taldaVioVerify with seListener, and the
 * token it returns is passed to the presenter to send the code. The presenter then updates the
 * button through setAuthTv and setAuthTvStatus.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.RegisterPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.safe.DeepSEListener;
import io.bhex.app.safe.TaldaVioVerify;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.MobileCodeListBean;

/**
 * Sign-up (IntentUtils.goRegister) by email or mobile. "Get code" runs the captcha check first.
 * Signed up, the user is logged in: the screen returns RESULT_OK, and without a caller the main
 * screen opens.
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter, RegisterPresenter.RegisterUI> implements RegisterPresenter.RegisterUI, View.OnClickListener {

    /**
     * Request code for the mobile code list; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int MOBILE_CODE_REQUEST_CODE = 18;

    /**
     * Never null after initView, so registerSuccess can call equals on it safely.
     */
    private String caller = "";
    private boolean isEmail = true;
    private InputView accountInput;
    private InputView pwdInput;
    private InputView pwd2Input;
    private InputView codeInput;
    private TextView mobileCode;
    private TextView authTv;
    private TaldaVioVerify taldaVioVerify;

    /**
     * Callbacks of the verification started by the get-code button; the progress dialog shown
     * before verify is closed once the verification shows its own dialog or fails.
     */
    private DeepSEListener seListener = new DeepSEListener() {
        @Override
        public void onShowDialog() {
            dismissProgressDialog();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            dismissProgressDialog();
            // The toast appends the raw error code to the network-error text.
            ToastUtils.showShort(getString(R.string.string_net_exception) + errorCode);
        }

        @Override
        public void onResult(String result) {
            // The verification result goes in as the last argument, together with the current tab
            // and country code, so the code is sent to the account typed at this moment.
            getPresenter().sendVerifyCode(isEmail, getMobileCode(), accountInput, result);
        }
    };

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_register_layout;
    }

    @Override
    protected RegisterPresenter.RegisterUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        caller = getIntent().getStringExtra(IntentUtils.LOGIN_CALLER);
        if (caller == null) {
            caller = "";
        }
        taldaVioVerify = TaldaVioVerify.getInstance(this);
        accountInput = viewFinder.find(R.id.account_input);
        pwdInput = viewFinder.find(R.id.pwd_input);
        pwdInput.setInputHint(getString(R.string.input_pwd));
        pwdInput.setInputMode(2);
        pwd2Input = viewFinder.find(R.id.pwd2_input);
        pwd2Input.setInputHint(getString(R.string.input_pwd_again));
        pwd2Input.setInputMode(2);
        codeInput = viewFinder.find(R.id.verify_code_input);
        codeInput.setInputHint(getString(R.string.input_verify));
        mobileCode = viewFinder.textView(R.id.mobile_code);
        authTv = viewFinder.textView(R.id.get_verify_code);
        // Starts on the email tab; setEmail also clears the account field and sets its hint.
        setEmail(true);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.tab_a_rela).setOnClickListener(this);
        viewFinder.find(R.id.tab_b_rela).setOnClickListener(this);
        viewFinder.find(R.id.mobile_code_linear).setOnClickListener(this);
        authTv.setOnClickListener(this);
        viewFinder.find(R.id.btn_register).setOnClickListener(this);
    }

    /**
     * Switching tabs always clears the account input, so text typed under one tab is not carried
     * over to the other.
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
        // The label holds the code with a leading plus, e.g. "+86", and the plus is stripped so
        // "86" is passed on.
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
                // An empty account stops here, before the progress dialog appears, so no
                // verification runs without a target.
                if (TextUtils.isEmpty(accountInput.getInputString())) {
                    accountInput.setError(getString(isEmail ? R.string.input_email : R.string.input_phone_number));
                    return;
                }
                showProgressDialog("", "");
                taldaVioVerify.verify(seListener);
                break;
            case R.id.btn_register:
                // Field checks are left to the presenter, which receives the input views
                // themselves rather than their strings.
                getPresenter().register(isEmail, getMobileCode(), accountInput, pwdInput, pwd2Input, codeInput);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data updates the label; a cancelled pick or a bean
        // with an empty national code keeps the previous code.
        if (requestCode == MOBILE_CODE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            MobileCodeListBean.MobileCodeBean bean = (MobileCodeListBean.MobileCodeBean) data.getSerializableExtra("mobileCode");
            if (bean != null && !TextUtils.isEmpty(bean.getNationalCode())) {
                mobileCode.setText("+" + bean.getNationalCode());
            }
        }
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
    public void registerSuccess() {
        // setResult comes before finish so the result reaches a caller that started this screen
        // for a result.
        setResult(RESULT_OK);
        if (caller.equals("")) {
            IntentUtils.goMain(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases taldaVioVerify, which initView obtained through getInstance(this).
        taldaVioVerify.destroy();
    }
}
