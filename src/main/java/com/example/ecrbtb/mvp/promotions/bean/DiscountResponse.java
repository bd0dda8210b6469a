/*
 * Gson payload for one page of promotions: a total count and that page's Discount entries.
 */
package com.example.ecrbtb.mvp.promotions.bean;

import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DiscountResponse {
    @Expose
    public int count;
    @Expose
    public List<Discount> data;
}
