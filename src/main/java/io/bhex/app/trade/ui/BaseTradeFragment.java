/*
 * Drives a spot trading screen: buy/sell tabs, limit or market price entry, an amount field tied
 * to a step slider, a 21-row order book list and a depth chart. The presenter pushes data in
 * through the UI callbacks: showLatestPrice for the ticker, showDepthView for the order book and
 * updateAssettByToken for balances. These fill shared state such as currentTicker,
 * askBooks/bidBooks, bookListData and the asset strings. initViews must run before addEvent,
 * because addEvent wires listeners onto the views that initViews finds. loadDefaultConfig copies
 * the pair's ids, precisions and merge digits into fields that the price stepper, input filters,
 * book formatting and the settings picker all read. Subclasses supply order creation, price-mode
 * switching, unit labels, slider range and the computed trade amount.
 */
package io.bhex.app.trade.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.event.FavoriteChangeEvent;
import io.bhex.app.kline.bean.PriceDigits;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.trade.adapter.BookListAdapter;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.listener.BookClickListener;
import io.bhex.app.trade.presenter.BaseTradeFragmentPresenter;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.app.view.BookListView;
import io.bhex.app.view.ClickProxy;
import io.bhex.app.view.InnerRecyclerView;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.PopWindowList;
import io.bhex.app.view.PriceEditView;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.app.view.StepView;
import io.bhex.app.view.TopBar;
import io.bhex.app.view.anim.AnimUtils;
import io.bhex.app.view.bean.Book;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.chart.DepthView;
import io.bhex.chart.entity.DepthData;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.RateDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.TickerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Generic over the presenter P and its UI interface V. The fragment implements that UI interface
 * itself, along with the slider-progress, click, load-more, book-row-click and pull-to-refresh
 * callbacks the presenter and views call.
 */
