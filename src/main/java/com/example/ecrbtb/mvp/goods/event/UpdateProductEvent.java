/*
 * Plain event payload set once by the constructor; productNum is a double, so fractional cart
 * totals pass through without rounding.
 */
package com.example.ecrbtb.mvp.goods.event;

/**
 * 商品购物车数量变更;className 为发送者类名,接收者忽略自己发出的事件。
 */
public class UpdateProductEvent {
    public String className;
    public int supplierId;
    public int productId;
    public double productNum;

    public UpdateProductEvent(String className, int supplierId, int productId, double productNum) {
        this.className = className;
        this.supplierId = supplierId;
        this.productId = productId;
        this.productNum = productNum;
    }
}
