/*
 * Holds the shortcut entries the home page lists, filled from the response's array field through
 * its setter.
 */
package io.bhex.app.main.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 首页快捷入口列表, {"array":[...]}.
 */
public class HomeAdsResponse extends BaseResponse {

    private List<HomeAdsBean> array;

    public void setArray(List<HomeAdsBean> array) {
        this.array = array;
    }
}
