/*
 * Has no fields; instances differ only in identity, so the type is the message.
 */
package com.example.ecrbtb.event;

/**
 * 刷新商品列表事件
 */

public class UpdateGoodsListSuccessEvent {
    public UpdateGoodsListSuccessEvent() {

    }
}
