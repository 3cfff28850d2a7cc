package io.bhex.app.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制小数位数的输入过滤器: 小数点后最多decimalLength位, 为0时不能输入小数点.
 */
public class PointLengthFilter implements InputFilter {

    private int decimalLength = 8;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would look after the edit: dest up to dstart, then the inserted
        // source, then dest after dend.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point < 0) {
            return null;
        }
        if (decimalLength <= 0 || result.indexOf('.', point + 1) >= 0
                || result.length() - point - 1 > decimalLength) {
            // Returning the replaced part of dest rejects the edit and keeps the old text. For
            // example, with decimalLength 2, typing 5 at the end of 1.23 would give three
            // decimals, so the edit is refused. A second point is refused the same way.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
