/*
 * Empty signal class whose meaning to receivers comes entirely from its type.
 */
package com.example.ecrbtb.event;

/**
 * 刷新商品信息事件
 */

public class UpdateGoodsSuccessEvent {
    public UpdateGoodsSuccessEvent() {

    }
}
