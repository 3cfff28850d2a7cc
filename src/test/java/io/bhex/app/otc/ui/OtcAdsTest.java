package io.bhex.app.otc.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;
import io.bhex.sdk.otc.bean.OtcListResponse;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.Otc;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own OTC side against the stand-in server: publishing an ad (it shows in my ads and in
 * the list others see on the OTC page), taking it offline, the payment channels (saved with a code)
 * and the nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcAdsTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * The fund password set on the seeded account before each test; the publish and order calls
     * send it.
     */
    private static final String FUND_PWD = "135790";

    /**
     * Every controller built through controller or startNext is added here, so close() destroys
     * them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Otc otc;
    private Otc.User me;
    private Otc.User other;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        otc = StandInServer.state().otc;
        Accounts.Account account = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL);
        // The server keeps the fund password as an MD5 hash, so the plain one is hashed before
        // storing.
        account.tradePwdMd5 = Accounts.md5(FUND_PWD);
        // me is the seeded email account; other is the seeded mobile account, used to see the
        // market as another user.
        me = otc.user(account);
        other = otc.user(StandInServer.state().accounts.byMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE));
        // Logs in as the seeded email account, so screens opened next act as me.
        LogIn.seeded();
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) {
            c.close();
        }
    }

    @Test
    public void accountRowsOpenMyAdsAndOtcSettings() throws Exception {
        AccountActivity account = start(AccountActivity.class);
        account.findViewById(R.id.account_otc_ads).performClick();
        // Each row starts its screen; the started intent names it.
        assertEquals(OtcAdsActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.account_otc_settings).performClick();
        assertEquals(OtcSettingsActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void publishedAdShowsInMyAdsAndInOthersListThenOfflineMovesItToCompleted() throws Exception {
        OtcAdsActivity ads = start(OtcAdsActivity.class);
        // The title bar's right text opens the publish screen.
        ads.findViewById(R.id.title_bar_right_text).performClick();
        Activity publish = startNext(ads);
        fillAd(publish, "6.45");
        type(publish, R.id.fundPwd, FUND_PWD);
        // All free USDT leave nothing for the fee on them.
        type(publish, R.id.num, StandInServer.state().exchange.free(me.account.accountId, "USDT"));
        publish.findViewById(R.id.btn_publish).performClick();
        // The whole free USDT balance leaves nothing for the fee, so the server refuses and the
        // screen shows its message.
        Wait.until(() -> "insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        type(publish, R.id.num, "100");
        publish.findViewById(R.id.btn_publish).performClick();
        // With quantity 100 the server accepts and the publish screen closes.
        Wait.until(publish::isFinishing);
        // A sell ad locks what it sells, and the fee on it, until it goes offline.
        assertEquals("100.1", StandInServer.state().exchange.locked(me.account.accountId, "USDT"));

        // Another user sees it first (cheapest) on the Trade tab's OTC page.
        LogIn.asMobile(Accounts.SEED_NATIONAL_CODE, Accounts.SEED_MOBILE, Accounts.SEED_PASSWORD);
        RecyclerView otcPage = openOtcPage();
        // The list holds two ads, the new one and one already on the server; the new one is first.
        Wait.until(() -> otcPage.getAdapter() != null && otcPage.getAdapter().getItemCount() == 2);
        OtcListResponse.OtcItemBean first = ((BaseQuickAdapter<OtcListResponse.OtcItemBean, ?>) otcPage.getAdapter()).getData().get(0);
        assertEquals("6.45", first.getPrice());
        assertEquals(String.valueOf(me.account.accountId), first.getAccountId());
        // Back to the seeded email account for my ads screen.
        LogIn.seeded();

        OtcAdsActivity mine = start(OtcAdsActivity.class);
        // Tab 0 lists ads still being processed, tab 1 completed ones.
        RecyclerView processing = list(mine, 0);
        Wait.until(() -> ads(processing).size() == 1);
        OtcAdsListResponse.AdBean ad = ads(processing).get(0);
        assertEquals("100", ad.getQuantity());
        Wait.until(() -> processing.findViewHolderForAdapterPosition(0) != null);
        View row = processing.findViewHolderForAdapterPosition(0).itemView;
        // The row joins quantity and token: "100 USDT".
        assertEquals("100 USDT", ((TextView) row.findViewById(R.id.order_quantity)).getText().toString());

        row.findViewById(R.id.btn_delete).performClick();
        // Delete asks for confirmation; confirm taps its positive button.
        confirm();
        Wait.until(() -> ads(processing).isEmpty());
        // Offline, the ad no longer shows to other, and what it locked is freed.
        assertTrue(otc.items(other, 1, "USDT", "CNY").stream().noneMatch(m -> m.get("price").equals("6.45")));
        assertEquals("0", StandInServer.state().exchange.locked(me.account.accountId, "USDT"));
        RecyclerView completed = list(mine, 1);
        // The completed tab loaded when the screen opened: the user pulls it to refresh.
        OtcAdsOrderFragment completedTab = (OtcAdsOrderFragment) mine.getSupportFragmentManager().getFragments().get(1);
        completedTab.onRefresh(completedTab.getView().findViewById(R.id.refreshLayout));
        // The offline ad shows on the completed tab with status AD_OFFLINE.
        Wait.until(() -> ads(completed).size() == 1 && ads(completed).get(0).getStatus() == Otc.AD_OFFLINE);
    }

    @Test
    public void modifyTakesTheAdOfflineAndOpensItInThePublishScreen() throws Exception {
        // An ad with price 6.3 and quantity 200, which the publish screen later shows.
        otc.publish(me, 0, "USDT", "CNY", "6.3", "200", "100", "2000", "bank only");
        OtcAdsActivity mine = start(OtcAdsActivity.class);
        RecyclerView processing = list(mine, 0);
        Wait.until(() -> processing.findViewHolderForAdapterPosition(0) != null);
        processing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_modify).performClick();
        // Modify asks for confirmation, takes the ad offline and opens the publish screen filled
        // from it.
        confirm();
        Activity publish = startNext(mine);
        // The units load asynchronously; the price and quantity are read only after both show.
        Wait.until(() -> "CNY".equals(text(publish, R.id.priceUnit)) && "USDT".equals(text(publish, R.id.numUnit)));
        assertEquals("6.3", input(publish, R.id.price).getInputString());
        assertEquals("200", input(publish, R.id.num).getInputString());
        // Once modified the ad is offline: other no longer sees price 6.3.
        assertTrue(otc.items(other, 0, "USDT", "CNY").stream().noneMatch(m -> m.get("price").equals("6.3")));
    }

    @Test
    public void publishChecksTheFormAndTheServersAnswer() throws Exception {
        Activity publish = start(OtcPublishAdsActivity.class);
        Wait.until(() -> "USDT".equals(text(publish, R.id.otc_ad_curreny)) && "CNY".equals(text(publish, R.id.otc_ad_legal_currency)));
        fillAd(publish, "");
        publish.findViewById(R.id.btn_publish).performClick();
        // The form is checked before any request: an empty price gives the price prompt.
        assertEquals(publish.getString(R.string.string_prompt_input_price), ShadowToast.getTextOfLatestToast());

        type(publish, R.id.price, "6.45");
        type(publish, R.id.fundPwd, "");
        publish.findViewById(R.id.btn_publish).performClick();
        // An empty fund password gives a prompt joining two strings.
        assertEquals(publish.getString(R.string.string_input_please) + publish.getString(R.string.string_finance_passwd),
                ShadowToast.getTextOfLatestToast());

        type(publish, R.id.fundPwd, "000000");
        publish.findViewById(R.id.btn_publish).performClick();
        // A wrong fund password is refused by the server, which keeps no ad for me.
        Wait.until(() -> "wrong fund password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otc.myItems(me, 0).isEmpty());
    }

    @Test
    public void pickingUsdShowsItsLatestPriceAndAFloatingAdFollowsTheMarket() throws Exception {
        Activity publish = start(OtcPublishAdsActivity.class);
        fillAd(publish, "");
        // With the default CNY currency the screen shows the latest price, 6.5 CNY.
        Wait.until(() -> "Latest price 6.5 CNY".equals(text(publish, R.id.otc_latest_price)));
        publish.findViewById(R.id.otc_ad_legal_currency).performClick();
        // The currency picker is a popup whose content is a RecyclerView; position 1 picks USD,
        // whose latest price is 1.01.
        RecyclerView currencies = (RecyclerView) shadowOf(publish.getApplication()).getLatestPopupWindow().getContentView();
        Wait.until(() -> currencies.findViewHolderForAdapterPosition(1) != null);
        currencies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name).performClick();
        Wait.until(() -> "Latest price 1.01 USD".equals(text(publish, R.id.otc_latest_price)));

        ((CheckBox) publish.findViewById(R.id.otc_ad_floating_price_cb)).setChecked(true);
        type(publish, R.id.price, "110");
        // Floating, the price field is a percentage of the latest price: 110% of 1.01 is 1.111,
        // shown as "About 1.11 USD".
        assertEquals("About 1.11 USD", text(publish, R.id.otc_float_price_about));
        type(publish, R.id.fundPwd, FUND_PWD);
        publish.findViewById(R.id.btn_publish).performClick();
        Wait.until(publish::isFinishing);
        // Published at 1.11, as other sees it in the USD market.
        assertEquals("1.11", myAd("USD").get("price"));

        // A cheaper fixed-price ad moves the market; the floating ad follows.
        otc.publish(otc.user(StandInServer.state().accounts.byEmail(Accounts.SEED_TWO_STEP_EMAIL)), 1, "USDT", "USD", "0.98", "1000", "50", "3000", null);
        // A fixed ad at 0.98 makes it the latest price; 110% of 0.98 is 1.078, and the ad shows
        // 1.07.
        assertEquals("1.07", myAd("USD").get("price"));
        // A cancelled order sets no price.
        Map<String, Object> fixed = otc.items(me, 1, "USDT", "USD").stream().filter(m -> m.get("price").equals("1.01")).findFirst().get();
        // An order on the 1.01 ad is created and then cancelled; the floating ad stays at 1.07.
        otc.cancel(me, otc.create(me, Long.parseLong((String) fixed.get("id")), 0, "1.01", "50", null, "quantity", Accounts.md5(FUND_PWD)).id);
        assertEquals("1.07", myAd("USD").get("price"));
    }

    @Test
    public void channelAddedShowsInTheListAndInTheAdsChannels() throws Exception {
        // An ad with the default payments, so turning a channel off shows in it.
        otc.publish(me, 1, "USDT", "CNY", "6.6", "100", "100", "500", null);
        ActivityController<OtcPayChannelListActivity> controller = controller(OtcPayChannelListActivity.class);
        Activity channels = controller.get();
        RecyclerView list = channels.findViewById(R.id.recyclerView);
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.toggleButton).performClick();
        // Turning off the only channel leaves the ad with no payments: "[]".
        Wait.until(() -> myAd("CNY").get("payments").toString().equals("[]"));

        channels.findViewById(R.id.title_bar_right_text).performClick();
        // The add button opens a sheet of channel types; Bank card opens the bank card form.
        clickSheetRow("Bank card");
        Activity add = startNext(channels);
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting an empty form is refused before any request.
        assertEquals(add.getString(R.string.string_otc_channel_incomplete), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.real_name)).setText("Han Mei");
        ((EditText) add.findViewById(R.id.account_no)).setText("6222000055556666");
        // The bank list arrives asynchronously, so the tap is repeated until its dialog shows.
        Wait.until(() -> {
            add.findViewById(R.id.bank_name).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        clickSheetRow("Sample Savings Bank");
        // getCode asks the server to send a code and reads back the one it kept.
        String code = getCode(add);
        ((EditText) add.findViewById(R.id.verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        add.findViewById(R.id.btn_submit).performClick();
        Wait.until(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.verify_code)).setText(code);
        add.findViewById(R.id.btn_submit).performClick();
        Wait.until(add::isFinishing);

        // Pausing and resuming the list screen makes it reload the channels.
        controller.pause().resume();
        Wait.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Sample Savings Bank", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bankname)).getText().toString());
        // The new channel is in the list; the ad's payments show "[0]" again.
        assertEquals("[0]", myAd("CNY").get("payments").toString());
    }

    @Test
    public void alipayQrIsUploadedAsPickedAndTheListShowsItOnTap() throws Exception {
        ImgPickHelper.getInstance().needCrop(true);  // as the identity screen leaves the picker
        ActivityController<OtcPayChannelListActivity> controller = controller(OtcPayChannelListActivity.class);
        Activity channels = controller.get();
        channels.findViewById(R.id.title_bar_right_text).performClick();
        clickSheetRow("Alipay");
        Activity add = startNext(channels);
        add.findViewById(R.id.qrcode_status).performClick();
        File picked = new File(add.getCacheDir(), "qr.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The picker's result is answered with the file's URI, as a gallery would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The QR image is uploaded as soon as it is picked; the status shows success before the
        // form is submitted.
        Wait.until(() -> add.getString(R.string.string_upload_success).equals(text(add, R.id.qrcode_status)));
        ((EditText) add.findViewById(R.id.real_name)).setText("Han Mei");
        ((EditText) add.findViewById(R.id.account_no)).setText("hanmei@pay.example");
        ((EditText) add.findViewById(R.id.verify_code)).setText(getCode(add));
        add.findViewById(R.id.btn_submit).performClick();
        Wait.until(add::isFinishing);

        controller.pause().resume();
        RecyclerView list = channels.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.qrcode).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // The preview dialog's content holds a layout whose first child is the ViewPager of
        // images.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // One page in the pager: the one QR image uploaded.
        Wait.until(() -> preview.isShowing() && pager.getChildCount() == 1);
        preview.dismiss();
    }

    @Test
    public void nicknameSetShowsInOtcSettingsOnceAndATakenOneIsRefused() throws Exception {
        ActivityController<OtcSettingsActivity> controller = controller(OtcSettingsActivity.class);
        Activity settings = controller.get();
        // The fund password shows "modify" because it was set before the test; the nickname shows
        // not set.
        Wait.until(() -> settings.getString(R.string.string_modify).equals(text(settings, R.id.finance_passed_status)));
        assertEquals(settings.getString(R.string.string_otc_not_set), text(settings, R.id.nick_name_status));
        settings.findViewById(R.id.pay_channel_rela).performClick();
        // Payment channels need a nickname first, so the row only shows a prompt.
        assertEquals(settings.getString(R.string.string_input_nickname_please), ShadowToast.getTextOfLatestToast());

        // other takes "LiLei" first, so the server refuses it for me.
        otc.setNickName(other, "LiLei");
        settings.findViewById(R.id.nickname_rela).performClick();
        Activity nickname = startNext(settings);
        ((EditText) nickname.findViewById(R.id.nickname)).setText("LiLei");
        nickname.findViewById(R.id.btn_submit).performClick();
        Wait.until(() -> "the nickname is taken".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) nickname.findViewById(R.id.nickname)).setText("HanMei");
        nickname.findViewById(R.id.btn_submit).performClick();
        Wait.until(nickname::isFinishing);

        controller.pause().resume();
        Wait.until(() -> "HanMei".equals(text(settings, R.id.nick_name_status)));
        // Once set, the nickname row no longer responds to taps.
        assertTrue(!settings.findViewById(R.id.nickname_rela).isClickable());
        settings.findViewById(R.id.pay_channel_rela).performClick();
        // With a nickname set, the channel row asks for a mobile number next.
        assertEquals(settings.getString(R.string.string_set_mobile_please), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the Trade tab of a new main activity, selects its OTC page and returns that page's ad
     * list.
     */
    private RecyclerView openOtcPage() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_trade).performClick();
        Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag(HomeTradeFragment.class.getName()) != null);
        TabLayout tabs = main.getSupportFragmentManager().findFragmentByTag(HomeTradeFragment.class.getName()).getView().findViewById(R.id.tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their title, "OTC", not by position.
            if ("OTC".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        Wait.until(() -> main.findViewById(R.id.otc_tokens) != null);
        // The ad list shares a parent with the token selector.
        return ((View) main.findViewById(R.id.otc_tokens).getParent()).findViewById(R.id.recyclerView);
    }

    /** Taps "Get code" and answers the code the server sent to the seeded email. */
    private static String getCode(Activity add) throws Exception {
        add.findViewById(R.id.get_verify_code).performClick();
        // The button is disabled once the code is sent, so the server already holds it.
        Wait.until(() -> !add.findViewById(R.id.get_verify_code).isEnabled());
        return StandInServer.lastVerifyCode(Accounts.SEED_EMAIL);
    }

    /** The user's sell ad as another user sees it. */
    private Map<String, Object> myAd(String currency) {
        // Picks the ad whose accountId is mine; get() fails the test when there is none.
        return otc.items(other, 1, "USDT", currency).stream()
                .filter(m -> m.get("accountId").equals(String.valueOf(me.account.accountId))).findFirst().get();
    }

    private void fillAd(Activity publish, String price) throws Exception {
        // Waits until the screen has loaded both currencies and the available balance, then fills
        // quantity 100 and limits 100 to 600.
        Wait.until(() -> "USDT".equals(text(publish, R.id.otc_ad_curreny)) && "CNY".equals(text(publish, R.id.otc_ad_legal_currency))
                && !text(publish, R.id.otc_available_balance).isEmpty());
        type(publish, R.id.price, price);
        type(publish, R.id.num, "100");
        type(publish, R.id.minLimitAmount, "100");
        type(publish, R.id.maxLimitAmount, "600");
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static RecyclerView list(AppCompatActivity activity, int tab) throws Exception {
        // Two fragments means both tabs, processing and completed, exist; tab indexes into them.
        Wait.until(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    private static List<OtcAdsListResponse.AdBean> ads(RecyclerView list) {
        // An empty list while no adapter is set, so a wait can poll it.
        return list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<OtcAdsListResponse.AdBean, ?>) list.getAdapter()).getData();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static InputView input(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        input(activity, id).setInputString(text);
    }

    /**
     * Built, set up and registered for closing, returning only the activity.
     */
    private <T extends Activity> T start(Class<T> type) {
        return controller(type).get();
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        controllers.add(c);
        return c;
    }

    private static void clickSheetRow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the latest dialog's whole view tree for a text view with exactly this text.
        View row = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        row.performClick();
    }

    /**
     * Depth first, returning the first TextView whose text equals text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity startNext(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // A one-element array, since the lambda may only assign through an effectively final
        // variable; the wait ends once an activity has been started.
        Wait.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next[0]).setup();
        controllers.add(controller);
        return controller.get();
    }
}
