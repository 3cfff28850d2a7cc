package io.bhex.app.safe.fingerprint;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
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

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.account.ui.CaptchaPage;
import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fingerprint log-in: with fingerprint unlock on and a saved user, goLogin opens FingerActivity;
 * Robolectric's FingerprintManager stands for the device's sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * The shadow of the app's FingerprintManager; calling authenticationSucceeds or
     * authenticationFails on it stands for a finger touching the sensor.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        LogIn.seeded();
        SPEx.setFingerOpen(true);
        Application app = RuntimeEnvironment.getApplication();
        // Together with the feature, the secure keyguard, detected hardware and one enrolled print
        // below, this makes the device look able to use fingerprint authentication.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    // The fingerprint switch and the process-wide state of this JVM outlive a test: turned off,
    // and the time of the last not-logged-in turn (on the clock that each test starts afresh)
    // cleared, as a new process starts.
    @After
    public void fingerOff() throws Exception {
        SPEx.removeFingerOpen();
        SPEx.setFingerAuth(false);
        Field lastNoLogin = CodeUtils.class.getDeclaredField("lastNoLoginTime");
        lastNoLogin.setAccessible(true);
        // The field is static, so the target object passed is null.
        lastNoLogin.setLong(null, 0);
    }

    /**
     * MainActivity serves only as the context for goLogin. The test checks that goLogin chose
     * FingerActivity, then builds it from that intent. The caller closes the returned controller.
     */
    private static ActivityController<FingerActivity> openFromMain() {
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            IntentUtils.goLogin(main.get(), "login_caller_trade");
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(FingerActivity.class.getName(), intent.getComponent().getClassName());
            return Robolectric.buildActivity(FingerActivity.class, intent).setup();
        }
    }

    @Test
    public void knownFingerLogsTheSavedUserIn() throws Exception {
        try (ActivityController<FingerActivity> controller = openFromMain()) {
            FingerActivity activity = controller.get();
            // The screen names the saved user by email before any touch.
            assertEquals(UserInfo.getUserInfo().getEmail(), ((TextView) activity.findViewById(R.id.username)).getText().toString());
            sensor.authenticationSucceeds();
            // A good finger leads to the server's authorize call and then finishes the screen, so
            // the test waits for finishing before checking the results.
            Wait.until(activity::isFinishing);
            assertTrue(SPEx.isFingerAuth());
            assertTrue(UserInfo.isLogin());
            // At least one request reached the authorize path.
            assertEquals("/mapi/user/finger_print_authorize", StandInServer.requests("/mapi/user/finger_print_authorize").get(0).path);
        }
    }

    @Test
    public void unknownFingerIsToldAndAnEndedSessionGoesToLogIn() throws Exception {
        try (ActivityController<FingerActivity> controller = openFromMain()) {
            FingerActivity activity = controller.get();
            sensor.authenticationFails();
            // Runs the failure callback's UI update before the description is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.fingerprint_failed),
                    ((TextView) activity.findViewById(R.id.fingerprint_description)).getText().toString());
            // A bad finger leaves the screen open for another try.
            assertFalse(activity.isFinishing());

            // the server no longer holds the session: the saved user is dropped, log-in opens
            StandInServer.reset();
            sensor.authenticationSucceeds();
            Wait.until(activity::isFinishing);
            // The authorize call fails on the reset server, so the auth flag stays off, the saved
            // user id is empty, and LoginActivity starts.
            assertFalse(SPEx.isFingerAuth());
            assertTrue(UserInfo.getUserId().isEmpty());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void passwordLogInInsteadLeavesTheUserLoggedIn() throws Exception {
        // Started before the log-in screen opens, so CaptchaPage.pass can complete its captcha
        // step below.
        CaptchaPage.startSdk();
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Tab 3 is Assets; opening it with fingerprint unlock on shows FingerActivity, checked
            // two lines below.
            main.get().setTabChecked(3);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(FingerActivity.class.getName(), intent.getComponent().getClassName());
            try (ActivityController<FingerActivity> finger = Robolectric.buildActivity(FingerActivity.class, intent).setup()) {
                finger.get().findViewById(R.id.btn_passwd_login).performClick();
                Intent next = shadowOf(finger.get()).getNextStartedActivity();
                assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
                try (ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup()) {
                    LoginActivity screen = login.get();
                    screen.findViewById(R.id.tab_a_rela).performClick();
                    ((InputView) screen.findViewById(R.id.account_input)).getEditText().setText(Accounts.SEED_EMAIL);
                    ((InputView) screen.findViewById(R.id.login_pwd_input)).getEditText().setText(Accounts.SEED_PASSWORD);
                    screen.findViewById(R.id.btn_login).performClick();
                    // Passes the captcha with a result string, which lets the log-in request go
                    // on; the screen then finishes.
                    CaptchaPage.pass("captcha-result-finger");
                    Wait.until(screen::isFinishing);
                }
            }
            assertTrue(UserInfo.isLogin());
            // log-in goes back to the main screen; there the Assets tab opens without the fingerprint screen
            assertEquals(MainActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
            // Leaves Assets and returns; the empty start queue shows the fingerprint screen is no
            // longer demanded after password log-in.
            main.get().setTabChecked(0);
            main.get().setTabChecked(3);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        }
    }
}
