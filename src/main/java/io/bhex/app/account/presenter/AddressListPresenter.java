/*
 * Lists a token's saved withdrawal addresses, fetches fresh user info when asked, and deletes an
 * address using a second-factor bean. deleteAddress reloads the list with the tokenId stored by
 * getAddressListByToken, so the list must have been requested first. getUserInfo saves the fetched
 * info through UserInfo before handing it to the UI.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AddressListResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.List;

/**
 * 某币种保存的提币地址: 列表, 删除前取最新的用户信息(绑定状态), 带二次验证的删除
 */
public class AddressListPresenter extends BasePresenter<AddressListPresenter.AddressListUI> {

    public interface AddressListUI extends AppUI {
        void showAddressList(List<AddressListResponse.AddressBean> list);

        void requestUserInfoSuccess(UserInfoBean userInfoBean);
    }

    /**
     * Set by getAddressListByToken; deleteAddress reuses it to reload the same token's list after
     * a deletion.
     */
    private String tokenId;

    public void getAddressListByToken(String tokenId) {
        this.tokenId = tokenId;
        AssetApi.RequestTokenAddressList(tokenId, UISafeKeeper.guard(getUI(), new SimpleResponseListener<AddressListResponse>() {
            @Override
            public void onSuccess(AddressListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showAddressList(response.getArray());
                }
            }
        }));
    }

    public void getUserInfo() {
        // This listener is not wrapped by UISafeKeeper, so the check below tests isAlive by hand,
        // and the info is saved only while the screen is alive.
        LoginApi.GetUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                super.onSuccess(data);
                if (CodeUtils.isSuccess(data, true) && getUI() != null && getUI().isAlive()) {
                    UserInfo.saveUserInfo(data);
                    getUI().requestUserInfoSuccess(data);
                }
            }
        });
    }

    public void deleteAddress(AddressListResponse.AddressBean address, TwoVerifyBean twoVerifyBean) {
        // Only the address id and the verification bean are sent; the bean's other fields are not
        // used.
        AssetApi.RequestDeleteAddress(address.getId(), twoVerifyBean, UISafeKeeper.guard(getUI(), new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_delete_success));
                    // The whole list is fetched again and no row is removed locally, so the list
                    // shown matches what the server holds.
                    getAddressListByToken(tokenId);
                }
            }
        }));
    }
}
