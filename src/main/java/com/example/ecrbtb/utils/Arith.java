/*
 * Static helpers that subtract, multiply and divide doubles through BigDecimal and hand back a
 * double. Each operand is converted through its shortest decimal text, and each call stands alone
 * with no shared state.
 */
package com.example.ecrbtb.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算（经 BigDecimal 计算，避免 double 的精度误差）
 */
public class Arith {

    /** 默认除法运算精度 */
    private static final int DEF_DIV_SCALE = 10;

    private Arith() {
    }

    /**
     * 精确的减法运算
     */
    public static double sub(double v1, double v2) {
        // BigDecimal.valueOf goes through Double.toString, so 0.3 and 0.1 become exactly 0.3 and
        // 0.1. sub(0.3, 0.1) therefore returns 0.2, where plain double subtraction gives
        // 0.19999999999999998.
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 精确的乘法运算
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法运算，除不尽时精确到小数点后10位，四舍五入
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 除法运算，除不尽时按 scale 位小数四舍五入
     */
    public static double div(double v1, double v2, int scale) {
        // Only a negative scale is rejected here. A zero divisor is not checked and surfaces as
        // the ArithmeticException thrown by BigDecimal.divide.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // The quotient is rounded half-up to scale places before converting back; div(1, 3) yields
        // 0.3333333333 with the default ten places.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
