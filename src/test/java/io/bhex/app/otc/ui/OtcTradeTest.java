/*
 * Robolectric tests drive the app's OTC screens end to end against StandInServer, checking both
 * what the screens show and what the server state records. startServer resets the server, sets a
 * known fund password on the seeded email account and logs the app in, so every test starts from
 * the same ads, balances and orders. Each test opens MainActivity, goes to the Trade tab's OTC
 * page and follows the intents that taps start, through ad detail, order and chat, appeal and
 * proof screens. The other party's moves (pay, release, send, publish, cancel) are made directly
 * on the Otc state, and the screen sees them on its next poll after the looper is advanced. The
 * helpers at the end start every activity through a controller kept in a shared list that close()
 * tears down, and they wait with until or advance time with idle.
 */
package io.bhex.app.otc.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.account.ui.AssetDetailActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.otc.presenter.OtcOrderPresenter;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.otc.bean.OtcListResponse;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.Otc;
import io.bhex.stub.server.StandInServer;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * OTC trading from the Trade tab's OTC page: the ads, the detail with its limits, the order screen
 * with its chat and state, and the appeal, against the stand-in server. The seeded mobile account
 * sells USDT for CNY at 6.5 (100 - 10000 CNY a order) and holds 100000 USDT, 8008 of them locked by
 * its sell ads (with the fee on them). The ad's owner pays the maker's fee (0.1 %, as publishing and my ads show it) at release.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcTradeTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * Typed into the detail screen, and passed as its md5 to otc.create; both only pass because
     * startServer stores the same md5 as the account's trade password.
     */
    private static final String FUND_PWD = "135790";

    /**
     * Filled by openOtcPage and start(), so close() can shut every activity a test built, however
     * the test ended.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Null until openOtcPage runs; start() uses it as the intent's context when set and falls back
     * to the application otherwise.
     */
    private MainActivity main;
    private Otc otc;
    /**
     * The OTC user of the seeded email account, the one that places orders as the taker.
     */
    private Otc.User me;
    /**
     * The OTC user of the seeded mobile account, which owns the ads and receives the maker's fee.
     */
    private Otc.User merchant;

    @Before
    public void startServer() throws Exception {
        // reset right after start, so orders, locks and ads changed by an earlier test never leak
        // into this one.
        StandInServer.start();
        StandInServer.reset();
        otc = StandInServer.state().otc;
        Accounts.Account account = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL);
        // Without this the server's password check fails for every order;
        // aWrongFundPasswordIsRefusedByTheServer depends on "000000" hashing to something else.
        account.tradePwdMd5 = Accounts.md5(FUND_PWD);
        me = otc.user(account);
        merchant = otc.user(StandInServer.state().accounts.byMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE));
        // Comes after the account change so the login sees the account as this test set it.
        LogIn.seeded();
    }

    @After
    public void close() {
        // Closes in start order, including controllers of activities that a failed assertion left
        // open.
        for (ActivityController<?> c : controllers) {
            c.close();
        }
    }

    @Test
    public void otcPageListsTheServersAds() throws Exception {
        RecyclerView list = openOtcPage();
        // Buy: the sell ads of USDT for CNY, cheapest first.
        until(() -> ads(list).size() == 2);
        // The 6.5 ad comes before the 6.52 one, which is the cheapest-first order of the buy side.
        assertEquals("6.5", ads(list).get(0).getPrice());
        assertEquals("User0001", ads(list).get(0).getNickName());
        assertEquals("6.52", ads(list).get(1).getPrice());
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The adapter's data holds the bare price; the row's cell adds the quote currency.
        assertEquals("6.5 CNY", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.price));

        // Sell: the buy ads.
        main.findViewById(R.id.otc_sell).performClick();
        // Both conditions are checked because the old buy-side list can still be in the adapter
        // right after the click.
        until(() -> ads(list).size() == 1 && "6.4".equals(ads(list).get(0).getPrice()));
    }

    @Test
    public void orderWithinTheLimitsIsCreatedAndItsScreenShowsIt() throws Exception {
        Activity detail = openFirstAd();
        // 20 USDT at the ad's 6.5 gives 20 × 6.5 = 130, which the detail screen shows with two
        // decimals.
        type(detail, R.id.buySellNum, "20");
        assertEquals("130.00", input(detail, R.id.totalPrice).getInputString());
        type(detail, R.id.fundPwd, FUND_PWD);
        tap(detail, R.id.btnCreateOrder);

        // Creating the order is what starts OtcOrderActivity from the detail screen.
        Activity order = openOrderFrom(detail);
        // The single chat row is the server's own opening message for the new order.
        until(() -> "Waiting for payment".equals(text(order, R.id.order_status)) && chat(order).size() == 1);
        assertEquals("20 USDT at 6.5 CNY, total 130 CNY", text(order, R.id.order_info));
        assertTrue(text(order, R.id.order_payments).startsWith("Bank card: Li Lei 6222000033334444"));
        assertEquals("You ordered 20USDT. Pay the seller, then mark the order paid.", chatRowText(order, 0));
        // The order draws on what the ad locked.
        assertEquals("8008", StandInServer.state().exchange.locked(merchant.account.accountId, "USDT"));
        // The ad starts with 5000 USDT left (see aWrongFundPasswordIsRefusedByTheServer); 5000 −
        // 20 = 4980.
        assertEquals("4980", otc.item(1).lastQuantity.stripTrailingZeros().toPlainString());
    }

    @Test
    public void aMessageSentShowsAndTheOtherSidesArrives() throws Exception {
        Activity order = openOrder(placeOrder());

        ((EditText) order.findViewById(R.id.msg_input)).setText("Paying now");
        // The sent text must come back as the second row and the input must be emptied afterwards.
        tap(order, R.id.btn_send);
        until(() -> chat(order).size() == 2 && "Paying now".equals(chat(order).get(1).getMessage()));
        assertEquals("", ((EditText) order.findViewById(R.id.msg_input)).getText().toString());

        // The merchant's reply is put straight into the server, so only the screen's polling can
        // bring it in.
        otc.send(merchant, orderId(order), 1, "Thanks, waiting");
        // Moves the main looper's clock on by one poll interval so the presenter asks the server
        // again.
        idle(OtcOrderPresenter.MESSAGE_INTERVAL);
        until(() -> chat(order).size() == 3);
        assertEquals("Thanks, waiting", chat(order).get(2).getMessage());
        // The row carries the sender's account id as a string, which is how the screen tells the
        // two sides apart.
        assertEquals(String.valueOf(merchant.account.accountId), chat(order).get(2).getAccountId());
    }

    @Test
    public void anAnswerThatStartsWithAShownMessageStillAddsTheNewerOnes() throws Exception {
        Activity order = openOrder(placeOrder());
        until(() -> "Waiting for payment".equals(text(order, R.id.order_status)));
        // The test calls the presenter directly so it controls exactly when each ask for messages
        // is made.
        OtcOrderPresenter presenter = ((OtcOrderActivity) order).getPresenter();
        // Paid, and a text straight after: the two asks for what follows the shown message cross.
        otc.pay(me, orderId(order));
        // The request count before the first ask tells the loop below when that ask has reached
        // the server.
        int asked = StandInServer.requests("/api/otc/msg/list").size();
        presenter.getMessages();
        // its answer, [paid], waits in the main looper
        long end = System.currentTimeMillis() + 30000;
        // Spins for up to 30 s until the server has seen the new ask and its answer is queued on
        // the main looper but not yet run.
        while ((StandInServer.requests("/api/otc/msg/list").size() == asked || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The text is added only after that, so the second ask still starts from the same last
        // shown message, and its answer begins with [paid], which the first answer also carries.
        otc.send(me, orderId(order), 1, "Paid by bank card");
        presenter.getMessages();
        // Three rows means the repeated paid message did not push out the newer text: order
        // message, paid, then the text.
        until(() -> chat(order).size() == 3);
        assertEquals("Paid by bank card", chat(order).get(2).getMessage());
    }

    @Test
    public void aPictureSentInTheChatIsServedAsItWasSent() throws Exception {
        Activity order = openOrder(placeOrder());
        // Granted first so tapping the image button goes on to start the picker instead of
        // stopping at a permission prompt.
        shadowOf(order.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(order, R.id.btn_image);
        // The picker is started for a result, and that intent is needed to deliver the picked file
        // back.
        Intent gallery = shadowOf(order).getNextStartedActivityForResult().intent;
        File picked = new File(order.getCacheDir(), "chat.png");
        // A 64 × 48 PNG written to the cache dir serves as the picked file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(order).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the chat row shows the picture, which the OTC host serves (the app sends it as a JPEG)
        RecyclerView list = order.findViewById(R.id.recyclerView);
        // Waits for the second row's ImageView to have a drawable, so the upload and the load of
        // the picture are both done.
        until(() -> chat(order).size() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && ((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image)).getDrawable() != null);
        // The message holds the picture's path; its first character is dropped before joining it
        // to API_OTC_URL.
        String url = UrlsConfig.API_OTC_URL + chat(order).get(1).getMessage().substring(1);
        // Uses the app's own OkHttp client, so the request goes out the same way the app's
        // requests do.
        try (Response served = HttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            BufferedImage image = ImageIO.read(served.body().byteStream());
            // Only the size is compared, since the format differs from the PNG that was picked.
            assertEquals(64, image.getWidth());
            assertEquals(48, image.getHeight());
        }
    }

    @Test
    public void theWholeRemainingQuantityIsOrderedMarkedPaidAndReleased() throws Exception {
        // At 6.4 this sell ad undercuts the 6.5 one, so openFirstAd opens it; its 100 USDT at 6.4
        // is a 640 CNY total.
        long ad = otc.publish(merchant, 1, "USDT", "CNY", "6.4", "100", "100", "1000", null).id;
        Activity detail = openFirstAd();
        // Tapping the remaining quantity fills the quantity field with all of it, here 100.
        tap(detail, R.id.surplus_quantity);
        assertEquals("100", input(detail, R.id.buySellNum).getInputString());
        type(detail, R.id.fundPwd, FUND_PWD);
        tap(detail, R.id.btnCreateOrder);
        Activity order = openOrderFrom(detail);
        until(() -> order.findViewById(R.id.btn_paid).getVisibility() == View.VISIBLE);

        tap(order, R.id.btn_paid);
        until(() -> "Paid, waiting for release".equals(text(order, R.id.order_status)));
        // Once paid, the paid button goes and the appeal button shows, which is the order's state
        // as the screen draws it.
        assertEquals(View.GONE, order.findViewById(R.id.btn_paid).getVisibility());
        assertEquals(View.VISIBLE, order.findViewById(R.id.btn_appeal).getVisibility());

        // The release happens on the server, so the screen only learns of it after one poll
        // interval has passed.
        otc.release(merchant, orderId(order));
        idle(OtcOrderPresenter.MESSAGE_INTERVAL);
        until(() -> "Completed".equals(text(order, R.id.order_status)));
        // The taker's free USDT rises from 100000 to 100000 + 100 = 100100.
        assertEquals("100100", StandInServer.state().exchange.free(me.account.accountId, "USDT"));
        // Still 8008: the new ad's 100 USDT lock was used up by the order in full and does not add
        // to the seeded locks.
        assertEquals("8008", StandInServer.state().exchange.locked(merchant.account.accountId, "USDT"));
        assertEquals("-100", StandInServer.state().exchange.flows(merchant.account.accountId, "USDT").get(0).get("change"));
        // The second flow is the maker's fee: 0.1 % of 100 = 0.1 USDT.
        assertEquals("-0.1", StandInServer.state().exchange.flows(merchant.account.accountId, "USDT").get(1).get("change"));
        // The sold-out ad is now completed and is the first entry in the merchant's own ad list.
        assertEquals(Otc.AD_COMPLETED, otc.myItems(merchant, 1).get(0).get("status"));
        assertEquals(String.valueOf(ad), otc.myItems(merchant, 1).get(0).get("id"));
    }

    @Test
    public void sellerReleasesFromTheOrderScreen() throws Exception {
        // The user sells 20 USDT to the merchant's buy ad at 6.4; the merchant pays.
        Otc.Order placed = otc.create(me, 2, 1, "6.4", "20", null, "quantity", Accounts.md5(FUND_PWD));
        // Selling locks the seller's 20 USDT as soon as the order is created.
        assertEquals("20", StandInServer.state().exchange.locked(me.account.accountId, "USDT"));
        otc.pay(merchant, placed.id);
        Activity order = openOrder(placed.id);
        until(() -> order.findViewById(R.id.btn_release).getVisibility() == View.VISIBLE);

        tap(order, R.id.btn_release);
        until(() -> "Completed".equals(text(order, R.id.order_status)));
        // 100000 − 20 = 99980 left free once the release hands the 20 to the buyer.
        assertEquals("99980", StandInServer.state().exchange.free(me.account.accountId, "USDT"));
        assertEquals("0", StandInServer.state().exchange.locked(me.account.accountId, "USDT"));
        // The merchant had 100000 − 8008 = 91992 free, gains 20 and pays 0.1 % × 20 = 0.02, so
        // 91992 + 20 − 0.02 = 92011.98.
        assertEquals("92011.98", StandInServer.state().exchange.free(merchant.account.accountId, "USDT"));
    }

    @Test
    public void theAdsOwnerFindsThePaidOrderFromTheOtcPageAndReleasesIt() throws Exception {
        long id = placeOrder();
        otc.pay(me, id);
        // From here the app runs as the ad's owner, so the order list shows the owner's side of
        // the same order.
        LogIn.asMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE, Accounts.SEED_PASSWORD);
        Activity order = openRow(openOrderList(), 0);
        assertEquals(String.valueOf(id), order.getIntent().getStringExtra("orderId"));
        until(() -> order.findViewById(R.id.btn_release).getVisibility() == View.VISIBLE);

        tap(order, R.id.btn_release);
        until(() -> "Completed".equals(text(order, R.id.order_status)));
        // Checks the server's record, not just the screen's label.
        assertEquals(Otc.STATUS_COMPLETED, otc.order(merchant, id).status);

        // the maker's fee shows under its own label in the owner's USDT records
        AssetListResponse.BalanceBean usdt = new AssetListResponse.BalanceBean();
        usdt.setTokenId("USDT");
        IntentUtils.goAssetDetail(main, usdt);
        RecyclerView records = start(AssetDetailActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.recyclerView);
        // Scans the rows on screen for a record_type of "OTC fee", so the fee needs its own record
        // type, not just any row.
        until(() -> IntStream.range(0, records.getChildCount()).mapToObj(i -> records.getChildAt(i).findViewById(R.id.record_type))
                .anyMatch(type -> type != null && "OTC fee".equals(((TextView) type).getText().toString())));
    }

    @Test
    public void theTakerComesBackToTheOpenOrderListedFirst() throws Exception {
        // The cancelled order is placed first, so the open one is the later of the two.
        long cancelled = placeOrder();
        otc.cancel(me, cancelled);
        long open = placeOrder();
        Activity list = openOrderList();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits for the second row's view so that both rows have been drawn before their texts are
        // read.
        until(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Waiting for payment", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.order_status));
        assertEquals("Buy USDT", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.order_type));
        assertEquals("Cancelled", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.order_status));

        // Tapping the first row must open the open order, whose screen then offers the paid
        // button.
        Activity order = openRow(list, 0);
        assertEquals(String.valueOf(open), order.getIntent().getStringExtra("orderId"));
        until(() -> order.findViewById(R.id.btn_paid).getVisibility() == View.VISIBLE);
    }

    @Test
    public void amountsOutsideTheLimitsAreRefusedByThePage() throws Exception {
        Activity detail = openFirstAd();
        type(detail, R.id.fundPwd, FUND_PWD);

        // 80 CNY is below the ad's 100 CNY minimum per order.
        type(detail, R.id.totalPrice, "80");
        tap(detail, R.id.btnCreateOrder);
        assertEquals("The total must not be less than 100CNY", ShadowToast.getTextOfLatestToast());

        // 20000 CNY is above the ad's 10000 CNY maximum.
        type(detail, R.id.totalPrice, "20000");
        tap(detail, R.id.btnCreateOrder);
        assertEquals("The total must not be greater than 10000CNY", ShadowToast.getTextOfLatestToast());

        // The quantity check has its own message and range, given by the page.
        type(detail, R.id.buySellNum, "5");
        tap(detail, R.id.btnCreateOrder);
        assertEquals("The quantity must be between 10 and 100000", ShadowToast.getTextOfLatestToast());

        // No create request reached the server, so the page stopped all three before sending.
        assertTrue(StandInServer.requests("/api/otc/order/create").isEmpty());
    }

    @Test
    public void aWrongFundPasswordIsRefusedByTheServer() throws Exception {
        Activity detail = openFirstAd();
        type(detail, R.id.buySellNum, "20");
        // The page passes this on; only the server knows it does not match the stored password.
        type(detail, R.id.fundPwd, "000000");
        tap(detail, R.id.btnCreateOrder);

        until(() -> "wrong fund password".equals(ShadowToast.getTextOfLatestToast()));
        // The ad's remaining 5000 is untouched, so the refused order took nothing from it.
        assertEquals("5000", otc.item(1).lastQuantity.stripTrailingZeros().toPlainString());
    }

    @Test
    public void appealNeedsAReasonAndATypeThenIsRecorded() throws Exception {
        long id = placeOrder();
        Activity appeal = openFromPaidOrder(id, R.id.btn_appeal, OtcAppealActivity.class);

        // The reason is checked before the type, so an empty form reports the reason.
        tap(appeal, R.id.btnSubmit);
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());

        ((EditText) appeal.findViewById(R.id.appealReason)).setText("Paid an hour ago, no coins yet");
        tap(appeal, R.id.btnSubmit);
        assertEquals("Please select the appeal type", ShadowToast.getTextOfLatestToast());

        tap(appeal, R.id.appealType);
        // The type picker is a popup whose content view is the list of types.
        PopupWindow popup = Shadows.shadowOf(appeal.getApplication()).getLatestPopupWindow();
        RecyclerView types = (RecyclerView) popup.getContentView();
        until(() -> types.findViewHolderForAdapterPosition(1) != null);
        // Row 1 picks the type whose index, 1, is what the server must record below.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("The seller has not released the coins", ((EditText) appeal.findViewById(R.id.appealType)).getText().toString());
        tap(appeal, R.id.btnSubmit);

        // The appeal screen finishes once the server has accepted it.
        until(appeal::isFinishing);
        Otc.Order recorded = otc.order(me, id);
        assertEquals(Otc.STATUS_APPEAL, recorded.status);
        assertEquals(1, recorded.appealType);
        assertEquals("Paid an hour ago, no coins yet", recorded.appealContent);
    }

    @Test
    public void aProofWithoutAPictureIsRefusedByThePage() throws Exception {
        long id = placeOrder();
        Activity proof = openFromPaidOrder(id, R.id.btn_proof, OtcUploadProofActivity.class);

        ((EditText) proof.findViewById(R.id.appealReason)).setText("Paid by bank transfer");
        tap(proof, R.id.btnSubmit);
        // Gives the screen 100 ms of looper time to run its check and post the toast.
        idle(100);
        assertEquals("Please upload the proof", ShadowToast.getTextOfLatestToast());
        assertFalse(proof.isFinishing());
        // No proof reached the server either, beyond the screen staying open.
        assertTrue(otc.order(me, id).proofs.isEmpty());
    }

    // ---- driving the screens

    private RecyclerView openOtcPage() throws Exception {
        // setup() takes MainActivity through create, start and resume, as a launch would.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        main = c.get();
        main.findViewById(R.id.tab_trade).performClick();
        // Lets the tab switch and its fragment transaction run before the fragment is looked up.
        idle(100);
        // HomeTradeFragment is found by its class name as tag.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeTradeFragment.class.getName());
        assertNotNull(home);
        TabLayout tabs = home.getView().findViewById(R.id.tab);
        // Selects the tab by its text "OTC", not by its position.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("OTC".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        idle(100);
        // The OTC page is inflated only after the tab is selected, so its views appear later.
        until(() -> main.findViewById(R.id.otc_tokens) != null);
        // Taken through otc_tokens' parent, so the recyclerView found is the one on the OTC page
        // rather than the first with that id anywhere in the activity.
        return (RecyclerView) ((View) main.findViewById(R.id.otc_tokens).getParent()).findViewById(R.id.recyclerView);
    }

    /** The OTC page's "Orders": the user's order list. */
    private Activity openOrderList() throws Exception {
        openOtcPage();
        // The Orders button starts the order list, whose intent is read back from MainActivity's
        // shadow.
        main.findViewById(R.id.otc_orders).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OtcOrderListActivity.class.getName(), next.getComponent().getClassName());
        return start(OtcOrderListActivity.class, next);
    }

    /** The order screen of the order list's row at position. */
    private Activity openRow(Activity list, int position) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A row is tapped only after its view holder exists; tapping before layout would find
        // nothing.
        until(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OtcOrderActivity.class.getName(), next.getComponent().getClassName());
        return start(OtcOrderActivity.class, next);
    }

    @SuppressWarnings("unchecked")
    private static List<OtcListResponse.OtcItemBean> ads(RecyclerView list) {
        // Reads the rows the adapter holds, not the views, so ads are counted whether or not they
        // are laid out.
        return ((BaseQuickAdapter<OtcListResponse.OtcItemBean, ?>) list.getAdapter()).getData();
    }

    /** The OTC page, then the first (cheapest) ad, at first the merchant's USDT at 6.5: its detail, once its price has come. */
    private Activity openFirstAd() throws Exception {
        RecyclerView list = openOtcPage();
        // The count comes from the server, so ads a test has just published are included and the
        // old first row is never tapped by mistake.
        int count = otc.items(me, 1, "USDT", "CNY").size();
        until(() -> ads(list).size() == count && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OtcDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = start(OtcDetailActivity.class, next);
        // The total follows a typed quantity once the ad's current price has come.
        until(() -> {
            type(detail, R.id.buySellNum, "1");
            return !input(detail, R.id.totalPrice).getInputString().isEmpty();
        });
        // Emptied again so the test starts from blank fields.
        type(detail, R.id.buySellNum, "");
        return detail;
    }

    private Activity openOrderFrom(Activity detail) throws Exception {
        // peek waits without taking the intent, so getNextStartedActivity below still returns it.
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OtcOrderActivity.class.getName(), next.getComponent().getClassName());
        return start(OtcOrderActivity.class, next);
    }

    /** 20 USDT bought from the merchant's ad at 6.5, as the detail screen places it. */
    private long placeOrder() {
        // Placed on the server directly, not through the screens, and with the hashed password the
        // server compares.
        return otc.create(me, 1, 0, "6.5", "20", null, "quantity", Accounts.md5(FUND_PWD)).id;
    }

    /** The order, once paid: its screen, then the screen that its button opens. */
    private <T extends Activity> Activity openFromPaidOrder(long id, int button, Class<T> type) throws Exception {
        // Only a paid order shows the appeal and proof buttons.
        otc.pay(me, id);
        Activity order = openOrder(id);
        until(() -> order.findViewById(button).getVisibility() == View.VISIBLE);
        tap(order, button);
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private Activity openOrder(long id) throws Exception {
        // orderId goes in as a string extra, the form orderId() reads back.
        Activity order = start(OtcOrderActivity.class, new Intent().putExtra("orderId", String.valueOf(id)));
        // The first chat row shows the order has been loaded from the server.
        until(() -> chat(order).size() > 0);
        return order;
    }

    private static long orderId(Activity order) {
        return Long.parseLong(order.getIntent().getStringExtra("orderId"));
    }

    private <T extends Activity> Activity start(Class<T> type, Intent intent) {
        // The intent is pointed at type, with main as the context once there is one; setup() then
        // runs the activity up to resumed.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(main != null ? main : org.robolectric.RuntimeEnvironment.getApplication(), type)).setup();
        controllers.add(c);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static List<OtcMessageResponse.MessageBean> chat(Activity order) {
        RecyclerView list = order.findViewById(R.id.recyclerView);
        // An empty list until the adapter is set, so callers can poll before the screen has
        // loaded.
        return list.getAdapter() == null ? new ArrayList<OtcMessageResponse.MessageBean>()
                : ((BaseQuickAdapter<OtcMessageResponse.MessageBean, ?>) list.getAdapter()).getData();
    }

    private static String chatRowText(Activity order, int position) throws Exception {
        RecyclerView list = order.findViewById(R.id.recyclerView);
        // Waits for the row's view holder, since rows are laid out after the data arrives.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.content);
    }

    private static InputView input(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        // Sets the InputView's inner EditText, then runs the main looper's queued tasks so
        // reactions to the change, such as the total, take effect.
        input(activity, id).getEditText().setText(text);
        idle(0);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click queued on the main looper before the caller checks its result.
        idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // Polls done through Wait, which decides how long to keep trying.
        Wait.until(done);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due by then, such as a poll
        // scheduled MESSAGE_INTERVAL ahead; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
