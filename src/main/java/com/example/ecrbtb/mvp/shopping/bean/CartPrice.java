/*
 * Carries the cart totals used when submitting an order: price sums with and without gifts, a base
 * sum, and accumulated points.
 */
package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 购物车提交订单需要购物车市场总价返回的类 保存到数据库
 */
public class CartPrice {

    public double cartNum;    // 商品价格×购物车件数（料包件数与单品件数相加）之和，若有赠送商品，赠品价格不参与累计；
    public double price;    // 商品价格×购物车件数（料包件数与单品件数相加）之和，若有赠送商品，赠品价格也参与累计；
    public double baseNum;    // 商品价格×商品件数(不含赠品)之和
    public int integral;    // 购物车所有商品所累计的积分

}
