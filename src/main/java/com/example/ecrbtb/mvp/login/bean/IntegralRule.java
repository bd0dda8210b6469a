/*
 * Holds the points rules as an xUtils table row filled from JSON: a deduction rate and limit, plus
 * earn rates for buying, selling, commenting and sharing.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "IntegralRule")
public class IntegralRule {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "DeductRate")
    public float DeductRate;
    @Expose
    @Column(name = "DeductLimit")
    public int DeductLimit;
    @Expose
    @Column(name = "BuyIntegralRate")
    public float BuyIntegralRate;
    @Expose
    @Column(name = "SaleIntegralRate")
    public float SaleIntegralRate;
    @Expose
    @Column(name = "CommentProduct")
    public float CommentProduct;
    @Expose
    @Column(name = "ShareProduct")
    public float ShareProduct;
}
