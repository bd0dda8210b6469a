/*
 * Holds one supplier's part of an order: products, quantities, amounts, freight, coupons, integral
 * and invoice type from the server, plus fields set locally for order creation. Fields marked
 * @Expose map to JSON, while Products and the last four fields have no @Expose. getItemType
 * returns 2 for multi-type lists.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SupplierOrder implements MultiItemEntity {
    @Expose
    public int SupplierId;//供应商ID
    @Expose
    public String Name;//供应商名称
    @Expose
    public int DeliveryId;//商品物流信息ID
    public List<Product> Products;//订单项
    @Expose
    public double Quantity;//商品数量
    @Expose
    public double Weight;
    @Expose
    public int ReType;
    @Expose
    public int PayableIntegral;//可用积分
    @Expose
    public double Payables;//优惠+运费后金钱
    @Expose
    public double Amount;//不优惠后金钱
    @Expose
    public double DiscountAmount;//可优惠金额
    @Expose
    public double Freight;//运费
    @Expose
    public int SettleType;//0先付款后发货 1先发货后付款
    @Expose
    public List<Coupon> Coupons;//商品支持的优惠券
    @Expose
    public boolean DisableCoupon;//是否禁止使用优惠券
    @Expose
    public int DeliveryQuantity;//配送商品数量
    @Expose
    public int InvoiceType;//发票类型
    @Expose
    public int DeductionIntegral;//抵扣积分
    @Expose
    public double TotalAmount;//（报价）原始金钱
    @Expose
    public boolean FreeFreight;//是否免运费
    @Expose
    public boolean LoadFail;//加载失败
    public OrderCoupon coupon;//创建订单需要的优惠券和券号密码
    public double PayFreight;//创建订单需要的运费
    public double Taxation;//创建订单需要的增值税发票点数
    public String BuyRemark;//创建订单需要的留言

    @Override
    public int getItemType() {
        return 2;
    }
}
