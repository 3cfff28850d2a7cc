/*
 * Tests KlineActivity under Robolectric on a tall screen against StandInServer. setUp loads the
 * symbol list through SymbolDataManager, waits for it, then sets up MainActivity. open() makes
 * MainActivity launch the K-line screen through IntentUtils and builds KlineActivity from the
 * captured intent, so the screen gets exactly the intent the app sends. Tests poll with Wait.until
 * until fragments show server data, change the server's book with placeOrder, and wait for the
 * views to follow. tearDown destroys both activities and clears the sticky EventBus events that
 * the buy and sell tests leave behind.
 */
package io.bhex.app.kline.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.bhex.app.CleanState;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.app.trade.ui.TradeFragment;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.chart.DepthView;
import io.bhex.chart.KlineView;
import io.bhex.chart.entity.DepthData;
import io.bhex.chart.entity.KlineItem;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The K-line screen on BTCUSDT, opened as the app opens it (IntentUtils.goKline from a screen),
 * against the stand-in server: candles by period, the order book and depth chart, the latest
 * deals, buy to the Trade tab, and the screenshot share. A tall screen, so the lists lay out rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class KlineActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    /**
     * The default symbol. showsServerCandles always compares against this symbol's candles.
     */
    private static final String SYMBOL = "BTCUSDT";

    /**
     * MainActivity launches the K-line screen and receives the buy and sell hand-off.
     */
    private ActivityController<MainActivity> main;
    /**
     * Stays null until a test calls open, which is why tearDown checks it.
     */
    private ActivityController<KlineActivity> kline;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // The listener fills this list, and the wait only needs it non-empty. open then relies on
        // getSymbolInfoById finding the loaded symbols.
        final List<NewCoinPairListBean> symbols = new ArrayList<>();
        SymbolDataManager.GetInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean data) {
                symbols.add(data);
            }
        });
        Wait.until(() -> !symbols.isEmpty());
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (kline != null) {
            // The K-line screen, which sits on top, is torn down before MainActivity.
            kline.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        // Buy and sell post a sticky CoinPairBean. Left in place, it would reach the next test's
        // screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Opens the K-line screen the way a screen of the app does. */
    private KlineActivity open(boolean seeDepth) {
        return open(SYMBOL, seeDepth);
    }

    private KlineActivity open(String symbol, boolean seeDepth) {
        // The symbol must be in the list setUp loaded, or the test fails here.
        CoinPairBean coin = SymbolDataManager.GetInstance().getSymbolInfoById(symbol);
        assertNotNull(coin);
        // goKlineSeeDepth opens the pager on page 0, the depth view, while goKline opens it on
        // page 1, the chart.
        if (seeDepth) {
            IntentUtils.goKlineSeeDepth(main.get(), coin);
        } else {
            IntentUtils.goKline(main.get(), coin);
        }
        // Taking the started intent and checking its class proves the helper targets KlineActivity
        // before the screen is built from it.
        Intent intent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(KlineActivity.class.getName(), intent.getComponent().getClassName());
        kline = Robolectric.buildActivity(KlineActivity.class, intent).setup();
        return kline.get();
    }

    /**
     * Searches only the activity's top-level fragments and returns the first of the type. If none
     * is found, the test fails.
     */
    private static <T extends Fragment> T fragment(KlineActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static KlineView chart(KlineActivity activity) {
        return fragment(activity, KlineFragment.class).getView().findViewById(R.id.klineView);
    }

    /** True when the chart holds the server's candles of period: same count, starts and closes. */
    private static boolean showsServerCandles(KlineView chart, String period) {
        // Each server candle is a map: "t" is the start time as a Number and "c" the close as a
        // String.
        List<Map<String, Object>> server = StandInServer.state().book.candles(SYMBOL, period, 0, 500);
        List<KlineItem> shown = chart.getData();
        // An empty chart counts as a mismatch, so a poll cannot pass while both sides are still
        // empty.
        if (shown.size() != server.size() || shown.isEmpty()) {
            return false;
        }
        for (int i = 0; i < shown.size(); i++) {
            Map<String, Object> c = server.get(i);
            // Times must match exactly. Closes are compared as floats parsed from the server's
            // strings, so they must also be equal.
            if (shown.get(i).time != ((Number) c.get("t")).longValue()
                    || shown.get(i).close != Float.parseFloat((String) c.get("c"))) {
                return false;
            }
        }
        return true;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheSymbolWithTheServersCandlesOfFifteenMinutes() throws Exception {
        KlineActivity activity = open(false);
        assertEquals("BTC/USDT", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        ViewPager pages = activity.findViewById(R.id.viewPagerKline);
        // Opened without depth, the pager shows page 1, the chart.
        assertEquals(1, pages.getCurrentItem());
        KlineView chart = chart(activity);
        Wait.until(() -> showsServerCandles(chart, "15m"));
        // The latest price shows "--" until the ticker arrives, so the test waits for the real
        // value.
        Wait.until(() -> !"--".contentEquals(((TextView) activity.findViewById(R.id.latestPrice)).getText()));
        assertEquals("10000.00", ((TextView) activity.findViewById(R.id.latestPrice)).getText().toString());
    }

    @Test
    public void anOptionsKlineShowsItsIndex() throws Exception {
        // A BTC option's index is BTC/USDT's last price.
        StandInServer.setTicker(SYMBOL, "10123.45");
        // The first option symbol the server lists, opened directly rather than BTCUSDT.
        KlineActivity activity = open(StandInServer.state().market.optionSymbols().get(0).symbolId, false);
        Wait.until(() -> "10123.45".contentEquals(((TextView) activity.findViewById(R.id.option_exercise_point)).getText()));
    }

    @Test
    public void switchingThePeriodShowsThatPeriodsCandles() throws Exception {
        KlineActivity activity = open(false);
        KlineView chart = chart(activity);
        Wait.until(() -> showsServerCandles(chart, "15m"));
        // The kline tab toggles the period row tabLinear1. Choosing the hour closes the row and
        // labels the tab 1H.
        activity.findViewById(R.id.tab_kline).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabLinear1).getVisibility());
        activity.findViewById(R.id.tab_hour).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tabLinear1).getVisibility());
        assertEquals("1H", ((TextView) activity.findViewById(R.id.tab_kline_name)).getText().toString());
        Wait.until(() -> showsServerCandles(chart, "1h"));
        List<KlineItem> candles = chart.getData();
        // Consecutive hourly candles are 3,600,000 ms apart, one hour.
        assertEquals(3600_000L, candles.get(1).time - candles.get(0).time);

        // A new trade moves the last candle of the period shown.
        StandInServer.placeOrder(SYMBOL, "BUY", "10010", "0.5");
        // A buy at 10010 trades, so the last hourly candle's close becomes 10010 while every
        // candle still matches the server.
        Wait.until(() -> chart.getData().get(chart.getData().size() - 1).close == 10010f);
        assertTrue(showsServerCandles(chart, "1h"));

        activity.findViewById(R.id.tab_kline).performClick();
        // The time tab turns the chart into a time line, fed from one-minute candles.
        activity.findViewById(R.id.tab_time).performClick();
        assertTrue(chart.isTimeLine());
        Wait.until(() -> showsServerCandles(chart, "1m"));
    }

    @Test
    public void indexTabsSwitchTheChartsIndicators() throws Exception {
        KlineActivity activity = open(false);
        KlineView chart = chart(activity);
        activity.findViewById(R.id.tab_boll).performClick();
        assertEquals(io.bhex.chart.enums.INDEX_TYPE.INDEX_BOLL, chart.getMainIndex());
        // Closing the main index leaves none (null). Closing the sub index falls back to VOL
        // rather than null.
        activity.findViewById(R.id.tab_close_major).performClick();
        assertNull(chart.getMainIndex());
        activity.findViewById(R.id.tab_macd).performClick();
        assertEquals(io.bhex.chart.enums.INDEX_TYPE.INDEX_MACD, chart.getSubIndex());
        activity.findViewById(R.id.tab_close_sub).performClick();
        assertEquals(io.bhex.chart.enums.INDEX_TYPE.INDEX_VOL, chart.getSubIndex());
    }

    @Test
    public void aDepthChangeShowsInTheBookAndTheDepthChart() throws Exception {
        KlineActivity activity = open(true);
        ViewPager pages = activity.findViewById(R.id.viewPagerKline);
        assertEquals(0, pages.getCurrentItem());
        RecyclerView book = fragment(activity, BookListFragment.class).getView().findViewById(R.id.recyclerView);
        // Before any change, the top row holds the best ask 10010 and the best bid 9990.
        Wait.until(() -> book.getChildCount() > 0 && "10010".equals(text(book.getChildAt(0), R.id.item_price_sell)));
        assertEquals("9990", text(book.getChildAt(0), R.id.item_price_buy));

        // An amount is cut to BTC's four decimals from its own value: 0.7 is 0.7000.
        StandInServer.placeOrder(SYMBOL, "SELL", "10005", "0.7");
        // A sell at 10005, below 10010, becomes the best ask and pushes 10010 down to row 1.
        Wait.until(() -> "10005".equals(text(book.getChildAt(0), R.id.item_price_sell)));
        assertEquals("0.7000", text(book.getChildAt(0), R.id.item_amount_sell));
        assertEquals("10010", text(book.getChildAt(1), R.id.item_price_sell));

        DepthView depthView = fragment(activity, DepthViewFragment.class).getView().findViewById(R.id.depthView);
        // The depth chart's data is read by reflection from its private depthData field.
        DepthData data = depthData(depthView);
        // Asks are the right-hand data, best ask first, with its own amount 0.7.
        assertEquals(10005f, data.getRightDatas().get(0).getxData(), 0f);
        assertEquals(0.7f, data.getRightDatas().get(0).getyData(), 0.0001f);
        // Bids: the best (highest) is last, with the smallest running total.
        List<DepthData.DepthItem> left = data.getLeftDatas();
        assertEquals(9990f, left.get(left.size() - 1).getxData(), 0f);
        // The 0.5 checked for 9990 is the smallest running total, because the best bid comes last.
        assertEquals(0.5f, left.get(left.size() - 1).getyData(), 0.0001f);
    }

    @Test
    public void aChosenPrecisionMergesTheBooksLevels() throws Exception {
        KlineActivity activity = open(false);
        // Two asks between 10009 and 10010 sit below the 10010 level, so 10009.25 shows first.
        StandInServer.placeOrder(SYMBOL, "SELL", "10009.25", "1");
        StandInServer.placeOrder(SYMBOL, "SELL", "10009.75", "2");
        RecyclerView book = fragment(activity, BookListFragment.class).getView().findViewById(R.id.recyclerView);
        Wait.until(() -> book.getChildCount() > 0 && "10009.25".equals(text(book.getChildAt(0), R.id.item_price_sell)));

        activity.findViewById(R.id.title_decimal_num).performClick();
        // The precision list shows in a PopupWindow, found through the application's shadow. It
        // offers three choices, item 2 is clicked, the popup closes, and the title shows that
        // choice.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView();
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals(choices.getAdapter().getItem(2), ((TextView) activity.findViewById(R.id.title_decimal_num)).getText().toString());

        // Asks round up to whole units and add up: 10009.25, 10009.75 and 10010 make one level.
        Wait.until(() -> "10010".equals(text(book.getChildAt(0), R.id.item_price_sell)));
        // Trailing zeros and a trailing point are stripped, so the check does not depend on the
        // decimals shown. The sum 3.5 is 1 + 2 plus the 0.5 that the 10010 level therefore holds.
        assertEquals("3.5", text(book.getChildAt(0), R.id.item_amount_sell).replaceAll("0+$", "").replaceAll("\\.$", ""));
        // With whole-unit levels, the next ask level is 10020.
        assertEquals("10020", text(book.getChildAt(1), R.id.item_price_sell));
        // Bids keep their level, so 9990 stays the top bid.
        assertEquals("9990", text(book.getChildAt(0), R.id.item_price_buy));
    }

    @Test
    public void aTradeShowsInTheLatestDeals() throws Exception {
        KlineActivity activity = open(false);
        ViewPager orders = activity.findViewById(R.id.viewPager);
        // Page 1 of the lower pager holds the latest deals, and its header becomes visible.
        orders.setCurrentItem(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.latest_header).getVisibility());
        RecyclerView deals = fragment(activity, DealPriceFragment.class).getView().findViewById(R.id.recyclerView);
        Wait.until(() -> deals.getAdapter() != null && deals.getAdapter().getItemCount() > 0);

        StandInServer.placeOrder(SYMBOL, "BUY", "10010", "0.2");
        // The newest deal is on top, priced with two decimals. A buy is labelled as a purchase.
        Wait.until(() -> deals.getChildCount() > 0 && "10010.00".equals(text(deals.getChildAt(0), R.id.item_deal_price)));
        View row = deals.getChildAt(0);
        assertEquals(activity.getString(R.string.string_purchase), text(row, R.id.item_deal_type));
        assertEquals("0.2", text(row, R.id.item_deal_amount).replaceAll("0+$", "").replaceAll("\\.$", ""));

        StandInServer.placeOrder(SYMBOL, "SELL", "9990", "0.3");
        // The later sell takes the top row, and the earlier buy moves to row 1.
        Wait.until(() -> "9990.00".equals(text(deals.getChildAt(0), R.id.item_deal_price)));
        assertEquals(activity.getString(R.string.string_sellout), text(deals.getChildAt(0), R.id.item_deal_type));
        assertEquals("10010.00", text(deals.getChildAt(1), R.id.item_deal_price));
    }

    @Test
    public void buyGoesToTheTradeTabOnTheSymbol() throws Exception {
        KlineActivity activity = open(false);
        activity.findViewById(R.id.btn_buy).performClick();
        // Buy finishes the K-line screen, and MainActivity switches to tab index 2. The sticky
        // CoinPairBean carries the symbol, buy mode and the flag to switch the trade tab.
        assertTrue(activity.isFinishing());
        assertEquals(2, main.get().getTabCheckedIndex());
        CoinPairBean sticky = EventBus.getDefault().getStickyEvent(CoinPairBean.class);
        assertEquals(SYMBOL, sticky.getSymbolId());
        assertTrue(sticky.isBuyMode());
        assertTrue(sticky.isNeedSwitchTradeTab());
        TradeFragment trade = tradePage();
        Wait.until(() -> SYMBOL.equals(trade.getSymbols()));
        // In buy mode the bid tab's text is green.
        assertEquals(main.get().getResources().getColor(R.color.green), ((TextView) trade.getView().findViewById(R.id.tab_bid)).getCurrentTextColor());
    }

    @Test
    public void sellGoesToTheTradeTabOnTheSymbolInSellMode() throws Exception {
        KlineActivity activity = open("ETHUSDT", false);
        activity.findViewById(R.id.btn_sell).performClick();
        assertEquals(2, main.get().getTabCheckedIndex());
        // Sell posts the same sticky event with buy mode off.
        assertFalse(EventBus.getDefault().getStickyEvent(CoinPairBean.class).isBuyMode());
        TradeFragment trade = tradePage();
        Wait.until(() -> "ETHUSDT".equals(trade.getSymbols()));
        assertEquals("ETH/USDT", ((TextView) main.get().findViewById(R.id.title_bar_title)).getText().toString());
        // In sell mode the ask tab's text is red.
        assertEquals(main.get().getResources().getColor(R.color.red), ((TextView) trade.getView().findViewById(R.id.tab_ask)).getCurrentTextColor());
    }

    /** The spot page of the Trade tab that MainActivity shows. */
    private TradeFragment tradePage() throws Exception {
        final List<TradeFragment> found = new ArrayList<>();
        // Polled because the trade page is attached asynchronously. HomeTradeFragment is found by
        // its class name as tag, then its first child TradeFragment that already has a view.
        Wait.until(() -> {
            Fragment home = main.get().getSupportFragmentManager().findFragmentByTag(HomeTradeFragment.class.getName());
            if (home != null && home.isAdded()) {
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    if (f instanceof TradeFragment && f.getView() != null) {
                        found.add((TradeFragment) f);
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get(0);
    }

    @Test
    public void shareSharesAScreenshotOfTheScreen() throws Exception {
        KlineActivity activity = open(false);
        // Storage permissions are granted after opening and before the share click. Without them,
        // the share only asks for permission.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View share = activity.findViewById(R.id.title_bar_right_image2);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The share_wx row leads to a chooser over ACTION_SEND with an image stream, and a success
        // toast.
        dialog.findViewById(R.id.share_wx).performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.string_share_success), ShadowToast.getTextOfLatestToast());
    }

    /** The media store as it is after a system screenshot: its newest image, and when it was taken. */
    public static class MediaStoreWithAScreenshot extends ContentProvider {
        /**
         * The time the single row reports. It is static because Robolectric creates the provider
         * instance, so the test sets the value from outside.
         */
        static long taken;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets one row of two values, a screenshot path and taken, so the
            // projection must name exactly two columns in that order. The URI, selection,
            // arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", taken});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aScreenshotOnTheScreenOffersItsShareOnce() throws Exception {
        KlineActivity activity = open(false);
        Shadows.shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The provider is registered under the MediaStore authority, so the screen's media queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreWithAScreenshot.class, MediaStore.AUTHORITY);
        // Dialogs from opening are cleared, so only those the screenshot brings are counted.
        ShadowDialog.reset();
        // The screenshot time is set one second after now, later than the screen's opening.
        MediaStoreWithAScreenshot.taken = System.currentTimeMillis() + 1000;
        // the system tells of its new image more than once
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        // Waiting and idling again gives any second dialog time to appear before the count must be
        // exactly one.
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog must be shown on the main thread's looper, even though the change notices
        // arrive through the content resolver.
        assertEquals(Looper.getMainLooper(), ShadowDialog.getLatestDialog().getWindow().getDecorView().getHandler().getLooper());
    }

    @Test
    public void shareWithoutStoragePermissionOnlyAsksForIt() throws Exception {
        KlineActivity activity = open(false);
        ShadowDialog.reset();
        activity.findViewById(R.id.title_bar_right_image2).performClick();
        // Without storage permission, the click shows no dialog and only requests a permission.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }

    private static DepthData depthData(DepthView view) throws Exception {
        // Reflection reaches the private depthData field, whose name must match DepthView's.
        Field field = DepthView.class.getDeclaredField("depthData");
        field.setAccessible(true);
        return (DepthData) field.get(view);
    }

}
