/*
 * Wrapper whose data field holds the returned list of dealing records.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DealingPayResponse {

    @Expose
    public List<DealingPay> data;

}
