/*
 * Only defines the contract through which the poster screen shows a poster from its URL.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * 海报分享页的Presenter: 海报地址由打开页面的一方带来, 这里没有请求
 */
public class SharePosterPresenter extends BasePresenter<SharePosterPresenter.SharePosterUI> {

    public interface SharePosterUI extends AppUI {
        void showPoster(String posterUrl);
    }
}
