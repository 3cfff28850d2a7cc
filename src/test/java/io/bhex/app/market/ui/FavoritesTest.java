package io.bhex.app.market.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import static io.bhex.app.market.ui.MarketScreens.currentList;
import static io.bhex.app.market.ui.MarketScreens.row;
import static io.bhex.app.market.ui.MarketScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites: the star of a search result adds or removes a symbol for the logged-in user on the
 * server, and the Markets tab's first page lists the user's favourites; logged out, the star
 * opens the log-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Wraps each test; no clearing of state is done here besides the server reset.
     */
    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * Set by openMarkets, which every test calls; close() relies on that and would fail with a
     * null controller otherwise.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void startServer() {
        StandInServer.start();
        // start() runs once per JVM, so reset() clears what earlier tests left on the server, such
        // as favourites.
        StandInServer.reset();
    }

    @After
    public void close() {
        main.close();
    }

    private static Set<String> serverFavorites() {
        // Returns the set the server keeps for the seeded account itself, so a test can fill it
        // directly (as the second test does) and read what the app's taps changed.
        return StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).favorites;
    }

    private void openMarkets() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        activity.findViewById(R.id.tab_market).performClick();
        // Two rows whose first ends with "%" means both symbols and their tickers have arrived,
        // not just the symbol names.
        Wait.until(() -> rows(currentList(activity)).size() == 2 && rows(currentList(activity)).get(0).endsWith("%"));
    }

    private void showFavorites() throws Exception {
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(0).select();
    }

    /**
     * Opens search from the Markets tab, finds "eth", taps the star of symbol and goes back once
     * the star shows starIcon.
     */
    private void tapStarOfSearchResult(String symbol, int starIcon) throws Exception {
        // The search button starts SearchActivity through an intent; Robolectric records it rather
        // than launching it.
        MarketScreens.market(activity).getView().findViewById(R.id.search).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The main activity is paused as if covered by the search screen, and resumed after it
        // closes, so the Markets tab sees a return to the foreground.
        main.pause();
        try (ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup()) {
            SearchActivity search = controller.get();
            ((EditText) search.findViewById(R.id.search_edit)).setText("eth");
            RecyclerView list = search.findViewById(R.id.recyclerView);
            // "eth" matches two symbols, ETH/USDT and ETH/BTC; waiting for both means the results
            // are shown.
            Wait.until(() -> rows(list).size() == 2);
            row(list, symbol).findViewById(R.id.item_favorite).performClick();
            // The star's drawable changes only when the app reacts to the tap, so the wait
            // compares the resource it was created from with starIcon.
            Wait.until(() -> shadowOf(((ImageView) row(list, symbol).findViewById(R.id.item_favorite)).getDrawable())
                    .getCreatedFromResId() == starIcon);
        }
        main.resume();
    }

    @Test
    public void aStarredSymbolShowsOnTheFavouritesPageUntilUnstarred() throws Exception {
        LogIn.seeded();
        openMarkets();
        showFavorites();
        tapStarOfSearchResult("ETH/USDT", R.mipmap.icon_favorite_checked);
        // The server keeps the symbol id without the slash: "ETH/USDT" on screen is "ETHUSDT" in
        // the set.
        assertEquals(Collections.singleton("ETHUSDT"), serverFavorites());
        // The favourites page refreshes after resume and lists only the starred symbol with its
        // price and change.
        Wait.until(() -> rows(currentList(activity)).equals(Collections.singletonList("ETH/USDT 500.00 0.00%")));

        tapStarOfSearchResult("ETH/USDT", R.mipmap.icon_favorite);
        assertTrue(serverFavorites().isEmpty());
        // After unstarring, the server set is empty and the page ends with no rows.
        Wait.until(() -> rows(currentList(activity)).isEmpty());
    }

    @Test
    public void theFavouritesPageListsWhatTheServerKeepsForTheUser() throws Exception {
        // Filled before log-in and before the screen opens, so the page must read them from the
        // server.
        serverFavorites().addAll(Arrays.asList("ETHBTC", "BTCUSDT"));
        LogIn.seeded();
        openMarkets();
        showFavorites();
        Wait.until(() -> rows(currentList(activity)).size() == 2);
        // Rows come in the order BTC/USDT then ETH/BTC, whatever order they were added in.
        assertTrue(rows(currentList(activity)).get(0).startsWith("BTC/USDT"));
        assertTrue(rows(currentList(activity)).get(1).startsWith("ETH/BTC"));
    }

    @Test
    public void loggedOutTheStarOpensLogInAndKeepsNothing() throws Exception {
        openMarkets();
        // Logged out, the star keeps the unstarred icon, so the wait inside returns at once.
        tapStarOfSearchResult("ETH/USDT", R.mipmap.icon_favorite);
        // The star's tap started the log-in screen instead of changing anything on the server.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.bhex.app.account.ui.LoginActivity", next.getComponent().getClassName());
        assertTrue(serverFavorites().isEmpty());
        showFavorites();
        // currentList is null until the favourites page has a view; the wait covers that before
        // checking it is empty.
        Wait.until(() -> currentList(activity) != null && rows(currentList(activity)).isEmpty());
    }
}
