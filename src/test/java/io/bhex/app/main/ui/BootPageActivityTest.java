/*
 * Checks BootPageActivity at the first start and at later ones. Each test removes the
 * "boot_page_shown" preference, so the launcher behaves as on a fresh install. The first start
 * shows a three-page guide with dot indicators; sign-up or log-in then starts MainActivity and the
 * account screen over it, and finishes the launcher. A second build within the same test finds the
 * mark set and goes straight to MainActivity with no guide. started() drains the shadow's queue of
 * started activities and returns them in start order.
 */
package io.bhex.app.main.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.bhex.app.CleanState;
import io.bhex.app.R;
import io.bhex.baselib.core.SPEx;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: the guide pages at the first start, once, leading to sign-up or log-in over the
 * main screen; later starts go straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BootPageActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /** A fresh install: the app's preferences live on in SP between tests, so the guide's mark is removed. */
    @Before
    public void freshInstall() {
        StandInServer.start();
        SPEx.remove("boot_page_shown");
    }

    @Test
    public void theFirstStartShowsTheGuideOnceAndSignUpOpensOverTheMainScreen() {
        try (ActivityController<BootPageActivity> controller = Robolectric.buildActivity(BootPageActivity.class).setup()) {
            BootPageActivity activity = controller.get();
            ViewPager pager = activity.findViewById(R.id.boot_pager);
            // The guide has exactly three pages.
            assertEquals(3, pager.getAdapter().getCount());
            LinearLayout dots = activity.findViewById(R.id.boot_dots);
            pager.setCurrentItem(2);
            // The current page's dot uses page_oval_s and every other dot uses page_oval.
            assertEquals(R.mipmap.page_oval_s, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
            assertEquals(R.mipmap.page_oval, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

            activity.findViewById(R.id.boot_sign_up).performClick();
            // MainActivity starts before RegisterActivity, so registration opens over the main
            // screen.
            assertEquals(Arrays.asList(MainActivity.class.getName(), "io.bhex.app.account.ui.RegisterActivity"), started(activity));
            assertTrue(activity.isFinishing());
        }
        // This second build in the same test sees the mark that the first start left in SP.
        try (ActivityController<BootPageActivity> controller = Robolectric.buildActivity(BootPageActivity.class).setup()) {
            BootPageActivity activity = controller.get();
            // On later starts the guide layout is never inflated.
            assertNull(activity.findViewById(R.id.boot_pager));
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void logInOpensOverTheMainScreen() {
        try (ActivityController<BootPageActivity> controller = Robolectric.buildActivity(BootPageActivity.class).setup()) {
            BootPageActivity activity = controller.get();
            activity.findViewById(R.id.boot_login).performClick();
            // Log-in opens LoginActivity over MainActivity, in the same order as sign-up.
            assertEquals(Arrays.asList(MainActivity.class.getName(), "io.bhex.app.account.ui.LoginActivity"), started(activity));
            assertTrue(activity.isFinishing());
        }
    }

    /** The screens the activity started, in the order it started them. */
    private static List<String> started(BootPageActivity activity) {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Each call takes the most recent start not yet taken, so inserting at the front restores
        // the start order; the loop ends on null, leaving the queue empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(0, intent.getComponent().getClassName());
        }
        return started;
    }
}
