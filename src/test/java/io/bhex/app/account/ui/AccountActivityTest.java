/*
 * Checks AccountActivity logged out and logged in. Clicks on its rows are observed as the intents
 * they start, read back with getNextStartedActivity, so no further screen actually opens.
 * CleanState gives each test a logged-out app, and the start plus reset before each test restores
 * the server's state.
 */
package io.bhex.app.account.ui;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;
import zendesk.support.guide.HelpCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screen that the Home tab's account button opens: the user or log-in, and its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void loggedOutItOffersLogInAndItsRowsOpenTheirScreens() {
        // try-with-resources closes the controller, destroying the activity when the block ends,
        // even if an assertion fails.
        try (ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup()) {
            AccountActivity activity = controller.get();
            TextView name = activity.findViewById(R.id.account_name);
            // With no user logged in, the name row shows the log-in label in place of a name.
            assertEquals(activity.getString(R.string.string_account_login), name.getText().toString());
            name.performClick();
            assertEquals("io.bhex.app.account.ui.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            activity.findViewById(R.id.account_announcements).performClick();
            assertEquals(AnnounceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(R.id.account_customer_service).performClick();
            assertEquals(HelpCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInItShowsTheUser() throws Exception {
        // The log-in finishes before the activity is built, so the screen finds the user already
        // logged in when it is created.
        LogIn.seeded();
        try (ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup()) {
            AccountActivity activity = controller.get();
            assertEquals(Accounts.SEED_EMAIL, ((TextView) activity.findViewById(R.id.account_name)).getText().toString());
            activity.findViewById(R.id.account_name).performClick();
            // Logged in, tapping the name row starts no screen; getNextStartedActivity returns
            // null when nothing was started.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }
}
