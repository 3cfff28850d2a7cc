package io.bhex.sdk.finance.bean;

import java.io.Serializable;

/**
 * 理财资产详情中的钱包; 字段随理财页面一起补充
 */
public class WalletBean implements Serializable {
}
