/*
 * An Android InputFilter that rebuilds the text an edit would produce, parses it as a number and
 * accepts the edit only when the value fits the bounds. Small non-negative values are also
 * accepted so the user can still type toward the lower bound.
 */
package com.example.ecrbtb.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入的数值在 [min, max] 范围内，超出范围的输入被丢弃（低于下限的非负数视为输入过程中的前缀，予以保留）
 */
public class InputFilterMinMax implements InputFilter {

    private final double min;
    private final double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // 空串和单独的小数点是输入过程中的中间状态
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            // 低于下限的非负数可能是尚未输入完整的前缀
            if (isInRange(min, max, value) || (value >= 0 && value < Math.min(min, max))) {
                return null;
            }
        } catch (NumberFormatException e) {
            // 非数字输入不接受
        }
        return "";
    }

    private boolean isInRange(double a, double b, double c) {
        // The bounds may be given in either order; both ends are inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
