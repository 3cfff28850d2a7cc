/*
 * KlineView compares these by identity; INDEX_BOLL serves both the main and sub panes.
 */
package io.bhex.chart.enums;

/**
 * K线的指标: 主图 MA、EMA、BOLL, 副图 VOL、MACD、KDJ、RSI、BOLL
 */
public enum INDEX_TYPE {
    INDEX_MA,
    INDEX_EMA,
    INDEX_BOLL,
    INDEX_VOL,
    INDEX_MACD,
    INDEX_KDJ,
    INDEX_RSI
}
