/*
 * Callback pair for order creation: onSuccess receives an OrderResult, and onFailed receives a
 * message string.
 */
package com.example.ecrbtb.mvp.merchant.listener;

import com.example.ecrbtb.mvp.order.bean.OrderResult;

public interface OnOrderCreateListener {
    /**
     * 创建订单成功
     */
    void onSuccess(OrderResult orderResult);
    /**
     * 创建订单失败
     */
    void onFailed(String message);
}
