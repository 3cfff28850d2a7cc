package io.bhex.app.trade.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.trade.adapter.BookListAdapter;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.bhex.app.Views.find;

/**
 * The Trade tab's spot page, driven as a user drives it from the start: the tab, the form, the
 * order lists and the action sheet, against the stand-in server. BTC/USDT is the default symbol;
 * the seeded account holds 100000 USDT and 10 BTC, and the server's maker rests bids from 9990
 * and asks from 10010 down and up in steps of 10.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * Null until openTradeTab runs; close skips tests that never built the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TradeFragment trade;
    /**
     * The seeded user's spot account id, used to read free and locked balances on the server.
     */
    private long accountId;

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
        // Looked up after reset, so the id belongs to the freshly seeded account.
        accountId = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).accountId;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void limitBuyRestsInOpenOrdersAndLocksItsValueUntilCancelled() throws Exception {
        LogIn.seeded();
        openTradeTab();
        until(() -> text(R.id.balance_available).startsWith("Available 100000"));

        // A bid at 9000 is below the best ask of 10010, so it rests.
        type(R.id.edit_price, "9000");
        type(R.id.edit_amount, "0.5");
        tap(R.id.btn_create_order);

        // 9000 x 0.5 = 4500 USDT locked, and 100000 - 4500 = 95500 free.
        until(() -> openOrders().getAdapter().getItemCount() == 1 && text(R.id.balance_available).startsWith("Available 95500"));
        assertEquals("95500", StandInServer.state().exchange.free(accountId, "USDT"));
        assertEquals("4500", StandInServer.state().exchange.locked(accountId, "USDT"));

        tapInRow(0, R.id.revoke_order);
        until(() -> rowCount() == 0 && text(R.id.balance_available).startsWith("Available 100000"));
        assertEquals("0", StandInServer.state().exchange.locked(accountId, "USDT"));

        // The history tab lists it, cancelled.
        ((android.support.design.widget.TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        until(() -> rowCount() == 1);
        // The same list now shows the history, with the cancelled order's status reading CANCELED.
        assertEquals("CANCELED", ((io.bhex.sdk.trade.bean.OrderBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                openOrders().getAdapter()).getData().get(0)).getStatus());
    }

    @Test
    public void cancelAllFromTheActionSheetEmptiesTheOpenOrders() throws Exception {
        LogIn.seeded();
        openTradeTab();
        until(() -> text(R.id.balance_available).startsWith("Available 100000"));
        // Two resting bids below the best ask; each must appear before the next is placed, so the
        // row count is checked step by step.
        for (String price : new String[]{"9000", "9100"}) {
            type(R.id.edit_price, price);
            type(R.id.edit_amount, "0.1");
            tap(R.id.btn_create_order);
            // 1 after the 9000 bid, 2 after the 9100 bid.
            final int expected = "9000".equals(price) ? 1 : 2;
            until(() -> rowCount() == expected);
        }

        // The action sheet becomes the latest dialog; clickDialogText picks its entry by text.
        tap(R.id.order_actionsheet);
        clickDialogText("Cancel all BTC/USDT");

        until(() -> rowCount() == 0 && text(R.id.balance_available).startsWith("Available 100000"));
        // Nothing is left open on the server for BTCUSDT either.
        assertTrue(StandInServer.state().exchange.orders(accountId, "BTCUSDT", true).isEmpty());
    }

    @Test
    public void marketSellFillsTheBestBidAndMovesBothBalances() throws Exception {
        LogIn.seeded();
        openTradeTab();
        until(() -> text(R.id.balance_available).startsWith("Available 100000"));

        // The book: the lowest ask above the last-price row, the highest bid below it.
        until(() -> "10010".equals(bookRow(9).getBook().getPrice()) && "9990".equals(bookRow(11).getBook().getPrice()));
        // The maker's best bid size, shown with four decimals.
        assertEquals("0.5000", bookRow(11).getBook().getVolume());

        // Switch to the sell side, then open the price mode sheet to pick Market.
        tap(R.id.tab_ask_rela);
        tap(R.id.priceModeRela);
        clickDialogText("Market");
        // On the sell side, available is the 10 BTC held, shown with four decimals.
        until(() -> text(R.id.balance_available).startsWith("Available 10.0000 BTC"));
        type(R.id.edit_amount, "0.1");
        tap(R.id.btn_create_order);

        // The maker's best bid, 0.5 at 9990, fills 0.1; the book keeps 0.4 there. The answer clears the amount.
        until(() -> text(R.id.balance_available).startsWith("Available 9.9000 BTC") && text(R.id.edit_amount).isEmpty());
        // 0.1 x 9990 = 999 USDT received: 100000 + 999 = 100999, and 10 - 0.1 = 9.9 BTC.
        assertEquals("9.9", StandInServer.state().exchange.free(accountId, "BTC"));
        assertEquals("100999", StandInServer.state().exchange.free(accountId, "USDT"));
        // A market order leaves nothing open.
        assertEquals(0, rowCount());
        // The trade moves the last price and the book, live.
        until(() -> "9990.00".equals(bookRow(10).getLastPrice()) && "0.4000".equals(bookRow(11).getBook().getVolume()));
    }

    @Test
    public void aFilledAskAndACancelledBidLeaveTheBook() throws Exception {
        LogIn.seeded();
        openTradeTab();
        until(() -> text(R.id.balance_available).startsWith("Available 100000"));
        // 9995 falls between the maker's 9990 bid and 10010 ask, so it becomes the best bid.
        type(R.id.edit_price, "9995");
        type(R.id.edit_amount, "0.1");
        tap(R.id.btn_create_order);
        // Another trader's ask at 10000 becomes the best ask, below the maker's 10010.
        StandInServer.placeOrder("BTCUSDT", "SELL", "10000", "0.2");
        until(() -> "10000".equals(bookRow(9).getBook().getPrice()) && "9995".equals(bookRow(11).getBook().getPrice()));

        // Another trader's bid fills the ask and rests its rest; the user cancels the bid.
        StandInServer.placeOrder("BTCUSDT", "BUY", "10000", "0.3");
        // Row 0 of the open orders is the user's 9995 bid.
        tapInRow(0, R.id.revoke_order);
        // After both steps, the 0.2 ask at 10000 is gone and the best ask is 10010 again; the 0.1
        // left of the 0.3 bid rests at 10000 as the best bid, above the maker's 9990.
        until(() -> "10010".equals(bookRow(9).getBook().getPrice()) && "10000".equals(bookRow(11).getBook().getPrice())
                && "9990".equals(bookRow(12).getBook().getPrice()));
        assertEquals("0.1000", bookRow(11).getBook().getVolume());
    }

    @Test
    public void emptyPriceOrAmountIsRefusedBeforeAnyRequest() throws Exception {
        LogIn.seeded();
        openTradeTab();
        until(() -> text(R.id.balance_available).startsWith("Available 100000"));

        // Each case ends in a toast without sending anything, which the request log confirms at
        // the end.
        type(R.id.edit_price, "");
        type(R.id.edit_amount, "0.5");
        tap(R.id.btn_create_order);
        assertEquals("Enter a price", ShadowToast.getTextOfLatestToast());

        type(R.id.edit_price, "9000");
        type(R.id.edit_amount, "");
        tap(R.id.btn_create_order);
        assertEquals("Enter an amount", ShadowToast.getTextOfLatestToast());

        // Price x amount under the symbol's smallest total (0.01 USDT).
        type(R.id.edit_price, "0.01");
        type(R.id.edit_amount, "0.0001");
        // 0.01 x 0.0001 = 0.000001 USDT, below the 0.01 minimum total.
        tap(R.id.btn_create_order);
        assertEquals("Minimum total 0.01USDT", ShadowToast.getTextOfLatestToast());

        assertTrue(StandInServer.requests("/mapi/order/create").isEmpty());
    }

    @Test
    public void loggedOutBuyOpensLogIn() throws Exception {
        openTradeTab();
        // Logged out, the order button reads Log in and opens LoginActivity instead of placing an
        // order.
        assertEquals("Log in", ((TextView) view(R.id.btn_create_order)).getText().toString());

        tap(R.id.btn_create_order);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("io.bhex.app.account.ui.LoginActivity", next.getComponent().getClassName());
        assertTrue(StandInServer.requests("/mapi/order/create").isEmpty());
    }

    @Test
    public void pickerSwitchesTheSymbol() throws Exception {
        openTradeTab();

        // The title opens the symbol picker, a fragment tagged "dialog".
        activity.findViewById(R.id.title_bar_title).performClick();
        idle(100);
        Fragment picker = trade.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(picker);
        // The picker's list fills asynchronously; find searches its views for the ETH/USDT text.
        until(() -> picker.getView() != null && find(picker.getView(), "ETH/USDT") != null);
        find(picker.getView(), "ETH/USDT").performClick();
        idle(100);

        // The symbol changes on the pick, but currentTicker only once a ticker for ETHUSDT comes
        // in, so both are awaited before the title is checked.
        until(() -> "ETHUSDT".equals(trade.getSymbols()) && trade.currentTicker != null
                && "ETHUSDT".equals(trade.currentTicker.getS()));
        assertEquals("ETH/USDT", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
    }

    @Test
    public void klineAndAllOrdersOpenFromThePage() throws Exception {
        LogIn.seeded();
        openTradeTab();

        // The title bar's right image opens the K-line, passing the current symbol as a serialized
        // CoinPairBean under "symbols".
        activity.findViewById(R.id.title_bar_right_image).performClick();
        Intent kline = shadowOf(activity).getNextStartedActivity();
        assertEquals("io.bhex.app.kline.ui.KlineActivity", kline.getComponent().getClassName());
        assertEquals("BTCUSDT", ((io.bhex.sdk.quote.bean.CoinPairBean) kline.getSerializableExtra("symbols")).getSymbolId());

        tap(R.id.order_actionsheet);
        clickDialogText("All orders");
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals("io.bhex.app.account.ui.AllOrdersActivity", orders.getComponent().getClassName());
    }

    // ---- driving the page

    private void openTradeTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tab_trade).performClick();
        idle(100);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeTradeFragment.class.getName());
        assertNotNull(home);
        // The spot page is found among the home fragment's children without selecting an inner
        // tab.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof TradeFragment) {
                trade = (TradeFragment) f;
            }
        }
        assertNotNull(trade);
        // The page puts the latest price in the price field half a second after it comes.
        until(() -> {
            idle(100);
            return "BTCUSDT".equals(trade.getSymbols()) && !text(R.id.edit_price).isEmpty();
        });
    }

    /** Wait.until, telling what the page showed when nothing came. */
    private void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        try {
            Wait.until(done);
        } catch (AssertionError e) {
            // The message lists the balance, row count, amount unit and toast on screen, with the
            // free USDT and BTC on the server.
            throw new AssertionError("page: balance=" + text(R.id.balance_available) + " rows=" + rowCount()
                    + " unit=" + text(R.id.edit_amount_unit) + " toast=" + ShadowToast.getTextOfLatestToast()
                    + " usdt=" + StandInServer.state().exchange.free(accountId, "USDT")
                    + " btc=" + StandInServer.state().exchange.free(accountId, "BTC"));
        }
    }

    private View view(int id) {
        return trade.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle(0);
    }

    /** A tap, a moment after the last (the order button ignores taps closer than half a second). */
    private void tap(int id) {
        idle(600);
        view(id).performClick();
        idle(0);
    }

    private BookListBean bookRow(int position) {
        // Reads prices and volumes from the adapter's data, formatted as the page shows them,
        // without laying rows out.
        return ((BookListAdapter) ((RecyclerView) view(R.id.bookList)).getAdapter()).getData().get(position);
    }

    private RecyclerView openOrders() {
        return (RecyclerView) view(R.id.recyclerView);
    }

    private int rowCount() {
        // Counts the adapter's data; the same list serves open orders and, on tab 1, the history.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) openOrders().getAdapter()).getData().size();
    }

    private void tapInRow(int position, int id) throws Exception {
        // Waits out the tap guard, then for the row to be laid out so its button can be found.
        idle(600);
        until(() -> openOrders().findViewHolderForAdapterPosition(position) != null);
        openOrders().findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle(0);
    }

    private void clickDialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Searches the whole dialog window, since action sheet entries are matched by their text.
        View found = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", found);
        found.performClick();
        idle(0);
    }

    private static void idle(long ms) {
        // Advancing the paused main looper's clock runs the posted work that is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
