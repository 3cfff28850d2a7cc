/*
 * Runs the security screen, and the screens it opens, against StandInServer with a user already
 * logged in by the @Before method. Each test reaches a screen by tapping its row and building the
 * recorded intent with next. It then fills the InputViews and asks for codes that the server
 * records and the test reads back. Most tests check both the server's state and the row shown
 * after backTo makes the screen refetch. The fingerprint and gesture tests check SPEx settings
 * instead. logInAnswer asks the server directly whether a password still logs in, and totp
 * computes an authenticator's code from the secret the screen shows.
 */
package io.bhex.app.account.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.common.io.BaseEncoding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.gesture.lock.GestureEditActivity;
import io.bhex.app.gesture.lock.GestureLockView;
import io.bhex.app.safe.fingerprint.FingerActivity;
import io.bhex.app.view.InputView;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.bean.BindBean;
import io.bhex.sdk.account.bean.LoginVerifyRequest;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security screen as a logged-in user reaches it (account screen, Security row) and the
 * screens it opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private static final String NEW_MOBILE = "13900000009";
    private static final String NEW_EMAIL = "new@trade.example";

    @Before
    public void logIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        CaptchaPage.startSdk();
        // The seeded email account is logged in here; tests that need the seeded mobile account
        // log in again with LogIn.asMobile before opening any screen.
        LogIn.seeded();
    }

    /** SecurityActivity as the account screen's Security row opens it. */
    private static ActivityController<SecurityActivity> openSecurity() {
        // AccountActivity closes once its intent is taken, and the returned SecurityActivity
        // controller belongs to the caller.
        try (ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup()) {
            account.get().findViewById(R.id.account_security).performClick();
            return Robolectric.buildActivity(SecurityActivity.class, next(account.get(), SecurityActivity.class)).setup();
        }
    }

    /** The screen that activity opened last, checked to be of the class given. */
    private static Intent next(Activity activity, Class<?> expected) {
        // Consumes the next started intent, so two calls return two different starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int inputId, String text) {
        ((InputView) activity.findViewById(inputId)).getEditText().setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps "get code" and waits until the send has been answered (the button counts down). */
    private static void getCode(Activity activity, int buttonId) throws Exception {
        final View button = activity.findViewById(buttonId);
        button.performClick();
        Wait.until(() -> !button.isEnabled());
    }

    /** Taps "get code" for the new address: the captcha first, then the send as above. */
    private static void getCodeBehindCaptcha(Activity activity, int buttonId) throws Exception {
        final View button = activity.findViewById(buttonId);
        button.performClick();
        // The captcha result string sent with this request is checked in
        // bindingAnEmailWithBothCodesShowsItBound.
        CaptchaPage.pass("captcha-result");
        Wait.until(() -> !button.isEnabled());
    }

    /** Back on the security screen: it fetches the user info again and shows it. */
    private static void backTo(ActivityController<SecurityActivity> security, int statusId, String expected) throws Exception {
        // Pausing and resuming stands in for coming back from the child screen, which is what
        // makes the screen fetch the info again.
        security.pause().resume();
        Wait.until(() -> expected.equals(text(security.get(), statusId)));
    }

    private ActivityController<BindMobileActivity> fillBindMobile(ActivityController<SecurityActivity> security) throws Exception {
        // The seeded email account starts with no mobile bound.
        assertEquals(security.get().getString(R.string.string_not_bind), text(security.get(), R.id.auth_msm_status));
        security.get().findViewById(R.id.msm_rela).performClick();
        ActivityController<BindMobileActivity> bind = Robolectric.buildActivity(BindMobileActivity.class,
                next(security.get(), BindMobileActivity.class)).setup();
        BindMobileActivity activity = bind.get();
        type(activity, R.id.mobile, NEW_MOBILE);
        // The new number's code needs the captcha; the code sent to the account's own email does
        // not.
        getCodeBehindCaptcha(activity, R.id.get_mobile_code);
        getCode(activity, R.id.get_email_code);
        type(activity, R.id.mobile_code, StandInServer.lastVerifyCode(NEW_MOBILE));
        // The email code is left empty so that each test can type a right or a wrong one; the
        // caller closes the returned controller.
        return bind;
    }

    @Test
    public void bindingAMobileWithBothCodesShowsItBound() throws Exception {
        try (ActivityController<SecurityActivity> security = openSecurity();
             ActivityController<BindMobileActivity> bind = fillBindMobile(security)) {
            type(bind.get(), R.id.email_code, StandInServer.lastVerifyCode(Accounts.SEED_EMAIL));
            bind.get().findViewById(R.id.btn_sure).performClick();
            Wait.until(bind.get()::isFinishing);

            // Read from the server's own state, so the binding is checked apart from what the
            // screen shows.
            assertEquals(NEW_MOBILE, StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).mobile);
            backTo(security, R.id.auth_msm_status, security.get().getString(R.string.string_binded));
            // Once a mobile is bound, the same row opens BindInfoActivity, which shows the number,
            // instead of the bind screen.
            security.get().findViewById(R.id.msm_rela).performClick();
            try (ActivityController<BindInfoActivity> info = Robolectric.buildActivity(BindInfoActivity.class,
                    next(security.get(), BindInfoActivity.class)).setup()) {
                assertEquals(NEW_MOBILE, text(info.get(), R.id.bind_info_value));
            }
        }
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        try (ActivityController<SecurityActivity> security = openSecurity();
             ActivityController<BindMobileActivity> bind = fillBindMobile(security)) {
            String right = StandInServer.lastVerifyCode(Accounts.SEED_EMAIL);
            // Picks a code certain to differ from the real one: 000001 when the real code is
            // 000000, otherwise 000000.
            type(bind.get(), R.id.email_code, right.equals("000000") ? "000001" : "000000");
            bind.get().findViewById(R.id.btn_sure).performClick();

            Wait.until(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(bind.get().isFinishing());
            // The refused bind left the account with no mobile.
            assertNull(StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).mobile);
        }
    }

    /** The bind-email screen of the seeded mobile account (it has no email), from the security screen. */
    private static ActivityController<BindEmailActivity> openBindEmail(ActivityController<SecurityActivity> security) {
        // The seeded mobile account starts without an email, so its row opens the bind screen.
        assertEquals(security.get().getString(R.string.string_not_bind), text(security.get(), R.id.auth_email_status));
        security.get().findViewById(R.id.email_rela).performClick();
        return Robolectric.buildActivity(BindEmailActivity.class, next(security.get(), BindEmailActivity.class)).setup();
    }

    @Test
    public void bindingAnEmailWithBothCodesShowsItBound() throws Exception {
        LogIn.asMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE, Accounts.SEED_PASSWORD);
        try (ActivityController<SecurityActivity> security = openSecurity();
             ActivityController<BindEmailActivity> bind = openBindEmail(security)) {
            BindEmailActivity activity = bind.get();
            type(activity, R.id.email, NEW_EMAIL);
            getCodeBehindCaptcha(activity, R.id.get_email_code);
            // The request for the new email's code carried the captcha's result.
            assertEquals("captcha-result", StandInServer.lastRequest("/mapi/common/send_email_verify_code").param("captcha_response"));
            getCode(activity, R.id.get_mobile_code);
            type(activity, R.id.email_code, StandInServer.lastVerifyCode(NEW_EMAIL));
            // The new email's code and the account's mobile code are each read from the server by
            // their own address.
            type(activity, R.id.mobile_code, StandInServer.lastVerifyCode(Accounts.SEED_MOBILE));
            activity.findViewById(R.id.btn_sure).performClick();
            Wait.until(activity::isFinishing);

            // Looked up by national code and number, since the account had no email before this
            // bind.
            assertEquals(NEW_EMAIL, StandInServer.state().accounts.byMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE).email);
            backTo(security, R.id.auth_email_status, security.get().getString(R.string.string_binded));
        }
    }

    @Test
    public void leavingWhileTheCodesCountDownStopsBothCountdowns() throws Exception {
        LogIn.asMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE, Accounts.SEED_PASSWORD);
        try (ActivityController<SecurityActivity> security = openSecurity();
             ActivityController<BindEmailActivity> bind = openBindEmail(security)) {
            BindEmailActivity activity = bind.get();
            type(activity, R.id.email, NEW_EMAIL);
            getCodeBehindCaptcha(activity, R.id.get_email_code);
            getCode(activity, R.id.get_mobile_code);
            // Both countdowns are running when the screen is destroyed.
            bind.pause().stop().destroy();
            String email = text(activity, R.id.get_email_code);
            String mobile = text(activity, R.id.get_mobile_code);
            // After two seconds of main-looper time, both labels must still read as they did right
            // after destroy.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(email, text(activity, R.id.get_email_code));
            assertEquals(mobile, text(activity, R.id.get_mobile_code));
        }
    }

    @Test
    public void anEmptyOrUnsentCodeIsRefusedBeforeTheServer() throws Exception {
        LogIn.asMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE, Accounts.SEED_PASSWORD);
        try (ActivityController<SecurityActivity> security = openSecurity();
             ActivityController<BindEmailActivity> bind = openBindEmail(security)) {
            BindEmailActivity activity = bind.get();
            type(activity, R.id.email, NEW_EMAIL);
            type(activity, R.id.email_code, "123456");
            // With the email and one code filled the button stays off; it needs both codes.
            assertFalse(activity.findViewById(R.id.btn_sure).isEnabled());
            type(activity, R.id.mobile_code, "123456");
            assertTrue(activity.findViewById(R.id.btn_sure).isEnabled());

            // both codes typed, but none was sent: the presenter has no order id to send them with
            activity.findViewById(R.id.btn_sure).performClick();
            // The refusal toast is there without any wait, and the server saw no bind request.
            assertEquals(activity.getString(R.string.string_verify_code_invalid), ShadowToast.getTextOfLatestToast());
            assertTrue(StandInServer.requests("/mapi/user/bind_email").isEmpty());
        }
    }

    @Test
    public void bindingGoogleAuthenticatorWithTheCodeOfTheShownSecret() throws Exception {
        try (ActivityController<SecurityActivity> security = openSecurity()) {
            security.get().findViewById(R.id.ga_rela).performClick();
            String secret;
            try (ActivityController<GABindHelpActivity> help = Robolectric.buildActivity(GABindHelpActivity.class,
                    next(security.get(), GABindHelpActivity.class)).setup()) {
                // The secret is fetched from the server, so the test waits until it is displayed.
                Wait.until(() -> !text(help.get(), R.id.ga_secret).isEmpty());
                secret = text(help.get(), R.id.ga_secret);
                help.get().findViewById(R.id.btn_next).performClick();
                try (ActivityController<BindGAActivity> bind = Robolectric.buildActivity(BindGAActivity.class,
                        next(help.get(), BindGAActivity.class)).setup()) {
                    getCode(bind.get(), R.id.get_verify_code);
                    type(bind.get(), R.id.verify_code, StandInServer.lastVerifyCode(Accounts.SEED_EMAIL));
                    // The authenticator code is computed from the displayed secret at the current
                    // time, the way a phone app would compute it.
                    type(bind.get(), R.id.ga_code, totp(secret, System.currentTimeMillis()));
                    bind.get().findViewById(R.id.btn_sure).performClick();
                    Wait.until(bind.get()::isFinishing);
                }
            }
            assertTrue(StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).bindGA);
            backTo(security, R.id.auth_ga_status, security.get().getString(R.string.string_binded));
        }
    }

    @Test
    public void aWrongAuthenticatorCodeIsRefused() throws Exception {
        // Both screens are built here without an intent, not through the security screen as in the
        // test above.
        try (ActivityController<GABindHelpActivity> help = Robolectric.buildActivity(GABindHelpActivity.class).setup()) {
            Wait.until(() -> !text(help.get(), R.id.ga_secret).isEmpty());
            // A code for a time ten minutes back: 600000 ms, or twenty 30-second steps before the
            // current one.
            String wrong = totp(text(help.get(), R.id.ga_secret), System.currentTimeMillis() - 10 * 60 * 1000);
            try (ActivityController<BindGAActivity> bind = Robolectric.buildActivity(BindGAActivity.class).setup()) {
                getCode(bind.get(), R.id.get_verify_code);
                type(bind.get(), R.id.verify_code, StandInServer.lastVerifyCode(Accounts.SEED_EMAIL));
                type(bind.get(), R.id.ga_code, wrong);
                bind.get().findViewById(R.id.btn_sure).performClick();
                // The server's message for the refused code shows, and the account stays without
                // GA.
                Wait.until(() -> "wrong Google Authenticator code".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).bindGA);
            }
        }
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        String newPassword = "N3wPassw0rd";
        try (ActivityController<SecurityActivity> security = openSecurity()) {
            security.get().findViewById(R.id.passwd_rela).performClick();
            try (ActivityController<ModifyPasswdActivity> modify = Robolectric.buildActivity(ModifyPasswdActivity.class,
                    next(security.get(), ModifyPasswdActivity.class)).setup()) {
                type(modify.get(), R.id.passwd_old, Accounts.SEED_PASSWORD);
                type(modify.get(), R.id.passwd_new, newPassword);
                type(modify.get(), R.id.passwd_new2, newPassword);
                modify.get().findViewById(R.id.btn_sure).performClick();
                Wait.until(modify.get()::isFinishing);
            }
        }
        // The seeded password is now refused with the server's message, and the new one logs in
        // through LogIn.as.
        assertEquals("wrong account or password", logInAnswer(Accounts.SEED_PASSWORD));
        LogIn.as(Accounts.SEED_EMAIL, newPassword);
    }

    @Test
    public void aPasswordChangeChecksTheOldPasswordAndTheRepeat() throws Exception {
        try (ActivityController<ModifyPasswdActivity> modify = Robolectric.buildActivity(ModifyPasswdActivity.class).setup()) {
            ModifyPasswdActivity activity = modify.get();
            type(activity, R.id.passwd_old, Accounts.SEED_PASSWORD);
            type(activity, R.id.passwd_new, "N3wPassw0rd");
            type(activity, R.id.passwd_new2, "Other0ne");
            activity.findViewById(R.id.btn_sure).performClick();
            // The mismatch error sits in the repeat field's InputView and shows without any wait
            // or request.
            TextView repeatError = activity.findViewById(R.id.passwd_new2).findViewById(R.id.input_view_error);
            assertEquals(activity.getString(R.string.string_pwd_not_same), repeatError.getText().toString());

            type(activity, R.id.passwd_old, "wrong-old1");
            type(activity, R.id.passwd_new2, "N3wPassw0rd");
            activity.findViewById(R.id.btn_sure).performClick();
            // With the repeat now matching, the wrong old password reaches the server, its message
            // shows, and the screen stays open.
            Wait.until(() -> "wrong old password".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
        }
        // The new password never took effect on the server.
        assertEquals("wrong account or password", logInAnswer("N3wPassw0rd"));
    }

    @Test
    public void settingTheFundPasswordTurnsTheRowToChange() throws Exception {
        try (ActivityController<SecurityActivity> security = openSecurity()) {
            // The fund-password row shows string_set until a fund password exists; the screen
            // loads this, hence the wait.
            Wait.until(() -> security.get().getString(R.string.string_set).equals(text(security.get(), R.id.finance_passed_oporate)));
            security.get().findViewById(R.id.finance_passwd_rela).performClick();
            try (ActivityController<FinancePasswdActivity> fund = Robolectric.buildActivity(FinancePasswdActivity.class,
                    next(security.get(), FinancePasswdActivity.class)).setup()) {
                type(fund.get(), R.id.passwd, "Fund1234");
                type(fund.get(), R.id.passwd2, "Fund1234");
                getCode(fund.get(), R.id.get_verify_code);
                type(fund.get(), R.id.verify_code, StandInServer.lastVerifyCode(Accounts.SEED_EMAIL));
                fund.get().findViewById(R.id.btn_sure).performClick();
                Wait.until(fund.get()::isFinishing);
            }
            // The server stores the fund password as the MD5 that Accounts.md5 gives for it.
            assertEquals(Accounts.md5("Fund1234"), StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).tradePwdMd5);
            backTo(security, R.id.finance_passed_oporate, security.get().getString(R.string.string_modify));
        }
    }

    @Test
    public void fingerprintUnlockIsOnOnlyAfterTheFingerprintScreenPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The feature, detected hardware, one enrolled fingerprint, a secure keyguard and the
        // permission are all set up so the device looks ready for fingerprints; the row shows
        // after this.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        try (ActivityController<SecurityActivity> security = openSecurity()) {
            SecurityActivity activity = security.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fingerprint_rela).getVisibility());
            activity.findViewById(R.id.fingerprint_switch).performClick();

            // Turning the switch on only opens FingerActivity for a result, and the setting stays
            // off until that screen answers.
            Intent finger = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(FingerActivity.class.getName(), finger.getComponent().getClassName());
            assertFalse(SPEx.isFingerOpen());
            try (ActivityController<FingerActivity> fingerScreen = Robolectric.buildActivity(FingerActivity.class, finger).setup()) {
                // The shadow manager reports a successful scan, after which FingerActivity
                // finishes.
                fingerprints.authenticationSucceeds();
                Wait.until(fingerScreen.get()::isFinishing);
                // The result is passed back by hand with FingerActivity's own code and intent, as
                // onActivityResult would receive them.
                shadowOf(activity).receiveResult(finger, shadowOf(fingerScreen.get()).getResultCode(),
                        shadowOf(fingerScreen.get()).getResultIntent());
            }
            assertTrue(SPEx.isFingerOpen());
            assertEquals(activity.getString(R.string.string_fingerprint_open_success), ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.fingerprint_switch).performClick();
            // Turning the switch off takes effect at once, with no screen.
            assertFalse(SPEx.isFingerOpen());
        }
    }

    @Test
    public void theGestureLockIsSetByDrawingThePatternTwice() throws Exception {
        try (ActivityController<SecurityActivity> security = openSecurity()) {
            CheckBox gesture = security.get().findViewById(R.id.gesture_switch);
            assertFalse(gesture.isChecked());
            gesture.performClick();
            try (ActivityController<GestureEditActivity> edit = Robolectric.buildActivity(GestureEditActivity.class,
                    next(security.get(), GestureEditActivity.class)).setup()) {
                GestureEditActivity activity = edit.get();
                GestureLockView pad = activity.findViewById(R.id.gesture_lock);
                // A 300 x 300 layout puts the points where draw() aims, 100 px apart.
                pad.layout(0, 0, 300, 300);
                // Points 0, 1, 2, 5 are the top row and then the right end of the middle row; a
                // first drawing only asks for the pattern again.
                draw(pad, 0, 1, 2, 5);
                assertEquals(activity.getString(R.string.string_gesture_draw_again), text(activity, R.id.gesture_tip));
                // A different second drawing is rejected, and nothing is saved.
                draw(pad, 0, 1, 2, 4);
                assertEquals(activity.getString(R.string.string_gesture_not_same), text(activity, R.id.gesture_tip));
                assertEquals("", SPEx.get("gesturepwdkey", ""));
                // After the mismatch both drawings are needed again; the saved value is the point
                // indexes joined, here 0125.
                draw(pad, 0, 1, 2, 5);
                draw(pad, 0, 1, 2, 5);
                assertTrue(activity.isFinishing());
                assertEquals("0125", SPEx.get("gesturepwdkey", ""));
            }
            // Resuming reads the saved pattern and checks the switch.
            security.pause().resume();
            assertTrue(gesture.isChecked());
            gesture.performClick();
            // Unchecking clears the saved pattern at once.
            assertEquals("", SPEx.get("gesturepwdkey", ""));
        }
    }

    /** A finger put on the first point and moved over the others, on a 300 x 300 pad. */
    private static void draw(GestureLockView pad, int... points) {
        // All events share one timestamp t, because the pad is given positions, not speed.
        long t = SystemClock.uptimeMillis();
        List<MotionEvent> events = new ArrayList<>();
        for (int i = 0; i < points.length; i++) {
            // Point p sits at the centre of its cell in a row-major 3 x 3 grid: x = 50 + 100*(p%3)
            // and y = 50 + 100*(p/3), so point 5 is at (250, 150).
            events.add(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
        }
        int last = points[points.length - 1];
        // ACTION_UP at the last point lifts the finger and ends the drawing.
        events.add(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
        for (MotionEvent e : events) {
            pad.dispatchTouchEvent(e);
        }
    }

    /** The server's answer to a log-in of the seeded email with this password: its message, or "" when it lets it in. */
    private static String logInAnswer(String password) throws Exception {
        // The captcha fields are filled with fixed strings, because this call skips the captcha
        // screen.
        LoginVerifyRequest request = new LoginVerifyRequest();
        request.bEmail = true;
        request.account = Accounts.SEED_EMAIL;
        request.pwd = password;
        request.captcha_id = "captcha-id";
        request.captcha_response = "captcha-passed";
        final List<BindBean> answer = new ArrayList<>();
        // Only onSuccess is overridden; the message in the answer is what tells a refusal from a
        // success.
        LoginApi.RequestLoginVerify(request, new SimpleResponseListener<BindBean>() {
            @Override
            public void onSuccess(BindBean response) {
                answer.add(response);
            }
        });
        Wait.until(() -> !answer.isEmpty());
        // A null message means the log-in passed, and it comes back as an empty string.
        return answer.get(0).getMsg() == null ? "" : answer.get(0).getMsg();
    }

    /** The authenticator's code (RFC 6238: HMAC-SHA1 over the 30 second step, 6 digits) of a Base32 secret. */
    private static String totp(String secret, long timeMs) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The secret is Base32 without padding and is decoded into the HMAC key.
        mac.init(new SecretKeySpec(BaseEncoding.base32().omitPadding().decode(secret), "HmacSHA1"));
        // Counts 30-second steps since the epoch, so 90000 ms gives step 3.
        long step = timeMs / 30000;
        byte[] counter = new byte[8];
        // Writes step big-endian into 8 bytes, with the lowest byte at index 7, so step 3 gives 00
        // 00 00 00 00 00 00 03.
        for (int i = 7; i >= 0; i--, step >>= 8) {
            counter[i] = (byte) step;
        }
        byte[] h = mac.doFinal(counter);
        // The low 4 bits of the last byte pick an offset from 0 to 15, and the four bytes starting
        // there form the number.
        int o = h[h.length - 1] & 0xf;
        // Masking the first byte with 0x7f keeps the 31-bit value non-negative.
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        // Keeps the last six decimal digits, zero-padded, so 1234 gives 001234.
        return String.format("%06d", bin % 1000000);
    }
}
