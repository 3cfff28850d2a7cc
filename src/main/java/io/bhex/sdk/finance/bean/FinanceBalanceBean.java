package io.bhex.sdk.finance.bean;

import java.io.Serializable;

/**
 * 理财资产详情中的持有数量; 字段随理财页面一起补充
 */
public class FinanceBalanceBean implements Serializable {
}
