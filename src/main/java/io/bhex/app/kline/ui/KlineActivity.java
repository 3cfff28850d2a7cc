/*
 * Market-detail screen for one spot pair or option: it reads a CoinPairBean from the launching
 * intent and shows a ticker header, a pager of depth and candlestick chart fragments, and a second
 * pager of order-book and latest-trade fragments. Tab and indicator clicks all go through onClick,
 * which keeps the portrait and landscape tab strips highlighted in step and forwards interval and
 * index choices to KlineFragment. Rotation is handled in onConfigurationChanged, which moves the
 * market header and interval strip into klineLinear and resizes the app bar and chart pager. For
 * options, a Timer posts to a main-thread Handler every second to redraw the settlement countdown,
 * and every six seconds it checks whether to poll settle status once settlement time has passed. A
 * MediaStore observer on a background HandlerThread spots new screenshots by path keyword and
 * sends them, like the share button, into the capture-and-share dialog.
 */
package io.bhex.app.kline.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.bhex.app.R;
import io.bhex.app.ScreenShot.BitmapUtils;
import io.bhex.app.ScreenShot.IScreenshotCallBack;
import io.bhex.app.ScreenShot.MediaContentCallback;
import io.bhex.app.ScreenShot.MediaContentObserver;
import io.bhex.app.ScreenShot.ShotScreenUtils;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.event.FavoriteChangeEvent;
import io.bhex.app.event.PriceDigitsEvent;
import io.bhex.app.kline.bean.PriceDigits;
import io.bhex.app.kline.presenter.KlinePresenter;
import io.bhex.app.market.api.MarketApi;
import io.bhex.app.qrcode.zxing.QRCodeEncoder;
import io.bhex.app.share.ShareListener;
import io.bhex.app.share.ShareUtils;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.app.view.NoScrollViewPager;
import io.bhex.app.view.PopWindowList;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ImageUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.chart.enums.INDEX_TYPE;
import io.bhex.sdk.data_manager.AssetUtilsManager;
import io.bhex.sdk.data_manager.RateAndLocalManager;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.OptionSymbolStatusBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.trade.OptionApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 行情页
 */
