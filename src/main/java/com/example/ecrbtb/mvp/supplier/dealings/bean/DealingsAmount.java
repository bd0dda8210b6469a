/*
 * Totals sent with a dealings page: receivable and payable amounts plus the two balance figures,
 * filled by Gson.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import com.google.gson.annotations.Expose;

public class DealingsAmount {
    public DealingsAmount() {

    }

    @Expose
    public double ReceivableAmount;
    @Expose
    public double PayableAmount;
    // 余额
    @Expose
    public double Balance;

    @Expose
    public double EnbBalance;
}
