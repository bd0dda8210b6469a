/*
 * How freight is charged: a fixed fee, or a percentage of the amount with a fee limit.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * describe：运费计算方式
 */

public class FreightMode {
    @Expose
    public int FeeMode;//0固定 1按金额比例计算
    @Expose
    public double FeePercent;//按比例计算时的比例
    @Expose
    public double FloorFee;//运费限额
}
