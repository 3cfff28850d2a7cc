/*
 * On every resume, makes three independent requests: account info, OTC user info and payment
 * channels. Each reply goes to its own view method, so the sections can render in any order. The
 * account info is also stored through UserInfo.saveUserInfo. That is the same store
 * OtcAddReceiptChannelActivity reads to choose between email and phone for verify codes.
 */
package io.bhex.app.otc.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.otc.OtcPayChannelApi;
import io.bhex.sdk.otc.OtcUserApi;
import io.bhex.sdk.otc.bean.OtcPayChannelListResponse;
import io.bhex.sdk.otc.bean.OtcUserInfo;

/**
 * OTC设置: 每次回到页面时取OTC用户信息(昵称等)、收款方式和账户信息(手机、资金密码、认证)
 */
public class OtcSettingsPresenter extends BasePresenter<OtcSettingsPresenter.OtcSettingsUI> {

    public interface OtcSettingsUI extends AppUI {
        void showPayChannelList(OtcPayChannelListResponse response);

        void showOtcUserInfo(OtcUserInfo otcUserInfo);

        void getUserInfoSuccess(UserInfoBean data);
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
        OtcUserApi.getOtcUserInfo(new SimpleResponseListener<OtcUserInfo>() {
            @Override
            public void onSuccess(OtcUserInfo response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showOtcUserInfo(response);
                }
            }
        });
        OtcPayChannelApi.getPayChannelList(new SimpleResponseListener<OtcPayChannelListResponse>() {
            @Override
            public void onSuccess(OtcPayChannelListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null && getUI().isAlive()) {
                    getUI().showPayChannelList(response);
                }
            }
        });
    }

    /**
     * Public, so the view can refresh the account info on its own.
     */
    public void getUserInfo() {
        LoginApi.GetUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    // Saved before the UI check, so the stored account info is updated even if the
                    // page has already closed.
                    UserInfo.saveUserInfo(response);
                    if (getUI() != null && getUI().isAlive()) {
                        getUI().getUserInfoSuccess(response);
                    }
                }
            }
        });
    }
}