public abstract class BaseTradeFragment<P extends BaseTradeFragmentPresenter<V>, V extends BaseTradeFragmentPresenter.BaseTradeFragmentUI>
        extends BaseFragment<P, V> implements BaseTradeFragmentPresenter.BaseTradeFragmentUI,
        StepView.StepViewProgressListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, BookListView.OnBookListViewClikcLintener, OnRefreshListener {

    /**
     * Rows per side of the order book. bookListData holds 2 * 10 + 1 = 21 rows: indexes 0-9 are
     * asks, index 10 is the last-price row, and 11-20 are bids.
     */
    private static final int BOOK_LIST_DEFAULT_NUM = 10;
    /**
     * The default scroll target is 10 - 5 = 5, so ask row 5 sits at the top and the five asks
     * nearest the last-price row show first.
     */
    private static final int BOOK_LIST_DEFAULT_VISIBLE_NUM = 5;

    private static final String TAG = "";

    private RelativeLayout tab;//现货买卖tab
    private RelativeLayout buyTabRela;
    private RelativeLayout sellTabRela;
    private TextView buyTabTx;
    private TextView sellTabTx;
    private View buyTabIndicator;
    private View sellTabIndicator;

    protected TextView balanceAvailableTx;
    protected TextView balanceAvailableAboutTx;

    private DepthView depthView;

    private LinearLayout rootView;//整个现货的跟布局

    protected TextView priceAbout;

    protected TextView priceMode;
    protected TextView priceMarketTx;
    /**
     * Action-sheet labels. showPriceModeSelect maps index 0 to limit mode (switchPriceMode(true))
     * and any other index to market mode.
     */
    private String[] priceModeArray;

    protected Button btnCreateOrder;//下单Btn

    protected EditText editPrice;
    protected EditText editAmount;
    /**
     * Entry 0 is rewritten in showOrderActionSheet to append the current pair's name before the
     * sheet is shown.
     */
    private String[] orderSheetArray;
    protected RelativeLayout editPriceRela;
    protected RelativeLayout editAmountRela;
    protected TextView editPriceUnit;//交易额或价格
    protected TextView editAmountUnit;//数量

    private StepView stepView;
    protected TextView stepViewMinTx;
    protected TextView stepViewMaxTx;

    /**
     * Decimal-length filters on the price and amount fields. Their lengths are reset from
     * digitPrice and from digitBase or digitAmount each time the pair or tab changes.
     */
    private PointLengthFilter pricePointFilter;
    private PointLengthFilter amountPointFilter;

    /**
     * Rebuilt on every depth update. The same Book objects are also placed into bookListData, so
     * filling these lists and then copying them into rows keeps both in step.
     */
    List<Book> bidBooks = new ArrayList<>();
    List<Book> askBooks = new ArrayList<>();

    protected CoinPairBean coinPairBean;

    protected String baseToken = "";//baseToken的Id
    protected String quoteToken = "";//quoteToken的Id

    protected String baseTokenAsset = "";//baseToken总额
    protected String quoteTokenAsset = "";//quoteToken总额

    //交易所当前交易的类型
    protected String symbol = "";//交易对id
    protected String exchangeId = "";//交易所id
    /**
     * Amount that a full slider means, set by subclasses. While it is empty, slider moves are
     * ignored and typing an amount resets the slider to 0.
     */
    protected String stepViewMaxValue;
    /**
     * Comma-separated list of merge precisions taken from the pair and parsed by
     * handleMegeDigitData.
     */
    private String mergeDigitsStr = "";

    /**
     * Makes the price field take the ticker's close only once per pair. resetView clears it so the
     * next matching ticker fills the price again.
     */
    private boolean bSetFirstPrice = false;//是否设置了一个初始值。在获取到最新价格的时候设置
    protected boolean isBuyMode = true;//买或者卖的模式
    private PopWindowList popListView;

    protected boolean isLimitedPrice = true;//限价或者市价

    /**
     * Last picker choices: option1 is the book display mode (0 default, 1 buy rows, 2 sell rows)
     * and option2 is an index into digitsList.
     */
    private int mSelectOption1, mSelectOption2;

    private PopWindowList popListViewOfPriceMode;
    private PopWindowList popListViewOfBookList;//深度数据
    private AlertView orderAction;
    private AlertView priceAlertView;

    /**
     * Parsed merge precisions. Index i here matches index i of digitsNameList and the second
     * picker column.
     */
    List<PriceDigits.DigitsItem> digitsList = new ArrayList<>();//精度的数据此list
    private List<String> digitsNameList;//精度的key值List用于展示
    private List<String> bookShowModeList;

    private String basePrecision;
    /**
     * Step added or removed by the price +/- buttons, and the source of digitPrice and of the
     * initial digitDepth.
     */
    private String minPricePrecision;//最小的精度值，用于控制价格的加减1
    private String quotePrecision;

    private String minTradeQuantity;
    private String minTradeAmount;

    protected boolean isQuoteToken = true;

    protected SmartRefreshLayout refreshLayout;
    private PriceEditView priceLimitedView;

    /**
     * Decimal counts derived from basePrecision, quotePrecision and minPricePrecision by
     * NumberUtils.calNumerCount in loadDefaultConfig; all start at 0 until a pair is loaded.
     */
    protected int digitBase = 0;//tokenBase 精度
    protected int digitAmount = 0;//tokenAmount 精度
    protected int digitPrice = 0;

    private BookListView bookListView;
    private String[] bookListShowModeArray;
    /**
     * Current merge precision. The presenter reads it through getDigitStr, the picker changes it,
     * and loadDefaultConfig resets it to minPricePrecision.
     */
    private String digitDepth = "0.0001";

    private InnerRecyclerView bookListRv;
    private BookListAdapter bookListAdapter;

    protected TickerBean currentTicker;
    private boolean isFavorite;

    protected String baseTokenName = "";
    protected String quoteTokenName = "";

    private HomeTradeFragment.HomeTradeControl mHomeControl;

    protected TopBar topBar;
    /**
     * Backing rows of the order book adapter, filled with placeholder rows by initBookListData and
     * updated in place afterwards.
     */
    private List<BookListBean> bookListData = new ArrayList<>();

    protected View headerView;
    private View footerView;
    private NestedScrollView nestedScrollView;
    protected RecyclerView recyclerView;
    private OptionsPickerView pvOptions;
    protected SkinTabLayout tabLayout;
    protected boolean isFirst = true;
    protected View buySellTabBg;
    private int oldY = -1;

    /**
     * Self-reposting runnables that repeat a price step every 50 ms while a +/- button is held.
     */
    PriceAddRunnable priceAddRunnable = new PriceAddRunnable();
    PriceMinusRunnable priceMinusRunnable = new PriceMinusRunnable();

    /**
     * Only stores the pair. initViews applies it through loadDefaultConfig, unless the fragment
     * arguments carry a "symbols" pair, which replaces it.
     */
    public void setDefalutCoinPair(CoinPairBean coinPairBean) {
        this.coinPairBean = coinPairBean;
    }

    /**
     * Used by isSelected. Without a home control the fragment reports itself as selected.
     */
    public void setHomeControl(HomeTradeFragment.HomeTradeControl homeControl){
        mHomeControl = homeControl;
    }

    /**
     * Called from the order button only when the user is logged in, with the current tab mode.
     */
    protected abstract void createOrder(boolean isBuyMode);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_trade_layout, null, false);
    }


    /**
     * Subclass hook run after the shared views are found but before the pair config, tab and price
     * mode are applied.
     */
    abstract void initInstanceView();

    @Override
    protected void initViews() {
        super.initViews();
        pricePointFilter = new PointLengthFilter();
        amountPointFilter = new PointLengthFilter();
        priceModeArray = new String[]{
                getResources().getString(R.string.string_limited_price),
                getResources().getString(R.string.string_market_price)
        };

        orderSheetArray = new String[]{
                getString(R.string.string_revoke_all_orders), getString(R.string.string_look_all_order)
        };

        bookListShowModeArray = new String[]{
                getResources().getString(R.string.string_show_default),
                getResources().getString(R.string.string_show_buy_order),
                getResources().getString(R.string.string_show_sell_order)
        };

        bookShowModeList = new ArrayList<>();
        bookShowModeList.add(getResources().getString(R.string.string_show_default));
        bookShowModeList.add(getResources().getString(R.string.string_show_buy_order));
        bookShowModeList.add(getResources().getString(R.string.string_show_sell_order));

        topBar = (TopBar) viewFinder.find(R.id.topBar);
        topBar.setTitleRightDrawable(R.mipmap.icon_arrow_down_black);
        topBar.setRightImg(R.mipmap.icon_kline);
        // Opens the K-line screen only once both the exchange id and the symbol are known, so a
        // tap before a pair loads does nothing.
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(exchangeId) && !TextUtils.isEmpty(symbol)) {
                    IntentUtils.goKline(getActivity(), coinPairBean);
                }
            }
        });
        rootView = viewFinder.find(R.id.rootView);
        refreshLayout = viewFinder.find(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        headerView = viewFinder.find(R.id.header_trade_layout);
        depthView = headerView.findViewById(R.id.depth_view);
        stepView = headerView.findViewById(R.id.stepView);
        bookListView = headerView.findViewById(R.id.bookListView);
        bookListView.setOnItemLintener(this);

        tab = headerView.findViewById(R.id.tab);
        buyTabRela = headerView.findViewById(R.id.tab_bid_rela);
        sellTabRela = headerView.findViewById(R.id.tab_ask_rela);
        buySellTabBg = (View) headerView.findViewById(R.id.tab_bg);
        buyTabTx = headerView.findViewById(R.id.tab_bid);
        sellTabTx = headerView.findViewById(R.id.tab_ask);
        buyTabIndicator = headerView.findViewById(R.id.tab_indicator_bid);
        sellTabIndicator = headerView.findViewById(R.id.tab_indicator_ask);
        btnCreateOrder = headerView.findViewById(R.id.btn_create_order);
        priceAbout = headerView.findViewById(R.id.priceAbout);
        priceMode = headerView.findViewById(R.id.priceMode);
        priceMarketTx = headerView.findViewById(R.id.priceMarket);
        priceLimitedView = headerView.findViewById(R.id.priceLimitedEditView);
        // Uses whatever quoteTokenName holds at this point, which is still empty unless a pair was
        // loaded earlier.
        priceLimitedView.setHintText(getString(R.string.string_price_input_hint_format, quoteTokenName));
        editPriceRela = headerView.findViewById(R.id.edit_price_rela);
        editAmountRela = headerView.findViewById(R.id.edit_amount_rela);
        editPrice = headerView.findViewById(R.id.edit_price);
        editAmount = headerView.findViewById(R.id.edit_amount);
        // The filters cap decimal places. Their lengths are updated later by loadDefaultConfig and
        // updateInputPointLength.
        editPrice.setFilters(new InputFilter[]{pricePointFilter});
        editAmount.setFilters(new InputFilter[]{amountPointFilter});
        editPriceUnit = headerView.findViewById(R.id.edit_price_unit);
        editAmountUnit = headerView.findViewById(R.id.edit_amount_unit);
        // Each amount change moves the slider and recomputes the trade money through
        // AmountTextWatcher.
        editAmount.addTextChangedListener(new AmountTextWatcher());

        bookTitleAmount = (TextView) headerView.findViewById(R.id.title_amount);
        bookTitlePrice = (TextView) headerView.findViewById(R.id.title_price);

        setShadow(priceMarketTx);
        setShadow(editPriceRela);
        setShadow(editAmountRela);

        tabLayout = (SkinTabLayout) headerView.findViewById(R.id.tabLayout);

        balanceAvailableTx = headerView.findViewById(R.id.balance_available);
        balanceAvailableAboutTx = headerView.findViewById(R.id.balance_available_about);

        stepViewMinTx = headerView.findViewById(R.id.stepView_minTxt);
        stepViewMaxTx = headerView.findViewById(R.id.stepView_maxTxt);
        recyclerView = viewFinder.find(R.id.recyclerView);
        // The second setLayoutManager call below replaces this manager. Nested scrolling is
        // disabled so the list does not scroll on its own inside the outer trade_scrollLayout.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        nestedScrollView = (NestedScrollView) viewFinder.find(R.id.trade_scrollLayout);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        initInstanceView();

        // A pair passed in the arguments under "symbols" takes precedence over one given through
        // setDefalutCoinPair.
        Bundle bundle = getArguments();
        if (bundle != null) {
            CoinPairBean bean = (CoinPairBean) bundle.getSerializable("symbols");
            if (bean != null) {
                coinPairBean = bean;
            }
        }

        if (coinPairBean != null) {
            loadDefaultConfig(coinPairBean);
        }

        // loadDefaultConfig sets isBuyMode from the pair first, so these calls apply the pair's
        // side and current price mode to the views.
        switchBuySellTab(isBuyMode);
        switchPriceMode(isLimitedPrice);

        bookListRv = (InnerRecyclerView) headerView.findViewById(R.id.bookList);

        LinearLayoutManager bookListRvManager = new LinearLayoutManager(getActivity());
        bookListRvManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookListRv.setLayoutManager(bookListRvManager);
        // Builds the 21 placeholder rows and attaches the adapter before any depth data arrives.
        initBookListRvAdapter();
        // For sell mode the tab background slides over after 50 ms, because before layout
        // getWidth() returns 0 and the translation would go nowhere.
        if(!isBuyMode){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
                }
            },50);
        }
    }

    protected TextView bookTitleAmount;
    protected TextView bookTitlePrice;

    /**
     * Builds placeholder rows: 10 red ask rows with 0.1 progress, one type-2 last-price row, then
     * 10 green bid rows. The same Book objects are added to askBooks and bidBooks.
     */
    private void initBookListData() {
        bookListData.clear();
        askBooks.clear();
        bidBooks.clear();
        for (int i = 0; i < BOOK_LIST_DEFAULT_NUM; i++) {
            BookListBean bookListBean = new BookListBean(1);
            Book book = new Book();
            book.setBid(false);
            book.setPrice(getString(R.string.string_placeholder));
            book.setVolume(getString(R.string.string_placeholder));
            book.setProgressColor(getResources().getColor(R.color.red10));
            book.setProgress(0.1f);
            book.setProgressMode(1);

            bookListBean.setBook(book);
            bookListData.add(bookListBean);
            askBooks.add(book);
        }

        BookListBean bookListBean = new BookListBean(2);
        bookListBean.setLastPrice(getString(R.string.string_placeholder));
        bookListBean.setLegalPrice(getString(R.string.string_placeholder));
        bookListData.add(bookListBean);

        for (int i = 0; i < BOOK_LIST_DEFAULT_NUM; i++) {
            BookListBean bookListBean2 = new BookListBean(1);
            Book book = new Book();
            book.setBid(true);
            book.setPrice(getString(R.string.string_placeholder));
            book.setVolume(getString(R.string.string_placeholder));
            book.setProgressColor(getResources().getColor(R.color.green10));
            book.setProgress(0.1f);
            book.setProgressMode(1);
            bookListBean2.setBook(book);
            bookListData.add(bookListBean2);
            bidBooks.add(book);
        }
    }

    /**
     * A row click copies that row's price into the price field with a scale animation. The
     * settings button in the price row opens showBookSetting. Flings pull the list back to the
     * default position.
     */
    private void initBookListRvAdapter() {
        initBookListData();

        bookListAdapter = new BookListAdapter(bookListData, new BookClickListener() {
            @Override
            public void onItemClick(View view, String mPrice) {
                setPrice(mPrice);
                AnimUtils.onScaleAnimation(editPrice);
            }
        });
        bookListRv.setAdapter(bookListAdapter);
        bookListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_setting:
                        showBookSetting();
                        break;
                    default:
                        break;
                }
            }
        });


        // Uses the first child's layout position. An upward fling with that position at 5 or more,
        // or a downward fling at 5 or less, posts a scroll back to row 5. For example, first row 7
        // with velocityY -3000 goes back to 5. Returning false still lets RecyclerView run its own
        // fling.
        bookListRv.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(final int velocityX, final int velocityY) {
                int height = bookListRv.getMeasuredHeight();
                int firstCompletelyVisibleItemPosition = bookListRv.getChildLayoutPosition(bookListRv.getChildAt(0));
                if (velocityY < 0 && firstCompletelyVisibleItemPosition >= BOOK_LIST_DEFAULT_NUM - BOOK_LIST_DEFAULT_VISIBLE_NUM) {
                    bookListRv.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM - BOOK_LIST_DEFAULT_VISIBLE_NUM);
                        }
                    });
                } else if (velocityY > 0 && firstCompletelyVisibleItemPosition <= BOOK_LIST_DEFAULT_NUM - BOOK_LIST_DEFAULT_VISIBLE_NUM) {
                    bookListRv.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM - BOOK_LIST_DEFAULT_VISIBLE_NUM);
                        }
                    });
                }
                return false;
            }
        });

        srollBookDefault();

    }

    @Override
    public boolean isSelected() {
        // Defers to the home container when one is set, otherwise the fragment counts as selected.
        if (mHomeControl != null) {
            return mHomeControl.IsSelected();
        }
        return true;
    }

    /**
     * Does nothing before the list and adapter exist. The 100 ms delay lets the list lay out its
     * children, which smoothMoveToPosition reads to decide how to scroll.
     */
    private void srollBookDefault(){
        if (bookListRv == null || bookListAdapter == null) {
            return;
        }
        bookListRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM - BOOK_LIST_DEFAULT_VISIBLE_NUM);
            }
        }, 100);
    }

    /**
     * 买卖盘 设置弹窗
     */
    private void showBookSetting() {
        // Two-column picker: book display mode and merge precision. On confirm it stores both
        // choices and resets bookListView. Mode 0 scrolls to row 5, mode 1 to row 10 (price row on
        // top, bids below) and mode 2 to row 0 (asks). If merge digits exist, the chosen one
        // becomes digitDepth and is sent to the presenter.
        KeyBoardUtil.closeKeybord(editAmount, getContext());
        OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int options2, int options3, View v) {
                mSelectOption1 = options1;
                mSelectOption2 = options2;
                bookListView.resetBookList(false);
                if (options1 == 0) {
                    scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM - BOOK_LIST_DEFAULT_VISIBLE_NUM);
                } else if (options1 == 1) {
                    scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM);
                } else if (options1 == 2) {
                    scrollToPosition(bookListRv, 0);
                }

                if (!digitsList.isEmpty()) {
                    digitDepth = digitsList.get(options2).getDigits();
                    getPresenter().changeMergeDigit(digitDepth);
                }
            }
        }).setSubmitText(getResources().getString(R.string.string_sure))
                .setCancelText(getResources().getString(R.string.string_cancel))
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark : R.color.dark))
                .setSubmitColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.green : R.color.green))
                .setCancelColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark : R.color.dark))
                .setTitleBgColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.color_bg_2_night : R.color.color_bg_2))
                .setBgColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.color_bg_2_night : R.color.color_bg_2))
                .setDividerColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.divider_line_color_night : R.color.divider_line_color))
                .setDividerType(WheelView.DividerType.FILL)
                .setContentTextSize(14)
                .setTextColorCenter(getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark : R.color.dark))
                .setTextColorOut(getResources().getColor(CommonUtil.isBlackMode() ? R.color.grey2 : R.color.grey2))
                .setLineSpacingMultiplier(2.5f)
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .isRestoreItem(true);
        pvOptions = optionsPickerBuilder.build();

        // The third column is null, so only two wheels appear. The previous selections are
        // restored before showing.
        pvOptions.setNPicker(bookShowModeList, digitsNameList, null);
        pvOptions.setSelectOptions(mSelectOption1, mSelectOption2);
        pvOptions.show();
    }

    protected String getQuoteTokenAsset() {
        return quoteTokenAsset;
    }

    protected String getBaseTokenAsset() {
        return baseTokenAsset;
    }

    /**
     * Copies the pair's ids, names and precisions into fields, rebuilds the merge-digit list and
     * resets digitDepth to minPricePrecision. It then derives the digit counts, clears both inputs
     * and the slider, rescrolls the book and schedules the first-price fill. Finally it preselects
     * the merge digit equal to minPricePrecision (index 0 if none match).
     */
    protected void loadDefaultConfig(CoinPairBean bean) {
        if (bean != null) {
            coinPairBean = bean;
            isBuyMode = coinPairBean.isBuyMode();
            symbol = coinPairBean.getSymbolId();
            baseToken = coinPairBean.getBaseTokenId();
            quoteToken = coinPairBean.getQuoteTokenId();
            baseTokenName = coinPairBean.getBaseTokenName();
            quoteTokenName = coinPairBean.getQuoteTokenName();
            // The title is set only when the pair has a symbol name, but the text is built from
            // the base and quote names.
            if (!TextUtils.isEmpty(bean.getSymbolName())) {
                topBar.setTitle(bean.getBaseTokenName() + "/" + bean.getQuoteTokenName());
            }
            exchangeId = coinPairBean.getExchangeId();
            mergeDigitsStr = coinPairBean.getDigitMerge();
            // When the merge string is empty, digitsList and digitsNameList keep their previous
            // contents.
            handleMegeDigitData(mergeDigitsStr);
            isFavorite = bean.isFavorite();

            basePrecision = bean.getBasePrecision();
            quotePrecision = bean.getQuotePrecision();
            minPricePrecision = bean.getMinPricePrecision();
            digitDepth = minPricePrecision;
            minTradeQuantity = bean.getMinTradeQuantity();
            minTradeAmount = bean.getMinTradeAmount();

            digitBase = NumberUtils.calNumerCount(getActivity(), basePrecision);
            digitPrice = NumberUtils.calNumerCount(getActivity(), minPricePrecision);
            digitAmount = NumberUtils.calNumerCount(getActivity(), quotePrecision);
            // Price allows digitPrice decimals and amount allows digitBase. switchBuySellTab later
            // switches the amount filter to digitAmount for market buys.
            pricePointFilter.setDecimalLength(digitPrice);
            amountPointFilter.setDecimalLength(digitBase);
            editPrice.setText("");
            editAmount.setText("");
            stepView.setStepProgress(0.0f);
            srollBookDefault();
            // Runs 500 ms later and fills the price only if the current ticker belongs to this
            // symbol.
            setFirstPrice();
            mSelectOption1 = 0;
            mSelectOption2 = 0;
            if (digitsList != null && !digitsList.isEmpty()) {
                for (PriceDigits.DigitsItem digitsItem : digitsList) {
                    String digits = digitsItem.getDigits();
                    if (!TextUtils.isEmpty(minPricePrecision) && !TextUtils.isEmpty(digits)) {
                        if (minPricePrecision.equals(digits)) {
                            mSelectOption2 = digitsList.indexOf(digitsItem);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getQuoteToken() {
        return quoteToken;
    }

    @Override
    public String getBaseToken() {
        return baseToken;
    }

    /**
     * Splits on commas and builds one DigitsItem per entry, each holding the raw digit and a
     * display name from NumberUtils.calNumerName. For example, "0.0001,0.001,0.01" gives three
     * items in that order. digitsNameList is a fixed-size list view over the names array.
     */
    private void handleMegeDigitData(String mergeDigitsStr) {
        if (!TextUtils.isEmpty(mergeDigitsStr)) {
            String[] digits = mergeDigitsStr.split(",");
            if (digits.length > 0) {
                digitsList.clear();
                for (String digit : digits) {
                    PriceDigits.DigitsItem digitsItem = new PriceDigits.DigitsItem();
                    digitsItem.setDigitsName(NumberUtils.calNumerName(getActivity(), digit));
                    digitsItem.setDigits(digit);
                    digitsList.add(digitsItem);
                }
                String[] digitsArray = new String[digitsList.size()];
                for (int i = 0; i < digitsList.size(); i++) {
                    digitsArray[i] = digitsList.get(i).getDigitsName();
                }
                digitsNameList = Arrays.asList(digitsArray);
            }
        }
    }

    /**
     * Runs on the main thread. It updates the favorite flag only when the event's symbol id equals
     * the current pair's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageEvent(FavoriteChangeEvent event) {
        CoinPairBean bean = event.getCoin();
        if (coinPairBean != null && bean.getSymbolId().equals(coinPairBean.getSymbolId())) {
            coinPairBean.setFavorite(bean.isFavorite());
            isFavorite = bean.isFavorite();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title arrow for the current day/night mode, then reapplies the tab state,
        // which also clears the amount field.
        topBar.setTitleRightDrawable(CommonUtil.isBlackMode() ? R.mipmap.icon_arrow_down_white : R.mipmap.icon_arrow_down_black);
        switchBuySellTab(isBuyMode);
    }

    @Override
    public void onClick(Book book) {
        DevicesUtil.vibrate(getActivity(), 200);
        if (book != null) {
            setPrice(book.getPrice());
        }
    }

    /**
     * The 500 ms delay gives a fresh ticker time to arrive. The symbol check keeps a ticker left
     * over from a previous pair from filling the price, and the flag limits the fill to once.
     */
    private void setFirstPrice() {
        editPrice.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentTicker != null) {
                    String s = currentTicker.getS();
                    if (!TextUtils.isEmpty(s)) {
                        if (s.equals(getSymbols())) {
                            if (!bSetFirstPrice) {
                                setPrice(currentTicker.getC());
                                bSetFirstPrice = true;
                            }
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * Null, empty, and any value containing "-" (such as the "--" placeholder or a negative
     * number) become an empty field. Setting the text also fires the price watcher, which
     * recomputes money and units.
     */
    private void setPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            price = "";
        }
        if (price.contains("-")) {
            price = "";
        }
        editPrice.setText(price);//设置价格
        setPriceAbout(price);
    }

    /**
     * Converts a non-empty price from quote-token value to legal money via RateDataManager, shows
     * it with 4 decimals and prefixes "≈". Empty or dashed input shows the placeholder.
     */
    private void setPriceAbout(String price) {
        if (TextUtils.isEmpty(price)) {
            price = "";
        }
        if (price.contains("-")) {
            price = "";
        }
        if (!TextUtils.isEmpty(price)) {
            price = RateDataManager.CurRatePrice(quoteToken, price);
            price = RateDataManager.getShowLegalMoney(price, 4);
            price = "≈" + price;
            priceAbout.setText(price);
        } else {
            priceAbout.setText(getString(R.string.string_placeholder));
        }
    }

    private void setAmount(String value) {
        editAmount.setText(value);
    }

    /**
     * An empty amount or an unknown max resets the slider to 0. Otherwise the fraction comes from
     * NumberUtils.div of the max and the amount at scale 2, parsed back to float.
     */
    protected void updateStepViewValue(String amount) {
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(stepViewMaxValue)) {
            float value = 0;
            String div = NumberUtils.div(stepViewMaxValue, amount, 2) + "";
            value = Float.valueOf(div);
            stepView.setStepProgress(value);
        } else {
            stepView.setStepProgress(0.0f);
        }
    }

    /**
     * Steps the price and then reposts itself every 50 ms. removeCallbacks first keeps only one
     * copy queued. It stops only when onPressPlusEnd removes it.
     */
    class PriceAddRunnable implements Runnable {
        @Override
        public void run() {
            priceAdd();
            priceLimitedView.removeCallbacks(priceAddRunnable);
            priceLimitedView.postDelayed(priceAddRunnable, 50);
        }
    }

    /**
     * Same repeat loop as PriceAddRunnable, but stepping the price down until onPressMinusSignEnd
     * removes it.
     */
    class PriceMinusRunnable implements Runnable {
        @Override
        public void run() {
            priceMinus();
            priceLimitedView.removeCallbacks(priceMinusRunnable);
            priceLimitedView.postDelayed(priceMinusRunnable, 50);
        }
    }

    /**
     * Reads the price view, treats empty as 0, adds one minPricePrecision step, clamps at 0 and
     * rounds down to that step's decimals. For example, "1.23" with step "0.01" gives 1.24. It
     * does nothing without a known step.
     */
    private void priceAdd() {
        if (TextUtils.isEmpty(minPricePrecision)) {
            DebugLog.w("", "minPricePrecision is null");
            return;
        }
        String s = priceLimitedView.getPrice();
        if (TextUtils.isEmpty(s)) {
            s = "0";
        }
        double value = NumberUtils.add(s, minPricePrecision);
        if (value < 0) {
            value = 0;
        }
        // The decimal count is recomputed from minPricePrecision on every step rather than read
        // from digitPrice.
        String price = NumberUtils.roundFormatDown(value, NumberUtils.calNumerCount(getActivity(), minPricePrecision));
        setPrice(price);
        updateTradeAmountOfMoney();
    }

    /**
     * Reads the EditText directly, subtracts one step and clamps negatives to 0. For example,
     * "0.005" minus step "0.01" gives -0.005, which becomes 0 formatted to the step's decimals.
     */
    private void priceMinus() {
        if (TextUtils.isEmpty(minPricePrecision)) {
            DebugLog.w("", "minPricePrecision is null");
            return;
        }
        String s = editPrice.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            s = "0";
        }
        double value = NumberUtils.sub(s, minPricePrecision);
        if (value < 0) {
            value = 0;
        }
        String price = NumberUtils.roundFormatDown(value, NumberUtils.calNumerCount(getActivity(), minPricePrecision));
        setPrice(price);
    }

    /**
     * Every keystroke in the amount field, including text set by the slider, moves the slider and
     * recomputes the trade money.
     */
    class AmountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateStepViewValue(s.toString());
            updateTradeAmountOfMoney();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * A tap steps once. A long press queues the repeating runnable after 50 ms and releasing
     * removes it. Each price edit recomputes money and unit labels.
     */
    class PriceEditViewListener implements PriceEditView.PriceViewListener {

        @Override
        public void onClickPlus() {
            priceAdd();
        }

        @Override
        public void onClickMinusSign() {
            priceMinus();
        }

        @Override
        public void onPressPlusStart() {
            priceLimitedView.postDelayed(priceAddRunnable, 50);
        }

        @Override
        public void onPressPlusEnd() {
            priceLimitedView.removeCallbacks(priceAddRunnable);

        }

        @Override
        public void onPressMinusSignStart() {
            priceLimitedView.postDelayed(priceMinusRunnable, 50);

        }

        @Override
        public void onPressMinusSignEnd() {
            priceLimitedView.removeCallbacks(priceMinusRunnable);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateTradeAmountOfMoney();
            updateUnit();
        }
    }

    /**
     * Wires the slider, depth chart, tab and order-menu clicks, the price stepper and the order
     * button. It must run after initViews, since every view used here is found there.
     */
    @Override
    protected void addEvent() {
        super.addEvent();
        /**
         * StepView
         */
        stepView.setOnProgressListener(this);
        // While the slider is touched, the price field stops taking focus from touch, and it
        // regains that on release.
        stepView.setStepTouchListener(new StepView.StepTouchListener() {
            @Override
            public void onTouchDown() {
                priceLimitedView.setPriceFocusableInTouchMode(false);
            }

            @Override
            public void onTouchUp() {
                priceLimitedView.setPriceFocusableInTouchMode(true);
            }
        });

        depthView.setOnClickLintener(new DepthView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the K-line depth screen only once the exchange id and symbol are known.
                if (!TextUtils.isEmpty(exchangeId) && !TextUtils.isEmpty(symbol)) {
                    IntentUtils.goKlineSeeDepth(getActivity(), coinPairBean);
                }
            }
        });
        headerView.findViewById(R.id.tab_bid_rela).setOnClickListener(this);
        headerView.findViewById(R.id.tab_ask_rela).setOnClickListener(this);
        headerView.findViewById(R.id.priceModeRela).setOnClickListener(this);
        headerView.findViewById(R.id.revoke_all_orders).setOnClickListener(this);
        headerView.findViewById(R.id.order_all_linear).setOnClickListener(this);
        headerView.findViewById(R.id.edit_amount).setOnClickListener(this);
        headerView.findViewById(R.id.order_actionsheet).setOnClickListener(this);

        priceLimitedView.setPriceViewListener(new PriceEditViewListener());

        // Second stage of smoothMoveToPosition: when the target was past the last visible row,
        // this waits for the list to go idle and then aligns the now-visible target to the top.
        bookListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false;
                    smoothMoveToPosition(bookListRv, mToPosition);
                }
            }
        });

        // Each price change refreshes the legal-money hint, then recomputes money and units once
        // the edit completes.
        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setPriceAbout(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTradeAmountOfMoney();
                updateUnit();
            }
        });

        // Vibrates for 100 ms. A logged-out user is sent to login with the caller tag
        // "login_caller_trade" instead of placing an order.
        btnCreateOrder.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicesUtil.vibrate(getActivity(), 100);
                if (!UserInfo.isLogin()) {
                    IntentUtils.goLogin(getActivity(), "login_caller_trade");
                } else {
                    createOrder(isBuyMode);
                }
            }
        }));
    }

    /**
     * Sets isBuyMode first because updateUnit, updateBuySellTabAssociatedView and
     * updateInputPointLength read it. The amount is cleared since its unit and decimals can differ
     * between sides.
     */
    protected void switchBuySellTab(boolean isBuy) {
        isBuyMode = isBuy;
        editAmount.setText("");
        if (isBuyMode) {
            buyTabTx.setTextColor(getResources().getColor(R.color.green));
            sellTabTx.setTextColor(getResources().getColor(R.color.dark));
            setShadow(tab);
            buySellTabBg.setBackgroundResource(R.drawable.bg_corner_rect_green);
        } else {
            buyTabTx.setTextColor(getResources().getColor(R.color.dark));
            sellTabTx.setTextColor(getResources().getColor(R.color.red));
            setShadow(tab);
            buySellTabBg.setBackgroundResource(R.drawable.bg_corner_rect_red);
        }

        updateUnit();

        updateBuySellTabAssociatedView(isBuyMode);

        updateInputPointLength();
    }

    /**
     * Subclass hook that recomputes the trade total; called after price, amount or slider changes.
     */
    abstract protected void updateTradeAmountOfMoney();

    abstract protected void switchPriceMode(boolean isLimited);


    /**
     * A market buy enters amount with digitAmount decimals (from quotePrecision). Every other side
     * and mode combination uses digitBase (from basePrecision).
     */
    private void updateInputPointLength() {
        pricePointFilter.setDecimalLength(digitPrice);
        if (isBuyMode && !isLimitedPrice) {
            amountPointFilter.setDecimalLength(digitAmount);
        } else {
            amountPointFilter.setDecimalLength(digitBase);
        }
    }

    /**
     * Draws a dark10 shadow with 2 dp and 1 dp values converted to pixels by PixelUtils.
     */
    private void setShadow(View view) {
        ShadowDrawable.setShadowDrawable(
                view,
                PixelUtils.dp2px(2),
                getResources().getColor(R.color.dark10),
                PixelUtils.dp2px(2),
                0,
                PixelUtils.dp2px(1));
    }

    /**
     * Subclass hook for the slider's range in the given price mode.
     */
    abstract protected void updateStepViewRange(boolean isLimitedPrice, String value, String symbol);


    /**
     * A token equal to the quote token (ignoring case) shows quoteTokenAsset with digitPrice
     * decimals; anything else shows baseTokenAsset with digitBase decimals. The asset is first
     * rounded down to 8 decimals and cut to 12 characters if it has a dot. For example,
     * "123456.12345678" becomes "123456.12345". An empty result shows zero.
     */
    protected void updateAsset(String token, String symbol) {
        String asset = null;
        int num = 0;

        if (token != null && token.equalsIgnoreCase(this.quoteToken)) {
            asset = getQuoteTokenAsset();
            num = digitPrice;
        } else {
            asset = getBaseTokenAsset();
            num = digitBase;
        }
        String showAsset = NumberUtils.roundFormatDown(asset, 8);
        if(!TextUtils.isEmpty(showAsset)){
            if(showAsset.contains(".") && showAsset.length() > 12){
                showAsset = showAsset.substring(0, 12);
            }
        }else{
            showAsset = NumberUtils.roundFormatDown("0", 8);
        }
        balanceAvailableTx.setText(getString(R.string.string_balance_available_format, NumberUtils.roundFormatDown(String.valueOf(showAsset), num), symbol));

        // The legal-money line converts the unrounded asset and displays it with digitAmount
        // decimals.
        String tmpPrice = RateDataManager.CurRatePrice(token, asset);
        tmpPrice = RateDataManager.getShowLegalMoney(tmpPrice, digitAmount);
        tmpPrice = "≈" + tmpPrice;
        balanceAvailableAboutTx.setText(tmpPrice);
    }


    abstract protected void updateUnit();

    abstract protected void updatePriceModeAssociatedView(boolean isLimited);


    /**
     * Green background for buy and red for sell. Logged-out users see the login label, otherwise
     * "buy" or "sell" plus the base token name.
     */
    protected void updateBuySellTabAssociatedView(boolean isBuyTab) {
        btnCreateOrder.setBackgroundResource(isBuyTab ? R.drawable.bg_corner_green : R.drawable.bg_corner_red);
        if (!UserInfo.isLogin()) {
            btnCreateOrder.setText(getString(R.string.string_login));
        } else {
            if (isBuyTab) {
                btnCreateOrder.setText(getString(R.string.string_purchase) + " " + baseTokenName);
            } else {
                btnCreateOrder.setText(getString(R.string.string_sellout) + " " + baseTokenName);
            }
        }
    }

    /**
     * Rebuilds both sides from a depth snapshot. It takes the first 10 asks and the last 10 bids,
     * then averages each side's price times volume. total is the mean of the two averages, or
     * their sum when one is 0. Each row's bar is its own notional divided by total. For example,
     * ask average 50 and bid average 30 give total 40, so a row with price 2 and volume 30 gets
     * progress 1.5.
     */
    @Override
    public void showDepthView(DepthDataBean bean) {
        askBooks.clear();
        bidBooks.clear();
        //卖盘
        List<List<String>> ask = bean.getA();
        //选取的盘口位数不足会拿所有盘口换算
        if (ask.size() > 10) {
            ask = ask.subList(0, 10);
        }

        float askSum = 0f;
        for (List<String> list : ask) {
            String c0 = list.get(0);//price
            String c1 = list.get(1);//volume

            // Empty price or volume strings count as 0. Any other non-numeric text would make
            // Float.valueOf throw NumberFormatException.
            c0 = TextUtils.isEmpty(c0) ? "0" : c0;
            Float price = Float.valueOf(c0);

            c1 = TextUtils.isEmpty(c1) ? "0" : c1;
            Float volume = Float.valueOf(c1);

            askSum = askSum + price * volume;
        }

        float askAv = 0f;
        if (ask.size() > 0) {
            askAv = askSum / ask.size();
        }
        //买盘
        List<List<String>> bid = bean.getB();
        //选取的盘口位数不足会拿所有盘口换算
        if (bid.size() > 10) {
            // Bids keep their last ten entries, which are reversed after the rows are built.
            bid = bid.subList(bid.size() - 10, bid.size());
        }
        float bidSum = 0f;
        for (int i = bid.size() - 1; i >= 0; i--) {
            List<String> list = bid.get(i);
            String c0 = list.get(0);//price
            String c1 = list.get(1);//volume

            c0 = TextUtils.isEmpty(c0) ? "0" : c0;
            Float price = Float.valueOf(c0);

            c1 = TextUtils.isEmpty(c1) ? "0" : c1;
            Float volume = Float.valueOf(c1);

            bidSum = bidSum + price * volume;
        }
        float bidAv = 0f;
        if (bid.size() > 0) {
            bidAv = bidSum / bid.size();
        }

        int count = 2;
        if (askAv == 0 || bidAv == 0) {
            count = 1;
        }
        float total = (askAv + bidAv) / count;
        for (List<String> list : ask) {
            String c0 = list.get(0);//price
            String c1 = list.get(1);//volume

            Float price = Float.valueOf(TextUtils.isEmpty(c0) ? "0" : c0);

            Float volume = Float.valueOf(TextUtils.isEmpty(c1) ? "0" : c1);

            Book book = new Book();
            book.setBid(false);
            book.setPrice(c0);
            book.setVolume(handVolumeLength(c1));
            book.setProgressColor(getResources().getColor(R.color.red20));
            book.setProgress(price * volume / total);
            book.setProgressMode(1);
            askBooks.add(book);
        }
        // Pads the ask side with "--" rows to ten. The pad count uses the raw snapshot size, which
        // equals askBooks' size whenever padding is needed.
        if (BOOK_LIST_DEFAULT_NUM > askBooks.size()) {
            for (int i = 0; i < (BOOK_LIST_DEFAULT_NUM - bean.getA().size()); i++) {
                Book book = new Book();
                book.setBid(false);
                book.setPrice("--");
                book.setVolume("--");
                book.setProgressColor(getResources().getColor(R.color.red20));
                book.setProgress(0.0f);
                book.setProgressMode(1);
                askBooks.add(book);
            }
        }

        for (List<String> list : bid) {
            String c0 = list.get(0);//price
            String c1 = list.get(1);//volume

            Float price = Float.valueOf(TextUtils.isEmpty(c0) ? "0" : c0);

            Float volume = Float.valueOf(TextUtils.isEmpty(c1) ? "0" : c1);

            Book book = new Book();
            book.setBid(true);
            book.setPrice(c0);
            book.setVolume(handVolumeLength(c1));
            book.setProgressColor(getResources().getColor(R.color.green20));
            book.setProgress(price * volume / total);
            book.setProgressMode(1);

            bidBooks.add(book);
        }
        //降序排列
        Collections.reverse(bidBooks);
        if (BOOK_LIST_DEFAULT_NUM > bidBooks.size()) {
            for (int i = 0; i < (BOOK_LIST_DEFAULT_NUM - bean.getB().size()); i++) {
                Book book = new Book();
                book.setBid(true);
                book.setPrice("--");
                book.setVolume("--");
                book.setProgressColor(getResources().getColor(R.color.green20));
                book.setProgress(0.0f);
                book.setProgressMode(1);
                bidBooks.add(book);
            }
        }
        // With ten asks, row k (0-9) receives askBooks[k], so asks appear in snapshot order above
        // the price row. Rows 11-20 then receive bidBooks[0-9]; row 10 stays the last-price row.
        for (int i = BOOK_LIST_DEFAULT_NUM; i > 0; i--) {
            bookListData.get(i - 1).setBook(askBooks.get(askBooks.size() - i));
        }
        for (int i = BOOK_LIST_DEFAULT_NUM + 1; i < BOOK_LIST_DEFAULT_NUM * 2 + 1; i++) {
            bookListData.get(i).setBook(bidBooks.get(i - BOOK_LIST_DEFAULT_NUM - 1));
        }
        bookListAdapter.notifyDataSetChanged();
        // The depth chart is redrawn from the same snapshot after the list refresh.
        drawDepthView(bean);
    }

    /**
     * Shortens large volumes. Over 10,000,000,000 it scales against 1e9 with a "B" suffix, over
     * 10,000,000 against 1e6 with "M", and over 10,000 against 1e3 with "K", each to 2 decimals.
     * Anything smaller is rounded down to digitBase decimals. For example, 25000 takes the K
     * branch and 5000000000 takes the M branch. Empty input gives "0".
     */
    private String handVolumeLength(String volume) {
        String result = "0";
        if (TextUtils.isEmpty(volume)) {
            return result;
        } else if (NumberUtils.sub(volume, "10000000000") > 0) {
            double tmp = NumberUtils.div("1000000000", volume);
            result = NumberUtils.roundFormatDown(tmp, 2) + "B";
        } else if (NumberUtils.sub(volume, "10000000") > 0) {
            double tmp = NumberUtils.div("1000000", volume);
            result = NumberUtils.roundFormatDown(tmp, 2) + "M";
        } else if (NumberUtils.sub(volume, "10000") > 0) {
            double tmp = NumberUtils.div("1000", volume);
            result = NumberUtils.roundFormatDown(tmp, 2) + "K";
        } else {
            result = NumberUtils.roundFormatDown(volume, digitBase);
        }
        return result;
    }

    /**
     * 绘制深度图
     */
    private void drawDepthView(DepthDataBean bean) {
        DepthDataBean depthDataBean = getPresenter().mergeData(bean);
        depthView.setDecimalDigits(digitPrice, digitBase);
        depthView.setScale(0.9F);
        List<DepthData.DepthItem> leftData = new ArrayList<>();
        List<DepthData.DepthItem> rightData = new ArrayList<>();
        float leftDataDepth = 0;
        List<List<String>> listB = depthDataBean.getB();
        for (int i = listB.size() - 1; i >= 0; i--) {
            List<String> depthItem = listB.get(i);
            if (depthItem.size() < 2) {
                continue;
            }

            DepthData.DepthItem item = new DepthData.DepthItem();

            String priceStr = depthItem.get(0);
            if (TextUtils.isEmpty(priceStr)) {
                priceStr = "0";
            }
            float price = Float.valueOf(priceStr);
            item.setxData(price);

            String depthStr = depthItem.get(1);
            if (TextUtils.isEmpty(depthStr)) {
                depthStr = "0";
            }
            float depth = Float.valueOf(depthStr);
            leftDataDepth += depth;
            item.setyData(leftDataDepth);
            leftData.add(0, item);
        }
        depthView.setLeftData(leftData);
        float rightDataDepth = 0;
        for (List<String> depthItem : depthDataBean.getA()) {
            if (depthItem.size() < 2) {
                continue;
            }
            DepthData.DepthItem item = new DepthData.DepthItem();

            String priceStr = depthItem.get(0);
            if (TextUtils.isEmpty(priceStr)) {
                priceStr = "0";
            }
            float price = Float.valueOf(priceStr);
            item.setxData(price);

            String depthStr = depthItem.get(1);
            if (TextUtils.isEmpty(depthStr)) {
                depthStr = "0";
            }
            float depth = Float.valueOf(depthStr);
            rightDataDepth += depth;
            item.setyData(rightDataDepth);

            rightData.add(item);
        }
        depthView.setRightData(rightData);
    }

    /**
     * Pending target of a two-stage scroll, completed by the idle listener registered in addEvent.
     */
    private int mToPosition;
    private boolean mShouldScroll;

    /**
     * Maps -1 to row 0 and passes every other index through unchanged.
     */
    public void scrollToPosition(RecyclerView recyclerView, int n) {
        if (n != -1) {
            smoothMoveToPosition(recyclerView, n);
        } else {
            smoothMoveToPosition(recyclerView, n + 1);
        }
    }

    /**
     * Picks one of three paths from the positions of the first and last attached children. A
     * target above the first row uses smoothScrollToPosition. A visible target is scrolled by its
     * top offset so it lands at the top; for example, first row 3 and target 5 use child 2's top.
     * A target below the last row is scrolled into view and marked pending for a second alignment.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见项之后，最后一个可见项之前
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Logged out, it shows placeholders, skipping the write when they are already shown. Logged
     * in, it stores the asset for whichever token matches (ignoring case) and calls updateUnit so
     * the subclass can redisplay. Tokens matching neither are ignored.
     */
    @Override
    public void updateAssettByToken(String token, String asset) {
        if (!UserInfo.isLogin()) {
            if (!balanceAvailableTx.getText().toString().equals(getString(R.string.string_placeholder))) {
                balanceAvailableTx.setText(getString(R.string.string_placeholder));
                balanceAvailableAboutTx.setText(getString(R.string.string_placeholder));
            }
        } else {
            if (token.equalsIgnoreCase(quoteToken)) {
                quoteTokenAsset = asset;
            } else if (token.equalsIgnoreCase(baseToken)) {
                baseTokenAsset = asset;
            }
            updateUnit();
        }
    }

    /**
     * Clears price hint and balances, feeds an empty ticker through updateLatestPrice and restores
     * the placeholder book rows. It then forgets the stored assets and allows the next matching
     * ticker to fill the price again.
     */
    @Override
    public void resetView() {
        priceAbout.setText(getString(R.string.string_placeholder));
        balanceAvailableTx.setText(getString(R.string.string_placeholder));
        balanceAvailableAboutTx.setText(getString(R.string.string_placeholder));

        TickerBean tickerBean = new TickerBean();
        updateLatestPrice(tickerBean);

        initBookListData();
        bookListAdapter.notifyDataSetChanged();
        baseTokenAsset = "";
        quoteTokenAsset = "";
        bSetFirstPrice = false;
    }


    /**
     * The presenter reads this when requesting merged depth, so it reflects the picker choice or
     * the pair's minPricePrecision.
     */
    @Override
    public String getDigitStr() {
        return digitDepth;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
    }


    /**
     * Stores the ticker for setFirstPrice, converts close to legal money with 4 decimals and
     * updates bookListView. It also updates row 10, the last-price row, with the close rounded to
     * digitPrice and the change close minus open (105 and 100 give 5.0). The top bar shows the
     * rise/fall ratio in the market color.
     */
    protected void updateLatestPrice(TickerBean bean) {
        currentTicker = bean;
        if (!bSetFirstPrice) {
            setFirstPrice();
        }
        String priceLegal = RateDataManager.CurRatePrice(quoteToken, bean.getC() + "");
        priceLegal = RateDataManager.getShowLegalMoney(priceLegal, 4);
        bookListView.updateLatestPrice(NumberUtils.roundingString(bean.getC(), digitPrice), priceLegal, KlineUtils.getMarketViewColor(getActivity(), bean.getC(), bean.getO()));
        if (bookListData.size() >= 10) {
            BookListBean bookListBean = bookListData.get(10);
            bookListBean.setLastPrice(NumberUtils.roundingString(bean.getC(), digitPrice));
            bookListBean.setLegalPrice(priceLegal);
            bookListBean.setChange(String.valueOf(NumberUtils.sub(bean.getC(), bean.getO())));
            bookListAdapter.notifyDataSetChanged();
            TextView rightTextView = topBar.getRightTextView();
            rightTextView.setVisibility(View.VISIBLE);
            String change = KlineUtils.calRiseFallRatio(bean.getC(), bean.getO());
            rightTextView.setText(change);
            rightTextView.setTextColor(KlineUtils.getMarketViewColor(getActivity(), bean.getC(), bean.getO()));
        }
    }

    @Override
    public void showLatestPrice(TickerBean bean) {
        updateLatestPrice(bean);
    }

    /**
     * Amount is stepViewMaxValue times the slider fraction, rounded down to digitAmount for a
     * market buy and digitBase otherwise. For example, max "2.5" at 0.4 gives 1.0. Setting the
     * text also fires AmountTextWatcher.
     */
    @Override
    public void onStepViewProgress(float percent) {
        if (TextUtils.isEmpty(stepViewMaxValue)) {
            return;
        }
        priceLimitedView.setFocusable(true);
        String price = String.valueOf(NumberUtils.mul(stepViewMaxValue, percent + ""));
        price = NumberUtils.roundFormatDown(price, isBuyMode && !isLimitedPrice ? digitAmount : digitBase);
        setAmount(price);
        updateTradeAmountOfMoney();
    }

    /**
     * Order history opens option orders when the pair has a baseTokenOption and regular orders
     * otherwise, with logged-out users sent to login. Tab taps switch side and slide the
     * highlight: sell from 0 to its width, buy back to 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_all_linear:
                if (!UserInfo.isLogin()) {
                    IntentUtils.goLogin(getActivity(), "login_caller_trade");
                } else {
                    if (coinPairBean.baseTokenOption != null) {
                        IntentUtils.goAllOptionOrders(getActivity());
                    } else {
                        IntentUtils.goAllOrders(getActivity());
                    }
                }
                break;
            case R.id.order_actionsheet:
                showOrderActionSheet();
                break;
            case R.id.tab_ask_rela:
                switchBuySellTab(false);
                AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
                break;
            case R.id.tab_bid_rela:
                switchBuySellTab(true);
                AnimalUtils.transAnimRun(buySellTabBg, buySellTabBg.getWidth(), 0);
                break;
            case R.id.priceModeRela:
                showPriceModeSelect();
            default:
                break;
        }
    }

    /**
     * Names the pair in the revoke entry: the symbol name for option pairs, otherwise base/quote.
     * Position -1 is ignored. The back-key listener is registered after showing so back closes the
     * sheet, and it is removed on dismiss.
     */
    private void showOrderActionSheet() {
        KeyBoardUtil.closeKeybord(editAmount, getContext());
        if (coinPairBean != null) {
            orderSheetArray[0] = getString(R.string.string_revoke_all_orders) + " " + (coinPairBean.baseTokenOption != null ? coinPairBean.getSymbolName() : (coinPairBean.getBaseTokenName() + "/" + coinPairBean.getQuoteTokenName()));
        }
        orderAction = new AlertView(null, null, getString(R.string.string_cancel), null, orderSheetArray, getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    return;
                }
                if (position == 0) {
                    if (!UserInfo.isLogin()) {
                        IntentUtils.goLogin(getActivity(), "login_caller_trade");
                    } else {
                        getPresenter().revokeAllOrders();
                    }
                } else if (position == 1) {
                    if (!UserInfo.isLogin()) {
                        IntentUtils.goLogin(getActivity(), "login_caller_trade");
                    } else {
                        if (coinPairBean.baseTokenOption != null) {
                            IntentUtils.goAllOptionOrders(getActivity());
                        } else {
                            IntentUtils.goAllOrders(getActivity());
                        }
                    }
                }
            }
        });
        orderAction.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                MainActivity activity = (MainActivity) getActivity();
                MainActivity.removeBackKeyListener();
            }
        });
        orderAction.show();
        MainActivity activity = (MainActivity) getActivity();
        MainActivity.registerBackKeyListener(new MainActivity.KeyBackListener() {
            @Override
            public void onKeyBack() {
                orderAction.dismiss();
            }
        });
    }

    /**
     * Clears both inputs after the presenter reports a placed order; the text watchers then reset
     * the slider and totals.
     */
    @Override
    public void createOrderSuccess() {
        editPrice.setText("");
        editAmount.setText("");
    }

    /**
     * Index 0 selects limit pricing and any other index market pricing; -1 is ignored. Back-key
     * handling mirrors showOrderActionSheet.
     */
    private void showPriceModeSelect() {
        KeyBoardUtil.closeKeybord(editAmount, getContext());
        priceAlertView = new AlertView(null, null, getString(R.string.string_cancel), null, priceModeArray, getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    return;
                }
                if (position == 0) {
                    switchPriceMode(true);
                } else {
                    switchPriceMode(false);
                }
            }
        });
        priceAlertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                MainActivity activity = (MainActivity) getActivity();
                MainActivity.removeBackKeyListener();
            }
        });
        priceAlertView.show();
        MainActivity activity = (MainActivity) getActivity();
        MainActivity.registerBackKeyListener(new MainActivity.KeyBackListener() {
            @Override
            public void onKeyBack() {
                priceAlertView.dismiss();
            }
        });
    }

    @Override
    public String getExchangeId() {
        return exchangeId;
    }

    @Override
    public String getSymbols() {
        return symbol;
    }

    /**
     * Asks the presenter to refresh and ends the pull indicator after 1000 ms, whatever the
     * request result.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().refresh();
        refreshLayout.finishRefresh(1000);
    }

    /**
     * Safe to call before the presenter exists; it then does nothing.
     */
    public void getTicker() {
        if (getPresenter() != null) {
            getPresenter().getTicker();
        }
    }

    public void requestDepthData() {
        if (getPresenter() != null) {
            getPresenter().requestDepthData();
        }
    }

    /**
     * Snap helper built on a vertical OrientationHelper. When the layout scrolls vertically, the
     * distance to the target's start goes into out[0] and out[1] stays 0.
     */
    public class CustomSnapHelper extends LinearSnapHelper {
        private OrientationHelper mHorizontalHelper;

        @Override
        public int[] calculateDistanceToFinalSnap(
                RecyclerView.LayoutManager layoutManager, View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollVertically()) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }
            return out;
        }

        private int distanceToStart(View targetView, OrientationHelper helper) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            return findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }

        /**
         * If the last item is visible, snaps to it. Otherwise it snaps to the first visible child
         * when its end is positive and at least half its size, else the next one. For example, a
         * 40 px child ending at 25 is kept, while one ending at 15 yields the next row. No visible
         * item returns null.
         */
        private View findStartView(RecyclerView.LayoutManager layoutManager,
                                   OrientationHelper helper) {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstChildPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (firstChildPosition == RecyclerView.NO_POSITION) {
                    return null;
                }
                if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    return layoutManager.findViewByPosition(lastVisibleItemPosition);
                } else {
                    View child = layoutManager.findViewByPosition(firstChildPosition);
                    if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                            && helper.getDecoratedEnd(child) > 0) {
                        return child;
                    } else {
                        return layoutManager.findViewByPosition(
                                firstChildPosition + 1);
                    }
                }
            }
            return super.findSnapView(layoutManager);
        }

        /**
         * Created once and cached, so the helper stays bound to the first layout manager it was
         * given.
         */
        private OrientationHelper getHorizontalHelper(
                RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }

    }
}
