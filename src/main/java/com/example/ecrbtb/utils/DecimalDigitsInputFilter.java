/*
 * An Android InputFilter that checks the text an edit would produce and rejects the edit when the
 * decimal places exceed the limit.
 */
package com.example.ecrbtb.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入的小数位数；digits 为 0 时只能输入整数（不接受小数点）
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalDigitsInputFilter(int digits) {
        // A negative limit is treated as 0, which allows integers only.
        this.decimalDigits = digits < 0 ? 0 : digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 替换后的完整文本
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot < 0) {
            // Text without a dot is always accepted; returning null keeps the edit as typed.
            return null;
        }
        // Returning "" discards the inserted text. A second dot is refused at any limit.
        if (decimalDigits == 0 || result.indexOf('.', dot + 1) >= 0) {
            return "";
        }
        // With 2 digits, "3.141" has its dot at index 1, so 5 - 1 - 1 = 3 places are counted,
        // which is over the limit and the edit is refused.
        if (result.length() - dot - 1 > decimalDigits) {
            return "";
        }
        return null;
    }
}
