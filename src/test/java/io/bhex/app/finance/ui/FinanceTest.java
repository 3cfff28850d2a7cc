/*
 * Walks the finance screens end to end against StandInServer, launching each activity from the
 * intent the previous screen started: next both checks the target class and hands that intent to
 * open. open records every controller in controllers, and close destroys them all and clears
 * UserInfo after each test, so no activity or user carries into the next. Screen content is
 * compared as strings from texts, which joins the visible, non-editable text views in tree order,
 * and row picks list children by that string. Waits poll with Wait.until because server answers
 * arrive asynchronously, while drawFrame advances the main looper 50 ms so layout and posted work
 * can run.
 */
package io.bhex.app.finance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.account.ui.MyAssetActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.sdk.account.UserInfo;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The finance (CoinPlus) screens against the stand-in server: the Home shortcut's product list and
 * detail, purchase and its result, redemption from the Assets tab, the orders pages, and the
 * amounts that the pages or the server refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * Every controller opened in a test, kept so close can tear them all down afterwards, even
     * after a failed assertion.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) {
            c.close();
        }
        // UserInfo is cleared after the activities are closed, so a user signed in by LogIn.seeded
        // does not carry into the next test.
        UserInfo.clearUserInfo();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity to resumed and visible before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Consumes the next started intent; if none was started, getComponent is called on null
        // and the test fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void drawFrame() {
        // Moves the main looper clock forward 50 ms, running posted and delayed work that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The visible texts under view, joined with "|". */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are not VISIBLE are skipped together with all their children, so texts
        // reflects only what is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so it is excluded explicitly and input fields never add to
        // the string.
        if (view instanceof TextView && !(view instanceof EditText)) {
            // Each text is prefixed with '|', so a row showing "A" then "B" yields "|A|B", and a
            // view with no visible text yields "".
            sb.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of a list whose texts contain text. */
    private static View row(View list, String text) {
        // A frame runs first so the list lays out its current children; only attached children are
        // searched, so a row not yet laid out returns null.
        drawFrame();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            // contains matches substrings, so the first row whose joined text includes text is
            // returned.
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    private static long accountId(String email) {
        return StandInServer.state().accounts.byEmail(email).accountId;
    }

    private static String usdt() {
        // The seed account's free USDT balance, as the server's string, such as "99900".
        return StandInServer.state().exchange.free(accountId(Accounts.SEED_EMAIL), "USDT");
    }

    private static void submit(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.finance_amount)).setText(amount);
        // The page checks the amount before any request; drawFrame then lets its toast or request
        // get under way.
        activity.findViewById(R.id.btn_submit).performClick();
        drawFrame();
    }

    /** Home's finance shortcut, then the product list (one tap on "USDT CoinPlus" opens its detail). */
    private FinanceListActivity openListFromHome() throws Exception {
        final MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Home fills its shortcut rows asynchronously, so the test waits for the Finance row
        // before clicking it.
        Wait.until(() -> row(main.findViewById(R.id.home_ads), "Finance") != null);
        row(main.findViewById(R.id.home_ads), "Finance").performClick();
        final FinanceListActivity list = open(FinanceListActivity.class, next(main, FinanceListActivity.class));
        // The list counts as ready once the USDT CoinPlus row has been laid out.
        Wait.until(() -> row(list.findViewById(R.id.recyclerView), "USDT CoinPlus") != null);
        return list;
    }

    private FinanceDetailActivity openDetail(FinanceListActivity list) throws Exception {
        row(list.findViewById(R.id.recyclerView), "USDT CoinPlus").performClick();
        final FinanceDetailActivity detail = open(FinanceDetailActivity.class, next(list, FinanceDetailActivity.class));
        // surplusAmount fills only after the detail answer arrives, so non-empty text marks the
        // page as loaded.
        Wait.until(() -> text(detail, R.id.surplusAmount).length() > 0);
        return detail;
    }

    /** The product list's orders link, once the orders page shows count records. */
    private CoinPlusOrdersActivity openOrders(final int count) throws Exception {
        FinanceListActivity list = openListFromHome();
        // The title bar's right text opens the orders page.
        list.findViewById(R.id.title_bar_right_text).performClick();
        CoinPlusOrdersActivity orders = open(CoinPlusOrdersActivity.class, next(list, CoinPlusOrdersActivity.class));
        final RecyclerView recycler = orders.findViewById(R.id.base_list_recycler_view);
        // The adapter is set and filled asynchronously; waiting for exactly count records also
        // pins the first page, such as 20 of 25 records.
        Wait.until(() -> recycler.getAdapter() != null && ((BaseQuickAdapter) recycler.getAdapter()).getData().size() == count);
        drawFrame();
        return orders;
    }

    @Test
    public void homeShortcutListsTheServersProductsAndOpensTheirDetail() throws Exception {
        FinanceListActivity list = openListFromHome();
        // The row's texts in order: name, coin, rate, and rate label.
        assertEquals("|USDT CoinPlus|USDT|5.23%|7-day annual rate", texts(row(list.findViewById(R.id.recyclerView), "USDT CoinPlus")));
        assertTrue(texts(row(list.findViewById(R.id.recyclerView), "BTC CoinPlus")).contains("|1.85%|"));

        // Another account first buys 1000 of product 1; the detail then shows 99000.00 left today,
        // so the day started with 100000.
        StandInServer.state().finance.purchase(accountId(Accounts.SEED_TWO_STEP_EMAIL), "1", "1000");
        FinanceDetailActivity detail = openDetail(list);
        assertEquals("USDT CoinPlus", ((TextView) detail.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("5.23%", text(detail, R.id.returnRate));
        assertEquals("Left today: 99000.00USDT", text(detail, R.id.surplusAmount));
        assertTrue(text(detail, R.id.finance_trade_tips_content).startsWith("Each user may hold up to 50000 USDT. The smallest purchase is 10 USDT"));
    }

    @Test
    public void aPurchaseWithinTheLimitsMovesTheBalanceIntoTheProductAndEndsOnItsResult() throws Exception {
        // The seeded account is signed in before Home opens, so the purchase page can load its
        // balance.
        LogIn.seeded();
        FinanceDetailActivity detail = openDetail(openListFromHome());
        detail.findViewById(R.id.btn_purchase).performClick();
        Intent intent = next(detail, FinancePurchaseActivity.class);
        // The detail passes the product id as a string extra; "1" is the same product the server's
        // purchase calls use.
        assertEquals("1", intent.getStringExtra("productId"));
        final FinancePurchaseActivity purchase = open(FinancePurchaseActivity.class, intent);
        Wait.until(() -> text(purchase, R.id.finance_available).equals("Available: 100000 USDT"));
        assertEquals("You may still buy: 50000 USDT", text(purchase, R.id.finance_limit));

        // 100 is above the 10 minimum and below the 50000 limit, so it is sent: the balance drops
        // from 100000 to 99900 and the holding becomes 100.
        submit(purchase, "100");
        // peek waits without consuming the intent, so next can still read and check it.
        Wait.until(() -> shadowOf(purchase).peekNextStartedActivity() != null);
        Intent result = next(purchase, FinanceResultActivity.class);
        assertTrue(result.getBooleanExtra("isPurchase", false));
        assertEquals("99900", usdt());
        assertEquals("100", StandInServer.state().finance.assets(accountId(Accounts.SEED_EMAIL)).get(0).get("total"));

        final FinanceResultActivity shown = open(FinanceResultActivity.class, result);
        Wait.until(() -> text(shown, R.id.finance_result_amount).equals("Purchase 100 USDT"));
        assertEquals("USDT CoinPlus", text(shown, R.id.finance_result_product));
        assertEquals("7-day annual rate: 5.23%", text(shown, R.id.finance_result_rate));
        // The result closes the purchase and detail pages behind it.
        assertTrue(purchase.isFinishing() && detail.isFinishing());
    }

    @Test
    public void theAssetsTabShowsTheHoldingAndRedeemsIt() throws Exception {
        LogIn.seeded();
        StandInServer.state().finance.purchase(accountId(Accounts.SEED_EMAIL), "1", "100");
        final MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Checking tab 3 brings up the fragment tagged with MyAssetActivity's class name, which
        // the wait then looks for.
        main.setTabChecked(3);
        final List<View> page = new ArrayList<>();
        // The fragment must be resumed and its wallet pager given an adapter before the pager's
        // page can be changed; its view is handed out through the list because a lambda can only
        // capture effectively final variables.
        Wait.until(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(MyAssetActivity.class.getName());
            if (f != null && f.isResumed() && ((ViewPager) f.getView().findViewById(R.id.walletVp)).getAdapter() != null) {
                page.add(f.getView());
                return true;
            }
            return false;
        });
        ((ViewPager) page.get(0).findViewById(R.id.walletVp)).setCurrentItem(2);
        final View coinPlus = page.get(0).findViewById(R.id.coinplus_recyclerView);
        Wait.until(() -> row(coinPlus, "USDT CoinPlus") != null);
        // The holding of 100, bought before opening, is shown with eight decimals.
        assertTrue(texts(row(coinPlus, "USDT CoinPlus")).contains("|Holding(USDT)|100.00000000|"));

        row(coinPlus, "USDT CoinPlus").findViewById(R.id.item_asset_coinplus_sell).performClick();
        Intent intent = next(main, FinanceRedemptionActivity.class);
        final FinanceRedemptionActivity redeem = open(FinanceRedemptionActivity.class, intent);
        Wait.until(() -> text(redeem, R.id.finance_available).equals("Held: 100 USDT"));
        // Redeeming 40 of the 100 held returns it to USDT: 99900 after the purchase becomes 99940,
        // and the holding becomes 60.
        submit(redeem, "40");
        Wait.until(() -> shadowOf(redeem).peekNextStartedActivity() != null);
        // The default passed here is true, so only an explicit false extra passes.
        assertFalse(next(redeem, FinanceResultActivity.class).getBooleanExtra("isPurchase", true));
        assertEquals("99940", usdt());
        assertEquals("60", StandInServer.state().finance.assets(accountId(Accounts.SEED_EMAIL)).get(0).get("total"));
    }

    @Test
    public void theOrdersPageListsTheRecordsPageByPageAndOpensTheirResult() throws Exception {
        LogIn.seeded();
        // 25 purchases of 11 to 35 USDT; the last one, 35, is the newest record.
        for (int i = 1; i <= 25; i++) {
            StandInServer.state().finance.purchase(accountId(Accounts.SEED_EMAIL), "1", String.valueOf(10 + i));
        }
        CoinPlusOrdersActivity orders = openOrders(20);
        final RecyclerView recycler = orders.findViewById(R.id.base_list_recycler_view);
        String newest = texts(recycler.getChildAt(0));
        // The first row is the record of 35, so the list is newest first.
        assertTrue(newest, newest.startsWith("|USDT|") && newest.endsWith("|35|Purchase"));

        // Scrolling to the last row loads the next page; the wait ends once all 25 records are in
        // the adapter.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        Wait.until(() -> ((BaseQuickAdapter) recycler.getAdapter()).getData().size() == 25);

        recycler.scrollToPosition(0);
        drawFrame();
        // The newest record's id, "25", is passed to the result page as a string extra.
        recycler.getChildAt(0).performClick();
        Intent result = next(orders, FinanceResultActivity.class);
        assertEquals("25", result.getStringExtra("recordId"));
    }

    @Test
    public void aRedemptionOpenedFromTheOrdersPageHasTheRedemptionTitle() throws Exception {
        LogIn.seeded();
        StandInServer.state().finance.purchase(accountId(Accounts.SEED_EMAIL), "1", "300");
        // The redemption, made after the purchase, is the newer of the two records, so row 0 is
        // the redemption.
        StandInServer.state().finance.redeem(accountId(Accounts.SEED_EMAIL), "1", "234.56");
        CoinPlusOrdersActivity orders = openOrders(2);
        ((RecyclerView) orders.findViewById(R.id.base_list_recycler_view)).getChildAt(0).performClick();
        final FinanceResultActivity result = open(FinanceResultActivity.class, next(orders, FinanceResultActivity.class));
        Wait.until(() -> text(result, R.id.finance_result_amount).equals("Redeem 234.56 USDT"));
        // The title must come from the redemption string resource rather than the purchase title.
        assertEquals(result.getString(R.string.string_finance_redeem_result), text(result, R.id.title_bar_title));
    }

    @Test
    public void thePagesRefuseAnAmountOutsideTheRulesWithoutAsking() throws Exception {
        LogIn.seeded();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinancePurchaseActivity.class).putExtra("productId", "1");
        // Built here rather than through open so that c can be paused and resumed later; it is
        // still added to controllers for cleanup.
        ActivityController<FinancePurchaseActivity> c = Robolectric.buildActivity(FinancePurchaseActivity.class, intent).setup();
        controllers.add(c);
        final FinancePurchaseActivity purchase = c.get();
        Wait.until(() -> text(purchase, R.id.finance_available).length() > 0);
        // Each refusal is a toast from the page itself: an empty amount, 5 below the minimum of
        // 10, and 50000.01, which is 0.01 over the 50000 limit.
        submit(purchase, "");
        assertEquals("Enter an amount above zero", ShadowToast.getTextOfLatestToast());
        submit(purchase, "5");
        assertEquals("The smallest purchase is 10 USDT", ShadowToast.getTextOfLatestToast());
        submit(purchase, "50000.01");
        assertEquals("Above the limit left: 50000 USDT", ShadowToast.getTextOfLatestToast());
        // The server balance falls from 100000 to 10; pausing and resuming makes the page read it
        // again.
        StandInServer.state().exchange.change(accountId(Accounts.SEED_EMAIL), "USDT", new java.math.BigDecimal("-99990"), "withdraw");
        c.pause().resume();
        Wait.until(() -> text(purchase, R.id.finance_available).equals("Available: 10 USDT"));
        // 20 passes the minimum and the limit but exceeds the 10 available.
        submit(purchase, "20");
        assertEquals("Not enough available balance", ShadowToast.getTextOfLatestToast());

        // The 10 left buys a holding of exactly 10, so 10.01 is over it by one hundredth.
        StandInServer.state().finance.purchase(accountId(Accounts.SEED_EMAIL), "1", "10");
        final FinanceRedemptionActivity redeem = open(FinanceRedemptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceRedemptionActivity.class).putExtra("productId", "1"));
        Wait.until(() -> text(redeem, R.id.finance_available).equals("Held: 10 USDT"));
        submit(redeem, "10.01");
        assertEquals("More than you hold", ShadowToast.getTextOfLatestToast());

        // No purchase or redeem request reached the server, so every refusal above came from the
        // pages.
        assertTrue(StandInServer.requests("/mapi/finance/purchase").isEmpty());
        assertTrue(StandInServer.requests("/mapi/finance/redeem").isEmpty());
        // None of the refused purchase submits started a result page.
        assertNull(shadowOf(purchase).getNextStartedActivity());
    }

    @Test
    public void aLimitTakenByOthersMeanwhileIsRefusedByTheServer() throws Exception {
        LogIn.seeded();
        final FinancePurchaseActivity purchase = open(FinancePurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinancePurchaseActivity.class).putExtra("productId", "1"));
        // The page reads a limit of 50000 before the others buy, so its own check still lets 100
        // through.
        Wait.until(() -> text(purchase, R.id.finance_limit).equals("You may still buy: 50000 USDT"));
        // Two other users buy what is left of today's limit.
        StandInServer.state().finance.purchase(accountId(Accounts.SEED_TWO_STEP_EMAIL), "1", "50000");
        // Two purchases of 50000 each use up the whole day's amount, leaving 0.
        StandInServer.state().finance.purchase(StandInServer.state().accounts.byMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE).accountId, "1", "50000");

        submit(purchase, "100");
        // The request must be sent and its error toast shown; startsWith ignores whatever follows
        // the remaining amount.
        Wait.until(() -> !StandInServer.requests("/mapi/finance/purchase").isEmpty() && ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("above the limit left 0"));
        assertNull(shadowOf(purchase).getNextStartedActivity());
        // The refused purchase leaves the balance at the seeded 100000.
        assertEquals("100000", usdt());
    }
}
