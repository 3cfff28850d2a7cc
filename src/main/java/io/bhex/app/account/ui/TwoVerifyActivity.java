/*
 * Chooses one way to verify from the intent extras and shows a code field. For email or SMS it
 * also shows a send button, handled by TwoVerifyPresenter. On confirm it checks the code and, for
 * a sent code, that the presenter holds an order id from sending. It then returns the code and
 * order id together with the request id and auth type.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.TwoVerifyPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * The second step (IntentUtils.goTwoVerify): the code of the authenticator app where the account
 * has one bound, else a code sent by email or SMS. The result is a TwoVerifyBean, extra
 * "twoVerify".
 */
public class TwoVerifyActivity extends BaseActivity<TwoVerifyPresenter, TwoVerifyPresenter.TwoVerifyUI> implements TwoVerifyPresenter.TwoVerifyUI, View.OnClickListener {

    /**
     * Auth type values written into TwoVerifyBean.auth_type and compared throughout this screen.
     */
    public static final String AUTH_TYPE_MOBILE = "1";
    public static final String AUTH_TYPE_EMAIL = "2";
    public static final String AUTH_TYPE_GA = "3";

    private String requestId = "";
    private String type = "";
    private String authType;
    private InputView codeInput;
    private TextView authTv;

    @Override
    protected TwoVerifyPresenter createPresenter() {
        return new TwoVerifyPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_two_verify_layout;
    }

    @Override
    protected TwoVerifyPresenter.TwoVerifyUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        requestId = intent.getStringExtra("requestId");
        type = intent.getStringExtra("type");
        // isVerifyEmail defaults to true, so without that extra an account with email bound is
        // verified by email.
        boolean isVerifyEmail = intent.getBooleanExtra("isVerifyEmail", true);
        boolean isBindEmail = intent.getBooleanExtra("isBindEmail", false);
        boolean isBindMobile = intent.getBooleanExtra("isBindMobile", false);
        // A bound authenticator wins over every other extra.
        if (intent.getBooleanExtra("bindGA", false)) {
            authType = AUTH_TYPE_GA;
        } else if ((isVerifyEmail && isBindEmail) || !isBindMobile) {
            authType = AUTH_TYPE_EMAIL;
        } else {
            authType = AUTH_TYPE_MOBILE;
        }
        codeInput = viewFinder.find(R.id.verify_code_input);
        codeInput.setInputHint(getString(R.string.input_verify));
        authTv = viewFinder.textView(R.id.get_verify_code);
        // The authenticator code needs no sending, so the send button is hidden for that type.
        authTv.setVisibility(AUTH_TYPE_GA.equals(authType) ? View.GONE : View.VISIBLE);
        viewFinder.textView(R.id.verify_way).setText(AUTH_TYPE_GA.equals(authType) ? R.string.string_two_verify_ga
                : AUTH_TYPE_EMAIL.equals(authType) ? R.string.string_two_verify_email : R.string.string_two_verify_mobile);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        authTv.setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_verify_code) {
            // The last argument asks the presenter to send by email; false means SMS, since the
            // button is hidden for the authenticator type.
            getPresenter().sendVerifyCode(requestId, type, AUTH_TYPE_EMAIL.equals(authType));
        } else if (v.getId() == R.id.btn_sure) {
            String code = codeInput.getInputString();
            if (TextUtils.isEmpty(code)) {
                codeInput.setError(getString(R.string.input_verify));
                return;
            }
            // A sent code needs the order id the presenter got when sending; without it, e.g. when
            // send was never pressed, the code is rejected here.
            if (!AUTH_TYPE_GA.equals(authType) && TextUtils.isEmpty(getPresenter().getOrderId())) {
                codeInput.setError(getString(R.string.string_verify_code_invalid));
                return;
            }
            TwoVerifyBean bean = new TwoVerifyBean();
            bean.setRequest_id(requestId);
            bean.setAuth_type(authType);
            // The authenticator path returns an empty order id.
            bean.setOrder_id(AUTH_TYPE_GA.equals(authType) ? "" : getPresenter().getOrderId());
            bean.setVerify_code(code);
            setResult(RESULT_OK, new Intent().putExtra("twoVerify", bean));
            finish();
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
}
