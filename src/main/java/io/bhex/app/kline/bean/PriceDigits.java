/*
 * Response holding the price precision choices for the order book. array starts as an empty list,
 * so getArray returns a list rather than null unless setArray is given null. Each DigitsItem is
 * Serializable.
 */
package io.bhex.app.kline.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 盘口价格精度列表: digits 如 "0.01", digitsName 为显示名
 */
public class PriceDigits extends BaseResponse {

    private List<DigitsItem> array = new ArrayList<>();

    public List<DigitsItem> getArray() {
        return array;
    }

    public void setArray(List<DigitsItem> array) {
        this.array = array;
    }

    public static class DigitsItem implements Serializable {
        private String digits;
        private String digitsName;

        public String getDigits() {
            return digits;
        }

        public void setDigits(String digits) {
            this.digits = digits;
        }

        public String getDigitsName() {
            return digitsName;
        }

        public void setDigitsName(String digitsName) {
            this.digitsName = digitsName;
        }
    }
}
