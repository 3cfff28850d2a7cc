/*
 * Builds the home tab from four lists that the presenter pushes in: banners, shortcut entries,
 * trading pairs with quotes, and announcements. The banner and pair adapters are made on the first
 * call and only get new data after that. The shortcut adapter and the announcement rows are
 * rebuilt on every call. Taps lead to web pages, to screens reached through IntentUtils, or to one
 * page of the trade tab through the hosting MainActivity. Pair rows show the last price and a
 * signed, coloured change worked out from the quote's open and close.
 */
package io.bhex.app.main.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.aft.Constant;
import io.bhex.app.aft.ui.AftWebActivity;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.enums.ACCESS_TYPE;
import io.bhex.app.main.adapter.AdsAdapter;
import io.bhex.app.main.bean.HomeAdsBean;
import io.bhex.app.main.presenter.HomePresenter;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.CustomerServiceUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.images.CImageLoader;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;
import io.bhex.sdk.utils.bean.BannerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页tab: banner、公告、快捷入口、行情(前五个交易对). 标题栏的账户按钮打开账户页.
 */
public class HomeFragment extends BaseFragment<HomePresenter, HomePresenter.HomeUI> implements HomePresenter.HomeUI, View.OnClickListener {

    // 交易tab中的页面, 同HomeTradeFragment的TAB_TRADE、TAB_OPTION、TAB_OTC
    private static final int TRADE_PAGE_BB = 0;
    /**
     * Used only in openShortcut, where an access type picks one of these pages.
     */
    private static final int TRADE_PAGE_OPTION = 1;
    private static final int TRADE_PAGE_OTC = 2;

