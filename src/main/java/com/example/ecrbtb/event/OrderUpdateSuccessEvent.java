/*
 * Empty signal type; its class is the only information it carries.
 */
package com.example.ecrbtb.event;

/**
 * 更新订单成功的事件
 */

public class OrderUpdateSuccessEvent {
    public OrderUpdateSuccessEvent() {

    }
}
