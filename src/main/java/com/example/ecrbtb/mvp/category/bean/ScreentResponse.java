/*
 * Gson target for filter options: the brands and attributes to screen by.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ScreentResponse {
    @Expose
    public List<Brand> brands;
    @Expose
    public List<Attribute> attrs;
}
