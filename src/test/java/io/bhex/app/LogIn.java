/*
 * Drives the app's two-step log-in against the running server. logIn fills a LoginVerifyRequest,
 * sends it through LoginApi.RequestLoginVerify and waits for the BindBean answer, checks that it
 * succeeded without asking for a second factor, then asks LoginApi.GetUserInfo to load the profile
 * and waits until UserInfo reports that account as logged in. The public methods only choose
 * between the email and mobile fields; all return the loaded UserInfoBean.
 */
package io.bhex.app;

import java.util.ArrayList;
import java.util.List;

import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.BindBean;
import io.bhex.sdk.account.bean.LoginVerifyRequest;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.stub.server.Accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Logs an account of the stand-in server in through the app's own LoginApi, as the log-in screen
 * does after the captcha (its answer stands for the captcha page), and waits until UserInfo holds
 * it. For tests that need a logged-in user; the server must be started.
 */
public class LogIn {

    /** The seeded email account (Accounts.SEED_EMAIL, Accounts.SEED_PASSWORD). */
    public static UserInfoBean seeded() throws Exception {
        return as(Accounts.SEED_EMAIL, Accounts.SEED_PASSWORD);
    }

    /** An email account without a second step (the seeded one, or one signed up). */
    public static UserInfoBean as(final String email, String password) throws Exception {
        LoginVerifyRequest request = new LoginVerifyRequest();
        request.bEmail = true;
        request.account = email;
        return logIn(request, password);
    }

    /** A mobile account without a second step (e.g. Accounts.SEED_NATIONAL_CODE, SEED_MOBILE). */
    public static UserInfoBean asMobile(String nationalCode, String mobile, String password) throws Exception {
        LoginVerifyRequest request = new LoginVerifyRequest();
        request.bEmail = false;
        request.mobileCode = nationalCode;
        request.account = mobile;
        return logIn(request, password);
    }

    private static UserInfoBean logIn(final LoginVerifyRequest request, String password) throws Exception {
        request.pwd = password;
        request.captcha_id = "captcha-id";
        request.captcha_response = "captcha-passed";
        // Carries the answer out of the callback; Wait.until polls it while running the main
        // looper.
        final List<BindBean> first = new ArrayList<>();
        LoginApi.RequestLoginVerify(request, new SimpleResponseListener<BindBean>() {
            @Override
            public void onSuccess(BindBean response) {
                first.add(response);
            }
        });
        // Only onSuccess adds to the list, so an answer delivered through any other callback
        // leaves it empty and the wait fails after 30 seconds.
        Wait.until(() -> !first.isEmpty());
        // Reaching onSuccess is not taken as success on its own: the answer's code is checked, and
        // its msg shows in the failure.
        assertTrue("log-in refused: " + first.get(0).getMsg(), CodeUtils.isSuccess(first.get(0)));
        assertFalse("the account asks for a second step", first.get(0).isNeed2FA());
        // No listener: the result is awaited through UserInfo instead of a callback.
        LoginApi.GetUserInfo(request.bEmail, request.account, null);
        // The account is compared ignoring case against the email or the mobile, so a different
        // user still held in UserInfo does not end the wait early.
        Wait.until(() -> UserInfo.isLogin() && request.account.equalsIgnoreCase(
                request.bEmail ? UserInfo.getUserInfo().getEmail() : UserInfo.getUserInfo().getMobile()));
        return UserInfo.getUserInfo();
    }
}
