/*
 * Stateless signal object; its type is the only thing receivers can inspect.
 */
package com.example.ecrbtb.event;

/**
 * 更新购物车需要展示到活动的商品列表
 */

public class UpdateCartEvent {
    public UpdateCartEvent(){

    }
}
