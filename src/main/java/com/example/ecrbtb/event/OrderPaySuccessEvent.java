/*
 * Carries an error code and error text from the constructor, both unchecked. There is no separate
 * success flag besides errCode.
 */
package com.example.ecrbtb.event;

/**
 * 支付成功事件
 */

public class OrderPaySuccessEvent {
    public int errCode;
    public String errStr;
    public OrderPaySuccessEvent(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }
}
