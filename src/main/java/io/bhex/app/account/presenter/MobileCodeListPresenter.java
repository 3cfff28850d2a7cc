/*
 * Loads the country calling codes once the screen is ready and shows the rows that match the
 * current search text. The server list replaces codeList, and then the last keyword is applied
 * again, so text typed before the response arrived still filters the rows. search compares the
 * lowercased country name and the raw code against the trimmed, lowercased keyword.
 */
package io.bhex.app.account.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.bean.MobileCodeListBean;

/**
 * The country codes from the server; search keeps the rows whose country name or code holds the
 * typed text.
 */
public class MobileCodeListPresenter extends BasePresenter<MobileCodeListPresenter.MobileCodeListUI> {

    /**
     * Empty until the server answers, so a search made earlier shows an empty list.
     */
    private List<MobileCodeListBean.MobileCodeBean> codeList = new ArrayList<>();
    private String keyword = "";

    public interface MobileCodeListUI extends AppUI {
        void showCodeList(List<MobileCodeListBean.MobileCodeBean> data);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, MobileCodeListUI ui) {
        super.onUIReady(activity, ui);
        AccountInfoApi.RequestGetMobileCodeList(new SimpleResponseListener<MobileCodeListBean>() {
            @Override
            public void onSuccess(MobileCodeListBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && response.getArray() != null && getUI().isAlive()) {
                    codeList = response.getArray();
                    // Reruns the last typed filter on the new rows. An empty keyword matches every
                    // row, since every string contains "".
                    search(keyword);
                }
            }
        });
    }

    public void search(String text) {
        keyword = text.trim().toLowerCase();
        List<MobileCodeListBean.MobileCodeBean> found = new ArrayList<>();
        for (MobileCodeListBean.MobileCodeBean bean : codeList) {
            if (bean.getCountryName().toLowerCase().contains(keyword) || bean.getNationalCode().contains(keyword)) {
                found.add(bean);
            }
        }
        getUI().showCodeList(found);
    }
}
