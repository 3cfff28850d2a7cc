/*
 * Takes the forgotten-password flow through the real screens against StandInServer. It runs from
 * the log-in screen to ForgetPasswdActivity, then the captcha and the emailed code, then
 * ResetPasswdActivity. forgotWithCodeSent brings each test to the point where a code has been
 * sent, and the tests read that code back from the server. The tests check the full path ending in
 * a log-in with the new password, the refusal of a wrong code and of a mismatched repeat, and that
 * leaving during the check neither opens the next screen nor keeps the countdown running.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lost password from the log-in screen: the code sent after the captcha, checked; the new
 * password set; the log-in takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswdActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private static final String NEW_PASSWORD = "Changed9pass";

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
        CaptchaPage.startSdk();
    }

    /** Forgot password opened from the log-in screen, with the code asked for and sent. */
    private static ActivityController<ForgetPasswdActivity> forgotWithCodeSent(LoginActivity login) throws Exception {
        emailTab(login);
        login.findViewById(R.id.btn_forget_pwd).performClick();
        // Robolectric only records the forgot-password start; the screen is built here from the
        // recorded intent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswdActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the views exist before anything is typed.
        ActivityController<ForgetPasswdActivity> controller = Robolectric.buildActivity(ForgetPasswdActivity.class, intent).setup();
        ForgetPasswdActivity activity = controller.get();
        type(activity, R.id.account_input, Accounts.SEED_EMAIL);
        activity.findViewById(R.id.get_verify_code).performClick();
        CaptchaPage.pass("captcha-result");
        // the code is on its way once the button counts down
        Wait.until(() -> !activity.findViewById(R.id.get_verify_code).isEnabled());
        // The caller owns the returned controller and must close it.
        return controller;
    }

    @Test
    public void resetsThePasswordThenLogsInWithIt() throws Exception {
        try (ActivityController<LoginActivity> login = openLogin("login_caller_main")) {
            Intent reset;
            try (ActivityController<ForgetPasswdActivity> controller = forgotWithCodeSent(login.get())) {
                ForgetPasswdActivity activity = controller.get();
                type(activity, R.id.verify_code_input, StandInServer.lastVerifyCode(Accounts.SEED_EMAIL));
                activity.findViewById(R.id.btn_next).performClick();
                Wait.until(activity::isFinishing);
                // ResetPasswdActivity is built from the exact intent the check produced, with
                // whatever extras it carries.
                reset = shadowOf(activity).getNextStartedActivity();
                assertEquals(ResetPasswdActivity.class.getName(), reset.getComponent().getClassName());
            }
            try (ActivityController<ResetPasswdActivity> controller = Robolectric.buildActivity(ResetPasswdActivity.class, reset).setup()) {
                ResetPasswdActivity activity = controller.get();
                type(activity, R.id.passwd_new, NEW_PASSWORD);
                type(activity, R.id.passwd_new2, NEW_PASSWORD);
                activity.findViewById(R.id.btn_sure).performClick();
                Wait.until(activity::isFinishing);
            }
            // The log-in screen stayed open underneath, and this same instance takes the new
            // password.
            LoginActivity activity = login.get();
            emailTab(activity);
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            type(activity, R.id.login_pwd_input, NEW_PASSWORD);
            activity.findViewById(R.id.btn_login).performClick();
            CaptchaPage.pass("captcha-result");
            Wait.until(activity::isFinishing);
            assertTrue(UserInfo.isLogin());
        }
    }

    @Test
    public void refusesAWrongCodeAndDifferentNewPasswords() throws Exception {
        Intent reset;
        try (ActivityController<LoginActivity> login = openLogin("login_caller_main");
             ActivityController<ForgetPasswdActivity> controller = forgotWithCodeSent(login.get())) {
            ForgetPasswdActivity activity = controller.get();
            String code = StandInServer.lastVerifyCode(Accounts.SEED_EMAIL);
            // Picks a code certain to differ from the real one: 111111 when the real code is
            // 000000, otherwise 000000.
            type(activity, R.id.verify_code_input, code.equals("000000") ? "111111" : "000000");
            activity.findViewById(R.id.btn_next).performClick();
            Wait.until(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
            // The refused code leaves the screen open, so the right code can be tried next on the
            // same instance.
            assertFalse(activity.isFinishing());

            type(activity, R.id.verify_code_input, code);
            activity.findViewById(R.id.btn_next).performClick();
            Wait.until(activity::isFinishing);
            reset = shadowOf(activity).getNextStartedActivity();
        }
        try (ActivityController<ResetPasswdActivity> controller = Robolectric.buildActivity(ResetPasswdActivity.class, reset).setup()) {
            ResetPasswdActivity activity = controller.get();
            type(activity, R.id.passwd_new, NEW_PASSWORD);
            type(activity, R.id.passwd_new2, NEW_PASSWORD + "x");
            activity.findViewById(R.id.btn_sure).performClick();
            // The mismatch error is set on the repeat field's own InputView and is read without
            // waiting, so this check happens on the device.
            TextView error = activity.findViewById(R.id.passwd_new2).findViewById(R.id.input_view_error);
            assertEquals(activity.getString(R.string.string_pwd_not_same), error.getText().toString());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void leftBeforeTheCheckIsAnsweredItOpensNothingAndStopsCountingDown() throws Exception {
        try (ActivityController<LoginActivity> login = openLogin("login_caller_main")) {
            ActivityController<ForgetPasswdActivity> controller = forgotWithCodeSent(login.get());
            ForgetPasswdActivity activity = controller.get();
            type(activity, R.id.verify_code_input, StandInServer.lastVerifyCode(Accounts.SEED_EMAIL));
            activity.findViewById(R.id.btn_next).performClick();
            // the answer waits in the main looper while the user leaves
            while (StandInServer.requests("/mapi/user/email_find_pwd_check").isEmpty()) {
                Thread.sleep(10);
            }
            Thread.sleep(300);
            // The screen is destroyed before the answer is handled, so the idle below delivers the
            // answer to a screen that is gone.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());

            TextView code = activity.findViewById(R.id.get_verify_code);
            String shown = code.getText().toString();
            // The label read right after destroy is compared again after two seconds of looper
            // time, in which a countdown still posting updates would have changed it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(shown, code.getText().toString());
        }
    }
}
