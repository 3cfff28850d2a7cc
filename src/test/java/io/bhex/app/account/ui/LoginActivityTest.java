/*
 * Tests the log-in screen as MainActivity opens it, against StandInServer, with CaptchaPage making
 * the captcha page's bridge calls. openLogin, emailTab, type and nextForResult are shared with the
 * other account tests. Each flow types into the InputViews, taps log-in and answers the captcha,
 * then waits for the screen to finish or for a toast. The second-step and country-code screens are
 * built from the intents the log-in screen recorded. Their results are handed back with
 * receiveResult, because Robolectric records started activities instead of running them.
 */
package io.bhex.app.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.geetest.sensebot.dialog.CaptchaProgressDialog;

import io.bhex.app.CleanState;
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

    @Rule
    public final CleanState cleanState = new CleanState();

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
        CaptchaPage.startSdk();
    }

    /** LoginActivity as IntentUtils.goLogin starts it from MainActivity. */
    static ActivityController<LoginActivity> openLogin(String caller) {
        // MainActivity closes when the try ends; only its recorded intent is carried over, and the
        // caller must close the returned log-in controller.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            IntentUtils.goLogin(main.get(), caller);
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            return Robolectric.buildActivity(LoginActivity.class, intent).setup();
        }
    }

    /** The log-in screen opens in the way last used; the tests that type an email pick its tab. */
    static void emailTab(LoginActivity activity) {
        activity.findViewById(R.id.tab_a_rela).performClick();
    }

    /**
     * setText on the InputView's inner EditText fires its text watchers as typing would, which is
     * what enables or disables the buttons.
     */
    static void type(Activity activity, int inputId, String text) {
        ((InputView) activity.findViewById(inputId)).getEditText().setText(text);
    }

    @Test
    public void logsInWithEmailAndPasswordBehindTheCaptcha() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            emailTab(activity);
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            type(activity, R.id.login_pwd_input, Accounts.SEED_PASSWORD);
            activity.findViewById(R.id.btn_login).performClick();
            // The captcha result string is passed on to the server and is checked below as
            // captcha_response.
            CaptchaPage.pass("captcha-result-1");

            Wait.until(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(UserInfo.isLogin());
            assertEquals(Accounts.SEED_EMAIL, UserInfo.getUserInfo().getEmail());
            // A non-empty cookie token shows that the session itself was stored, not only the user
            // info.
            assertFalse(CookieUtils.getCookieToken().isEmpty());
            SeenRequest seen = StandInServer.lastRequest("/mapi/user/email_authorize");
            assertEquals("captcha-result-1", seen.param("captcha_response"));
            // The password param holds the MD5 of the typed password, not the password itself.
            assertEquals(Accounts.md5(Accounts.SEED_PASSWORD), seen.param("password"));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            emailTab(activity);
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            type(activity, R.id.login_pwd_input, "wrong-password1");
            activity.findViewById(R.id.btn_login).performClick();
            CaptchaPage.pass("captcha-result-2");

            // The toast text is the server's own message for this account and password.
            Wait.until(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            assertFalse(UserInfo.isLogin());
        }
    }

    @Test
    public void captchaPageErrorIsShownAndNothingIsSent() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            emailTab(activity);
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            type(activity, R.id.login_pwd_input, Accounts.SEED_PASSWORD);
            activity.findViewById(R.id.btn_login).performClick();
            // gt3Error is called as the captcha page would call it; the toast joins the
            // network-error string with the error code, so _21 shows string_net_exception + "_21".
            CaptchaPage.call("gt3Error", "{\"error_code\":\"_21\",\"user_error\":\"network\"}");
            Wait.until(() -> (activity.getString(R.string.string_net_exception) + "_21").equals(ShadowToast.getTextOfLatestToast()));
            // No authorize request reached the server, so the failed captcha stopped the log-in
            // before anything was sent.
            assertTrue(StandInServer.requests("/mapi/user/email_authorize").isEmpty());
            assertFalse(UserInfo.isLogin());

            // back while the error shows reports it at once, and the error's own close later does not again
            activity.findViewById(R.id.btn_login).performClick();
            CaptchaPage.call("gt3Error", "{\"error_code\":\"_22\",\"user_error\":\"network\"}");
            // Runs what the error posted, so the progress dialog is showing before it is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog progress = null;
            // Keeps the last CaptchaProgressDialog in the list, which belongs to this second
            // attempt rather than to the first.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                progress = dialog instanceof CaptchaProgressDialog ? dialog : progress;
            }
            // A back key-down on the dialog itself, after which the toast for _22 must be there at
            // once, without idling.
            progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(activity.getString(R.string.string_net_exception) + "_22", ShadowToast.getTextOfLatestToast());
            int shown = ShadowToast.shownToastCount();
            // Thread.sleep lets real time pass, then idle runs whatever was posted meanwhile, so a
            // second report would raise the count.
            Thread.sleep(2300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void emptyFieldKeepsTheLogInButtonOff() {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            emailTab(activity);
            type(activity, R.id.account_input, Accounts.SEED_EMAIL);
            // With only the account filled the button stays off; it turns on when both fields have
            // text and off again when either one is emptied.
            assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
            type(activity, R.id.login_pwd_input, Accounts.SEED_PASSWORD);
            assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
            type(activity, R.id.account_input, "");
            assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        }
    }

    /** The next screen started for a result (startActivity's are passed over). */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) throws Exception {
        // A one-element array lets the lambda hand back what it found.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        Wait.until(() -> {
            next[0] = shadowOf(activity).getNextStartedActivityForResult();
            // getNextStartedActivityForResult also returns plain startActivity calls, with
            // requestCode -1; each poll consumes one entry, so those are skipped and polling goes
            // on.
            return next[0] != null && next[0].requestCode >= 0;
        });
        return next[0];
    }

    /** Logs in up to the captcha; the screen that opens for a result comes back. */
    private static ShadowActivity.IntentForResult passCaptchaTo(LoginActivity activity, String account, String password) throws Exception {
        emailTab(activity);
        type(activity, R.id.account_input, account);
        type(activity, R.id.login_pwd_input, password);
        activity.findViewById(R.id.btn_login).performClick();
        CaptchaPage.pass("captcha-result");
        // Consumes started activities up to the first one started for a result.
        return nextForResult(activity);
    }

    /** The second-step screen as the log-in opened it: the code is asked for and typed in. */
    private static Intent secondStep(Intent intent, boolean rightCode) throws Exception {
        try (ActivityController<TwoVerifyActivity> controller = Robolectric.buildActivity(TwoVerifyActivity.class, intent).setup()) {
            TwoVerifyActivity twoVerify = controller.get();
            twoVerify.findViewById(R.id.get_verify_code).performClick();
            // Waits both for the server to hold a code for the two-step mobile and for the button
            // to count down, so the code read next is the one just sent.
            Wait.until(() -> StandInServer.lastVerifyCode(Accounts.SEED_TWO_STEP_MOBILE) != null
                    && !twoVerify.findViewById(R.id.get_verify_code).isEnabled());
            String code = StandInServer.lastVerifyCode(Accounts.SEED_TWO_STEP_MOBILE);
            // With rightCode false this types a code certain to differ from the real one: 111111
            // when the real code is 000000, otherwise 000000.
            type(twoVerify, R.id.verify_code_input, rightCode ? code : (code.equals("000000") ? "111111" : "000000"));
            twoVerify.findViewById(R.id.btn_sure).performClick();
            // The screen finishes at once with RESULT_OK even when the code is wrong; the server's
            // refusal comes later, on the log-in screen.
            assertTrue(twoVerify.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(twoVerify).getResultCode());
            return shadowOf(twoVerify).getResultIntent();
        }
    }

    @Test
    public void accountWithASecondStepLogsInWithTheCodeSentToItsMobile() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            ShadowActivity.IntentForResult opened = passCaptchaTo(activity, Accounts.SEED_TWO_STEP_EMAIL, Accounts.SEED_PASSWORD);
            assertEquals(TwoVerifyActivity.class.getName(), opened.intent.getComponent().getClassName());
            // Passing the password and the captcha is not yet a log-in for this account.
            assertFalse(UserInfo.isLogin());

            // The second-step screen's result is delivered by hand, as onActivityResult would
            // receive it.
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, secondStep(opened.intent, true));
            Wait.until(activity::isFinishing);
            assertTrue(UserInfo.isLogin());
            assertEquals(Accounts.SEED_TWO_STEP_EMAIL, UserInfo.getUserInfo().getEmail());
        }
    }

    @Test
    public void accountWithGALogsInWithTheAuthenticatorsCode() throws Exception {
        // With GA bound on the server before the log-in, the second step asks for the
        // authenticator's code.
        StandInServer.bindGA(Accounts.SEED_EMAIL);
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            ShadowActivity.IntentForResult opened = passCaptchaTo(activity, Accounts.SEED_EMAIL, Accounts.SEED_PASSWORD);
            Intent result;
            try (ActivityController<TwoVerifyActivity> twoVerify = Robolectric.buildActivity(TwoVerifyActivity.class, opened.intent).setup()) {
                // There is no get-code button for GA; the code comes from StandInServer.gaCode.
                assertFalse(twoVerify.get().findViewById(R.id.get_verify_code).isShown());
                type(twoVerify.get(), R.id.verify_code_input, StandInServer.gaCode(Accounts.SEED_EMAIL));
                twoVerify.get().findViewById(R.id.btn_sure).performClick();
                result = shadowOf(twoVerify.get()).getResultIntent();
            }
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);
            Wait.until(activity::isFinishing);
            assertTrue(UserInfo.isLogin());
            // This GA log-in is the case that sends auth_type "3" on authorize_advance.
            assertEquals("3", StandInServer.lastRequest("/mapi/user/authorize_advance").param("auth_type"));
        }
    }

    @Test
    public void secondStepRefusesAWrongCodeOrNoCode() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            ShadowActivity.IntentForResult opened = passCaptchaTo(activity, Accounts.SEED_TWO_STEP_EMAIL, Accounts.SEED_PASSWORD);
            // no code asked for: the screen itself refuses
            try (ActivityController<TwoVerifyActivity> twoVerify = Robolectric.buildActivity(TwoVerifyActivity.class, opened.intent).setup()) {
                // A code typed without first asking for one is refused on the screen itself, and
                // the screen does not finish.
                type(twoVerify.get(), R.id.verify_code_input, "123456");
                twoVerify.get().findViewById(R.id.btn_sure).performClick();
                assertFalse(twoVerify.get().isFinishing());
                assertEquals(twoVerify.get().getString(R.string.string_verify_code_invalid),
                        ((TextView) twoVerify.get().findViewById(R.id.input_view_error)).getText().toString());
            }
            // a wrong code: the server refuses it
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, secondStep(opened.intent, false));
            // This time the screen passed the wrong code on, so the server's message shows on the
            // log-in screen and that screen stays open.
            Wait.until(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            assertFalse(UserInfo.isLogin());
        }
    }

    @Test
    public void logsInByMobileWithTheCountryCodePicked() throws Exception {
        try (ActivityController<LoginActivity> controller = openLogin("login_caller_main")) {
            LoginActivity activity = controller.get();
            // tab_b_rela switches to mobile log-in, where the country-code row opens the list for
            // a result.
            activity.findViewById(R.id.tab_b_rela).performClick();
            activity.findViewById(R.id.mobile_code_linear).performClick();
            ShadowActivity.IntentForResult opened = nextForResult(activity);
            Intent picked;
            try (ActivityController<MobileCodeListActivity> list = Robolectric.buildActivity(MobileCodeListActivity.class, opened.intent).setup()) {
                RecyclerView rows = list.get().findViewById(R.id.recyclerView);
                // The list is waited for until it has more than one row, so filtering starts from
                // the full list.
                Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
                ((EditText) list.get().findViewById(R.id.search_edit)).setText("Singap");
                // The search filters at once: Singap leaves one row.
                assertEquals(1, rows.getAdapter().getItemCount());
                ((EditText) list.get().findViewById(R.id.search_edit)).setText("China");
                // Robolectric lays nothing out by itself, so without measure and layout the
                // RecyclerView would have no child row to click.
                rows.measure(0, 0);
                rows.layout(0, 0, 1000, 1000);
                rows.getChildAt(0).performClick();
                assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
                picked = shadowOf(list.get()).getResultIntent();
            }
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, picked);
            // The picked code shows with its plus sign, while the request below sends
            // national_code without it, as 86.
            assertEquals("+86", ((TextView) activity.findViewById(R.id.mobile_code)).getText().toString());

            type(activity, R.id.account_input, Accounts.SEED_MOBILE);
            type(activity, R.id.login_pwd_input, Accounts.SEED_PASSWORD);
            activity.findViewById(R.id.btn_login).performClick();
            CaptchaPage.pass("captcha-result-3");
            Wait.until(activity::isFinishing);
            assertEquals(Accounts.SEED_MOBILE, UserInfo.getUserInfo().getMobile());
            assertEquals("86", StandInServer.lastRequest("/mapi/user/mobile_authorize").param("national_code"));
        }
    }
}
