/*
 * Gathers what is needed to submit a group-buy order: ids, payment, invoice and delivery choices,
 * amounts, address, goods and remark. It is assembled through its nested Builder. Callers chain
 * Builder setters, each storing one value and returning the same builder, then call build, which
 * hands the builder to the constructor that copies every field across. Nothing is checked on the
 * way, so any field never set arrives as 0, false or null. Unlike the other beans in this package,
 * the fields carry no @Expose, so a Gson instance that keeps only exposed fields would skip them.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;

import java.util.List;

public class GroupOrderData {
    /**
     * Flag
     **/
    public int Flag;

    /**
     * 团购活动标识
     **/
    public int GroupId;

    public int GroupItemId;
    /**
     * ProductId
     **/
    public int ProductId;

    public int SupplierId;
    /**
     * Earnest
     **/
    public double Earnest;

    /**
     * Held as an int rather than a boolean, and the value passed to Builder.IsDelivery is stored
     * as given with no range check.
     */
    public int IsDelivery;

    /**
     * PayTypeId
     **/
    public int PayTypeId;

    /**
     * PaymentId
     **/
    public int PaymentId;

    /**
     * InvoiceId
     **/
    public int InvoiceId;

    /**
     * InvoiceType
     **/
    public int InvoiceType;

    /**
     * DeliveryId
     **/
    public int DeliveryId;

    /**
     * DeliveryName
     **/
    public String DeliveryName;

    /**
     * 物流费
     **/
    public double LogisticsCost;

    /**
     * TotalWeight
     **/
    public double TotalWeight;

    /**
     * DeductionTotal
     **/
    public double DeductionTotal;

    /**
     * CouponDiscount
     **/
    public double CouponDiscount;

    /**
     * 商品总金额
     **/
    public double ProductAmount;

    /**
     * 应付款项
     **/
    public double Payables;

    public int SettleType;
    /**
     * 是否免运费
     **/
    public boolean FreeFreight;
    /**
     * 运费
     **/
    public double Freight;
    /**
     * 税费
     **/
    public double Taxes;

    /**
     * Address, goods list and both invoices are references taken from the builder as they are, so
     * later edits to those objects or to the list show through this order data.
     */
    public Address AddressData;

    public List<OrderGoods> OrderGoods;

    public CommonInvoice CommonInvoice;

    public IncrementInvoice IncrementInvoices;

    public String BuyRemark;

    /**
     * Copies each builder field into the matching field. The builder keeps its own values, so
     * building again yields a second instance that shares the same address, goods list and invoice
     * objects.
     */
    public GroupOrderData(Builder builder) {
        Flag = builder.Flag;
        GroupId = builder.GroupId;
        GroupItemId = builder.GroupItemId;
        ProductId = builder.ProductId;
        SupplierId = builder.SupplierId;
        Earnest = builder.Earnest;
        IsDelivery = builder.IsDelivery;
        PayTypeId = builder.PayTypeId;
        PaymentId = builder.PaymentId;
        InvoiceId = builder.InvoiceId;
        InvoiceType = builder.InvoiceType;
        DeliveryId = builder.DeliveryId;
        DeliveryName = builder.DeliveryName;
        LogisticsCost = builder.LogisticsCost;
        TotalWeight = builder.TotalWeight;
        DeductionTotal = builder.DeductionTotal;
        CouponDiscount = builder.CouponDiscount;
        ProductAmount = builder.ProductAmount;
        Payables = builder.Payables;
        SettleType = builder.SettleType;
        FreeFreight = builder.FreeFreight;
        Freight = builder.Freight;
        Taxes = builder.Taxes;
        AddressData = builder.AddressData;
        OrderGoods = builder.OrderGoods;
        CommonInvoice = builder.CommonInvoice;
        IncrementInvoices = builder.IncrementInvoices;
        BuyRemark = builder.BuyRemark;
    }

    /**
     * Each setter overwrites the previous value, so calling one twice keeps only the last
     * argument.
     */
    public static class Builder {

        /**
         * Builder fields start at Java defaults (0, 0.0, false, null) and keep them unless a
         * setter is called.
         */
        private int Flag;
        private int GroupId;
        private int GroupItemId;
        private int ProductId;
        private int SupplierId;
        private double Earnest;

        private int IsDelivery;
        private int PayTypeId;
        private int PaymentId;
        private int InvoiceId;
        private int InvoiceType;
        private int DeliveryId;
        private String DeliveryName;

        private double LogisticsCost;
        private double TotalWeight;
        private double DeductionTotal;
        private double CouponDiscount;

        /**
         * ProductAmount is public here, so it can also be assigned directly without its setter;
         * build copies whichever value it holds.
         */
        public double ProductAmount;
        private double Payables;

        private int SettleType;
        private boolean FreeFreight;
        private double Freight;
        private double Taxes;
        private Address AddressData;

        private List<OrderGoods> OrderGoods;
        private CommonInvoice CommonInvoice;
        private IncrementInvoice IncrementInvoices;
        private String BuyRemark;


        /**
         * Each setter stores its argument and returns this so calls chain. For example, new
         * Builder().Flag(1).GroupId(7).build() gives Flag 1 and GroupId 7, with everything else at
         * defaults.
         */
        public Builder Flag(int flag) {
            this.Flag = flag;
            return this;
        }

        public Builder GroupId(int groupId) {
            this.GroupId = groupId;
            return this;
        }
        public Builder GroupItemId(int groupItemId) {
            this.GroupItemId = groupItemId;
            return this;
        }
        public Builder ProductId(int productId) {
            this.ProductId = productId;
            return this;
        }
        public Builder SupplierId(int supplierId) {
            this.SupplierId = supplierId;
            return this;
        }
        public Builder Earnest(double earnest) {
            this.Earnest = earnest;
            return this;
        }
        public Builder IsDelivery(int isDelivery) {
            this.IsDelivery = isDelivery;
            return this;
        }
        public Builder PayTypeId(int payTypeId) {
            this.PayTypeId = payTypeId;
            return this;
        }
        public Builder PaymentId(int paymentId) {
            this.PaymentId = paymentId;
            return this;
        }
        public Builder InvoiceId(int invoiceId) {
            this.InvoiceId = invoiceId;
            return this;
        }
        public Builder InvoiceType(int invoiceType) {
            this.InvoiceType = invoiceType;
            return this;
        }
        public Builder DeliveryId(int deliveryId) {
            this.DeliveryId = deliveryId;
            return this;
        }
        /**
         * Null is accepted and stored as is.
         */
        public Builder DeliveryName(String deliveryName) {
            this.DeliveryName = deliveryName;
            return this;
        }
        public Builder LogisticsCost(double logisticsCost) {
            this.LogisticsCost = logisticsCost;
            return this;
        }
        public Builder TotalWeight(double totalWeight) {
            this.TotalWeight = totalWeight;
            return this;
        }
        public Builder DeductionTotal(double deductionTotal) {
            this.DeductionTotal = deductionTotal;
            return this;
        }
        public Builder CouponDiscount(double couponDiscount) {
            this.CouponDiscount = couponDiscount;
            return this;
        }
        public Builder ProductAmount(double productAmount) {
            this.ProductAmount = productAmount;
            return this;
        }
        public Builder Payables(double payables) {
            this.Payables = payables;
            return this;
        }
        public Builder SettleType(int settleType) {
            this.SettleType = settleType;
            return this;
        }
        public Builder FreeFreight(boolean freeFreight) {
            this.FreeFreight = freeFreight;
            return this;
        }
        public Builder Freight(double freight) {
            this.Freight = freight;
            return this;
        }
        public Builder Taxes(double taxes) {
            this.Taxes = taxes;
            return this;
        }
        public Builder AddressData(Address addressData) {
            this.AddressData = addressData;
            return this;
        }
        /**
         * Stores the caller's list itself, not a copy, so adding to that list after build still
         * changes OrderGoods on the built object.
         */
        public Builder OrderGoods(List<OrderGoods> orderGoods) {
            this.OrderGoods = orderGoods;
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
        public Builder BuyRemark(String buyRemark) {
            this.BuyRemark = buyRemark;
            return this;
        }


        /**
         * Can be called more than once. Each call returns a new GroupOrderData with the builder's
         * current values, though reference fields are shared between the results.
         */
        public GroupOrderData build() {
            return new GroupOrderData(this);
        }
    }
}
