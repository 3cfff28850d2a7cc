/*
 * Runs the login screen in either email or mobile-number mode. initView restores the last mode and
 * saved account from SPEx, and addEvent wires the tabs, the buttons and one shared text watcher.
 * The login click shows a progress dialog and starts the TaldaVioVerify check. A token arriving
 * through baseSEListener or under VERIFY_REQUEST_CODE is kept in currentToken and passed to
 * loginVerify, and a TWO_VERIFY_REQUEST_CODE result sends that same token to login together with
 * the second-step fields. DEFULAT_EMAIL is shared by every presenter call, and caller decides how
 * the screen closes on success or back.
 */
package io.bhex.app.account.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.LoginPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.safe.TaldaVioVerify;
import io.bhex.app.safe.DeepSEListener;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.CustomerServiceUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.view.InputView;
import io.bhex.app.view.ObservableScrollView;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.MobileCodeListBean;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * Login screen with email or mobile-number modes. The login button runs a TaldaVioVerify check
 * first, and only its result token is passed on to the presenter's loginVerify.
 */
public class LoginActivity extends BaseActivity<LoginPresenter, LoginPresenter.LoginUI> implements LoginPresenter.LoginUI, View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * onActivityResult expects a "token" extra under this request code and passes that token to
     * loginVerify.
     */
    private static final int VERIFY_REQUEST_CODE = 1;
    /**
     * getTwoVerifyRequestCode hands out this code, and onActivityResult reads a "twoVerify" extra
     * for it.
     */
    private static final int TWO_VERIFY_REQUEST_CODE = 2;
    /**
     * True means email mode and false means mobile mode. It starts from the SPEx key
     * "user_account_mode", and switchLoginWay flips it. It is also appended to the saved-account
     * key, so the key is "user_accounttrue" for email and "user_accountfalse" for mobile.
     */
    private boolean DEFULAT_EMAIL = true;
    private TopBar topBar;
    /**
     * Read from the "login_caller" extra. loginSuccess, onKeyUp and the back button compare it
     * with fixed strings to choose how the screen closes and whether a result is set.
     */
    private String caller = "";
    private ObservableScrollView scrollView;
    private TextView slideTitle;
    private InputView accountEdit;
    private InputView pwdEdt;
    private LinearLayout mobileCodeLinear;
    private TextView mobileCode;
    private TaldaVioVerify taldaVioVerify;
    /**
     * The most recent verification token. It is kept so the two-step result in onActivityResult
     * can send it again with login.
     */
    private String currentToken = "";

    /**
     * Callbacks from the TaldaVioVerify SDK. The progress dialog shown by the login click is
     * dismissed here, on onShowDialog or onError, so the SDK's own dialog is not covered.
     */
    private DeepSEListener baseSEListener = new DeepSEListener() {

        @Override
        public void onShowDialog() {
            DebugLog.i(TAG, "onShowDialog-->SDK show loading dialog！");
            getUI().dismissProgressDialog();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            DebugLog.i(TAG, "onError-->errorCode:" + errorCode + ", error: " + errorMessage);
            getUI().dismissProgressDialog();
            // The raw errorCode is appended directly after the localized network-exception text.
            ToastUtils.showShort(getString(R.string.string_net_exception) + errorCode);
        }

        @Override
        public void onCloseDialog(int closeType) {
            DebugLog.i(TAG, "onCloseDialog-->" + closeType);
        }

        @Override
        public void onDialogReady() {
            DebugLog.i(TAG, "onDialogReady-->SDK show captcha webview dialog! ");
        }

        @Override
        public void onResult(String extraData) {
            DebugLog.i(TAG, "onResult: " + extraData);
            // Stored before the presenter call so a later two-step verification result can reuse
            // the same token.
            currentToken = extraData;
            // The "+" is stripped from the shown country code, so "+86" is passed as "86". The
            // code is passed even in email mode, together with the DEFULAT_EMAIL flag.
            getPresenter().loginVerify(DEFULAT_EMAIL, mobileCode.getText().toString().replace("+", ""), accountEdit, pwdEdt, extraData);
        }
    };

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initView() {
        super.initView();
        // Held for the activity's whole life. addEvent calls ignoreDPView on it, the login click
        // calls verify, and onDestroy destroys it.
        taldaVioVerify = TaldaVioVerify.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            caller = intent.getStringExtra("login_caller");
        }
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        topBar.setRightTextAppearance(LoginActivity.this, R.style.Body_Blue_Bold);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the screen finishes. Each caller branch then calls
                // finish.
                KeyBoardUtil.closeKeybord(accountEdit.getEditText(), LoginActivity.this);
                if (caller.equals("")){
                    finish();
                }else if(caller.equals("login_caller_trade") || caller.equals("login_caller_tab_account")){
                    finish();
                }else{
                    finish();
                }
            }
        });
        // Only trade launches choose the close icon by dark mode, and every other caller gets
        // icon_close.
        if (caller.equals("login_caller_trade")) {
            topBar.setLeftImg(CommonUtil.isBlackMode() ? R.mipmap.icon_close_night : R.mipmap.icon_close);
        } else {
            topBar.setLeftImg(R.mipmap.icon_close);
        }

        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller string is forwarded to the register flow.
                IntentUtils.goRegister(LoginActivity.this, caller);
            }
        });
        mobileCodeLinear = (LinearLayout) viewFinder.find(R.id.mobile_code_linear);
        mobileCode = viewFinder.textView(R.id.mobile_code);
        accountEdit = (InputView) viewFinder.find(R.id.account_input);
        pwdEdt = (InputView) viewFinder.find(R.id.login_pwd_input);
        accountEdit.setInputHint(getString(R.string.string_email));
        pwdEdt.setInputHint(getString(R.string.input_pwd));
        pwdEdt.setInputMode(2);

        // 默认为邮箱登录
        DEFULAT_EMAIL = SPEx.get("user_account_mode", DEFULAT_EMAIL);
        // setTab only restyles the tab labels and indicators. The field hint, the code row and the
        // padding are set in the branch below.
        setTab(DEFULAT_EMAIL);
        // 如果是手机号
        if (!DEFULAT_EMAIL) {
            DEFULAT_EMAIL = false;
            accountEdit.setInputHint(getString(R.string.string_mobile_number));
            mobileCodeLinear.setVisibility(View.VISIBLE);
            // The 68dp left padding is used while the mobile-code row is visible. Email mode uses
            // 8dp instead.
            accountEdit.setPaddingLeft(PixelUtils.dp2px(68));
        } else {
            DEFULAT_EMAIL = true;
            accountEdit.setInputHint(getString(R.string.string_email));
            mobileCodeLinear.setVisibility(View.GONE);
            accountEdit.setPaddingLeft(PixelUtils.dp2px(8));
        }

        // Restores the account saved under the current mode's key, or an empty string if nothing
        // was saved. For example, mobile mode reads "user_accountfalse".
        accountEdit.setInputString(SPEx.get("user_account" + DEFULAT_EMAIL, ""));
        slideTitle = viewFinder.textView(R.id.slideTilte);
        scrollView = (ObservableScrollView) viewFinder.find(R.id.scrollView);
    }

    /**
     * Clears both inputs and their errors, then sets DEFULAT_EMAIL and the field layout for the
     * chosen mode. Last, it refills the account from that mode's saved key. The tab clicks call it
     * right after setTab, and useMobile is always the inverse of the new email flag.
     */
    private void switchLoginWay(boolean useMobile) {
        getPresenter().switchSignupWay(useMobile);
        accountEdit.setInputString("");
        pwdEdt.setInputString("");
        accountEdit.setError("");
        pwdEdt.setError("");
        // 如果点了手机号登录
        if (useMobile) {
            DEFULAT_EMAIL = false;
            accountEdit.setInputHint(getString(R.string.string_mobile_number));
            mobileCodeLinear.setVisibility(View.VISIBLE);
            accountEdit.setPaddingLeft(PixelUtils.dp2px(68));
        } else {
            // 默认为邮箱登录
            DEFULAT_EMAIL = true;
            accountEdit.setInputHint(getString(R.string.string_email));
            mobileCodeLinear.setVisibility(View.GONE);
            accountEdit.setPaddingLeft(PixelUtils.dp2px(8));
        }
        // !useMobile equals the new DEFULAT_EMAIL, so tapping the mobile tab reads
        // "user_accountfalse".
        accountEdit.setInputString(SPEx.get("user_account" + (!useMobile), ""));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.mobile_code_linear).setOnClickListener(this);
        viewFinder.find(R.id.btn_login).setOnClickListener(this);
        // The login button is excluded from TaldaVioVerify's view tracking under this activity's
        // TAG.
        taldaVioVerify.ignoreDPView(viewFinder.find(R.id.btn_login), TAG);
        viewFinder.find(R.id.btn_forget_pwd).setOnClickListener(this);
        // Both fields share one watcher, so an edit in either one re-evaluates whether login is
        // enabled.
        accountEdit.addTextWatch(mTextWatcher);
        pwdEdt.addTextWatch(mTextWatcher);
        viewFinder.find(R.id.tab_a_rela).setOnClickListener(this);
        viewFinder.find(R.id.tab_b_rela).setOnClickListener(this);
    }

    /**
     * 平移
     *
     * @param view
     * @param toX  X轴平移距离
     * @param toY  Y轴平移距离
     */
    private void pingYiAmin(View view, float toX, float toY) {
        // The animation's start deltas are the view's current X and Y, and its end deltas are
        // those values plus toX and toY. It runs for 50 ms.
        float fromX = view.getX();
        float fromY = view.getY();
        TranslateAnimation translate = new TranslateAnimation(fromX, fromX + toX, fromY, fromY + toY);
        translate.setDuration(50);
        translate.setFillAfter(true);  //动画结束后，控件停留在结束位置上
        view.startAnimation(translate);
    }

    @Override
    public void loginSuccess() {
        // The customer-service identity is set before any navigation happens.
        CustomerServiceUtils.setZendeskIdentify(this);
        // With an empty caller, ActivityCache.finishActivity runs and the main screen opens before
        // this one finishes. Web and main callers get RESULT_OK for their launching activity, and
        // the remaining callers just finish.
        if (caller.equals("")) {
            ActivityCache.getInstance().finishActivity();
            IntentUtils.goMain(LoginActivity.this);
            finish();
        } else if (caller.equals("login_caller_trade") || caller.equals("login_caller_tab_account")) {
            finish();
        } else if (caller.equals("login_caller_web")) {
            setResult(RESULT_OK);
            finish();
        } else if (caller.equals("login_caller_main")) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void loginFailed(String error) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back, the keyboard is closed and empty, trade and tab-account callers finish. Back
        // always returns false without calling super.onKeyUp, so other callers stay on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyBoardUtil.closeKeybord(accountEdit.getEditText(), LoginActivity.this);
            if (caller.equals("")) {
                finish();
            } else if (caller.equals("login_caller_trade") || caller.equals("login_caller_tab_account")) {
                finish();
            }
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected LoginPresenter.LoginUI getUI() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_code_linear:
                // onActivityResult checks for this request code 17 when a country code is picked.
                IntentUtils.goMobileCodeList(LoginActivity.this, 17);
                break;
            case R.id.btn_login:
                // Checked before the progress dialog opens, so going offline leaves no dialog on
                // screen.
                if (!NetWorkStatus.isConnected(this)) {
                    ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.hint_network_not_connect));
                    return;
                }
                getUI().showProgressDialog("","");
                // The dialog stays up until baseSEListener's onShowDialog or onError dismisses it.
                // The login request itself starts only from onResult.
                taldaVioVerify.verify(baseSEListener);
                break;
            case R.id.btn_forget_pwd:
                // The current mode is passed on, so the forgot-password flow opens in email or
                // mobile mode.
                IntentUtils.goForgetPwd(this, DEFULAT_EMAIL);
                break;
            case R.id.tab_a_rela:
                // Tab a is email and tab b is mobile. setTab gets the email flag, while
                // switchLoginWay gets its inverse.
                setTab(true);
                switchLoginWay(false);
                break;
            case R.id.tab_b_rela:
                setTab(false);
                switchLoginWay(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The TaldaVioVerify instance is released after the base class finishes its own teardown.
        taldaVioVerify.destroy();
    }

    /**
     * Shows the indicator under the chosen tab and turns its label blue, and the other label turns
     * dark. No input state or mode flag is touched here.
     */
    private void setTab(boolean ifEmail) {
        if (ifEmail) {
            viewFinder.find(R.id.tab_a_indicator).setVisibility(View.VISIBLE);
            viewFinder.find(R.id.tab_b_indicator).setVisibility(View.GONE);
            viewFinder.textView(R.id.tab_a_name).setTextColor(getResources().getColor(R.color.blue));
            viewFinder.textView(R.id.tab_b_name).setTextColor(CommonUtil.isBlackMode() ? getResources().getColor(R.color.dark) : getResources().getColor(R.color.dark));
        } else {
            viewFinder.find(R.id.tab_a_indicator).setVisibility(View.GONE);
            viewFinder.find(R.id.tab_b_indicator).setVisibility(View.VISIBLE);
            viewFinder.textView(R.id.tab_a_name).setTextColor(CommonUtil.isBlackMode() ? getResources().getColor(R.color.dark) : getResources().getColor(R.color.dark));
            viewFinder.textView(R.id.tab_b_name).setTextColor(getResources().getColor(R.color.blue));
        }
    }

    // 密码登录
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The presenter's legality check runs on every edit in either field, using the current
            // mode and the country code without its "+". The button is enabled only while the
            // check returns true.
            if (getPresenter().checkInputContentLegality(DEFULAT_EMAIL, mobileCode.getText().toString().replace("+", ""), accountEdit, pwdEdt)) {
                viewFinder.find(R.id.btn_login).setEnabled(true);
            } else {
                viewFinder.find(R.id.btn_login).setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0); //隐藏键盘
    }

    @Override
    public void setAccount(String content) {
        accountEdit.setInputString(content);
    }

    @Override
    public String getMobileCode() {
        // Returns the shown code with its "+" prefix, unlike the values this class passes to the
        // presenter.
        return viewFinder.textView(R.id.mobile_code).getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the country-code pick. The chosen bean's national code is shown with a "+"
        // prefix, so "86" becomes "+86". A null bean or an empty code leaves the previous code in
        // place.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            MobileCodeListBean.MobileCodeBean mobileCodeBean = (MobileCodeListBean.MobileCodeBean) data.getSerializableExtra("mobileCode");
            if (mobileCodeBean != null) {
                String s = mobileCodeBean.getNationalCode();
                if (!TextUtils.isEmpty(s))
                    mobileCode.setText("+" + s);
            }
        } else if (requestCode == VERIFY_REQUEST_CODE && resultCode == RESULT_OK) {
            // A token from a separate verification screen follows the same path as onResult. It is
            // stored first and then passed to loginVerify.
            if (data != null) {
                currentToken = data.getStringExtra("token");
                getPresenter().loginVerify(DEFULAT_EMAIL, mobileCode.getText().toString().replace("+", ""), accountEdit, pwdEdt, currentToken);
            }
        } else if (requestCode == TWO_VERIFY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {

                TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");

                // This is the second step. The stored currentToken is sent again with the request
                // id, auth type, order id and verify code from the returned TwoVerifyBean.
                getPresenter().login(DEFULAT_EMAIL,
                        mobileCode.getText().toString().replace("+", ""),
                        accountEdit,
                        pwdEdt,
                        currentToken,
                        twoVerifyBean.getRequest_id(),
                        twoVerifyBean.getAuth_type(),
                        twoVerifyBean.getOrder_id(),
                        twoVerifyBean.getVerify_code()
                );
            }
        }
    }

    @Override
    public int getTwoVerifyRequestCode() {
        return TWO_VERIFY_REQUEST_CODE;
    }
}
