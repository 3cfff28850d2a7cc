/*
 * Builds MainActivity, whose Home tab shows lists filled from StandInServer's notices, catalog and
 * tickers, and checks both what they show and where their taps lead. The helpers let the main
 * looper run for 50 ms and then read the children of a list by view id, so they see only rows that
 * have been laid out; tests poll them with Wait.until. After each test the server is reset and the
 * feature switches are fetched again, because the app keeps the last switches between tests.
 */
package io.bhex.app.main.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.bhex.app.CleanState;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.aft.Constant;
import io.bhex.app.aft.ui.AftWebActivity;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer;
import zendesk.support.guide.HelpCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab as MainActivity opens it: the server's banners, announcements, shortcuts and
 * tickers, and where their taps lead.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    @Before
    public void startServer() {
        StandInServer.start();
        // Each test begins from the server's opening state.
        StandInServer.reset();
    }

    /** The app keeps the last feature switches; after a test that changed them, it fetches the opening ones again. */
    @After
    public void fetchOpeningSwitches() throws Exception {
        StandInServer.reset();
        BasicFunctionsUtil.requestBasicFunctionsConfig();
        // The wait ends once the fetched switches have OTC off again, which the OTC test had
        // turned on.
        Wait.until(() -> !BasicFunctionsUtil.getBasicFunctionsConfig().isOtc());
    }

    @Test
    public void showsTheServersBannersAnnouncementsShortcutsAndTickers() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final MainActivity activity = controller.get();
            // Waits for three pairs, three announcements and two banners, and for a BTC price
            // other than "--".
            Wait.until(() -> texts(activity, R.id.home_symbols, R.id.symbol_name).size() == 3
                    && texts(activity, R.id.home_announces, 0).size() == 3
                    && texts(activity, R.id.home_banners, R.id.banner_title).size() == 2
                    // the tickers come on their own subscription, after the symbol list
                    && !"--".equals(priceOf(activity, "BTC/USDT")));
            assertEquals(titles(StandInServer.state().notices.banners()), texts(activity, R.id.home_banners, R.id.banner_title));
            assertEquals(titles(StandInServer.state().notices.announcements()), texts(activity, R.id.home_announces, 0));
            List<String> shortcuts = texts(activity, R.id.home_ads, R.id.name);
            // Nine shortcuts, with OTC first and Invite reward last, when no switch is on.
            assertEquals(9, shortcuts.size());
            assertEquals("OTC", shortcuts.get(0));
            assertEquals("Invite reward", shortcuts.get(8));
            assertTrue(texts(activity, R.id.home_symbols, R.id.symbol_name).contains("BTC/USDT"));
            // The Home list shows the 10000 price without decimals.
            assertEquals("10000", priceOf(activity, "BTC/USDT"));
        }
    }

    @Test
    public void aPushedTickerChangesTheShownPriceAndTheOthersKeepTheirsAfterComingBack() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final MainActivity activity = controller.get();
            // Waits until every pair has a price, so the snapshot below holds no "--".
            Wait.until(() -> "10000".equals(priceOf(activity, "BTC/USDT")) && !texts(activity, R.id.home_symbols, R.id.symbol_price).contains("--"));
            List<String> pairs = texts(activity, R.id.home_symbols, R.id.symbol_name);
            List<String> prices = texts(activity, R.id.home_symbols, R.id.symbol_price);
            // a notice opened and closed: the page comes back, subscribes again and asks for the
            // pairs again; the pairs' answer (held back, as on a slow network) lands after the first push
            int asked = StandInServer.requests("/ms_api/basic/config").size();
            // While this thread holds catalog's monitor, any server code that synchronizes on it
            // has to wait during pause, resume and the sleep.
            synchronized (StandInServer.state().catalog) {
                controller.pause().resume();
                // The sleep lets other threads run; idleFor then runs the main looper's pending
                // work.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // Waits until the page has asked for the pairs again.
            Wait.until(() -> StandInServer.requests("/ms_api/basic/config").size() > asked);
            Thread.sleep(300);
            // Lets the reply arrive and the rows lay out before the trade is pushed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            StandInServer.trade("BTCUSDT", "11000", "1");
            Wait.until(() -> "11000".equals(priceOf(activity, "BTC/USDT")));
            // A rise from 10000 to 11000 is (11000 − 10000) / 10000 = 10.00%.
            assertEquals("+10.00%", changeOf(activity, "BTC/USDT"));
            for (int i = 0; i < pairs.size(); i++) {
                // Only BTC/USDT changes; every other pair must still show its earlier price, even
                // after the pairs' late answer.
                assertEquals(pairs.get(i).equals("BTC/USDT") ? "11000" : prices.get(i), priceOf(activity, pairs.get(i)));
            }
        }
    }

    @Test
    public void shortcutsAndBannersOpenTheirTargets() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final MainActivity activity = controller.get();
            Wait.until(() -> texts(activity, R.id.home_banners, R.id.banner_title).size() == 2);

            item(activity, R.id.home_ads, R.id.name, "Spot").performClick();
            // Spot switches MainActivity to tab 2; going back to tab 0 puts the Home shortcuts on
            // screen again.
            assertEquals(2, activity.getTabCheckedIndex());
            activity.setTabChecked(0);

            item(activity, R.id.home_ads, R.id.name, "Invite reward").performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(AftWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(Constant.H5_INVITE_REWARD, web.getStringExtra("url"));
            assertEquals("Invite reward", web.getStringExtra("title"));

            item(activity, R.id.home_ads, R.id.name, "Invite").performClick();
            web = shadowOf(activity).getNextStartedActivity();
            assertEquals(AftWebActivity.class.getName(), web.getComponent().getClassName());
            // Invite and Invite reward both open the same page.
            assertEquals(Constant.H5_INVITE_REWARD, web.getStringExtra("url"));

            item(activity, R.id.home_ads, R.id.name, "Guild").performClick();
            assertEquals(Urls.H5_URL_GUILD, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

            item(activity, R.id.home_ads, R.id.name, "Support").performClick();
            assertEquals(HelpCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            Map<String, Object> banner = StandInServer.state().notices.banners().get(0);
            item(activity, R.id.home_banners, R.id.banner_title, (String) banner.get("title")).performClick();
            // A banner tap opens the banner's directUrl.
            assertEquals(banner.get("directUrl"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

            Map<String, Object> announce = StandInServer.state().notices.announcements().get(0);
            item(activity, R.id.home_announces, 0, (String) announce.get("title")).performClick();
            assertEquals(announce.get("directUrl"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

            activity.findViewById(R.id.home_account).performClick();
            assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aSwitchThatIsOnHidesItsShortcutAtTheNextStart() throws Exception {
        // The switch is set on the server before the first start.
        StandInServer.setFeature("otc", true);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final MainActivity activity = controller.get();
            // The first start still shows OTC, because the app uses the switches it kept before
            // fetching new ones.
            assertTrue(texts(activity, R.id.home_ads, R.id.name).contains("OTC"));
            // Closing the first activity is only safe once the fetched switches have OTC on, so
            // the next start uses them.
            Wait.until(() -> BasicFunctionsUtil.getBasicFunctionsConfig().isOtc());
        }
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            List<String> shortcuts = texts(controller.get(), R.id.home_ads, R.id.name);
            assertFalse(shortcuts.contains("OTC"));
            // With OTC hidden, eight shortcuts remain.
            assertEquals(8, shortcuts.size());
        }
    }

    /** Lets a frame pass, so that lists lay out the rows of their new data. */
    private static void drawFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static List<String> titles(List<Map<String, Object>> items) {
        List<String> titles = new ArrayList<>();
        for (Map<String, Object> item : items) {
            titles.add((String) item.get("title"));
        }
        return titles;
    }

    /** The texts of a list's rows: of the view textId in each row, or of the row itself (0). */
    private static List<String> texts(MainActivity activity, int listId, int textId) {
        // Each read first lets a frame pass, so it sees the rows of the latest data; textId 0
        // means the row itself is the TextView.
        drawFrame();
        List<String> texts = new ArrayList<>();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first laid-out row whose text matches, and fails the test if there is none.
     */
    private static View item(MainActivity activity, int listId, int textId, String text) {
        drawFrame();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String priceOf(MainActivity activity, String pair) {
        return tickerText(activity, pair, R.id.symbol_price);
    }

    private static String changeOf(MainActivity activity, String pair) {
        return tickerText(activity, pair, R.id.symbol_change);
    }

    /**
     * Returns null when no laid-out row shows the pair, which callers compare as "no price yet".
     */
    private static String tickerText(MainActivity activity, String pair, int id) {
        drawFrame();
        RecyclerView list = activity.findViewById(R.id.home_symbols);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (pair.equals(((TextView) row.findViewById(R.id.symbol_name)).getText().toString())) {
                return ((TextView) row.findViewById(id)).getText().toString();
            }
        }
        return null;
    }
}
