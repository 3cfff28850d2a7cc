/*
 * Exercises the five pages of the option orders screen against server state that the test sets up
 * directly: orders are placed into the server's exchange, not through the app's order form, and
 * the screen is then opened and its tabs selected. Each page is found as a fragment of the
 * activity, and its rows are read from the BaseQuickAdapter behind its RecyclerView. Because
 * answers arrive asynchronously, every check waits with Wait.until instead of asserting at once,
 * and CleanState runs before the setup, so each test starts in a fresh app.
 */
package io.bhex.app.account.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import java.util.Collections;
import java.util.List;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.Exchange;
import io.bhex.stub.server.Market;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The all-option-orders screen as IntentUtils.goAllOptionOrders opens it, for the seeded account
 * with 10000 USDT moved to its option account. The maker's book of each option rests asks from
 * 0.1% above its opening price up (1, 1, 2, 2 ... whole contracts), bids below.
 */
@RunWith(RobolectricTestRunner.class)
public class AllOptionOrdersActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private ActivityController<AllOptionOrdersActivity> controller;
    private AllOptionOrdersActivity activity;
    private long optionAccountId;
    /** The BTC call at 9500 (opens at 600) and the ETH put at 500 (opens at 30). */
    private String btcCall;
    private String ethPut;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        Accounts.Account account = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL);
        optionAccountId = account.optionAccountId;
        // place() buys from optionAccountId, so the funds must sit in that account, not in
        // accountId.
        StandInServer.state().exchange.transfer(account.accountId, optionAccountId, "USDT", "10000");
        // Picks symbols by their properties, not fixed ids; if several unsettled ETH puts exist
        // the last one listed wins, and a field stays null if nothing matches.
        for (Market.Symbol s : StandInServer.state().market.optionSymbols()) {
            if (!s.option.settled && s.option.isCall && s.option.strikePrice.intValue() == 9500) {
                btcCall = s.symbolId;
            }
            if (!s.option.settled && !s.option.isCall && "ETH".equals(s.option.underlyingId)) {
                ethPut = s.symbolId;
            }
        }
        LogIn.seeded();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void pagesListAnOpenOrderAHoldingItsOrderAndDealsAndADelivery() throws Exception {
        // 1 call at up to 601.2 takes the 1 at 600.6; the put at 20 rests.
        place(btcCall, "601.2");
        // The put's asks start at 30 × 1.001 = 30.03, so a buy at 20 meets no ask and only the put
        // rests; the call's limit of 601.2 is above its lowest ask of 600 × 1.001 = 600.6.
        place(ethPut, "20");
        open();

        // Only the put is open, so the open-orders page shows exactly one row.
        until(() -> rows(CurrentOptionEntrustOrderFragment.class).size() == 1);
        assertEquals(ethPut, ((OrderBean) rows(CurrentOptionEntrustOrderFragment.class).get(0)).getSymbolId());

        tab(1);
        until(() -> rows(CurrentOptionHoldOrderFragment.class).size() == 1);
        OptionHoldOrderResponse.OptionHoldOrderBean holding =
                (OptionHoldOrderResponse.OptionHoldOrderBean) rows(CurrentOptionHoldOrderFragment.class).get(0);
        assertEquals(btcCall, holding.symbolId);
        // position arrives as a string, hence "1" rather than 1.
        assertEquals("1", holding.position);

        // Friday comes: at the BTC index 10000 each call pays 500.
        StandInServer.state().options.deliver(btcCall);

        tab(2);
        until(() -> rows(OptionHistoryOrderFragment.class).size() == 1);
        // The call filled completely when placed, so order history lists it as FILLED; the resting
        // put does not appear there.
        assertEquals("FILLED", ((OrderBean) rows(OptionHistoryOrderFragment.class).get(0)).getStatus());

        tab(3);
        until(() -> rows(OptionHistoryDealRecordFragment.class).size() == 1);
        // The fill price is the ask's 600.6, not the 601.2 limit.
        assertEquals("600.6", ((OrderDealDetailResponse.DealOrderBean) rows(OptionHistoryDealRecordFragment.class).get(0)).getPrice());

        tab(4);
        until(() -> rows(OptionHistoryDeliverRecordFragment.class).size() == 1);
        OptionHistoryResponse.OptionHistoryBean delivery =
                (OptionHistoryResponse.OptionHistoryBean) rows(OptionHistoryDeliverRecordFragment.class).get(0);
        assertEquals(btcCall, delivery.symbolId);
        // volume is the delivered contract count, as a string.
        assertEquals("1", delivery.volume);
        // Adapter data can be present before the RecyclerView has laid out a row, so the view
        // holder is awaited separately before its text is read.
        until(() -> list(OptionHistoryDeliverRecordFragment.class).findViewHolderForAdapterPosition(0) != null);
        assertEquals("Delivered: 1 Contracts", ((TextView) list(OptionHistoryDeliverRecordFragment.class)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.option_delivery_volume)).getText().toString());
    }

    @Test
    public void cancelInAnOpenOrderRowFreesItsValue() throws Exception {
        place(ethPut, "20");
        open();
        until(() -> rows(CurrentOptionEntrustOrderFragment.class).size() == 1);
        // A resting buy of 1 contract at 20 locks 20 × 1 = 20 USDT in the option account.
        assertEquals("20", StandInServer.state().exchange.locked(optionAccountId, "USDT"));

        RecyclerView list = list(CurrentOptionEntrustOrderFragment.class);
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Taps the row's cancel control as a user would; the row must then vanish and the locked
        // amount fall back to "0".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.revoke_order).performClick();

        until(() -> rows(CurrentOptionEntrustOrderFragment.class).isEmpty());
        assertEquals("0", StandInServer.state().exchange.locked(optionAccountId, "USDT"));
    }

    @Test
    public void historyOrderRowOpensItsDetailWithItsDeals() throws Exception {
        place(btcCall, "601.2");
        open();
        tab(2);
        until(() -> rows(OptionHistoryOrderFragment.class).size() == 1);
        RecyclerView list = list(OptionHistoryOrderFragment.class);
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The tap starts the order detail screen; Robolectric only records the intent, so the test
        // builds the detail activity from that same intent to see its deals.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup();
        try {
            RecyclerView deals = detail.get().findViewById(R.id.recyclerView);
            // The filled call has exactly one fill, so the detail's deal list reaches one row.
            until(() -> ((BaseQuickAdapter<?, ?>) deals.getAdapter()).getData().size() == 1);
        } finally {
            // Closed here, even when the wait fails, because the @After method closes only the
            // main controller.
            detail.close();
        }
    }

    // ---- driving the screen

    private void place(String symbolId, String price) {
        // Creates a limit buy of one contract straight in the server's exchange, matched against
        // the book when placed.
        StandInServer.state().exchange.create(optionAccountId, symbolId, Exchange.BUY, Exchange.LIMIT, price, "1");
    }

    private void open() {
        // An empty Intent: the screen is opened with no extras.
        controller = Robolectric.buildActivity(AllOptionOrdersActivity.class, new Intent()).setup();
        activity = controller.get();
        idle();
    }

    /**
     * idle lets the work posted by the tab switch run before the test reads the page.
     */
    private void tab(int index) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        idle();
    }

    /**
     * Returns the list of the first fragment of that class that already has a view; pages whose
     * view is not created are passed over, and if none is left the test fails with the page's
     * name.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.base_list_recycler_view);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The page's rows; none before its first answer. */
    private List<?> rows(Class<? extends Fragment> page) {
        // The adapter is not set before the page's first answer, hence the empty list.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list(page).getAdapter();
        return adapter == null ? Collections.emptyList() : adapter.getData();
    }

    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        Wait.until(done);
    }

    private static void idle() {
        // Advances the Robolectric clock by 100 ms while running main-looper work, so delayed
        // posts within that time also run; unlike Wait.until it does not wait for real threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
