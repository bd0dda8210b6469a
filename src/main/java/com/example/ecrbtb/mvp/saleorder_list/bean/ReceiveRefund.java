/*
 * Pairs an order's received payments with its refunds.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ReceiveRefund {

    @Expose
    public List<OrderReceive> Receive;

    @Expose
    public List<OrderRefund> Refund;
}
