package io.bhex.app.account.ui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.SeenRequest;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in as goLogin opens it from the main screen: account and password, the captcha (its page's
 * bridge calls stand for the page), and, where the account asks for it, the second step.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
        CaptchaPage.startSdk();
    }

    /** LoginActivity as IntentUtils.goLogin starts it from MainActivity. */
    static ActivityController<LoginActivity> openLogin(String caller) {
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            IntentUtils.goLogin(main.get(), caller);
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            return Robolectric.buildActivity(LoginActivity.class, intent).setup();
        }
    }

    static void type(Activity activity, int inputId, String text) {
        ((InputView) activity.findViewById(inputId)).getEditText().setText(text);
    }

    @Test
    public void logsInWithEmailAndPasswordBehindTheCaptcha() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            type(activity, R.id.login_pwd_input, Accounts.SEED_PASSWORD);
            activity.findViewById(R.id.btn_login).performClick();
            CaptchaPage.pass("captcha-result-1");

            Wait.until(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(UserInfo.isLogin());
            assertEquals(Accounts.SEED_EMAIL, UserInfo.getUserInfo().getEmail());
            assertFalse(CookieUtils.getCookieToken().isEmpty());
            SeenRequest seen = StandInServer.lastRequest("/mapi/user/email_authorize");
            assertEquals("captcha-result-1", seen.param("captcha_response"));
            assertEquals(Accounts.md5(Accounts.SEED_PASSWORD), seen.param("password"));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            type(activity, R.id.login_pwd_input, "wrong-password1");
            activity.findViewById(R.id.btn_login).performClick();
            CaptchaPage.pass("captcha-result-2");

            Wait.until(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            assertFalse(UserInfo.isLogin());
        }
    }

    @Test
    public void emptyFieldKeepsTheLogInButtonOff() {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
            type(activity, R.id.login_pwd_input, Accounts.SEED_PASSWORD);
            assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
            type(activity, R.id.account_input, "");
            assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        }
    }
}
