/*
 * Starts SharePosterActivity with a poster address in its "posterUrl" extra, clicks the title
 * bar's right text, and checks that the next started activity is a chooser whose wrapped send
 * intent carries that same address as its text.
 */
package io.bhex.app.account.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.bhex.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share poster screen (IntentUtils.goSharePoster): its title bar's share hands the poster to
 * the share sheet through ShareUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePosterActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    @Test
    public void theShareButtonSharesThePoster() {
        String posterUrl = "https://www.trade.example/m/invite/poster?invite_code=A";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePosterActivity.class).putExtra("posterUrl", posterUrl);
        // The try-with-resources closes the controller, and so destroys the activity, even when an
        // assertion fails.
        try (ActivityController<SharePosterActivity> controller = Robolectric.buildActivity(SharePosterActivity.class, intent).setup()) {
            SharePosterActivity activity = controller.get();
            activity.findViewById(R.id.title_bar_right_text).performClick();
            // The chooser wraps the actual send intent under EXTRA_INTENT, so the poster address
            // is read from the inner intent rather than from the chooser itself.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(posterUrl, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
