package com.example.ecrbtb.mvp.order.biz;

import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * Callbacks for order confirmation data: coupons, integral deduction bounds and value, price
 * totals with freight, supplier orders, and payment types. It also delivers the two numbers
 * returned on commit and has an error hook.
 */
public interface IOrderResponse {
    void onError(String error);

    void getCouponsData(List<Coupon> couponList);

    void getDeductionIntegral(int maxInt, int minInt, double integralAmount);

    void getPriceAndIntegral(double amount, double discountAmount, double totalAmount, int payableIntegral, double supplierFreight);

    void getSupplierOrderData(List<SupplierOrder> orderList);

    void getPayTypesData(List<PayType> types);

    void getCommitData(String odd, String payOdd);
}
