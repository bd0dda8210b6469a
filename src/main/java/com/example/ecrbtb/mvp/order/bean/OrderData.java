/*
 * Gathers the values needed to submit an order. Callers chain the Builder's setters in any order
 * and then call build, which copies each builder value into the public field of the same meaning.
 * Unset values keep Java defaults: ints such as IsDelivery and InvoiceType are 0, and references
 * are null. Lists and invoice objects are shared by reference with the builder, not copied.
 */
package com.example.ecrbtb.mvp.order.bean;

import java.util.List;

/**
 * 提交订单的数据，通过 Builder 组装
 */
public class OrderData {
    public String ProductIds;//商品ids
    public String ProductInfo;//商品信息
    public Address AddressData;//收货地址
    public int PayType;//付款方式
    public double PayPrice;//支付金额
    public int DeductionIntegral;//使用抵扣的积分
    public int DiscountType;//整单优惠类型 1:Rebate 2:Minus
    public double DiscountRate;//整单优惠值
    public int IsDelivery;//0:自提，1:送货上门
    public int InvoiceType;//0:无，1:普通，2:增票
    public String CouponIds;//优惠券
    public String BuyRemark;//买家留言
    public List<String> AttchPics;//附件图片（上传后的服务器路径）
    public List<SupplierOrder> supplierOrders;//供应商订单
    public CommonInvoice CommonInvoice;//普通发票信息
    public IncrementInvoice IncrementInvoices;//增票发票信息

    /**
     * Takes every value from the given builder, so a fresh Builder gives zeros and nulls
     * throughout.
     */
    public OrderData(Builder builder) {
        ProductIds = builder.ProductIds;
        ProductInfo = builder.ProductInfo;
        AddressData = builder.AddressData;
        PayType = builder.PayType;
        PayPrice = builder.PayPrice;
        DeductionIntegral = builder.DeductionIntegral;
        DiscountType = builder.DiscountType;
        DiscountRate = builder.DiscountRate;
        IsDelivery = builder.IsDelivery;
        InvoiceType = builder.InvoiceType;
        CouponIds = builder.CouponIds;
        BuyRemark = builder.BuyRemark;
        supplierOrders = builder.SupplierOrders;
        CommonInvoice = builder.CommonInvoice;
        IncrementInvoices = builder.IncrementInvoices;
    }

    /**
     * Each setter stores one value and returns this, so calls chain, and a second call to the same
     * setter keeps the last value: new Builder().PayType(1).PayType(2).build() gives PayType 2.
     */
    public static class Builder {
        private String ProductIds;
        private String ProductInfo;
        private Address AddressData;
        private int PayType;
        private double PayPrice;
        private int DeductionIntegral;
        private int DiscountType;
        private double DiscountRate;
        private int IsDelivery;
        private int InvoiceType;
        private String CouponIds;
        private String BuyRemark;
        private List<SupplierOrder> SupplierOrders;
        private CommonInvoice CommonInvoice;
        private IncrementInvoice IncrementInvoices;

        /**
         * Sets ProductIds, which holds the order's product ids as one string.
         */
        public Builder ProductId(String productIds) {
            this.ProductIds = productIds;
            return this;
        }

        public Builder ProductInfo(String productInfo) {
            this.ProductInfo = productInfo;
            return this;
        }

        public Builder AddressData(Address address) {
            this.AddressData = address;
            return this;
        }

        public Builder PayType(int payType) {
            this.PayType = payType;
            return this;
        }

        public Builder PayPrice(double payPrice) {
            this.PayPrice = payPrice;
            return this;
        }

        public Builder DeductionIntegral(int deductionIntegral) {
            this.DeductionIntegral = deductionIntegral;
            return this;
        }

        /**
         * Stored as given; callers pass the codes listed on OrderData.DiscountType.
         */
        public Builder DiscountType(int discountType) {
            this.DiscountType = discountType;
            return this;
        }

        public Builder DiscountRate(double discountRate) {
            this.DiscountRate = discountRate;
            return this;
        }

        public Builder IsDelivery(int isDelivery) {
            this.IsDelivery = isDelivery;
            return this;
        }

        public Builder InvoiceType(int invoiceType) {
            this.InvoiceType = invoiceType;
            return this;
        }

        public Builder CouponIds(String couponIds) {
            this.CouponIds = couponIds;
            return this;
        }

        public Builder BuyRemark(String buyRemark) {
            this.BuyRemark = buyRemark;
            return this;
        }

        /**
         * Keeps the caller's own list, so changes made to it before or after build show in the
         * order.
         */
        public Builder SupplierOrders(List<SupplierOrder> supplierOrders) {
            this.SupplierOrders = supplierOrders;
            return this;
        }

        public Builder CommonInvoice(CommonInvoice commonInvoice) {
            this.CommonInvoice = commonInvoice;
            return this;
        }

        public Builder IncrementInvoices(IncrementInvoice incrementInvoices) {
            this.IncrementInvoices = incrementInvoices;
            return this;
        }

        /**
         * Each call makes a new OrderData from the builder's current values, so one builder can
         * produce several orders.
         */
        public OrderData build() {
            return new OrderData(this);
        }
    }
}
