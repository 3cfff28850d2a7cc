/*
 * Builds the token list for the address screen, with a count of saved addresses per token. On each
 * resume, when the user is logged in and the network is up, it requests the token list, shows it,
 * and then requests all saved addresses. It sets each token's addressCount by matching token ids
 * and shows the same list again. The token list held in datasOfTokenList is the state shared by
 * the two requests, so the address step depends on the token step having succeeded first. Both
 * listeners are wrapped with UISafeKeeper.guard together with the UI.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AddressListResponse;

import java.util.List;

public class CoinAddressPresenter extends BasePresenter<CoinAddressPresenter.CoinAddressUI> {


    /**
     * This is the token list from the last successful request and is null before one.
     * getAddressList changes its items in place.
     */
    private List<QuoteTokensBean.TokenItem> datasOfTokenList;

    @Override
    public void onUIReady(BaseCoreActivity activity, CoinAddressUI ui) {
        super.onUIReady(activity, ui);

    }

    /**
     * Refreshes on every resume, not only on first attach, so counts stay current after returning
     * from another screen. Nothing is requested when logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(UserInfo.isLogin()){
            getQuoteTokens();
        }
    }

    public void getQuoteTokens(){
        // With no connection, a toast is shown and neither request is made.
        if(!NetWorkStatus.isConnected(getActivity())){
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        AssetApi.RequestQuoteTokens(UISafeKeeper.guard(getUI(), new SimpleResponseListener<List<QuoteTokensBean.TokenItem>>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(List<QuoteTokensBean.TokenItem> tokenItems) {
                super.onSuccess(tokenItems);
                // The list is stored before it is shown, because getAddressList reads the field.
                // The tokens first appear with whatever counts they already hold, and are then
                // redrawn once the address request finishes.
                datasOfTokenList = tokenItems;
                getUI().showQuotaTokens(datasOfTokenList);
                getAddressList();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }


    public void getAddressList(){
        AssetApi.RequestAllAddress(UISafeKeeper.guard(getUI(), new SimpleResponseListener<AddressListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(AddressListResponse addressListResponse) {
                super.onSuccess(addressListResponse);
                // Counting happens only when CodeUtils.isSuccessAutoLogin accepts the response.
                if(CodeUtils.isSuccessAutoLogin(getActivity(), addressListResponse, true, "login_caller_tab_account")){
                    List<AddressListResponse.AddressBean> addressBeans = addressListResponse.getArray();
                    // If no token list has been loaded yet, for example because getAddressList was
                    // called on its own, the addresses are dropped and the UI is not updated.
                    if(datasOfTokenList == null){
                        return;
                    }
                    // Each count is reset to 0 before counting, so repeated calls do not add up.
                    // For example, tokens A and B with addresses for A, A and B give A = 2 and B =
                    // 1; a token with no match stays at 0.
                    for(QuoteTokensBean.TokenItem tokenItem: datasOfTokenList){
                        String currentTokenId = tokenItem.getTokenId();
                        tokenItem.setAddressCount(0);
                        for(AddressListResponse.AddressBean addressBean: addressBeans){
                            if(currentTokenId.equals(addressBean.getTokenId())){
                                tokenItem.setAddressCount(tokenItem.getAddressCount() + 1);
                            }
                        }
                    }
                    // This passes the same list object again, now with updated counts.
                    getUI().showQuotaTokens(datasOfTokenList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    public interface CoinAddressUI extends AppUI{
        void showQuotaTokens(List<QuoteTokensBean.TokenItem> datas);
    }
}
