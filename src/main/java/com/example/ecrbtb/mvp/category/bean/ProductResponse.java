/*
 * Gson target for a page of products: the list and a count.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ProductResponse {
    @Expose
    public List<Product> data;
    @Expose
    public int count;
}
