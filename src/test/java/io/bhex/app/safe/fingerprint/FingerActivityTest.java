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
import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        LogIn.seeded();
        SPEx.setFingerOpen(true);
        Application app = RuntimeEnvironment.getApplication();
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
        lastNoLogin.setLong(null, 0);
    }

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
            assertEquals(UserInfo.getUserInfo().getEmail(), ((TextView) activity.findViewById(R.id.username)).getText().toString());
            sensor.authenticationSucceeds();
            Wait.until(activity::isFinishing);
            assertTrue(SPEx.isFingerAuth());
            assertTrue(UserInfo.isLogin());
            assertEquals("/mapi/user/finger_print_authorize", StandInServer.requests("/mapi/user/finger_print_authorize").get(0).path);
        }
    }

    @Test
    public void unknownFingerIsToldAndAnEndedSessionGoesToLogIn() throws Exception {
        try (ActivityController<FingerActivity> controller = openFromMain()) {
            FingerActivity activity = controller.get();
            sensor.authenticationFails();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.fingerprint_failed),
                    ((TextView) activity.findViewById(R.id.fingerprint_description)).getText().toString());
            assertFalse(activity.isFinishing());

            // the server no longer holds the session: the saved user is dropped, log-in opens
            StandInServer.reset();
            sensor.authenticationSucceeds();
            Wait.until(activity::isFinishing);
            assertFalse(SPEx.isFingerAuth());
            assertTrue(UserInfo.getUserId().isEmpty());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
