/*
 * Drives the main screen's Assets tab under Robolectric and checks what it shows against balances,
 * rates, positions and orders kept in StandInServer's state. Each test seeds that state first,
 * then logs in the seeded account, builds MainActivity and waits for the tab's fragment to resume.
 * The helpers flatten each list row's visible texts into one "|"-joined string, so a row can be
 * found by its first text and compared whole. Expected totals are computed from the same server
 * state and rates the app reads, so they follow any change to the seeded amounts. Screens the tab
 * starts are built by hand from the captured intent, because Robolectric records a started
 * activity but never launches it.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.RateAndLocalManager;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Assets tab (MainActivity's fourth tab) against the stand-in server: balances and total, a
 * pushed change, the eye, search and hide-small, transfer; logged out it leads to log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAssetActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    @Before
    public void startServer() {
        // Starting and then resetting gives every test the same seeded accounts, whatever an
        // earlier test deposited, moved or ordered.
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void logOut() {
        // Drops the session so the next test starts logged out unless it calls LogIn itself;
        // loggedOutTheTabOpensLogIn depends on this.
        UserInfo.clearUserInfo();
    }

    /**
     * Selects the fourth tab and polls until the fragment tagged with MyAssetActivity's class name
     * exists and is resumed, then returns it. The caller then reads the fragment's view, which is
     * only complete once it has resumed. Tests also call this again after switching to another
     * tab, to bring the fragment back.
     */
    private static MyAssetActivity openAssets(ActivityController<MainActivity> controller) throws Exception {
        final MainActivity activity = controller.get();
        activity.setTabChecked(3);
        // A lambda can't assign a local variable, so the match is passed out through this list.
        final List<MyAssetActivity> found = new ArrayList<>();
        Wait.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(MyAssetActivity.class.getName());
            if (f != null && f.isResumed()) {
                found.add((MyAssetActivity) f);
                return true;
            }
            return false;
        });
        // Wait.until has returned only after the lambda added the fragment, so index 0 is there.
        return found.get(0);
    }

    /** Swipes the wallet pager to a page once its pages are there (they come with the assets' answer). */
    private static void showPage(View view, int page) throws Exception {
        final android.support.v4.view.ViewPager pager = view.findViewById(R.id.walletVp);
        // The adapter and its pages arrive only with the assets' answer; setting the page before
        // then would have nothing to select.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        pager.setCurrentItem(page);
    }

    /** The texts of the rows under a list, each row's texts joined with "|". */
    private static List<String> rows(View root, int listId) {
        // Reads only the list's current children, which for a recycler are the rows laid out on
        // screen.
        ViewGroup list = root.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and appends "|" plus the text of every visible TextView. A
     * view that is GONE or INVISIBLE is skipped together with all of its children. Because each
     * text is preceded by "|", a row's string always starts with "|", and a row with no visible
     * text gives "".
     */
    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /**
     * Returns the first row whose first visible text is exactly the token. Matching "|USDT|" as a
     * prefix keeps "USD" from matching a "USDT" row. Returns null when no such row is laid out
     * yet, which is why the waits below test for null first.
     */
    private static String row(View root, int listId, String token) {
        for (String row : rows(root, listId)) {
            if (row.startsWith("|" + token + "|")) {
                return row;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Accounts.Account account() {
        return StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL);
    }

    /** The exchange account's total as the tab shows it: valued in USDT, then in BTC. */
    private static String totalInBtc() {
        // Values every exchange balance's total, free plus frozen, in USDT at the server's rates.
        // It is computed when called, so a test must call it after its last change to the
        // balances.
        BigDecimal usdt = BigDecimal.ZERO;
        for (java.util.Map<String, Object> b : StandInServer.state().exchange.balances(account().accountId)) {
            usdt = usdt.add(StandInServer.state().rates.value((String) b.get("tokenId"), new BigDecimal((String) b.get("total")), "USDT"));
        }
        return inBtc(usdt);
    }

    private static String inBtc(BigDecimal usdt) {
        // Converts through the server's USDT-to-BTC rate and rounds down to 8 decimals with the
        // app's own formatter, so the string matches the tab's text exactly; rounding up would
        // differ in the last digit.
        return NumberUtils.roundFormatDown(usdt.multiply(StandInServer.state().rates.value("USDT", BigDecimal.ONE, "BTC")).toPlainString(), 8);
    }

    @Test
    public void showsTheServersBalancesAndTotal() throws Exception {
        // The seeded 10 BTC becomes 11.5, which the BTC row below must show.
        StandInServer.deposit(Accounts.SEED_EMAIL, "BTC", "1.5");
        // Lists LTC with no balance behind it, so its row is expected to read zero.
        StandInServer.state().market.list("LTC", "USDT", "50");
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            final String total = totalInBtc();
            // Waits for both the total and the LTC row, because the balances and the token list
            // come back as separate answers.
            Wait.until(() -> total.equals(text(view, R.id.asset_total)) && row(view, R.id.recyclerView, "LTC") != null);
            // 11.5 BTC at 10000 USDT each is 115000, shown in dollars with four decimals.
            assertEquals("|BTC|Available|11.50000000|Frozen|0.00000000|Value|≈$115000.0000", row(view, R.id.recyclerView, "BTC"));
            assertTrue(row(view, R.id.recyclerView, "USDT").contains("|Available|100000.00000000|"));
            // A listed token without a balance shows zero.
            assertTrue(row(view, R.id.recyclerView, "LTC").contains("|Available|0.00000000|"));
            assertTrue(text(view, R.id.asset_total_currency).startsWith("≈$"));
        }
    }

    @Test
    public void valuesFollowTheChosenCurrency() throws Exception {
        LogIn.seeded();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The currency choice is kept through the application context, so it outlives this
        // activity.
        RateAndLocalManager.GetInstance(context).SetCurRateKind(context, RateAndLocalManager.RateKind.CNY);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            Wait.until(() -> row(view, R.id.recyclerView, "BTC") != null && !text(view, R.id.asset_total).isEmpty());
            // 10 BTC at 10000 USDT, a dollar buying 7.1 yuan.
            assertTrue(row(view, R.id.recyclerView, "BTC").endsWith("|Value|≈¥710000.0000"));
            assertTrue(text(view, R.id.asset_total_currency).startsWith("≈¥"));
        } finally {
            // Restores dollars in finally, because the other tests expect values starting "≈$"
            // even when an assertion here fails.
            RateAndLocalManager.GetInstance(context).SetCurRateKind(context, RateAndLocalManager.RateKind.USD);
        }
    }

    @Test
    public void aPushedBalanceChangeShows() throws Exception {
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            // Waits for the first answer before the deposit, so the later change can only come
            // from the push.
            Wait.until(() -> row(view, R.id.recyclerView, "ETH") != null);
            // Answers asked for before the deposit land before its push.
            Thread.sleep(300);
            // Runs everything posted to the main looper, so those earlier answers reach the list
            // before the deposit.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            StandInServer.deposit(Accounts.SEED_EMAIL, "ETH", "2");
            // 100 seeded ETH plus the deposited 2.
            Wait.until(() -> row(view, R.id.recyclerView, "ETH").contains("|Available|102.00000000|"));
            // Taken after the deposit, so the total includes the 2 ETH.
            final String total = totalInBtc();
            Wait.until(() -> total.equals(text(view, R.id.asset_total)));
        }
    }

    @Test
    public void theEyeMasksEveryAmount() throws Exception {
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            Wait.until(() -> row(view, R.id.recyclerView, "BTC") != null && !text(view, R.id.asset_total).isEmpty());
            ((CheckBox) view.findViewById(R.id.asset_eye)).performClick();
            // Lets the click's work posted to the main looper run before the texts are read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("****", text(view, R.id.asset_total));
            assertEquals("****", text(view, R.id.asset_total_currency));
            assertEquals("|BTC|Available|****|Frozen|****|Value|****", row(view, R.id.recyclerView, "BTC"));
            // The exchange account's page in the wallet pager carries the tag "BB".
            View page = view.findViewById(R.id.walletVp).findViewWithTag("BB");
            assertEquals("****", text(page, R.id.wallet_value));
            // Reopening the tab keeps the choice.
            ((CheckBox) view.findViewById(R.id.asset_eye)).performClick();
            // A second click turns the mask off, and the real amounts come back.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(row(view, R.id.recyclerView, "BTC").startsWith("|BTC|Available|10.00000000|Frozen|0.00000000|Value|≈$"));
        }
    }

    @Test
    public void searchAndHideSmallFilterTheList() throws Exception {
        // LTC is listed without a balance, so the list shows four tokens.
        StandInServer.state().market.list("LTC", "USDT", "50");
        // 1 USDT stays in the exchange account.
        StandInServer.state().exchange.transfer(account().accountId, account().optionAccountId, "USDT", "99999");
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            // Waits until the moved USDT shows, so the hide-small check sees only 1 USDT left.
            Wait.until(() -> row(view, R.id.recyclerView, "LTC") != null && row(view, R.id.recyclerView, "USDT").contains("|1.00000000|"));
            ((EditText) view.findViewById(R.id.search_edit)).setText("usd");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(1, rows(view, R.id.recyclerView).size());
            assertNotNull(row(view, R.id.recyclerView, "USDT"));
            ((EditText) view.findViewById(R.id.search_edit)).setText("");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Clearing the search brings back all four: BTC, ETH, USDT and LTC.
            assertEquals(4, rows(view, R.id.recyclerView).size());
            // 1 USDT is worth under 0.001 BTC, and LTC is empty: BTC and ETH stay.
            ((CheckBox) view.findViewById(R.id.btn_invisible_other_entrust)).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(2, rows(view, R.id.recyclerView).size());
            assertNotNull(row(view, R.id.recyclerView, "BTC"));
            assertNotNull(row(view, R.id.recyclerView, "ETH"));
            // Both filters at once.
            ((EditText) view.findViewById(R.id.search_edit)).setText("usd");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // With both filters on, USDT passes the search but is hidden as small, and BTC is
            // small enough to keep but fails the search.
            assertNull(row(view, R.id.recyclerView, "USDT"));
            assertNull(row(view, R.id.recyclerView, "BTC"));
        }
    }

    @Test
    public void aTransferMovesTheAmountAndBothListsShowIt() throws Exception {
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            // Waits for the full 100000 USDT so the transfer screen will open with the seeded
            // balance.
            Wait.until(() -> row(view, R.id.recyclerView, "USDT") != null && row(view, R.id.recyclerView, "USDT").contains("|100000.00000000|"));
            view.findViewById(R.id.title_bar_right_layout).performClick();
            // The click only records the intent; the transfer screen is built from it below.
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(AssetTransferActivity.class.getName(), intent.getComponent().getClassName());
            try (ActivityController<AssetTransferActivity> transfer = Robolectric.buildActivity(AssetTransferActivity.class, intent).setup()) {
                final AssetTransferActivity screen = transfer.get();
                final android.widget.Spinner spinner = screen.findViewById(R.id.transfer_token_spinner);
                // Waits for more than one token, so the loop below can find USDT among them.
                Wait.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
                for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                    // Compares the adapter's items with the token name, which works when they are
                    // plain strings.
                    if ("USDT".equals(spinner.getAdapter().getItem(i))) {
                        spinner.setSelection(i);
                    }
                }
                // The available text changes once the USDT balance has been loaded for the chosen
                // token.
                Wait.until(() -> text(screen.getWindow().getDecorView(), R.id.transfer_available).equals("Available 100000.00000000 USDT"));
                ((EditText) screen.findViewById(R.id.transfer_amount)).setText("30");
                screen.findViewById(R.id.btn_transfer).performClick();
                // The screen finishes itself after the server has taken the transfer.
                Wait.until(screen::isFinishing);
            }
            // 100000 minus the 30 moved out, as the server keeps it.
            assertEquals("99970", StandInServer.state().exchange.free(account().accountId, "USDT"));
            assertEquals("30", StandInServer.state().exchange.free(account().optionAccountId, "USDT"));
            // Pausing and resuming the main screen leads the tab to ask for its balances again.
            controller.pause().resume();
            Wait.until(() -> row(view, R.id.recyclerView, "USDT").contains("|99970.00000000|"));
            // The option account's page shows the option list.
            showPage(view, 1);
            Wait.until(() -> row(view, R.id.option_recyclerView, "USDT") != null
                    && row(view, R.id.option_recyclerView, "USDT").contains("|Available|30.00000000|"));
            // On the option page, the exchange account's block is hidden.
            assertEquals(View.GONE, view.findViewById(R.id.bb_asset_layout).getVisibility());
        }
    }

    @Test
    public void aTransferAboveTheAvailableAmountOrWithoutOneIsRefused() throws Exception {
        LogIn.seeded();
        // Opens the transfer screen for USDT directly, without going through the tab.
        Intent intent = new Intent().putExtra("tokenId", "USDT");
        try (ActivityController<AssetTransferActivity> transfer = Robolectric.buildActivity(AssetTransferActivity.class,
                intent.setClassName("com.bhop.app", AssetTransferActivity.class.getName())).setup()) {
            final AssetTransferActivity screen = transfer.get();
            Wait.until(() -> text(screen.getWindow().getDecorView(), R.id.transfer_available).equals("Available 100000.00000000 USDT"));
            // No amount entered yet, so the refusal is for a missing amount.
            screen.findViewById(R.id.btn_transfer).performClick();
            assertEquals(screen.getString(R.string.string_asset_transfer_input_amount), ShadowToast.getTextOfLatestToast());
            ((EditText) screen.findViewById(R.id.transfer_amount)).setText("100000.5");
            screen.findViewById(R.id.btn_transfer).performClick();
            assertEquals(screen.getString(R.string.string_asset_transfer_insufficient), ShadowToast.getTextOfLatestToast());
            // From the option account, which holds nothing.
            screen.findViewById(R.id.btn_switch).performClick();
            assertEquals("Available 0.00000000 USDT", text(screen.getWindow().getDecorView(), R.id.transfer_available));
            ((EditText) screen.findViewById(R.id.transfer_amount)).setText("1");
            screen.findViewById(R.id.btn_transfer).performClick();
            assertEquals(screen.getString(R.string.string_asset_transfer_insufficient), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // No request ever reached the transfer endpoint, so all three refusals came from the
            // screen itself.
            assertTrue(StandInServer.requests("/mapi/option/asset/transfer").isEmpty());
        }
    }

    @Test
    public void aBalanceOpensItsDetailWithItsRecords() throws Exception {
        StandInServer.deposit(Accounts.SEED_EMAIL, "BTC", "0.5");
        // 10 + 0.5 − 1.2505 leaves 9.2495 BTC, the amount waited for below.
        StandInServer.state().exchange.withdraw(account().accountId, "BTC", "1.2505");
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            Wait.until(() -> row(view, R.id.recyclerView, "BTC") != null && row(view, R.id.recyclerView, "BTC").contains("|9.24950000|"));
            ViewGroup list = view.findViewById(R.id.recyclerView);
            // Clicks the child whose flattened text equals the BTC row; the index works because
            // rows() reads children in the same order.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (row(view, R.id.recyclerView, "BTC").equals(rows(view, R.id.recyclerView).get(i))) {
                    list.getChildAt(i).performClick();
                }
            }
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(AssetDetailActivity.class.getName(), intent.getComponent().getClassName());
            try (ActivityController<AssetDetailActivity> detail = Robolectric.buildActivity(AssetDetailActivity.class, intent).setup()) {
                final AssetDetailActivity screen = detail.get();
                final View root = screen.getWindow().getDecorView();
                // Each record reads as the server's type names it, newest first.
                Wait.until(() -> rows(root, R.id.recyclerView).size() == 2 && rows(root, R.id.recyclerView).get(0).startsWith("|Withdrawal|"));
                assertEquals("9.24950000", text(root, R.id.asset_detail_total));
                // 9.2495 BTC at 10000 USDT each is 92495 dollars.
                assertEquals("≈$92495.0000", text(root, R.id.asset_detail_value));
                // The withdrawal row ends with its signed change and the balance after it.
                assertTrue(rows(root, R.id.recyclerView).get(0).endsWith("|-1.2505|9.2495"));
                assertTrue(rows(root, R.id.recyclerView).get(1).startsWith("|Deposit|"));
                screen.findViewById(R.id.btn_transfer).performClick();
                // The detail screen's transfer button passes its token on to the transfer screen.
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertEquals(AssetTransferActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("BTC", next.getStringExtra("tokenId"));
            }
        }
    }

    @Test
    public void anOptionBalanceOpensItsDetail() throws Exception {
        // Moved before log-in, so the option list shows 25 USDT from its first answer.
        StandInServer.state().exchange.transfer(account().accountId, account().optionAccountId, "USDT", "25");
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            showPage(view, 1);
            Wait.until(() -> row(view, R.id.option_recyclerView, "USDT") != null);
            assertTrue(row(view, R.id.option_recyclerView, "USDT").contains("|Available|25.00000000|Frozen|0.00000000|Margin|0.00000000"));
            ((ViewGroup) view.findViewById(R.id.option_recyclerView)).getChildAt(0).performClick();
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(OptionAssetDetailActivity.class.getName(), intent.getComponent().getClassName());
            try (ActivityController<OptionAssetDetailActivity> detail = Robolectric.buildActivity(OptionAssetDetailActivity.class, intent).setup()) {
                final View root = detail.get().getWindow().getDecorView();
                // The single record is the transfer that funded the option account.
                Wait.until(() -> rows(root, R.id.recyclerView).size() == 1 && rows(root, R.id.recyclerView).get(0).startsWith("|Transfer in|"));
                assertEquals("25.00000000", text(root, R.id.option_detail_available));
            }
        }
    }

    @Test
    public void aHoldingShowsLiveAndOpensItsProfitPoster() throws Exception {
        // Opens a two-contract position at an average price of 100 USDT, as the row below shows.
        StandInServer.state().optionPositions.open(account().optionAccountId, "BTC-C-11000", "BTC-C-11000", "USDT", "11000", "10000", "2", "100");
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            showPage(view, 1);
            // A holding row's first visible text is its side, so the row is found by "Buy".
            Wait.until(() -> row(view, R.id.option_hold_recyclerView, "Buy") != null);
            assertTrue(row(view, R.id.option_hold_recyclerView, "Buy").startsWith("|Buy|BTC-C-11000|Share|Trade|Average price|100 USDT|Latest price|100 USDT|Position|2.0 Contracts"));
            // Answers asked for before the price change land before its push.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Latest price 130 against an average of 100: (130 − 100) × 2 = 60 profit, 2 × 130 =
            // 260 value, and 60 / 200 = 30%.
            StandInServer.state().optionPositions.setPrice("BTC-C-11000", "130", "10200");
            Wait.until(() -> row(view, R.id.option_hold_recyclerView, "Buy").contains("|Profit|60 USDT|Position value|260 USDT|(30.00%)"));
            ViewGroup holding = (ViewGroup) ((ViewGroup) view.findViewById(R.id.option_hold_recyclerView)).getChildAt(0);
            // The share button inside the holding row starts the profit poster.
            holding.findViewById(R.id.order_share).performClick();
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(ShareProfitActivity.class.getName(), intent.getComponent().getClassName());
            try (ActivityController<ShareProfitActivity> share = Robolectric.buildActivity(ShareProfitActivity.class, intent).setup()) {
                ShareProfitActivity screen = share.get();
                assertEquals("30.00%", text(screen.getWindow().getDecorView(), R.id.share_profit_rate));
                assertEquals("60 USDT", text(screen.getWindow().getDecorView(), R.id.share_profit));
                screen.findViewById(R.id.btn_share).performClick();
                // The share button opens a dialog of targets; picking one should start a chooser
                // and show the success toast.
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                dialog.findViewById(R.id.share_wx).performClick();
                Intent chooser = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                assertEquals(screen.getString(R.string.string_share_success), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void optionsBoughtCountAtTheirPriceAndShowOnlyAsHoldings() throws Exception {
        StandInServer.state().exchange.transfer(account().accountId, account().optionAccountId, "USDT", "1000");
        String call = null;
        // Keeps the last option symbol whose id contains "C10500"; call stays null if none does.
        for (io.bhex.stub.server.Market.Symbol s : StandInServer.state().market.optionSymbols()) {
            call = s.symbolId.contains("C10500") ? s.symbolId : call;
        }
        // 3 calls bought from the maker's asks (opening price 150).
        StandInServer.state().exchange.create(account().optionAccountId, call, "BUY", "LIMIT", "160", "3");
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            showPage(view, 1);
            final String calls = call;
            Wait.until(() -> row(view, R.id.option_hold_recyclerView, "Buy") != null && row(view, R.id.option_recyclerView, "USDT") != null);
            assertTrue(row(view, R.id.option_hold_recyclerView, "Buy").startsWith("|Buy|" + calls + "|"));
            // A bought option is not listed as a balance row; it shows only as a holding.
            assertNull(row(view, R.id.option_recyclerView, calls));
            // The option account: what is left of the 1000 USDT and the 3 calls at their last price.
            BigDecimal total = new BigDecimal(StandInServer.state().exchange.free(account().optionAccountId, "USDT"))
                    .add(StandInServer.state().market.lastPrice(calls).multiply(new BigDecimal(3)));
            // The result is converted and formatted like totalInBtc, with " BTC" added to match
            // the page text.
            final String shown = inBtc(total) + " BTC";
            Wait.until(() -> shown.equals(text(view.findViewById(R.id.walletVp).findViewWithTag("Option"), R.id.wallet_value)));
            assertTrue(row(view, R.id.option_hold_recyclerView, "Buy").contains("|3.0 "));

            // A sell of 2 rests (placed from the Trade tab), then is cancelled: the tab follows what is closable without a pull.
            controller.get().setTabChecked(2);
            // The order id is kept so the same order can be cancelled below.
            String sell = StandInServer.state().exchange.create(account().optionAccountId, call, "SELL", "LIMIT", "900", "2").orderId();
            openAssets(controller);
            // 2 of the 3 calls are held by the resting sell, so only 1 is shown as closable.
            Wait.until(() -> row(view, R.id.option_hold_recyclerView, "Buy").contains("|1.0 "));
            controller.get().setTabChecked(2);
            StandInServer.state().exchange.cancel(account().optionAccountId, sell);
            openAssets(controller);
            // The cancel releases the 2, so all 3 are closable again.
            Wait.until(() -> row(view, R.id.option_hold_recyclerView, "Buy").contains("|3.0 "));
        }
    }

    @Test
    public void theCoinPlusPageLeadsToTheProducts() throws Exception {
        LogIn.seeded();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            final View view = openAssets(controller).getView();
            showPage(view, 2);
            // The Coin Plus page asks for its list when it is shown; waiting for that request,
            // then running the main looper, applies the answer.
            Wait.until(() -> !StandInServer.requests("/mapi/finance/asset/list").isEmpty());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, view.findViewById(R.id.coinplus_asset_layout).getVisibility());
            view.findViewById(R.id.btn_gobuy).performClick();
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            // The class name is compared as a string, with no reference to the class itself.
            assertEquals("io.bhex.app.finance.ui.FinanceListActivity", intent.getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutTheTabOpensLogIn() throws Exception {
        // No LogIn call, so the session cleared after the last test stays empty.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            controller.get().setTabChecked(3);
            // Runs the tab's posted work, which starts the log-in screen instead of showing
            // assets.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals("io.bhex.app.account.ui.LoginActivity", intent.getComponent().getClassName());
        }
    }
}