    private RecyclerView bannerList;
    private RecyclerView adsList;
    private RecyclerView symbolList;
    private LinearLayout announceList;
    private BannerAdapter bannerAdapter;
    private SymbolAdapter symbolAdapter;

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomePresenter.HomeUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 功能开关在下次建立快捷入口时生效
        BasicFunctionsUtil.requestBasicFunctionsConfig();
        getPresenter().requestPointCard();
        bannerList = viewFinder.find(R.id.home_banners);
        bannerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adsList = viewFinder.find(R.id.home_ads);
        // Shortcut entries fill rows of four, so a fifth entry starts a second row.
        adsList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        symbolList = viewFinder.find(R.id.home_symbols);
        symbolList.setLayoutManager(new LinearLayoutManager(getActivity()));
        announceList = viewFinder.find(R.id.home_announces);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.home_account).setOnClickListener(this);
        viewFinder.find(R.id.home_announce_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_account:
                IntentUtils.goAccount(getActivity());
                break;
            case R.id.home_announce_more:
                IntentUtils.goAnnouncements(getActivity());
                break;
        }
    }

    @Override
    public void showBanner(List<BannerResponse.BannerBean> datas) {
        // The first call builds the adapter and its click listener. Later calls only swap the
        // data, so the listener is never added twice.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(datas);
            bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The banner is read from the adapter's current data, so it stays correct
                    // after setNewData has replaced the list.
                    BannerResponse.BannerBean banner = (BannerResponse.BannerBean) adapter.getData().get(position);
                    // Only banners that are marked direct and carry a URL open a page; a tap on
                    // any other banner is ignored.
                    if (banner.isIsDirect() && !TextUtils.isEmpty(banner.getDirectUrl())) {
                        WebActivity.runActivity(getActivity(), banner.getTitle(), banner.getDirectUrl());
                    }
                }
            });
            bannerList.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.setNewData(datas);
        }
    }

    @Override
    public void showAdsList(List<HomeAdsBean> datas) {
        // Each call builds a new adapter and listener, and they replace the previous ones on the
        // list.
        AdsAdapter adsAdapter = new AdsAdapter(datas);
        adsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openShortcut((HomeAdsBean) adapter.getData().get(position));
            }
        });
        adsList.setAdapter(adsAdapter);
    }

    /**
     * 打开快捷入口的页面; 页面还没有进入App的入口(新手专区)暂时什么也不做
     */
    private void openShortcut(HomeAdsBean item) {
        // A jump URL wins over the access type. An entry with both a URL and the BB type opens the
        // web page, not the trade tab.
        if (!TextUtils.isEmpty(item.getJumpUrl())) {
            AftWebActivity.runActivity(getActivity(), item.getName(), item.getJumpUrl());
            return;
        }
        int type = item.getAccessType();
        // Each trade type switches MainActivity to its trade tab and picks the page from the
        // constants above. The cast requires this fragment to be hosted by MainActivity.
        if (type == ACCESS_TYPE.TYPE_BB.getmStatus()) {
            ((MainActivity) getActivity()).showTradeTab(TRADE_PAGE_BB);
        } else if (type == ACCESS_TYPE.TYPE_OPTION.getmStatus()) {
            ((MainActivity) getActivity()).showTradeTab(TRADE_PAGE_OPTION);
        } else if (type == ACCESS_TYPE.TYPE_OTC.getmStatus()) {
            ((MainActivity) getActivity()).showTradeTab(TRADE_PAGE_OTC);
        } else if (type == ACCESS_TYPE.TYPE_customer.getmStatus()) {
            CustomerServiceUtils.goGuide(getActivity());
        } else if (type == ACCESS_TYPE.TYPE_INVITE.getmStatus()) {
            // Invite and guild open fixed H5 addresses, each in a different web activity.
            AftWebActivity.runActivity(getActivity(), item.getName(), Constant.H5_INVITE_REWARD);
        } else if (type == ACCESS_TYPE.TYPE_GUILD.getmStatus()) {
            WebActivity.runActivity(getActivity(), item.getName(), Urls.H5_URL_GUILD);
        } else if (type == ACCESS_TYPE.TYPE_FINANCE.getmStatus()) {
            // Finance opens the list page. Any other access type reaches the end of the chain and
            // nothing is done.
            IntentUtils.goFinanceList(getActivity());
        }
    }

    @Override
    public void showSymbolVp(List<CoinPairBean> pairs) {
        // pairs可能是下一次推送会清空的列表的视图, 所以复制一份
        List<CoinPairBean> data = new ArrayList<>(pairs);
        // As with banners, the adapter is created once and later refreshed with the copied list.
        if (symbolAdapter == null) {
            symbolAdapter = new SymbolAdapter(data);
            symbolList.setAdapter(symbolAdapter);
        } else {
            symbolAdapter.setNewData(data);
        }
    }

    @Override
    public void showAnnounces(List<AnnouncementsResponse.AnnounceBean> datas) {
        // Rows are rebuilt from scratch, so calling again with the same list does not stack
        // duplicates. An empty list leaves the block empty.
        announceList.removeAllViews();
        for (final AnnouncementsResponse.AnnounceBean announce : datas) {
            // The row is inflated with the container as parent but not attached, so its layout
            // params suit the LinearLayout before addView.
            TextView view = (TextView) LayoutInflater.from(announceList.getContext()).inflate(R.layout.item_home_announce_layout, announceList, false);
            view.setText(announce.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Announcements that are not marked direct show their title but do nothing
                    // when tapped.
                    if (announce.isIsDirect()) {
                        WebActivity.runActivity(v.getContext(), announce.getTitle(), announce.getDirectUrl());
                    }
                }
            });
            announceList.addView(view);
        }
    }

    /**
     * Static because it needs nothing from the fragment, unlike SymbolAdapter, which reads strings
     * and colours from it.
     */
    private static class BannerAdapter extends BaseQuickAdapter<BannerResponse.BannerBean, BaseViewHolder> {
        BannerAdapter(List<BannerResponse.BannerBean> data) {
            super(R.layout.item_home_banner_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BannerResponse.BannerBean item) {
            helper.setText(R.id.banner_title, item.getTitle());
            // The image loads only when the banner has an address; the title is always set.
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                CImageLoader.getInstance().load((ImageView) helper.getView(R.id.banner_img), item.getImgUrl());
            }
        }
    }

    /**
     * Non-static so that convert can call the fragment's getString and getResources.
     */
    private class SymbolAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {
        SymbolAdapter(List<CoinPairBean> data) {
            super(R.layout.item_home_symbol_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinPairBean item) {
            helper.setText(R.id.symbol_name, item.getBaseTokenName() + "/" + item.getQuoteTokenName());
            QuoteBean quote = item.getQuote();
            // With no quote or no close price, both the price and the change fields show the
            // no-price text, and the method stops before any change is worked out.
            if (quote == null || TextUtils.isEmpty(quote.getClose())) {
                helper.setText(R.id.symbol_price, getString(R.string.string_home_no_price));
                helper.setText(R.id.symbol_change, getString(R.string.string_home_no_price));
                return;
            }
            helper.setText(R.id.symbol_price, quote.getClose());
            // 24小时涨跌幅 = (最新价 - 开盘价) / 开盘价; NumberUtils.div(a, b) 是 b / a
            double change = NumberUtils.div(quote.getOpen(), String.valueOf(NumberUtils.sub(quote.getClose(), quote.getOpen()))) * 100;
            // The plus sign is added only to a positive change. A change of exactly 0 shows no
            // sign.
            helper.setText(R.id.symbol_change, (change > 0 ? "+" : "") + NumberUtils.getPercentFormat(change));
            // Only a negative change is red, so a change of 0 and any rise are both green.
            helper.setTextColor(R.id.symbol_change, getResources().getColor(change < 0 ? R.color.red : R.color.green));
        }
    }
}
