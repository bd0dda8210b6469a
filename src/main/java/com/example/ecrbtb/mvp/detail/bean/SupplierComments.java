/*
 * A Gson-bound holder for a supplier's three scores: dispatch, service and product.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

public class SupplierComments {
    @Expose
    public double DispatchScore;
    @Expose
    public double ServiceScore;
    @Expose
    public double ProductScore;
}
