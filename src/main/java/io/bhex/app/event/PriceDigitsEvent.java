/*
 * Immutable event holding the new depth precision as a decimal string, not a number.
 */
package io.bhex.app.event;

/**
 * 盘口价格精度(合并深度)改变, digits 如 "0.01"
 */
public class PriceDigitsEvent {

    private final String digits;

    public PriceDigitsEvent(String digits) {
        this.digits = digits;
    }

    public String getDigits() {
        return digits;
    }
}
