/*
 * Drives the all-orders screen under Robolectric against StandInServer. Each test puts limit
 * orders straight into the server's exchange for the seeded account, opens AllOrdersActivity, and
 * reads what its two pages show (open orders at index 0, history at 1) from their RecyclerView
 * adapters. The main looper only moves when the test moves it, so every tap or tab change is
 * followed by idle() or until() before its effect is asserted. controller holds the one screen
 * open at a time and is closed after each test; a test that switches screens closes it and
 * replaces it. The server is reset and the user logged in before every test, so orders never carry
 * over between tests.
 */
package io.bhex.app.account.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Views;
import io.bhex.app.Wait;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.Exchange;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The all-orders screen as IntentUtils.goAllOrders opens it, for the seeded account, against the
 * stand-in server. The maker's book on BTCUSDT rests bids from 9990 down and asks from 10010 up,
 * in steps of 10 (0.5, 1.0, 1.5 ... at each).
 */
@RunWith(RobolectricTestRunner.class)
public class AllOrdersActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private ActivityController<?> controller;
    private AllOrdersActivity activity;
    /**
     * The server keys balances and orders by this id, which is looked up again after each reset.
     */
    private long accountId;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        // Reset clears orders left by earlier tests, so exact counts such as three open rows hold.
        StandInServer.reset();
        accountId = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).accountId;
        // Logs in before any test opens a screen, so the first load already runs for the seeded
        // account.
        LogIn.seeded();
    }

    @After
    public void close() {
        // Null when a test fails before it opens any screen.
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void placedOrderShowsInCurrentOrdersAndCancelledInHistory() throws Exception {
        // 9000 is below the lowest ask of 10010, so the buy rests and shows among the open orders
        // instead of filling.
        place("BTCUSDT", "BUY", "9000", "0.5");
        open();

        until(() -> rows(0).size() == 1);
        assertEquals("9000", rows(0).get(0).getPrice());

        // Cancelling releases the hold of 0.5 × 9000 = 4500 USDT, so the locked USDT falls back to
        // "0".
        tapInRow(0, 0, R.id.revoke_order);
        until(() -> rows(0).isEmpty());
        assertEquals("0", StandInServer.state().exchange.locked(accountId, "USDT"));

        // Opened again, the history tab lists it.
        controller.close();
        open();
        tab(1);
        until(() -> rows(1).size() == 1);
        // Polled because the row's status text is bound after the page's data arrives.
        until(() -> "Cancelled".equals(textInRow(1, 0, R.id.order_status)));
    }

    @Test
    public void filterBySymbolAndSideNarrowsTheList() throws Exception {
        // Neither BTCUSDT order crosses the book: the buy at 9000 is under the asks and the sell
        // at 11000 is over the bids.
        place("BTCUSDT", "BUY", "9000", "0.1");
        place("BTCUSDT", "SELL", "11000", "0.1");
        place("ETHUSDT", "BUY", "100", "1");
        open();
        until(() -> rows(0).size() == 3);

        // The title bar's right image opens the filter panel.
        activity.findViewById(R.id.title_bar_right_image).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.baseToken)).setText("btc");
        activity.findViewById(R.id.order_status_sell).performClick();
        // Completing applies the filter to the open-orders page and hides the panel.
        activity.findViewById(R.id.btn_complete).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.filter_layout).getVisibility());
        until(() -> rows(0).size() == 1);
        assertEquals("BTCUSDT", rows(0).get(0).getSymbolId());
        assertEquals("SELL", rows(0).get(0).getSide());

        // The history tab keeps its own, empty filter: the panel shows it, and a cancel of every
        // order lists all three there.
        tab(1);
        assertEquals("", ((EditText) activity.findViewById(R.id.baseToken)).getText().toString());
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.order_status_all)).isChecked());
        // With no symbol given, every order of the account is cancelled; the three history rows
        // below bear this out.
        StandInServer.state().exchange.cancelAll(accountId, null);
        // The cancels happen on the server after the history page loaded, so applying its empty
        // filter again makes it reload.
        activity.findViewById(R.id.title_bar_right_image).performClick();
        activity.findViewById(R.id.btn_complete).performClick();
        until(() -> rows(1).size() == 3);
    }

    @Test
    public void historyFilteredAfterReachingItsEndLoadsPageTwo() throws Exception {
        // 26 orders end in history after the cancel: one ETHUSDT and 25 BTCUSDT, while the first
        // page shows only 20 rows.
        place("ETHUSDT", "BUY", "100", "1");
        for (int i = 0; i < 25; i++) {
            place("BTCUSDT", "BUY", "9000", "0.1");
        }
        StandInServer.state().exchange.cancelAll(accountId, null);
        open();
        tab(1);
        until(() -> rows(1).size() == 20);
        // With one ETH row, the filtered list has already reached its end.
        filter("eth");
        until(() -> rows(1).size() == 1);

        // Back on "btc", the list must start again at page one with 20 rows and still be able to
        // load more.
        filter("btc");
        until(() -> rows(1).size() == 20);
        // Scrolls to one past the last order row and retries, because page two arrives only after
        // another request; 20 + 5 = 25 rows.
        until(() -> {
            list(1).scrollToPosition(rows(1).size());
            idle();
            return rows(1).size() == 25;
        });
    }

    @Test
    public void cancelAllEmptiesTheOpenOrdersOfEverySymbol() throws Exception {
        place("BTCUSDT", "BUY", "9000", "0.1");
        place("ETHUSDT", "BUY", "100", "1");
        open();
        until(() -> rows(0).size() == 2);

        // The app's cancel-all button, not the server call, empties every symbol here.
        activity.findViewById(R.id.revoke_all_orders).performClick();

        until(() -> rows(0).isEmpty());
        // The server's open list for this account, with no symbol given, must be empty, and no
        // USDT may stay locked.
        assertTrue(StandInServer.state().exchange.orders(accountId, null, true).isEmpty());
        assertEquals("0", StandInServer.state().exchange.locked(accountId, "USDT"));
    }

    @Test
    public void filledOrderOpensItsDetailWithItsDeals() throws Exception {
        // 1 BTC at up to 10020 takes 0.5 at 10010 and 0.5 at 10020.
        place("BTCUSDT", "BUY", "10020", "1");
        // The order fills as soon as it is placed, so it is already in history when the screen
        // opens.
        open();
        tab(1);
        until(() -> rows(1).size() == 1);

        row(1, 0).performClick();
        // Robolectric only records the started intent, so the detail screen is built from it
        // below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());

        // The list screen is closed, and controller now holds the detail screen so that @After
        // closes it.
        controller.close();
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup();
        controller = detail;
        RecyclerView list = detail.get().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<OrderDealDetailResponse.DealOrderBean, ?> adapter =
                (BaseQuickAdapter<OrderDealDetailResponse.DealOrderBean, ?>) list.getAdapter();
        // One deal per level taken: 0.5 at 10010 and then 0.5 at 10020, in that order.
        until(() -> adapter.getData().size() == 2);
        assertEquals("10010", adapter.getData().get(0).getPrice());
        assertEquals("10020", adapter.getData().get(1).getPrice());

        assertEquals("BTC/USDT", ((TextView) detail.get().findViewById(R.id.detail_coinpair)).getText().toString());
        assertEquals("Filled", ((TextView) detail.get().findViewById(R.id.detail_status)).getText().toString());
        // 0.5 × 10010 + 0.5 × 10020 = 5005 + 5010 = 10015; startsWith allows for any decimals
        // after it.
        assertTrue(((TextView) detail.get().findViewById(R.id.detail_order_total_deal_money)).getText().toString()
                .startsWith("10015"));
        // The first deal row, under the header.
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The pattern accepts 0.5 followed by any number of zeros.
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.detail_order_deal_amount))
                .getText().toString().matches("0\\.50* BTC"));

        // Each pull asks for the deals once more and ends a second later, so the next pull asks again.
        View refresh = detail.get().findViewById(R.id.swipeRefresh);
        for (int pull = 0; pull < 2; pull++) {
            // Counts the deal requests made so far, so each pull can be shown to add exactly one.
            int asked = StandInServer.requests("/mapi/order/match_info").size();
            pullDown(refresh);
            assertNotNull(Views.find(refresh, "Refreshing…"));
            until(() -> StandInServer.requests("/mapi/order/match_info").size() == asked + 1);
            // Advances the clock by the second the refresh takes to end, after which the header
            // shows its idle text again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertNotNull(Views.find(refresh, "Pull down to refresh"));
        }
        // Refreshing replaces the deals instead of appending them, so there are still two after
        // both pulls.
        assertEquals(2, adapter.getData().size());
    }

    @Test
    public void backClosesTheFilterPanelBeforeTheScreen() throws Exception {
        open();
        activity.findViewById(R.id.title_bar_right_image).performClick();

        // Calls onKeyDown directly, as the back key would.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.filter_layout).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.title_bar_right_image).performClick();
        // While the panel is open, the left title-bar image only closes it; the second tap
        // finishes the screen.
        activity.findViewById(R.id.title_bar_left_img).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.title_bar_left_img).performClick();
        assertTrue(activity.isFinishing());
    }

    // ---- driving the screen

    private void place(String symbol, String side, String price, String qty) {
        // Orders are created on the server directly, without the trade screen, and match at once
        // against the book if priced across it.
        StandInServer.state().exchange.create(accountId, symbol, side, Exchange.LIMIT, price, qty);
    }

    /**
     * Sets only the base token; the side choice is left as it was.
     */
    private void filter(String baseToken) {
        activity.findViewById(R.id.title_bar_right_image).performClick();
        ((EditText) activity.findViewById(R.id.baseToken)).setText(baseToken);
        activity.findViewById(R.id.btn_complete).performClick();
        idle();
    }

    private void open() {
        // Setup runs the activity up to resumed, and its pages then start their first loads.
        ActivityController<AllOrdersActivity> c = Robolectric.buildActivity(AllOrdersActivity.class, new Intent()).setup();
        controller = c;
        activity = c.get();
        // Lets the first load requests post before the test reads any rows.
        idle();
    }

    private void tab(int index) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        idle();
    }

    /** The list of page 0 (open orders) or 1 (history). */
    private RecyclerView list(int page) {
        // Picks the page by fragment type; a page not yet created ends in the AssertionError
        // below.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page == 0 ? f instanceof CurrentEntrustOrderFragment : f instanceof HistoryEntrustOrderFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + page);
    }

    @SuppressWarnings("unchecked")
    private List<OrderBean> rows(int page) {
        // The adapter's data is what the page has loaded, whether or not its rows are laid out.
        return ((BaseQuickAdapter<OrderBean, ?>) list(page).getAdapter()).getData();
    }

    private View row(int page, int position) throws Exception {
        // A row can be in the data before the RecyclerView has bound a view holder for it, so this
        // waits for one.
        until(() -> list(page).findViewHolderForAdapterPosition(position) != null);
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    private String textInRow(int page, int position, int id) throws Exception {
        return ((TextView) row(page, position).findViewById(id)).getText().toString();
    }

    private void tapInRow(int page, int position, int id) throws Exception {
        row(page, position).findViewById(id).performClick();
        idle();
    }

    /** A finger put near the top of view and drawn down 300 pixels, then lifted. */
    private static void pullDown(View view) {
        // All four events share down time t; x stays at 100 while y goes 100, 150, 400, 400, a
        // drag of 300 pixels.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        Wait.until(done);
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
