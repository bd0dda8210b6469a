/*
 * Lets the order list ask its host for a product's displayed price and open coupon selection for
 * one supplier.
 */
package com.example.ecrbtb.mvp.order.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

public interface IOrderListener {
    String getGoodsPrice(Goods item);
    void openSelectCoupons(String SupplierName,List<Coupon> coupons);
}
