/*
 * Builds the XML request body that submits an order, and exposes it through a lazily created,
 * process-wide singleton. composeOrderData reads one OrderData in a fixed sequence: the Buy
 * section, one Supplier element per supplier order, the consignee address, then invoice fields
 * picked by invoice type. Free-text values go through escapeXml. Ids, numbers, ProductIds,
 * ProductInfo and CouponIds are appended unescaped. getInstance must store the context before the
 * holder class first builds the instance, because that build reads the static field.
 */
package com.example.ecrbtb.mvp.supplier.genorder.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.utils.StringUtils;

/**
 * @description: 订单逻辑类
 */

public class GenOrderBiz extends BaseBiz {
    /**
     * Read only once, when SingletonHolder initializes. Later getInstance calls overwrite it, but
     * the already-built instance never sees the new value.
     */
    private static Context mContext;

    public GenOrderBiz(Context context) {
        super(context);
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder{
        /**
         * The JVM initializes the holder class on first access, inside getInstance, so the
         * instance is created once and without explicit locking.
         */
        private static GenOrderBiz INSTANCE = new GenOrderBiz(mContext);
    }

    /**
     * A null context leaves the stored context unchanged. If the first call passes null, the
     * instance is built with whatever mContext held, possibly null.
     */
    public static GenOrderBiz getInstance(Context context){
        if (context != null){
            // The application context is kept instead of the caller's, because a static field
            // would otherwise hold an Activity alive.
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /* 组装提交订单的XML数据 */
    public String composeOrderData(OrderData orderData) {
        // Preconditions: AddressData and supplierOrders must be non-null. CommonInvoice must be
        // set when InvoiceType is 1, and IncrementInvoices when it is 2. Otherwise dereferencing
        // them throws.
        StringBuilder xmlData = new StringBuilder();
        xmlData.append("<root>");
        xmlData.append("<action>Order.SubmitOrder</action>");
        xmlData.append("<Buy>");
        xmlData.append("<ProductIds>" + orderData.ProductIds + "</ProductIds>");
        xmlData.append("<ProductInfo>" + orderData.ProductInfo + "</ProductInfo>");
        xmlData.append("<AddressId>" + orderData.AddressData.Id + "</AddressId>");
        xmlData.append("<AddressProvince>" + escapeXml(orderData.AddressData.Province) + "</AddressProvince>");
        xmlData.append("<PayTypeId>" + orderData.PayType + "</PayTypeId>");
        xmlData.append("<Payables>" + orderData.PayPrice + "</Payables>");
        xmlData.append("<AccountDeductionIntegral>" + orderData.DeductionIntegral + "</AccountDeductionIntegral>");
        // DiscountType 1 writes "Rebate", any other positive value writes "Mins", and zero or
        // negative writes two single-quote characters. For example, type 2 gives Mins here plus a
        // Minus element below carrying DiscountRate.
        xmlData.append("<DiscountType>" + (orderData.DiscountType > 0 ? (orderData.DiscountType == 1 ? "Rebate" : "Mins") : "''") + "</DiscountType>");
        if (orderData.DiscountType > 0) {
            if (orderData.DiscountType == 1) {
                xmlData.append("<Rebate>" + orderData.DiscountRate + "</Rebate>");
            } else if (orderData.DiscountType == 2) {
                xmlData.append("<Minus>" + orderData.DiscountRate + "</Minus>");
            }
        }
        xmlData.append("<IsSubOrder>1</IsSubOrder>");
        xmlData.append("<IsDelivery>" + orderData.IsDelivery + "</IsDelivery>");
        xmlData.append("<InvoiceType>" + orderData.InvoiceType + "</InvoiceType>");
        xmlData.append("<CouponIds>" + orderData.CouponIds + "</CouponIds>");
        // A null or empty remark produces an empty element rather than the text produced by
        // escaping null.
        xmlData.append("<BuyRemark>").append(TextUtils.isEmpty(orderData.BuyRemark) ? "" : escapeXml(orderData.BuyRemark)).append("</BuyRemark>");
        // Attachment paths are joined with commas into one element. A null or empty list gives an
        // empty element.
        xmlData.append("<BuyFile>").append((orderData.AttchPics != null && !orderData.AttchPics.isEmpty()) ? StringUtils.listToString(orderData.AttchPics, ',') : "").append("</BuyFile>");
        xmlData.append("</Buy>");
        xmlData.append("<Suppliers>");
        for (SupplierOrder supplierOrder : orderData.supplierOrders) {
            xmlData.append("<Supplier>");
            xmlData.append("<SupplierId>" + supplierOrder.SupplierId + "</SupplierId>");
            xmlData.append("<BuyRemark>").append(TextUtils.isEmpty(supplierOrder.BuyRemark) ? "" : escapeXml(supplierOrder.BuyRemark)).append("</BuyRemark>");
            xmlData.append("<Coupon>");
            // Writes 0 as the coupon id when the supplier has no coupon or the coupon has no
            // Coupon object.
            xmlData.append("<CouponId>").append(supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null ? supplierOrder.coupon.Coupon.Id : 0).append("</CouponId>");
            xmlData.append("<CouponNumber>").append(escapeXml(supplierOrder.coupon != null ? supplierOrder.coupon.CouponNumber : "")).append("</CouponNumber>");
            xmlData.append("<CouponPassword>").append(escapeXml(supplierOrder.coupon != null ? supplierOrder.coupon.CouponPassword : "")).append("</CouponPassword>");
            xmlData.append("</Coupon>");
            xmlData.append("</Supplier>");
        }
        xmlData.append("</Suppliers>");
        xmlData.append("<Consignee>");
        xmlData.append("<Province>" + escapeXml(orderData.AddressData.Province) + "</Province>");
        xmlData.append("<City>" + escapeXml(orderData.AddressData.City) + "</City>");
        xmlData.append("<Area>" + escapeXml(orderData.AddressData.Area) + "</Area>");
        xmlData.append("<Address>" + escapeXml(orderData.AddressData.Address) + "</Address>");
        xmlData.append("<Name>" + escapeXml(orderData.AddressData.Name) + "</Name>");
        xmlData.append("<Mobile>" + escapeXml(orderData.AddressData.Mobile) + "</Mobile>");
        xmlData.append("</Consignee>");
        xmlData.append("<Invoice>");
        xmlData.append("<InvType>" + orderData.InvoiceType + "</InvType>");
        // InvoiceType 1 adds common-invoice fields and 2 adds value-added-invoice fields. Any
        // other value leaves only InvType inside Invoice.
        if (orderData.InvoiceType == 1) {
            xmlData.append("<TaxpayerType>" + escapeXml(orderData.CommonInvoice.Type) + "</TaxpayerType>");
            xmlData.append("<InvTitle>" + escapeXml(orderData.CommonInvoice.Rise) + "</InvTitle>");
            xmlData.append("<Code>" + escapeXml(orderData.CommonInvoice.Code) + "</Code>");
            xmlData.append("<Content>" + escapeXml(orderData.CommonInvoice.Content) + "</Content>");
        } else if (orderData.InvoiceType == 2) {
            xmlData.append("<Name>" + escapeXml(orderData.IncrementInvoices.Unit) + "</Name>");
            xmlData.append("<Code>" + escapeXml(orderData.IncrementInvoices.TaxCode) + "</Code>");
            xmlData.append("<Address>" + escapeXml(orderData.IncrementInvoices.RegisterAddress) + "</Address>");
            xmlData.append("<Tel>" + escapeXml(orderData.IncrementInvoices.Phone) + "</Tel>");
            xmlData.append("<Bank>" + escapeXml(orderData.IncrementInvoices.BankName) + "</Bank>");
            xmlData.append("<Account>" + escapeXml(orderData.IncrementInvoices.BankAccount) + "</Account>");
            xmlData.append("<PostAddress>" + escapeXml(orderData.IncrementInvoices.ExpressAddress) + "</PostAddress>");
        }
        xmlData.append("</Invoice>");
        xmlData.append("</root>");
        return xmlData.toString();
    }

    /* 转义XML文本内容 */
    private static String escapeXml(Object value) {
        // String.valueOf turns null into the text "null". htmlEncode then replaces markup
        // characters such as <, > and & with entities, so user text cannot break the XML
        // structure.
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
