/*
 * Robolectric tests of the search screen, each opened as a user would: the Markets tab is shown,
 * its search button starts SearchActivity, and the recorded intent is used to build that activity.
 * Tests type into the search field and read the result rows through MarketScreens. They check the
 * matches for part of a name, the history kept after opening a symbol, clearing that history, and
 * the empty view when nothing matches.
 */
package io.bhex.app.market.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.stub.server.StandInServer;

import java.util.Arrays;
import java.util.Collections;

import static io.bhex.app.market.ui.MarketScreens.row;
import static io.bhex.app.market.ui.MarketScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search, opened from the Markets tab: part of a name finds the symbols, the symbol opened is kept
 * in the history, a search that finds nothing shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private ActivityController<MainActivity> main;
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;

    @Before
    public void openSearch() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.tab_market).performClick();
        // The search button lives in the market fragment's view, which exists only some time after
        // the tab is clicked.
        Wait.until(() -> MarketScreens.market(activity) != null && MarketScreens.market(activity).getView() != null);
        MarketScreens.market(activity).getView().findViewById(R.id.search).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the start rather than launching it, so the search screen is built
        // from that same intent.
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        search = controller.get();
    }

    @After
    public void close() {
        // The search screen, opened last, is closed before the main activity.
        controller.close();
        main.close();
    }

    private RecyclerView list() {
        return search.findViewById(R.id.recyclerView);
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
    }

    @Test
    public void partOfANameFindsTheSymbolsAndTheOneOpenedIsKeptInTheHistory() throws Exception {
        // "et" matches both ETH symbols; waiting for two rows means the symbols have arrived.
        type("et");
        Wait.until(() -> rows(list()).size() == 2);
        assertEquals(Arrays.asList("ETH/USDT", "ETH/BTC"), rows(list()));
        // "Bt" matches regardless of case; no wait is needed, since filtering the loaded symbols
        // shows at once.
        type("Bt");
        assertEquals(Arrays.asList("BTC/USDT", "ETH/BTC"), rows(list()));

        row(list(), "ETH/BTC").performClick();
        // Opening a symbol from the results starts the kline screen and records the symbol in the
        // history.
        Intent kline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.bhex.app.kline.ui.KlineActivity", kline.getComponent().getClassName());

        type("");
        // With an empty field the list shows the history, which holds the one symbol opened.
        assertEquals(Collections.singletonList("ETH/BTC"), rows(list()));
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.rela_history).getVisibility());

        search.findViewById(R.id.search_delete_record).performClick();
        // Deleting the record empties the list and hides the history header.
        assertTrue(rows(list()).isEmpty());
        assertEquals(android.view.View.GONE, search.findViewById(R.id.rela_history).getVisibility());
    }

    @Test
    public void aSearchThatFindsNothingShowsTheEmptyView() throws Exception {
        type("et");
        Wait.until(() -> rows(list()).size() == 2);
        type("XRP");
        // rows skips children without a symbol view, so an empty result shows no rows even with
        // the empty view present.
        assertTrue(rows(list()).isEmpty());
        list().measure(0, 0);
        list().layout(0, 0, 1080, 1920);
        // The list is laid out again to check that its only child is the empty view.
        assertTrue(list().getChildCount() == 1 && list().getChildAt(0).findViewById(R.id.empty_txt) != null);
    }
}
