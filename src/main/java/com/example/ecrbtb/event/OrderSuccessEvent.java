/*
 * Holds no state; the class alone serves as the signal to whoever receives it.
 */
package com.example.ecrbtb.event;

/**
 * 订单成功事件
 */

public class OrderSuccessEvent {

    public OrderSuccessEvent(){

    }
}
