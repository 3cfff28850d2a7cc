package io.bhex.sdk.socket;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 长连接订阅请求. 发送时整个对象(含子类的字段, 如symbol、limit、extData)转成JSON,
 * 再加上BHSocketController分配的id, 例如
 * {"id":"3","topic":"realtimes","event":"sub","symbol":"301.BTCUSDT"}
 */
public class WebSocketBaseBean implements Serializable {

    /** 订阅的主题, 如 "realtimes"、"diffDepth"、"kline_1m"、"order"、"balance" */
    public String topic;

    /** "sub": 持续推送; "req": 只请求一次 */
    public String event;

    /**
     * 只在本地使用, 不发送: BHNetWorkController按key合并同一订阅的观察者, 为空时用topic.
     */
    @JSONField(serialize = false)
    public String key;

    /**
     * "req"请求收到应答后是否保留: 非空时保留, 断线重连后会重新请求一次.
     */
    public String needReSub;
}
