/*
 * Carries kline bars for a push or a history reply. Each bar has public fields, with price and
 * volume values as strings and a long start time t.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * K线推送(kline_周期)和K线接口的应答: data 为K线, 按时间从早到晚; f 为 true 表示首次推送(全量)
 */
public class KLineSocketResponse extends BaseResponse {
    public List<KlineBean> data;
    /**
     * Boxed, so it is null when absent; check it before unboxing.
     */
    public Boolean f;

    /** 一根K线: t 开始时间(毫秒), o 开, h 高, l 低, c 收, v 成交量 */
    public static class KlineBean implements Serializable {
        public long t;
        public String s;
        public String o;
        public String h;
        public String l;
        public String c;
        public String v;
    }
}