public class KlineActivity extends BaseActivity<KlinePresenter, KlinePresenter.KlineUI>
        implements KlinePresenter.KlineUI, View.OnClickListener, AssetUtilsManager.IndexChangeInterface, IScreenshotCallBack{
    /**
     * Sizes in dp, turned into pixels with PixelUtils.dp2px: the chart pager's portrait height,
     * and the extra app-bar height added for whichever order-list header (entrust or latest deal)
     * is showing.
     */
    private static final float VIEWPAGER_KLINE_HEIGHT_DEFAULT = 300;
    private static final float HEIGHT_ENTRUST_HEADER = 40;
    private static final float HEIGHT_LATEST_HEADER = 40;

    /**
     * Symbol id of the pair; stays empty when the intent carries no CoinPairBean, and the title
     * setup and favourite click both check it for emptiness before acting.
     */
    private String coinPair = "";
    private CoinPairBean coinPairBean;
    /**
     * Decimal places for the base and quote token; quoteDigit rounds the prices drawn in
     * showTicker and OnIndexChanged. Both stay 0 if no pair arrives.
     */
    private int baseDigit,quoteDigit;
    private String baseToken = "", quoteToken = "";
    /**
     * Taken from the intent flag intent_depthview; when true, initKlineFragmentTab opens the depth
     * page instead of the candlestick page.
     */
    private boolean isDefaultSeeDepth;
    /**
     * Order-list pages as (title, fragment) pairs behind OrderAdapter; position 0 is the entrust
     * book and 1 is latest deals, and the tab listener and updateViewStatus pick the header by
     * these positions.
     */
    private List<Pair<String, Fragment>> items;
    private  BookListFragment bookListFragment;
    private LinearLayout entrustHeader,latestHeader,klineLinear;
    private View indexLandView;
    private AppBarLayout appBar;
    private RelativeLayout.LayoutParams indexLandViewLayoutParams;
    RelativeLayout.LayoutParams layoutParamsViewPagerKline;
    private NoScrollViewPager viewPager, viewPagerKline;
    private TabLayout tab;
    private TopBar topBar;
    /**
     * Merge-precision options; filled by setCurrentPriceDigits from the presenter, or rebuilt from
     * mergeDigitsStr each time the precision title is tapped, and read by the popup's click
     * listener at click time.
     */
    List<PriceDigits.DigitsItem> digitsList = new ArrayList<>();
    private PopWindowList popListView, popTabListView;
    private TextView tabLandMinutes;
    private ImageView tabLandMinutesIcon;
    /**
     * Labels for the landscape minute popup, filled in initView from 30 minutes down to 1 minute.
     */
    private String[] tabMinuteArray;
    private KlineFragment klineFragment;
    private View sharePreView,topMarketView,topMarketViewLand,topOptionView,verticalScreen,marketDividerView;
    private ImageView sharePreViewImg;
    LinearLayout.LayoutParams appBarLayoutParams;
    /**
     * Position 0 is depth and 1 is candlestick; switchKline, switchDefaultKline and
     * switchDepthView select pages by these fixed indexes.
     */
    private List<Pair<String, Fragment>> itemsKline;  //深度、k
    /**
     * isDepthTab records whether portrait last showed depth so rotating back can restore it;
     * currentShowKlineTab holds the last state set by switchShowKlineTabView for the interval
     * dropdown.
     */
    private boolean isDepthTab,currentShowKlineTab,isFavorite;
    private View tabLandView,tabTime, buysellLinear;
    private RelativeLayout tabLinear; //第一种方式切换横屏的竖屏k线的tab
    private LinearLayout tabLinear1;  //是否展示tab列表
    RelativeLayout.LayoutParams tabLinear1LayoutParams;  //是否展示tab列表

    /**
     * appBarHeight is the layout's app-bar height before any order-list header is added; every
     * resize adds a header height to this base rather than to the current height, so repeated tab
     * switches never grow it.
     */
    private int appBarHeight,currentOrderTabPosition;
    /**
     * Last value handled by forbidAppBarScroll, used to skip repeat calls with the same value.
     */
    private boolean forbidAppBarScroll;
    private String exchangeId="";
    /**
     * True in portrait; changed only in onConfigurationChanged, and read by switchKline,
     * showTicker and the share capture to pick their orientation-specific behaviour.
     */
    private boolean isVerticalScreen = true;
    private LayoutInflater layoutInflater;

    private String baseTokenName = "", quoteTokenName = "";
    private boolean bShowIndex = false;

    /**
     * QR strip inflated with no parent; it never shows on screen and is only drawn into a bitmap
     * joined under screen captures in shotScreenShare.
     */
    private ImageView ShareQrCode;
    private View ShareView;
    /**
     * A value of -1 means no tab of that group has been highlighted yet, so the swtich*IndexTab
     * methods skip resetting a previous colour.
     */
    private int lastIndexTab = -1, lastIndexLandTab = -1, lastSubIndexTab = -1, lastSubIndexLandTab = -1;

    /**
     * 权限申请、回调请求码。请求码仅在每个类中保证唯一性即可。
     * 请求权限、权限申请回调需使用同一请求码。
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 0X02;//文件读写权限

    /**
     * Comma-separated merge precisions from the pair; handed to both chart fragments as
     * "mergedigits" and split into the precision popup on tap.
     */
    private String mergeDigitsStr = "";
    /**
     * Last non-null ticker, kept so updateViewStatus can redraw the header after rotation changes
     * how the change ratio is styled.
     */
    private TickerBean currentTicker;

    /**
     * Reads the pair from the intent, sets titles and column headings, finds the views and builds
     * both pagers; for options it also starts the countdown and settle timers. The intent is read
     * first because the fragment arguments built later take coinPair, exchangeId and
     * mergeDigitsStr from it.
     */
    @Override
    protected void initView() {
        super.initView();
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        //设置分享功能
        ImageView rightImg2 = topBar.getRightImg2();
        rightImg2.setVisibility(View.VISIBLE);
        rightImg2.setImageResource(R.mipmap.icon_go_share);
        rightImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shotScreenShare();
            }
        });
        Intent intent = getIntent();
        if (null!=intent) {
            isDefaultSeeDepth=intent.getBooleanExtra("intent_depthview",false);
            // The pair arrives serialized under "symbols"; without it every id stays an empty
            // string and the pair-specific setup below is skipped.
            coinPairBean = (CoinPairBean) intent.getSerializableExtra("symbols");
            if (coinPairBean !=  null){
                // Only options carry baseTokenOption, so its presence is what switches the screen
                // into option mode for the rest of its life.
                if (coinPairBean.baseTokenOption != null){
                    mIsOption = true;
                }
                coinPair = coinPairBean.getSymbolId();
                baseToken = coinPairBean.getBaseTokenId();
                quoteToken = coinPairBean.getQuoteTokenId();

                // The digit lookup key is the symbol id followed directly by the token id, with no
                // separator.
                baseDigit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(coinPairBean.getSymbolId()+ baseToken);
                quoteDigit = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(coinPairBean.getSymbolId()+ quoteToken);

                baseTokenName = coinPairBean.getBaseTokenName();
                quoteTokenName = coinPairBean.getQuoteTokenName();

                if (!TextUtils.isEmpty(coinPair)) {
                    topBar.setTitle(coinPairBean.getBaseTokenName()+"/"+coinPairBean.getQuoteTokenName());
                }
                ((TextView)findViewById(R.id.coinPairName)).setText(baseTokenName + "/" + quoteTokenName);
                if (mIsOption){
                    topBar.setTitle(coinPairBean.getSymbolName());
                    // An isCall of "1" labels the option as a call in green and "0" as a put in
                    // red; any other value leaves the left label unset but still applies the bold
                    // title.
                    if (coinPairBean.baseTokenOption != null
                            && !TextUtils.isEmpty(coinPairBean.getSymbolName())
                            && !TextUtils.isEmpty(coinPairBean.baseTokenOption.isCall)){
                        if (coinPairBean.baseTokenOption.isCall.equalsIgnoreCase("1")){
                            String str = getString(R.string.string_option_call);
                            topBar.setLeftTextAndBackGround(str, R.style.Mini_Green, R.drawable.bg_corner_rect_green);
                        }else if (coinPairBean.baseTokenOption.isCall.equalsIgnoreCase("0")){
                            String str = getString(R.string.string_option_put);
                            topBar.setLeftTextAndBackGround(str, R.style.Mini_Red, R.drawable.bg_corner_rect_red);
                        }

                        topBar.setTitle(coinPairBean.getSymbolName());
                        topBar.setTitleAppearance(R.style.BodyL_Dark_Bold);
                    }
                    ((TextView)findViewById(R.id.coinPairName)).setText(coinPairBean.getSymbolName());
                }
                exchangeId= coinPairBean.getExchangeId();
                mergeDigitsStr = coinPairBean.getDigitMerge();
                isFavorite=coinPairBean.isFavorite();
            }
            viewFinder.textView(R.id.title_buy_amount).setText(String.format(getString(R.string.string_amount_buy_ph),baseTokenName));
            viewFinder.textView(R.id.title_sell_amount).setText(String.format(getString(R.string.string_amount_sell_ph),baseTokenName));
            viewFinder.textView(R.id.title_price).setText(String.format(getString(R.string.string_price_ph),quoteTokenName));
            viewFinder.textView(R.id.title_deal_price).setText(String.format(getString(R.string.string_price_ph),quoteTokenName));
            viewFinder.textView(R.id.title_deal_amount).setText(String.format(getString(R.string.string_deal_amount_format),baseTokenName));

            // Options show quantities in the option unit and get no favourite star; for spot pairs
            // the star's state flips only after MarketApi reports success, and a failure leaves it
            // unchanged.
            if (mIsOption){
                viewFinder.textView(R.id.title_buy_amount).setText(String.format(getString(R.string.string_amount_buy_ph),getString(R.string.string_option_unit)));
                viewFinder.textView(R.id.title_sell_amount).setText(String.format(getString(R.string.string_amount_sell_ph),getString(R.string.string_option_unit)));
            }else {
                topBar.setRightImg(isFavorite ? R.mipmap.icon_favorite_checked : R.mipmap.icon_favorite);
                topBar.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(coinPair) && !TextUtils.isEmpty(exchangeId)) {
                            MarketApi.favoriteCoin(KlineActivity.this, coinPairBean, new MarketApi.CallBack() {
                                @Override
                                public void success(Object t) {
                                    // The flag is toggled first and then pushed into the bean, the
                                    // icon and local storage, so all three hold the same state.
                                    isFavorite = !isFavorite;
                                    coinPairBean.setFavorite(isFavorite);
                                    topBar.setRightImg(isFavorite ? R.mipmap.icon_favorite_checked : R.mipmap.icon_favorite);
                                    //收藏修改之后通知修改数据库
                                    KlineUtils.saveFavorite(coinPairBean);
                                }

                                @Override
                                public void failed() {

                                }
                            });
                        }
                    }
                });
            }
        }
        // Order matters: index 0 is 30 minutes down to index 3 at 1 minute, and the popup's click
        // handler maps those positions to kline types 4, 3, 2 and 1.
        tabMinuteArray = new String[]{
                getResources().getString(R.string.kline_thirty_minutes),
                getResources().getString(R.string.kline_fifteen_minutes),
                getResources().getString(R.string.kline_five_minutes),
                getResources().getString(R.string.kline_one_minute)
        };
        appBar = (AppBarLayout)viewFinder.find(R.id.appBar);
        // The entrust header (order tab 0) is the default, so the app bar starts at its base
        // height plus that header's 40 dp.
        appBarLayoutParams = (LinearLayout.LayoutParams) appBar.getLayoutParams();
        appBarHeight=appBarLayoutParams.height;
        appBarLayoutParams.height = appBarHeight + PixelUtils.dp2px(HEIGHT_ENTRUST_HEADER);
        appBar.setLayoutParams(appBarLayoutParams);

        klineLinear= (LinearLayout) viewFinder.find(R.id.kline_linear);
        layoutInflater = LayoutInflater.from(this);
        // Inflated without attaching; switchTopMarketView adds it to klineLinear only in landscape
        // and removes it again in portrait.
        topMarketViewLand = layoutInflater.inflate(R.layout.include_latest_market_header_land_layout,klineLinear,false);

        verticalScreen=topMarketViewLand.findViewById(R.id.tab_verticalscreen);
        topMarketView = viewFinder.find(R.id.top_market_data);
        topOptionView = viewFinder.find(R.id.top_option_data);
        marketDividerView = viewFinder.find(R.id.market_divider);
        indexLandView=viewFinder.find(R.id.index_land_layout);
        indexLandViewLayoutParams = (RelativeLayout.LayoutParams) indexLandView.getLayoutParams();

        // Landscape interval strip, also kept detached until updateKlineTabLocation(false) appends
        // it to klineLinear.
        tabLandView= layoutInflater.inflate(R.layout.kline_tab_land_layout,klineLinear,false);
        tabLandMinutes = tabLandView.findViewById(R.id.tab_land_minutes);
        tabLandMinutesIcon = tabLandView.findViewById(R.id.tab_land_selctec_icon);

        viewPagerKline= (NoScrollViewPager)viewFinder.find(R.id.viewPagerKline);
        viewPagerKline.setScanScroll(false);
        layoutParamsViewPagerKline = (RelativeLayout.LayoutParams) viewPagerKline.getLayoutParams();

        viewPager = (NoScrollViewPager)viewFinder.find(R.id.viewPager);
        viewPager.setScanScroll(false);
        tab = (TabLayout)viewFinder.find(R.id.tab);
        buysellLinear=viewFinder.find(R.id.buysell_linear);
        entrustHeader=(LinearLayout)viewFinder.find(R.id.entrust_header);
        latestHeader=(LinearLayout)viewFinder.find(R.id.latest_header);
        tabLinear=(RelativeLayout)viewFinder.find(R.id.tabLinear);
        tabLinear1=(LinearLayout)viewFinder.find(R.id.tabLinear1);
        tabLinear1LayoutParams = (RelativeLayout.LayoutParams) tabLinear1.getLayoutParams();

        // Both pager setups need the views found above; initKlineFragmentTab may call switchKline
        // when depth is requested, and that touches the tab indicator views.
        initKlineFragmentTab();
        initOrderFragmentTab();

        //默认15分钟
        klineTabMap.put(R.id.tab_minute_fifteen,viewFinder.textView(R.id.tab_minute_fifteen));
        // The tab maps are seeded with the 15-minute tabs so the first interval switch resets
        // their highlight; this matches the default currentKlineType of 3.
        landTabMap.put(R.id.tab_land_15m, ((TextView) tabLandView.findViewById(R.id.tab_land_15m)));
        // MA and VOL start highlighted as the main and sub indicators, in both the portrait and
        // landscape rows.
        swtichIndexTab(R.id.tab_ma, R.id.tab_land_ma);
        swtichSubIndexTab(R.id.tab_vol, R.id.tab_land_vol);
        ((TextView) tabLandView.findViewById(R.id.tab_land_15m)).setTextColor(getResources().getColor(R.color.blue));
        viewFinder.textView(R.id.tab_minute_fifteen).setTextColor(getResources().getColor(R.color.blue));
        // Option mode swaps the spot header for the option header and shows purchase/sell-out
        // labels and option-unit quantities.
        if (mIsOption){
            viewFinder.textView(R.id.btn_buy).setText(getString(R.string.string_purchase));
            viewFinder.textView(R.id.btn_sell).setText(getString(R.string.string_sellout));

            viewFinder.find(R.id.top_market_data).setVisibility(View.GONE);
            viewFinder.find(R.id.top_option_data).setVisibility(View.VISIBLE);

            viewFinder.textView(R.id.title_buy_amount).setText(String.format(getString(R.string.string_amount_buy_ph),getString(R.string.string_option_unit)));
            viewFinder.textView(R.id.title_sell_amount).setText(String.format(getString(R.string.string_amount_sell_ph),getString(R.string.string_option_unit)));
            viewFinder.textView(R.id.title_deal_amount).setText(String.format(getString(R.string.string_deal_amount_format),getString(R.string.string_option_unit)));
            viewFinder.textView(R.id.title_price).setText(String.format(getString(R.string.string_price_ph),quoteTokenName));
            viewFinder.textView(R.id.option_exercise_point_title).setText(getString(R.string.string_exercise_point) + "(" + quoteTokenName + ")");
            viewFinder.textView(R.id.option_exercise_price_title).setText(getString(R.string.string_exercise_price) + "(" + quoteTokenName + ")");
            viewFinder.textView(R.id.option_maxPayOff_title).setText(getString(R.string.string_option_maxPayOff));
            // baseTokenOption is non-null here, since mIsOption is set only when it is present.
            viewFinder.textView(R.id.option_exercise_price).setText(coinPairBean.baseTokenOption.strikePrice);
            viewFinder.textView(R.id.option_maxPayOff).setText(coinPairBean.baseTokenOption.maxPayOff);


        }else {
                viewFinder.find(R.id.top_market_data).setVisibility(View.VISIBLE);
                viewFinder.find(R.id.top_option_data).setVisibility(View.GONE);
        }

        ShareView = layoutInflater.inflate(R.layout.flater_share_qrcode_layout,null, false);
        ShareQrCode = (ImageView) ShareView.findViewById(R.id.qrcode);
        sharePreView = viewFinder.find(R.id.preView);
        sharePreViewImg = viewFinder.imageView(R.id.preViewImg);

        // The timer thread only posts message codes; every view update happens in mHandler on the
        // main thread.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIMER_MESSAGE);
            }
        };

        if (mIsOption) {
            // Countdown refresh: first run after 50 ms, then every 1000 ms.
            timer.schedule(task, 50, 1000);
            taskSettle = new TimerTask() {
                @Override
                public void run() {
                    // Once the settlement time has passed and the status is not yet SETTLE_DONE,
                    // the handler is asked to poll the settle status; before settlement, or after
                    // it is done, nothing is sent.
                    long time = Long.valueOf(coinPairBean.baseTokenOption.settlementDate) - System.currentTimeMillis();
                    if (mOptionSymbolStatus != null && mOptionSymbolStatus.settleStatus != null && mOptionSymbolStatus.settleStatus.equalsIgnoreCase("SETTLE_DONE")) {//交割完成

                    } else {
                        if (time <= 0) {
                            mHandler.sendEmptyMessage(TIMER_SETTLE_MESSAGE);
                        }
                    }
                }
            };
            // Six-second period, so at most one status request goes out every six seconds while
            // settlement is pending.
            timer.schedule(taskSettle, 50, 6000);
        }
    }
    private void stopSettleTimer(){
        if (taskSettle != null){
            taskSettle.cancel();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(coinPair)) {
            appBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }

    private IScreenshotCallBack mScreenshotCallBack;
    private Bitmap attachBitmap, resultBitmap;
    private String resultPath;

    /**
     * Registers for EventBus, builds the handler that runs the option timer messages, then starts
     * the screenshot observers. The handler is created here on the main thread, so handleMessage
     * runs on the main looper and may touch views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Redraws the option header: while settling or settled, the exercise-point
                    // field shows the delivery price, otherwise the live index of indexToken; both
                    // are rounded down to the quote token's digits, and "--" is shown when no
                    // value exists.
                    case TIMER_MESSAGE:
                        try {
                            if (coinPairBean != null && coinPairBean.baseTokenOption != null) {
                                if (mOptionSymbolStatus != null && mOptionSymbolStatus.settleStatus != null && (mOptionSymbolStatus.settleStatus.equalsIgnoreCase("SETTLE_DOING") || mOptionSymbolStatus.settleStatus.equalsIgnoreCase("SETTLE_DONE"))) {
                                    //已开始交割
                                    viewFinder.textView(R.id.option_exercise_point_title).setText(getString(R.string.string_option_delivery_price));

                                    if (mOptionSymbolStatus.settleDetail != null && !TextUtils.isEmpty(mOptionSymbolStatus.settleDetail.settlementPrice)) {
                                        String settlementPrice = NumberUtils.roundFormatDown(mOptionSymbolStatus.settleDetail.settlementPrice, SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(coinPairBean.getSymbolId() + quoteToken));
                                        viewFinder.textView(R.id.option_exercise_point).setText(settlementPrice);
                                    } else {
                                        viewFinder.textView(R.id.option_exercise_point).setText("--");
                                    }

                                } else {
                                    viewFinder.textView(R.id.option_exercise_point_title).setText(getString(R.string.string_exercise_point));
                                    String idx = NumberUtils.roundFormatDown(AssetUtilsManager.GetInstance().getSymbolIndex(coinPairBean.baseTokenOption.indexToken), SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(coinPairBean.getSymbolId() + quoteToken));
                                    viewFinder.textView(R.id.option_exercise_point).setText(idx);
                                }
                            } else {
                                viewFinder.textView(R.id.option_exercise_point).setText("--");
                            }

                            // settlementDate is parsed as epoch milliseconds and subtracted from
                            // now; a non-numeric value throws and is absorbed by the catch below,
                            // leaving the previous text.
                            if (coinPairBean.baseTokenOption != null) {
                                long time = Long.valueOf(coinPairBean.baseTokenOption.settlementDate) - System.currentTimeMillis();
                                if (time <= 0) {
                                    if (mOptionSymbolStatus != null && mOptionSymbolStatus.settleStatus != null && mOptionSymbolStatus.settleStatus.equalsIgnoreCase("SETTLE_DONE")) {
                                        viewFinder.textView(R.id.option_delivery_time).setText(getString(R.string.string_option_over_delivery));
                                    } else {
                                        viewFinder.textView(R.id.option_delivery_time).setText(getString(R.string.string_option_over_deliverying));
                                    }
                                } else {
                                    // Integer division splits the remaining milliseconds. For
                                    // 93,784,000 ms: day 1, hour 2, min 3, s 4, and since day > 0
                                    // only "1" plus the day suffix is shown. For 3,723,000 ms: day
                                    // 0, so the h:m:s format gets 1, 2 and 3.
                                    int day = Math.round(time / 1000 / 60 / 60 / 24);
                                    int hour = Math.round(time / 1000 / 60 / 60 % 24);
                                    int min = Math.round(time / 1000 / 60 % 60);
                                    int s = Math.round(time / 1000 % 60);

                                    if (day > 0) {
                                        viewFinder.textView(R.id.option_delivery_time).setText(getString(R.string.string_option_delivery_timer) + day + getString(R.string.string_option_d));
                                    } else {
                                        viewFinder.textView(R.id.option_delivery_time).setText(getString(R.string.string_option_delivery_timer) + String.format(getString(R.string.string_option_h_m_s), hour, min, s));
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                        break;
                    // Sent by taskSettle; the network reply later replaces mOptionSymbolStatus,
                    // which the next TIMER_MESSAGE reads.
                    case TIMER_SETTLE_MESSAGE:
                        getSettleStatus();
                        break;
                }
            }
        };

        //监听系统截图操作
        init(getContentResolver(),this);
        // The observers registered here are removed in onDestroy through unregister.
        register();

    }

    /**
     * 检查存储权限后截屏分享
     */
    private void shotScreenShare() {
        //0.先判断是否有存储权限
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Without both storage permissions it asks for them and returns without capturing; the
        // capture happens on a later call once they are granted.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            //没有权限，请求权限
            EasyPermissions.requestPermissions(this, getString(R.string.file_read_write_permission_hint),
                    WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, perms);
            return;
        }

        // A null capture ends the method without showing the dialog.
        Bitmap bitmap = ShotScreenUtils.shotScreen(this);
        if (bitmap != null){
            // In this branch a QR strip is drawn from ShareView and joined to the capture: 80 dp
            // tall, as wide as the screen in portrait and as the larger of the two reported screen
            // sizes in landscape (e.g. 2160 px on a 1080×2160 device).
            if (CommonUtil.isBhex(this)) {
                Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode("https://www.app.example/download.html", PixelUtils.dp2px(50), getResources().getColor(R.color.blue), getResources().getColor(R.color.white), BitmapUtils.getBitmapByres(this, R.mipmap.ic_launcher));
                ShareQrCode.setImageBitmap(qrBitmap);
                attachBitmap = BitmapUtils.createBitmap3(ShareView, isVerticalScreen?  PixelUtils.getScreenWidth(): (PixelUtils.getScreenWidth() > PixelUtils.getScreenHeight() ?PixelUtils.getScreenWidth():PixelUtils.getScreenHeight()), PixelUtils.dp2px(80));
                resultBitmap = BitmapUtils.concatBitmap(this, isVerticalScreen, bitmap, attachBitmap);
                // The saved file's path goes to the dialog and the bitmap to the share calls; the
                // else branch saves and shares the raw capture with no strip.
                resultPath = BitmapUtils.saveBitmap(resultBitmap);
                showShare(resultPath,resultBitmap);
            }else {
                resultPath = BitmapUtils.saveBitmap(bitmap);
                showShare(resultPath,bitmap);
            }
        }
    }

    /**
     * IScreenshotCallBack entry, reached from handleMediaRowData when a new screenshot row is
     * found; it leads into the same capture-and-share path as the top-bar share button.
     */
    @Override
    public void screenshotTaken(String fileName) {
        // called on the observer's thread; the shot and the share dialog need the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shotScreenShare();
            }
        });
    }

    /**
     * Shows the one-button share dialog for the saved image. The WEIXIN and WEIXIN_CIRCLE choices
     * send resultBitmap (the parameter, which shadows the field of the same name) through
     * ShareUtils; only a successful result shows a toast, while errors and cancels just reach the
     * ShareListener base. The save choice writes the same bitmap to the gallery.
     */
    private void showShare(String resultPath,final Bitmap resultBitmap) {
        DialogUtils.showShareDialogOneBtn(this, "", resultPath,true, new DialogUtils.OnShareListener() {
            @Override
            public void onShareWx() {
                ShareUtils.share(KlineActivity.this,
                        SHARE_MEDIA.WEIXIN,
                        resultBitmap,
                        new ShareListener(KlineActivity.this) {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                                super.onStart(platform);
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                super.onResult(platform);
                                ToastUtils.showLong(KlineActivity.this,getString(R.string.string_share_success));

                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                super.onError(platform, t);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                super.onCancel(platform);
                            }
                        });
            }

            @Override
            public void onShareWxCircle() {
                ShareUtils.share(KlineActivity.this,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        resultBitmap,
                        new ShareListener(KlineActivity.this) {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                                super.onStart(platform);
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                super.onResult(platform);
                                ToastUtils.showLong(KlineActivity.this,getString(R.string.string_share_success));
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                super.onError(platform, t);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                super.onCancel(platform);
                            }
                        });

            }

            @Override
            public void onSavePic() {
                // 保存到相册
                ImageUtils.saveImageToGallery(KlineActivity.this,resultBitmap);
                ToastUtils.showShort(getString(R.string.string_save_success));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Substrings searched for in the lower-cased file path of a new image; a hit on any one marks
     * it as a screenshot. All entries are lower case to match the lower-casing in checkScreenShot.
     */
    private static final String[] KEYWORDS  = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"};

    /**
     * Only two columns are read from each row: the file path and the time the picture was taken.
     */
    private final static String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };
    /**
     * Background thread whose looper backs mShotHandler, the handler given to both media
     * observers.
     */
    private HandlerThread mHandlerThread;
    private Handler mShotHandler;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;
    /**
     * Resolver handed to init; register and unregister use it, so init must run before either.
     */
    private ContentResolver mContentResolver;
    // DATE_TAKEN of the last screenshot shared: a row taken no later (an older shot, or the same
    // one told of again) is not shared
    private long lastShotTaken = System.currentTimeMillis();


    /**
     * 初始化，传入ContentResolver，和ScreenshotCallBack的实例，便于获取到截图后的观察事件回调
     * @param contentResolver
     * @param shotCallBack
     */
    public void init(ContentResolver contentResolver, IScreenshotCallBack
            shotCallBack) {
        // Starts the observer thread and builds one observer each for the internal and external
        // image stores, both routing changes to handleMediaContentChange. Nothing is registered
        // until register() is called.
        mContentResolver = contentResolver;
        mScreenshotCallBack = shotCallBack;

        mHandlerThread = new HandlerThread("Screenshot_Observer");
        mHandlerThread.start();
        mShotHandler = new Handler(mHandlerThread.getLooper());
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mShotHandler, new MediaContentCallback() {
                    @Override
                    public void onChange(Uri uri, boolean selfChange) {
                        handleMediaContentChange(uri);
                    }
                });
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mShotHandler, new MediaContentCallback() {
                    @Override
                    public void onChange(Uri uri, boolean selfChange) {
                        handleMediaContentChange(uri);
                    }
                });

    }

    /**
     * 注册ContentObserver观察者
     * 在需要监听截屏事件时调用，便于在只需要得到观察回调的情况下，延迟注册监听
     */
    public void register() {
        // Registered with notifyForDescendants false, so only changes notified on these collection
        // URIs or their ancestors reach the observers.
        mContentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
    }

    /**
     * 注销ContentObserver观察者,避免内存泄露
     */
    public void unregister() {
        // Called from onDestroy; it must pair with register because each observer's callback is an
        // inner class that holds this activity.
        mContentResolver.unregisterContentObserver(mInternalObserver);
        mContentResolver.unregisterContentObserver(mExternalObserver);
    }


    /**
     * 处理查询媒体数据库的数据变化操作
     * @param uri
     */
    private void handleMediaContentChange(Uri uri) {
        // Looks only at the newest image of the notified URI: the sort order is date_added
        // descending with "limit 1" appended, and only the first row is read. A missing column
        // gives index -1, the read throws and the catch logs it; the cursor is closed in finally
        // on every path.
        Cursor cursor = null;
        try {
            // 1.查询媒体数据库
            cursor = getContentResolver().query(uri, MEDIA_PROJECTIONS, null,
                    null, "date_added desc limit 1");
            if (cursor == null) {
                return;
            }
            // 2.遍历结果集.(实际只需获取第一行数据即可)
            if (cursor.moveToFirst()) {
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images
                        .ImageColumns.DATA);
                int dateTakenColumnIndex = cursor.getColumnIndex(MediaStore
                        .Images.ImageColumns.DATE_TAKEN);

                 String data = cursor.getString(dataColumnIndex);
                 long dateTaken = cursor.getLong(dateTakenColumnIndex);

                 handleMediaRowData(data,dateTaken);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 处理获取到的单行数据
     * @param data  图片添加到媒体库的绝对路径
     * @param dateTaken  图片添加到媒体库的时间戳
     */
    private void handleMediaRowData(String data, long dateTaken) {
        // Retries the keyword check while it fails, sleeping 100 ms each time: retryTime goes 0,
        // 100 … 600, so a non-matching row costs six sleeps, about 600 ms on the observer thread,
        // before it is rejected. A match also needs a taken time later than lastShotTaken before
        // screenshotTaken is called.
        long retryTime = 0;
        while(!checkScreenShot(data,dateTaken) && retryTime <= 500){
            retryTime += 100;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
        }

        // 文件名中没有截屏关键字，则认为这不是截屏文件
        if (checkScreenShot(data, dateTaken) && dateTaken > lastShotTaken) {
            lastShotTaken = dateTaken;
            DebugLog.d("screenshot",data + " " + dateTaken);
            if (mScreenshotCallBack != null) {
                mScreenshotCallBack.screenshotTaken(data);
            }
        } else {
            DebugLog.d("screenshot","Not screenshot event");
        }
    }

    /**
     * 根据文件名中的关键字判断是否为截屏行为
     * @param data  图片的绝对路径
     * @param dateTaken  添加截图的时间戳
     * @return  是否为截屏行为
     */
    private boolean checkScreenShot(String data, long dateTaken) {
        // A null path is never a screenshot. Matching ignores case by lower-casing the path first,
        // e.g. ".../Pictures/Screenshots/Screenshot_01.png" contains "screenshot" and matches.
        if (data == null) {
            return false;
        }

        data = data.toLowerCase();

        for (String keyWork : KEYWORDS) {
            if (data.contains(keyWork)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only options subscribe to index updates, which drive OnIndexChanged; onPause removes the
        // observer so updates stop while the screen is hidden.
        if (coinPairBean != null && coinPairBean.baseTokenOption != null){
            AssetUtilsManager.GetInstance().AddIndexObserver(KlineActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AssetUtilsManager.GetInstance().removeIndexObserver(KlineActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both timer tasks and the timer so no further messages reach mHandler, then drops
        // the EventBus subscription and the media observers set up in onCreate.
        if (task != null){
            task.cancel();
        }

        if (taskSettle != null){
            taskSettle.cancel();
        }

        if (timer != null){
            timer.purge();
            timer.cancel();
        }

        EventBus.getDefault().unregister(this);
        unregister();

    }

    /**
     * Keeps the star in step when the favourite state of this same symbol changes elsewhere;
     * option screens, which show no star, ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageEvent(FavoriteChangeEvent event) {
        CoinPairBean coin = event.getCoin();
        //如果是期权，不做处理。
        if(coinPairBean != null && coinPairBean.baseTokenOption == null && coin.getSymbolId().equals(coinPairBean.getSymbolId())){
            coinPairBean.setFavorite(coin.isFavorite());
            isFavorite = coin.isFavorite();
            topBar.setRightImg(isFavorite ? R.mipmap.icon_favorite_checked : R.mipmap.icon_favorite);
        }
    }

    @Override
    protected void addEvent(){
        super.addEvent();
        // Every interval, index, orientation, precision and trade control routes to onClick; the
        // landscape interval containers are looked up inside tabLandView because that strip is
        // inflated separately and may be detached.
        viewFinder.find(R.id.tab_kline).setOnClickListener(this);
        viewFinder.find(R.id.tab_depth).setOnClickListener(this);
        viewFinder.find(R.id.tab_time).setOnClickListener(this);
        viewFinder.find(R.id.tab_minute).setOnClickListener(this);
        viewFinder.find(R.id.tab_minute_five).setOnClickListener(this);
        viewFinder.find(R.id.tab_minute_fifteen).setOnClickListener(this);
        viewFinder.find(R.id.tab_minute_thirty).setOnClickListener(this);
        viewFinder.find(R.id.tab_hour).setOnClickListener(this);
        viewFinder.find(R.id.tab_day).setOnClickListener(this);
        viewFinder.find(R.id.tab_week).setOnClickListener(this);
        viewFinder.find(R.id.tab_month).setOnClickListener(this);

        tabLandView.findViewById(R.id.tab_land_time_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_1m_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_5m_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_15m_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_30m_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_hour_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_day_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_week_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_month_rela).setOnClickListener(this);
        tabLandView.findViewById(R.id.tab_land_index_rela).setOnClickListener(this);

        // Portrait and landscape index tabs share their click branches in onClick, so either row
        // updates both highlights.
        viewFinder.find(R.id.tab_ma).setOnClickListener(this);
        viewFinder.find(R.id.tab_ema).setOnClickListener(this);
        viewFinder.find(R.id.tab_boll).setOnClickListener(this);
        viewFinder.find(R.id.tab_vol).setOnClickListener(this);
        viewFinder.find(R.id.tab_macd).setOnClickListener(this);
        viewFinder.find(R.id.tab_kdj).setOnClickListener(this);
        viewFinder.find(R.id.tab_rsi).setOnClickListener(this);
        viewFinder.find(R.id.tab_sub_boll).setOnClickListener(this);
        viewFinder.find(R.id.tab_close_major).setOnClickListener(this);
        viewFinder.find(R.id.tab_close_sub).setOnClickListener(this);

        viewFinder.find(R.id.tab_land_ma).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_ema).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_boll).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_vol).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_macd).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_kdj).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_rsi).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_sub_boll).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_close_major).setOnClickListener(this);
        viewFinder.find(R.id.tab_land_close_sub).setOnClickListener(this);

        viewFinder.find(R.id.tab_fullscreen).setOnClickListener(this);
        verticalScreen.setOnClickListener(this);
        viewFinder.find(R.id.title_decimal_num).setOnClickListener(this);

        viewFinder.find(R.id.btn_buy).setOnClickListener(this);
        viewFinder.find(R.id.btn_sell).setOnClickListener(this);

        viewPagerKline.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewFinder.find(R.id.preView).setOnClickListener(this);
        viewFinder.find(R.id.preViewImg).setOnClickListener(this);
    }

    /**
     * currentTabId starts as the header-name id, which matches neither tab_kline nor tab_depth, so
     * the first switchKline call takes the non-depth-to-something paths.
     */
    private int currentTabId = R.id.tab_kline_name;
    /**
     * CHART_TYPE_NOT_KLINE is the type argument passed with the depth tab; the depth branch of
     * switchKline never forwards it to the fragment.
     */
    private final int CHART_TYPE_NOT_KLINE = -1;
    private final int CHART_TYPE_KLINE = 0;
    private int CHART_TYPE = CHART_TYPE_NOT_KLINE;

    /**
     * Closes the landscape minute popup if it exists, then dispatches by view id. Portrait tabs
     * and their landscape _rela containers share a branch. The second switchKline argument is the
     * type sent to KlineFragment: 1, 2, 3, 4 for 1, 5, 15, 30 minutes, 5 hour, 6 day, 7 week, 8
     * month, 9 time line.
     */
    @Override
    public void onClick(View v) {
        if (popTabListView!=null){
            popTabListView.closePop();
        }
        switch (v.getId()){
            case R.id.tab_kline:
                switchKline(R.id.tab_kline, currentKlineType);
                break;
            case R.id.tab_depth:
                switchKline(R.id.tab_depth,CHART_TYPE_NOT_KLINE);
                break;
            // The popup is built once and lists tabMinuteArray, so positions 0–3 mean 30, 15, 5
            // and 1 minutes; its y offset is minus the popup height and the anchor height.
            case R.id.tab_land_minutes:  //横屏切换
                if(popTabListView==null){
                    popTabListView = new PopWindowList(this, new PopWindowList.ListOnItemClick(){
                        @Override
                        public void onItemClick(String value, int position) {
                            swtichLandTab(R.id.tab_land_minutes);
                            String tabName = tabMinuteArray[position];
                            tabLandMinutes.setText(tabName);
                            switch (position){
                                case 0:
                                    switchKline(R.id.tab_minute_thirty,4);
                                    break;
                                 case 1:
                                     switchKline(R.id.tab_minute_fifteen,3);
                                     break;
                                case 2:
                                    switchKline(R.id.tab_minute_five,2);
                                    break;
                                case 3:
                                    switchKline(R.id.tab_minute,1);
                                    break;
                            }
                        }
                    });
                }
                popTabListView.setAdapter(Arrays.asList(tabMinuteArray));
                popTabListView.setBackgroudRes(CommonUtil.isBlackMode( ) ? R.mipmap.icon_pop_bg_down_night: R.mipmap.icon_pop_bg_down, true);
                popTabListView.showPopList(tabLandMinutes, 0,-popTabListView.getHeight()-tabLandMinutes.getMeasuredHeight());
                break;

            case R.id.tab_land_time_rela:  //横屏切换
            case R.id.tab_time:
                switchKline(R.id.tab_time,9);
                swtichLandTab(R.id.tab_land_time);
                break;
            case R.id.tab_land_1m_rela:  //横屏切换
            case R.id.tab_minute:
                switchKline(R.id.tab_minute,1);
                tabLandMinutes.setText(getString(R.string.kline_one_minute));
                swtichLandTab(R.id.tab_land_1m);
                break;
            case R.id.tab_land_5m_rela:  //横屏切换
            case R.id.tab_minute_five:
                switchKline(R.id.tab_minute_five,2);
                tabLandMinutes.setText(getString(R.string.kline_five_minutes));
                swtichLandTab(R.id.tab_land_5m);
                break;
            case R.id.tab_land_15m_rela:
            case R.id.tab_minute_fifteen:
                switchKline(R.id.tab_minute_fifteen,3);
                tabLandMinutes.setText(getString(R.string.kline_fifteen_minutes));
                swtichLandTab(R.id.tab_land_15m);
                break;
            case R.id.tab_land_30m_rela:
            case R.id.tab_minute_thirty:
                switchKline(R.id.tab_minute_thirty,4);
                tabLandMinutes.setText(getString(R.string.kline_thirty_minutes));
                swtichLandTab(R.id.tab_land_30m);
                break;
            case R.id.tab_land_hour_rela:
            case R.id.tab_hour:
                switchKline(R.id.tab_hour,5);
                swtichLandTab(R.id.tab_land_hour);
                break;
            case R.id.tab_land_day_rela:
            case R.id.tab_day:
                switchKline(R.id.tab_day,6);
                swtichLandTab(R.id.tab_land_day);
                break;
            case R.id.tab_land_week_rela:
            case R.id.tab_week:
                switchKline(R.id.tab_week,7);
                swtichLandTab(R.id.tab_land_week);
                break;
            case R.id.tab_land_month_rela:
            case R.id.tab_month:
                switchKline(R.id.tab_month,8);
                swtichLandTab(R.id.tab_land_month);
                break;
            // Toggles the landscape indicator panel; the arrow icon changes and rotates 0→180 on
            // open and 180→0 on close.
            case R.id.tab_land_index_rela:
                if(!bShowIndex){
                    bShowIndex = true;
                    ((TextView) tabLandView.findViewById(R.id.tab_land_index)).setTextColor(getResources().getColor(R.color.blue));
                    indexLandView.setVisibility(View.VISIBLE);
                    ((ImageView) tabLandView.findViewById(R.id.tab_land_index_icon)).setImageResource(R.mipmap.icon_arrow_up_blue2);
                    AnimalUtils.rotateyAnimRun(tabLandView.findViewById(R.id.tab_land_index_icon), 0, 180 );
                }else{
                    bShowIndex = false;
                    ((TextView) tabLandView.findViewById(R.id.tab_land_index)).setTextColor(CommonUtil.isBlackMode() ? getResources().getColor(R.color.dark): getResources().getColor(R.color.dark));
                    indexLandView.setVisibility(View.GONE);
                    ((ImageView) tabLandView.findViewById(R.id.tab_land_index_icon)).setImageResource(R.mipmap.icon_arrow_up_black);
                    AnimalUtils.rotateyAnimRun(tabLandView.findViewById(R.id.tab_land_index_icon), 180, 0 );
                }
                break;
            // Main-chart choices go through swtichIndexTab and sub-chart ones through
            // swtichSubIndexTab, so one main and one sub tab stay highlighted; each choice also
            // hides the interval dropdown.
            case R.id.tab_land_ma:
            case R.id.tab_ma:
                klineFragment.switchMainMa();
                swtichIndexTab(R.id.tab_ma, R.id.tab_land_ma);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_ema:
            case R.id.tab_ema:
                klineFragment.switchIndex(INDEX_TYPE.INDEX_EMA);
                swtichIndexTab(R.id.tab_ema, R.id.tab_land_ema);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_boll:
            case R.id.tab_boll:
                klineFragment.switchMainBoll();
                swtichIndexTab(R.id.tab_boll, R.id.tab_land_boll);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_vol:
            case R.id.tab_vol:
                klineFragment.switchIndex(INDEX_TYPE.INDEX_VOL);
                swtichSubIndexTab(R.id.tab_vol, R.id.tab_land_vol);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_macd:
            case R.id.tab_macd:
                klineFragment.switchIndex(INDEX_TYPE.INDEX_MACD);
                swtichSubIndexTab(R.id.tab_macd, R.id.tab_land_macd);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_kdj:
            case R.id.tab_kdj:
                klineFragment.switchIndex(INDEX_TYPE.INDEX_KDJ);
                swtichSubIndexTab(R.id.tab_kdj, R.id.tab_land_kdj);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_rsi:
            case R.id.tab_rsi:
                klineFragment.switchIndex(INDEX_TYPE.INDEX_RSI);
                swtichSubIndexTab(R.id.tab_rsi, R.id.tab_land_rsi);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_sub_boll:
            case R.id.tab_sub_boll:
                klineFragment.switchIndex(INDEX_TYPE.INDEX_BOLL);
                swtichSubIndexTab(R.id.tab_sub_boll, R.id.tab_land_sub_boll);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_close_major:
            case R.id.tab_close_major:
                klineFragment.hideMainLine();
                swtichIndexTab(R.id.tab_close_major, R.id.tab_land_close_major);
                switchShowKlineTabView(false);
                break;
            case R.id.tab_land_close_sub:
            case R.id.tab_close_sub:
                klineFragment.switchIndex(INDEX_TYPE.INDEX_VOL);
                swtichSubIndexTab(R.id.tab_close_sub, R.id.tab_land_close_sub);
                switchShowKlineTabView(false);
                break;
            // Only requests the orientation and swaps the two buttons; the layout change happens
            // in onConfigurationChanged when the new configuration arrives.
            case R.id.tab_fullscreen:
                viewFinder.find(R.id.tab_fullscreen).setVisibility(View.GONE);
                verticalScreen.setVisibility(View.VISIBLE);
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                break;
            case R.id.tab_verticalscreen:
                viewFinder.find(R.id.tab_fullscreen).setVisibility(View.VISIBLE);
                verticalScreen.setVisibility(View.GONE);
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
                break;
            // Rebuilds the precision list from mergeDigitsStr on every tap, replacing what
            // setCurrentPriceDigits stored. A string made only of commas splits to an empty array
            // and shows nothing.
            case R.id.title_decimal_num:
                if(!TextUtils.isEmpty(mergeDigitsStr)){
                    String[] split = mergeDigitsStr.split(",");
                    if(split.length > 0){
                        digitsList.clear();
                        for (String aSplit : split) {
                            PriceDigits.DigitsItem item = new PriceDigits.DigitsItem();
                            item.setDigitsName(NumberUtils.calNumerName(this, aSplit));//计算价格小数的排列顺序
                            item.setDigits(aSplit);
                            digitsList.add(item);
                        }

                        String[] digitsArray = new String[digitsList.size()];
                        for (int i = 0;i < digitsList.size();i++) {
                            digitsArray[i] = digitsList.get(i).getDigitsName();
                        }
                        if(popListView == null){
                            popListView = new PopWindowList(KlineActivity.this, new PopWindowList.ListOnItemClick() {
                                @Override
                                public void onItemClick(String value, int position) {
                                    // Reads digitsList at click time, so it uses the list built by
                                    // the latest tap even though the popup is created only once.
                                    String digits = digitsList.get(position).getDigits();
                                    EventBus.getDefault().post(new PriceDigitsEvent(digits));//通知发生了改变
                                    viewFinder.textView(R.id.title_decimal_num).setText(value);
                                }
                            });
                        }
                        popListView.setAdapter(Arrays.asList(digitsArray));
                        popListView.setBackgroudRes(CommonUtil.isBlackMode( ) ? R.mipmap.icon_popup_bg_up_night: R.mipmap.icon_popup_bg_up, true);
                        popListView.showPopList(viewFinder.find(R.id.title_decimal_num),0,0);
                    }
                }
                break;
            case R.id.preView:
            case R.id.preViewImg:
                sharePreView.setVisibility(View.GONE);
                break;
            // Marks the pair for the buy side, closes this screen and posts the bean as a sticky
            // event, so a subscriber that registers after this point still receives it; the sell
            // branch does the same with buy mode off.
            case R.id.btn_buy:
                if (coinPairBean!=null){
                    coinPairBean.setBuyMode(true);
                    coinPairBean.setNeedSwitchTradeTab(true);
                    finish();
                    EventBus.getDefault().postSticky(coinPairBean);
                }
                break;
            case R.id.btn_sell:
                if (coinPairBean!=null){
                    coinPairBean.setBuyMode(false);
                    coinPairBean.setNeedSwitchTradeTab(true);
                    finish();
                    EventBus.getDefault().postSticky(coinPairBean);
                }
                break;
        }
    }

    /**
     * 切换主图指标tab（竖屏和横屏同时切换）
     */
    private void swtichIndexTab(int portraitTabId, int landTabId) {
        // Resets the previously highlighted portrait and landscape tabs to the normal colour (the
        // same colour in both display modes), highlights the new pair and remembers it; on the
        // first call -1 skips the reset.
        if (lastIndexTab != -1) {
        viewFinder.textView(lastIndexTab).setTextColor(CommonUtil.isBlackMode() ? ContextCompat.getColor(this, R.color.dark) : ContextCompat.getColor(this, R.color.dark));
        }
        if (lastIndexLandTab != -1) {
            viewFinder.textView(lastIndexLandTab).setTextColor(CommonUtil.isBlackMode() ? ContextCompat.getColor(this, R.color.dark) : ContextCompat.getColor(this, R.color.dark));
        }

        viewFinder.textView(portraitTabId).setTextColor(ContextCompat.getColor(this, R.color.blue));
        viewFinder.textView(landTabId).setTextColor(ContextCompat.getColor(this, R.color.blue));
        lastIndexTab = portraitTabId;
        lastIndexLandTab = landTabId;

    }

    /**
     * Same scheme as swtichIndexTab for the sub-chart indicator tabs, with its own remembered
     * pair.
     */
    private void swtichSubIndexTab(int portraitTabId, int landTabId) {
        if (lastSubIndexTab != -1) {
            viewFinder.textView(lastSubIndexTab).setTextColor(CommonUtil.isBlackMode() ? ContextCompat.getColor(this, R.color.dark) : ContextCompat.getColor(this, R.color.dark));
        }
        if (lastSubIndexLandTab != -1) {
            viewFinder.textView(lastSubIndexLandTab).setTextColor(CommonUtil.isBlackMode() ? ContextCompat.getColor(this, R.color.dark) : ContextCompat.getColor(this, R.color.dark));
        }

        viewFinder.textView(portraitTabId).setTextColor(ContextCompat.getColor(this, R.color.blue));
        viewFinder.textView(landTabId).setTextColor(ContextCompat.getColor(this, R.color.blue));
        lastSubIndexTab = portraitTabId;
        lastSubIndexLandTab = landTabId;
    }

    /**
     * Current interval type, 3 (15 minutes) by default to match the tab highlighted in initView;
     * kept while depth is shown so returning to kline restores it.
     */
    private int currentKlineType = 3;
    /**
     * Three cases by tab: depth shows page 0 unless depth is already current; the kline header
     * either returns from depth to the stored interval or, if kline is already current, toggles
     * the interval dropdown; any interval tab highlights itself, shows page 1, sends its type to
     * KlineFragment and stores it. isDepthTab changes only in portrait.
     */
    private void switchKline(int currentTabId,int currentKlineType){
        if(currentTabId == R.id.tab_depth){
            if(isVerticalScreen) {
                isDepthTab = true;
            }
            if (this.currentTabId != R.id.tab_depth) {
                switchKlineTabIndicator(false);
                switchShowKlineTabView(false);
                viewPagerKline.setCurrentItem(0);
            }
        }else {
            if(isVerticalScreen) {
                isDepthTab = false;
            }
            // Example: from depth, tapping kline shows page 1 with type 3 and hides the dropdown;
            // tapping kline again opens the dropdown; tapping 1 hour then sets type 5 and hides
            // it.
            if(currentTabId == R.id.tab_kline) {
                if (this.currentTabId == R.id.tab_depth) {
                    switchKlineTabIndicator(true);
                    switchShowKlineTabView(false);
                    switchDefaultKline(this.currentKlineType);
                } else {
                    switchKlineTabIndicator(true);
                    switchShowKlineTabView(!currentShowKlineTab);
                }
            }else{
                swtichKlineTab(currentTabId);
                viewPagerKline.setCurrentItem(1);
                klineFragment.setKlineType(currentKlineType);
                this.currentKlineType = currentKlineType;
                switchShowKlineTabView(false);

            }
        }
        // Stored last, so the checks above compare against the previous tab.
        this.currentTabId = currentTabId;
    }

    /**
     * Shows the candlestick page with the given type without touching tab state; used when leaving
     * depth and when rotating to landscape, whose strip has no depth tab.
     */
    private void switchDefaultKline(int currentKlineType) {
        viewPagerKline.setCurrentItem(1);
        klineFragment.setKlineType(currentKlineType);
    }


    /**
     * Every interval tab selected so far, keyed by view id; swtichKlineTab recolours all of them
     * so only the current one is highlighted.
     */
    HashMap<Integer,TextView> klineTabMap = new HashMap<>();
    /**
     *切换k线tab
     * @param currentTabId
     */
    private void swtichKlineTab(int currentTabId) {
        // The chosen tab's text is copied into tab_kline_name so the collapsed header names the
        // active interval.
        klineTabMap.put(currentTabId,viewFinder.textView(currentTabId));
        if(klineTabMap.isEmpty()){
            return;
        }
        for(int tabId : klineTabMap.keySet()){
            if(tabId == currentTabId){
                TextView textView = viewFinder.textView(currentTabId);
                textView.setTextColor(getResources().getColor(R.color.blue));
                if(viewFinder.textView(R.id.tab_kline_name)!=null) {
                    viewFinder.textView(R.id.tab_kline_name).setText(textView.getText().toString());
                }
            }else{
                viewFinder.textView(tabId).setTextColor(CommonUtil.isBlackMode()?getResources().getColor(R.color.dark): getResources().getColor(R.color.dark));
            }
        }

    }

    HashMap<Integer,TextView> landTabMap = new HashMap<>();
    /**
     * Landscape counterpart of swtichKlineTab over landTabMap; the minute-group arrow turns blue
     * only when the minute popup itself was the choice, and direct 1m–30m tabs set it grey.
     */
    private void swtichLandTab(int currentTabId) {
        landTabMap.put(currentTabId,(TextView)tabLandView.findViewById(currentTabId));
        if (currentTabId == R.id.tab_land_minutes ){
            tabLandMinutesIcon.setImageResource(R.mipmap.icon_arrow_up_blue);
        }else {
            tabLandMinutesIcon.setImageResource(R.mipmap.icon_arrow_up_gray);
        }
        if(landTabMap.isEmpty()){
            return;
        }
        for(int tabId : landTabMap.keySet()){
            if(tabId == currentTabId){
                TextView textView = tabLandView.findViewById(currentTabId);
                textView.setTextColor(getResources().getColor(R.color.blue));
            }else{
                ((TextView)tabLandView.findViewById(tabId)).setTextColor(CommonUtil.isBlackMode()?getResources().getColor(R.color.dark): getResources().getColor(R.color.dark));
            }
        }

    }


    /**
     * Shows or hides the interval dropdown and records the state in currentShowKlineTab, which
     * switchKline toggles on a repeat tap of the kline header.
     */
    private void switchShowKlineTabView(boolean isShowTabLinear){
        if (isShowTabLinear){
            DebugLog.e("TAB", "TAB显示");
            viewFinder.find(R.id.tabLinear1).setVisibility(View.VISIBLE);
        }else {
            DebugLog.e("TAB", "TAB隐藏");
            viewFinder.find(R.id.tabLinear1).setVisibility(View.GONE);
        }
        currentShowKlineTab=isShowTabLinear;
    }


    /**
     * Moves the underline and highlight colour between the kline header and the depth tab; the
     * kline arrow turns blue with kline and black with depth.
     */
    private void switchKlineTabIndicator(boolean isKline) {
        if(isKline){
            viewFinder.textView(R.id.tab_kline_name).setTextColor(getResources().getColor(R.color.blue));
            viewFinder.imageView(R.id.tab_kline_selctec_icon).setImageResource(R.mipmap.icon_arrow_down_blue);
            viewFinder.textView(R.id.tab_kline_depth).setTextColor(CommonUtil.isBlackMode()?getResources().getColor(R.color.dark): getResources().getColor(R.color.dark));
            viewFinder.find(R.id.tab_indicator_kline).setVisibility(View.VISIBLE);
            viewFinder.find(R.id.tab_indicator_depth).setVisibility(View.INVISIBLE);
        }else{
            viewFinder.textView(R.id.tab_kline_name).setTextColor(CommonUtil.isBlackMode()?getResources().getColor(R.color.dark): getResources().getColor(R.color.dark));
            viewFinder.imageView(R.id.tab_kline_selctec_icon).setImageResource(R.mipmap.icon_arrow_down_black);
            viewFinder.textView(R.id.tab_kline_depth).setTextColor(getResources().getColor(R.color.blue));
            viewFinder.find(R.id.tab_indicator_kline).setVisibility(View.INVISIBLE);
            viewFinder.find(R.id.tab_indicator_depth).setVisibility(View.VISIBLE);
        }
    }

    //横屏时按返回键切回竖屏
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In landscape, back only requests portrait; super.onKeyUp is skipped, so the key does not
        // reach the default back handling and the screen stays open.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
            return false;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Reapplies the stored locale through RateAndLocalManager, then lays out for the new
     * orientation: landscape moves the header and interval strip into klineLinear and goes full
     * screen, portrait puts them back and restores depth if portrait last showed it.
     * updateViewStatus runs before updateKlineTabLocation, so it measures tabLinear before the
     * landscape branch hides it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RateAndLocalManager.GetInstance(this).SetCurLocalKind(this,  RateAndLocalManager.GetInstance(this).getCurLocalKind());
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){ // 横屏
            isVerticalScreen = false;
            // The landscape strip has no depth tab, so depth switches to the candlestick page;
            // isDepthTab stays set for the return to portrait.
            if(isDepthTab){
                switchDefaultKline(currentKlineType);
            }
            tabLinear1.setVisibility(View.GONE);
            switchTopMarketView(false);
            updateViewStatus(View.GONE);
            viewFinder.find(R.id.tab_fullscreen).setVisibility(View.GONE);
            verticalScreen.setVisibility(View.VISIBLE);

            indexLandView.setVisibility(View.GONE);

            updateKlineTabLocation(false);

            tabLandView.setVisibility(View.VISIBLE);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){  // 竖屏
            isVerticalScreen = true;
            if(isDepthTab){
               switchDepthView();
            }
            switchTopMarketView(true);
            updateViewStatus(View.VISIBLE);
            viewFinder.find(R.id.tab_fullscreen).setVisibility(View.VISIBLE);
            verticalScreen.setVisibility(View.GONE);

            indexLandView.setVisibility(View.GONE);
            tabLandView.setVisibility(View.GONE);

            updateKlineTabLocation(true);
        }

    }

    /**
     * Shows depth: indicator on the depth tab, dropdown hidden, page 0; used when portrait returns
     * with isDepthTab set.
     */
    private void switchDepthView() {
        switchKlineTabIndicator(false);
        switchShowKlineTabView(false);
        viewPagerKline.setCurrentItem(0);
    }

    /**
     * The parent checks keep addView from running on an already attached view, which Android
     * rejects with an exception, and removeView from running when it is detached.
     */
    private void switchTopMarketView(boolean isVerticalScreen) {
        if(isVerticalScreen){
            if(topMarketViewLand.getParent() == klineLinear){
                klineLinear.removeView(topMarketViewLand);
            }
            if(mIsOption){
                topOptionView.setVisibility(View.VISIBLE);
            }else {
                topMarketView.setVisibility(View.VISIBLE);
            }
        }else{
            topMarketView.setVisibility(View.GONE);
            topOptionView.setVisibility(View.GONE);
            if(topMarketViewLand.getParent() != klineLinear){
                // Index 0 puts the landscape header above the chart inside klineLinear.
                klineLinear.addView(topMarketViewLand,0);
            }

            ((TextView)findViewById(R.id.coinPairName)).setText(baseTokenName + "/" + quoteTokenName);
            if (mIsOption){
                ((TextView)findViewById(R.id.coinPairName)).setText(coinPairBean.getSymbolName());
                topOptionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Portrait clears ALIGN_BOTTOM (a rule value of 0 removes it) and aligns the dropdown's top
     * with the chart pager so it overlays the chart; landscape appends the strip at the end of
     * klineLinear. Exceptions from these layout changes are swallowed.
     */
    private void updateKlineTabLocation(boolean isVerticalScreen) {
        try {
            if (isVerticalScreen) { //竖屏
                tabLinear.setVisibility(View.VISIBLE);
                if (tabLandView.getParent() == klineLinear) {
                    klineLinear.removeView(tabLandView);
                }
                tabLinear1LayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                tabLinear1LayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewPagerKline);

                tabLinear1.setLayoutParams(tabLinear1LayoutParams);
            } else {  //横屏
                tabLinear.setVisibility(View.GONE);
                if (tabLandView.getParent() != klineLinear) {
                    klineLinear.addView(tabLandView);
                }
            }
        } catch (Exception e) {

        }

        updateTabIdAndIndexId(isVerticalScreen);
    }

    private void updateTabIdAndIndexId(boolean isVerticalScreen) {
    }

    /**
     * Each chart fragment gets its own Bundle with the same four keys; pages are added depth
     * first, so index 0 is depth and 1 is candlestick.
     */
    private void initKlineFragmentTab(){
        itemsKline=new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("symbols", coinPair);
        bundle.putString("exchangeId", exchangeId);
        bundle.putString("mergedigits", mergeDigitsStr);
        bundle.putSerializable("coinPair", coinPairBean);

        DepthViewFragment depthView = new DepthViewFragment();
        depthView.setArguments(bundle);

        klineFragment=new KlineFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("symbols", coinPair);
        bundle2.putString("exchangeId", exchangeId);
        bundle2.putString("mergedigits", mergeDigitsStr);
        bundle2.putSerializable("coinPair", coinPairBean);
        klineFragment.setArguments(bundle2);


        itemsKline.add(new Pair(getString(R.string.string_depth), depthView));
        itemsKline.add(new Pair(getString(R.string.string_kline), klineFragment));
        viewPagerKline.setAdapter(new KlineAdapter(getSupportFragmentManager()));
        // Opening on depth goes through switchKline so the indicator, isDepthTab and currentTabId
        // agree with the page.
        if (isDefaultSeeDepth){
            switchKline(R.id.tab_depth,CHART_TYPE_NOT_KLINE);
        }else {
            viewPagerKline.setCurrentItem(1);
        }
    }

    /**
     * Both order fragments receive the same Bundle instance, holding the pair under "symbols".
     */
    private void initOrderFragmentTab(){
        items = new ArrayList<>();
        DealPriceFragment dealPriceFragment = new DealPriceFragment();
        bookListFragment=new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("symbols", coinPairBean);
        bookListFragment.setArguments(bundle);
        dealPriceFragment.setArguments(bundle);
        items.add(new Pair(getString(R.string.string_entrust_order), bookListFragment));
        items.add(new Pair(getString(R.string.string_latest_deal), dealPriceFragment));

        viewPager.setAdapter(new OrderAdapter(getSupportFragmentManager()));
        tab.setupWithViewPager(viewPager);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Selecting a tab shows its column header and sets the app bar to the base height plus
        // that header; both headers are 40 dp, so only the visible header changes.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentOrderTabPosition = tab.getPosition();
                if (currentOrderTabPosition==0){
                    entrustHeader.setVisibility(View.VISIBLE);
                    latestHeader.setVisibility(View.GONE);
                    appBarLayoutParams.height=appBarHeight+PixelUtils.dp2px(HEIGHT_ENTRUST_HEADER);
                    appBar.setLayoutParams(appBarLayoutParams);
                    appBar.requestFocus();
                }else {
                    entrustHeader.setVisibility(View.GONE);
                    latestHeader.setVisibility(View.VISIBLE);
                    appBarLayoutParams.height=appBarHeight+PixelUtils.dp2px(HEIGHT_LATEST_HEADER);
                    appBar.setLayoutParams(appBarLayoutParams);
                    appBar.requestFocus();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        CommonUtil.setUpIndicatorWidthByReflex3(tab, 15,15);
    }



    @Override
    protected KlinePresenter createPresenter() {
        return new KlinePresenter();
    }

    @Override
    protected KlinePresenter.KlineUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_kline_layout;
    }



    /**
     * Fills both the spot and option headers from the ticker: prices rounded down to quoteDigit,
     * volume to 2 places, and a fiat estimate prefixed with ≈. A null ticker, as on a rotation
     * before any ticker arrived, changes nothing.
     */
    @Override
    public void showTicker(TickerBean ticker) {
        if (ticker!=null){
            currentTicker=ticker;
            // Change of close against open as a float; it selects the rise or fall colours applied
            // below.
            float riseFallMaxtch = KlineUtils.calRiseFallAmountFloat(ticker.getC(), ticker.getO());

            ((TextView)findViewById(R.id.latestPrice)).setText(NumberUtils.roundFormatDown(ticker.getC(), quoteDigit));
            ((TextView)findViewById(R.id.option_latestPrice)).setText(NumberUtils.roundFormatDown(ticker.getC(), quoteDigit));
            String amount= RateDataManager.CurRatePrice(quoteToken, ticker.getC());
            String showLegalMoney = RateDataManager.getShowLegalMoney(amount, 4);
            ((TextView)findViewById(R.id.latestPrice2)).setText("≈" + showLegalMoney);
            ((TextView)findViewById(R.id.option_latestPrice2)).setText("≈" + showLegalMoney);

            ((TextView)findViewById(R.id.highPrice)).setText(NumberUtils.roundFormatDown(ticker.getH(), quoteDigit));
            ((TextView)findViewById(R.id.option_highPrice)).setText(NumberUtils.roundFormatDown(ticker.getH(), quoteDigit));

            ((TextView)findViewById(R.id.lowPrice)).setText(NumberUtils.roundFormatDown(ticker.getL(), quoteDigit));
            ((TextView)findViewById(R.id.option_lowPrice)).setText(NumberUtils.roundFormatDown(ticker.getL(), quoteDigit));
            // Portrait shows the ratio as white text on a coloured badge; landscape wraps it in
            // parentheses with a transparent background and coloured text, and only the spot ratio
            // view is restyled there.
            if(isVerticalScreen){
                ((TextView)findViewById(R.id.riseFallRatio)).setText(KlineUtils.calRiseFallRatio(ticker.getC(), ticker.getO()));
                KlineUtils.setMarketViewBgColor(riseFallMaxtch,findViewById(R.id.riseFallRatio));
                ((TextView)findViewById(R.id.riseFallRatio)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.option_riseFallRatio)).setText(KlineUtils.calRiseFallRatio(ticker.getC(), ticker.getO()));
                KlineUtils.setMarketViewBgColor(riseFallMaxtch,findViewById(R.id.option_riseFallRatio));
                ((TextView)findViewById(R.id.option_riseFallRatio)).setTextColor(getResources().getColor(R.color.white));
            }else{
                ((TextView)findViewById(R.id.riseFallRatio)).setText("(" + KlineUtils.calRiseFallRatio(ticker.getC(), ticker.getO()) + ")");
                findViewById(R.id.riseFallRatio).setBackgroundColor(getResources().getColor(R.color.transparent));
                KlineUtils.setMarketViewColor(riseFallMaxtch,((TextView)findViewById(R.id.riseFallRatio)));
            }

            ((TextView)findViewById(R.id.volume)).setText(NumberUtils.roundFormatDown(ticker.getV(), 2));
            ((TextView)findViewById(R.id.option_volume)).setText(NumberUtils.roundFormatDown(ticker.getV(), 2) + getString(R.string.string_option_unit));


            KlineUtils.setMarketViewColor(riseFallMaxtch,(TextView)findViewById(R.id.latestPrice));
            KlineUtils.setMarketViewColor(riseFallMaxtch,(TextView)findViewById(R.id.latestPrice2));

            //期权槓桿
            try {
                // Lever is the last price divided by max payoff, shown with 2 decimals and an X,
                // e.g. 0.5 / 10 gives 0.05X; any exception from the maths leaves the previous
                // text.
                if (mIsOption){
                    double lever = NumberUtils.div(ticker.getC(), coinPairBean.baseTokenOption.maxPayOff);
                    ((TextView) findViewById(R.id.option_lever)).setText(NumberUtils.roundFormatDown(lever, 2) + "X");
                }
            }catch (Exception e){

            }

        }

    }

    /**
     * Replaces digitsList with the presenter's list and posts the first entry's digits so
     * listeners start at that precision; an empty list posts nothing.
     */
    @Override
    public void setCurrentPriceDigits(PriceDigits data) {
        if (data!=null){
            digitsList = data.getArray();
            if (!digitsList.isEmpty()){
                String firstDigits = digitsList.get(0).getDigits();
                EventBus.getDefault().post(new PriceDigitsEvent(firstDigits));
            }
        }
    }

    /**
     * KlineUI accessors for the presenter; both return empty strings if the intent carried no
     * pair.
     */
    @Override
    public String getExchangeId() {
        return exchangeId;
    }

    @Override
    public String getSymbols() {
        return coinPair;
    }

    @Override
    public void getTickerFailed(String msg) {

    }


    /**
     * Serves the chart pages from itemsKline; positions are fixed once initKlineFragmentTab has
     * run.
     */
    private class KlineAdapter extends FragmentPagerAdapter {

        public KlineAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return itemsKline.get(position).second;
        }

        @Override
        public int getCount() {
            return itemsKline.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return itemsKline.get(position).first;
        }
    }

    /**
     * Serves the order-list pages from items, position 0 entrust and 1 latest deals.
     */
    private class OrderAdapter extends FragmentPagerAdapter {

        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }
    }

    /**
     * 更新状态栏、tab和ViewPager等的可见性及布局
     * @param visibility View.VISIBLE 竖屏；View.GONE 横屏全屏
     */
    private void updateViewStatus(int visibility){
        // Hides or shows the portrait chrome and resizes the app bar and chart pager. Landscape
        // gives the app bar the screen's short side and the chart that minus the tab strip, 45 dp
        // and the divider: short side 1080 px, tabLinear 120, 45 dp = 135 at density 3, divider 3
        // gives 822 px, the index panel 10 dp less (792 px). It ends by redrawing the ticker in
        // the new style.
        topBar.setVisibility(visibility);
        tab.setVisibility(visibility);
        viewPager.setVisibility(visibility);
        buysellLinear.setVisibility(visibility);

        int screenHeight = PixelUtils.getScreenHeight()>PixelUtils.getScreenWidth()?PixelUtils.getScreenWidth():PixelUtils.getScreenHeight();

        int marketHeightCount = screenHeight - tabLinear.getHeight()-PixelUtils.dp2px(45)-marketDividerView.getHeight();

        int appBarTopMargin = appBar.getTop();

        if(visibility == View.GONE){
            entrustHeader.setVisibility(View.GONE);
            latestHeader.setVisibility(View.GONE);

            appBarLayoutParams.height = screenHeight;
            // Negative top margin equal to the app bar's current top, pulling it back to its
            // parent's top edge.
            appBarLayoutParams.topMargin = -appBarTopMargin;
            appBar.setLayoutParams(appBarLayoutParams);

            forbidAppBarScroll(true);

            indexLandViewLayoutParams.height = marketHeightCount-PixelUtils.dp2px(10);
            indexLandView.setLayoutParams(indexLandViewLayoutParams);

            layoutParamsViewPagerKline.height = marketHeightCount;
            viewPagerKline.setLayoutParams(layoutParamsViewPagerKline);

            requestFullScreen(true);
        }else{
            appBarLayoutParams.topMargin = -appBarTopMargin;
            if (currentOrderTabPosition==0){
                entrustHeader.setVisibility(View.VISIBLE);
                latestHeader.setVisibility(View.GONE);
                appBarLayoutParams.height=appBarHeight+PixelUtils.dp2px(HEIGHT_ENTRUST_HEADER);
                appBar.setLayoutParams(appBarLayoutParams);
            }else {
                latestHeader.setVisibility(View.VISIBLE);
                entrustHeader.setVisibility(View.GONE);
                appBarLayoutParams.height=appBarHeight+PixelUtils.dp2px(HEIGHT_LATEST_HEADER);
                appBar.setLayoutParams(appBarLayoutParams);
            }
            forbidAppBarScroll(false);

            layoutParamsViewPagerKline.height = PixelUtils.dp2px(VIEWPAGER_KLINE_HEIGHT_DEFAULT);
            viewPagerKline.setLayoutParams(layoutParamsViewPagerKline);

            requestFullScreen(false);
        }

        showTicker(currentTicker);

    }

    private void requestFullScreen(boolean isFullScreen){
        if (isFullScreen){
            //隐藏状态栏:
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            //显示状态栏:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Index observer callback, registered in onResume for options only; writes the new index,
     * rounded down to quoteDigit, into the exercise-point field.
     */
    @Override
    public void OnIndexChanged() {
        if (coinPairBean != null && coinPairBean.baseTokenOption != null){
            String idx = NumberUtils.roundFormatDown(AssetUtilsManager.GetInstance().getSymbolIndex(coinPairBean.baseTokenOption.indexToken), quoteDigit);
            viewFinder.textView(R.id.option_exercise_point).setText(idx);
        }
    }

    /**
     * Returns early when the flag already matches. Otherwise it passes setAppBarDragCallback a
     * callback whose canDrag returns false (forbid) or null (allow); if appBar has not been laid
     * out yet, that step waits for the next global layout, and the listener removes itself first
     * so it runs once. The API 16 check picks the renamed removal method.
     */
    private void forbidAppBarScroll(final boolean isForbidScrollAppBar) {
        if (isForbidScrollAppBar == forbidAppBarScroll) {
            return;
        } else if (isForbidScrollAppBar) {
            forbidAppBarScroll = true;
            if (ViewCompat.isLaidOut(appBar)) {
                setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {
                appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            appBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                    }
                });
            }
        } else {
            forbidAppBarScroll = false;
            if (ViewCompat.isLaidOut(appBar)) {
                setAppBarDragCallback(null);
            } else {
                appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            appBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setAppBarDragCallback(null);
                    }
                });
            }
        }
    }
    private void setAppBarDragCallback(final AppBarLayout.Behavior.DragCallback callback) {
    }
    /**
     * Latest settle status for this symbol from getSettleStatus; null until the first successful
     * reply, and read by both the countdown message and taskSettle.
     */
    private OptionSymbolStatusBean.OptionSymbolStatus mOptionSymbolStatus;
    /**
     * Message codes for mHandler: TIMER_MESSAGE redraws the option header, TIMER_SETTLE_MESSAGE
     * polls settle status.
     */
    private static final int TIMER_MESSAGE = 1;
    private static final int TIMER_SETTLE_MESSAGE = 2;
    private Handler mHandler;
    private Timer timer;
    private TimerTask task, taskSettle;
    /**
     * Set in initView when the pair has baseTokenOption; selects the option header, labels and
     * timers.
     */
    private boolean mIsOption = false;

    private static final int nPeriod = 1000;
    /**
     * Requests the status list for this symbol and keeps the entry whose symbolId matches ignoring
     * case; a failed reply or no match leaves the previous status in place.
     */
    private void getSettleStatus(){
        if (coinPairBean != null){
            OptionApi.RequestOptionStatus(coinPairBean.getSymbolId(), new SimpleResponseListener<OptionSymbolStatusBean>() {
                @Override
                public void onSuccess(OptionSymbolStatusBean response) {
                    super.onSuccess(response);
                    if (CodeUtils.isSuccess(response, false)){
                        List<OptionSymbolStatusBean.OptionSymbolStatus> array = response.array;
                        if (array != null){
                            for (OptionSymbolStatusBean.OptionSymbolStatus data: array) {
                                if (data != null && !TextUtils.isEmpty(coinPairBean.getSymbolId()) && coinPairBean.getSymbolId().equalsIgnoreCase(data.symbolId)){
                                    mOptionSymbolStatus = data;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
