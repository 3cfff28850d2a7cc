package io.bhex.app.market.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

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
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.stub.server.StandInServer;

import java.util.Arrays;

import static io.bhex.app.market.ui.MarketScreens.currentList;
import static io.bhex.app.market.ui.MarketScreens.row;
import static io.bhex.app.market.ui.MarketScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Markets tab as a user meets it: the start, tab 1, a page per quote token with the server's
 * symbols and live tickers, the sort headers, a tap on a symbol.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    /**
     * The controller stays null when a test fails before openMarkets has built the activity, hence
     * the check.
     */
    @After
    public void closeActivity() {
        if (controller != null) {
            controller.close();
        }
    }

    private void openMarkets() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tab_market).performClick();
        // Two rows whose first ends with "%" means symbols and tickers have both arrived.
        Wait.until(() -> rows(currentList(activity)).size() == 2 && rows(currentList(activity)).get(0).endsWith("%"));
    }

    @Test
    public void eachQuoteTokenPageListsItsSymbols() throws Exception {
        openMarkets();
        TabLayout tab = activity.findViewById(R.id.tab);
        // Three tabs: tab 0 comes before the quote tokens, then a page for USDT and one for BTC.
        assertEquals(3, tab.getTabCount());
        assertEquals("USDT", tab.getTabAt(1).getText().toString());
        assertEquals("BTC", tab.getTabAt(2).getText().toString());
        // Prices keep the symbol's decimals: two for the USDT page (10000.00), six for ETH/BTC
        // (0.050000).
        assertEquals(Arrays.asList("BTC/USDT 10000.00 0.00%", "ETH/USDT 500.00 0.00%"), rows(currentList(activity)));

        tab.getTabAt(2).select();
        Wait.until(() -> rows(currentList(activity)).equals(Arrays.asList("ETH/BTC 0.050000 0.00%")));
    }

    @Test
    public void aPushedTickerChangesItsRow() throws Exception {
        openMarkets();
        // A trade of 2 at 11000 moves BTC/USDT from 10000 to 11000; the change is (11000 - 10000)
        // / 10000 = +10.00%.
        StandInServer.trade("BTCUSDT", "11000", "2");
        Wait.until(() -> rows(currentList(activity)).get(0).equals("BTC/USDT 11000.00 +10.00%"));
        assertEquals("ETH/USDT 500.00 0.00%", rows(currentList(activity)).get(1));
    }

    @Test
    public void sortHeadersOrderTheRowsAndTheOrderHoldsAcrossPushes() throws Exception {
        openMarkets();
        // the headers of the page shown
        View header = (View) currentList(activity).getParent();
        // The first tap sorts by price descending; the rows look unchanged because BTC at 10000
        // already leads ETH at 500.
        header.findViewById(R.id.sort_price).performClick();
        assertEquals(activity.getString(R.string.string_sort_price) + activity.getString(R.string.string_sort_desc),
                ((TextView) header.findViewById(R.id.sort_price)).getText().toString());
        assertEquals(Arrays.asList("BTC/USDT 10000.00 0.00%", "ETH/USDT 500.00 0.00%"), rows(currentList(activity)));
        // A second tap on the same header turns the order ascending, so ETH at 500 moves first.
        header.findViewById(R.id.sort_price).performClick();
        assertEquals(Arrays.asList("ETH/USDT 500.00 0.00%", "BTC/USDT 10000.00 0.00%"), rows(currentList(activity)));

        // ascending by price still: BTC falls below ETH
        StandInServer.setTicker("BTCUSDT", "400");
        // Ascending by price still holds after the push: BTC at 400 shows (400 - 10000) / 10000 =
        // -96.00% and drops above ETH at 500.
        Wait.until(() -> rows(currentList(activity)).equals(Arrays.asList("BTC/USDT 400.00 -96.00%", "ETH/USDT 500.00 0.00%")));

        // by change, largest rise first
        StandInServer.setTicker("ETHUSDT", "550");
        header.findViewById(R.id.sort_change).performClick();
        // ETH at 550 is (550 - 500) / 500 = +10.00%; the first tap on the change header puts the
        // largest rise first.
        Wait.until(() -> rows(currentList(activity)).equals(Arrays.asList("ETH/USDT 550.00 +10.00%", "BTC/USDT 400.00 -96.00%")));
    }

    @Test
    public void tappingASymbolOpensItsKline() throws Exception {
        openMarkets();
        row(currentList(activity), "ETH/USDT").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.bhex.app.kline.ui.KlineActivity", next.getComponent().getClassName());
        // The kline screen gets the whole CoinPairBean under the "symbols" extra, identified here
        // by its id without the slash.
        assertEquals("ETHUSDT", ((CoinPairBean) next.getSerializableExtra("symbols")).getSymbolId());
    }
}
