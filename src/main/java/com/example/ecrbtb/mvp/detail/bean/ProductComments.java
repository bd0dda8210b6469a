/*
 * A plain Gson-bound holder of a product's review counts, rates and scores with no logic, so its
 * field names must match the JSON keys.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

public class ProductComments {

    @Expose
    public int Count;
    @Expose
    public double OneRate;
    @Expose
    public double TwoRate;
    @Expose
    public double ThreeRate;
    @Expose
    public double FourRate;
    @Expose
    public double FiveRate;
    @Expose
    public double AverageScore;
    @Expose
    public int Praise;
    @Expose
    public int Neutral;
    @Expose
    public int Poor;
    @Expose
    public double AvgScore;

}
