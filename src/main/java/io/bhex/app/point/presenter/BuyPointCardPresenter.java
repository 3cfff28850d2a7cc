/*
 * Drives the point card purchase page. When the UI is ready, it reads the chosen package from the
 * intent and loads that package's details. Every resume reloads the point balances and, once a pay
 * token is known, that token's free balance. The page calls getAsset when a pay token is picked
 * and buyPointCard to buy, which needs the package id set in onUIReady. Every callback is wrapped
 * by UISafeKeeper.guard with the current UI and acts only when CodeUtils reports success.
 */
package io.bhex.app.point.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.AppPointCardListResponse;
import io.bhex.sdk.point.bean.BuyPointResponse;
import io.bhex.sdk.point.bean.PointCardBalanceListResponse;
import io.bhex.sdk.point.bean.PointCardPackageDetail;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;

/**
 * 购买点卡: 打开时取套餐详情(extra "pointCardType"), 每次显示时取还能购买的点数和所选币种的可用余额,
 * 购买成功后打开成功页.
 */
public class BuyPointCardPresenter extends BasePresenter<BuyPointCardPresenter.BuyPointCardUI> {

    public interface BuyPointCardUI extends AppUI {
        void showPointDetail(PointCardPackageDetail response);

        void showPointBalance(PointCardBalanceListResponse response);

        void updateAssettByToken(String tokenId, String free);
    }

    /**
     * Set only in onUIReady from the intent extra; stays null when the extra is missing, and
     * buyPointCard sends whatever it holds.
     */
    private String pointPackId;
    /** 最后一次查询余额的币种, 回到本页时重新查询 */
    private String assetToken;

    @Override
    public void onUIReady(BaseCoreActivity activity, BuyPointCardUI ui) {
        super.onUIReady(activity, ui);
        AppPointCardListResponse.PointCardTypeBean type = (AppPointCardListResponse.PointCardTypeBean) activity.getIntent().getSerializableExtra("pointCardType");
        // Without the extra, no detail request is made and pointPackId stays null.
        if (type != null) {
            pointPackId = type.pointPackId;
            PointCardApi.requestPackageDetail(pointPackId, UISafeKeeper.guard(getUI(), new SimpleResponseListener<PointCardPackageDetail>() {
                @Override
                public void onSuccess(PointCardPackageDetail response) {
                    if (CodeUtils.isSuccess(response, true)) {
                        getUI().showPointDetail(response);
                    }
                }
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PointCardApi.requestPointBalanceList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<PointCardBalanceListResponse>() {
            @Override
            public void onSuccess(PointCardBalanceListResponse response) {
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showPointBalance(response);
                }
            }
        }));
        // Nothing is queried until getAsset has been called once, since no pay token is known
        // before that.
        if (assetToken != null) {
            getAsset(assetToken);
        }
    }

    /** 币种的可用余额, 没有时为0 */
    public void getAsset(final String tokenId) {
        // Stored before the request, so a later resume repeats the query for the same token even
        // if this request fails.
        assetToken = tokenId;
        AssetApi.RequestTokenIdAsset(tokenId, UISafeKeeper.guard(getUI(), new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                if (CodeUtils.isSuccess(response, true)) {
                    // A missing or empty array means no holding of the token and is reported as
                    // "0"; otherwise the first entry's free amount is used.
                    boolean has = response.getArray() != null && !response.getArray().isEmpty();
                    getUI().updateAssettByToken(tokenId, has ? response.getArray().get(0).getFree() : "0");
                }
            }
        }));
    }

    public void buyPointCard(String buyNum, String payToken) {
        PointCardApi.buyPointCard(pointPackId, buyNum, payToken, UISafeKeeper.guard(getUI(), new SimpleResponseListener<BuyPointResponse>() {
            @Override
            public void onSuccess(BuyPointResponse response) {
                if (CodeUtils.isSuccess(response, true)) {
                    // On success the response is handed to the success page; this page is not
                    // closed here.
                    IntentUtils.goPointCardBuySuccess(getActivity(), response);
                }
            }
        }));
    }
}
