/*
 * Carries one cart promotion's rule name, its discount name and the amount still missing to
 * qualify.
 */
package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 购物车活动
 */
public class CartPromotion {

    public String promotionRuleName;    // 规则名称
    public String discountName;    // 优惠名称
    public double differenceValue;    // 您还差￥2，即可享受满两份，两折优惠


}
