/*
 * Each test walks from MainActivity through the intents each click starts, to AccountActivity and
 * then SettingActivity, and records every controller in opened, so later lines can reach main,
 * account and settings as indices 0, 1 and 2. StandInServer starts before each test and is reset
 * after it. Teardown also restores the locale, rate, skin, SKINMODE flag and user info, which
 * outlive a single test. Server replies arrive asynchronously, so tests poll with Wait.until or
 * drain the main looper before reading views. Views are found by id, by visible text through
 * Views.find, or by row text through row.
 */
package io.bhex.app.account.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Views;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.view.CustomFreshHeader;
import io.bhex.app.view.VersionUpdateDialog;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.images.CImageLoader;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.RateAndLocalManager;
import io.bhex.stub.server.StandInServer;
import skin.support.SkinCompatManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen as a user reaches it: the account screen, its Settings row, then each
 * switch and choice against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /** The screens opened, in order (openSettings: 0 main, 1 account, 2 settings). */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        // The server starts before any screen opens or LogIn.seeded runs, so every request a test
        // makes has something to answer it.
        StandInServer.start();
    }

    /** Closes the screens and puts back what the app and the server keep beyond one test. */
    @After
    public void closeAndRestore() {
        // Closes the controllers in the order they were opened, including those of a test that
        // failed partway, since @After still runs.
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        // This bare Activity only supplies the Context that the RateAndLocalManager calls need; it
        // is never added to opened.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // Puts back English and USD, the starting values that other tests assert ("English" on the
        // settings row, USD after leaving the currency list), so a language or currency chosen in
        // one test cannot carry into the next.
        RateAndLocalManager.GetInstance(any).SetCurLocalKind(any, RateAndLocalManager.LocalKind.EN_US);
        RateAndLocalManager.GetInstance(any).SetCurRateKind(any, RateAndLocalManager.RateKind.USD);
        // Night mode changes both the skin and the stored SKINMODE flag, so both are reset.
        SkinCompatManager.getInstance().restoreDefaultTheme();
        SPEx.set("SKINMODE", false);
        // Drops the login from LogIn.seeded, so logOutIsOfferedOnlyToALoggedInUser starts logged
        // out.
        UserInfo.clearUserInfo();
        // Undoes server changes such as setLatestVersion and ended sessions.
        StandInServer.reset();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once; the controller is recorded for teardown and for later pause/resume by index.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the activity that {@code from} started last, checking that it is of class cls. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // takes the oldest one not yet taken, so each intent is consumed once, and null means the
        // click started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Opens with the recorded intent itself, so any extras it carries reach the new screen.
        return open(cls, intent);
    }

    private AccountActivity account;

    /** From the start: the Home tab's account button, then the account screen's Settings row. */
    private SettingActivity openSettings() {
        MainActivity main = open(MainActivity.class, null);
        // Runs what MainActivity posted to the main looper during setup before the account button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.home_account).performClick();
        // Kept in a field so the log-out test can read the account screen's name after resuming
        // it.
        account = next(main, AccountActivity.class);
        account.findViewById(R.id.account_setting).performClick();
        return next(account, SettingActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, String name) {
        // A RecyclerView creates child rows only after it is measured and laid out; without these
        // calls getChildCount stays 0. Only rows that fit in the 1000x2000 area become children,
        // so a row further down is reported as missing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the whole item_value text exactly; a partial match does not count.
            if (name.equals(((TextView) row.findViewById(R.id.item_value)).getText().toString())) {
                return row;
            }
        }
        // Thrown as an AssertionError, so a missing row fails the test instead of erroring it.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals("English", text(settings, R.id.setting_language_select_tx));
        settings.findViewById(R.id.setting_language_rela).performClick();
        LocalLangSelectActivity languages = next(settings, LocalLangSelectActivity.class);
        RecyclerView list = languages.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, row(list, "English").findViewById(R.id.item_selected).getVisibility());

        row(list, "简体中文").performClick();
        // Tapping a row only marks it; the title bar's right text confirms the choice.
        languages.findViewById(R.id.title_bar_right_text).performClick();

        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task, so no screen in the old language remains underneath.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Opening the restart intent adds a fourth controller at index 3, which teardown closes
        // with the rest.
        MainActivity main = open(MainActivity.class, restart);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页", text(main, R.id.tab_home));
        assertEquals("行情", text(main, R.id.tab_market));
        assertEquals("交易", text(main, R.id.tab_trade));
        assertEquals("资产", text(main, R.id.tab_asset));
        assertEquals("账户", text(main, R.id.home_account));
        // the lists' own texts too: the Trade page's pull-to-refresh header and load-more footer
        main.findViewById(R.id.tab_trade).performClick();
        // Polls until both texts appear somewhere under the window's decor view, since the Trade
        // page fills its list asynchronously.
        Wait.until(() -> Views.find(main.getWindow().getDecorView(), "下拉刷新") != null
                && Views.find(main.getWindow().getDecorView(), "上拉加载更多") != null);
        // the header is the app's own, on the Assets tab too
        main.setTabChecked(3);
        Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag(MyAssetActivity.class.getName()) != null);
        View assets = main.getSupportFragmentManager().findFragmentByTag(MyAssetActivity.class.getName()).getView();
        View header = Views.find(assets.findViewById(R.id.swipeRefresh), "下拉刷新");
        // Climbs from the matched text view through its parents until it reaches a
        // CustomFreshHeader; reaching the root leaves null, which fails the assertNotNull below.
        while (header != null && !(header instanceof CustomFreshHeader)) {
            header = header.getParent() instanceof View ? (View) header.getParent() : null;
        }
        assertNotNull(header);
    }

    /** The Assets tab's total in the pricing currency, once it shows a number. */
    private static String assetsTotal(final MainActivity main, final String symbol) throws Exception {
        main.setTabChecked(3);
        // A one-element array lets the lambda write back the last text read, since a captured
        // local must be effectively final.
        final String[] shown = new String[1];
        Wait.until(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(MyAssetActivity.class.getName());
            // While the fragment is not yet added or resumed, the loop keeps waiting instead of
            // reading its views.
            if (f == null || !f.isResumed()) {
                return false;
            }
            shown[0] = ((TextView) f.getView().findViewById(R.id.asset_total_currency)).getText().toString();
            // Pattern.quote keeps "$" from acting as a regex end anchor. For example, "≈$123.45"
            // with symbol "$" matches, but "≈$--" does not, so the wait continues.
            return shown[0].matches("\u2248" + Pattern.quote(symbol) + "[0-9.]+");
        });
        // Drops "≈" and the symbol: "≈$123.45" with symbol "$" cuts at 1 + 1 = 2, giving "123.45".
        return shown[0].substring(1 + symbol.length());
    }

    @Test
    public void choosingACurrencyChangesTheAssetsTabValue() throws Exception {
        // Logging in before the screens open means the Assets tab has holdings to total.
        LogIn.seeded();
        SettingActivity settings = openSettings();
        MainActivity main = (MainActivity) opened.get(0).get();
        // Dollars are the starting currency restored by teardown.
        String inDollars = assetsTotal(main, "$");

        main.setTabChecked(0);
        settings.findViewById(R.id.setting_exchange_rate_rela).performClick();
        final RateSelectActivity rates = next(settings, RateSelectActivity.class);
        final RecyclerView list = rates.findViewById(R.id.recyclerView);
        // the rows show each currency's rate once the server's rates arrive
        Wait.until(() -> "1 $ \u2248 7.1 \u00a5".equals(((TextView) row(list, "CNY").findViewById(R.id.item_tip)).getText().toString()));
        row(list, "CNY").performClick();
        rates.findViewById(R.id.title_bar_right_text).performClick();
        assertTrue(rates.isFinishing());
        // Index 2 is settings; pausing and resuming it is what the label assertion below waits on
        // to refresh.
        opened.get(2).pause().resume();
        assertEquals("CNY", text(settings, R.id.setting_exchange_rate_select_tx));

        // back on the main screen, the Assets tab values the same total in yuan
        opened.get(0).pause().resume();
        // The expected yuan figure is computed with the server's own rate table, not a fixed
        // number; compareTo ignores scale, so 7.10 and 7.1 count as equal.
        BigDecimal inYuan = StandInServer.state().rates.value("USD", new BigDecimal(inDollars), "CNY");
        assertEquals(0, inYuan.compareTo(new BigDecimal(assetsTotal(main, "\u00a5"))));
    }

    @Test
    public void leavingTheCurrencyListWithoutSavingKeepsTheCurrency() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_exchange_rate_rela).performClick();
        RateSelectActivity rates = next(settings, RateSelectActivity.class);
        row((RecyclerView) rates.findViewById(R.id.recyclerView), "EUR").performClick();
        // The back arrow leaves without confirming, so the marked EUR row must not be saved.
        rates.findViewById(R.id.title_bar_left_img).performClick();
        assertTrue(rates.isFinishing());
        assertEquals(RateAndLocalManager.RateKind.USD, RateAndLocalManager.GetInstance(rates).getCurRateKind());
    }

    @Test
    public void nightModeSwitchesTheSkinnedBackgroundAndBack() {
        SettingActivity settings = openSettings();
        View root = settings.findViewById(R.id.setting_root);
        // Both colors come from resources, so the assertions follow whatever the color files
        // define.
        int day = settings.getResources().getColor(R.color.setting_bg);
        int night = settings.getResources().getColor(R.color.setting_bg_night);
        // The cast assumes the root's background is a ColorDrawable in both skins.
        assertEquals(day, ((ColorDrawable) root.getBackground()).getColor());

        settings.findViewById(R.id.setting_switch_skin).performClick();
        assertEquals(night, ((ColorDrawable) root.getBackground()).getColor());
        assertTrue(SPEx.get("SKINMODE", false));

        settings.findViewById(R.id.setting_switch_skin).performClick();
        assertEquals(day, ((ColorDrawable) root.getBackground()).getColor());
        // A default of true here means the assertion passes only if false was really stored.
        assertFalse(SPEx.get("SKINMODE", true));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheSameVersionSaysLatest() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals("1.0.0", text(settings, R.id.setting_version_tx));

        // the server's latest release is the app's own version
        settings.findViewById(R.id.setting_version_rela).performClick();
        // The expected message is read from resources, so the check holds in the current locale.
        final String latest = settings.getString(R.string.string_version_new);
        Wait.until(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        // When the versions match, only a toast appears and no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // The second version, 1.0.0, does not exceed the app's own version, unlike the next test,
        // where 2.0.0 makes the update unskippable.
        StandInServer.state().catalog.setLatestVersion("1.1.0", "1.0.0", "Faster charts",
                "https://www.trade.example/download/app-1.1.0.apk");
        settings.findViewById(R.id.setting_version_rela).performClick();
        // Waits until the most recent dialog is the update dialog, since the version check replies
        // asynchronously.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.string_version_find_new), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Faster charts", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());

        // the update button opens the download link
        dialog.findViewById(R.id.update_id_ok).performClick();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.trade.example/download/app-1.1.0.apk", download.getDataString());
        // For an update the user may skip, the update button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUpdateBelowTheMinimumVersionCannotBeSkipped() throws Exception {
        // Set before the screen opens, so the very first version check sees 2.0.0 as both values.
        StandInServer.state().catalog.setLatestVersion("2.0.0", "2.0.0", "Required", "https://www.trade.example/download/app-2.0.0.apk");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_version_rela).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_id_cancel).getVisibility());
        // Pressing back must not dismiss a required update.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // the update button opens the download link and the dialog stays
        dialog.findViewById(R.id.update_id_ok).performClick();
        assertEquals("https://www.trade.example/download/app-2.0.0.apk", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void logOutEndsTheSessionAndTheAccountScreenShowsLogIn() throws Exception {
        LogIn.seeded();
        // The session token is read from the cookie and must exist on the server before logout, so
        // that its removal afterwards proves the server session ended.
        String token = CookieUtils.getCookieToken();
        assertNotNull(StandInServer.state().sessions.find(token));
        final SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());

        settings.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.string_are_you_sure_logout), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings screen finishes only after the logout call completes, so the test waits for
        // that.
        Wait.until(settings::isFinishing);

        assertNull(StandInServer.state().sessions.find(token));
        assertFalse(UserInfo.isLogin());
        // Index 1 is the account screen; resuming it lets it redraw its name for the logged-out
        // state.
        opened.get(1).pause().resume();
        assertEquals(account.getString(R.string.string_account_login), text(account, R.id.account_name));
    }

    @Test
    public void afterLogOutTheAssetsTabShowsNothingOfTheLastUser() throws Exception {
        LogIn.seeded();
        SettingActivity settings = openSettings();
        MainActivity main = (MainActivity) opened.get(0).get();
        // Waiting for a total first ensures the tab had shown the user's amounts before logout.
        assetsTotal(main, "$");
        main.setTabChecked(0);
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(settings::isFinishing);

        // back on the main screen, the Assets tab (behind the log-in screen) holds no amounts
        opened.get(0).pause().resume();
        main.setTabChecked(3);
        // Drains the looper so the tab's views reflect the logged-out state before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag(MyAssetActivity.class.getName()).getView();
        assertEquals("", ((TextView) tab.findViewById(R.id.asset_total)).getText().toString());
        assertEquals("", ((TextView) tab.findViewById(R.id.asset_total_currency)).getText().toString());
        // The wallet page tagged "BB" inside walletVp must also show no value.
        assertEquals("", ((TextView) tab.findViewById(R.id.walletVp).findViewWithTag("BB").findViewById(R.id.wallet_value)).getText().toString());
        // The holdings list's adapter must hold no data at all, not just hidden rows.
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter()).getData().isEmpty());
    }

    @Test
    public void logOutIsOfferedOnlyToALoggedInUser() {
        SettingActivity settings = openSettings();
        // Teardown has cleared any user, so this test starts logged out.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void clearCacheEmptiesTheImageCaches() throws Exception {
        SettingActivity settings = openSettings();
        String url = "https://www.trade.example/banner.png";
        // an image shown before has started the loader and is kept in its caches
        CImageLoader.getInstance().load(new ImageView(settings), url);
        ImageLoader loader = ImageLoader.getInstance();
        // A 1x1 bitmap stored under the URL gives the memory cache one entry to clear.
        loader.getMemoryCache().put(url, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A one-byte stream stored under the same URL gives the disk cache a file; the null
        // argument passes no listener.
        loader.getDiskCache().save(url, new ByteArrayInputStream(new byte[]{1}), null);
        assertTrue(loader.getDiskCache().get(url).exists());
        settings.findViewById(R.id.setting_cache_rela).performClick();
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        File saved = loader.getDiskCache().get(url);
        // get may return null or a file that no longer exists; either means the disk entry is
        // gone.
        assertTrue(saved == null || !saved.exists());
    }
}
