/*
 * Formats money and quantities with BigDecimal rounding. The number of decimal places is read from
 * the application's ProductConfig on every call, so a change to the config applies at once. Values
 * that are not numbers become zero before any rounding is done.
 */
package com.example.ecrbtb.utils;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;

import java.math.BigDecimal;

/**
 * 金额与数量的格式化。价格、数量的小数位数取自商品配置（ProductConfig.PriceDigits /
 * QuantityDigits），未配置或不大于 0 时为 2 位。
 */
public class MoneyUtil {

    private static final int DEFAULT_DIGITS = 2;

    private MoneyUtil() {
    }

    /**
     * When the application instance is missing, the default digits are used.
     */
    private static ProductConfig getProductConfig() {
        MyApplication app = MyApplication.getInstance();
        return app != null ? app.getProductConfig() : null;
    }

    private static int getPriceDigits() {
        ProductConfig config = getProductConfig();
        // A PriceDigits value of 0 or less falls back to 2.
        return config != null && config.PriceDigits > 0 ? config.PriceDigits : DEFAULT_DIGITS;
    }

    private static int getQuantityDigits() {
        ProductConfig config = getProductConfig();
        return config != null && config.QuantityDigits > 0 ? config.QuantityDigits : DEFAULT_DIGITS;
    }

    private static BigDecimal toBigDecimal(double value) {
        // BigDecimal.valueOf throws NumberFormatException for NaN or infinity, so these become
        // zero first.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.ZERO;
        }
        // valueOf goes through Double.toString, so 2.675 stays 2.675 and rounds half-up to 2.68
        // instead of picking up binary error.
        return BigDecimal.valueOf(value);
    }

    /**
     * 金额按价格小数位四舍五入并补足小数位，如 99 → "99.00"
     */
    public static String convertMoneyFormat(double money) {
        // With PriceDigits 3, 99 gives "99.000".
        return toBigDecimal(money).setScale(getPriceDigits(), BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 数量按数量小数位四舍五入并去掉末尾的 0，如 2.0 → "2"，2.50 → "2.5"
     */
    public static String convertQuantityFormat(double quantity) {
        BigDecimal value = toBigDecimal(quantity).setScale(getQuantityDigits(), BigDecimal.ROUND_HALF_UP);
        // Anything that rounds to zero, such as 0.004 with 2 digits or -0.001, comes back as "0".
        if (value.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form: 100 stripped becomes 1E+2, which prints as "100".
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * 两位小数四舍五入，如 12.5 → "12.50"
     */
    public static String formatBigDecimalByRoundHalfUp(double value) {
        return toBigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 两位小数向上（远离 0）进位，如 1.501 → 1.51
     */
    public static double formatBigDecimalByRoundUp(double value) {
        // Rounding goes away from zero, so -1.501 gives -1.51.
        return toBigDecimal(value).setScale(2, BigDecimal.ROUND_UP).doubleValue();
    }

    /**
     * 两位小数四舍五入
     */
    public static double formatDouble(double value) {
        // A double is returned, so 12.5 stays 12.5 rather than "12.50".
        return toBigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 整数值去掉 ".0"，如 2.0 → "2"，2.5 → "2.5"
     */
    public static String doubleTrans(double value) {
        // The range check keeps the cast to long exact. NaN fails the equality test and prints
        // "NaN", and 3.0 gives "3".
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < Long.MAX_VALUE) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * 去掉小数末尾的 0 和小数点，如 "5.00" → "5"，"8.50" → "8.5"；null 返回 ""
     */
    public static String subZeroAndDot(String s) {
        if (s == null) {
            return "";
        }
        // Only text with a dot after the first character is trimmed, so "500" keeps its zeros.
        if (s.indexOf('.') > 0) {
            // Zeros are stripped before the dot, so "10.0" becomes "10." and then "10".
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }
}
