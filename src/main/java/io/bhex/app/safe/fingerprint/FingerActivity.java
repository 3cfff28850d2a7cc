/*
 * Shows a fingerprint unlock screen for the stored user and starts a scan on every resume, once
 * permission, hardware, a secure lock screen and enrolled fingerprints are all confirmed. A
 * matching scan only unlocks locally; the saved login token is then checked over the network. A
 * valid token marks fingerprint auth as done, returns a result chosen by the "login_caller" extra,
 * finishes and refreshes push, trade and favorites data. Lockout, an invalid token or choosing
 * password login usually clears user info and opens login, while the security-settings caller
 * mostly just gets a toast. A counted progress dialog covers the network request.
 */
package io.bhex.app.safe.fingerprint;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Wave;

import io.bhex.app.R;
import io.bhex.app.data_manager.PushManager;
import io.bhex.app.safe.bean.FingerSwitcher;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.data_manager.NetWorkApiManager;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.data_manager.TradeDataManager;

public class FingerActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "finger_log";
    /**
     * Read from the "login_caller" extra in onCreate and compared with fixed strings. It decides
     * whether the password-login button shows, how lockout and errors are handled, and what result
     * is returned. The launching intent must supply it, because equals is called on it straight
     * away.
     */
    private String caller = "";
    private TextView usernameTx;
    private TextView tipTx;
    /**
     * Request code for the system credential prompt; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    KeyguardManager mKeyManager;
    FingerprintManagerCompat manager;
    private ImageView fingerIcon;
    private TextView btn_finger;
    /**
     * Counts showProgressDialog calls that have not yet been matched by a dismiss. The dialog
     * closes only when this count drops to zero or below.
     */
    private int dialogRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_layout);
        manager = FingerprintManagerCompat.from(this);
        Intent intent = getIntent();
        if (null != intent) {
            caller = intent.getStringExtra("login_caller");
            // Only the security-settings caller hides the password-login way out, since that flow
            // confirms a setting rather than logging in.
            if (caller.equals("finger_caller_security")) {
                findViewById(R.id.btn_passwd_login).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_passwd_login).setVisibility(View.VISIBLE);
            }
        }
        usernameTx = findViewById(R.id.username);
        tipTx = findViewById(R.id.fingerprint_description);
        fingerIcon = findViewById(R.id.fingerprint_icon);
        // Used by isFinger to require a secure lock screen and by showAuthenticationScreen to
        // build the credential prompt.
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        findViewById(R.id.btn_passwd_login).setOnClickListener(this);
        btn_finger = findViewById(R.id.btn_finger);
        btn_finger.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register type 1 shows the mobile number; any other type shows the email.
        UserInfoBean userInfoBean = UserInfo.getUserInfo();
        if (userInfoBean != null) {
            if (userInfoBean.getRegisterType() == 1) {
                usernameTx.setText(userInfoBean.getMobile());
            } else {
                usernameTx.setText(userInfoBean.getEmail());
            }
        }

        // Runs on every resume, so coming back to the screen restarts listening after onPause has
        // canceled the previous scan.
        startAuthFingerPrint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the current scan so the sensor is released while the screen is hidden. If no scan
        // has started yet, the field's initial signal is canceled instead.
        mCancellationSignal.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_passwd_login) {
            // Clears the gesture password, the fingerprint switch and flag and the user info before
            // going to login, so the next login starts with no saved unlock method.
            SPEx.set("gesturepwdkey", "");
            SPEx.removeFingerOpen();
            SPEx.setFingerAuth(false);
            UserInfo.clearUserInfo();
            IntentUtils.goLogin(FingerActivity.this, "");
            finish();
        }
    }


    /**
     * 开始指纹解锁流程
     */
    private void startAuthFingerPrint() {
        // When any check fails, isFinger has already shown a toast with the reason, so no scan
        // starts and nothing more is shown.
        if (isFinger()) {
            Log(TAG, getString(R.string.fingerprint_identify_hint));
            startListening(null);
        }
    }

    /**
     * Runs four checks in a fixed order and stops at the first failure with a toast: permission,
     * hardware, a secure keyguard (on JELLY_BEAN and later), then enrolled fingerprints. It
     * returns true only when all four pass.
     */
    public boolean isFinger() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.string_no_fingerprint_permission), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        Log(TAG, "有指纹权限");
        if (!manager.isHardwareDetected()) {
            Toast.makeText(this, getString(R.string.fingerprint_no_hardware), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        Log(TAG, "有指纹模块");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !mKeyManager.isKeyguardSecure()) {
            // 系统锁屏禁用，提示解锁
            Toast.makeText(this, getString(R.string.fingerprint_no_lock_screen_pwd), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        Log(TAG, "已开启锁屏密码");
        // 检测是否录入指纹
        if (!manager.hasEnrolledFingerprints()) {
            // 请先录入指纹
            Toast.makeText(this, getString(R.string.fingerprint_create_finger_first_hint), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        Log(TAG, "已录入指纹");
        return true;
    }


    /**
     * 开始识别交互
     */
    CancellationSignal mCancellationSignal = new CancellationSignal();

    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // Permission is checked again because authenticate needs USE_FINGERPRINT and this method
        // is public.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.string_no_fingerprint_permission), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Passes no crypto object and flags 0; each call gets a fresh cancellation signal.
        mCancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, 0, mCancellationSignal, mSelfCancelled, null);
    }

    /**
     * 系统解锁初始化
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showAuthenticationScreen() {
        // Opens the system lock-screen credential prompt. When the keyguard returns no intent (for
        // example, with no secure lock screen), nothing starts and no result comes back.
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", getString(R.string.string_fingerprint_identify));
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.fingerprint_success), Toast.LENGTH_SHORT)
                        .show();
                // A confirmed device credential clears these flags and finishes at once. Unlike
                // the fingerprint path, no token check runs.
                AppData.isFirstLaunch = false;
                AppData.isHome = false;
                finish();
            } else {
                // The user canceled or didn’t complete the lock screen
                // operation. Go to error/cancellation flow.
                showError(getString(R.string.fingerprint_failed));
            }
        }
    }

    /**
     * 系统识别监听
     */
    FingerprintManagerCompat.AuthenticationCallback mSelfCancelled = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            DebugLog.e(errMsgId + "  指纹======   " + errString.toString());
            // Only lockout, meaning too many failed attempts, is acted on. Every other error code
            // is just logged and the screen stays as it is.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                showError(getString(R.string.string_fingerprint_errors_retry));

                // Callers other than security are signed out. The finger switch is removed only if
                // it was on, user info is cleared and login opens. The security caller gets a
                // toast and the screen finishes without setting a result.
                if (!caller.equals("finger_caller_security")) {
                    if(SPEx.isFingerOpen()) {
                        SPEx.removeFingerOpen();
                        SPEx.setFingerAuth(false);
                    }
                    UserInfo.clearUserInfo();
                    IntentUtils.goLogin(FingerActivity.this, "");
                    finish();
                } else {
                    ToastUtils.showLong(FingerActivity.this, getString(R.string.string_finger_set_failed));
                    finish();
                }

            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Hint text from the sensor is shown like an error, so it also clears itself after
            // ERROR_TIMEOUT_MILLIS.
            showError(helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            showAuthenticationSucceeded(result);
        }

        @Override
        public void onAuthenticationFailed() {
            // A fingerprint that does not match only shows an error. The scan itself keeps
            // running, so the user can try again without restarting.
            showError(getString(R.string.fingerprint_failed));
        }
    };

    /**
     * How long error or hint text stays before mResetErrorTextRunnable restores the neutral state:
     * 1.6 seconds.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    public void showAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // With no connection this returns before any UI change or token check, so fingerprint auth
        // is not recorded.
        if (!NetWorkStatus.isConnected(this)) {
            ToastUtils.showLong(this, getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        // Drops any pending reset from an earlier error; otherwise it would wipe the success text
        // up to 1.6 seconds later.
        tipTx.removeCallbacks(mResetErrorTextRunnable);
        fingerIcon.setImageResource(R.drawable.ic_fingerprint_success);
        tipTx.setTextColor(tipTx.getResources().getColor(R.color.green));
        tipTx.setText(tipTx.getResources().getString(R.string.fingerprint_success) + "," + getResources().getString(R.string.fingerprint_login));
        // The server's answer on the stored token decides the outcome. onBefore and onFinish pair
        // one show with one dismiss of the counted progress dialog.
        LoginApi.autoCheckToken(this, 0, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse result) {
                super.onSuccess(result);
                // Two checks must both pass, CodeUtils.isSuccess and then result.isSuccess;
                // failing either one signs the user out the same way.
                if (CodeUtils.isSuccess(result, true)) {
                    if (result.isSuccess()) {
                        LoginApi.GetUserInfo();
                        SPEx.setFingerAuth(true);
                        AppData.isHome = false;
                        // Results by caller: "" and the trade or account-tab callers finish with
                        // no result; the web and main callers get RESULT_OK with no data; the
                        // security caller gets RESULT_OK with a FingerSwitcher whose authSuccess
                        // is true under "fingerauth". Any other value sets nothing, so the caller
                        // sees Android's default RESULT_CANCELED.
                        if (caller.equals("")
                                || caller.equals("login_caller_trade")
                                || caller.equals("login_caller_tab_account")
                        ) {
                            // 这些调用方不需要返回结果
                        } else if (caller.equals("login_caller_web") || caller.equals("login_caller_main")) {
                            setResult(RESULT_OK);
                        } else if (caller.equals("finger_caller_security")) {
                            Intent intent = new Intent();
                            FingerSwitcher fingerSwitcher = new FingerSwitcher();
                            fingerSwitcher.setAuthSuccess(true);
                            intent.putExtra("fingerauth", fingerSwitcher);
                            setResult(RESULT_OK, intent);
                        }
                        // finish only schedules the teardown, so the refresh calls below still run
                        // in this callback.
                        finish();
                        PushManager.SendPushToken(FingerActivity.this);
                        // Trade data and the trade network instance are released before
                        // getTradeInstance is called again. Favorites are then requested.
                        TradeDataManager.GetInstance().release();
                        NetWorkApiManager.releaseTradeInstance();
                        NetWorkApiManager.getTradeInstance();
                        SymbolDataManager.GetInstance().getFavorites();
                    } else {
                        // Unlike the lockout path, only the auth flag is cleared here; the
                        // finger-open switch itself stays set.
                        if (SPEx.isFingerOpen()) {
                            SPEx.setFingerAuth(false);
                        }
                        UserInfo.clearUserInfo();
                        IntentUtils.goLogin(FingerActivity.this, "");
                        finish();
                    }
                } else {
                    if (SPEx.isFingerOpen()) {
                        SPEx.setFingerAuth(false);
                    }
                    UserInfo.clearUserInfo();
                    IntentUtils.goLogin(FingerActivity.this, "");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // For the security caller, a network error only shows a toast. The screen stays
                // open and no result is set.
                if (caller.equals("finger_caller_security")) {
                    ToastUtils.showLong(FingerActivity.this, getString(R.string.string_finger_set_failed));
                } else {
                    if (SPEx.isFingerOpen()) {
                        SPEx.setFingerAuth(false);
                    }
                    UserInfo.clearUserInfo();
                    IntentUtils.goLogin(FingerActivity.this, "");
                    finish();
                }
            }
        });
    }

    /**
     * Each call cancels the pending reset before posting a new one, so the timer restarts. For
     * example, errors at 0 ms and 1000 ms reset at 2600 ms, not at 1600 ms.
     */
    private void showError(CharSequence error) {
        fingerIcon.setImageResource(R.drawable.ic_fingerprint_error);
        tipTx.setText(error);
        tipTx.setTextColor(tipTx.getResources().getColor(R.color.red));
        tipTx.removeCallbacks(mResetErrorTextRunnable);
        tipTx.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Restores the neutral icon and button hint and clears the tip. The text color is left as it
     * is, because showError and the success path set it each time.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            tipTx.setText("");
            btn_finger.setText(getResources().getString(R.string.fingerprint_hint));
            fingerIcon.setImageResource(R.mipmap.icon_finger);
        }
    };

    private void Log(String title, String msg) {
        DebugLog.d(title, msg);
    }


    private Dialog dialog;

    /**
     * Does nothing once the activity is finishing or destroyed. Otherwise the count goes up even
     * when the dialog is already showing, so every call needs its own dismiss. For example, two
     * shows and one dismiss leave it open with dialogRef at 1.
     */
    public void showProgressDialog(String title, String message) {
        if (!isAlive()) {
            return;
        }
        dialogRef++;
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // The dialog and its wave spinner are built once and reused. Title and message are applied
        // only when non-empty, which here they never are.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialogLoading);
            dialog.setContentView(R.layout.loading_waiting_layout);
            ProgressBar progressBar = dialog.findViewById(R.id.bar_loading);
            Wave badCircle = new Wave();
            badCircle.setColor(getResources().getColor(R.color.dark80));
            progressBar.setIndeterminateDrawable(badCircle);

        }
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView tv = dialog.findViewById(R.id.loading_hint_text);
            tv.setText(message);
        }
        dialog.show();
    }

    public void dismissProgressDialog() {
        // When the activity is no longer alive, both the count and the dialog are left as they
        // are.
        if (isAlive() && dialog != null) {
            dialogRef--;
            if (dialogRef <= 0) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Set to false in onDestroy. Together with isFinishing, it stops dialog handling once the
     * screen is going away.
     */
    private boolean isAlive = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i(this.getClass().getSimpleName() + "------enter------");
        isAlive = false;
    }

    public boolean isAlive() {
        // Also false right after finish(). So on the success path, the onFinish that follows
        // finish() leaves the count and the dialog as they are.
        return isAlive && !isFinishing();
    }
}
