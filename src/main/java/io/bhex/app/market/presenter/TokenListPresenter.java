/*
 * Loads the quote token list once the UI is ready, keeps it in currentTokens and answers searches
 * against it. An empty query shows the full list again. Any other query keeps the tokens whose
 * name contains it, ignoring case, and shows those matches. A separate path fetches user info,
 * saves it and passes it to the UI. The nested UI interface is what the hosting screen implements
 * to receive both results.
 */
package io.bhex.app.market.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean.TokenItem;
import io.bhex.sdk.trade.AssetApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索资产页Presenter
 */

public class TokenListPresenter extends BasePresenter<TokenListPresenter.TokenListUI> {

    /**
     * Reused result buffer: it is cleared and refilled on every non-empty search, so the UI
     * receives the same list instance each time.
     */
    private List<TokenItem> filterList = new ArrayList<>();
    /**
     * Null until the quote token request succeeds.
     */
    private List<TokenItem> currentTokens;

    public void search(String str) {
        if (TextUtils.isEmpty(str)) {
            // Before the tokens have loaded, clearing the query leaves the display as it is.
            if (currentTokens != null) {
                getUI().showTokenList(currentTokens);
            }
        } else {
            filterSearchList(str);
        }
    }

    private void filterSearchList(String str) {
        startFilter(currentTokens, str);
    }

    private void startFilter(List<TokenItem> sourceList, String search) {
        // With no loaded tokens the search returns early and the UI keeps what it showed, so an
        // empty token response makes every search do nothing.
        if (sourceList == null || sourceList.isEmpty()) {
            return;
        }
        filterList.clear();
        for (TokenItem item : sourceList) {
            if (isMatch(search, item)) {
                filterList.add(item);
            }
        }
        getUI().showTokenList(filterList);
    }

    private boolean isMatch(String search, TokenItem item) {
        String name = item.getTokenName();
        // Both sides are upper-cased, so the query "bt" matches a token named "BTC"; a token with
        // an empty name never matches.
        if (!TextUtils.isEmpty(search)) {
            search = search.toUpperCase();
        }
        if (!TextUtils.isEmpty(name)) {
            return name.toUpperCase().contains(search);
        }
        return false;
    }


    @Override
    public void onUIReady(BaseCoreActivity activity, TokenListUI ui) {
        super.onUIReady(activity, ui);

        // Searches only have data to filter after this request returns.
        getQuoteTokens();
    }


    public void getQuoteTokens() {
        AssetApi.RequestQuoteTokens(UISafeKeeper.guard(getUI(), new SimpleResponseListener<List<TokenItem>>() {

            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(List<TokenItem> data) {
                super.onSuccess(data);
                // The response replaces the cached list and is shown unfiltered, even if a query
                // was typed while it loaded.
                currentTokens = data;
                getUI().showTokenList(currentTokens);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        }));
    }

    public void getUserInfo() {
        // Without a connection the user sees a toast and no request is sent.
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        LoginApi.GetUserInfo(new SimpleResponseListener<UserInfoBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(UserInfoBean data) {
                super.onSuccess(data);
                // Only a response that CodeUtils accepts is saved and shown.
                if (CodeUtils.isSuccess(data, true)) {
                    UserInfo.saveUserInfo(data);
                    getUI().showUserInfo(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }


    public interface TokenListUI extends AppUI {

        void showTokenList(List<TokenItem> list);

        void showUserInfo(UserInfoBean message);
    }

}
