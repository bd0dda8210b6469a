/*
 * Four integer counters for wholesale and resale orders and retreats, filled from JSON by field
 * name.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class SupplierMainCount {
    @Expose
    public int OrderWholesaleCount;
    @Expose
    public int OrderResaleCount;
    @Expose
    public int RetreatWholesaleCount;
    @Expose
    public int RetreatResaleCount;
}
