/*
 * Tests deposit and withdraw against StandInServer by driving real screens under Robolectric.
 * open() builds each screen and records its controller, and next() takes the intent a screen
 * started, checks its class, and opens it the same way; @After closes all of them and clears the
 * saved user. Results that Robolectric does not route are handed back by hand with receiveResult,
 * as secondStep() does for the verification screen. Server state (balances, saved addresses,
 * requests) is read directly to confirm what each screen did.
 */
package io.bhex.app.account.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.ui.TokenListActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.sdk.account.LoginApi;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deposit and withdraw against the stand-in server: from the Assets tab through the token list to
 * the deposit address and its QR code; saved withdraw addresses (add, delete behind the second
 * step); withdrawals behind the second step and the page's refusals; missing binds lead to binding.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositWithdrawTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.close();
        }
        // Clears the saved user so a login or bind state does not carry into the next test.
        UserInfo.clearUserInfo();
    }

    /**
     * A null intent is allowed; the account screen is opened that way.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The activity the next started intent opens (it must name that class). */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each intent is opened only
        // once.
        Wait.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(type, started[0]);
    }

    private static View find(View view, String text) {
        // Only a visible TextView whose text matches exactly counts, but children of hidden groups
        // are still searched.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** Taps the row (or view) that shows text, once it shows. */
    private static void tap(final View root, final String text) throws Exception {
        Wait.until(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs to the nearest view with a click listener, so tapping a label inside a row clicks
        // the row itself; with none, it clicks the topmost view reached.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void tapInDialog(String text) throws Exception {
        // Waits until the newest dialog is showing before searching its window.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String free(String token) {
        // The free balance, as the server's string.
        return StandInServer.state().exchange.free(account().accountId, token);
    }

    private static Accounts.Account account() {
        return StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL);
    }

    /** The seeded user, logged in, with an authenticator bound (the second step takes its code). */
    private static void logInWithGA() throws Exception {
        LogIn.seeded();
        // Binding on the server does not change the saved user, so it is fetched again until it
        // reports the authenticator.
        StandInServer.bindGA(Accounts.SEED_EMAIL);
        reloadUser(() -> UserInfo.getUserInfo().isBindGA());
    }

    /** Saves the server's user info again, as the screens that change it do, until done holds. */
    private static void reloadUser(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The request is asynchronous: onSuccess saves the user, and until() waits for done, which
        // must come to hold.
        LoginApi.GetUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean user) {
                UserInfo.saveUserInfo(user);
            }
        });
        Wait.until(done);
    }

    /** Passes the second step the screen opened with a code; its result goes back to the screen. */
    private void secondStep(Activity from, String code) throws Exception {
        TwoVerifyActivity verify = next(from, TwoVerifyActivity.class);
        ((InputView) verify.findViewById(R.id.verify_code_input)).setInputString(code);
        verify.findViewById(R.id.btn_sure).performClick();
        // Checks that the code was accepted before the result is handed on.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Robolectric does not deliver activity results, so the screen gets it here; the request
        // intent names TwoVerifyActivity so it matches the screen's pending request.
        shadowOf(from).receiveResult(new Intent(from, TwoVerifyActivity.class), Activity.RESULT_OK, shadowOf(verify).getResultIntent());
    }

    @Test
    public void depositShowsTheServersAddressAndItsQrCode() throws Exception {
        LogIn.seeded();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        // Tab 3 holds the assets page, tagged with MyAssetActivity's name; its deposit button is
        // tapped only once it is resumed.
        main.get().setTabChecked(3);
        Wait.until(() -> {
            Fragment f = main.get().getSupportFragmentManager().findFragmentByTag(MyAssetActivity.class.getName());
            return f != null && f.isResumed();
        });
        main.get().findViewById(R.id.asset_deposit).performClick();
        TokenListActivity tokens = next(main.get(), TokenListActivity.class);
        tap(tokens.findViewById(R.id.recyclerView), "ETH");
        RechargeCoinActivity deposit = next(tokens, RechargeCoinActivity.class);

        // The deposit address comes from the server's wallets, so the screen must show the
        // server's value.
        final String address = StandInServer.state().wallets.depositAddress(account().accountId, "ETH");
        Wait.until(() -> address.equals(((TextView) deposit.findViewById(R.id.token_address)).getText().toString()));
        Wait.until(() -> ((ImageView) deposit.findViewById(R.id.token_qrcode)).getDrawable() != null);
        assertTrue(((TextView) deposit.findViewById(R.id.deposit_tips)).getText().toString().contains("12"));
        deposit.findViewById(R.id.token_copy).performClick();
        // The copy button puts the address on the clipboard as its first item.
        assertEquals(address, ((android.content.ClipboardManager) deposit.getSystemService(Activity.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAddressAddedShowsAndDeletedBehindTheSecondStepGoes() throws Exception {
        logInWithGA();
        AccountActivity account = open(AccountActivity.class, null);
        account.findViewById(R.id.account_withdraw_addresses).performClick();
        CoinAddressActivity tokens = next(account, CoinAddressActivity.class);
        tap(tokens.findViewById(R.id.recyclerView), "BTC");
        AddressListActivity list = next(tokens, AddressListActivity.class);
        // The controller just added by next() belongs to the address list, kept so it can be
        // paused and resumed.
        ActivityController<?> listController = opened.get(opened.size() - 1);
        list.findViewById(R.id.title_bar_right_image).performClick();
        AddCoinAddressActivity add = next(list, AddCoinAddressActivity.class);
        type(add, R.id.add_address, "bc1qnewaddress");
        type(add, R.id.add_address_remark, "cold wallet");
        add.findViewById(R.id.btn_save).performClick();
        Wait.until(add::isFinishing);
        // Saving reaches the server: the account now has one BTC address.
        assertEquals(1, StandInServer.state().wallets.addresses(account().accountId, "BTC").size());

        // Taken through pause and resume, after which the list must show the new address.
        listController.pause().resume();
        final View rows = list.findViewById(R.id.recyclerView);
        tap(rows, "bc1qnewaddress");
        // The row's options dialog offers delete; a confirmation dialog and then the second step
        // follow.
        tapInDialog(list.getString(R.string.string_delete_address));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        secondStep(list, StandInServer.gaCode(Accounts.SEED_EMAIL));
        Wait.until(() -> StandInServer.state().wallets.addresses(account().accountId, "BTC").isEmpty());
        // After the server deletes it, the row leaves the list as well.
        Wait.until(() -> find(rows, "bc1qnewaddress") == null);
    }

    private WithdrawCoinActivity openWithdraw(Activity from) throws Exception {
        IntentUtils.goMyAssetTokenWithdraw("BTC", from);
        final WithdrawCoinActivity withdraw = next(from, WithdrawCoinActivity.class);
        // The screen is ready once the available balance of 10 BTC shows.
        Wait.until(() -> ((TextView) withdraw.findViewById(R.id.withdraw_available)).getText().toString().contains("10"));
        return withdraw;
    }

    @Test
    public void aWithdrawWithinTheBalanceLowersIt() throws Exception {
        logInWithGA();
        StandInServer.state().wallets.add(account().accountId, "BTC", "bc1qsaved", "", "mine");
        WithdrawCoinActivity withdraw = openWithdraw(open(AccountActivity.class, null));
        // The address is picked from the saved ones.
        withdraw.findViewById(R.id.withdraw_address_pick).performClick();
        AddressListActivity list = next(withdraw, AddressListActivity.class);
        tap(list.findViewById(R.id.recyclerView), "bc1qsaved");
        // The picked address goes back as the list's result and is handed to the withdraw screen
        // by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(withdraw).receiveResult(new Intent().setClassName(withdraw, AddressListActivity.class.getName()),
                Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("bc1qsaved", ((EditText) withdraw.findViewById(R.id.withdraw_address)).getText().toString());
        type(withdraw, R.id.withdraw_amount, "1");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        secondStep(withdraw, StandInServer.gaCode(Accounts.SEED_EMAIL));
        // The amount and the fee (0.0005 BTC) leave the balance.
        Wait.until(() -> "8.9995".equals(free("BTC")));
        Wait.until(withdraw::isFinishing);
    }

    @Test
    public void refusedWithdrawalsLeaveTheBalance() throws Exception {
        logInWithGA();
        WithdrawCoinActivity withdraw = openWithdraw(open(AccountActivity.class, null));
        type(withdraw, R.id.withdraw_address, "bc1qsomewhere");
        // All of the balance leaves nothing for the fee: the page refuses it.
        type(withdraw, R.id.withdraw_amount, "10");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // The page refuses before any second step and shows this toast.
        assertEquals(withdraw.getString(R.string.string_withdraw_insufficient), ShadowToast.getTextOfLatestToast());
        // Below the minimum.
        type(withdraw, R.id.withdraw_amount, "0.0001");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("0.001"));
        // No screen was started for either refused amount.
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        // A wrong second-step code: the server refuses it.
        type(withdraw, R.id.withdraw_amount, "1");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // Sends a code the server does not hold: 000000, unless that is the current code, then
        // 111111.
        secondStep(withdraw, "000000".equals(StandInServer.gaCode(Accounts.SEED_EMAIL)) ? "111111" : "000000");
        // Waits until the request reaches the server, so the toast checked next is the server's
        // refusal.
        Wait.until(() -> StandInServer.lastRequest("/mapi/asset/withdrawal/create") != null);
        Wait.until(() -> ShadowToast.getTextOfLatestToast().contains("wrong verification code"));
        // Every refusal leaves the balance at 10 BTC, and the screen stays open.
        assertEquals("10", free("BTC"));
        assertTrue(!withdraw.isFinishing());
    }

    @Test
    public void withdrawWithoutTheNeededBindsLeadsToBinding() throws Exception {
        // The seeded user has an email only: neither a mobile nor GA, and no fund password.
        LogIn.seeded();
        WithdrawCoinActivity withdraw = openWithdraw(open(AccountActivity.class, null));
        type(withdraw, R.id.withdraw_address, "bc1qsomewhere");
        type(withdraw, R.id.withdraw_amount, "1");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // The dialog's option to bind a mobile opens the binding screen; no withdrawal is made.
        tapInDialog(withdraw.getString(R.string.string_auth_msm));
        Intent bind = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("10", free("BTC"));

        // The token list sends the user to complete the security settings before withdrawing.
        TokenListActivity tokens = open(TokenListActivity.class,
                new Intent().setClassName("com.bhop.app", TokenListActivity.class.getName()).putExtra("isDeposit", false));
        tap(tokens.findViewById(R.id.recyclerView), "BTC");
        assertEquals(SecurityActivity.class.getName(), shadowOf(tokens).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void assetDetailsWithdrawAsksForTheFundPasswordAsTheTokenListDoes() throws Exception {
        // An authenticator bound, but no fund password: the security screen opens instead.
        logInWithGA();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        main.get().setTabChecked(3);
        // Tapping the BTC row on the assets tab opens that token's details.
        tap(main.get().findViewById(R.id.recyclerView), "BTC");
        AssetDetailActivity detail = next(main.get(), AssetDetailActivity.class);
        detail.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(SecurityActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The fund password is set on the server account, then the user is reloaded until it
        // reports one; the same button now opens the withdraw screen.
        account().tradePwdMd5 = Accounts.md5("Fund0pass");
        reloadUser(() -> UserInfo.getUserInfo().isBindTradePwd());
        detail.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(WithdrawCoinActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
