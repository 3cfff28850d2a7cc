package io.bhex.app.trade.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.Market;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.bhex.app.Views.find;

/**
 * The Trade tab's option page, driven from the start: the Trade tab, its option page, the picker,
 * the form with the opening dialog and the order tip, the open orders, the holdings and the
 * delivery history, against the stand-in server. The first listed option is the BTC call at
 * 9500 (opening price 600; the maker asks whole contracts, 1 at 600.6, 1 at 601.2, 2 at 601.8 ...
 * and bids below 600); the BTC index is BTC/USDT's last price, 10000. The seeded user moves
 * 10000 USDT to its option account first.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionTradeFragmentTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * Null until openOptionPage runs; close only tears the activity down when a test built one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Taken from the home fragment's children once the option tab is selected; null before that,
     * which until's failure message allows for.
     */
    private OptionTradeFragment option;
    /**
     * The seeded user's server-side record; tests read its openOption flag, accountId and
     * optionAccountId directly rather than through the page.
     */
    private Accounts.Account account;
    /**
     * Symbol id of the first unsettled option in the server's listing, so the tests never spell it
     * out.
     */
    private String call9500;

    @Before
    public void startServer() {
        // The server is started before its state is reset to the seeded accounts and market, so
        // every test begins with the same balances and no orders.
        StandInServer.start();
        StandInServer.reset();
        account = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL);
        call9500 = listedOptions().get(0);
        // The order tip shows again: no "not today" kept from an earlier test.
        SPEx.set("checkOptionTipTime", 0L);
    }

    @After
    public void close() throws Exception {
        if (controller != null) {
            // Answers still on their way land while the screen is alive, not in the next test.
            settle();
            controller.close();
        }
        // The picked option stays posted (sticky) for the app's later screens; the next test starts clean.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void pickerListsTheServersOptionsByUnderlyingAndSwitchesTheOption() throws Exception {
        openOptionPage();
        // The page starts on the first listed option, the call at 9500.
        assertEquals(call9500, titleText().getText().toString());

        // The title opens the picker: a header row per underlying, then its options.
        titleText().performClick();
        // Lets the click's fragment transaction commit, so the picker can be found by its "dialog"
        // tag.
        idle(100);
        Fragment picker = option.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(picker);
        // Rows arrive asynchronously; six is the fewest that include the BTC header, its four
        // options and the ETH header checked below.
        until(() -> picker.getView() != null && pickerRows(picker).size() >= 6);
        List<CoinPairBean> rows = pickerRows(picker);
        assertEquals("BTC", rows.get(0).baseTokenOption.categoryName);
        List<String> btc = new ArrayList<>();
        // Rows 1 to 4 are BTC's options, so subList(1, 5) skips the header at 0 and stops before
        // the ETH header at 5.
        for (CoinPairBean row : rows.subList(1, 5)) {
            btc.add(row.getSymbolId());
        }
        assertEquals(listedOptions().subList(0, 4), btc);
        assertEquals("ETH", rows.get(5).baseTokenOption.categoryName);

        // Listing index 3 is the fourth BTC option, which sits at adapter position 4 because the
        // BTC header takes position 0.
        String put10500 = listedOptions().get(3);
        RecyclerView list = picker.getView().findViewById(R.id.clRecyclerView);
        // A view holder exists only once the list has laid that row out, so the click waits for
        // it.
        until(() -> list.findViewHolderForAdapterPosition(4) != null);
        assertNotNull(find(list.findViewHolderForAdapterPosition(4).itemView, put10500));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle(100);

        // The symbol changes on the pick, but currentTicker only once a ticker for the new option
        // has come in; waiting on both avoids checking against the old option's data.
        until(() -> put10500.equals(option.getSymbols()) && option.currentTicker != null
                && put10500.equals(option.currentTicker.getS()));
        assertEquals(put10500, titleText().getText().toString());
        // Options are ordered in whole contracts, so the amount unit reads Contracts rather than a
        // token.
        assertEquals("Contracts", text(R.id.edit_amount_unit));
    }

    @Test
    public void limitBuyRestsInOpenOrdersLockingItsValueUntilCancelled() throws Exception {
        fundOptionAccount();
        openOptionPage();
        // The balance is fetched after the page opens; this waits for the 10000 moved in by
        // fundOptionAccount.
        until(() -> text(R.id.balance_available).startsWith("Available 10000"));
        openOptionTrading();

        // A bid at 590 is below the cheapest ask, 600.6, so it rests instead of filling.
        order("590", "2");
        confirmTip(false);

        // 590 x 2 = 1180 USDT is locked for the resting bid, leaving 10000 - 1180 = 8820
        // available.
        until(() -> rowCount() == 1 && text(R.id.balance_available).startsWith("Available 8820"));
        assertEquals("1180", StandInServer.state().exchange.locked(account.optionAccountId, "USDT"));

        // Cancelling releases all 1180 and removes the order from the server's open orders for the
        // option.
        tapInRow(0, R.id.revoke_order);
        until(() -> rowCount() == 0 && text(R.id.balance_available).startsWith("Available 10000"));
        assertEquals("0", StandInServer.state().exchange.locked(account.optionAccountId, "USDT"));
        assertTrue(StandInServer.state().exchange.orders(account.optionAccountId, call9500, true).isEmpty());
    }

    @Test
    public void filledBuyShowsInTheHoldingsAtItsAveragePrice() throws Exception {
        fundOptionAccount();
        openOptionPage();
        until(() -> text(R.id.balance_available).startsWith("Available 10000"));
        openOptionTrading();

        // 1 at 600.6 and 1 at 601.2 (whole contracts): 600.9 on average; the rest of the 1204 locked comes back.
        order("602", "2");
        confirmTip(false);
        // 600.6 + 601.2 = 1201.8 spent, 10000 - 1201.8 = 8798.2; both contracts filled, so nothing
        // is left open.
        until(() -> text(R.id.balance_available).startsWith("Available 8798.2"));
        assertEquals(0, rowCount());

        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 of the order lists, selected above, is the holdings; the same recyclerView now
        // holds hold rows instead of open orders.
        until(() -> rowCount() == 1);
        OptionHoldOrderResponse.OptionHoldOrderBean hold = (OptionHoldOrderResponse.OptionHoldOrderBean) rows().get(0);
        assertEquals(call9500, hold.symbolId);
        assertEquals("2", hold.position);
        assertEquals("600.9", hold.averagePrice);
        // On the server a held option is a balance in the option's own symbol: 2 contracts free.
        assertEquals("2", StandInServer.state().exchange.free(account.optionAccountId, call9500));
        // The sell side offers the holding's closable contracts.
        view(R.id.tab_ask_rela).performClick();
        // The trailing space keeps "Available 2 " from matching a balance such as 20.
        until(() -> text(R.id.balance_available).startsWith("Available 2 "));
        // A sell resting at 650 locks one of them: one is left to sell.
        order("650", "1");
        confirmTip(false);
        until(() -> text(R.id.balance_available).startsWith("Available 1 "));
        assertEquals("1", StandInServer.state().exchange.locked(account.optionAccountId, call9500));
    }

    @Test
    public void openingDialogOnFirstUseOnlyAndTheTipUntilTurnedOffForTheDay() throws Exception {
        fundOptionAccount();
        openOptionPage();
        until(() -> text(R.id.balance_available).startsWith("Available 10000"));

        // Without the agreement ticked nothing is opened.
        order("590", "1");
        // The account has not opened options yet, so the first order shows OpenOptionDialog
        // instead of the tip.
        Dialog opening = ShadowDialog.getLatestDialog();
        assertTrue(opening instanceof OpenOptionDialog);
        opening.findViewById(R.id.update_id_ok).performClick();
        idle(0);
        // OK with the agreement unticked only toasts; the server's openOption flag stays false.
        assertEquals("Please agree to the agreement first", ShadowToast.getTextOfLatestToast());
        assertFalse(account.openOption);
        opening.findViewById(R.id.update_id_cancel).performClick();
        idle(0);
        // Cancel drops the order: no create request reached the server.
        assertTrue(StandInServer.requests("/mapi/option/order/create").isEmpty());

        openOptionTrading();
        order("590", "1");
        // Ticking the box on the tip keeps the "not today" choice that the next order checks.
        confirmTip(true);
        until(() -> rowCount() == 1);
        assertTrue(account.openOption);

        // Opened, and the tip turned off for today: the next order goes straight to the server.
        Dialog last = ShadowDialog.getLatestDialog();
        order("580", "1");
        // The same dialog instance means no new tip was shown for the 580 order.
        assertTrue(ShadowDialog.getLatestDialog() == last);
        until(() -> rowCount() == 2);
    }

    @Test
    public void buyingMoreThanTheOptionAccountHoldsIsRefusedBeforeAnyRequest() throws Exception {
        LogIn.seeded();
        openOptionPage();
        // Not funded: the option account holds 0 USDT.
        until(() -> text(R.id.balance_available).startsWith("Available 0"));

        order("590", "1");

        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        // The balance is checked before the opening dialog and the tip, so no dialog was created
        // at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(StandInServer.requests("/mapi/option/order/create").isEmpty());
    }

    @Test
    public void deliveryHistoryShowsTheSettledDeliveryAndOpensItsKline() throws Exception {
        fundOptionAccount();
        openOptionPage();
        until(() -> text(R.id.balance_available).startsWith("Available 10000"));
        openOptionTrading();
        // One contract at 602 fills at the best ask, 600.6: 10000 - 600.6 = 9399.4 remains.
        order("602", "1");
        confirmTip(false);
        until(() -> text(R.id.balance_available).startsWith("Available 9399.4"));
        // The balance asked for after the order lands before the delivery's push.
        settle();

        // Delivered at the index, 10000: the call at 9500 pays 500 a contract; the holding ends.
        StandInServer.state().options.deliver(call9500);
        // 9399.4 + 500 paid for the one contract = 9899.4.
        until(() -> text(R.id.balance_available).startsWith("Available 9899.4"));
        assertTrue(StandInServer.state().optionPositions.positions(account.optionAccountId).isEmpty());

        view(R.id.option_history_delivery).performClick();
        // The tap only records the intent; the test builds HistoryOptionDeliveryActivity itself
        // from that same intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryOptionDeliveryActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HistoryOptionDeliveryActivity> history = Robolectric.buildActivity(HistoryOptionDeliveryActivity.class, next).setup();
        try {
            RecyclerView list = history.get().findViewById(R.id.recyclerView);
            // The history fills asynchronously; row 0 is read as the delivery just made.
            until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
            OptionHistoryResponse.OptionHistoryBean delivered = (OptionHistoryResponse.OptionHistoryBean)
                    ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
            assertEquals(call9500, delivered.symbolId);
            assertEquals("10000", delivered.settlementPrice);
            assertEquals("1", delivered.volume);
            // Measuring and laying the list out creates its row views, which find needs in order
            // to search for the settlement text.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            until(() -> find(list, "10000USDT") != null);

            // A row opens the option's K-line.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The K-line may start after a posted step, so it is polled with peek, which leaves
            // the intent for getNextStartedActivity.
            until(() -> shadowOf(history.get()).peekNextStartedActivity() != null);
            Intent kline = shadowOf(history.get()).getNextStartedActivity();
            assertEquals("io.bhex.app.kline.ui.KlineActivity", kline.getComponent().getClassName());
            assertEquals(call9500, ((CoinPairBean) kline.getSerializableExtra("symbols")).getSymbolId());
        } finally {
            // Closing in finally keeps a failed assert from leaving the second activity alive.
            history.close();
        }
    }

    // ---- driving the page

    private static List<String> listedOptions() {
        // Keeps the server's listing order but drops settled options, so index 0 is the call at
        // 9500 and index 3 the put at 10500 as the tests use them.
        List<String> ids = new ArrayList<>();
        for (Market.Symbol s : StandInServer.state().market.optionSymbols()) {
            if (!s.option.settled) {
                ids.add(s.symbolId);
            }
        }
        return ids;
    }

    private void fundOptionAccount() throws Exception {
        LogIn.seeded();
        // Moves the funds on the server before the page opens, so the page's first balance fetch
        // already sees 10000.
        StandInServer.state().exchange.transfer(account.accountId, account.optionAccountId, "USDT", "10000");
    }

    private void openOptionPage() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The bottom Trade tab; idle then lets its fragment transaction run.
        activity.findViewById(R.id.tab_trade).performClick();
        idle(100);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeTradeFragment.class.getName());
        assertNotNull(home);
        ((TabLayout) home.getView().findViewById(R.id.tab)).getTabAt(1).select();
        idle(100);
        // Tab 1 of HomeTradeFragment's own tabs, selected above, is the option page; the loop
        // picks it out of the home fragment's children.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof OptionTradeFragment) {
                option = (OptionTradeFragment) f;
            }
        }
        assertNotNull(option);
        // Each poll idles 100 ms because the page fills the price field some time after the option
        // loads; the loop ends once the first option is selected and its price is shown.
        until(() -> {
            idle(100);
            return call9500.equals(option.getSymbols()) && !text(R.id.edit_price).isEmpty();
        });
    }

    /** Types an order and taps the button. */
    private void order(String price, String amount) {
        type(R.id.edit_price, price);
        type(R.id.edit_amount, amount);
        // The order button ignores taps within half a second of the last one, so 600 ms passes
        // before the tap.
        idle(600);
        view(R.id.btn_create_order).performClick();
        // Runs what the click posted, such as a dialog or a toast, before the caller looks for it.
        idle(0);
    }

    /** The first order: the opening dialog, the agreement ticked, Open. */
    private void openOptionTrading() throws Exception {
        // Opening holds until the next server reset, so later calls skip straight to trading.
        if (account.openOption) {
            return;
        }
        // Any order brings up the opening dialog; 590 x 1 fits the funded balance.
        order("590", "1");
        Dialog opening = ShadowDialog.getLatestDialog();
        assertTrue(opening instanceof OpenOptionDialog);
        ((CheckBox) opening.findViewById(R.id.option_open_checkbox)).setChecked(true);
        opening.findViewById(R.id.update_id_ok).performClick();
        // Once opened, the page goes on to the tip for that same order, so both are awaited before
        // the tip is dismissed.
        until(() -> account.openOption && ShadowDialog.getLatestDialog() instanceof OptionCreateOrderTipDialog);
        // That order's tip is cancelled here; the tests place their own.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_id_cancel).performClick();
        idle(0);
    }

    /** The order tip: OK, with "not today" ticked or not. */
    private void confirmTip(boolean notToday) throws Exception {
        // The tip may come only after a server answer, so this waits until it is the latest dialog
        // and showing.
        until(() -> ShadowDialog.getLatestDialog() instanceof OptionCreateOrderTipDialog && ShadowDialog.getLatestDialog().isShowing());
        // The tip's "not today" box uses the option_open_checkbox id.
        Dialog tip = ShadowDialog.getLatestDialog();
        ((CheckBox) tip.findViewById(R.id.option_open_checkbox)).setChecked(notToday);
        tip.findViewById(R.id.update_id_ok).performClick();
        idle(0);
    }

    private void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        try {
            Wait.until(done);
        } catch (AssertionError e) {
            // On timeout the error carries the symbol, balance, toast, dialog, row count and the
            // server's free USDT; each page read is guarded for a page not found yet, and rows
            // reads -1 when the page has no view.
            throw new AssertionError("page: symbol=" + (option == null ? null : option.getSymbols())
                    + " balance=" + (option == null ? null : text(R.id.balance_available))
                    + " toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + ShadowDialog.getLatestDialog()
                    + (ShadowDialog.getLatestDialog() == null ? "" : " showing=" + ShadowDialog.getLatestDialog().isShowing())
                    + " rows=" + (option == null || option.getView() == null ? -1 : rowCount())
                    + " usdt=" + StandInServer.state().exchange.free(account.optionAccountId, "USDT"));
        }
    }

    private TextView titleText() {
        return option.getView().findViewById(R.id.title_bar_title);
    }

    private View view(int id) {
        return option.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle(0);
    }

    private RecyclerView orderList() {
        return (RecyclerView) view(R.id.recyclerView);
    }

    /**
     * Reads the adapter's data rather than its views, so rows can be counted and cast before the
     * list lays them out.
     */
    private List<?> rows() {
        return ((BaseQuickAdapter<?, ?>) orderList().getAdapter()).getData();
    }

    private int rowCount() {
        return rows().size();
    }

    @SuppressWarnings("unchecked")
    private static List<CoinPairBean> pickerRows(Fragment picker) {
        RecyclerView list = picker.getView().findViewById(R.id.clRecyclerView);
        // Before the picker sets its adapter, an empty list lets until keep polling instead of
        // throwing.
        if (list.getAdapter() == null) {
            return new ArrayList<>();
        }
        return ((BaseQuickAdapter<CoinPairBean, ?>) list.getAdapter()).getData();
    }

    private void tapInRow(int position, int id) throws Exception {
        // Waits out the half-second tap guard, then for the row's view holder, which exists only
        // once that position is laid out.
        idle(600);
        until(() -> orderList().findViewHolderForAdapterPosition(position) != null);
        orderList().findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle(0);
    }

    private static void settle() throws InterruptedException {
        // Ten rounds of 50 ms looper time and 20 ms real sleep: the sleep gives the server's
        // threads time to answer, and the idle runs the callbacks they post, 500 ms of looper time
        // in all.
        for (int i = 0; i < 10; i++) {
            idle(50);
            Thread.sleep(20);
        }
    }

    private static void idle(long ms) {
        // The main looper is paused, so posted work runs only when its clock is advanced; idle(0)
        // runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
