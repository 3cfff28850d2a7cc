/*
 * Binds a new mobile number to the account. The region label holds the country code chosen through
 * a picker launched for a result. The new-mobile code button shows a progress dialog and runs
 * TaldaVioVerify, whose result is sent with the region and number to request the code. The email
 * code comes straight from the presenter, which also drives both code buttons' text and enabled
 * state. Edits in the three fields recompute whether the confirm button is enabled.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.BindMobilePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.safe.DeepSEListener;
import io.bhex.app.safe.TaldaVioVerify;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.MobileCodeListBean;

/**
 * 绑定手机: 新手机收到的验证码和已绑定邮箱收到的验证码, 两个都填写后才能提交
 */
public class BindMobileActivity extends BaseActivity<BindMobilePresenter, BindMobilePresenter.BindMobileUI> implements BindMobilePresenter.BindMobileUI, View.OnClickListener, TextWatcher {

    /**
     * Request code for the country-code picker, matched in onActivityResult.
     */
    private static final int MOBILE_CODE_REQUEST_CODE = 18;

    /**
     * Displays the code with a leading plus; getRegion strips it before any request is sent.
     */
    private TextView region;
    private InputView mobileInput;
    private InputView mobileCodeInput;
    private InputView emailCodeInput;
    private TaldaVioVerify taldaVioVerify;

    // 人机验证通过后才向新手机发验证码, 验证结果随请求发出
    private DeepSEListener seListener = new DeepSEListener() {
        @Override
        public void onShowDialog() {
            // Dismisses the progress dialog shown on the mobile-code tap once the verification UI
            // appears.
            dismissProgressDialog();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            dismissProgressDialog();
            ToastUtils.showShort(getString(R.string.string_net_exception) + errorCode);
        }

        @Override
        public void onResult(String result) {
            // Region and number are read when verification completes, so an edit made while it was
            // running is what gets used.
            getPresenter().requestMobileCode(getRegion(), mobileInput.getInputString(), result);
        }
    };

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
        taldaVioVerify = TaldaVioVerify.getInstance(this);
        region = viewFinder.textView(R.id.region);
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
        region.setOnClickListener(this);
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
            case R.id.region:
                // Opens the country-code list for a result; the choice arrives in onActivityResult
                // under MOBILE_CODE_REQUEST_CODE.
                IntentUtils.goMobileCodeList(this, MOBILE_CODE_REQUEST_CODE);
                break;
            case R.id.get_mobile_code:
                showProgressDialog("", "");
                taldaVioVerify.verify(seListener);
                break;
            case R.id.get_email_code:
                getPresenter().sendEmailCode();
                break;
            case R.id.btn_sure:
                // Argument order is mobile, mobile code, region, then email code; the region goes
                // in without the plus sign.
                getPresenter().requestBindMobile(mobileInput.getInputString(), mobileCodeInput.getInputString(), getRegion(), emailCodeInput.getInputString());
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
        // Runs on every edit in any of the three watched fields; the button's enabled state is
        // whatever the presenter's check returns.
        viewFinder.find(R.id.btn_sure).setEnabled(getPresenter().checkInputContentIsEmpty(mobileInput, emailCodeInput, mobileCodeInput));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private String getRegion() {
        // Strips every plus sign from the label, so "+44" becomes "44" for the presenter.
        return region.getText().toString().replace("+", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one with no data leaves the current region unchanged.
        if (requestCode == MOBILE_CODE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            MobileCodeListBean.MobileCodeBean bean = (MobileCodeListBean.MobileCodeBean) data.getSerializableExtra("mobileCode");
            // A missing bean or an empty national code is ignored, so the label never ends up as a
            // bare "+".
            if (bean != null && !TextUtils.isEmpty(bean.getNationalCode())) {
                // The plus is added for display only; getRegion removes it again.
                region.setText("+" + bean.getNationalCode());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the verifier obtained in initView.
        taldaVioVerify.destroy();
    }
}
