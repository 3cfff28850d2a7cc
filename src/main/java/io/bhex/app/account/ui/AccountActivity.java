/*
 * Shows the account screen: a name line with the signed-in user's email or mobile (or a log-in
 * prompt), and a list of rows that each open another screen. addEvent makes this activity the
 * click listener of every child of account_rows, and onClick dispatches on the view id. The name
 * is re-read in onResume, so it follows a log-in or log-out made on another screen. The identity
 * row first asks the server for the verification status before it chooses a screen.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CustomerServiceUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.web.presenter.NullPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.account.bean.enums.VERIFY_STATUS;

/**
 * 账户页(首页标题栏的账户按钮打开): 用户名(未登录时为登录), 下面每行打开一个页面.
 * 一行 = 布局account_rows中的一个视图 + onClick中的一个case; 需要登录的行写成
 * {@code if (UserInfo.isLogin(this, "")) IntentUtils.goXxx(this);}, 未登录时转到登录页.
 */
public class AccountActivity extends BaseActivity<NullPresenter, NullPresenter.NullUI> implements NullPresenter.NullUI, View.OnClickListener {

    private TextView nameView;

    @Override
    protected int getContentView() {
        return R.layout.activity_account_layout;
    }

    @Override
    protected NullPresenter createPresenter() {
        return new NullPresenter();
    }

    @Override
    protected NullPresenter.NullUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        nameView = viewFinder.textView(R.id.account_name);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.account_back).setOnClickListener(this);
        nameView.setOnClickListener(this);
        ViewGroup rows = viewFinder.find(R.id.account_rows);
        // Every child of account_rows gets the listener. A child with no matching case in onClick
        // is clickable but does nothing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UserInfo.getUserInfo is read only when logged in, so a stored user is never shown after
        // a log-out.
        UserInfoBean user = UserInfo.isLogin() ? UserInfo.getUserInfo() : null;
        if (user == null) {
            nameView.setText(R.string.string_account_login);
        } else {
            // The email is used when it is non-null and non-empty; otherwise the mobile is shown.
            // For example, a user signed up by phone with an empty email sees the mobile.
            nameView.setText(user.getEmail() != null && !user.getEmail().isEmpty() ? user.getEmail() : user.getMobile());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_back:
                finish();
                break;
            case R.id.account_name:
                // Tapping the name does nothing when already logged in.
                if (!UserInfo.isLogin()) IntentUtils.goLogin(this, "");
                break;
            // Settings, announcements and customer service open without a login check.
            case R.id.account_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.account_withdraw_addresses:
                if (UserInfo.isLogin(this, "")) IntentUtils.goCoinAddress(this);
                break;
            case R.id.account_security:
                if (UserInfo.isLogin(this, "")) IntentUtils.goSecurity(this);
                break;
            case R.id.account_announcements:
                IntentUtils.goAnnouncements(this);
                break;
            case R.id.account_customer_service:
                CustomerServiceUtils.goGuide(this);
                break;
            case R.id.account_invite:
                if (UserInfo.isLogin(this, "")) IntentUtils.goInvitation(this);
                break;
            case R.id.account_point_card:
                if (UserInfo.isLogin(this, "")) IntentUtils.goPointCard(this);
                break;
            case R.id.account_otc_ads:
                if (UserInfo.isLogin(this, "")) IntentUtils.goOtcAds(this);
                break;
            case R.id.account_otc_settings:
                if (UserInfo.isLogin(this, "")) IntentUtils.goOtcSettings(this);
                break;
            case R.id.account_identity:
                if (UserInfo.isLogin(this, "")) goIdentity();
                break;
        }
    }

    /**
     * 实名认证: 按服务端的认证状态, 未认证时填写身份信息, 否则看认证状态(被拒绝时带着原因)
     */
    private void goIdentity() {
        AccountInfoApi.RequestGetUserVerifyInfo(new SimpleResponseListener<UserVerifyInfo>() {
            @Override
            public void onSuccess(UserVerifyInfo info) {
                super.onSuccess(info);
                // Opens nothing when the response fails CodeUtils.isSuccess. Every status other
                // than VERIFY_NO goes to the status page, with the refused reason passed along as
                // returned.
                if (CodeUtils.isSuccess(info, true)) {
                    if (info.getVerifyStatus() == VERIFY_STATUS.VERIFY_NO.getmStatus()) {
                        IntentUtils.goIdentityAuth(AccountActivity.this);
                    } else {
                        IntentUtils.goAuthStatus(AccountActivity.this, info.getVerifyStatus(), info.getRefusedReason());
                    }
                }
            }
        });
    }
}
