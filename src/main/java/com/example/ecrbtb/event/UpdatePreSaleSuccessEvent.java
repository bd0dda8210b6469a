/*
 * No payload; only its type sets this signal apart from the other empty ones.
 */
package com.example.ecrbtb.event;

/**
 * 预售状态更改事件
 */

public class UpdatePreSaleSuccessEvent {
    public UpdatePreSaleSuccessEvent() {

    }
}
