/*
 * Response holder whose data list carries TickerBean entries; a socket subscription registered
 * with this class has each whole push message parsed into it.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * 行情推送(realtimes)和行情接口的应答
 */
public class TickerListBean extends BaseResponse {

    private List<TickerBean> data;

    public List<TickerBean> getData() {
        return data;
    }

    public void setData(List<TickerBean> data) {
        this.data = data;
    }
}
