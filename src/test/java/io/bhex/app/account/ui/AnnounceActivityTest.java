/*
 * Checks the announcements list against the server's notices. It publishes a new notice, opens
 * AnnounceActivity, waits until the list shows as many rows as the server has announcements, and
 * compares the titles and time of the rows with the server's data. It then taps the first row and
 * builds WebActivity from the recorded intent to check its title and loaded URL. Each screen sits
 * in try-with-resources, so its controller is closed even when an assertion fails.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.bhex.app.CleanState;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The announcements list (IntentUtils.goAnnouncements) and the page an announcement opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnounceActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void listsTheServersAnnouncementsAndOpensOnesPage() throws Exception {
        // Published at the current time, so it is the newest and must be the first row.
        final Map<String, Object> latest = StandInServer.state().notices.publish("Options trading opens", System.currentTimeMillis());
        final List<Map<String, Object>> announcements = StandInServer.state().notices.announcements();
        Intent web;
        try (ActivityController<AnnounceActivity> controller = Robolectric.buildActivity(AnnounceActivity.class).setup()) {
            final AnnounceActivity activity = controller.get();
            final RecyclerView list = activity.findViewById(R.id.recyclerView);
            // The rows appear only after the server replies, so each poll first runs 50 ms of the
            // main looper.
            Wait.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return list.getChildCount() == announcements.size();
            });
            View first = list.getChildAt(0);
            assertEquals(latest.get("title"), ((TextView) first.findViewById(R.id.announce_title)).getText().toString());
            // publishTime comes back as a string of milliseconds; formatted in the default time
            // zone, it must equal the row's text.
            String time = new SimpleDateFormat("HH:mm yyyy/MM/dd").format(new Date(Long.parseLong((String) latest.get("publishTime"))));
            assertEquals(time, ((TextView) first.findViewById(R.id.announce_time)).getText().toString());
            // The third row checks that the order holds beyond the first; it needs at least three
            // announcements.
            assertEquals(announcements.get(2).get("title"), ((TextView) list.getChildAt(2).findViewById(R.id.announce_title)).getText().toString());

            first.performClick();
            // Robolectric only records the intent, which is then used to build the web page
            // screen.
            web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        }
        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, web).setup()) {
            WebActivity page = controller.get();
            assertEquals(latest.get("title"), ((TextView) page.findViewById(R.id.web_title)).getText().toString());
            // The shadow WebView records the URL it was asked to load, which must be the notice's
            // directUrl.
            assertEquals(latest.get("directUrl"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
