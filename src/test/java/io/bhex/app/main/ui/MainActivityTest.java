package io.bhex.app.main.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.CleanState;
import io.bhex.app.R;
import io.bhex.stub.server.StandInServer;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The start: the manifest's application, then the launcher. Each test closes (destroys) its
 * activity, as leaving a screen does, so none stays current for the tests after it. (That APPConfig's headers reach the
 * server is checked with the first request in NetworkLayerTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A JUnit rule run around every test; the tests here do no clearing of their own and leave
     * that to CleanState.
     */
    @Rule
    public final CleanState cleanState = new CleanState();

    // Started inside the test's environment, so that its TLS uses the same provider as the app's
    // client (Robolectric installs Conscrypt); start() starts it once per JVM.
    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void launcherComesUpWithItsTabs() {
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its views exist when the block starts.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            assertNotNull(activity.findViewById(R.id.main_fragment));
            RadioGroup tabs = activity.findViewById(R.id.main_tab_group);
            assertEquals(4, tabs.getChildCount());
            // Index 0 is the tab checked on launch; setTabChecked(2) moves the check, and
            // getTabCheckedIndex reads back 2.
            assertEquals(0, activity.getTabCheckedIndex());
            activity.setTabChecked(2);
            assertEquals(2, activity.getTabCheckedIndex());
        }
    }

    @Test
    public void oneBackPressShowsTheExitTip() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Both the down and the up event are sent, as a hardware key would, so code reacting
            // to either edge of the press sees a whole press.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(activity.getString(R.string.string_tips_exit), ShadowToast.getTextOfLatestToast());
            // One press shows the tip only: the activity stays running and isFinishing is still
            // false.
            assertFalse(activity.isFinishing());
        }
    }

    // Android refuses a permission the manifest leaves out without asking: the manifest declares
    // each one that the code checks or asks for (network, fingerprint, OTC and web page pictures,
    // the web page's calendar, saved images, the device id, the trade screen's vibration).
    @Test
    public void theManifestDeclaresEachPermissionTheCodeAsksFor() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // GET_PERMISSIONS makes the package manager fill requestedPermissions with the manifest's
        // uses-permission entries.
        String[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(app, PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Compared as sets, so order and duplicates do not matter, but a permission added to or
        // dropped from either side fails the test.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.USE_FINGERPRINT, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE)), new HashSet<>(Arrays.asList(declared)));
    }
}
