/*
 * Checks the invitation screen against the server's seeded invitation data. The account row opens
 * it for a logged-in user, and a logged-out tap goes to log-in instead. The screen shows the code,
 * counts and rewards, then loads the reward list 20 rows per request as the list scrolls to its
 * end. It stops asking once the last page is in, and the share button opens the poster screen with
 * a URL built from the invite code. Each test gets a fresh server in setUp.
 */
package io.bhex.app.account.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.sdk.invite.bean.InviteRewardListResponse;
import io.bhex.stub.server.Invitations;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invitation screen that the account screen's invitation row opens: the user's invitation
 * info, the reward list paged 20 at a time, and its share button to the poster screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationRewardActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void showsTheServersInfoPagesTheRewardsAndSharesThePoster() throws Exception {
        // The seeded user's id gives the invite code the server derives for it, which the screen
        // must show.
        long userId = Long.parseLong(LogIn.seeded().getUserId());
        Intent invitation;
        Intent poster;
        try (ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup()) {
            controller.get().findViewById(R.id.account_invite).performClick();
            invitation = shadowOf(controller.get()).getNextStartedActivity();
        }
        try (ActivityController<InvitationRewardActivity> controller = Robolectric.buildActivity(InvitationRewardActivity.class, invitation).setup()) {
            final InvitationRewardActivity activity = controller.get();
            // The bonus text is filled from the server's answer, so a non-empty bonus means the
            // info has arrived.
            Wait.until(() -> text(activity, R.id.invite_bonus).length() > 0);
            assertEquals("Invitation code: " + Invitations.inviteCode(userId), text(activity, R.id.invite_code));
            assertEquals("Invited 2, valid 1", text(activity, R.id.invite_count));
            assertEquals("Rewards: 32.5 coins, 0 points", text(activity, R.id.invite_bonus));

            RecyclerView list = activity.findViewById(R.id.recyclerView);
            final BaseQuickAdapter<InviteRewardListResponse.RewardBean, ?> adapter = (BaseQuickAdapter) list.getAdapter();
            // The first request brings exactly one page of 20 rows.
            Wait.until(() -> adapter.getData().size() == 20);
            assertEquals("2.5", adapter.getData().get(0).getBonusAmount());
            list.scrollToPosition(adapter.getItemCount() - 1);
            // Scrolling to the last row triggers the next page. Idling the looper 50 ms each round
            // lets the load-more callback and the reply be posted, until every seeded reward is
            // in.
            Wait.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return adapter.getData().size() == Invitations.SEEDED_REWARDS;
            });
            assertEquals("0.1", adapter.getData().get(Invitations.SEEDED_REWARDS - 1).getBonusAmount());
            // At the last page the list stops asking and its footer says there is no more.
            Wait.until(() -> {
                list.scrollToPosition(adapter.getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                ArrayList<View> footer = new ArrayList<>();
                list.findViewsWithText(footer, "No more data", View.FIND_VIEWS_WITH_TEXT);
                return !footer.isEmpty();
            });
            // The request count is taken once the end is reached. The looper is then run on for
            // two seconds and the test thread sleeps, so a stray request would have time to go out
            // and land before the counts are compared.
            int asked = StandInServer.requests("/mapi/invitation/bonus/list").size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(asked, StandInServer.requests("/mapi/invitation/bonus/list").size());

            activity.findViewById(R.id.invite_share).performClick();
            // The share tap may start the poster screen after async work, so the test waits by
            // peeking before taking the intent.
            Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            poster = shadowOf(activity).getNextStartedActivity();
            assertEquals(SharePosterActivity.class.getName(), poster.getComponent().getClassName());
            assertEquals("https://www.trade.example/m/invite/poster?invite_code=" + Invitations.inviteCode(userId), poster.getStringExtra("posterUrl"));
        }
        // the poster screen shows the poster that the server serves for the code
        try (ActivityController<SharePosterActivity> controller = Robolectric.buildActivity(SharePosterActivity.class, poster).setup()) {
            // The poster image appears only once the server has served it for the code.
            Wait.until(() -> ((ImageView) controller.get().findViewById(R.id.poster)).getDrawable() != null);
        }
    }

    @Test
    public void loggedOutTheInvitationRowAsksForLogIn() {
        // No LogIn.seeded here, so the account screen has no user.
        try (ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup()) {
            controller.get().findViewById(R.id.account_invite).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
            // Only the log-in screen starts, not the invitation screen after it.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
        }
    }

    private static String text(InvitationRewardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
