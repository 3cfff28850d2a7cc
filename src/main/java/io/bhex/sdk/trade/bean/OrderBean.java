package io.bhex.sdk.trade.bean;

/**
 * 委托单; 字段随交易页面一起补充
 */
public class OrderBean {
}
