package io.bhex.app.point.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Point cards from the account screen: the packages, buying one with a token, the success page,
 * the flow and records, the rules, and the buys the page or the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PointCardTest {

    private long accountId;

    @Before
    public void logIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        LogIn.seeded();
        accountId = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).accountId;
    }

    @After
    public void logOut() {
        UserInfo.clearUserInfo();
    }

    private static RecyclerView filledList(View root, final int rows) throws Exception {
        final RecyclerView list = root.findViewById(R.id.recyclerView);
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() >= rows && list.getChildAt(0).findViewById(R.id.empty_txt) == null;
        });
        return list;
    }

    private static View page(PointCardFlowActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The buy page of the list's row, as the list's buy button opens it. */
    private static Intent buyPage(int row) throws Exception {
        try (ActivityController<PointCardListActivity> controller = Robolectric.buildActivity(PointCardListActivity.class).setup()) {
            PointCardListActivity activity = controller.get();
            RecyclerView list = filledList(activity.getWindow().getDecorView(), StandInServer.state().points.packs().size());
            list.getChildAt(row).findViewById(R.id.btn_buy).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(BuyPointCardActivity.class.getName(), intent.getComponent().getClassName());
            return intent;
        }
    }

    private static void waitForAvailable(final BuyPointCardActivity page, String free, String token) throws Exception {
        final String shown = page.getString(R.string.string_format_available_balance, NumberUtils.roundFormatDown(free, 8), token);
        Wait.until(() -> shown.equals(text(page.getWindow().getDecorView(), R.id.p_balance_available)));
    }

    @Test
    public void theAccountScreenLeadsToTheListOfTheServersPackages() throws Exception {
        try (ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup()) {
            controller.get().findViewById(R.id.account_point_card).performClick();
            assertEquals(PointCardActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
        try (ActivityController<PointCardActivity> controller = Robolectric.buildActivity(PointCardActivity.class).setup()) {
            controller.get().findViewById(R.id.pay_btn).performClick();
            assertEquals(PointCardListActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
        List<Map<String, Object>> packs = StandInServer.state().points.packs();
        try (ActivityController<PointCardListActivity> controller = Robolectric.buildActivity(PointCardListActivity.class).setup()) {
            PointCardListActivity activity = controller.get();
            RecyclerView list = filledList(activity.getWindow().getDecorView(), packs.size());
            for (int i = 0; i < packs.size(); i++) {
                assertEquals(packs.get(i).get("name"), text(list.getChildAt(i), R.id.point_pack_name));
            }
            assertEquals(activity.getString(R.string.string_format_unit_price, "1000", "9.5", "USDT"), text(list.getChildAt(0), R.id.point_pack_price));
        }
    }

    @Test
    public void buyingAPackageTakesTheTokenAddsThePointsAndTheSuccessPageShowsIt() throws Exception {
        Intent success;
        try (ActivityController<BuyPointCardActivity> controller = Robolectric.buildActivity(BuyPointCardActivity.class, buyPage(1)).setup()) {
            BuyPointCardActivity page = controller.get();
            waitForAvailable(page, "100000", "USDT");
            ((EditText) page.findViewById(R.id.p_buy_num_edit)).setText("2");
            assertEquals(page.getString(R.string.string_format_need_pay, "180.00000000", "USDT"), text(page.getWindow().getDecorView(), R.id.p_pay));

            page.findViewById(R.id.pointcard_protocol).performClick();
            assertEquals(WebActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            page.findViewById(R.id.protocol_checkbox).performClick();
            page.findViewById(R.id.p_pay_btn).performClick();
            Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
            success = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("99820", StandInServer.state().exchange.free(accountId, "USDT"));
        assertEquals("100.2", StandInServer.state().exchange.free(accountId, "ETH"));
        assertEquals("20000", StandInServer.state().points.balance(accountId, "BHEX_UCARD"));

        try (ActivityController<PointCardBuySuccessActivity> controller = Robolectric.buildActivity(PointCardBuySuccessActivity.class, success).setup()) {
            PointCardBuySuccessActivity page = controller.get();
            assertEquals(page.getString(R.string.string_format_tips_point_buy_success, "20000"), text(page.getWindow().getDecorView(), R.id.tips_a));
            assertEquals(page.getString(R.string.string_format_tips_gift_buy_success, "0.2", "ETH"), text(page.getWindow().getDecorView(), R.id.tips_b));
            page.findViewById(R.id.btn_lookup).performClick();
            assertEquals(PointCardActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        try (ActivityController<PointCardActivity> controller = Robolectric.buildActivity(PointCardActivity.class).setup()) {
            RecyclerView list = filledList(controller.get().getWindow().getDecorView(), 1);
            assertEquals("Black Card", text(list.getChildAt(0), R.id.record_type));
            assertEquals("20000", text(list.getChildAt(0), R.id.record_change));
        }
    }

    @Test
    public void theFlowAndTheRecordsListTheBuys() throws Exception {
        StandInServer.state().points.buy(accountId, "1", "1", "USDT");
        StandInServer.state().points.buy(accountId, "1", "3", "BTC");
        try (ActivityController<PointCardFlowActivity> controller = Robolectric.buildActivity(PointCardFlowActivity.class).setup()) {
            PointCardFlowActivity activity = controller.get();
            RecyclerView flow = filledList(page(activity, PointCardDetailFragment.class), 2);
            assertEquals("+3000", text(flow.getChildAt(0), R.id.record_change));
            assertEquals("4000", text(flow.getChildAt(0), R.id.record_total));
            assertEquals("+1000", text(flow.getChildAt(1), R.id.record_change));

            activity.findViewById(R.id.tab_b).performClick();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            assertEquals(1, pager.getCurrentItem());
            RecyclerView records = filledList(page(activity, PointCardRecordsFragment.class), 2);
            assertEquals(activity.getString(R.string.string_format_buy_num_pts, "3000"), text(records.getChildAt(0), R.id.record_change));
            assertEquals("0.0036 BTC", text(records.getChildAt(0), R.id.record_total));
            assertEquals("9.5 USDT", text(records.getChildAt(1), R.id.record_total));
        }
    }

    @Test
    public void theBuyPageOpensTheServersRules() throws Exception {
        Intent rules;
        try (ActivityController<BuyPointCardActivity> controller = Robolectric.buildActivity(BuyPointCardActivity.class, buyPage(0)).setup()) {
            controller.get().findViewById(R.id.title_bar_right_text).performClick();
            rules = shadowOf(controller.get()).getNextStartedActivity();
        }
        try (ActivityController<PointCardRuleActivity> controller = Robolectric.buildActivity(PointCardRuleActivity.class, rules).setup()) {
            final TextView content = controller.get().findViewById(R.id.content);
            Wait.until(() -> content.getText().toString().startsWith("Points pay trading fees"));
        }
    }

    @Test
    public void aBuyBeyondTheBalanceIsRefusedByThePageAndOneBeyondTheLimitByTheServer() throws Exception {
        try (ActivityController<BuyPointCardActivity> controller = Robolectric.buildActivity(BuyPointCardActivity.class, buyPage(0)).setup()) {
            BuyPointCardActivity page = controller.get();
            waitForAvailable(page, "100000", "USDT");
            page.findViewById(R.id.p_select_pay_way_b).performClick();
            waitForAvailable(page, "10", "BTC");
            ((EditText) page.findViewById(R.id.p_buy_num_edit)).setText("9000");
            page.findViewById(R.id.protocol_checkbox).performClick();
            page.findViewById(R.id.p_pay_btn).performClick();
            assertEquals(page.getString(R.string.string_insufficient_balance), ShadowToast.getTextOfLatestToast());
            assertTrue(StandInServer.requests("/mapi/point/buy").isEmpty());
            assertEquals("10", StandInServer.state().exchange.free(accountId, "BTC"));

            page.findViewById(R.id.p_select_pay_way_a).performClick();
            waitForAvailable(page, "100000", "USDT");
            ((EditText) page.findViewById(R.id.p_buy_num_edit)).setText("1001");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            page.findViewById(R.id.p_pay_btn).performClick();
            Wait.until(() -> !StandInServer.requests("/mapi/point/buy").isEmpty() && "more points than you may buy".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("100000", StandInServer.state().exchange.free(accountId, "USDT"));
            assertEquals(null, shadowOf(page).getNextStartedActivity());
        }
    }
}
