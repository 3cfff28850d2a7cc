package io.bhex.app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.CleanState;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.sdk.account.UserInfo;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static io.bhex.app.account.ui.LoginActivityTest.emailTab;
import static io.bhex.app.account.ui.LoginActivityTest.openLogin;
import static io.bhex.app.account.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up from the log-in screen's "Sign up": the code sent after the captcha, then the account;
 * back on the log-in screen the new account logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private static final String NEW_EMAIL = "new.user@trade.example";
    private static final String NEW_PASSWORD = "NewPassw0rd";

    @Before
    public void startServer() {
        StandInServer.start();
        // The server is reset after it starts, so each test begins with only the seeded accounts
        // and no codes left from an earlier test; the second test relies on the seeded email
        // already existing.
        StandInServer.reset();
        CaptchaPage.startSdk();
    }

    /**
     * Taps the log-in screen's right title-bar text and returns the intent it started, failing
     * unless that intent targets RegisterActivity; the register screen is then built from this
     * intent, so it gets whatever extras the log-in screen put in.
     */
    private static Intent registerIntent(LoginActivity login) {
        login.findViewById(R.id.title_bar_right_text).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The tap alone sends nothing: the code request waits for the captcha, which CaptchaPage.pass
     * completes with a fixed response.
     */
    private static void askForCode(RegisterActivity activity, String email) throws Exception {
        type(activity, R.id.account_input, email);
        activity.findViewById(R.id.get_verify_code).performClick();
        CaptchaPage.pass("captcha-result");
    }

    @Test
    public void signsUpThenLogsInWithTheNewAccount() throws Exception {
        try (ActivityController<LoginActivity> login = openLogin("login_caller_main")) {
            try (ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, registerIntent(login.get())).setup()) {
                RegisterActivity activity = controller.get();
                askForCode(activity, NEW_EMAIL);
                // The button turns disabled only once the send is answered and its countdown
                // starts, so this is the signal that a code now exists on the server.
                Wait.until(() -> !activity.findViewById(R.id.get_verify_code).isEnabled());
                type(activity, R.id.pwd_input, NEW_PASSWORD);
                type(activity, R.id.pwd2_input, NEW_PASSWORD);
                // The code is read from the server because the server issues a new one for each
                // send.
                type(activity, R.id.verify_code_input, StandInServer.lastVerifyCode(NEW_EMAIL));
                activity.findViewById(R.id.btn_register).performClick();
                // After a successful sign-up the screen finishes with RESULT_OK; the account
                // lookup that follows confirms that the server created the account, not just the
                // screen.
                Wait.until(activity::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
                assertNotNull(StandInServer.state().accounts.byEmail(NEW_EMAIL));
            }
            // back on the log-in screen
            LoginActivity activity = login.get();
            emailTab(activity);
            type(activity, R.id.account_input, NEW_EMAIL);
            type(activity, R.id.login_pwd_input, NEW_PASSWORD);
            activity.findViewById(R.id.btn_login).performClick();
            // Log-in also passes the captcha before its request is sent.
            CaptchaPage.pass("captcha-result");
            Wait.until(activity::isFinishing);
            assertTrue(UserInfo.isLogin());
            assertEquals(NEW_EMAIL, UserInfo.getUserInfo().getEmail());
        }
    }

    @Test
    public void refusesATakenEmailAndDifferentPasswords() throws Exception {
        try (ActivityController<LoginActivity> login = openLogin("login_caller_main");
             ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, registerIntent(login.get())).setup()) {
            RegisterActivity activity = controller.get();
            askForCode(activity, Accounts.SEED_EMAIL);
            // A taken email is answered with the server's message as a toast. No code is recorded
            // for it, and the button stays enabled, so the next lines can ask again on the same
            // screen with a free address.
            Wait.until(() -> "account already exists".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(StandInServer.lastVerifyCode(Accounts.SEED_EMAIL));
            assertTrue(activity.findViewById(R.id.get_verify_code).isEnabled());

            askForCode(activity, NEW_EMAIL);
            Wait.until(() -> !activity.findViewById(R.id.get_verify_code).isEnabled());
            type(activity, R.id.pwd_input, NEW_PASSWORD);
            // The repeat differs from the password only by one trailing character.
            type(activity, R.id.pwd2_input, NEW_PASSWORD + "x");
            type(activity, R.id.verify_code_input, StandInServer.lastVerifyCode(NEW_EMAIL));
            activity.findViewById(R.id.btn_register).performClick();
            // The mismatch is reported in the pwd2_input view's own error text and is read
            // straight after the click with no wait; the server still holds no account for the new
            // email and the screen stays open.
            TextView pwd2Error = activity.findViewById(R.id.pwd2_input).findViewById(R.id.input_view_error);
            assertEquals(activity.getString(R.string.string_pwd_not_same), pwd2Error.getText().toString());
            assertNull(StandInServer.state().accounts.byEmail(NEW_EMAIL));
            assertFalse(activity.isFinishing());
        }
    }
}
