package io.bhex.sdk.otc;

/**
 * OTC的常量
 */
public class OtcConstant {

    /** 详情页价格的有效时间(毫秒): 超过后下单前重新获取价格 */
    public static final long OTC_CREATE_ORDER_DEFAULT_TIMEOUT = 60 * 1000;
}
